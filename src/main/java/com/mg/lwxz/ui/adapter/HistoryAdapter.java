/*
 * Shows each PersonalInfo record as an adapter_history row with its time and collected content,
 * and reuses rows through a holder kept in the view's tag.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.PersonalInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    Context context;
    /**
     * Null until setHistories is called; getCount then reports 0, while getItem and getView expect
     * a list that covers the position.
     */
    List<PersonalInfo> histories;

    /**
     * Stores the reference without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setHistories(List<PersonalInfo> histories) {
        this.histories = histories;
    }

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history,null);
            holder=new HistoryHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (HistoryHolder) convertView.getTag();
        }
        holder.timeText.setText( histories.get(position).time);
        // String concatenation turns a null content into the text "null" after the "收集内容：" prefix.
        holder.contentText.setText("收集内容："+histories.get(position).content);

        return convertView;
    }

    static class HistoryHolder {
        TextView timeText;
        TextView contentText;

        HistoryHolder(View view) {
            this.timeText =  view.findViewById(R.id.m_time_tv);
            this.contentText =  view.findViewById(R.id.m_content_tv);
        }
    }
}
