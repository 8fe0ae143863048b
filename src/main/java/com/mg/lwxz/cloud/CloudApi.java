/*
 * Uploads a file to the backend with a multipart POST through the shared OkHttp client, and asks
 * the chat backend for the URL of a stored file. Both paths end in handleResult, which reads the
 * JSON answer and calls the UploadCallback once. The singleton keeps only the application context
 * and the Call of the latest upload, so cancelUpload can stop that upload. A cancelled upload ends
 * with an empty message, which lets callers tell a cancel apart from a network failure. Progress
 * comes from ProgressBody while OkHttp writes the request.
 */
package com.mg.lwxz.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mg.lwxz.R;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rxhttp.RxHttpPlugins;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途:云端文件
 * <p>
 * Uploads files to the backend and asks it for the URL of a stored file. Answers are
 * {"status":"0","url":...}; any other status fails with its descinfo. Results reach the callbacks
 * on the main thread; upload progress is reported from OkHttp's thread.
 */
public class CloudApi {

    /**
     * The one shared instance, made on the first call to instance(Context) and kept for the life
     * of the process.
     */
    private static CloudApi instance;

    private Context context;
    // the upload in progress, cancelled by cancelUpload
    private Call uploadCall;
    // upload results reach the callers (dialogs, lists) on the main thread
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CloudApi(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads asking at once get the same object; the context passed on later
     * calls is ignored.
     */
    public static synchronized CloudApi instance(Context context) {
        if (instance == null) {
            instance = new CloudApi(context);
        }
        return instance;
    }

    /**
     * Sends the file at filePath as multipart "file", with url, name, prefix and extra as form
     * fields. The request carries no command in its URL, so DataEncryptInterceptor leaves the
     * file's bytes alone.
     */
    public void upload(String filePath, String url, String name, String prefix, String extra, final UploadCallback callback) {
        final File file = new File(filePath);
        // A missing file fails at once, on the caller's thread, with the generic network error,
        // and no request is sent.
        if (!file.exists()) {
            callback.onResult(false, context.getString(R.string.network_error), null);
            return;
        }
        // The file part streams through ProgressBody, so progress follows the bytes as they are
        // written rather than a buffered copy.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), new ProgressBody(file, callback));
        // addPart leaves null fields out of the form instead of sending them empty.
        addPart(builder, "url", url);
        addPart(builder, "name", name);
        addPart(builder, "prefix", prefix);
        addPart(builder, "extra", extra);
        Request request = new Request.Builder()
                .url(ApiConfig.BIZ_BASE_URL + "/chat/upload.php?v=3.0&a=lwxz&t=" + System.currentTimeMillis())
                .post(builder.build())
                .build();
        // Kept before enqueue so cancelUpload can reach it; each new upload replaces the
        // reference, so only the latest one can be cancelled.
        uploadCall = RxHttpPlugins.getOkHttpClient().newCall(request);
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled call reports an empty message, while any other failure gets
                        // network_error.
                        callback.onResult(false, call.isCanceled() ? "" : context.getString(R.string.network_error), null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The whole body is read here on OkHttp's thread, and the response is closed
                    // before posting, so only the finished string goes to the main thread.
                    body = response.body().string();
                } catch (IOException e) {
                    response.close();
                    // A failed read goes through onFailure, so the caller sees it exactly like a
                    // transport error.
                    onFailure(call, e);
                    return;
                }
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(body, callback);
                    }
                });
            }
        });
    }

    public void cancelUpload() {
        if (uploadCall != null) {
            uploadCall.cancel();
        }
    }

    /**
     * Asks the backend (command 1190) for the URL of the stored file name under prefix.
     */
    public void requestUrl(String name, String prefix, String extra, final UploadCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("prefix", prefix);
        params.put("extra", extra);
        // The answer to command 1190 goes through handleResult, the same parser the upload answers
        // use.
        ChatApi.sendChat(context, "1190", GsonUtils.beanToJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                handleResult(s, callback);
            }

            @Override
            public void onFailed(String s) {
                callback.onResult(false, s, null);
            }

            @Override
            public void onProgress(String taskID, String msg) {
                // Offline (500) and the retries used up (999) end the request too.
                callback.onResult(false, msg, null);
            }

            @Override
            public void onPartialResult(String taskID, List searchResultPages) {
                // Partial results go to ResultDispatcher and never reach the UploadCallback.
                ResultDispatcher.dispatchResults(this, taskID, searchResultPages);
            }
        });
    }

    /**
     * Example: {"status":"0","url":"u"} gives onResult(true, "", "u"), because optString returns
     * "" for a missing descinfo. Status "0" without a url, bad JSON or a missing status all throw
     * JSONException and end in network_error. Any other status fails with its descinfo, or with ""
     * when there is none.
     */
    private void handleResult(String body, UploadCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if ("0".equals(jsonObject.getString("status"))) {
                callback.onResult(true, jsonObject.optString("descinfo"), jsonObject.getString("url"));
            } else {
                callback.onResult(false, jsonObject.optString("descinfo"), null);
            }
        } catch (JSONException e) {
            callback.onResult(false, context.getString(R.string.network_error), null);
        }
    }

    /**
     * Skips null values only; an empty string is still sent as a field.
     */
    private static void addPart(MultipartBody.Builder builder, String key, String value) {
        if (value != null) {
            builder.addFormDataPart(key, value);
        }
    }

    /**
     * The file's bytes, reporting the share written after every block.
     */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final UploadCallback callback;

        ProgressBody(File file, UploadCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // Returning the file length gives the request a fixed Content-Length, so the upload is
            // not sent chunked.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read once before writing, and each progress value is measured against
            // it.
            long total = file.length();
            long written = 0;
            try (Source source = Okio.source(file)) {
                long read;
                // Up to 8192 bytes go into the sink's buffer on each pass, and flush pushes them
                // on at once. Example: a 20000-byte file reports 0.41, 0.82 and then 1.0.
                while ((read = source.read(sink.getBuffer(), 8192)) != -1) {
                    sink.flush();
                    written += read;
                    // When the length read was 0, the ratio is taken as 1 so nothing is divided by
                    // zero.
                    callback.onProgress(total == 0 ? 1f : (float) written / total);
                }
            }
        }
    }
}
