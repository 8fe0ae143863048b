package com.mg.lwxz.utils;

import android.app.Activity;
import android.util.Base64;

import com.google.gson.Gson;
import com.mg.lwxz.callback.ErrorListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.ExtractInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途:音视频转文字（录音文件识别，经后端）
 * <p>
 * Sends the audio to the backend command CMD_RECORD_TRANS: a link as {"SourceType":0, "Url"},
 * a local file as {"SourceType":1, "Data": Base64 of the file, "DataLen"}. The answer carries the
 * recognition as ExtractInfo (Response.Data.Result). The listener hears, on the main thread:
 * 2 with the text on success, 3 with the message when the request fails, 4 when nothing was
 * recognized.
 */
public class RecordTrans {
    //录音文件识别的命令号
    public static final String CMD_RECORD_TRANS = "1120";

    private final Activity activity;
    private final ErrorListener listener;

    public RecordTrans(Activity activity, ErrorListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param path        视频链接，或本地文件路径
     * @param isLocalFile path是否为本地文件
     */
    public void startRecordTrans(String path, boolean isLocalFile) {
        Map<String, Object> param = new HashMap<>();
        if (isLocalFile) {
            byte[] data;
            try {
                File file = new File(path);
                data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    while (read < data.length) {
                        int len = in.read(data, read, data.length - read);
                        if (len < 0) {
                            break;
                        }
                        read += len;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(3, "文件读取失败");
                return;
            }
            param.put("SourceType", 1);
            param.put("Data", Base64.encodeToString(data, Base64.NO_WRAP));
            param.put("DataLen", data.length);
        } else {
            param.put("SourceType", 0);
            param.put("Url", path);
        }
        ChatApi.sendChat(activity, CMD_RECORD_TRANS, GsonUtils.beanToJson(param), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                String text = getResult(result);
                if (StringUtil.isEmpty(text)) {
                    listener.onError(4, "未识别到文案");
                } else {
                    listener.onError(2, text);
                }
            }

            @Override
            public void onFailed(String msg) {
                listener.onError(3, msg);
            }

            @Override
            public void onProgress(String key, String msg) {
                // "500" (no network) and "999" (retries used up) end the request.
                listener.onError(3, msg);
            }

            @Override
            public void onPartialResult(String message, List<String> list) {
                ResultDispatcher.dispatchResults(this, message, list);
            }
        });
    }

    /**
     * The result may sit at any level of Response / Data.
     */
    private String getResult(String json) {
        try {
            ExtractInfo info = new Gson().fromJson(json, ExtractInfo.class);
            while (info != null && StringUtil.isEmpty(info.Result)) {
                info = info.Response != null ? info.Response : info.Data;
            }
            return info == null ? "" : info.Result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
