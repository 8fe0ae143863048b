/*
 * Base Fragment that tracks whether it has been destroyed and owns one lazily created loading
 * dialog. The dialog is shown and dismissed on the activity's UI thread. The fragment also applies
 * ImmersionBar settings and forwards event and toast calls to MessageUtils with itself as the
 * argument.
 */
package com.mg.lwxz.ui;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.base.MessageUtils;
import com.mg.lwxz.ui.dialog.ProgressLoader;

public class BaseFragment extends Fragment implements Destroyable {

    /**
     * Set in onDestroy, and once true, dismissLoadingDialog does nothing.
     */
    boolean isDestroyed;

    /**
     * Dark status and navigation icons, with navigation bar handling on.
     */
    protected void applyImmersionBar(View topView) {
        applyImmersionBarWithView(topView, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isDestroyed = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void applyImmersionBarWithView(View topView, boolean statusBarDtark) {
        ImmersionBar.with(this)
                .statusBarView(topView)
                .statusBarDarkFont(statusBarDtark)
                .navigationBarDarkIcon(statusBarDtark)
                .navigationBarEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }
    /**
     * Created by the first showLoadingDialog and reused until the fragment is destroyed.
     */
    protected ProgressLoader loadingDialog;

    public void dismissLoadingDialog() {
        // Returns early when no loader exists yet or after onDestroy, which has already dismissed
        // it.
        if (loadingDialog == null || isDestroyed) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    public void showLoadingDialog(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call creates the loader with msg, and later calls reuse it without
                // applying a new msg. Its callbacks do nothing.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressLoader(getActivity(), msg, new ProgressLoader.ProgressListener() {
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

    @Override
    public void postEventDelayed(Object what, long delayMillis) {
        MessageUtils.postEventDelayed(this, what, delayMillis);
    }

    @Override
    public void postEvent(Object what) {
        MessageUtils.postEvent(this, what);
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
}
