/*
 * Sends a piece of text to the original-text service over HTTP on a background thread and returns
 * the raw response body. The request is a fastjson object holding version 1, a token, type "txt"
 * and the content, posted as JSON with OkHttp. Whatever the server answers goes to onSuccess
 * unparsed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.callback.ResultCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OriginalTextApi {

    Context context;

    public OriginalTextApi(Context context) {
        this.context = context;
    }

    public void fetchOriginal(String text, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("v", 1);
                jsonObj.put("token", "YOUR_API_TOKEN");
                jsonObj.put("type", "txt");
                jsonObj.put("content", text);
                String json = jsonObj.toJSONString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                Request request = new Request.Builder()
                        .url(AppConfig.originalTextUrl + "/api/getOriginal")
                        .header("Content-Type", "application/json; charset=utf-8")
                        .post(body)
                        .build();
                try {
                    // A new OkHttpClient is built for each call, and execute() blocks this worker
                    // thread until the reply arrives. The HTTP status code is not checked, so any
                    // body the server returns goes to onSuccess.
                    okhttp3.Response response = new OkHttpClient().newCall(request).execute();
                    String result = response.body().string();
                    response.close();

                    callback.onSuccess(result);

                } catch (Exception e) {
                    // Any exception, from the network call or from reading the body, ends in
                    // onFailed with an empty message.
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
