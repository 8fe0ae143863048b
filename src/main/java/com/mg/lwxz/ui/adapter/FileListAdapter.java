/*
 * Lists Mp3Info files as rows with a name, a size and a choice icon. Only the row whose position
 * equals the public selectedIndex shows the blue choice image. Callers set the list with setItems
 * and change selectedIndex directly, and neither of these redraws the list by itself.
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
import com.mg.lwxz.requests.bean.Mp3Info;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    Context context;

    public FileListAdapter(Context context) {
        super();
        this.context = context;
    }

    List<Mp3Info> items;

    public void setItems(List<Mp3Info> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Until setItems is called the count is 0, so the list asks for no rows and getView never
        // reads a null list.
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
        FileViewHolder viewHolder;
        // A new row inflates adapter_txt_word and caches its views in a FileViewHolder tag; a
        // recycled row reuses that tag instead of searching its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_txt_word, null);
            viewHolder = new FileViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag();
        }
        if (selectedIndex == position) {
            viewHolder.choiceView.setImageResource(R.mipmap.icon_choice_blue);
        } else {
            viewHolder.choiceView.setImageResource(R.mipmap.icon_unchoose);
        }
        viewHolder.nameView.setText(items.get(position).getFileName());
        viewHolder.sizeView.setText(items.get(position).getFileSize());
        return convertView;
    }

    /**
     * -1 matches no position, so by default every row shows the unchosen icon.
     */
    public int selectedIndex = -1;

    static class FileViewHolder {
        ImageView choiceView;
        TextView nameView;
        TextView sizeView;

        FileViewHolder(View convertView) {
            choiceView = convertView.findViewById(R.id.m_choice_iv);
            nameView = convertView.findViewById(R.id.m_name_tv);
            sizeView = convertView.findViewById(R.id.m_size_tv);
        }
    }
}
