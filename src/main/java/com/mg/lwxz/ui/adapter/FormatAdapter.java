/*
 * Shows a list of format labels. The row at selectedIndex is drawn with white text on a blue
 * rectangle, and every other row uses the title colour on gray. The constructor copies the given
 * array into the list that getView reads. refreshItems replaces that list's contents and asks for
 * a redraw, while setSelectedIndex only stores the index.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;

import java.util.ArrayList;

/**
 * 格式列表显示
 */

public class FormatAdapter extends BaseAdapter {
    Context context;

    public FormatAdapter(Context context, String[] str) {
        this.context = context;
        // sourceItems keeps the constructor's array, but refreshItems changes only the copied
        // list, so the two can drift apart.
        sourceItems = str;
        items = new ArrayList();
        for (int i = 0; i < str.length; i++)
            items.add(str[i]);
    }

    ArrayList items;
    String[] sourceItems;
    LayoutInflater inflater = null;
    /**
     * 当前被选中项的下标，默认为0
     */
    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows skip inflation, and because no holder is cached, the TextView is
            // looked up on every call.
            convertView = inflater.inflate(R.layout.adapter_format, null);
        }
        TextView itemView = convertView.findViewById(R.id.content_btn);
        // Concatenating with an empty string turns the raw list element into text.
        itemView.setText("" + items.get(position));
        if (position == selectedIndex) {
            itemView.setBackgroundResource(R.drawable.rect_blue_6);
            itemView.setTextColor(Color.WHITE);
        } else {
            itemView.setBackgroundResource(R.drawable.rect_gray_6);
            itemView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        return convertView;
    }

    /**
     * 根据数据源的改变而更新界面显示
     */
    public void refreshItems(String[] newItems) {
        // The old labels are cleared first so the new array replaces them rather than being
        // appended. selectedIndex is kept as it was, so index 3 with only two new labels marks no
        // row.
        items.clear();
        for (int i = 0; i < newItems.length; i++)
            items.add(newItems[i]);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
