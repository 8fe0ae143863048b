/*
 * Shows the membership agreement dialog, where the layout's close icon, agreement text and confirm
 * text all route their clicks through one id switch. Confirm runs the registered ActionListener
 * and then dismisses. The agreement text opens HelpActivity on AppConfig.agreementPageUrl and
 * leaves the dialog open. Close only dismisses. The context passed to the constructor must be an
 * Activity, and setCallback must be called before the user can confirm.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.ui.activity.mine.HelpActivity;

/**
 * 会员协议弹窗
 */
public class AgreementDialog extends Dialog {
    private View cancelView;
    private View agreementText;
    private View confirmView;

    ActionListener callback;
    Context context;
    int reserved;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onAgreementClick(View view) {
        handleClick(view);
    }

    private void bindViews(View view) {
        cancelView = view.findViewById(R.id.m_cancle_iv);
        agreementText = view.findViewById(R.id.m_xieyi_tv);
        confirmView = view.findViewById(R.id.m_sure_tv);
        cancelView.setOnClickListener(this::onCancelClick);
        agreementText.setOnClickListener(this::onAgreementClick);
        confirmView.setOnClickListener(this::onSureClick);
    }

    private void onSureClick(View view) {
        handleClick(view);
    }

    /**
     * 按钮的响应方法
     *
     * @param v view
     */
    private void handleClick(View v) {
        // All three listeners share this switch, so a view id that is not in the cases does
        // nothing. Confirm calls the callback before dismiss, so the listener runs while the
        // dialog is still open.
        switch (v.getId()) {
            case R.id.m_sure_tv:
                callback.onAction();
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.start((Activity) context, "会员协议", AppConfig.agreementPageUrl);
                break;
            case R.id.m_cancle_iv:
                dismiss();
                break;
        }
    }

    private void onCancelClick(View view) {
        handleClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        bindViews(getWindow().getDecorView());
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }
}
