/*
 * Looks up an install attribution value for a package through an app market's content provider,
 * falling back to "" on any miss or error.
 */
package com.mg.lwxz.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

/**
 * 用途:广告归因
 * <p>
 */
public class AdUtils {

    /**
     * 华为应用市场的安装归因：经应用市场的ContentProvider查询本应用的trackId。不是从华为应用市场
     * 安装（或没有应用市场）时返回""。
     */
    public static String getTrackId(Activity activity, String packageName) {
        String trackId = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
            cursor = activity.getContentResolver().query(uri, null, null, new String[]{packageName}, null);
            // moveToFirst fails on an empty result and the column count check keeps getString(4)
            // in range, so only a first row with at least five columns yields a value.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 4) {
                trackId = cursor.getString(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // getString can return null for a NULL column; this keeps the result non-null.
        return trackId == null ? "" : trackId;
    }
}
