package com.mg.lwxz.ui.activity;

/**
 * Runs on the UI thread and removes the row at the position captured when it was tapped.
 */
class FavoriteItemDeleteUiTask implements Runnable {
    final FavoriteItemDeleteTask task;

    FavoriteItemDeleteUiTask(FavoriteItemDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        FavoriteItemDeleteTask t = task;
        t.adapter.removeAt(t.position);
    }
}
