/*
 * Renders an array of strings as selectable title chips in a BaseAdapter, drawing the row at
 * selectedPosition with a blue background and white text and every other row gray. Items arrive
 * through setItems, and the selection changes when selectedPosition is written directly; neither
 * step refreshes the list, so the caller must do that afterwards.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;

/**
 * 标题adapter
 */
public class CuisineAdapter extends BaseAdapter {
    String[] items;
    /**
     * Starts at 0, so the first item is highlighted until this is changed; a value outside the
     * array highlights nothing.
     */
    public int selectedPosition=0;//默认选中的位置
    Context context;
    public CuisineAdapter(Context context) {
        this.context = context;
    }

    public void setItems(String[] i) {
        items = i;
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CuisineHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_cuisine, null);
            holder = new CuisineHolder(view);
            view.setTag(holder);
        } else {
            holder = (CuisineHolder) view.getTag();
        }
        // Both branches set the background and the text color because a recycled view may still
        // carry the previous row's highlighted style.
        if (selectedPosition == position) {
            holder.nameText.setBackgroundResource(R.drawable.rect_blue_15);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.rect_gray_15);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        holder.nameText.setText(items[position]);
        return view;
    }
    static class CuisineHolder {
        TextView nameText;

        CuisineHolder(View v) {
            nameText = v.findViewById(R.id.m_name_tv);
        }
    }
}
