/*
 * Keeps the app's remote configuration as one JSONObject, which typed getters read with fixed
 * defaults. A single lazily built instance holds that object. fetchRemoteConfig sends the config
 * command through ChatApi and, when the reply parses, replaces the whole object, so every getter
 * switches to server values at once. Any key the reply lacks falls back to its getter's default.
 * The callback's finish is called on success, on failure and on progress alike, so a caller can
 * wait for it whatever the outcome.
 */
package com.mg.app.manager;

import android.content.Context;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.network.ChatApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途:远程配置
 * <p>
 * fetchRemoteConfig asks the backend once (command CMD_REMOTE_CONFIG, status envelope with the
 * values at top level, keys named as the getters without "get"/"is"). Until an answer has come,
 * and for any key the answer lacks, the getters give their defaults.
 */
public class RemoteConfigManager {
    //远程配置的命令号
    public static final String CMD_REMOTE_CONFIG = "1024";

    /**
     * The field is volatile so that the double-checked locking in getInstance does not hand
     * another thread a half-built instance.
     */
    private static volatile RemoteConfigManager instance;
    private final Context context;
    /**
     * Starts empty, so every getter gives its default before a fetch. Each successful fetch
     * replaces it rather than merging into it.
     */
    private JSONObject config = new JSONObject();

    public interface FinishCallback {
        /**
         * 拉取结束（成功或失败都会回调）
         */
        void finish();
    }

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    public static RemoteConfigManager getInstance() {
        // Uses the application singleton as the context, so callers that have no Context can still
        // get the manager.
        return getInstance(BaseApplication.getInstance());
    }

    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    // Keeps the application context instead of the caller's, so an Activity passed
                    // in is not held for the lifetime of the process.
                    instance = new RemoteConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void fetchRemoteConfig(final FinishCallback callback) {
        ChatApi.sendChat(context, CMD_REMOTE_CONFIG, "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not valid JSON leaves the previous config in place, and
                    // finish still follows.
                    config = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.finish();
            }

            @Override
            public void onFailed(String msg) {
                callback.finish();
            }

            @Override
            public void onProgress(String key, String msg) {
                // "500" (no network) and "999" (retries used up): the defaults stay.
                callback.finish();
            }

            @Override
            public void onPartialResult(String message, List<String> list) {
                // Partial results go to ResultDispatcher instead of to the callback, so finish is
                // not called from here.
                ResultDispatcher.dispatchResults(this, message, list);
            }
        });
    }

    //广告默认归因渠道
    public String getAdDefault() {
        return config.optString("adDefault", "");
    }

    //违规多少次后封禁
    public int getBanNum() {
        // optInt also accepts a numeric string such as "5". A value that is neither a number nor a
        // numeric string gives the default.
        return config.optInt("banNum", 3);
    }

    //充值配置版本
    public int getChargeVersion() {
        return config.optInt("chargeVersion", 0);
    }

    //优惠券有效时长（秒）
    public int getCoupouTime() {
        // The default is 86400 seconds: 24 × 60 × 60, one day.
        return config.optInt("coupouTime", 24 * 60 * 60);
    }

    //分享小程序的原始id
    public String getCreateSmallId() {
        return config.optString("createSmallId", "");
    }

    //显示联系客服入口的渠道列表
    public List<String> getCustomerServiceList() {
        List<String> list = new ArrayList<>();
        JSONArray array = config.optJSONArray("customerServiceList");
        // A missing key, or a value that is not an array, gives an empty list. Each element is
        // taken as a string through optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    //文案提取的音视频最长时长（毫秒）
    public long getExtractCopyFileTime() {
        // The default is 600000 ms: 10 × 60 × 1000, ten minutes.
        return config.optLong("extractCopyFileTime", 10 * 60 * 1000);
    }

    //每日文案提取次数
    public int getExtractCopyNum() {
        return config.optInt("extractCopyNum", 10);
    }

    //文案提取的文件大小上限（字节）
    public long getMaxUploadSize() {
        // The default is 52428800 bytes: 50 × 1024 × 1024, 50 MiB.
        return config.optLong("maxUploadSize", 50 * 1024 * 1024);
    }

    //最新版本号，"0"表示无更新
    public String getNewVersionCode() {
        return config.optString("newVersionCode", "0");
    }

    public String getNewVersionDesc() {
        return config.optString("newVersionDesc", "");
    }

    public String getNewVersionUrl() {
        return config.optString("newVersionUrl", "");
    }

    //低于此版本的客户端不能再用，"0"表示不限
    public String getNextReleaseVersion() {
        return config.optString("nextReleaseVersion", "0");
    }

    //电脑版地址（不带协议头）
    public String getPcLink() {
        return config.optString("pcLink", "www.app.example/lwxz");
    }

    //推广奖励，"x;佣金比例"
    public String getProxyReward() {
        // The default keeps two fields separated by ';', the same form the comment above gives for
        // a server value.
        return config.optString("proxyReward", "0;0");
    }

    //文案提取记录保存的条数
    public int getRecognizerNumbers() {
        return config.optInt("recognizerNumbers", 10);
    }

    //看激励视频奖励的金币数
    public int getRewardCoins() {
        return config.optInt("rewardCoins", 1);
    }

    //非会员拍照免费次数
    public int getTakePictureFreeTime() {
        return config.optInt("takePictureFreeTime", 3);
    }

    //文本样例版本
    public int getTextSampleVersion() {
        return config.optInt("textSampleVersion", 0);
    }

    //工具页数据版本
    public int getToolsPageVersion() {
        return config.optInt("toolsPageVersion", 0);
    }

    //每日去水印次数
    public int getWaterMarkNum() {
        return config.optInt("waterMarkNum", 10);
    }

    //获取小程序链接用的appid
    public String getWxGetUrlAppId() {
        return config.optString("wxGetUrlAppId", "");
    }

    public String getWxGetUrlSecretId() {
        return config.optString("wxGetUrlSecretId", "");
    }

    //是否用在线客服（否则进微信客服页）
    public boolean isCustomerServiceEnabled() {
        // Off unless the server turns it on, whereas showWechatPay below defaults to on.
        return config.optBoolean("customerServiceEnabled", false);
    }

    //是否显示微信支付
    public boolean isShowWechatPay() {
        return config.optBoolean("showWechatPay", true);
    }
}
