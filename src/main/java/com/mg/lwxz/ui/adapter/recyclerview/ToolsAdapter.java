/*
 * Lists tools by name and sub-name and narrows them with a text search. setData keeps a full copy
 * in allTools, and filter rebuilds the shown items from that copy. Because of this, a search never
 * loses entries that an earlier search removed. The layout is item_tools unless another layout is
 * passed to the constructor.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.ToolsBean;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ToolsAdapter extends BaseListAdapter<ToolsBean> {
    private int layoutRes = -1;

    public ToolsAdapter(@NonNull Context context) {
        super(context);
        layoutRes = R.layout.item_tools;
    }

    public ToolsAdapter(@NonNull Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    /**
     * The latest list given to setData is copied here, replacing earlier entries. filter always
     * picks from this list.
     */
    List<ToolsBean> allTools = new ArrayList<>();

    @Override
    public void setData(@Nullable List<ToolsBean> items) {
        super.setData(items);
        allTools.clear();
        if (items != null) {
            allTools.addAll(items);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolViewHolder();
    }

    private final class ToolViewHolder extends ItemViewHolder {
        private final TextView titleView;

        private final TextView textView;

        private ToolViewHolder() {
            // Uses the layout chosen in the constructor, so every row of one adapter shares it.
            super(layoutRes);
            titleView = findViewById(R.id.title_tv);
            textView = findViewById(R.id.text_tv);
        }

        @Override
        public void bindView(int position) {
            ToolsBean toolsBean = getItem(position);
            titleView.setText(toolsBean.getName());
            textView.setText(toolsBean.getSubName());
        }
    }

    /**
     * Matches the name as literal text, ignoring case, after backslashes are removed. For example,
     * "doc" matches "Word DOC". An empty query matches every entry, and a null one becomes the
     * text "null" through String.valueOf. Entries with an empty name or with type -1 are left out.
     */
    public void filter(String text) {
        String query = text;
        if (!StringUtil.isEmpty(query)) {
            query = text.replaceAll("\\\\", ""); // 去除特殊字符
        }
        // Clears the list returned by getItems and refills it, then redraws once at the end.
        getItems().clear();
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(query)));
        for (int i = 0; i < allTools.size(); i++) {
            if (StringUtil.isEmpty(allTools.get(i).getName())) continue;
            ToolsBean tb = allTools.get(i);
            if (pattern.matcher(tb.getName()).find()) {
                if (tb.type != -1) {
                    getItems().add(tb);
                }
            }
        }
        notifyDataSetChanged();
    }
}
