package com.mg.lwxz.network;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.callback.ResultCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

import java.util.HashMap;

/**
 * 用途:AI绘画
 * <p>
 * Both requests go to the checked endpoint with the user's auth. Every answer reaches onSuccess as
 * the whole code envelope, which the caller reads (code 200, 406 or a message); its data.results
 * is a single string, so it is not parsed as a ChatInfo here. A transport error reaches onFailed.
 */
public class ImageApi {
    Context context;

    public ImageApi(Context context) {
        this.context = context;
    }

    /**
     * args holds prompt, styles and resolution; data.results of the answer is the image URL.
     */
    public void generateAiImage(HashMap<String, Object> args, ResultCallback callback) {
        request("1134", args, callback);
    }

    /**
     * data.results of the answer is the number of free drawings left.
     */
    public void getFreeTimes(ResultCallback callback) {
        request("1135", new HashMap<String, Object>(), callback);
    }

    @SuppressLint("CheckResult")
    private void request(String command, HashMap<String, Object> param, ResultCallback callback) {
        RxHttp.postJson("/chat/api/c=" + command + "&v=3.0&a=lwxz&t=" + DateUtils.currentTimestamp())
                .withAuth()
                .add("cmd", ApiConfig.encodeCheckedCmd(command))
                .add("param", param)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    callback.onSuccess(response);
                }, e -> {
                    callback.onFailed("数据获取失败");
                });
    }
}
