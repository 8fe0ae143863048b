// Stands in for Umeng share's DeviceConfig (com.umeng.umsdk:share-core, not served by the
// registry): reads the device's Android ID.
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
