package com.mg.app.manager;

import android.content.Context;

/**
 * 用途:刷新用户信息（金币、会员状态、各项次数）
 * <p>
 * Hands on to VipManager.checkConsume, which asks the server (1117) and stores the result.
 * onSuccess comes once the new state is stored; a logged-out user, no network or a failed query
 * gives no call.
 */
public class UserInfoManager {
    private static UserInfoManager instance;
    private final Context context;

    public interface Callback {
        void onSuccess();

        default void onFailure(int code, String msg) {
            CallbackHelper.onFailure(this, code, msg);
        }
    }

    private UserInfoManager(Context context) {
        this.context = context;
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param type 刷新场景，"payVip"为支付后等待会员到期时间更新
     */
    public void refreshUserInfo(String type, final Callback callback) {
        VipManager.getInstance(context).checkConsume(type, new VipManager.VipStatusCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed3(int statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }
}
