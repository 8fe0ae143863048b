/*
 * Wraps CloudFileManager's submitRequest, uploadFile and requestFile behind a lazily created
 * singleton, adapting callbacks for each call. loadConfig and requestData hand the caller's
 * callback only the final success result, and route partial results and progress messages through
 * ResultDispatcher. submitOpinion forwards only success. A Handler turns MSG_DELIVER_TEXT messages
 * into toasts on hostActivity.
 */
package com.mg.app.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;

import java.util.List;

/**
 * Process-wide singleton. hostActivity is the application context of the first getInstance call, and
 * contexts passed in later calls are ignored.
 */
public class UploadManager extends CloudFileManager{


    private static UploadManager instance = null;

    /**
     * Message code for the handler; the message's obj must be a String, since handleMessage casts
     * it.
     */
    private static final int MSG_DELIVER_TEXT = 0;

    private UploadManager(Context activity) {
        hostActivity = activity.getApplicationContext();
    }

    public static UploadManager getInstance(Context context) {
        // Double-checked locking: the inner check stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * that thread must have a Looper, and toasts run on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELIVER_TEXT:
                    // A non-String obj throws ClassCastException here.
                    final String text = (String) msg.obj;
					ToastUtils.showToast(hostActivity, text);
                    break;
                default:
                    break;
            }
        }

        ;

    };


    /**
     * 加载配置
     * @param key
     * @param value
     * @param callback
     */
    public void loadConfig(final Context context, String key, String value, final com.mg.lwxz.callback.ResultCallback callback){
        // The wrapper passes itself (this), not the caller's callback, to ResultDispatcher, so the
        // dispatcher receives the wrapper for partial results and progress.
        submitRequest("Conf", key, value, new com.mg.lwxz.callback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onPartialResult(String requestId, List<String> results) {
                ResultDispatcher.dispatchResults(this, requestId, results);
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onProgress(String requestId, String message) {
                ResultDispatcher.dispatchMessage(this, requestId, message);
            }
        }, context);
    }

    /**
     * 提交意见
     * @param stu_no
     * @param stu_name
     * @param callback
     */
    public void submitOpinion(final Context context, String stu_no, String stu_name, final CloudFileManager.VoidCallback callback){
        // Only the no-argument success reaches the caller's VoidCallback.
        uploadFile("opinion", stu_no, stu_name, new CloudFileManager.ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String error) {

            }
        }, context);
    }

    /**
     * 加载数据
     * @param model
     * @param param
     * @param callback
     */
    public void requestData(final Context context, String model, String param, final com.mg.lwxz.callback.ResultCallback callback) {
        // Unlike the other helpers, requestFile takes the context first and no trailing context
        // argument.
        requestFile(context, model, param, new com.mg.lwxz.callback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onPartialResult(String requestId, List<String> results) {
                ResultDispatcher.dispatchResults(this, requestId, results);
            }

            @Override
            public void onFailed(String error) {
                // Failures go to ResultDispatcher with the wrapper, not straight to the caller's
                // onFailed.
                ResultDispatcher.dispatchFailure(this,error);
            }

            @Override
            public void onProgress(String requestId, String message) {
                ResultDispatcher.dispatchMessage(this, requestId, message);
            }
        });
    }


}
