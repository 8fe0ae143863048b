/*
 * Default methods that hand the implementor to HandlerHelper as the tag of each post, so its
 * pending work can be dropped without touching other hosts. The post variants differ only in
 * timing: now, at an uptime, after a delay or at the queue front. Queued messages hold the
 * implementor as token until they run or are removed.
 */
package com.mg.lwxz.base;

import android.os.Handler;

/**
 * Main-thread posting for an implementor; HandlerHelper tags each post with the implementor so
 * removeAllCallbacks/clearCallbacks/cancelPending drop only its own pending work.
 */
public interface HandlerHost {

    default Handler getHandler() {
        return HandlerHelper.getHandler(this);
    }

    default boolean post(Runnable runnable) {
        return HandlerHelper.post(this, runnable);
    }

    default boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return HandlerHelper.postAtTime(this, runnable, uptimeMillis);
    }

    /**
     * A delay below zero is treated as zero.
     */
    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayed(this, runnable, delayMillis);
    }

    /**
     * Runs before all work already queued on the main thread.
     */
    default boolean postAtFront(Runnable runnable) {
        return HandlerHelper.postAtFront(this, runnable);
    }

    default boolean postDelayedTask(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayedTask(this, runnable, delayMillis);
    }

    default void postTask(Runnable runnable) {
        HandlerHelper.postTask(this, runnable);
    }

    default boolean postDelayedSafe(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayedSafe(this, runnable, delayMillis);
    }

    default void postSafe(Runnable runnable) {
        HandlerHelper.post(this, runnable);
    }

    default boolean postOnMainDelayed(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayed(this, runnable, delayMillis);
    }

    default boolean postDelayedOnMain(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayed(this, runnable, delayMillis);
    }

    default void postToMain(Runnable runnable) {
        HandlerHelper.postToMain(this, runnable);
    }

    /**
     * Returns true after running inline on the main thread; elsewhere it returns the post result.
     */
    default boolean runOnMain(Runnable runnable) {
        return HandlerHelper.runOnMain(this, runnable);
    }

    default boolean runOnMainThread(Runnable runnable) {
        return HandlerHelper.runOnMain(this, runnable);
    }

    default void removeCallbacks(Runnable runnable) {
        // Removes only this runnable's posts made with this implementor as tag.
        HandlerHelper.removeCallbacks(this, runnable);
    }

    /**
     * Also removes messages sent with postAtFront, since they carry the implementor as obj.
     */
    default void removeAllCallbacks() {
        HandlerHelper.removeAllCallbacks(this);
    }

    default void clearCallbacks() {
        HandlerHelper.removeAllCallbacks(this);
    }

    default void cancelPending() {
        HandlerHelper.cancelPending(this);
    }
}
