/*
 * Binds RecordEntity rows showing the record text and its formatted time, with BaseQuickAdapter
 * load-more support and click events for the function view of each row.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.db.entity.RecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryAdapter extends BaseQuickAdapter<RecordEntity, HistoryAdapter.HistoryViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {


    /**
     * One formatter and one Date are reused by every bind; the Date is overwritten each time, so
     * it only ever holds the time of the last bound row.
     */
    private SimpleDateFormat dateFormat;
    private Date date;

    private String recordTag;
    private String recordSource;
    private String recordNote;

    public HistoryAdapter() {
        super(R.layout.item_thesis_history_records);
        // Date, three spaces, then 24-hour hours and minutes, in the default locale and time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
        date = new Date();
        // Lets the adapter's child click listener receive taps on item_history_function.
        addChildClickViewIds(R.id.item_history_function);
    }


    @Override
    protected void convert(@androidx.annotation.NonNull HistoryAdapter.HistoryViewHolder historyViewHolder, RecordEntity recordEntity) {
        //内容赋值
        TextView textView = historyViewHolder.getView(R.id.item_history_content);
        TextView textView1 = historyViewHolder.getView(R.id.item_history_time);
        textView.setText(recordEntity.record);
        //保存日期时间
        date.setTime(recordEntity.timeStamp);
        textView1.setText(dateFormat.format(date));
    }

    @Override
    public com.chad.library.adapter.base.module.BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter adapter) {
        // Delegates to the LoadMoreModule default to attach the load-more module.
        return com.chad.library.adapter.base.module.LoadMoreModule.super.addLoadMoreModule(adapter);
    }


    static class HistoryViewHolder extends BaseViewHolder {
        public HistoryViewHolder(@androidx.annotation.NonNull View view) {
            super(view);
        }
    }
}
