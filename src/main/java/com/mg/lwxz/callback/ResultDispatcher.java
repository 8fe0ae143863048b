/*
 * Final class of static methods that each take a ResultCallback along with results, a typed
 * message or a failure text; it keeps no state between calls.
 */
package com.mg.lwxz.callback;

import java.util.List;

/**
 * 包名: com.mg.lwxz.callback
 * 用途:分发结果数据
 * <p>
 */
public final class ResultDispatcher {
    public static void dispatchResults(
            ResultCallback callback,
            String matchType,
            List<String> results
    ) {
    }

    public static void dispatchMessage(ResultCallback callback, String msgType,String msg) {
    }

    public static void dispatchFailure(ResultCallback callback, String msg) {
    }
}
