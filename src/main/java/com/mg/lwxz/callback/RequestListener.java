/*
 * Callback for a request's life: start, end, an error with a string code and extra JSON, and the
 * request with its EventSource.
 */
package com.mg.lwxz.callback;

import okhttp3.sse.EventSource;

/**
 * 包名: com.mg.lwxz.callback
 * 用途:请求聆听器
 * <p>
 */
public interface RequestListener {
    void onStart();
    void onEnd();
    void onError(String code,String msg,String extraJson);
    void onRequest(EventSource builder,String configPathPrefix, String markedText,String extraJson);
}
