package com.mg.lwxz.callback;

/**
 * 包名: com.mg.lwxz.callback
 * 用途: 开启和关闭接口
 * <p>
 */
public interface OpenCloseListener {
    /**
     * Two argument-free callbacks with no defaults, so implementers must supply both.
     */
    void onOpen();
    void onClose();
}
