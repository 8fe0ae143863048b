/*
 * Asks for a mobile number and passes it on. The close icon only dismisses. The confirm text reads
 * the field and shows a toast when StringUtil.isEmpty flags the input or
 * NumberUtils.isMobileNumber rejects it. Otherwise it hands the number to the registered
 * OnMobileConfirmListener and then dismisses. setListener must be called before a valid number is
 * confirmed.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.utils.StringUtil;

public class MobileDialog extends Dialog {

    EditText phoneEdit;
    private View closeButton;
    private View confirmButton;

    /**
     * Holds the last text read on confirm, including rejected input.
     */
    String phone;
    OnMobileConfirmListener listener;
    Context context;

    public MobileDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onConfirmClick(View view) {
        handleClick(view);
    }

    private void bindViews(View view) {
        phoneEdit = view.findViewById(R.id.m_telephone_et);
        closeButton = view.findViewById(R.id.m_close_iv);
        confirmButton = view.findViewById(R.id.m_sure_tv);
        closeButton.setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCloseClick(View view) {
        handleClick(view);
    }

    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                phone = phoneEdit.getText().toString();
                // The checks run in order, so empty input gets the empty-input toast rather than
                // the format one. The dialog stays open after either toast so the user can correct
                // the number.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.show(context, "请输入您的联系电话!");
                } else if (!NumberUtils.isMobileNumber(phone)) {
                    ToastUtils.show(context, "手机号格式不正确!");
                } else {
                    listener.onConfirm(phone);
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile);
        bindViews(getWindow().getDecorView());
    }

    public interface OnMobileConfirmListener {
        void onConfirm(String mobile);
    }

    public void setListener(OnMobileConfirmListener listener) {
        this.listener = listener;
    }
}
