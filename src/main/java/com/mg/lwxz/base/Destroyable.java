/*
 * Default methods that pass the implementor to MessageUtils, which uses it only to find a Context
 * for toasts; events go to the shared RxBus whatever the host.
 */
package com.mg.lwxz.base;

/**
 * Toasts and bus events for an activity, fragment, dialog or manager; the work is done by
 * MessageUtils, keyed on the implementor.
 */
public interface Destroyable {

    default void showToast(CharSequence toast) {
        MessageUtils.showToast(this, toast);
    }

    default void showToastRes(int textRes) {
        MessageUtils.showToastRes(this, textRes);
    }

    default void showLongToast(CharSequence toast) {
        MessageUtils.showLongToast(this, toast);
    }

    /**
     * Shown as a short toast.
     */
    default void showMessage(String message) {
        showToast(message);
    }

    default void postEvent(Object what) {
        MessageUtils.postEvent(this, what);
    }

    default void postEventDelayed(Object what, long delayMillis) {
        MessageUtils.postEventDelayed(this, what, delayMillis);
    }

    default void sendMessageDelayed(Object obj, long delayMillis) {
        MessageUtils.sendMessageDelayed(this, obj, delayMillis);
    }

    /**
     * Removes only delayed events whose object is the very same instance.
     */
    default void removeMessages(Object message) {
        MessageUtils.removeMessages(this, message);
    }

    /**
     * Queued behind work already on the main thread, while sendTextNow posts on the calling thread
     * at once.
     */
    default void sendText(CharSequence text) {
        MessageUtils.sendText(this, text);
    }

    default void sendTextNow(CharSequence text) {
        MessageUtils.sendTextNow(this, text);
    }

    default void sendIntDelayed(int value) {
        MessageUtils.sendIntDelayed(this, value);
    }
}
