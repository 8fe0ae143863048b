/*
 * Bottom sheet where the user types a redeem code and exchanges it. A click on the pay button
 * checks that the field is not empty and that the user is logged in, otherwise it sends them to
 * login. exchangeCoupon then posts the code as JSON under request code 1140 while a progress
 * dialog is up. Success asks VipManager to check again; success and failure both close the
 * progress dialog and this dialog after a toast.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mg.app.manager.VipManager;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换券弹窗
 */
public class CashCouponDialog extends Dialog implements View.OnClickListener, Destroyable {
    ImageView closeButton;
    TextView payButton;
    EditText couponEditText;
    Context context;
    ProgressDialog progressDialog;

    public CashCouponDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context=context;
    }

    /**
     * Reads the field afresh and checks it again; an empty code returns before any progress dialog
     * is shown or request is sent.
     */
    private void exchangeCoupon() {
        String code=couponEditText.getText().toString();
        if(StringUtil.isEmpty(code)){
            showToast("请输入兑换码！");
            return;
        }
        progressDialog=ProgressDialog.show(context,null,"兑换中，请稍候...");

        // Gson turns the map into the request body, e.g. a typed code AB12 is sent as
        // {"code":"AB12"}.
        Map<String,String> param=new HashMap<>();
        param.put("code",code);
        ChatApi.sendChat(getContext(), "1140", new Gson().toJson(param), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Asks VipManager to check consumption again once the server accepts the code,
                // before the dialog closes; the empty string and null are passed as they stand.
                VipManager.getInstance(context).checkConsume("",null);
                showToast("兑换成功");
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                dismiss();
            }

            @Override
            public void onFailed(String err) {
                // A server message, when present, is shown as it is; otherwise a generic failure
                // text. The dialog closes either way, so a retry needs it opened again.
                if(!StringUtil.isEmpty(err)){
                    showToast(err);
                }else{
                    showToast("兑换失败");
                }
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_pay_tv:
                String cashCoupon=couponEditText.getText().toString();
                if(StringUtil.isEmpty(cashCoupon)){
                    ToastUtils.show(context,"请输入兑换码号");
                }else{
                    if(UserInfoStore.getInstance().isLoggedIn()){
                        exchangeCoupon();
                    }else{
                        // Casts context to Activity, so this dialog must be built with an Activity
                        // context or a logged-out click throws ClassCastException.
                        Utils.goLogin((Activity) context);
                    }
                }
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_coupon);
        Window window = getWindow();
        // When a window exists, anchors it at the bottom, full width, with the bottom animation
        // style.
        if(null!=window){
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        couponEditText = findViewById(R.id.m_coupon_et);
        closeButton = findViewById(R.id.m_close_iv);
        payButton = findViewById(R.id.m_pay_tv);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}
