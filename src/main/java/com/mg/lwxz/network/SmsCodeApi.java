/*
 * Asks the server to send an SMS verification code to a phone number with command "1057", from a
 * background thread. From the reply, the integer "authcode" field is passed to onSuccess as a
 * decimal string, so the caller can compare it with what the user types. Parse errors, transport
 * failures and "999" progress events go to onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeApi {

    Context context;

    public SmsCodeApi(Context context) {
        this.context = context;
    }

    public void sendAuthCode(ResultCallback callback, String telephone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If Utils.isFastDoubleClick reports a repeat within 800 ms, the method
                    // returns here without sending and without calling either callback method.
                    if (Utils.isFastDoubleClick(800)) {
                        return;
                    }

                    Map<String, String> auth = new HashMap<>();
                    auth.put("telephone", telephone);
                    // The same fixed sign name is sent with every request.
                    auth.put("signname", "示例品牌");

                    ChatApi.sendChat(context, "1057", new Gson().toJson(auth), new com.mg.lwxz.callback.ResultCallback() {
                        @Override
                        public void onFailed(String s) {
                            callback.onFailed(s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // No "status" check is made. The integer is turned into text, so
                                // authcode 4821 becomes "4821", and a reply without an integer
                                // "authcode" goes to the catch below.
                                String authcode = jsonObject.getInt("authcode") + "";
                                callback.onSuccess(authcode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onProgress(String taskID, String msg) {
                            ResultDispatcher.dispatchMessage(this, taskID, msg);
                            // A "999" progress message is dispatched and also reported to the
                            // caller as a failure.
                            if ("999".equals(taskID))
                                callback.onFailed(msg);
                        }

                        @Override
                        public void onPartialResult(String taskID, List searchResultPages) {
                            ResultDispatcher.dispatchResults(this, taskID, searchResultPages);
                        }
                    });

                } catch (Exception e) {
                    // Taken when the sendChat call throws.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
