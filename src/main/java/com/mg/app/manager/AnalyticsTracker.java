/*
 * Forwards app lifecycle, custom event and payment reports to the AnalyticsAgent singleton, always
 * passing null as the agent's final argument. trackPay also sends a purchase report through
 * ConvertReportHelper before the agent's pay report.
 */
package com.mg.app.manager;

import android.content.Context;

import com.mingyang.common.analytics.AnalyticsAgent;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    /**
     * Creates the single tracker lazily, with a check inside the class lock so that concurrent
     * first calls build only one instance.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        AnalyticsAgent.getInstance().init(context, null);
    }

    public void onResume(Context context) {
        AnalyticsAgent.getInstance().onResume(context, null);
    }

    public void onPause(Context context) {
        AnalyticsAgent.getInstance().onPause(context, null);
    }

    public void trackEvent(Context context, String eventName, String eventParams, String eventFirst) {
        AnalyticsAgent.getInstance().onEvent(context, eventName, eventParams, eventFirst, null);
    }

    public void trackPay(Context context, String productId) {
        // The productId string is read as a number and truncated, so "12.9" gives a price of 12,
        // while an id that does not parse keeps the default price of 1.
        int price = 1;
        try {
            price = (int) Double.parseDouble(productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.bytedance.ads.convert.event.ConvertReportHelper.onEventPurchase("active_pay", "active_pay", "active_pay", 1, "", "¥", true, price);
        AnalyticsAgent.getInstance().onPay(context, null);
    }
}
