/*
 * Binds history records to rows that show the record text and its time, with a delete button whose
 * clicks come back through the adapter's child-click callback. The adapter implements the
 * library's load-more interface, so a list can grow page by page.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.db.entity.RecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 历史记录适配器
 */

public class HistoryRecordsAdapter extends BaseQuickAdapter<RecordEntity, HistoryRecordsAdapter.HistoryViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {

    /**
     * The pattern puts three spaces between date and time, e.g. "2020-01-02   13:05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
    /**
     * One Date is reused for every row; convert resets it to the row's timestamp before
     * formatting, so no row shows another row's time.
     */
    private Date date = new Date();

    public HistoryRecordsAdapter() {
        super(R.layout.item_history_records);
        // Registers the delete button so its taps go to the child-click listener instead of the
        // row click.
        addChildClickViewIds(R.id.item_history_delete);
    }

    @Override
    protected void convert(@NonNull HistoryViewHolder holder, RecordEntity item) {
        TextView contentView = holder.getView(R.id.item_history_content);
        TextView timeView = holder.getView(R.id.item_history_time);
        contentView.setText(item.record);
        // Date.setTime takes milliseconds since the epoch, so timeStamp is read in milliseconds.
        date.setTime(item.timeStamp);
        timeView.setText(dateFormat.format(date));
    }

    @Override
    public com.chad.library.adapter.base.module.BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter adapter) {
        // Passes straight through to the interface's default, which builds the load-more module
        // for this adapter.
        return com.chad.library.adapter.base.module.LoadMoreModule.super.addLoadMoreModule(adapter);
    }

    static class HistoryViewHolder extends BaseViewHolder {

        public HistoryViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
