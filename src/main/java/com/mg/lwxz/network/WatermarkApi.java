package com.mg.lwxz.network;

import android.content.Context;

import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.utils.GsonUtils;

import java.util.HashMap;

/**
 * 用途:链接解析
 * <p>
 * Both requests send the shared link as content to the checked endpoint, so the user must be
 * logged in.
 */
public class WatermarkApi {
    Context context;

    public WatermarkApi(Context context) {
        this.context = context;
    }

    /**
     * The whole answer reaches onSuccess; its data.url is the video without watermark.
     */
    public void parseVideo(String url, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", url);
        ChatApi.sendCheckedChat(context, "1110", GsonUtils.beanToJson(params), 0, callback);
    }

    /**
     * Command 1109 hands only data.results to onSuccess: the parsed link as JSON (type, playAddr,
     * ...). An answer without data comes through onProgress("400", message).
     */
    public void removeWatermark(String url, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", url);
        ChatApi.sendCheckedChat(context, "1109", GsonUtils.beanToJson(params), 0, callback);
    }
}
