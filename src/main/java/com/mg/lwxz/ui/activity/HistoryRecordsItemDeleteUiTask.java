package com.mg.lwxz.ui.activity;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.event.PlayTaskState;

class HistoryRecordsItemDeleteUiTask implements Runnable {
    final HistoryRecordsItemDeleteTask task;

    HistoryRecordsItemDeleteUiTask(HistoryRecordsItemDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on the UI thread. The "refresh" event goes out on RxBus only when the deleted row
        // was at position 0.
        HistoryRecordsItemDeleteTask t = task;
        // The tapped row is looked up where it now is; the list may have been reloaded since the
        // tap.
        int index = t.adapter.getData().indexOf(t.item);
        if (index >= 0) {
            t.adapter.removeAt(index);
        }
        t.listener.activity.recyclerView.resetSlidingView();
        if (t.position == 0) {
            RxBus.get().post("refresh", new PlayTaskState("isRecordFirstAtDelete"));
        }
    }
}
