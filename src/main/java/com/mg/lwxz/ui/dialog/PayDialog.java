/*
 * Shows a full-width panel at the bottom of the screen offering Alipay, WeChat Pay and cancel.
 * Clicks on all three rows go through one switch in handleClick, which reports the chosen method
 * to the listener as a code and closes the panel. The WeChat row is shown or hidden from the
 * remote config each time onCreate runs. The caller must supply the listener through setListener
 * before a payment row is clicked.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;

public class PayDialog extends Dialog{
    private View cancelButton;
    Context context;
    private View wxLayout;
    private View alipayLayout;
    /**
     * Receives 2 for Alipay and 1 for WeChat Pay; cancel does not notify it.
     */
    ItemClickListener listener;
    public PayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onWxClick(View view){
        handleClick(view);
    }
    private void bindViews(View root){
        alipayLayout = root.findViewById(R.id.m_alipay_ll);
        wxLayout = root.findViewById(R.id.m_wx_ll);
        cancelButton = root.findViewById(R.id.m_cancle_tv);

        alipayLayout.setOnClickListener(view -> onAlipayClick(view));
        wxLayout.setOnClickListener(view -> onWxClick(view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }

    private void onCancelClick(View view){
        handleClick(view);
    }

    /**
     * Picks the action by the clicked view's id, so each row's lambda can share this method. The
     * listener is told before the panel is dismissed.
     */
    private void handleClick(View view){
        switch (view.getId()) {
            case R.id.m_alipay_ll:
                listener.onItemsClick(2);
                dismiss();
                break;
            case R.id.m_wx_ll:
                listener.onItemsClick(1);
                dismiss();
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
            default:
        }
    }


    private void onAlipayClick(View view){
        handleClick(view);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        bindViews(getWindow().getDecorView());

        //设置弹窗布局参数
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(R.style.BottomAnimStyle);
            // Pins the panel to the bottom edge; together with the full-width layout, it spans the
            // screen's lower part.
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        //根据配置决定是否显示微信支付
        findViewById(R.id.m_wx_ll).setVisibility(RemoteConfigManager.getInstance().isShowWechatPay() ? View.VISIBLE : View.GONE);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
