/*
 * Submits user feedback (command "1112") and a caller-built info map (command "1177") through
 * ChatApi.sendChat and turns the reply into a single success or failure for the caller. Each call
 * starts a new thread that serializes the map with Gson and hands it to sendChat. The reply
 * callbacks are delivered on the main thread by sendChat, while the fallback catch runs on the
 * worker thread. Both methods read the reply the same way: status "0" passes descinfo to
 * onSuccess, and every other outcome ends in onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSender {

    /**
     * Used to pass to sendChat and to load the network error string; the Context must outlive the
     * pending request.
     */
    Context context;

    public FeedbackSender(Context context){
        this.context = context;
    }

    /**
     * The five fields are sent as given; null values are left out of the payload, because Gson
     * skips null map entries by default.
     */
    public void submitFeedback(String title, String type, String advice, String contact, String url, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("title", title);
                    map.put("type", type);
                    map.put("advice", advice);
                    map.put("contact", contact);
                    map.put("url", url);
                    // Of the onProgress reports, only the one for exhausted retries ("999")
                    // reaches the caller's callback, as onFailed.
                    ChatApi.sendChat(context, "1112", new Gson().toJson(map), new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The caller receives descinfo, not the whole reply, on success.
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    String descinfo = jsonObject.getString("descinfo");
                                    callback.onSuccess(descinfo);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    String descinfo = jsonObject.getString("descinfo");
                                    callback.onFailed(descinfo);
                                }
                            } catch (JSONException e) {
                                // Reached when the reply lacks "status" or "descinfo"; the caller
                                // gets the localized network error text.
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // Failures reported by sendChat are forwarded unchanged.
                            callback.onFailed(error);
                        }

                        @Override
                        public void onProgress(String key, String msg) {
                            if ("999".equals(key))
                                callback.onFailed(msg);
                        }
                    });
                }
                catch (Exception e){
                    // Catches exceptions thrown while the request is being built, on the worker
                    // thread rather than the main thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * The caller chooses the map keys; the reply handling is the same as in submitFeedback.
     */
    public void submitInfo(HashMap<String, Object> map, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map is serialized on the worker thread, so the caller should not change
                    // it after this call.
                    ChatApi.sendChat(context, "1177", new Gson().toJson(map), new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    String descinfo = jsonObject.getString("descinfo");
                                    callback.onSuccess(descinfo);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                }
                                else {
                                    String descinfo = jsonObject.getString("descinfo");
                                    callback.onFailed(descinfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }

                        @Override
                        public void onProgress(String key, String msg) {
                            if ("999".equals(key))
                                callback.onFailed(msg);
                        }
                    });
                }
                catch (Exception e){
                    // As in submitFeedback, this catch runs on the worker thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
