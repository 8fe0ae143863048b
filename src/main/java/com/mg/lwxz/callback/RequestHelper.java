/*
 * Declares static operations that start, retry, pause and resume a request for a RequestListener;
 * the class is final and keeps no state.
 */
package com.mg.lwxz.callback;

import okhttp3.sse.EventSource;

/**
 * 包名: com.mg.lwxz.callback
 * 用途:请求时调用的方法
 * <p>
 */
public final class RequestHelper {
    /**
     * Takes the same EventSource, path prefix, marked text and extra JSON that
     * RequestListener.onRequest receives.
     */
    public static  void startRequest(RequestListener mListener, EventSource builder, String configPathPrefix, String markedText,String extraJson) {
    }

    public static void retryRequest(RequestListener requestListener, String configPath, String inputText,String extraJson) {
    }


    public static void pauseRequest(RequestListener requestListener) {
    }

    public static  void resumeRequest(RequestListener requestListener) {
    }
}
