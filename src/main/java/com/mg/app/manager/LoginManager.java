/*
 * Runs SMS and third-party account logins through UserAuth by posting each request to a Handler.
 * On success it bumps a per-method login counter in SPUtils, posts a "login" refresh on RxBus and
 * asks VipManager to reload VIP state. Both entry points store their callback in one shared field.
 * A second request started before the first finishes therefore replaces the callback, and both
 * results go to the newer one.
 */
package com.mg.app.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.UserAuth;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.personal.PersonalStore;
import com.mg.lwxz.utils.SPUtils;

public class LoginManager {
    private static LoginManager instance;
    private Context context;
    private LoginCallback callback;

    /**
     * Keeps only the application context, so the singleton does not hold an Activity. The first
     * caller's context is the one used for the rest of the process.
     */
    private LoginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    public interface LoginCallback {
        void onFailed(String msg);

        void onSuccess();
    }

    public void sendSmsCode(String phoneNum, LoginCallback cb) {
        callback = cb;
        Message message = new Message();
        message.what = 0;
        message.obj = phoneNum;
        smsHandler.sendMessage(message);
    }

    public void login(ParamsInfos paramsInfos, LoginCallback cb) {
        callback = cb;
        Message message = new Message();
        message.what = 0;
        message.obj = paramsInfos;
        loginHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String phone = (String) msg.obj;
            UserAuth userAuth = new UserAuth(context);
            userAuth.loginWithAuth(new UserAuth.LoginCallback() {
                @Override
                public void onSuccess(String destUid) {
                    // Success is reported before the counter update, the refresh event and the VIP
                    // check, which is the reverse of loginHandler's order.
                    callback.onSuccess();
                    // Counts SMS logins: a stored 2 becomes 3, and a missing key starts from 0 and
                    // becomes 1.
                    int phoneLoginTimes = (int) SPUtils.get(PersonalStore.userinfoPhoneKey, 0);
                    SPUtils.put(PersonalStore.userinfoPhoneKey, ++phoneLoginTimes);
                    RxBus.get().post("refresh", new PlayTaskState("login"));
                    VipManager.getInstance(context).checkConsume("", null);
                }

                @Override
                public void onFailed(String errMsg) {
                    callback.onFailed(errMsg);
                }
            }, "SMS", phone, phone + "lwxz", phone, "", "", phone, "", "", "", phone);
        }
    };
    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a ParamsInfos. Its fields map directly onto loginWithAuth's
            // arguments, and the unused slots are passed as empty strings.
            ParamsInfos paramsInfos = (ParamsInfos) msg.obj;
            UserAuth userAuth = new UserAuth(context);
            userAuth.loginWithAuth(new UserAuth.LoginCallback() {
                @Override
                public void onSuccess(String destUid) {
                    RxBus.get().post("refresh", new PlayTaskState("login"));
                    int thirdTimes = (int) SPUtils.get(PersonalStore.userinfoThirdKey, 0);
                    SPUtils.put(PersonalStore.userinfoThirdKey, ++thirdTimes);
                    VipManager.getInstance(context).checkConsume("", null);
                    callback.onSuccess();
                }

                @Override
                public void onFailed(String errMsg) {
                    callback.onFailed(errMsg);
                }
            }, paramsInfos.authtype, paramsInfos.authname, paramsInfos.authpassword, paramsInfos.name, paramsInfos.sex, "", "", "", "", paramsInfos.photo, paramsInfos.authunionid);
        }
    };
}
