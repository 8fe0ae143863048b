/*
 * Sends the profile currently held in the UserInfoStore singleton to the server as ChatApi request
 * code 1005, started from a new background thread. The fields are read from the store when the
 * thread runs, so the store must be updated before this call. Any response that parses as JSON and
 * has a descinfo field is passed to UpdateCallback.onSuccess whatever its status. Unparseable
 * replies, ChatApi failures and progress key 999 go to onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdater {

    /**
     * Success and failure only; unlike ResultCallback there is no progress method, so progress
     * events are mapped onto onFailed or dropped.
     */
    public interface UpdateCallback {
        void onSuccess(String result);
        void onFailed(String result);
    }
    Context appContext;

    public ProfileUpdater(Context context) {
        appContext = context;
    }

    // 更新用户信息
    public void updateProfile(UpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", UserInfoStore.getInstance().name);
                    // The store keeps sex as a number, so string concatenation turns it into text,
                    // for example 1 becomes "1".
                    params.put("sex", "" + UserInfoStore.getInstance().sex);
                    params.put("qq", UserInfoStore.getInstance().qq);
                    params.put("telephone", UserInfoStore.getInstance().telephone);
                    params.put("weixin", UserInfoStore.getInstance().weixin);
                    params.put("email", UserInfoStore.getInstance().email);

                    params.put("photo", UserInfoStore.getInstance().photo);

                    // The payload is the JSON object built from the map, e.g.
                    // {"name":"...","sex":"1",...}; the reply arrives through the anonymous
                    // ResultCallback below.
                    ChatApi.sendChat(appContext, "1005", new Gson().toJson(params), new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Status is not checked here, so an error reply still goes to
                                // onSuccess with its descinfo; a reply lacking descinfo throws and
                                // becomes the network_error failure.
                                callback.onSuccess(jsonObject.getString("descinfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(appContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String result) {
                            callback.onFailed(result);
                        }

                        @Override
                        public void onProgress(String key, String msg) {
                            // Only progress key "999" counts as a failure; every other key is
                            // ignored.
                            if ("999".equals(key))
                                callback.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown while reading the store or starting sendChat,
                    // reported with the localized network_error text.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
            }).start();
    }

}
