/*
 * Shows toasts with a Context found from the host and sends objects to RxBus, either at once on
 * the calling thread or later through one lazily made main-thread Handler. Delayed events are
 * MSG_EVENT messages whose obj is the event; the Handler's callback posts that obj to the bus when
 * it comes due, so those events reach RxBus on the main thread.
 */
package com.mg.lwxz.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.BaseApplication;

/**
 * Toasts and bus events for a host. Events go to RxBus; delayed ones wait as messages on a
 * main-thread Handler until they are due, and removeMessages drops those still waiting.
 */
public final class MessageUtils {
    private static final int MSG_EVENT = 1;
    private static Handler handler;

    private MessageUtils() {
    }

    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == MSG_EVENT) {
                        RxBus.get().post(msg.obj);
                        return true;
                    }
                    // Returning false leaves any other message kind to the Handler's normal
                    // dispatch.
                    return false;
                }
            });
        }
        return handler;
    }

    /**
     * The host's own Context where it has one, otherwise the application's.
     */
    private static Context contextOf(Object host) {
        Context context = null;
        if (host instanceof Context) {
            context = (Context) host;
        } else if (host instanceof Fragment) {
            context = ((Fragment) host).getContext();
        } else if (host instanceof Dialog) {
            context = ((Dialog) host).getContext();
        } else if (host instanceof ContextProvider) {
            context = ((ContextProvider) host).getContext();
        }
        // A detached fragment returns no Context and other hosts have none, so the application's
        // Context is used then.
        return context != null ? context : BaseApplication.getInstance();
    }

    private static void toast(final Object host, final CharSequence text, final int duration) {
        // The host is the tag, so its removeAllCallbacks also drops a toast not yet shown when
        // called off the main thread.
        HandlerHelper.runOnMain(host, new Runnable() {
            @Override
            public void run() {
                // The Context is looked up when the toast runs, not when it was requested.
                Toast.makeText(contextOf(host), text, duration).show();
            }
        });
    }

    public static void showToast(Object host, CharSequence text) {
        toast(host, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Object host, CharSequence text) {
        toast(host, text, Toast.LENGTH_LONG);
    }

    public static void showToastRes(Object host, int textRes) {
        // The string is resolved on the calling thread before the toast is queued.
        showToast(host, contextOf(host).getString(textRes));
    }

    public static void postEvent(Object host, Object what) {
        // Posted on the caller's thread; the host is not used.
        RxBus.get().post(what);
    }

    public static void postEventDelayed(Object host, Object what, long delayMillis) {
        Handler h = getHandler();
        h.sendMessageDelayed(h.obtainMessage(MSG_EVENT, what), delayMillis);
    }

    public static void sendMessageDelayed(Object host, Object obj, long delayMillis) {
        postEventDelayed(host, obj, delayMillis);
    }

    public static void removeMessages(Object host, Object message) {
        // Matches obj by reference, so only the same object removes an event; null removes every
        // pending event, and the host plays no part.
        getHandler().removeMessages(MSG_EVENT, message);
    }

    /**
     * Queues the text as an event behind the work already on the main thread.
     */
    public static void sendText(Object host, CharSequence text) {
        postEventDelayed(host, text, 0);
    }

    public static void sendTextNow(Object host, CharSequence text) {
        postEvent(host, text);
    }

    public static void sendIntDelayed(Object host, int value) {
        // The int is boxed, so removing it later needs that same Integer object.
        postEventDelayed(host, value, 0);
    }
}
