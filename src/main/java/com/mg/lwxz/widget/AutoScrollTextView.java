/*
 * Rotates a list of strings through a TextSwitcher on a Handler timer, sliding each new line in
 * while the old one slides out. The switcher gets its TextViews from makeView, and init installs
 * the two SlideAnimation instances. start or startWithInterval posts switchRunnable, which sets
 * the next string and reposts itself every intervalMillis until stop removes it. The runnable and
 * the click handler share index, so a click reports the position of the text last shown.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mg.lwxz.R;

import java.util.List;

public class AutoScrollTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {
    /**
     * Position of the string last passed to setText. start resets it to 0, and the runnable
     * advances it before showing, so with three strings the first switch shows item 1, then 2,
     * then wraps to 0.
     */
    private int index = 0;
    private Context context;// 上下文
    private List<String> texts;// 轮播的数据
    /**
     * Delay between one switch and the next, counted from the setText call; the 1200 ms slide runs
     * inside it.
     */
    private int intervalMillis = 3000;// 滚动间隔

    private Handler handler;

    private AutoScrollTextView.SlideAnimation inAnimation;
    private AutoScrollTextView.SlideAnimation outAnimation;
    private AutoScrollTextView.ItemClickListener clickListener;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

        this.setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // the runnable and its setText calls run on that thread.
        handler = new Handler();
    }

    /**
     * 创建滚动动画
     */
    private AutoScrollTextView.SlideAnimation createAnimation(boolean in, boolean positive) {
        AutoScrollTextView.SlideAnimation animation = new AutoScrollTextView.SlideAnimation(in,
                positive);
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * 开始滚动
     */
    public void start() {
        index = 0;
        // Removing before posting keeps a repeated call from starting a second, parallel reposting
        // loop.
        handler.removeCallbacks(switchRunnable);
        handler.post(switchRunnable);
    }

    private Runnable switchRunnable = new Runnable() {

        public void run() {
            // With no list or an empty one the runnable returns without reposting, so the
            // rotation stops until start() is called again.
            if (texts == null || texts.isEmpty()) {
                return;
            }
            // With a single string, index goes to 1 and wraps back to 0, so the same text is set
            // again on every tick.
            index++;
            if (index >= texts.size()) {
                index = 0;
            }
            // Puts this view's slide animations back if setInAnimation or setOutAnimation replaced
            // them since the last switch.
            resetAnimations();
            AutoScrollTextView.this.setText(texts.get(index));
            handler.postDelayed(switchRunnable, intervalMillis);
        }
    };

    /**
     * Factory for the switcher's child TextViews; each view returned carries the same click
     * handler, which passes the current index to clickListener when one is set.
     */
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.LEFT);
        t.setTextSize(14);
        t.setSingleLine(true);
        // This call replaces the LEFT gravity set above, so the final gravity is CENTER_VERTICAL.
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(context.getResources().getColor(R.color.second_color));
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(index);
                }
            }
        });
        return t;
    }

    /**
     * 根据间隔时间进行滚动
     */
    public void startWithInterval(int intervalMillis) {
        // Same as start, but first stores the interval that the runnable uses for every repost.
        this.intervalMillis = intervalMillis;
        index = 0;
        handler.removeCallbacks(switchRunnable);
        handler.post(switchRunnable);
    }

    public void setClickLisener(AutoScrollTextView.ItemClickListener clickLisener) {
        this.clickListener = clickLisener;
    }

    /**
     * 设置滚动view展示的文字
     */
    public void setList(List<String> textList) {
        this.texts = textList;
    }

    /**
     * 停止滚动
     */
    public void stop() {
        // Only cancels the pending switch; the shown text and index stay as they are until start
        // resets index.
        handler.removeCallbacks(switchRunnable);
    }

    /**
     * 滚动动画
     */
    class SlideAnimation extends Animation {
        private final boolean isIn; // 进入动画还是退出动画
        private final boolean positive;// 文字向上滚动还是向下滚动
        /**
         * Size of the whole switcher, read in initialize; the slide distance is one full switcher
         * height.
         */
        private float height;
        private float width;
        private Camera camera;

        public SlideAnimation(boolean in, boolean positive) {
            isIn = in;
            this.positive = positive;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float depthZ = 0;
            float centerX = width;// X轴坐标
            float centerY = height;// Y轴坐标
            int diretion = positive ? 1 : -1;// 滚动方向性
            final Matrix matrix = t.getMatrix();
            // save and restore keep each frame's translate from building up on the shared Camera.
            camera.save();
            if (isIn) {
                camera.translate(0.0f, diretion * height * (interpolatedTime - 1), depthZ);
            } else {
                camera.translate(0.0f, diretion * height * interpolatedTime, depthZ);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Shifting by (-width, -height) before and back after applies the camera matrix about
            // the point (width, height).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The Camera is created here, so applyTransformation depends on the framework calling
            // initialize first.
            camera = new Camera();
            this.height = AutoScrollTextView.this.getHeight();
            this.width = AutoScrollTextView.this.getWidth();
        }
    }

    /**
     * 恢复动画
     */
    public void resetAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    public interface ItemClickListener {
        void onClick(int index);
    }
}
