/*
 * Registers the current user on the server with command "1066" from a background thread. register
 * builds the request from its two arguments plus profile fields read from the UserInfoStore
 * singleton, so that store should be filled before the call. On status "0" the returned telephone
 * is written back into UserInfoStore and the server's "descinfo" goes to onSuccess. Other
 * statuses, parse errors, transport failures and "999" progress events go to onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.db.UserInfoStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApi {

    Context context;

    public RegisterApi(Context context) {
        this.context = context;
    }

    public interface RegisterCallback {
        void onSuccess(String msg);

        void onFailed(String msg);
    }

    /**
     * authName serves three roles in the request: the account name, the telephone number and the
     * base of the password.
     */
    public void register(RegisterCallback callback, String authName, String authType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> auth = new HashMap<>();

                    auth.put("authtype", authType);

                    auth.put("authname", authName);

                    // The password is derived from the name alone; for example, authName "abc"
                    // gives "abclwxz".
                    auth.put("authpassword", authName + "lwxz");

                    auth.put("name", UserInfoStore.getInstance().name);
                    // Concatenating with "" turns sex into text, so the map holds only strings
                    // whatever the field's type.
                    auth.put("sex", UserInfoStore.getInstance().sex + "");
                    auth.put("qq", UserInfoStore.getInstance().qq);
                    auth.put("telephone", authName);
                    auth.put("weixin", UserInfoStore.getInstance().weixin);
                    auth.put("email", UserInfoStore.getInstance().email);
                    auth.put("photo", UserInfoStore.getInstance().photo);
                    // Province, city and area are always sent as empty strings.
                    auth.put("province", "");
                    auth.put("city", "");
                    auth.put("area", "");

                    ChatApi.sendChat(context, "1066", new Gson().toJson(auth), new com.mg.lwxz.callback.ResultCallback() {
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
                                    // Stored before onSuccess so the callback already sees the new
                                    // telephone in UserInfoStore. If "telephone" is missing,
                                    // getString throws first, the catch reports a failure and the
                                    // stored value stays unchanged.
                                    UserInfoStore.getInstance().telephone = jsonObject.getString("telephone");
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    String descinfo = jsonObject.getString("descinfo");
                                    callback.onFailed(descinfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON, or lacks a key read above, is reported
                                // with the network error text.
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
