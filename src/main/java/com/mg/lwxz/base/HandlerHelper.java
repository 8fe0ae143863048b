/*
 * Shares one lazily created main-thread Handler among all hosts and passes each host as the token
 * of its posts. Because removeCallbacksAndMessages matches that token, removing for one host
 * leaves other hosts' work queued. The many post names all lead to the same postAtTime call.
 */
package com.mg.lwxz.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Posts work on one main-thread Handler. Every post is tagged with the host it was made for, so
 * release/removeAllCallbacks/cancelPending drop all work still pending for that host only.
 */
public final class HandlerHelper {
    private static Handler handler;

    private HandlerHelper() {
    }

    /**
     * The host does not select a handler; every host gets the same one.
     */
    public static synchronized Handler getHandler(Object host) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean post(Object host, Runnable runnable) {
        return postAtTime(host, runnable, SystemClock.uptimeMillis());
    }

    public static boolean postAtTime(Object host, Runnable runnable, long uptimeMillis) {
        // A false result means the main looper is quitting and the task will not run.
        return getHandler(host).postAtTime(runnable, host, uptimeMillis);
    }

    public static boolean postDelayed(Object host, Runnable runnable, long delayMillis) {
        // A negative delay is clamped, so e.g. -50 becomes 0 and the task runs as soon as
        // possible.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(host, runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    public static boolean postAtFront(Object host, Runnable runnable) {
        Handler h = getHandler(host);
        Message message = Message.obtain(h, runnable);
        // Setting obj to the host lets removeAllCallbacks(host) drop this message too.
        message.obj = host;
        // Goes ahead of every message already queued, including those due earlier.
        return h.sendMessageAtFrontOfQueue(message);
    }

    public static boolean postDelayedTask(Object host, Runnable runnable, long delayMillis) {
        return postDelayed(host, runnable, delayMillis);
    }

    public static void postTask(Object host, Runnable runnable) {
        post(host, runnable);
    }

    public static boolean postDelayedSafe(Object host, Runnable runnable, long delayMillis) {
        return postDelayed(host, runnable, delayMillis);
    }

    public static void postToMain(Object host, Runnable runnable) {
        post(host, runnable);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static boolean runOnMain(Object host, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return true;
        }
        return post(host, runnable);
    }

    public static void removeCallbacks(Object host, Runnable runnable) {
        getHandler(host).removeCallbacks(runnable, host);
    }

    public static void removeAllCallbacks(Object host) {
        // A null host matches every token and clears all pending work of all hosts.
        getHandler(host).removeCallbacksAndMessages(host);
    }

    public static void cancelPending(Object host) {
        removeAllCallbacks(host);
    }

    public static void release(Object host) {
        removeAllCallbacks(host);
    }
}
