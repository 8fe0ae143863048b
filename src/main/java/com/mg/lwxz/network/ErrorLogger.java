/*
 * Holds two static methods with empty bodies that accept a WeChatApi.WxaCodeCallback together with
 * either a failure message or a Bitmap.
 */
package com.mg.lwxz.network;

import android.graphics.Bitmap;

public final class ErrorLogger {

    public static void logFailure(final WeChatApi.WxaCodeCallback callback, final String message) {
    }

    public static void logBitmap(final WeChatApi.WxaCodeCallback callback, final Bitmap bitmap) {
    }
}
