/*
 * Keeps the app's settings, usage counts and membership fields in one private SharedPreferences
 * file, reached through a lazily created singleton. Each getter reads one key and falls back to a
 * default when the key is absent. Each setter writes the key back with apply(). The rewrite and
 * AI-writing quotas are stored as strings and turned into int when read, while counters and
 * versions are stored as ints, so each key must keep the one type its setter writes.
 */
package com.mg.lwxz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mg.lwxz.BaseApplication;

/**
 * 用途:本地持久化的用户设置、次数及会员状态
 * <p>
 * The quota counts and limits arrive from the server as strings and are kept as given; their
 * getters read them as int, with 0 for a missing or non-numeric value.
 */
public class CommonSetting {
    private static final String FILE_NAME = "common_setting";
    private static CommonSetting instance;
    private final SharedPreferences sp;

    private CommonSetting() {
        // The preferences come from the application object rather than from a caller's Context, so
        // the singleton holds no Activity.
        sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at first use get the same instance; later calls
     * just return it.
     */
    public static synchronized CommonSetting instance() {
        if (instance == null) {
            instance = new CommonSetting();
        }
        return instance;
    }

    private void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    //AI写作次数上限
    public int getAIWriteLimit() {
        // Stored as a string, so setAIWriteLimit("20") reads back as 20, and with nothing stored
        // the default "0" gives 0.
        return Utils.string2Int(sp.getString("AIWriteLimit", "0"));
    }

    public void setAIWriteLimit(String value) {
        putString("AIWriteLimit", value);
    }

    //AI写作已用次数
    public int getAIWriteNum() {
        return Utils.string2Int(sp.getString("AIWriteNum", "0"));
    }

    public void setAIWriteNum(String value) {
        putString("AIWriteNum", value);
    }

    //原创改写次数上限
    public int getOriginalLimit() {
        return Utils.string2Int(sp.getString("OriginalLimit", "0"));
    }

    public void setOriginalLimit(String value) {
        putString("OriginalLimit", value);
    }

    public int getOriginalNum() {
        return Utils.string2Int(sp.getString("OriginalNum", "0"));
    }

    public void setOriginalNum(String value) {
        putString("OriginalNum", value);
    }

    //高级改写次数上限
    public int getSeniorLimit() {
        return Utils.string2Int(sp.getString("SeniorLimit", "0"));
    }

    public void setSeniorLimit(String value) {
        putString("SeniorLimit", value);
    }

    public int getSeniorNum() {
        return Utils.string2Int(sp.getString("SeniorNum", "0"));
    }

    public void setSeniorNum(String value) {
        putString("SeniorNum", value);
    }

    //拍照已用免费次数
    public int getCameraFreeNums() {
        // Stored with putInt. Reading this key with getString, or reading a string key with
        // getInt, throws ClassCastException, so each key keeps one type.
        return sp.getInt("CameraFreeNums", 0);
    }

    public void setCameraFreeNums(int nums) {
        putInt("CameraFreeNums", nums);
    }

    //本地充值配置版本
    public int getChargeVersion() {
        return sp.getInt("ChargeVersion", 0);
    }

    public void setChargeVersion(int version) {
        putInt("ChargeVersion", version);
    }

    //支付后查询会员状态的次数
    public int getConsumeNums() {
        return sp.getInt("ConsumeNums", 0);
    }

    public void setConsumeNums(int nums) {
        putInt("ConsumeNums", nums);
    }

    //反馈图片上传后的地址
    public String getFeedBackUrl() {
        return sp.getString("FeedBackUrl", "");
    }

    public void setFeedBackUrl(String url) {
        putString("FeedBackUrl", url);
    }

    public void setBackgroundMusicName(String name) {
        putString("BackgroundMusicName", name);
    }

    public void setBackgroundMusicUrl(String url) {
        putString("BackgroundMusicUrl", url);
    }

    public void setVideoUrl(String url) {
        putString("VideoUrl", url);
    }

    //是否继续提示
    public boolean getISShowNextTip() {
        // Defaults to true, so the tip keeps showing until setISShowNextTip(false) has been
        // stored.
        return sp.getBoolean("ISShowNextTip", true);
    }

    public void setISShowNextTip(boolean show) {
        // Writes directly rather than through a helper, with the same apply() behaviour as the
        // helpers.
        sp.edit().putBoolean("ISShowNextTip", show).apply();
    }

    //次留：首次启动的日期，"0"表示尚未记录
    public String getIsRetainFirst() {
        return sp.getString("IsRetainFirst", "0");
    }

    public void setIsRetainFirst(String day) {
        putString("IsRetainFirst", day);
    }

    //日活：最近一次启动的日期
    public String getIsTodayFirst() {
        return sp.getString("IsTodayFirst", "");
    }

    public void setIsTodayFirst(String day) {
        putString("IsTodayFirst", day);
    }

    //字幕页打开次数
    public int getSubtitleNums() {
        return sp.getInt("SubtitleNums", 0);
    }

    public void setSubtitleNums(int nums) {
        putInt("SubtitleNums", nums);
    }

    //本地文本样例版本
    public int getTextSamplesVersion() {
        return sp.getInt("TextSamplesVersion", 0);
    }

    public void setTextSamplesVersion(int version) {
        putInt("TextSamplesVersion", version);
    }

    //会员到期时间
    public String getVipEndTime() {
        // Empty until a value is set, so callers get "" rather than null before the first
        // membership query.
        return sp.getString("VipEndTime", "");
    }

    public void setVipEndTime(String time) {
        putString("VipEndTime", time);
    }

    //会员状态，"1"为会员
    public String getVipStatus() {
        // Defaults to "", so before any server answer the status is not "1" and the user is not
        // treated as a member.
        return sp.getString("VipStatus", "");
    }

    public void setVipStatus(String status) {
        putString("VipStatus", status);
    }
}
