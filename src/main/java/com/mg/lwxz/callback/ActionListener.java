package com.mg.lwxz.callback;

/**
 * 包名: com.mg.lwxz.callback
 * 用途: 操作聆听器
 * <p>
 */
public interface ActionListener {
    /**
     * Single no-argument callback, so a lambda can implement it.
     */
    void onAction();
}
