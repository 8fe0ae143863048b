package com.mg.lwxz.ui.activity;

/**
 * Runs when the delete finishes, possibly off the main thread, and posts the row removal to the
 * activity's UI thread.
 */
class RemoveRecordListener implements Runnable {
    final ExportOrDeleteListener exportListener;

    RemoveRecordListener(ExportOrDeleteListener exportListener) {
        this.exportListener = exportListener;
    }

    @Override
    public void run() {
        exportListener.outer.activity.runOnUiThread(new RemoveRecordRunnable(this));
    }
}
