/*
 * Lists work-assistant entries with a title, description and icon, and narrows them with a text
 * search. setData copies the full list into allItems, and filter rebuilds the shown items from
 * that copy each time. As a result, one search does not hide entries from the next.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkAssistantAdapter extends BaseListAdapter<TextBean> {
    public WorkAssistantAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * The latest list passed to setData is copied here, replacing earlier entries. filter always
     * picks from this list.
     */
    private List<TextBean> allItems = new ArrayList<>();

    @Override
    public void setData(@Nullable List<TextBean> items) {
        super.setData(items);
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkAssistantViewHolder(R.layout.item_work_assistant);
    }

    private class WorkAssistantViewHolder extends ItemViewHolder {
        private AppCompatTextView titleView;

        private AppCompatTextView desView;

        private AppCompatImageView iconView;

        public WorkAssistantViewHolder(int layoutId) {
            super(layoutId);
            titleView = findViewById(R.id.tv_title);
            desView = findViewById(R.id.tv_des);
            iconView = findViewById(R.id.iv_icon);
        }

        @Override
        public void bindView(int position) {
            titleView.setText(getItem(position).title);
            desView.setText(getItem(position).text);
            // imgId must be a drawable resource id because it is passed to setImageResource.
            iconView.setImageResource(getItem(position).imgId);
        }
    }

    /**
     * Matches the title as literal text, with case counting, after backslashes are removed.
     * Pattern.quote stops characters such as "." or "*" from acting as regex syntax, so "a.b"
     * matches only that exact text. An empty query matches every entry that has a title, and
     * entries without a title are always skipped. Unlike the tools search, no entry is excluded by
     * type.
     */
    public void filter(String text) {
        String query = text;
        if (!StringUtil.isEmpty(query)) {
            query = text.replaceAll("\\\\", ""); // 去除特殊字符
        }
        // Clears the list returned by getItems before refilling it from allItems, then redraws
        // once.
        getItems().clear();
        Pattern pattern = Pattern.compile(Pattern.quote(query));
        for (int i = 0; i < allItems.size(); i++) {
            if (StringUtil.isEmpty(allItems.get(i).getTitle())) continue;
            TextBean tb = allItems.get(i);
            Matcher matcher = pattern.matcher(tb.getTitle());
            if (matcher.find()) {
                getItems().add(tb);
            }
        }
        notifyDataSetChanged();
    }
}
