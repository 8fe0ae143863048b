package com.mg.lwxz.ui.activity;

/**
 * Runs on the UI thread and removes the tapped row where it now is; the list may have been reloaded
 * since the tap.
 */
class FavoriteItemDeleteUiTask implements Runnable {
    final FavoriteItemDeleteTask task;

    FavoriteItemDeleteUiTask(FavoriteItemDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        FavoriteItemDeleteTask t = task;
        int index = t.adapter.getData().indexOf(t.item);
        if (index >= 0) {
            t.adapter.removeAt(index);
        }
    }
}
