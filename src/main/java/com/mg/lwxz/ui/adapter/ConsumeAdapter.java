/*
 * A RecyclerView adapter that shows one row for each Bills.HistoryBean entry. Each row holds the
 * time, the source id, the name, the cash amount and a fixed commission label. setHistoryList
 * stores the list, and each bind reads it directly; a null list gives no rows.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.Bills;
import com.mg.lwxz.utils.StringUtil;

import java.util.List;

public class ConsumeAdapter extends RecyclerView.Adapter<ConsumeAdapter.ConsumeHolder> {
    Context context;
    List<Bills.HistoryBean> historyList;

    public ConsumeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ConsumeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false gives the row the RecyclerView's layout parameters without
        // attaching it; RecyclerView attaches it itself.
        return new ConsumeHolder(LayoutInflater.from(context).inflate(R.layout.adapter_consume, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ConsumeHolder holder, int position) {
        Bills.HistoryBean historyBean = historyList.get(position);
        holder.timeText.setText(historyBean.getTime());
        holder.idText.setText(historyBean.getSourceid());
        // A blank name shows the placeholder "未知" instead of an empty cell.
        holder.nameText.setText(StringUtil.isEmpty(historyBean.getName()) ? "未知" : historyBean.getName());
        holder.cashText.setText(historyBean.getCash());
        // Every row gets this same label, whatever the entry holds.
        holder.consumeText.setText("返佣");
    }

    /**
     * Only the reference is stored. Callers must notify the adapter themselves before a new list
     * appears.
     */
    public void setHistoryList(List<Bills.HistoryBean> historyList) {
        this.historyList = historyList;
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    /**
     * Holds the five text views of one row, looked up once when the holder is created.
     */
    class ConsumeHolder extends RecyclerView.ViewHolder{
        private final TextView nameText;
        private final TextView cashText;
        private final TextView consumeText;
        private final TextView idText;
        private final TextView timeText;

        public ConsumeHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.m_id_tv);
            nameText = itemView.findViewById(R.id.m_name_tv);
            consumeText = itemView.findViewById(R.id.m_consume_tv);
            cashText = itemView.findViewById(R.id.m_cash_tv);
            timeText = itemView.findViewById(R.id.m_time_tv);
        }
    }
}
