// Stands in for com.mingyang.common.analytics.AnalyticsAgent, the analytics part of the app
// maker's own library (not served by any registry). A plain stand-in: events go to the log only.
package com.mingyang.common.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    private static AnalyticsAgent instance;

    public static synchronized AnalyticsAgent getInstance() {
        if (instance == null) {
            instance = new AnalyticsAgent();
        }
        return instance;
    }

    // The last argument of each call is an extra the callers always leave null.
    public void init(Context context, Object extra) {
        Log.d(TAG, "init");
    }

    public void onResume(Context context, Object extra) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public void onPause(Context context, Object extra) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public void onEvent(Context context, String eventName, String eventParams, String eventFirst, Object extra) {
        Log.d(TAG, "onEvent " + eventName + " " + eventParams + " " + eventFirst);
    }

    public void onPay(Context context, Object extra) {
        Log.d(TAG, "onPay");
    }
}
