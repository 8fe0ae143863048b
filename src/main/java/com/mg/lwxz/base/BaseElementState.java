/*
 * Static helpers that forward to HandlerHelper with the given host as tag, so work posted here is
 * removed by that host's removeAllCallbacks; the dialog helper just calls the host.
 */
package com.mg.lwxz.base;

import android.os.Handler;

/**
 * Handler and dialog helpers for an activity host; the posts go through HandlerHelper, keyed on the
 * host.
 */
public final class BaseElementState {

    private BaseElementState() {
    }

    public static Handler getHandler(Object host) {
        return HandlerHelper.getHandler(host);
    }

    public static boolean postDelayedSafe(Object host, Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayed(host, runnable, delayMillis);
    }

    public static void postSafe(Object host, Runnable runnable) {
        HandlerHelper.post(host, runnable);
    }

    /**
     * Same as postDelayedSafe; a negative delay runs as soon as possible.
     */
    public static boolean postOnMainDelayed(Object host, Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayed(host, runnable, delayMillis);
    }

    /**
     * Runs inline and returns true when already on the main thread.
     */
    public static boolean runOnMainThread(Object host, Runnable runnable) {
        return HandlerHelper.runOnMain(host, runnable);
    }

    public static void dismissDialog(OnLoadingStateListener host) {
        host.dismissLoadingDialog();
    }
}
