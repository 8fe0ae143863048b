/*
 * A LinearLayoutManager that refuses vertical scrolling, so a list laid out with it cannot be
 * scrolled vertically.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 禁止滚动的LinearLayoutManager
 */

public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returning false stops the RecyclerView from scrolling vertically; horizontal scrolling is
     * left to LinearLayoutManager.
     */
    @Override
    public boolean canScrollVertically() {
        //true：可滚动 false：禁止滚动
        return false;
    }
}
