/*
 * Shows one TextBean per grid cell, with an icon, a name and a text line. items starts as an empty
 * list, so addItems works before setItems. setItems replaces that list with the caller's own list,
 * and later addItems calls append to it. getItems returns whichever list is current.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

public class ToolGridAdapter extends BaseAdapter {
    Context context;
    /**
     * setItems swaps in the caller's list object, and getItems returns it unchanged. Changes made
     * outside the adapter therefore appear on the next refresh.
     */
    private List<TextBean> items = new ArrayList<>();
    /**
     * Public, starting at -1. Callers read and write it directly.
     */
    public int selectedPosition = -1;

    public ToolGridAdapter(Context context) {
        this.context = context;
    }


    public void setItems(List<TextBean> items) {
        this.items = items;
    }

    /**
     * Appends to the current list without notifying; callers refresh the view themselves.
     */
    public void addItems(List<TextBean> items) {
        this.items.addAll(items);
    }
    @Override
    public int getCount() {
        // The null check covers setItems(null).
        return items == null ? 0 : items.size();
    }

    @Override
    public TextBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ToolGridHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_option2, null);
            // The holder has no constructor, so its fields are filled right here when the cell is
            // first inflated.
            holder = new ToolGridHolder();
            holder.icon = view.findViewById(R.id.m_pic_iv);
            holder.name = view.findViewById(R.id.m_name_tv);
            holder.title = view.findViewById(R.id.m_title_tv);
            view.setTag(holder);
        } else {
            holder = (ToolGridHolder) view.getTag();
        }

        final TextBean textBean = items.get(i);

        // The bean's title goes into the name view, and its text goes into the title view.
        holder.icon.setImageResource(textBean.imgId);
        holder.name.setText(textBean.title);
        holder.title.setText(textBean.text);

        return view;
    }

    private static class ToolGridHolder {
        ImageView icon;
        TextView name;
        TextView title;
    }

    public List<TextBean> getItems() {
        return items;
    }
}
