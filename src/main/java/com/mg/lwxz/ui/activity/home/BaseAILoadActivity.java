/*
 * Gives loading screens one shared LoadingDialog2 that the OnLoadingStateListener callbacks drive.
 * The dialog is created lazily on the first show and reset to progress stage 0 on each show. Both
 * show and dismiss run through runOnUiThread, so they can be called from worker threads. A dismiss
 * before any show does nothing.
 */
package com.mg.lwxz.ui.activity.home;

import com.mg.lwxz.base.OnLoadingStateListener;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.LoadingDialog2;

public abstract class BaseAILoadActivity extends BaseActivity implements OnLoadingStateListener {
    protected LoadingDialog2 loadingDialog2;
    @Override
    public void dismissLoadingDialog() {
        if(loadingDialog2!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog2.dismiss();
                }
            });
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog2==null){
                    loadingDialog2=new LoadingDialog2(BaseAILoadActivity.this);
                }
                loadingDialog2.startProgressStage(0);
                loadingDialog2.show();
            }
        });
    }
}
