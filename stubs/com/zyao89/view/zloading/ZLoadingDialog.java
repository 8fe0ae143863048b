// Stands in for ZLoading's ZLoadingDialog (com.zyao89:zloading, not served by the registry): a small
// dialog with a turning clock hand in the loading colour above a hint text that can be changed
// while it shows. A click on the dialog goes to the listener set with setOnClickListener.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws the same clock animation whatever Z_TYPE is set, since setLoadingBuilder only stores the
 * type here, whereas the library builds the animation that the type names. The dialog is built on
 * the first show and reused after that.
 */
public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private TextView hintView;
    private Z_TYPE type = Z_TYPE.CIRCLE_CLOCK;
    private int loadingColor = Color.WHITE;
    private String hintText = "";
    private float hintTextSize = -1;
    private int hintTextColor = Color.WHITE;
    private double durationTime = 1;
    private int dialogBackgroundColor = Color.parseColor("#cc111111");
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private View.OnClickListener onClickListener;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.hintText = text;
        if (hintView != null) {
            hintView.setText(text);
        }
        return this;
    }

    public ZLoadingDialog setHintTextSize(float sp) {
        this.hintTextSize = sp;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.hintTextColor = color;
        if (hintView != null) {
            hintView.setTextColor(color);
        }
        return this;
    }

    /**
     * Seconds for one turn of the clock hand.
     */
    public ZLoadingDialog setDurationTime(double seconds) {
        this.durationTime = seconds;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        this.dialogBackgroundColor = color;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    public ZLoadingDialog setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    private Dialog create() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(dialogBackgroundColor);
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        int size = (int) (48 * density);
        content.addView(new ClockView(context), new LinearLayout.LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setText(hintText);
        hintView.setTextColor(hintTextColor);
        if (hintTextSize > 0) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
        }
        hintView.setPadding(0, (int) (12 * density), 0, 0);
        content.addView(hintView);
        if (onClickListener != null) {
            content.setOnClickListener(onClickListener);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public void show() {
        if (dialog == null) {
            dialog = create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A clock face whose hand turns once every durationTime seconds.
     */
    private class ClockView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClockView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float stroke = Math.min(cx, cy) / 8f;
            float radius = Math.min(cx, cy) - stroke;
            paint.setColor(loadingColor);
            paint.setStrokeWidth(stroke);
            canvas.drawCircle(cx, cy, radius, paint);
            // The period is clamped to at least 1 ms so the modulo never divides by zero. For
            // example, a durationTime of 0.0004 s gives 0 ms, which becomes 1.
            long period = Math.max(1, (long) (durationTime * 1000));
            double angle = 2 * Math.PI * (SystemClock.uptimeMillis() % period) / period;
            canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * radius * 0.75),
                    cy - (float) (Math.cos(angle) * radius * 0.75), paint);
            postInvalidateOnAnimation();
        }
    }
}
