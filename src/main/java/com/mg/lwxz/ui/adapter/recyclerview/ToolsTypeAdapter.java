/*
 * Shows the tool categories, with the selected category in white bold text and a visible underline
 * and the others in the normal title color without the line. selectItem sets the selected flags on
 * the beans and refreshes only the rows whose flag changed, and bindView draws each row from that
 * flag. The row layout comes from layoutId, which each constructor sets before holders are
 * created.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.ToolsTypeBean;

import java.util.List;

/**
 * 工具分类列表适配器
 */

public class ToolsTypeAdapter extends BaseListAdapter<ToolsTypeBean> {

    /**
     * Read when a ToolsTypeViewHolder is created; the default constructor uses item_tools_left.
     */
    private int layoutId = -1;

    private final class ToolsTypeViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final TextView titleView;
        private final ImageView lineView;

        private ToolsTypeViewHolder() {
            super(layoutId);
            titleView = findViewById(R.id.title_tv);
            lineView = findViewById(R.id.line_iv);
        }

        @Override
        public void bindView(int position) {
            ToolsTypeBean bean = getItem(position);
            titleView.setText(bean.getName());
            // Sets both styles on each bind, because reused holders would otherwise keep the
            // previous row's color, weight and line.
            if (bean.selected) {
                //选中
                titleView.setTextColor(getColor(R.color.white));
                titleView.setTypeface(null, Typeface.BOLD);
                lineView.setVisibility(View.VISIBLE);
            } else {
                //未选中
                titleView.setTextColor(getColor(R.color.title_color));
                titleView.setTypeface(null, Typeface.NORMAL);
                lineView.setVisibility(View.GONE);
            }
        }
    }

    public ToolsTypeAdapter(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_tools_left;
    }

    public ToolsTypeAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    public void setData(@Nullable List<ToolsTypeBean> data) {
        super.setData(data);
    }

    /**
     * Selects only the item at position and deselects all others. Only rows whose flag changes are
     * redrawn: moving from 0 to 2 notifies rows 0 and 2. A position outside the list deselects
     * every item.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            ToolsTypeBean data = getItems().get(i);
            boolean isSelect = position == i;
            if (data.selected != isSelect) {
                data.selected = isSelect;
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsTypeViewHolder();
    }
}
