/*
 * Fetches the user's bill records from the server on a background thread and returns them through
 * BillsCallback. fetchBills sends command "1030" with an empty payload through ChatApi.sendChat,
 * and its inner ResultCallback picks the outcome. A "status" of "0" is mapped by Gson onto a Bills
 * object. Other statuses become failure messages, and a progress event with task ID "999" is also
 * reported as a failure.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.requests.bean.Bills;

import java.util.List;

import org.json.JSONObject;

public class BillsApi {

    Context context;

    public BillsApi(Context context) {
        this.context = context;
    }

    public interface BillsCallback {
        void onLoaded(Bills bills);

        void onFailed(String msg);
    }

    public void fetchBills(BillsCallback callback) {
        // Each call starts a new thread. At least the network-error failure in the outer catch is
        // delivered on that thread, not on the caller's, so receivers that touch views must switch
        // threads themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1030", "", new com.mg.lwxz.callback.ResultCallback() {
                        @Override
                        public void onFailed(String s) {
                            callback.onFailed(s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                // For example, a reply with "status":"0" is parsed whole into
                                // Bills, "100027" gives the fixed message, and any other code,
                                // such as "5", passes on the server's own "descinfo" text.
                                if (status.equals("0")) {
                                    Gson gson = new Gson();
                                    Bills bills = gson.fromJson(s, Bills.class);
                                    callback.onLoaded(bills);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    String descinfo = jsonObject.getString("descinfo");
                                    callback.onFailed(descinfo);
                                }
                            } catch (Exception e) {
                                // Any parse problem, including a missing "status" or "descinfo"
                                // key, ends in a failure with an empty message.
                                callback.onFailed("");
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onProgress(String taskID, String msg) {
                            ResultDispatcher.dispatchMessage(this, taskID, msg);
                            // Besides being dispatched, a progress message under task ID "999" is
                            // handed to the caller as a failure.
                            if ("999".equals(taskID))
                                callback.onFailed(msg);
                        }

                        @Override
                        public void onPartialResult(String taskID, List searchResultPages) {
                            ResultDispatcher.dispatchResults(this, taskID, searchResultPages);
                        }
                    });

                } catch (Exception e) {
                    // Reached when the sendChat call throws. The message comes from the app's
                    // network_error string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
