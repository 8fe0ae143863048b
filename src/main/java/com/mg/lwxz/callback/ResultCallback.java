/*
 * Result callback in which only onSuccess must be implemented; the progress, failure and
 * partial-result hooks default to doing nothing.
 */
package com.mg.lwxz.callback;

import java.util.List;

/**
 * 用途:返回结果接口
 * <p>
 */
public interface ResultCallback {
    default void onProgress(String key, String msg_progress) {
    }

    /**
     * 错误回调
     */
    default void onFailed(String msg_failed) {
    }

    /**
     * 成功回调
     */
    void onSuccess(String msg_success);

    default void onPartialResult(String message, List<String> oneParentAllMax) {
    }
}
