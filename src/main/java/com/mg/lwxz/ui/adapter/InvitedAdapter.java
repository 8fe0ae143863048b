/*
 * Lists invitation history entries in a RecyclerView, each row showing a user id, a name and a
 * time taken from Bills.HistoryBean. Data comes in through setBills, which only stores the list,
 * so the caller must notify the adapter after setting it.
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

public class InvitedAdapter extends RecyclerView.Adapter<InvitedAdapter.InvitedHolder> {
    Context context;
    List<Bills.HistoryBean> bills;

    public InvitedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(InvitedHolder holder, int position) {
        // A name that StringUtil.isEmpty reports as empty falls back to the placeholder text 未知,
        // so the row never shows a blank name.
        Bills.HistoryBean historyBean = bills.get(position);
        if (!StringUtil.isEmpty(historyBean.getName())) {
            holder.nameText.setText(historyBean.getName());
        } else {
            holder.nameText.setText("未知");
        }
        holder.timeText.setText(historyBean.getTime());
        holder.idText.setText(historyBean.getUserid());
    }

    public void setBills(List<Bills.HistoryBean> bills) {
        this.bills = bills;
    }

    /**
     * Stays zero until setBills is given a list, so binding never runs against a null list.
     */
    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public InvitedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so its layout params apply, but without attaching, because
        // RecyclerView attaches rows itself.
        return new InvitedHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invited, parent, false));
    }

    class InvitedHolder extends RecyclerView.ViewHolder {
        private final TextView idText;
        private final TextView nameText;
        private final TextView timeText;

        public InvitedHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id_tv);
            nameText = itemView.findViewById(R.id.name_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
