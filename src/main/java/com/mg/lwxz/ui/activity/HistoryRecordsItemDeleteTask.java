/*
 * Moves the delete callback from the executor thread onto the activity's UI thread.
 */
package com.mg.lwxz.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

class HistoryRecordsItemDeleteTask implements Runnable {
    final HistoryRecordsItemClickListener listener;
    final BaseQuickAdapter adapter;
    /**
     * Tap-time position; HistoryRecordsItemDeleteUiTask posts a refresh event when it is 0.
     */
    final int position;
    final Object item;

    HistoryRecordsItemDeleteTask(HistoryRecordsItemClickListener listener, BaseQuickAdapter adapter, int position) {
        this.listener = listener;
        this.adapter = adapter;
        this.position = position;
        // Taken on the UI thread at tap time, so the row can be found with indexOf after the list
        // changes.
        this.item = adapter.getItem(position);
    }

    @Override
    public void run() {
        listener.activity.runOnUiThread(new HistoryRecordsItemDeleteUiTask(this));
    }
}
