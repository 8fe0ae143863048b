/*
 * Lays items out left to right and wraps to a new row when the next one would pass the manager's
 * width. The top of each new row advances by the tallest child of the previous row. Every item is
 * laid out in one pass with no scrolling, and auto-measure lets the RecyclerView size itself to
 * wrap this content.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WordWrapLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 回收全部View
        detachAndScrapAttachedViews(recycler);

        //获得每一行的宽
        int rowWidth = 0;
        //计算每一行的高，给item指定位置
        int rowHeight = 0;
        int top = 0;

        // Padding is not subtracted, so rows use the full width from x = 0.
        int width = getWidth();
        int itemCount = getItemCount();
        // 进行Item布局
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            // 将子View添加进来
            addView(child);
            // 测量子View
            measureChildWithMargins(child, 0, 0);

            //测量宽高
            int childWith = getDecoratedMeasuredWidth(child);
            int decoratedMeasuredHeight = getDecoratedMeasuredHeight(child);

            // rowWidth now includes this child, so a fitting child spans from the previous total
            // to the new one.
            rowWidth += childWith;

            //当一行放不下的时候，需要换行
            if (rowWidth <= width) {
                int left = rowWidth - childWith;
                int right = rowWidth;
                int bottom = top + decoratedMeasuredHeight;
                // 将子View布局
                layoutDecorated(child, left, top, right, bottom);
                //保存该行中最高的view
                rowHeight = Math.max(rowHeight, decoratedMeasuredHeight);

            } else {
                // Example with width 300 and widths 120, 120, 100: the first two sit at 0–120 and
                // 120–240, the third brings the total to 340, so it wraps to x 0–100 below the
                // tallest of the first two.
                if (rowHeight == 0) {
                    rowHeight = decoratedMeasuredHeight;
                }
                // 换行，计算top
                top += rowWidth == childWith ? 0 : rowHeight;

                //由于换行了，所以该行之前的累加值可以抛弃，重新计算
                rowWidth = childWith;
                rowHeight = decoratedMeasuredHeight;
                int left = 0;
                int rowTop = top;
                int right = childWith;
                int bottom = top + decoratedMeasuredHeight;
                layoutDecorated(child, left, rowTop, right, bottom);
            }
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView measure by running this layout, so the view can wrap its content
        // height.
        return true;
    }

}
