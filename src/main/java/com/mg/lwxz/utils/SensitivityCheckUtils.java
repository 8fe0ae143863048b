package com.mg.lwxz.utils;

import android.app.Activity;

import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.network.BaiduNlp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用途:敏感词检测（百度文本内容审核）
 * <p>
 * The checker gets, on the main thread: 0 when the text is compliant, 1 when it is not or is
 * doubtful (the list then holds the words that were hit), 2 when the check failed. The third
 * argument is the censor's answer as JSON ("" when there was none).
 */
public class SensitivityCheckUtils {
    /**
     * Words hit by the last check, emptied when a new check starts. The checker is handed this same list, so clearKeyWord also
     * empties what a screen kept from it.
     */
    private static final List<String> keyWord = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 清除上次检测出的敏感词
     */
    public static void clearKeyWord() {
        keyWord.clear();
    }

    public static void sensitivityCheck(final Activity activity, final String text, final TextChecker checker) {
        keyWord.clear();
        final BaiduNlp baiduNlp = new BaiduNlp(activity);
        baiduNlp.fetchAccessToken(new ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                if (StringUtil.isEmpty(accessToken)) {
                    callBack(activity, checker, 2, "");
                    return;
                }
                // fetchAccessToken calls back on its own thread, where the synchronous check may run.
                baiduNlp.checkText(accessToken, text, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        parseResult(activity, checker, result);
                    }

                    @Override
                    public void onFailed(String msg) {
                        callBack(activity, checker, 2, "");
                    }

                    @Override
                    public void onProgress(String key, String msg) {
                        ResultDispatcher.dispatchMessage(this, key, msg);
                    }

                    @Override
                    public void onPartialResult(String message, List<String> list) {
                        ResultDispatcher.dispatchResults(this, message, list);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                callBack(activity, checker, 2, "");
            }

            @Override
            public void onProgress(String key, String msg) {
                ResultDispatcher.dispatchMessage(this, key, msg);
            }

            @Override
            public void onPartialResult(String message, List<String> list) {
                ResultDispatcher.dispatchResults(this, message, list);
            }
        });
    }

    /**
     * conclusionType: 1 合规, 2 不合规, 3 疑似, 4 审核失败. The hit words are in data[].hits[].words[].
     */
    private static void parseResult(Activity activity, TextChecker checker, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int conclusionType = jsonObject.optInt("conclusionType", 4);
            if (conclusionType == 1) {
                callBack(activity, checker, 0, result);
            } else if (conclusionType == 2 || conclusionType == 3) {
                JSONArray data = jsonObject.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONArray hits = data.getJSONObject(i).optJSONArray("hits");
                    for (int j = 0; hits != null && j < hits.length(); j++) {
                        JSONArray hitWords = hits.getJSONObject(j).optJSONArray("words");
                        for (int k = 0; hitWords != null && k < hitWords.length(); k++) {
                            if (!keyWord.contains(hitWords.getString(k))) {
                                keyWord.add(hitWords.getString(k));
                            }
                        }
                    }
                }
                callBack(activity, checker, 1, result);
            } else {
                callBack(activity, checker, 2, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack(activity, checker, 2, result == null ? "" : result);
        }
    }

    private static void callBack(Activity activity, final TextChecker checker, final int code, final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checker.checkText(code, keyWord, result);
            }
        });
    }
}
