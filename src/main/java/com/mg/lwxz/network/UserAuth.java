/*
 * Logs a user in through ChatApi request code 1090, started from a new background thread. The
 * credentials and profile fields are sent as JSON, together with an authunionid whose form depends
 * on the auth type. On status "0" the reply's ids, session and profile are copied into the
 * UserInfoStore singleton, which is then saved. Any stored ban for that user id is removed and
 * banShown is reset before the server's descinfo goes to onSuccess. Other statuses, parse errors
 * and progress key 999 go to onFailed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.app.manager.BanManager;
import com.mg.lwxz.manager.bean.BanInfo;
import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuth {

    /**
     * Success delivers the server's descinfo text; failure delivers a message or the literal
     * "Exception".
     */
    public interface LoginCallback {
        void onSuccess(String result);
        void onFailed(String result);
    }
    Context appContext;

    public UserAuth(Context context) {
        appContext = context;
    }

    // 登录
    public void loginWithAuth(LoginCallback callback, String authtype, String authname, String authpassword, String name, String sex, String qq, String telephone, String weixin, String email, String photo,String authunionid) {
        // Results reach LoginCallback from a background thread, never the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("authtype", authtype);
                    params.put("authname", authname);
                    params.put("authpassword", authpassword);
                    params.put("name", name);
                    params.put("sex", sex);
                    params.put("qq", qq);
                    params.put("telephone", telephone);
                    params.put("weixin", weixin);
                    params.put("email", email);
                    params.put("photo", photo);

                    // Branch order matters: weixin, qq or the placeholder phone send the union id
                    // unchanged, even when authtype is "SMS". Otherwise SMS appends a suffix, e.g.
                    // "abc" becomes "abcexampleco". Any other type sends no authunionid at all. A
                    // null authtype or telephone throws here and ends as "Exception".
                    if (authtype.equals("weixin") || authtype.equals("qq") ||
                            telephone.equals(NumberUtils.getPlaceholderPhone())) {
                        params.put("authunionid", authunionid);
                    } else if (authtype.equals("SMS")){
                        // 短信登录时给授权ID追加固定后缀
                        String salt = "exampleco";
                        params.put("authunionid", authunionid + salt);
                    }

                    ChatApi.sendChat(appContext, "1090", new Gson().toJson(params), new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // The user id and session id from the reply are stored first;
                                    // a missing key at any step throws and the whole login fails.
                                    UserInfoStore.getInstance().userId = jsonObject.getString("userid");
                                    UserInfoStore.getInstance().sessionId = jsonObject.getString("sid");

                                    UserInfoStore.getInstance().name = jsonObject.getString("name");
                                    // The device id is set only when empty, so it survives later
                                    // logins.
                                    if (StringUtil.isEmpty(UserInfoStore.getInstance().deviceId)) {
                                        UserInfoStore.getInstance().deviceId = Utils.getDeviceId(appContext);
                                    }

                                    // Sex is normalised: "" becomes "0"; numeric text is parsed,
                                    // so "2" gives 2; otherwise "m" or "man" (any case, after
                                    // lowercasing) gives 0 and anything else, e.g. "female", gives
                                    // 1.
                                    String sex = jsonObject.getString("sex").toLowerCase();
                                    if (StringUtil.isEmpty(sex)) {
                                        sex = "0";
                                    }
                                    if (StringUtil.isNumeric(sex)) {
                                        UserInfoStore.getInstance().sex = Integer.parseInt(sex);
                                    } else {
                                        if (sex.equals("m") || sex.equals("man")) {
                                            UserInfoStore.getInstance().sex = 0;
                                        } else {
                                            UserInfoStore.getInstance().sex = 1;
                                        }
                                    }

                                    // Each getString throws on a missing key; fields already
                                    // assigned stay changed in memory, but save() below is not
                                    // reached.
                                    UserInfoStore.getInstance().qq = jsonObject.getString("qq");
                                    UserInfoStore.getInstance().weixin = jsonObject.getString("weixin");
                                    UserInfoStore.getInstance().telephone = jsonObject.getString("telephone");
                                    UserInfoStore.getInstance().email = jsonObject.getString("email");
                                    UserInfoStore.getInstance().photo = jsonObject.getString("photo");

                                    // 保存鉴权信息
                                    UserInfoStore.getInstance().authType = authtype;
                                    UserInfoStore.getInstance().authName = authname;
                                    UserInfoStore.getInstance().authPassword = authpassword;
                                    // Stores the union id exactly as sent, suffix included, or
                                    // null when neither branch above added one.
                                    UserInfoStore.getInstance().authUnionid = params.get("authunionid");
                                    // isFirstLogin must be a JSON boolean or the text
                                    // "true"/"false"; anything else throws and the login is
                                    // reported as failed.
                                    UserInfoStore.getInstance().loginFlag = jsonObject.getBoolean("isFirstLogin");
                                    // Saved only after every field above is assigned, so a partly
                                    // parsed reply is never persisted by this call.
                                    UserInfoStore.getInstance().save();

                                    String userid = UserInfoStore.getInstance().userId;
                                    // The lookup only decides whether removeBan is needed for the
                                    // newly logged-in id.
                                    BanInfo banInfo = BanManager.getInstance().getBanInfo(userid);
                                    // Every successful login resets banShown to false and
                                    // removes any stored ban for this user id.
                                    AppConfig.banShown = false;
                                    if (banInfo != null) {
                                        BanManager.getInstance().removeBan(UserInfoStore.getInstance().userId);
                                    }

                                    // 调用成功回调，传递登录成功的原因消息
                                    callback.onSuccess(jsonObject.getString("descinfo"));

                                } else if (status.equals("100027")) {
                                    // Fixed message asking the user to check permissions or
                                    // upgrade, used instead of the server's descinfo.
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // 调用失败回调，传递错误消息
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse failures report the literal "Exception", not the localized
                                // network_error used elsewhere.
                                callback.onFailed("Exception");
                            }
                        }

                        @Override
                        public void onFailed(String result) {
                            // 调用失败回调，传递接口请求失败的消息
                            callback.onFailed(result);
                        }

                        @Override
                        public void onProgress(String key, String msg) {
                            // Progress key "999" ends the login as a failure with its message;
                            // other keys are ignored.
                            if ("999".equals(key))
                                callback.onFailed(msg);
                        }
                    });
                } catch (Exception e) {
                    // 捕获异常并调用失败回调
                    callback.onFailed("Exception");
                }
            }
        }).start();
    }


}
