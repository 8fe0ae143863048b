// Stands in for the ByteDance (Ocean Engine) AppConvert SDK's ConvertReportHelper (not served by
// the registry). A plain stand-in: the purchase event is only written to the log, nothing is sent.
package com.bytedance.ads.convert.event;

import android.util.Log;

public class ConvertReportHelper {
    private static final String TAG = "ConvertReportHelper";

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.d(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
