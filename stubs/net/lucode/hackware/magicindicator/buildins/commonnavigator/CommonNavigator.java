// Stands in for MagicIndicator's CommonNavigator (com.github.hackware1993:MagicIndicator, not
// served by the registry): a scrollable row of the adapter's title views. It tells each title when
// it is selected or deselected and how far it is entered or left while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    /**
     * When true, titles the pager only sweeps past on the way to a far page also get enter/leave
     * calls; when false only the selected page and the one it came from do.
     */
    private boolean skimOver;
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    private int currentIndex;
    private int lastIndex;
    private float lastScrollPosition;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (getParent() != null) {
            build();
        }
    }

    /**
     * Builds the title row from the adapter; MagicIndicator calls it when the navigator is set.
     */
    public void build() {
        removeAllViews();
        titleViews.clear();
        if (adapter == null) {
            return;
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(titleContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            if (titleView instanceof View) {
                titleContainer.addView((View) titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (currentIndex >= count) {
            currentIndex = Math.max(count - 1, 0);
        }
        lastIndex = currentIndex;
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    public void onPageSelected(int position) {
        int count = titleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        lastIndex = currentIndex;
        currentIndex = position;
        if (lastIndex != currentIndex) {
            titleViews.get(lastIndex).onDeselected(lastIndex, count);
        }
        titleViews.get(currentIndex).onSelected(currentIndex, count);
        IPagerTitleView selected = titleViews.get(currentIndex);
        if (selected instanceof View && getChildCount() > 0) {
            View child = (View) selected;
            ((HorizontalScrollView) getChildAt(0)).smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    /**
     * Between pages position and position + 1, the first is left and the second entered by
     * positionOffset.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        float scrollPosition = position + positionOffset;
        boolean leftToRight = scrollPosition >= lastScrollPosition;
        lastScrollPosition = scrollPosition;
        if (skimOver || position == currentIndex || position == lastIndex) {
            titleViews.get(position).onLeave(position, count, positionOffset, leftToRight);
        }
        int next = position + 1;
        if (next < count && (skimOver || next == currentIndex || next == lastIndex)) {
            titleViews.get(next).onEnter(next, count, positionOffset, leftToRight);
        }
    }
}
