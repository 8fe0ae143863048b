/*
 * Deletes a history record when a child view in a row is tapped; once the delete future completes,
 * a HistoryRecordsItemDeleteTask posts row removal and follow-up UI work to the activity's UI
 * thread.
 */
package com.mg.lwxz.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class HistoryRecordsItemClickListener implements OnItemChildClickListener {
    /**
     * Static, so all listener instances share one thread and their delete callbacks run one at a
     * time.
     */
    private static final Executor DELETE_CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    final HistoryRecordsActivity activity;

    HistoryRecordsItemClickListener(HistoryRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // position is the row's index at tap time; the cast assumes the adapter holds RecordEntity
        // rows.
        RecordEntity entity = (RecordEntity) adapter.getItem(position);

        // The adapter row is removed only after the database delete completes. A shared single-thread
        // executor runs that callback off the UI thread.
        AppDatabase.getHistoryDao().deleteById(entity.recordId)
                .addListener(new HistoryRecordsItemDeleteTask(this, adapter, position), DELETE_CALLBACK_EXECUTOR);
    }
}
