/*
 * Binds TextBean entries to item_feedback rows through BaseQuickAdapter, setting a title and a
 * local image resource on each row and hiding the divider on the final row.
 */
package com.mg.lwxz.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

public class FeedbackAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<TextBean, FeedbackAdapter.FeedbackHolder> {


    public FeedbackAdapter() {
        super(R.layout.item_feedback);
    }

    /**
     * The divider test compares item.id + 1 with the data size, so it assumes each bean's id
     * equals its 0-based position; an item with any other id keeps its divider.
     */
    @Override
    protected void convert(@NonNull FeedbackHolder holder, TextBean item) {
        holder.titleView.setText(item.title);
        holder.iconView.setImageResource(item.imgId);
        // the last item has no divider line
        holder.lineView.setVisibility(getData().size() == item.id + 1 ? View.GONE : View.VISIBLE);

    }

    /**
     * Lets a caller use a different layout, which must still contain views with the ids tv, iv and
     * line for the holder to find.
     */
    public FeedbackAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class FeedbackHolder extends BaseViewHolder {

        private final TextView titleView;
        private final ImageView iconView;
        private final View lineView;

        public FeedbackHolder(@NonNull View view) {
            super(view);
            titleView = findView(R.id.tv);
            iconView = findView(R.id.iv);
            lineView = findView(R.id.line);
        }
    }
}
