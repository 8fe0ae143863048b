/*
 * Base for fragments that hand their handler posting and their view click and touch handling to
 * shared helpers, passing themselves as the host, and that show or hide one loading dialog. Show
 * and dismiss both go through post, so they run in the order they were called; the dialog is built
 * on the first show and reused after that.
 */
package com.mg.lwxz.ui.activity.home;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.mg.lwxz.base.HandlerHelper;
import com.mg.lwxz.base.HandlerHost;
import com.mg.lwxz.base.OnLoadingStateListener;
import com.mg.lwxz.base.ViewEventHelper;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.ui.dialog.LoadingDialog2;

public abstract class BaseDialogFragment extends BaseFragment implements HandlerHost, OnLoadingStateListener {
    /**
     * Null until the first show runs, then kept and reused by every later show and dismiss.
     */
    protected LoadingDialog2 progressDialog;

    @Override
    public Handler getHandler() {
        // Each handler method below passes this fragment to HandlerHelper.
        return HandlerHelper.getHandler(this);
    }

    @Override
    public boolean postAtTime(Runnable runnable, long j) {
        return HandlerHelper.postAtTime(this, runnable, j);
    }

    @Override
    public void removeAllCallbacks() {
        HandlerHelper.removeAllCallbacks(this);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long j) {
        return HandlerHelper.postDelayed(this, runnable, j);
    }

    @Override
    public boolean post(Runnable runnable) {
        return HandlerHelper.post(this, runnable);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        HandlerHelper.removeCallbacks(this, runnable);
    }

    @Override
    public void attachClick(View view) {
        // The view-event methods likewise pass this fragment to ViewEventHelper.
        ViewEventHelper.attachClick(this, view);
    }

    @Override
    public void attachTouchEffect(View view) {
        ViewEventHelper.attachTouchEffect(this, view);
    }

    @Override
    public void detachClick(View view) {
        ViewEventHelper.detachClick(this, view);
    }

    @Override
    public boolean onViewTouch(View view, MotionEvent motionEvent) {
        return ViewEventHelper.onViewTouch(this, view, motionEvent);
    }

    @Override
    public void showLoadingDialog(final String msg) {
        // requireActivity runs inside the posted task, so it throws if the fragment is no longer
        // attached when the task runs.
        post(new Runnable() {
            @Override 
            public void run() {
                if (progressDialog == null) {
                    LoadingDialog2 loadingDialog2=new LoadingDialog2(requireActivity());
                    progressDialog=loadingDialog2;
                }
                // Stage 0 is passed on every show, including when an earlier dialog is reused.
                progressDialog.startProgressStage(0);
                progressDialog.show();
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        // Posted behind any pending show, so a result that comes before the first show has run
        // still closes the dialog that show creates. Before any show at all it does nothing.
        post(new Runnable() {
            @Override 
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
