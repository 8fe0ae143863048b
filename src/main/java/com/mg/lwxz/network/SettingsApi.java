/*
 * Loads two sets of server-side settings: command "1104" through loadSettings and "1113" through
 * loadExtraSettings, both with an empty payload. The two methods share the same reply handling.
 * Status "0" passes the unparsed response string to the caller's ResultCallback.onSuccess, while
 * "100027" and other statuses are reported via onFailed, as are parse errors, "999" progress
 * events and exceptions thrown by sendChat. No thread is started here, so sendChat is called on
 * the caller's own thread.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi {
    /**
     * The context comes from the application singleton when the object is built, so there is no
     * constructor argument. It is used both for sendChat and for looking up the error string.
     */
    Context context = BaseApplication.getInstance();

    /**
     * The caller must parse the settings itself. For example, a reply {"status":"0",...} reaches
     * onSuccess exactly as received.
     */
    public void loadSettings(ResultCallback callback) {
        try {
            ChatApi.sendChat(context, "1104", "", new com.mg.lwxz.callback.ResultCallback() {
                @Override
                public void onFailed(String s) {
                    callback.onFailed(s);
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            callback.onSuccess(s);
                        } else if (status.equals("100027")) {
                            // Status "100027" gets a fixed message instead of the server's text.
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            String descinfo = jsonObject.getString("descinfo");
                            callback.onFailed(descinfo);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks "status" or the "descinfo" needed for
                        // other codes, ends here with the network error text.
                        e.printStackTrace();
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }

                @Override
                public void onProgress(String taskID, String msg) {
                    ResultDispatcher.dispatchMessage(this, taskID, msg);
                    // A "999" progress message is dispatched and also reported to the caller as a
                    // failure.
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
    /**
     * Handles replies exactly as loadSettings does and differs only in the command code, so any
     * change to reply handling has to be made in both methods.
     */
    public void loadExtraSettings(ResultCallback callback) {
        try {
            ChatApi.sendChat(context, "1113", "", new com.mg.lwxz.callback.ResultCallback() {
                @Override
                public void onFailed(String s) {
                    callback.onFailed(s);
                }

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
                            String descinfo = jsonObject.getString("descinfo");
                            callback.onFailed(descinfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }

                @Override
                public void onProgress(String taskID, String msg) {
                    ResultDispatcher.dispatchMessage(this, taskID, msg);
                    // As in loadSettings, task ID "999" also becomes a failure.
                    if ("999".equals(taskID))
                        callback.onFailed(msg);
                }

                @Override
                public void onPartialResult(String taskID, List searchResultPages) {
                    ResultDispatcher.dispatchResults(this, taskID, searchResultPages);
                }
            });

        } catch (Exception e) {
            // Taken when the sendChat call throws; the message is the network_error string
            // resource.
            callback.onFailed(context.getString(R.string.network_error));
        }
    }
}
