/*
 * Asks the server for its information through ChatApi request code 1076 with an empty payload,
 * started from a new background thread, and sorts the reply by its status field. Status "0" passes
 * the whole raw JSON to onSuccess, so the caller parses the fields itself. Status "100027" gives a
 * fixed message asking the user to check permissions or upgrade, and any other status forwards the
 * server's descinfo to onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfoFetcher {
    Context appContext;
    public ServerInfoFetcher(Context context) {
        appContext = context;
    }

    // 获取服务器信息
    public void fetchServerInfo(ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ChatApi.sendChat(appContext, "1076",  "", new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                // Status is compared as a string, so a numeric 0 in the JSON still
                                // matches via getString; a missing status throws and ends in the
                                // network_error branch.
                                if (status.equals("0")) {
                                    callback.onSuccess(result);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // If descinfo is missing as well, getString throws and the
                                    // catch below reports network_error instead.
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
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
                            // As in the other ChatApi wrappers, progress key "999" is turned into
                            // a failure carrying its message.
                            if ("999".equals(key))
                                callback.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions raised while starting the request land here; failures inside
                    // the reply go through the callback methods above.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
