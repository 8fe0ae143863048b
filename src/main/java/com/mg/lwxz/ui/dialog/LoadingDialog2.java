/*
 * Shows simulated staged progress with a bar, a percent label and a stage message.
 * startProgressStage posts a runnable on a lazily created Handler that raises progress by one per
 * tick and reposts itself. At the bar's max it moves to the next of three stage messages and
 * starts again from zero. dismiss resets the counters and text and clears pending callbacks, so
 * the next show starts fresh. Views are bound in onCreate, so text set earlier is kept in fields
 * and applied there.
 */
package com.mg.lwxz.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.lwxz.base.HandlerHost;

public class LoadingDialog2 extends AlertDialog implements HandlerHost {
    private static final int STAGE_ONE = 1;
    private ProgressBar progressBar;
    private TextView infoText, percentText;
    private boolean showInfo = true;
    private int progress = 0;
    private int stageIndex = 0;
    private String message = "生成中,请稍后";
    /**
     * Indexes line up with stage numbers 0 to 2.
     */
    private String[] stageMessages = {"生成中,请稍后", "优化中,请稍后", "合并中,请稍后"};
    Context context;
    private Handler handler;

    /**
     * Static, so all instances share it; each stage sets it to 60, 300 or 600. postDelayed reads
     * it in milliseconds, so stage 0 ticks every 60 ms.
     */
    private static int stageDelaySeconds = 60;


    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }

    /**
     * Storing the message lets onCreate apply it when the views don't exist yet; the dialog is
     * shown if it is hidden.
     */
    public void showMessage(String msg) {
       this.message = msg;
       if(infoText != null){
           infoText.setText(msg);
       }
        if (!isShowing()) {
            show();
        }
    }

    public void showUncancelable() {
        if (!isShowing()) {
            show();
            // Scheduled through HandlerHost's postDelayed so that removeAllCallbacks in dismiss
            // can drop it; it fires 10 s after showing.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCancelable(false);
                }
            },10 * 1000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Resetting after the dismiss means the next session starts at stage 0 and 0%. This relies
        // on the views bound in onCreate.
        stageIndex = 0;
        progress = 0;
        infoText.setText(stageMessages[0]);
        progressBar.setProgress(progress);
        percentText.setText(String.format("%d%%", progress));
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        removeAllCallbacks();
    }

    public void startProgressStage(final int stage) {
        // A no-argument Handler binds to the calling thread's Looper, so the first call must come
        // from a looper thread such as the main thread.
        if(handler == null){
            handler = new Handler();
        }

        switch (stage) {
            case 0:
                stageDelaySeconds = 60;
                break;
            case STAGE_ONE:
                stageDelaySeconds = 300;
                break;
            case 2:
                stageDelaySeconds = 600;
                break;
        }

        handler.postDelayed(new Runnable() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            @Override
            public void run() {
                progress++;
                // In the last stage, each tick raises progress to 100 and caps it back at 99,
                // below the default max of 100. The bar keeps ticking at 99% until dismiss clears
                // the handler, and the dialog becomes cancelable.
                if (stage == 2 && progress >= 99) {
                    progress = 99;
                    setCancelable(true);
                }
                progressBar.setProgress(progress);
                percentText.setText(String.format("%d%%", progress));
                if (progress < progressBar.getMax()) {
                    // 继续当前阶段
                    startProgressStage(stage);
                } else {
                    // Only stages 0 and 1 advance; stageIndex is shared, so a run started at stage
                    // 0 steps through 1 and 2.
                    if (stage < stageMessages.length - 1) {
                        // 切换到下一个阶段
                        stageIndex++;
                        infoText.setText(stageMessages[stageIndex]);
                        progress = 0;
                        progressBar.setProgress(progress);
                        startProgressStage(stageIndex);
                    }
                }
            }
        }, stageDelaySeconds);
    }
    private void resetState() {
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置窗口大小
            window.setWindowAnimations(R.style.IOSAnimStyle);  //设置窗口弹出动画
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_loading2);
            infoText = window.findViewById(R.id.txt_info);
            percentText = window.findViewById(R.id.progress_tv);
            progressBar = window.findViewById(R.id.progress_bar);
            // hideInfo only takes effect if it is called before the dialog is first created.
            if (!this.showInfo) {
                infoText.setVisibility(View.GONE);
            }
            infoText.setText(this.message);
        }
        // Starts non-cancelable; reaching 99% in stage 2 is what enables cancelling.
        setCancelable(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    public void hideInfo() {
        this.showInfo = false;
    }

    public void dismissIfShowing() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public LoadingDialog2(@NonNull Context context, String message) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.message = message;
    }
}
