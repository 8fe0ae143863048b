package com.mg.lwxz.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers for a host: padding for the system bars, the soft keyboard, clicks and touches.
 */
public final class ViewEventHelper {

    private ViewEventHelper() {
    }

    private static int systemDimension(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Moves the view's content below the status bar.
     */
    public static void applyStatusBarPadding(Context context, View topView) {
        topView.setPadding(topView.getPaddingLeft(), systemDimension(context, "status_bar_height"),
                topView.getPaddingRight(), topView.getPaddingBottom());
    }

    /**
     * Keeps the view's content above the navigation bar.
     */
    public static void applyNavBarPadding(Context context, View bottomView) {
        bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(),
                bottomView.getPaddingRight(), systemDimension(context, "navigation_bar_height"));
    }

    /**
     * True when the touch lands outside the bounds of the (focused) view; false without a view.
     */
    public static boolean isTouchOutsideView(Context context, View v, MotionEvent ev) {
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x < location[0] || x > location[0] + v.getWidth()
                || y < location[1] || y > location[1] + v.getHeight();
    }

    public static void hideKeyboard(Context context, View token) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }
    }

    /**
     * The host takes the view's clicks when it is a click listener.
     */
    public static void attachClick(Object host, View view) {
        if (host instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) host);
        }
    }

    public static void detachClick(Object host, View view) {
        view.setOnClickListener(null);
    }

    /**
     * Called after the input view is sent or covered by a panel: drops its soft keyboard.
     */
    public static void attachTouchEffect(Object host, View view) {
        hideKeyboard(view.getContext(), view);
    }

    /**
     * A touch outside the view hides its keyboard; the touch itself is never consumed.
     */
    public static boolean onViewTouch(Object host, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsideView(view.getContext(), view, event)) {
            hideKeyboard(view.getContext(), view);
        }
        return false;
    }

    public static boolean dispatchTouch(Object host, View view, MotionEvent event) {
        return onViewTouch(host, view, event);
    }
}
