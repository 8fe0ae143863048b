/*
 * Sends numbered commands to a chat endpoint with RxHttp and reports each outcome through a
 * ResultCallback on the Android main thread. Every request carries the command twice: as a query
 * parameter and, encoded, as the "cmd" body field, next to "param", which is jsonData parsed into
 * a map. The four senders differ mainly in how they read the reply and in which dialogs, toasts or
 * side effects they trigger. A transport error makes a method call itself again with the counter
 * raised by one until MAX_RETRY_COUNT, then report onProgress("999"). Without a network connection
 * no request is made.
 */
package com.mg.lwxz.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.mg.app.manager.BanManager;
import com.mg.app.manager.ChargeManager;
import com.mg.lwxz.manager.bean.BanInfo;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.IllegalBean;
import com.mg.lwxz.requests.bean.NetBean;
import com.mg.lwxz.requests.bean.UrlInfoBean;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and hold no state between calls except the shared retry limit. Some
 * branches cast the passed Context to Activity, so callers there must pass an Activity.
 */
public class ChatApi {

    // a failed request is sent again until the retry counter reaches this value
    private static int MAX_RETRY_COUNT = 5;

    /**
     * The return value of subscribe is dropped, which is why the CheckResult lint warning is
     * suppressed; the request cannot be cancelled by the caller. maxRetryCount is the number of
     * retries already spent, not a limit.
     */
    @SuppressLint("CheckResult")
    public static void sendChatRequest(Context context, String command, String jsonData, int maxRetryCount, ResultCallback callback) {
        if (Utils.isHasNet(context)){
                // jsonData is parsed into a HashMap before it is added, so the server receives
                // "param" as a nested JSON object rather than as an escaped string; jsonData must
                // therefore be a JSON object.
                RxHttp.postJson("/chat/api.php?c=" + command + "&v=3.0&a=lwxz&t=" + DateUtils.currentTime())
                        .add("cmd", ApiConfig.encodeCmd(command))
                        .add("param", GsonUtils.jsonToBean(jsonData, HashMap.class))
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            try {
                                // For command "1106" the raw body goes to onSuccess without any
                                // status check, even if it is not JSON.
                                if (command.equals("1106")) {
                                    callback.onSuccess(response);
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    // Only status "0" counts as success; every other status,
                                    // "100015" included, ends in onFailed with the server's
                                    // descinfo text.
                                    if (status.equals("0")) {
                                        callback.onSuccess(response);
                                    } else if (status.equals("100015")) {
                                        String descinfo = jsonObject.getString("descinfo");
                                        callback.onFailed(descinfo);
                                    } else {
                                        String descinfo = jsonObject.getString("descinfo");
                                        callback.onFailed(descinfo);
                                    }
                                }
                            } catch (JSONException e) {
                                // Reached when the body is not JSON or lacks "status" or
                                // "descinfo"; the caller gets a fixed message instead.
                                callback.onFailed("数据获取失败");
                                e.printStackTrace();
                            }
                        }, e -> {
                            // Example starting from sendChat: attempts run with counters 0 to 5,
                            // so there are six attempts in total; when the attempt with counter 5
                            // fails, 5 < 5 is false and onProgress("999") is sent.
                            if (maxRetryCount < MAX_RETRY_COUNT){
                                sendChatRequest(context, command, jsonData, maxRetryCount + 1, callback);
                            } else {
                                callback.onProgress("999","数据获取失败");
                            }

                        });
        } else {
            // Only onProgress is called here, so a callback that waits for onFailed hears nothing
            // when offline.
            callback.onProgress("500","没有网络,请联网");
        }
    }


    /**
     * Starts the retry counter at 0, which allows the full five retries.
     */
    public static void sendChat(Context context, String command, String jsonData, ResultCallback callback) {
        sendChatRequest(context, command, jsonData, 0, callback);
    }

    /**
     * Same request as sendChatRequest, but non-zero statuses are turned into dialogs, toasts or
     * activity starts before or instead of reporting to the callback.
     */
    @SuppressLint("CheckResult")
    public static void sendChatAndHandleStatus(Context context, String command, String jsonData, int maxRetryCount, ResultCallback callback) {
        if (Utils.isHasNet(context)) {
            RxHttp.postJson("/chat/api.php?c=" + command + "&v=3.0&a=lwxz&t=" + DateUtils.currentTimestamp())
                    .add("cmd", ApiConfig.encodeCmd(command))
                    .add("param", GsonUtils.jsonToBean(jsonData, HashMap.class))
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {
                                callback.onSuccess(response);
                            } else {
                                // these commands get no dialogs for the status codes below
                                boolean b = false;
                                // b marks commands for which the dialogs below are held back; it
                                // does not change which callback is invoked.
                                if (command.equals("1076") || command.equals("1101") || command.equals("1102") ||
                                        command.equals("1024") || command.equals("1025") || command.equals("1026") ||
                                        command.equals("1027") || command.equals("1083") || command.equals("1084")) {
                                    b = true;
                                }

                                // For this status the callback is never invoked; the user sees
                                // either a toast (listed commands) or the upgrade tip.
                                if (status.equals("100027")) {
                                    if (b) {
                                        ToastUtils.show(context, "请检查权限或升级版本");
                                        return;
                                    } else {
                                        Utils.showUpTip(context);
                                        return;
                                    }
                                }
                                // Shown for every command, listed or not, and the caller receives
                                // the status code itself rather than descinfo.
                                if (status.equals("100046")) {
                                    ToastUtils.show(context, "认证信息出错，请升级版本");
                                    callback.onFailed("100046");
                                    return;
                                }
                                // For this status the callback is never invoked; only a login
                                // dialog appears, and only for unlisted commands.
                                if (status.equals("100047")) {
                                    if (!b) {
                                        Utils.showTip(context, "长时间未登录，请重新登录", "取消", "登录", new ItemClickListener() {
                                            @Override
                                            public void onItemsClick(int position) {
                                            }
                                        });
                                    }
                                    return;
                                }
                                // The callback receives the code only for unlisted commands; for
                                // listed commands the method returns with no callback at all.
                                if (status.equals("100048")) {
                                    if (!b) {
                                        callback.onFailed("100048");
                                        Utils.showTip(context, "试听额度已用尽，请登录", "取消", "登录", new ItemClickListener() {
                                            @Override
                                            public void onItemsClick(int position) {
                                            }
                                        });
                                    }
                                    return;
                                }
                                // i records which membership the user lacks: 1 for a non-VIP user,
                                // 3 for a VIP user who needs the higher tier; the title and button
                                // text follow the same choice.
                                if (status.equals("100049")) {
                                    int i = 0;
                                    String sTitle = "";
                                    String sButton = "去开通";
                                    if (!ChargeManager.getInstance(BaseApplication.getInstance()).isVip()) {
                                        sTitle = "字符包已用尽,如要试听请开通VIP";
                                        i = 1;
                                    } else {
                                        sTitle = "字符包已用尽,如要试听请升级到SVIP";
                                        sButton = "去升级";
                                        i = 3;
                                    }
                                    callback.onFailed("100049");
                                    // onFailed("100049") has already been sent; the dialog appears
                                    // only for an unlisted command and a VIP user, whose confirm
                                    // opens ChargeActivity with extra "index" = 1.
                                    if (!b && i != 1) {
                                        int finalI = i;
                                        Utils.showTip(context, sTitle, "取消", sButton, new ItemClickListener() {
                                            @Override
                                            public void onItemsClick(int position) {
                                                if (position == 1) {
                                                    Intent intent = new Intent();
                                                    if (finalI == 1) {
                                                        intent.setClass((Activity) context, ChargeActivity.class);
                                                        context.startActivity(intent);
                                                    } else if (finalI == 3) {
                                                        intent.setClass((Activity) context, ChargeActivity.class);
                                                        intent.putExtra("index", 1);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else if ("100050".equals(status) || "100053".equals(status)) {
                                    // Unlike the earlier statuses, this dialog is shown whether or
                                    // not the command is listed.
                                    String msg = "100050".equals(status) ? "会员时间已到期，请开通会员" : "本月试听额度已用尽，请开通超级会员";
                                    Utils.showTip(context, msg, "取消", "去开通", new ItemClickListener() {
                                        @Override
                                        public void onItemsClick(int position) {
                                            if (position == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(context, ChargeActivity.class);
                                                // Starting an activity from an Application context
                                                // needs FLAG_ACTIVITY_NEW_TASK; an Activity context
                                                // needs no flag.
                                                if (context instanceof Application) {
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                intent.putExtra("index", 1);
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                    callback.onFailed(status);
                                } else if ("100051".equals(status) || "100052".equals(status)){
                                    callback.onFailed(status);
                                }else if ("100054".equals(status) || "100055".equals(status)){
                                    callback.onFailed(status);
                                }
                                else {
                                    // Any other status falls back to the server's descinfo text.
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            }
                        } catch (JSONException e) {
                            callback.onFailed("数据获取失败");
                            e.printStackTrace();
                        }
                    }, e -> {
                        // Same retry rule as sendChatRequest: six attempts at most when started
                        // from 0.
                        if (maxRetryCount < MAX_RETRY_COUNT) {
                            sendChatAndHandleStatus(context, command, jsonData, maxRetryCount + 1, callback);
                        } else {
                            callback.onProgress("999", "数据获取失败");
                        }
                    });
        } else {
            // Offline, this method reports twice: first onProgress("500"), then onFailed with the
            // same text.
            callback.onProgress("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
    }




    /**
     * Sends an authenticated request and interprets a code/message/data reply: it checks login,
     * blocks a payload that was rejected last time, reports illegal texts, records bans and
     * deducts coins after chargeable successes.
     */
    @SuppressLint("CheckResult")
    public static void sendCheckedChat(Context context, String command, String jsonData, int maxRetryCount, ResultCallback callback) {
        if (Utils.isHasNet(context)) {
            // Every command except "1018" needs a logged-in user; otherwise the caller gets
            // onFailed("") and the login screen opens, which requires context to be an Activity.
            if (!command.equals("1018") && !UserInfoStore.getInstance().isLoggedIn()) {
                callback.onFailed("");
                Utils.goLogin((Activity) context);
                return;
            }

        // the same text was rejected last time
        if (BanManager.getInstance().hasToken()){
            // The check is exact string equality on the whole jsonData, so the same content with a
            // different key order or spacing is not blocked.
            if (jsonData.equals(BanManager.getInstance().getToken())){
                com.hjq.toast.Toaster.show("请调整文案后重试");
                callback.onFailed("");
                return;
            }
        }
            // Unlike the other senders, this one adds auth through withAuth and encodes the
            // command with encodeCheckedCmd.
            RxHttp.postJson("/chat/api/c=" + command + "&v=3.0&a=lwxz&t=" + DateUtils.currentTimestamp())
                    .withAuth()
                    .add("cmd", ApiConfig.encodeCheckedCmd(command))
                    .add("param", GsonUtils.jsonToBean(jsonData, HashMap.class))
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {

                            // For "1018" only the data field of the reply is passed on, and none
                            // of the ban or coin handling below runs.
                            if ("1018".equals(command)){
                                callback.onSuccess(GsonUtils.jsonToBean(response, NetBean.class).getData());
                                return;
                            }

                            // For "1109", missing data is reported through onProgress("400") with
                            // the server message; otherwise only the results list is passed on.
                            if ("1109".equals(command)){
                                if (GsonUtils.jsonToBean(response, UrlInfoBean.class).getData() == null){
                                    callback.onProgress("400",GsonUtils.jsonToBean(response, UrlInfoBean.class).getMessage());
                                }
                                else
                                    callback.onSuccess(GsonUtils.jsonToBean(response, UrlInfoBean.class).getData().getResults());
                                return;
                            }

                            ChatInfo chatInfo = GsonUtils.jsonToBean(response, ChatInfo.class);
                            // Illegal texts arrive in one of two forms: as JSON inside the message
                            // string, or as a list in data. Either way the payload is stored so
                            // that an identical resend is blocked, and processing continues, so
                            // onSuccess or onFailed can still follow the partial result.
                            if (chatInfo.message != null && chatInfo.message.contains("illegalTexts")) {
                                BanManager.getInstance().setToken(jsonData);
                                callback.onPartialResult("200",GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class).getIllegalTexts());
                            } else if (chatInfo.data != null && chatInfo.data.getIllegalTexts() != null && !chatInfo.data.getIllegalTexts().isEmpty()) {
                                BanManager.getInstance().setToken(jsonData);
                                callback.onPartialResult("200",chatInfo.data.getIllegalTexts());
                            } else {
                                // A reply without illegal texts clears the stored payload, which
                                // lifts the local block for the next send.
                                BanManager.getInstance().setToken("");
                            }

                            // Code 406 records a ban attempt for the current user and requires an
                            // Activity context.
                            if (chatInfo.code == 406) {
                                callback.onFailed("");
                                BanManager.getInstance().recordBanAttempt((Activity) context, UserInfoStore.getInstance().userId);
                            } else if ("用户id不存在".equals(chatInfo.message)) {
                                Utils.showTip(context, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int which) {
                                        if (which == 1) {
                                            Utils.goLogin((Activity) context);
                                        }
                                    }
                                });
                                callback.onFailed("您尚未登录，请先登录!");
                            } else {
                                // If a ban notice was shown earlier, a normal reply clears the
                                // flag and the stored ban, then posts a "refresh" event with
                                // "userinfo" so that views showing the user reload.
                                if(AppConfig.banShown){
                                    BanInfo banInfo = BanManager.getInstance().getBanInfo(UserInfoStore.getInstance().userId);
                                    AppConfig.banShown = false;
                                    if (banInfo != null) {
                                        BanManager.getInstance().removeBan(UserInfoStore.getInstance().userId);
                                        RxBus.get().post("refresh", new PlayTaskState("userinfo"));
                                    }
                                }

                                // Coins are deducted only for code 200 whose message has no
                                // illegal texts; illegal texts found only in data do not prevent
                                // the deduction.
                                if (chatInfo.code == 200 && (chatInfo.message == null || !chatInfo.message.contains("illegalTexts"))) {
                                    int a = -1;
                                    switch (command) {
                                        case "1005":
                                            a = 2;
                                            break;
                                        case "1007":
                                            a = 0;
                                            break;
                                        case "1008":
                                            a = 1;
                                            break;
                                        case "1009":
                                            a = 3;
                                            break;
                                        default:
                                            a = -1;
                                            break;
                                    }

                                    // The command is mapped to a slot first, and the slot to a
                                    // coin count: "1007" costs 2, "1008" costs 3, "1005" and
                                    // "1009" cost 1; any other command costs nothing.
                                    switch (a) {
                                        case 0:
                                            new UserInfoApi(context).consumeCoins(2);
                                            break;
                                        case 1:
                                            new UserInfoApi(context).consumeCoins(3);
                                            break;
                                        case 2:
                                        case 3:
                                            new UserInfoApi(context).consumeCoins(1);
                                            break;
                                    }
                                }

                                // Reached for every code other than 406 and the unknown-user
                                // message, so the caller must check the code itself.
                                callback.onSuccess(response);
                            }
                        } catch (Exception e) {
                            // The catch covers all exceptions, including null fields in the parsed
                            // beans, and reports an empty message.
                            callback.onFailed("");
                            e.printStackTrace();
                        }
                    }, e -> {
                        if (maxRetryCount < MAX_RETRY_COUNT) {
                            sendCheckedChat(context, command, jsonData, maxRetryCount + 1, callback);
                        } else {
                            callback.onProgress("999", "数据获取失败");
                        }
                    });
        } else {
            // As in sendChatRequest, only onProgress is called when offline.
            callback.onProgress("500", "没有网络,请联网");
        }
    }



    /**
     * Reads the reply's "code" field instead of "status" and adds no dialogs, only a plain split
     * into success and failure.
     */
    @SuppressLint("CheckResult")
    public static void sendSimpleChat(Context context, String command, String jsonData, int maxRetryCount, ResultCallback callback) {
        if (Utils.isHasNet(context)) {
            RxHttp.postJson("/chat/api.php?c=" + command + "&v=3.0&a=lwxz&t=" + DateUtils.currentTimestamp())
                    .add("cmd", ApiConfig.encodeCmd(command))
                    .add("param", GsonUtils.jsonToBean(jsonData, HashMap.class))
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {

                            JSONObject obj = new JSONObject(response);
                            // getString converts a numeric code to text, so both 200 and "200"
                            // match below.
                            String code = obj.getString("code");
                            if (code.equals("200")) {
                                callback.onSuccess(response);
                            } else {
                                // The whole body is passed as the failure message, so the caller
                                // must parse it for details.
                                callback.onFailed(response);
                            }
                        } catch (JSONException e) {
                            callback.onFailed("");
                            e.printStackTrace();
                        }
                    }, e -> {
                        if (maxRetryCount < MAX_RETRY_COUNT) {
                            sendSimpleChat(context, command, jsonData, maxRetryCount + 1, callback);
                        } else {
                            callback.onProgress("999", "数据获取失败");
                        }
                    });
        } else {
            // Offline, the caller is told twice: first through onProgress, then through onFailed.
            callback.onProgress("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
    }



}
