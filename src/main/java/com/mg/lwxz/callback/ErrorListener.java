/*
 * Single-method callback that receives an error as an int code and a message string.
 */
package com.mg.lwxz.callback;

/**
 * 用途:错误接口回调
 * <p>
 */
public interface ErrorListener {
    void onError(int code, String message);
}
