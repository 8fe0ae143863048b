/*
 * Base Activity that inflates the subclass layout, makes the status bar transparent and locks
 * portrait by default, then runs initView and wires an optional back button. It also adapts
 * display density through AutoSize and hides the soft keyboard when a touch lands outside the
 * focused view. It keeps one lazily created loading dialog and forwards its interface methods to
 * shared helpers, passing itself. ImmersionBar helpers let subclasses set status and navigation
 * bar icon colors.
 */
package com.mg.lwxz.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.base.BaseElementState;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.base.HandlerHost;
import com.mg.lwxz.base.MessageUtils;
import com.mg.lwxz.base.OnLoadingStateListener;
import com.mg.lwxz.base.ViewEventHelper;
import com.mg.lwxz.ui.dialog.ProgressLoader;
import com.mg.lwxz.utils.Utils;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity implements Destroyable, HandlerHost, OnLoadingStateListener {
    protected String titleText = "";
    protected ProgressLoader loadingDialog;

    /**
     * Runs from onCreate after setContentView, so the views that initView and bindBackButton look
     * up already exist.
     */
    private void init() {
        initView();
        bindBackButton();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Hands the view to ImmersionBar as a title bar rather than as a status bar view. isBlack
     * picks dark icons on both bars, and the keyboard mode resizes the window.
     */
    protected void applyImmersionBarWithPadding(View bottomView, boolean isBlack, boolean needBottomBar) {
        ImmersionBar.with(this)
                .titleBar(bottomView)
                .statusBarDarkFont(isBlack)
                .navigationBarDarkIcon(isBlack)
                .navigationBarEnable(needBottomBar)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    /**
     * Light icons, with no navigation bar handling.
     */
    protected void applyImmersionBarPlain(View titleView) {
        applyImmersionBarWithPadding(titleView, false, false);
    }

    protected void applyImmersionBarPadded(View bottomView) {
        applyImmersionBarWithPadding(bottomView, true, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked, and the event always goes on to super
        // so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideView(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        // Density is adapted only after AutoSize is initialised and only on the main thread, with
        // scaling based on a 414 dp screen width.
        if (AutoSize.checkInit() && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
        }
        return super.getResources();
    }

    protected void applyDefaultImmersionBar() {
        // No status bar view is given, so only dark icons and the keyboard mode are applied.
        applyImmersionBarWithView(null, true, false);
    }

    protected void setTitleText(String title) {
        // The title is kept even when the layout has no m_title_tv label.
        this.titleText = title;
        TextView label = findViewById(R.id.m_title_tv);
        if (label != null) {
            label.setText(title);
        }
    }

    protected void applyImmersionBarWithView(View topView, boolean isBlack, boolean needBottomBar) {
        ImmersionBar.with(this)
                .statusBarView(topView)
                .statusBarDarkFont(isBlack)
                .navigationBarDarkIcon(isBlack)
                .navigationBarEnable(needBottomBar)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    /**
     * Layouts without m_back_iv get no back handling here, and a click on that view finishes the
     * activity.
     */
    protected void bindBackButton() {
        View back = findViewById(R.id.m_back_iv);
        if (back != null) {
            back.setOnClickListener(this::onBackClicked);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        Utils.setStatusBarFullTransparent(this);
        // From API 23 the flags ask for dark status bar icons and let content draw under the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The null check runs on the calling thread and the dismiss is posted to the UI
            // thread, so callers may be on a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    public void showLoadingDialog(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One loader is created on first use and reused afterwards, so msg takes effect
                // only on that first call. Its timeout and completion callbacks do nothing.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressLoader(BaseActivity.this, msg, new ProgressLoader.ProgressListener() {
                        @Override
                        public void onTimeout() {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * These overrides delegate to ViewEventHelper, BaseElementState or MessageUtils with this
     * activity as the owner.
     */
    @Override
    public void applyStatusBarPadding(View topView) {
        ViewEventHelper.applyStatusBarPadding(this, topView);
    }

    @Override
    public void applyNavBarPadding(View bottomView) {
        ViewEventHelper.applyNavBarPadding(this, bottomView);
    }

    protected abstract int getLayoutResId();

    @Override
    public boolean postDelayedSafe(Runnable runnable, long delayMillis) {
        return BaseElementState.postDelayedSafe(this, runnable, delayMillis);
    }

    @Override
    public void postSafe(Runnable runnable) {
        BaseElementState.postSafe(this, runnable);
    }

    @Override
    public void postEventDelayed(Object what, long delayMillis) {
        MessageUtils.postEventDelayed(this, what, delayMillis);
    }

    @Override
    public Handler getHandler() {
        return BaseElementState.getHandler(this);
    }

    protected abstract void initView();

    @Override
    public void postEvent(Object what) {
        MessageUtils.postEvent(this, what);
    }

    @Override
    public boolean isTouchOutsideView(View v, MotionEvent ev) {
        return ViewEventHelper.isTouchOutsideView(this, v, ev);
    }

    @Override
    public void hideKeyboard(View token) {
        ViewEventHelper.hideKeyboard(this, token);
    }

    /**
     * The default true makes onCreate lock portrait, and an override returning false keeps the
     * activity's default orientation.
     */
    protected boolean isPortraitOnly() {
        return true;
    }

    @Override
    public boolean postOnMainDelayed(Runnable runnable, long delayMillis) {
        return BaseElementState.postOnMainDelayed(this, runnable, delayMillis);
    }

    @Override
    public void showToast(CharSequence toast) {
        MessageUtils.showToast(this, toast);
    }

    @Override
    public void showToastRes(int textRes) {
        MessageUtils.showToastRes(this, textRes);
    }

    @Override
    public void showLongToast(CharSequence toast) {
        MessageUtils.showLongToast(this, toast);
    }

    @Override
    public void dismissDialog() {
        BaseElementState.dismissDialog(this);
    }

    @Override
    public boolean runOnMainThread(Runnable runnable) {
        return BaseElementState.runOnMainThread(this, runnable);
    }
}
