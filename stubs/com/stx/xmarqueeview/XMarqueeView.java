// Stands in for XMarqueeView (com.github.xiaohaibin:XMarqueeView, not served by the registry): a
// flipper that shows the adapter's items one at a time and, once started, scrolls the shown item
// up and out for the next one every few seconds, round and round.
package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

public class XMarqueeView extends ViewAnimator {
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 1000;
    private boolean flipping;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!flipping) {
                return;
            }
            if (getChildCount() > 1) {
                showNext();
            }
            postDelayed(flipRunnable, FLIP_INTERVAL);
        }
    };

    public XMarqueeView(Context context) {
        this(context, null);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setAdapter(XMarqueeViewAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = adapter.onCreateView(this);
            adapter.onBindView(this, view, i);
            addView(view);
        }
    }

    public void startFlipping() {
        flipping = true;
        removeCallbacks(flipRunnable);
        postDelayed(flipRunnable, FLIP_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (flipping) {
            removeCallbacks(flipRunnable);
            postDelayed(flipRunnable, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(flipRunnable);
    }
}
