/*
 * Builds and shows a dialog from a layout: Builder inflates the layout at once, collects gravity,
 * animation and cancel settings, and wires click listeners to views inside it. show() creates the
 * dialog only on its first call, applies those settings and sizes the window from the layout
 * root's params; later calls reshow that same dialog.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;

/**
 * 通用弹窗：布局、位置、动画和控件点击事件都由 Builder 设置
 */
public class AgreementDialog2 extends Dialog {

    public AgreementDialog2(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * 弹窗内控件的点击监听，dialog 是控件所在的弹窗
     */
    public interface AgreementDialogListener<V extends View> {
        void onClick(AgreementDialog2 dialog, V view);
    }

    public interface OnClickListener extends AgreementDialogListener<View> {
    }

    /**
     * B is the concrete builder type, so setters return the subclass for chaining; the casts to B
     * are unchecked and hold only when B is the builder's own class.
     */
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean showAnim = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Null until the first show(); the click lambdas read this field at click time.
         */
        private AgreementDialog2 dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The layout is inflated at once, so findViewById and setOnClickListener work before
         * show(). Its root keeps its layout_width/height, which become the window size.
         */
        public B setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching gives the root real
            // layout params; with no parent they would be null and show() would fail reading width
            // and height.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setShowAnim(boolean showAnim) {
            this.showAnim = showAnim;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        /**
         * The listener gets the dialog made by show(), so the click must come after show().
         */
        public B setOnClickListener(int id, AgreementDialogListener<View> listener) {
            // Needs setContentView first, and throws if the id is not in the layout, because
            // findViewById then returns null.
            contentView.findViewById(id).setOnClickListener(view -> listener.onClick(dialog, view));
            return (B) this;
        }

        public View findViewById(int id) {
            return contentView.findViewById(id);
        }

        public Context getContext() {
            return context;
        }

        public void show() {
            // Settings changed after the first show() are not applied to the existing dialog.
            if (dialog == null) {
                dialog = new AgreementDialog2(context);
                dialog.setContentView(contentView, contentView.getLayoutParams());
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                Window window = dialog.getWindow();
                window.setGravity(gravity);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // Fixes the window to the root's size, e.g. MATCH_PARENT by WRAP_CONTENT gives a
                // full-width strip at the chosen gravity.
                window.setLayout(params.width, params.height);
                // animStyle 0 means none was set, so the window keeps its default animations.
                if (showAnim && animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
            }
            dialog.show();
        }

        public void dismiss() {
            // Does nothing before the first show().
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
