/*
 * Shows tool tiles with an icon, a title and single selection, plus a text filter. setData fills
 * both the shown list and a private master copy. filter rebuilds the shown list from that copy, so
 * a search can be widened again without losing rows. The shown rows are the same objects as in the
 * copy, so selected flags survive filtering. select clears every flag before setting one, and
 * getSelected reads it back.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ToolsAdapter2 extends BaseListAdapter<TextBean> {

    private int layoutId = -1;
    /**
     * Master list searched by filter. setData refills it, while getItems() holds only the rows
     * currently shown.
     */
    List<TextBean> textItems = new ArrayList<>();

    public ToolsAdapter2(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_tools;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsHolder();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void select(int position) {
        // Example: with tile 2 selected, select(5) clears it, so clearSelection returns true and
        // the whole list refreshes to redraw both tiles. With nothing selected before, only row 5
        // is redrawn. An out-of-range position just clears the selection.
        final boolean needRefresh = this.clearSelection();
        if (getItems() != null && position >= 0 && position < getItemSize()) {
            getItems().get(position).selected = true;
        }
        if (needRefresh) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the first selected tile in the shown list, or null when nothing is selected or no
     * list is set.
     */
    public TextBean getSelected() {
        if (getItems() != null) {
            for (TextBean item : getItems()) {
                if (item.selected) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 返回是否需要刷新数据（元素有变化的时候要刷新）
     */
    private boolean clearSelection() {
        boolean needChange = false;
        if (getItems() != null) {
            for (TextBean item : getItems()) {
                if (item.selected) {
                    item.selected = false;
                    needChange = true;
                }
            }
        }
        return needChange;
    }

    @Override
    public void setData(@Nullable List<TextBean> items) {
        super.setData(items);
        // Kept as a separate list, so clearing the shown list in filter never empties the master
        // copy.
        textItems.clear();
        if (items != null) {
            textItems.addAll(items);
        }
    }

    /**
     * An empty text matches every title, because the quoted pattern is empty and find succeeds at
     * index 0. Backslashes are removed first, so "a\b" searches for "ab". getItems() is cleared
     * directly, so setData must have supplied a non-null list.
     */
    public void filter(String txt) {
        if (!StringUtil.isEmpty(txt)) {
            txt = txt.replaceAll("\\\\", "");
        }
        getItems().clear();
        // case-insensitive literal match of the search text
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(txt)));
        for (int i = 0; i < textItems.size(); ++i) {
            if (!StringUtil.isEmpty(textItems.get(i).getTitle())) {
                TextBean sortInfo = textItems.get(i);
                // Example: the text "to" matches "Tools" and "PHOTO". A row whose type is -1 or
                // whose title is empty is never shown, whatever the text.
                if ((pattern.matcher(sortInfo.getTitle()).find())&&sortInfo.type!=-1) {
                    getItems().add(sortInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ToolsAdapter2(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    private final class ToolsHolder extends ItemViewHolder {
        private final LinearLayout typeLayout = findViewById(R.id.type_ll);
        private final ImageView imageView = findViewById(R.id.img_iv);
        private final TextView titleText = findViewById(R.id.text_tv);

        private ToolsHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            imageView.setImageResource(getItem(position).imgId);
            titleText.setText(getItem(position).title);
            // Both branches set a background, so a recycled view never keeps the previous tile's
            // highlight.
            if (getItem(position).selected) {
                typeLayout.setBackgroundResource(R.drawable.rect_cf2f2f2_r5);
            } else {
                typeLayout.setBackgroundResource(R.drawable.rect_white_5);
            }
        }
    }
}
