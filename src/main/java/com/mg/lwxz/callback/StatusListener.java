package com.mg.lwxz.callback;

/**
 * 包名: com.mg.lwxz.callback
 * 用途: 状态聆听器
 * <p>
 */
public interface StatusListener {
    /**
     * Reports a status text with a success flag; code changes arrive separately through
     * onCodeChanged.
     */
    void notifyStatus(String status, boolean success);
    void onCodeChanged(int newCode);
}
