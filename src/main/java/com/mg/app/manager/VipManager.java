/*
 * Keeps the user's coin balance and VIP state in step with the server. consumeCoins spends coins
 * and updates UserInfoStore. checkConsume fetches consume info, stores the VIP end time and status
 * in CommonSetting, and broadcasts "refresh" events on RxBus so screens reload. After a payment,
 * checkConsume queries again until the server's VIP end time changes, bounded by a retry counter
 * kept in CommonSetting. refreshVipStatus adapts a RefreshCallback onto checkConsume.
 */
package com.mg.app.manager;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ConsumeCoinsApi;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.requests.bean.ConsumeInfo;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

public class VipManager implements Destroyable {
    private static VipManager instance;
    private static Context appContext;

    /**
     * The application context is stored in a static field, so it is shared by the single instance
     * and outlives any caller.
     */
    private VipManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized VipManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipManager(context);
        }
        return instance;
    }

    public interface CoinCallback {
        void onSuccess2();

        void onFailed2();
    }

    /**
     * Does nothing, and never calls back, when no user is logged in.
     */
    public void consumeCoins(final CoinCallback callback, String uid, String businesstype, String servicetype) {
        if (!UserInfoStore.getInstance().isLoggedIn())
            return;
        ConsumeCoinsApi consumeCoinsApi = new ConsumeCoinsApi(appContext);
        consumeCoinsApi.consumeCoins(new ConsumeCoinsApi.ConsumeCallback() {
            @Override
            public void onSuccess(String userCoins) {
                if (callback != null)
                    callback.onSuccess2();
                // userCoins must be an integer string. The callback has already fired by the time
                // the balance is stored and the refresh events go out.
                UserInfoStore.getInstance().netCoins = Integer.parseInt(userCoins);
                RxBus.get().post("refresh", new PlayTaskState("coin"));
                RxBus.get().post("refresh", new PlayTaskState("userinfo"));
                if (UserInfoStore.getInstance().netCoins > 0) {
                    showToast("剩余试用次数" + UserInfoStore.getInstance().netCoins);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                RxBus.get().post("refresh", new PlayTaskState("coin"));
                RxBus.get().post("refresh", new PlayTaskState("userinfo"));
                if (callback != null)
                    callback.onFailed2();
            }
        }, uid, businesstype, servicetype);
    }

    public interface VipStatusCallback {
        void onSuccess();
        void onFailed3(int statusCode, String errMsg);
    }

    /**
     * A logged-out user is given VIP status "-1" with no callback, and a missing network also
     * returns without calling back. Only the retry-limit and fetch-failure paths report onFailed3,
     * always with status -1.
     */
    public void checkConsume(final String type, final VipStatusCallback callback) {
        if (!UserInfoStore.getInstance().isLoggedIn()) {
            CommonSetting.instance().setVipEndTime("");
            CommonSetting.instance().setVipStatus("-1");
            RxBus.get().post("refresh", new PlayTaskState("vip"));
            RxBus.get().post("refresh", new PlayTaskState("userinfo"));
            return;
        }
        if (!Utils.isHasNet(appContext))
            return;
        // Retry bound: each payVip poll with an unchanged end time adds 1. Starting from 0, the
        // 21st unchanged response leaves the counter at 21, so the next call resets it to 0 and
        // fails.
        if (CommonSetting.instance().getConsumeNums() > 20) {
            CommonSetting.instance().setConsumeNums(0);
            if (callback != null)
                callback.onFailed3(-1, "vip status not updated");
            return;
        }
        UserInfoApi api = new UserInfoApi(appContext);
        api.fetchConsumeInfo(new UserInfoApi.ConsumeInfoCallback() {
            @Override
            public void onLoaded(ConsumeInfo consumeInfo) {
                PointManager.getInstance().setCoinsFromString(consumeInfo.coins);
                // Any other type, including the empty string, applies the result at once.
                if (type.equals("payVip")) {
                    // after a payment, query again until the server reports a new VIP end time
                    if (CommonSetting.instance().getVipEndTime().equals(consumeInfo.vipendtime)) {
                        int nums = CommonSetting.instance().getConsumeNums();
                        nums++;
                        CommonSetting.instance().setConsumeNums(nums);
                        checkConsume("payVip", callback);
                    } else {
                        applyVipState(callback, consumeInfo.vipendtime, consumeInfo.vipStatus);
                    }
                } else {
                    applyVipState(callback, consumeInfo.vipendtime, consumeInfo.vipStatus);
                }
                // Runs after every load, including responses that started another payVip poll.
                TokenManager.getInstance().refreshToken(true);
            }

            @Override
            public void onFailed(String errMsg) {
                if (callback != null)
                    callback.onFailed3(-1, errMsg);
            }
        });
    }

    /**
     * UserInfoStore is saved first, then the new state is stored and the refreshes are posted, and
     * the callback runs last. Listeners therefore read the new status when notified.
     */
    private void applyVipState(VipStatusCallback callback, String vipendtime, String vipStatus) {
        UserInfoStore.getInstance().save();
        if (StringUtil.isEmpty(vipStatus)) {
            vipStatus = "-1";
        }
        CommonSetting.instance().setVipEndTime(vipendtime);
        CommonSetting.instance().setVipStatus(vipStatus);
        RxBus.get().post("refresh", new PlayTaskState("userinfo"));
        RxBus.get().post("refresh", new PlayTaskState("vip"));
        RxBus.get().post("refresh", new PlayTaskState("export"));
        // An active VIP (status "1") sets the stored charge_num count back to 0.
        if (vipStatus.equals("1")) {
            SPUtils.put("charge_num", 0);
        }
        if (callback != null)
            callback.onSuccess();
    }

    public interface RefreshCallback {
        void onSuccess();

        void onFailed(String errMsg);
    }

    public void refreshVipStatus(final RefreshCallback callback) {
        // A null RefreshCallback is passed through as null, so checkConsume reports nothing.
        checkConsume("", callback == null ? null : new VipStatusCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed3(int statusCode, String errMsg) {
                callback.onFailed(errMsg);
            }
        });
    }
}
