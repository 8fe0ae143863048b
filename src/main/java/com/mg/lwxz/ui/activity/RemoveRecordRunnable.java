package com.mg.lwxz.ui.activity;

class RemoveRecordRunnable implements Runnable {
    final RemoveRecordListener listener;

    RemoveRecordRunnable(RemoveRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Looks up the record's current row; the list may have been reloaded since the menu was
        // opened.
        ExportOrDeleteListener deleteListener = this.listener.exportListener;
        int index = deleteListener.adapter.getData().indexOf(deleteListener.record);
        if (index >= 0) {
            deleteListener.adapter.removeAt(index);//刷新UI
        }
    }
}
