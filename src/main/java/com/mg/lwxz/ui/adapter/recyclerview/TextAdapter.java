/*
 * Shows a list of strings, one text row each, in item_text or in a layout given to the
 * constructor.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;

public class TextAdapter extends BaseListAdapter<String> {


    private int layoutId = R.layout.item_text;

    public TextAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public TextAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextHolder();
    }

    private final class TextHolder extends ItemViewHolder {
        /**
         * Found after super(layoutId) has run, so whichever layout is used must contain
         * content_tv.
         */
        private final TextView contentText = findViewById(R.id.content_tv);

        private TextHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            contentText.setText(getItem(position));
        }
    }
}
