/*
 * Shows hot search strings in a ranked list, with each string next to its one-based rank.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;

public class HotSearchAdapter extends BaseListAdapter<String> {

    /**
     * Used unless the two-argument constructor replaces it; field initializers run before the
     * constructor body, so the passed layout wins.
     */
    private int layoutId = R.layout.item_rv_hot_search;

    public HotSearchAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public HotSearchAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotSearchHolder();
    }

    private class HotSearchHolder extends ItemViewHolder {
        private TextView numText = findViewById(R.id.tv_num);
        private TextView contentText = findViewById(R.id.tv_text);

        private HotSearchHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            // Position 0 shows "1" and position 9 shows "10". The empty-string prefix turns the
            // int into text, since setText with a bare int treats it as a string resource id.
            numText.setText("" + (position + 1));
            contentText.setText(getItem(position));
        }
    }
}
