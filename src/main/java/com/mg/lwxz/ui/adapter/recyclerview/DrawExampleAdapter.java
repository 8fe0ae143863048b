/*
 * Shows a list of plain strings, one per row, in the item_ai_draw_example layout. The base list
 * adapter holds the strings, and the single view holder puts the string at its position into the
 * row's text view.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;

public class DrawExampleAdapter extends BaseListAdapter<String> {

    public DrawExampleAdapter(Context context){
        super(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrawExampleViewHolder();
    }

    private final class DrawExampleViewHolder extends ItemViewHolder{

        private final TextView contentView;

        private DrawExampleViewHolder(){
            super(R.layout.item_ai_draw_example);
            contentView = findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(int position) {
            contentView.setText(getItem(position));
        }
    }
}
