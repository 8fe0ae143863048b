/*
 * Shows an array of labels as table cells. The cell at the public selectedIndex is styled as
 * checked, and all other cells get the outlined unchecked background and text colour. Callers set
 * items, selectedIndex and itemHeight directly, and none of these redraws the list by itself.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;
import com.mg.lwxz.utils.Utils;

public class TableAdapter extends BaseAdapter {
    Context context;

    public TableAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    String[] items;

    @Override
    public int getCount() {
        // With no array set the count is 0, so getView is never asked for rows that would index a
        // null array.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A height in the same units as the fixed width of 88, with both passed through Utils.dip2px.
     * A value of 0 or below leaves the cell size from the layout.
     */
    public int itemHeight;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_table, null);
            viewHolder = new TableViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TableViewHolder) convertView.getTag();
        }
        // For example, an itemHeight of 40 gives the cell new LinearLayout params of dip2px(88) by
        // dip2px(40) on every bind.
        if (itemHeight > 0)
            viewHolder.nameView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(context, 88),
                    Utils.dip2px(context, itemHeight)));
        if (selectedIndex == position) {
            viewHolder.nameView.setBackgroundResource(R.drawable.rect_purse_6);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.table_text_check));
        } else {
            viewHolder.nameView.setBackgroundResource(R.drawable.stroke_cf7f7f7_c6899ff_r6);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.table_text_uncheck));
        }
        viewHolder.nameView.setText(items[position]);
        return convertView;
    }

    /**
     * Starts at 0, so the first cell shows as checked until the caller changes it.
     */
    public int selectedIndex = 0;

    static class TableViewHolder {
        TextView nameView;
        TableViewHolder(View convertView) {
            nameView = convertView.findViewById(R.id.m_name_tv);
        }
    }
}
