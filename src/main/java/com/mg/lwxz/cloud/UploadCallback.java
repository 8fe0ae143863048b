package com.mg.lwxz.cloud;

/**
 * 用途:上传回调
 * <p>
 * onProgress gets the share sent so far, from 0 to 1. onResult ends every request, with the
 * file's URL on success and the reason in msg on failure.
 */
public interface UploadCallback {
    void onResult(boolean bSuccess, String msg, String url);

    void onProgress(float per);
}
