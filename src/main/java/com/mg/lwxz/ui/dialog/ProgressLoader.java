/*
 * Wraps a ZLoadingDialog with a clock animation, a dark translucent background and white hint
 * text; show and dismiss forward to it. Back presses and outside touches don't close it.
 * updateProgress rewrites the hint on the UI thread, which requires context to be an Activity.
 * startProgressSimulation drives updateProgress from a worker thread.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class ProgressLoader {
    private ZLoadingDialog loader;
    private Dialog dialog;
    private Context context;
    private ProgressListener listener;



    public ProgressLoader(Context context, String title, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
        loader = new ZLoadingDialog(context);
        loader
                .setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK)
                .setLoadingColor(Color.parseColor("#3A9FFB"))
                .setHintText(title)
                .setHintTextSize(16)
                .setDurationTime(0.5)
                .setCancelable(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        loader.setCanceledOnTouchOutside(false);
        loader.setCancelable(false);
        loader.setHintTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Runs on a new thread: waits 1500 ms, then sends 101 updates (0 to 100) 65 ms apart, about
     * 8.1 s in all.
     */
    private void startProgressSimulation() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 模拟耗时
                    Thread.sleep(1500);
                    // 分多次更新进度
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(65); // 每65ms更新一次
                        updateProgress(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void flushUi(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void show(){
        loader.show();
    }

    public void dismiss(){
        loader.dismiss();
    }

    /**
     * Safe to call from any thread, since the text change is posted to the Activity's UI thread.
     */
    public void updateProgress(final int percent) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values below 99 show the percent; 99 and 100 show the finishing text.
                if(percent < 99){
                    loader.setHintText("处理中" + percent + "%");
                }else {
                    loader.setHintText("即将完成。。。");
                }
            }
        });
    }

    public interface ProgressListener {
        void onComplete();
        void onTimeout();
    }
}
