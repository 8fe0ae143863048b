// Stands in for Umeng share's UMShareAPI (com.umeng.umsdk:share-core/share-wx/share-qq, not served
// by the registry). A plain stand-in for WeChat/QQ sign-in: getPlatformInfo hands back a test
// identity built from the device's Android ID, with the keys the SDK delivers (openid, unionid,
// uid, name, gender, iconurl); deleteOauth reports done. Callbacks arrive on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String androidId = DeviceConfig.getAndroidID(activity);
        final Map<String, String> data = new HashMap<>();
        String id = platform.getName() + "_test_" + androidId;
        data.put("openid", id);
        data.put("uid", id);
        data.put("unionid", "union_test_" + androidId);
        data.put("name", "测试用户");
        data.put("gender", "男");
        data.put("iconurl", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, data); // 2: the get-profile action
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 1, new HashMap<String, String>()); // 1: the delete action
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
