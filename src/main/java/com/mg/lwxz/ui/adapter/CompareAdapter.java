/*
 * Shows a list of CompareInfos rows in a BaseAdapter, each row pairing a word with its score shown
 * as a percentage. The caller supplies data through setList, which only swaps the reference, so
 * the caller must refresh the adapter afterwards.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.CompareInfos;
import com.mg.lwxz.utils.Utils;

import java.util.List;

public class CompareAdapter extends BaseAdapter {
    Context context;

    List<CompareInfos> list;

    public CompareAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CompareInfos> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the passed-in view and its tagged holder when there is one, so only the first rows
     * inflate the layout; recycled views must come from adapter_compare for the tag cast to hold.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CompareHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_compare, null);
            holder = new CompareHolder(view);
            view.setTag(holder);
        } else {
            holder = (CompareHolder) view.getTag();
        }
        holder.wordText.setText(list.get(position).word);
        // The score is scaled by 100 and turned into a string before formatting with pattern 0.##;
        // for example 0.5F becomes "50.0" before Utils.setFormat, and then % is appended.
        holder.rateText.setText(Utils.setFormat("0.##", list.get(position).score * 100.0F + "") + "%");
        return view;
    }

    static class CompareHolder {
        TextView wordText;
        TextView rateText;

        CompareHolder(View v) {
            wordText = v.findViewById(R.id.m_txt_tv);
            rateText = v.findViewById(R.id.m_rate_tv);
        }
    }
}
