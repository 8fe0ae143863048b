/*
 * Lists tool entries, each with an icon and a title, and filters them by a search query. setData
 * keeps a full copy of the data in allItems, while the visible list from getItems() is what filter
 * clears and rebuilds, so every filter starts again from the full set rather than from the last
 * result. Each row inflates the layout held in layoutId, which both constructors set before any
 * holder is created.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 工具列表适配器
 */

public class FunctionListAdapter extends BaseListAdapter<TextBean> {

    /**
     * Read by each FunctionViewHolder when it is created; it stays -1 only until a constructor
     * sets it.
     */
    private int layoutId = -1;

    /**
     * Full unfiltered data set; filter reads from it and never changes it.
     */
    List<TextBean> allItems = new ArrayList<>();

    @Override
    public void setData(@Nullable List<TextBean> data) {
        super.setData(data);
        // Each call replaces the contents of allItems.
        allItems.clear();
        if (data != null) {
            allItems.addAll(data);
        }
    }

    private final class FunctionViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final ImageView collectStarView;

        private FunctionViewHolder() {
            super(layoutId);
            imageView = findViewById(R.id.img_iv);
            titleView = findViewById(R.id.title_tv);
            collectStarView = findViewById(R.id.collect_star_iv);
        }

        @Override
        public void bindView(int position) {
            // Only the icon and title are bound; collectStarView is looked up but not set here.
            imageView.setImageResource(getItem(position).imgId);
            titleView.setText(getItem(position).title);
        }
    }

    public FunctionListAdapter(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_tools_function;
    }

    public FunctionListAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunctionViewHolder();
    }

    /**
     * Rebuilds the visible list from allItems, matching the query case-insensitively anywhere in
     * each title, so "tool" matches "My Tool". An entry is shown only if its title is non-empty,
     * it matches, and its type is not -1. An invalid pattern such as "(" falls back to literal
     * matching through the catch below. Call setData first, or allItems is empty and the list
     * comes out empty.
     */
    public void filter(String query) {
        //去除反斜杠
        if (!StringUtil.isEmpty(query)) {
            // The query is compiled as a regular expression, or as literal text when it is not a
            // valid one; backslashes are stripped first, e.g. "a\b" becomes "ab".
            query = query.replaceAll("\\\\", "");
        }
        // Clears the visible list only; allItems keeps every entry for the next query.
        getItems().clear();
        // (?i):不区分大小写
        Pattern pattern;
        try {
            pattern = Pattern.compile("(?i)" + query);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile("(?i)" + Pattern.quote(query));
        }
        for (int index = 0; index < allItems.size(); index++) {
            if (StringUtil.isEmpty(allItems.get(index).getTitle())) {
                continue;
            }
            TextBean textBean = allItems.get(index);
            Matcher matcher = pattern.matcher(textBean.getTitle());
            if (matcher.find()) {
                // Entries with type -1 are left out even when their title matches.
                if (textBean.type != -1) {
                    getItems().add(textBean);
                }
            }
        }
        // Refreshes every row, since the whole visible list may have changed.
        notifyDataSetChanged();
    }
}
