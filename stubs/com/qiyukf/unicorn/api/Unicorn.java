// Stands in for the Qiyu customer-service SDK's Unicorn (com.qiyukf.unicorn, not served by the
// registry). A plain stand-in: binding a user always succeeds, and the service screen, which needs
// the Qiyu service, is not opened; the request is only written to the log.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    private static final String TAG = "Unicorn";
    private static YSFUserInfo userInfo;

    public static void initSdk() {
        Log.d(TAG, "initSdk");
    }

    /**
     * Binds the user (null unbinds) and reports success.
     */
    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        userInfo = info;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.d(TAG, "openServiceActivity " + title + " user=" + (userInfo == null ? null : userInfo.userId)
                + " source=" + (source == null ? null : source.sourceTitle));
    }
}
