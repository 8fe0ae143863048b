package com.mg.lwxz.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * A screen that shows and dismisses a loading dialog, and lays its views out around the system
 * bars and the soft keyboard.
 */
public interface OnLoadingStateListener {

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    default void dismissDialog() {
        BaseElementState.dismissDialog(this);
    }

    /**
     * The root layout starts below the status bar.
     */
    default void initRootLayout(View rootLayout) {
        applyStatusBarPadding(rootLayout);
    }

    default void applyStatusBarPadding(View topView) {
        ViewEventHelper.applyStatusBarPadding(topView.getContext(), topView);
    }

    default void applyNavBarPadding(View bottomView) {
        ViewEventHelper.applyNavBarPadding(bottomView.getContext(), bottomView);
    }

    default boolean isTouchOutsideView(View v, MotionEvent ev) {
        return v != null && ViewEventHelper.isTouchOutsideView(v.getContext(), v, ev);
    }

    default void hideKeyboard(View token) {
        ViewEventHelper.hideKeyboard(token.getContext(), token);
    }

    default void attachClick(View view) {
        ViewEventHelper.attachClick(this, view);
    }

    default void detachClick(View view) {
        ViewEventHelper.detachClick(this, view);
    }

    default void attachTouchEffect(View view) {
        ViewEventHelper.attachTouchEffect(this, view);
    }

    default boolean onViewTouch(View view, MotionEvent event) {
        return ViewEventHelper.onViewTouch(this, view, event);
    }
}
