/*
 * Spends coins on the server. consumeCoins packs the amount, a description and a consumption type
 * into a JSON object and sends it as command "1043" from a new thread. The reply's "status"
 * decides the outcome: "0" reports the "coins" value as a string through onSuccess, while "100027"
 * and other codes go to onFailed. Transport failures and "999" progress events are also reported
 * through onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeCoinsApi {
    Context context;

    public ConsumeCoinsApi(Context context) {
        this.context = context;
    }

    public interface ConsumeCallback {
        void onSuccess(String coins);

        void onFailed(String msg);
    }

    /**
     * All three arguments are strings sent unchanged, so ("5", "reading", "1") becomes
     * {"consumecoins":"5","descinfo":"reading","consumetype":"1"}; HashMap does not fix the key
     * order.
     */
    public void consumeCoins(ConsumeCallback callback, String consumecoins, String descinfo, String consumetype) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> coin = new HashMap<>();
                    coin.put("consumecoins", consumecoins);
                    coin.put("descinfo", descinfo);
                    coin.put("consumetype", consumetype);

                    ChatApi.sendChat(context, "1043", new Gson().toJson(coin), new com.mg.lwxz.callback.ResultCallback() {

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // org.json's getString also accepts a numeric "coins" value
                                    // and returns its text form, so callers always receive a
                                    // String.
                                    callback.onSuccess(jsonObject.getString("coins"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // This local holds the server's reply text and hides the
                                    // descinfo argument that was sent in the request.
                                    String descinfo = jsonObject.getString("descinfo");

                                    callback.onFailed(descinfo);
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or lacks "status", "coins" or
                                // "descinfo", is reported with the same network error text as a
                                // failed send.
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onProgress(String taskID, String msg) {
                            ResultDispatcher.dispatchMessage(this, taskID, msg);
                            // A progress message under task ID "999" is also passed to the caller
                            // as a failure.
                            if ("999".equals(taskID))
                                callback.onFailed(msg);
                        }

                        @Override
                        public void onFailed(String s) {
                            callback.onFailed(s);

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
