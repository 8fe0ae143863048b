/*
 * Reads and spends the user's usage allowances. fetchConsumeInfo requests command "1117" on a
 * background thread, copies the six limit and count values into CommonSetting, then reports
 * success or failure by status. consumeCoins always takes the local path of deductOrRefresh, which
 * deducts one coin through PointManager and posts a "refresh" event on RxBus. The server path of
 * deductOrRefresh sends command "1043" and, on status "0", asks VipManager to recheck the
 * consumption rights.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.PointManager;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.requests.bean.ConsumeInfo;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoApi {
    Context context;

    public UserInfoApi(Context context) {
        this.context = context;
    }

    public interface ConsumeInfoCallback {

        void onLoaded(ConsumeInfo consumeInfo);

        void onFailed(String msg);
    }

    /**
     * The local path does not read type, so the argument has no effect here.
     */
    public void consumeCoins(int type) {
        deductOrRefresh(type, false);
    }

    /**
     * Each call starts a new thread. The limits in CommonSetting are refreshed on every reply that
     * parses, whether or not it reports success.
     */
    public void fetchConsumeInfo(ConsumeInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1117", "", new com.mg.lwxz.callback.ResultCallback() {
                        @Override
                        public void onFailed(String s) {
                            callback.onFailed(s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            Gson gson = new Gson();
                            ConsumeInfo consumeInfo = gson.fromJson(s, ConsumeInfo.class);
                            // The six values are written before the status is checked, so they are
                            // overwritten even when the reply reports failure. Fields absent from
                            // the JSON receive Gson's defaults.
                            CommonSetting.instance().setAIWriteLimit(consumeInfo.aiWriteLimit);
                            CommonSetting.instance().setAIWriteNum(consumeInfo.aiWriteNum);
                            CommonSetting.instance().setSeniorLimit(consumeInfo.seniorLimit);
                            CommonSetting.instance().setSeniorNum(consumeInfo.seniorNum);
                            CommonSetting.instance().setOriginalLimit(consumeInfo.originalLimit);
                            CommonSetting.instance().setOriginalNum(consumeInfo.originalNum);
                            // A reply without a "status" field leaves status null, which fails
                            // this test and is reported as a failure with "descinfo".
                            if ("0".equals(consumeInfo.status)) {
                                // With a null callback the result is simply not reported;
                                // CommonSetting has still been updated above.
                                if (callback != null) {
                                    callback.onLoaded(consumeInfo);
                                }
                            } else {
                                if (callback != null) {
                                    if ("100027".equals(consumeInfo.status)) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(consumeInfo.descinfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onProgress(String taskID, String msg) {
                            // A "999" progress event is only dispatched here and is not turned
                            // into a failure.
                            ResultDispatcher.dispatchMessage(this, taskID, msg);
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

    /**
     * fetchFromCloud chooses between deducting on the server (true) and deducting locally, then
     * broadcasting a refresh (false).
     */
    public void deductOrRefresh(int type, boolean fetchFromCloud) {
        if (fetchFromCloud) {//在服务端扣除金币
            Map<String, Object> map = new HashMap<>();
            map.put("type", type);
            // The server path always spends one coin with consumption type 1 and sends type
            // alongside; for example, type 2 gives
            // {"type":2,"consumecoins":1,"descinfo":...,"consumetype":1}.
            map.put("consumecoins", 1);
            map.put("descinfo", "扣除金币");
            map.put("consumetype", 1);
            ChatApi.sendChat(context, "1043", GsonUtils.beanToJson(map), new ResultCallback() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            //扣除金币成功后再去检测会员权限的有效性
                            VipManager.getInstance(context).checkConsume("",null);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, since this path has no callback through
                        // which to report them.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(String taskID, String msg) {
                    ResultDispatcher.dispatchMessage(this, taskID, msg);
                }

                // A failed server deduction is ignored and changes no local state.
                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onPartialResult(String taskID, List searchResultPages) {
                    ResultDispatcher.dispatchResults(this, taskID, searchResultPages);
                }
            });
        } else {
            //本地处理并通知刷新用户信息
            PointManager.getInstance().deductOneCoin();
            // Posted under the "refresh" tag with a PlayTaskState of "userinfo", so subscribers
            // reload the user info after the local deduction.
            RxBus.get().post("refresh", new PlayTaskState("userinfo"));
        }
    }
}
