/*
 * Shows entries with a title and an icon, and narrows them by a text query. setData keeps the full
 * set in allItems, while the rows shown come from the list passed to setData. filter empties that
 * shown list and refills it from allItems with every entry whose title contains the query.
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

public class TextFilterAdapter extends BaseListAdapter<TextBean> {
    /**
     * Copy of the last data set. filter reads from it, so narrowing and widening the query never
     * loses entries.
     */
    private List<TextBean> allItems = new ArrayList<>();


    public TextFilterAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<TextBean> data) {
        super.setData(data);
        allItems.clear();
        if (data != null) {
            allItems.addAll(data);
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder(R.layout.item_work_assistant2);
    }

    private class TextViewHolder extends ItemViewHolder {
        private AppCompatTextView titleView;
        private AppCompatImageView iconView;

        public TextViewHolder(int ItemLayoutResId) {
            super(ItemLayoutResId);
            titleView = findViewById(R.id.tv_title);
            iconView = findViewById(R.id.iv_icon);
        }

        @Override
        public void bindView(int i) {
            titleView.setText(getItem(i).title);
            iconView.setImageResource(getItem(i).imgId);
        }
    }

    public void filter(String str) {
        if (!StringUtil.isEmpty(str)) {
            // Backslashes are removed first, so the query a\b searches for ab.
            str = str.replaceAll("\\\\", "");
        }
        // This empties the list given to setData, because the base adapter holds that list itself.
        // allItems is not affected.
        getItems().clear();
        // The input is matched literally, so regex meta characters cannot break the search
        Pattern p = Pattern.compile(Pattern.quote(str));
        for (int i = 0; i < allItems.size(); i++) {
            if (StringUtil.isEmpty(allItems.get(i).getTitle()))
                continue;
            TextBean city = allItems.get(i);
            Matcher m = p.matcher(city.getTitle());
            // find looks for the query anywhere in the title and is case-sensitive. An empty query
            // matches every title, and entries with empty titles are always left out.
            if (m.find()) {
                getItems().add(city);
            }
        }
        notifyDataSetChanged();
    }

}
