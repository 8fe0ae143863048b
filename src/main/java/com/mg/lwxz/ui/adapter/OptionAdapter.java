/*
 * Builds option rows from parallel arrays. labels sets the row count and the text, and icons
 * supplies the image at the same index. icons must have at least as many entries as labels,
 * because getView indexes both arrays with the same position.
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

public class OptionAdapter extends BaseAdapter {
    /**
     * Public, so callers read and write it directly. It starts at -1.
     */
    public int selectedPosition = -1;
    Context context;
    String[] labels,names;
    int[] icons;
    OnChooseListener listener;

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public OptionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count depends on labels alone; names and icons do not change it.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        OptionHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout's root parameters are not applied to
            // the row.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_option, null);
            holder = new OptionHolder(view);
            view.setTag(holder);
        } else {
            holder = (OptionHolder) view.getTag();
        }

        // Both views are rewritten on each bind, so a recycled row shows its current option.
        holder.icon.setImageResource(icons[i]);
        holder.name.setText(labels[i]);

        return view;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    static class OptionHolder {
        ImageView icon;
        TextView name;

        OptionHolder(View view) {
            icon = view.findViewById(R.id.m_pic_iv);
            name = view.findViewById(R.id.m_name_tv);
        }
    }

    /**
     * Callback that reports an option by its number and whether it is selected.
     */
    public interface OnChooseListener {
        void onChoose(int num, boolean isSelected);
    }
}
