/*
 * Lists history records with their text and a formatted time. BaseQuickAdapter inflates
 * item_thesis_history_records and calls convert for each row. The delete view of each row is
 * registered for child clicks, and the adapter implements LoadMoreModule for paged loading.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.mg.lwxz.R;
import com.mg.lwxz.db.entity.RecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThesisHistoryAdapter extends BaseQuickAdapter<RecordEntity, ThesisHistoryAdapter.ThesisHistoryViewHolder>
        implements LoadMoreModule {

    /**
     * The pattern gives year-month-day, three spaces, then the 24-hour hour and minutes, in the
     * default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
    private Date date = new Date();

    public ThesisHistoryAdapter() {
        super(R.layout.item_thesis_history_records);
        addChildClickViewIds(R.id.item_history_delete);
    }

    @Override
    protected void convert(@NonNull ThesisHistoryViewHolder holder, RecordEntity recordEntity) {

        TextView textView = holder.getView(R.id.item_history_content);
        TextView tvTime = holder.getView(R.id.item_history_time);
        textView.setText(recordEntity.record);
        // One Date is reused for every row. timeStamp is read as milliseconds and set just before
        // formatting.
        date.setTime(recordEntity.timeStamp);
        tvTime.setText(dateFormat.format(date));

    }

    // Creates the adapter module through the interface's default implementation
    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter adapter) {
        return LoadMoreModule.super.addLoadMoreModule(adapter);
    }


    static class ThesisHistoryViewHolder extends BaseViewHolder {

        public ThesisHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
