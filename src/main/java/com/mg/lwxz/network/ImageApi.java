package com.mg.lwxz.network;

import android.content.Context;

import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.utils.GsonUtils;

import java.util.HashMap;

/**
 * 用途:AI绘画
 * <p>
 * Both requests go through the checked endpoint, so the user must be logged in. Every answer
 * other than a ban (406) reaches onSuccess as the whole code envelope, which the caller reads.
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
        ChatApi.sendCheckedChat(context, "1134", GsonUtils.beanToJson(args), 0, callback);
    }

    /**
     * data.results of the answer is the number of free drawings left.
     */
    public void getFreeTimes(ResultCallback callback) {
        ChatApi.sendCheckedChat(context, "1135", "", 0, callback);
    }
}
