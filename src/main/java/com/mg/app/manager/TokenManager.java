/*
 * Keeps an access token and its expiry, in seconds, in SPUtils preferences, and fetches a new
 * token through ChatApi with request code 1106. refreshToken skips the request when the stored
 * expiry is more than an hour away, unless the refresh is forced. The success callback stores the
 * new token and expiry. scheduleRefresh repeats the unforced check every 30 minutes.
 */
package com.mg.app.manager;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.utils.SPUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {
    private static volatile TokenManager instance;

    private TokenManager() {

    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public void refreshToken(boolean refresh) {
        if (!refresh) {
            // Expiry defaults to 0 when never stored, so the first unforced check always makes the
            // request. An expiry 7200 seconds from now is more than 3600 away and returns; one
            // 1800 seconds from now goes on to the request.
            Long expires_time = (Long) SPUtils.get("token_expires_time", 0l);
            Long nowTime = System.currentTimeMillis() / 1000;
            if (expires_time - nowTime > 3600) {
                String access_token = (String) SPUtils.get("access_token", "");
                return;
            }
        }

        ChatApi.sendChat(BaseApplication.getInstance(), "1106", "",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String access_token = jsonObject.getString("access_token");
                            // The response's expires_time is divided by 1000 so it is stored in
                            // seconds, matching the currentTimeMillis / 1000 comparison above.
                            Long expires_time = Long.valueOf(jsonObject.getLong("expires_time")) / 1000;
                            SPUtils.put("token_expires_time", expires_time);
                            SPUtils.put("access_token", access_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String reason) {
                    }

                    @Override
                    public void onProgress(String result, String uid) {
                        ResultDispatcher.dispatchMessage(this, result, uid);
                    }

                    @Override
                    public void onPartialResult(String uid, List list) {
                        ResultDispatcher.dispatchResults(this, uid, list);
                    }
                });
    }

    public void scheduleRefresh() {
        // Each call creates a new Timer whose task runs at once and then every 1,800,000 ms (30
        // minutes).
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                refreshToken(false);
            }
        }, 0, 30 * 60 * 1000);
    }
}
