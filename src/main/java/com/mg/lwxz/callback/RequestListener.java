package com.mg.lwxz.callback;

import expression.builder.ExpressionBuilder;

/**
 * 包名: com.mg.lwxz.callback
 * 用途:请求聆听器
 * <p>
 */
public interface RequestListener {
    /**
     * onError takes its code as a String, unlike ErrorListener, which takes an int.
     */
    void onStart();
    void onEnd();
    void onError(String code,String msg,String extraJson);
    void onRequest(ExpressionBuilder builder,String configPathPrefix, String markedText,String extraJson);
}
