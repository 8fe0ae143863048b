package com.mg.lwxz.ui.activity;

class RemoveRecordRunnable implements Runnable {
    final RemoveRecordListener listener;

    RemoveRecordRunnable(RemoveRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Removes the row by the position captured when the menu was opened.
        ExportOrDeleteListener deleteListener = this.listener.exportListener;
        deleteListener.adapter.removeAt(deleteListener.position);//刷新UI
    }
}
