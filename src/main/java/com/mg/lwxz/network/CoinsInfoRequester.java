/*
 * Credits reward coins by sending command 1044 through ChatApi on a new background thread, then
 * maps the answer onto a BillRequest.StatusCallback. The answer's status decides the result: "0"
 * succeeds, "100027" gets a fixed hint, and any other status fails with the server's descinfo.
 * Progress messages are also forwarded to ResultDispatcher, and only taskID "999" ends the request
 * as a failure.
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

/**
 * 用途:奖励金币
 * <p>
 * Command 1044 credits reward coins to the user; its body follows the coin deduction request
 * (1043).
 */
public class CoinsInfoRequester {
    /**
     * Used both to send the request and to look up the network_error text.
     */
    Context context;

    public CoinsInfoRequester(Context context) {
        this.context = context;
    }

    /**
     * Status "0" passes the whole answer to onSuccess; any other status passes its descinfo to
     * onFailed.
     */
    public void requestCoinsInfo(BillRequest.StatusCallback callback, int coins, String descinfo) {
        // Every call starts its own thread, so the request is built and sent off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The param body is {"coins":n,"descinfo":text}; coins goes in as a number,
                    // not as text.
                    Map<String, Object> coin = new HashMap<>();
                    coin.put("coins", coins);
                    coin.put("descinfo", descinfo);

                    ChatApi.sendChat(context, "1044", new Gson().toJson(coin), new com.mg.lwxz.callback.ResultCallback() {

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    callback.onSuccess(s);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onProgress(String taskID, String msg) {
                            // Every progress message reaches ResultDispatcher; only "999" also
                            // fails the callback, and other codes leave it waiting.
                            ResultDispatcher.dispatchMessage(this, taskID, msg);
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
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
