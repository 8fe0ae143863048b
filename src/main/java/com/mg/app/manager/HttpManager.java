/*
 * Lazily created process-wide CloudFileManager, built with double-checked locking on a volatile
 * field. request passes its four arguments straight to the inherited downloadFile.
 */
package com.mg.app.manager;

public class HttpManager extends CloudFileManager {
    private static volatile HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void request(String pathFileName, String fileName, String sign, CloudFileManager.ResultCallback callback) {
        downloadFile(pathFileName, fileName, sign, callback);
    }
}
