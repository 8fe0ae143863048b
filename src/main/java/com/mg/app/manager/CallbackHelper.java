package com.mg.app.manager;

/**
 * 用途:UserInfoManager.Callback 的默认实现
 * <p>
 */
public final class CallbackHelper {

    /**
     * Empty body: a failed refresh reaches no handler by default.
     */
    public static void onFailure(UserInfoManager.Callback callback, int code, String msg) {
        // Default implementation
    }
}
