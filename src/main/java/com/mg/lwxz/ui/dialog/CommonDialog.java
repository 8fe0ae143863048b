/*
 * Wraps an AlertDialog with a shared tip layout that holds a title, a message, up to two buttons
 * and three progress indicators, for messages, confirmations and progress displays. The
 * constructor shows the dialog at once and then fills its window with the layout, so every later
 * setter works on views that already exist. Callers then choose what to show through
 * showWithButtons or the progress methods. Button taps, and a back press when cancelable, report
 * to one ButtonListener and then close through dismissDialog.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.utils.Utils;

/**
 * 通用弹窗
 */

public class CommonDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    protected ImageView leftLineClickImage;//左横线刷图
    protected TextView leftButton;//屏幕左边按钮
    protected TextView rightButton;//屏幕右边按钮
    protected AlertDialog dialog;
    protected TextView titleText;
    protected View titleSpace;
    protected TextView contentText;
    protected ImageView leftLineImage;//左横线
    protected ProgressBar lineProgress;
    protected ProgressBar roundProgress;
    protected ProgressBar indeterminateProgress;
    protected TextView progressText;

    /**
     * Starts false and is applied in initViews. setCancelable changes both this flag and the
     * dialog, and onKey reads it to decide whether a back press reports onNegative.
     */
    protected boolean cancelable = false;
    protected ButtonListener callback;

    private Activity activity;

    /**
     * A no-op listener that replaces a null callback, so onClick and onKey can call it without
     * checks.
     */
    private ButtonListener defaultCallback = new ButtonListener() {
        @Override
        public void onPositive() {
        }

        @Override
        public void onNegative() {

        }
    };

    public CommonDialog(Context context, ButtonListener callback) {
        this.callback = callback;
        if (callback == null) {
            this.callback = defaultCallback;
        }
        // The context must be an Activity. It is kept to check isFinishing and isDestroyed before
        // showing or dismissing.
        activity = (Activity) context;
        this.dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        if (context != null) {
            // Showing first lets the AlertDialog build its own content. The layout set on the
            // window in initViews then replaces that content instead of being overwritten when the
            // dialog is first shown.
            dialog.show();
            initViews(context);
        }
    }

    private void initViews(Context context) {
        if (context == null) return;
        Window window = dialog.getWindow();
        int[] dims = Utils.getDeviceInfo(context);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The first two entries from Utils.getDeviceInfo become the window's width and height.
        params.width = dims[0];
        params.height = dims[1];
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_common_tips);

        this.titleText = window.findViewById(R.id.dialog_common_tv_title);
        this.titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        this.contentText = window.findViewById(R.id.dialog_common_content);


        this.leftButton = window.findViewById(R.id.dialog_common_tv_left);
        this.rightButton = window.findViewById(R.id.dialog_common_tv_rigth);
        this.leftLineImage = window.findViewById(R.id.dialog_common_iv_left_line);
        this.leftLineClickImage = window.findViewById(R.id.dialog_common_iv_left_line_click);
        this.lineProgress = window.findViewById(R.id.dialog_common_progress_line);
        this.progressText = window.findViewById(R.id.dialog_common_progress_txt);
        this.roundProgress = window.findViewById(R.id.dialog_common_progress_round);
        this.indeterminateProgress = window.findViewById(R.id.indeterminate_progress);

        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);

        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);

        this.leftButton.setOnTouchListener(touchListener);
        this.rightButton.setOnTouchListener(touchListener);
    }

    /**
     * While the left button is visible, swaps the left divider line for its pressed image between
     * finger down and finger up. Both buttons share this listener, so pressing the right button
     * swaps the image too. Returning false lets the click still reach onClick.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLineImage.setVisibility(View.GONE);
                    leftLineClickImage.setVisibility(View.VISIBLE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    leftLineImage.setVisibility(View.VISIBLE);
                    leftLineClickImage.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    public boolean isShowing() {
        // Reports false while the activity is finishing, even if the dialog window is still up.
        if (dialog == null || activity.isFinishing()) {
            return false;
        }
        return dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        try {
            // A finishing or destroyed activity skips the dismiss, and any exception from
            // dismissing is only printed.
            if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCancelable(boolean cancelable) {
        if (dialog == null) {
            return;
        }
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String str) {
        if (dialog == null) {
            return;
        }
        // A null title hides the title text and shows a spacer in its place. Any other string,
        // even an empty one, shows the text.
        if (str == null) {
            this.titleText.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
            return;
        }
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText(str);
        titleSpace.setVisibility(View.GONE);
    }

    public void showRoundProgress() {
        if (dialog == null) {
            return;
        }
        this.roundProgress.setVisibility(View.VISIBLE);
    }

    public void showMessage(String content) {
        showWithButtons(content, null, null);
    }

    /**
     * A null label hides that button. With no left label the divider is hidden too and the right
     * button takes the centered background, which later calls do not reset. The dialog is shown
     * again if it is hidden and the activity is not finishing, and any exception from show is
     * ignored.
     */
    public void showWithButtons(String content, String lefit, String right) {
        if (dialog == null) {
            return;
        }
        if (rightButton == null) {
            return;
        }
        if (right != null) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setText(right);
        } else {
            this.rightButton.setVisibility(View.GONE);
        }

        if (lefit != null) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setText(lefit);
            this.leftLineImage.setVisibility(View.VISIBLE);
        } else {
            this.leftButton.setVisibility(View.GONE);
            this.leftLineImage.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }
        this.contentText.setText(content);
        try {
            if (!this.activity.isFinishing() && !dialog.isShowing()) dialog.show();
        } catch (Exception e) {
        }
    }

    public void showWithRightButton(String content, String right) {
        showWithButtons(content, null, right);
    }

    public void showProgressLine(int max) {
        if (dialog == null) {
            return;
        }
        if (lineProgress != null) {
            // Resets the bar to 0 and the new max, then shows it with its percent text in place of
            // the indeterminate spinner.
            lineProgress.setProgress(0);
            lineProgress.setMax(max);
            lineProgress.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            indeterminateProgress.setVisibility(View.GONE);
            progressText.setText("0%");
        }
    }

    public void updateProgress(int max, int progress) {
        if (dialog == null) {
            return;
        }
        lineProgress.setMax(max);
        // Skips any step not larger than max / 100 in integer division. With max 1000 the step is
        // 10, so a move from 0 to 11 shows 1%, and a following 15 is skipped because 15 - 11 is
        // not above 10. The long multiply keeps 100 × progress from overflowing int. With max 0,
        // any progress above the current value divides by zero.
        if ((progress - this.lineProgress.getProgress()) > max / 100) {
            int per = (int) (100L * progress / max);
            lineProgress.setProgress(progress);
            progressText.setText(per + "%");
        }
    }

    public void hideProgress() {
        if (dialog == null) {
            return;
        }
        this.lineProgress.setVisibility(View.GONE);
        this.progressText.setVisibility(View.GONE);
    }

    public void showIndeterminateProgress() {
        if (dialog == null) {
            return;
        }
        if (this.lineProgress != null) {
            this.lineProgress.setVisibility(View.GONE);
            this.progressText.setVisibility(View.GONE);
            this.indeterminateProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Right is the positive action and left the negative one. Each reports first and then
        // closes the dialog.
        if (v == rightButton) {
            callback.onPositive();
            dismissDialog();
        }
        if (v == leftButton) {
            callback.onNegative();
            dismissDialog();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event counts. When cancelable, it reports onNegative, closes the
        // dialog and consumes the key. Otherwise, returning false leaves the key to the dialog's
        // default handling, which follows setCancelable.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (cancelable) {
                callback.onNegative();
                dismissDialog();
                return true;
            }
            return false;
        }
        return false;
    }

    public interface ButtonListener {
        void onPositive();

        void onNegative();
    }
}
