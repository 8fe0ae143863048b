// Stands in for the Baidu OCR Android SDK's OCR entry class (not served by the registry). A plain
// stand-in for the SDK's token service: initAccessToken hands back a local token valid for 30 days
// without asking Baidu; the text recognition itself is done by the app's own classes.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.model.AccessToken;

import java.util.UUID;

public class OCR {
    private static OCR instance;
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (accessToken == null) {
            accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                    System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
        }
        listener.onResult(accessToken);
    }
}
