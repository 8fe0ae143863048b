package com.mg.lwxz.camera;

import android.content.Context;
import android.util.Base64;

import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.utils.GsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 用途:图片文字识别（经后端）
 * <p>
 * Sends the image file to the backend command CMD_OCR as {"image": Base64 of the file}. The
 * answer is the status envelope with the lines found: {"status":"0", "descinfo":"",
 * "words_result_num":2, "words_result":[{"words":"..."}, ...]}. The listener hears, on the main
 * thread, the whole answer on success, or the failure message (which is no such JSON).
 */
public class BaiDuAiOcr {
    //图片文字识别的命令号
    public static final String CMD_OCR = "1121";

    public interface OCRListener {
        void onResult(String result);
    }

    public static void getBaiDuOcr(Context context, String imagePath, OCRListener listener) {
        byte[] data;
        try {
            File file = new File(imagePath);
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
            listener.onResult("文件读取失败");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("image", Base64.encodeToString(data, Base64.NO_WRAP));
        ChatApi.sendChat(context, CMD_OCR, GsonUtils.beanToJson(param), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                listener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                listener.onResult(msg);
            }

            @Override
            public void onProgress(String key, String msg) {
                // "500" (no network) and "999" (retries used up) end the request.
                listener.onResult(msg);
            }
        });
    }
}
