/*
 * Warns that the camera limit is reached and offers a way out through the charge screen. The sure
 * button opens ChargeActivity while the dialog stays up, and a flag records that it did. When the
 * dialog's window regains focus after that and ChargeManager reports VIP, the dialog closes itself
 * and calls the listener with 0. The close button only dismisses.
 */
package com.mg.lwxz.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.utils.ScreenUtil;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;
import com.mg.app.manager.ChargeManager;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.Utils;

/**
 * 摄像头过多弹框提示
 */

public class CameraLimitDialog extends Dialog implements View.OnClickListener{
    private static final int MSG_RETRY=2;
    private static final int MSG_SHOW_ERROR=4;
    private static int sPendingCount;
    View closeButton;
    TextView sureButton;
    Context context;
    ItemClickListener listener;
    private boolean launchedCharge = false;

    /**
     * Shows msg.obj as a toast for MSG_SHOW_ERROR; any other message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_ERROR:
                    ToastUtils.show(context,String.valueOf(msg.obj));
                    break;
            }
        }
    };

    public CameraLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context=context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // Set before starting the activity so the focus regained on return is recognised
                // as coming back from charging; it is only ever set to true, so every later focus
                // gain also checks VIP status.
                launchedCharge = true;
                Intent intent=new Intent(context, ChargeActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Back from the charge screen as a VIP, the limit no longer applies: the dialog closes and
     * its listener goes on with what the limit stopped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // setListener must have been called before this branch can run, since listener is called
        // here directly.
        if (hasFocus && launchedCharge && ChargeManager.getInstance(context).isVip()) {
            dismiss();
            listener.onItemsClick(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_limit);
        // Width is the screen width less 80dp; for example, if dip2px converts at density 3, a
        // 1080px screen gives 1080 - 240 = 840px. Height wraps the content.
        getWindow().setLayout(ScreenUtil.getScreenWidth(context)- Utils.dip2px(getContext(),80), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton = findViewById(R.id.m_close_iv);
        sureButton = findViewById(R.id.m_sure_tv);
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

    }
}
