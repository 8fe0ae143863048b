/*
 * Downloads a URL into a file through one shared OkHttp client, streaming the body to disk in 8 KB
 * chunks. download() only enqueues the call and returns at once. OkHttp then calls back on its
 * worker thread, where the listener gets progress after each chunk and then either success or
 * failure. A non-2xx response or a missing body ends as a failure that carries the HTTP code.
 */
package com.mg.lwxz.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用途:文件下载
 * <p>
 * Downloads on OkHttp's worker thread; the listener is called on that thread.
 */
public class DownloadUtil {
    /**
     * One client per process, so every download shares its connection pool and dispatcher threads.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        default void onDownloadSuccess(File file) {
            DownloadListenerDefaults.onDownloadSuccess(this, file);
        }

        /**
         * 下载进度（0-100）
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存的文件夹（以"/"结尾或不带都可）
     * @param fileName 保存的文件名
     */
    public void download(URL url, String saveDir, String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                // A 404 response, for example, fails with "download failed: 404", and no file is
                // created because the file is only opened further down.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed(new IOException("download failed: " + response.code()));
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // mkdirs also creates missing parent folders. If the folder still cannot be
                    // made, opening the stream below throws and the listener gets
                    // onDownloadFailed.
                    dir.mkdirs();
                }
                // An existing file with this name is truncated and overwritten.
                File file = new File(dir, fileName);
                try (InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength() is -1 when the server sends no length, and progress is
                        // then never reported. With a total of 20000 and 8192 bytes read, progress
                        // is 8192*100/20000 = 40; sum is a long, so the multiplication cannot
                        // overflow.
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // Success is reported only after both streams are closed, so the file is
                    // complete on disk when the listener sees it.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Closing the response releases the connection whether the copy succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }
}
