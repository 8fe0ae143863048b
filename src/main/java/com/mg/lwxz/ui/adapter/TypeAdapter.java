/*
 * Lists TextBean entries, each row showing the bean's image and title. setItems stores the list,
 * and getView reads it by position.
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

import java.util.List;

public class TypeAdapter extends BaseAdapter {
    Context context;

    public TypeAdapter(Context context) {
        super();
        this.context = context;
    }

    private List<TextBean> items;

    public void setItems(List<TextBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returns 0 until setItems provides a list, so no row ever reads a null list.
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
        TypeViewHolder viewHolder;
        // A new row inflates adapter_type and stores its two views in a TypeViewHolder tag. A
        // recycled row reads that tag back instead of searching its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_type, null);
            viewHolder = new TypeViewHolder();
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.m_pic_iv);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.m_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TypeViewHolder) convertView.getTag();
        }
        TextBean textBean = items.get(position);
        // imgId is applied as the background drawable rather than as the image source, so it is
        // drawn behind any source image.
        viewHolder.iconView.setBackgroundResource(textBean.imgId);
        viewHolder.titleView.setText(textBean.title);
        return convertView;
    }

    private static class TypeViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
