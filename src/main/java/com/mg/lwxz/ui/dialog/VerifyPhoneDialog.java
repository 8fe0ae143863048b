/*
 * Verifies a phone number by SMS code and then saves it to the user's profile. The code button
 * validates the number and asks SmsCodeApi for a code; the callback stores the code the server
 * returned together with the number it went to, and the handler starts a 60-second countdown that
 * keeps the button disabled. The bind button goes ahead only when the typed code and number both
 * match that stored pair; submitBind then writes the number into UserInfoStore and updates the
 * profile. Network callbacks hand UI work to the handler through messages.
 */
package com.mg.lwxz.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.ProfileUpdater;
import com.mg.lwxz.network.SmsCodeApi;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

/**
 * 身份认证
 */

public class VerifyPhoneDialog extends Dialog implements View.OnClickListener{
    private static final int MSG_CODE_SENT=0;
    private static final int MSG_SHOW_TOAST = 1;
    private static final int MSG_CODE_FAILED = 2;
    /**
     * The server's code and the number it was sent to; both stay null until a send succeeds, so
     * binding before that always fails the match and shows the incorrect-code toast.
     */
    String serverCode;
    String codePhoneNumber;
    String phoneNumber;
    String inputCode;
    EditText phoneEditText;
    TextView codeButton;
    TextView cancelButton;
    TextView bindButton;
    EditText codeEditText;
    Context context;
    /**
     * Countdown length in seconds; countdownSeconds holds the seconds left and goes back to 60
     * whenever a countdown ends or the dialog stops.
     */
    private final int countdownTotal=60;
    private int countdownSeconds;

    public VerifyPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context=context;

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the dialog; the network callbacks post here instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_SENT:
                    ToastUtils.show(context,"验证码已发送!");
                    startCountdown();
                    break;
                case MSG_SHOW_TOAST:
                    String text= (String) msg.obj;
                    ToastUtils.show(context,text);
                    break;
                // A failed send re-enables the code button, which the click disabled before the
                // request.
                case MSG_CODE_FAILED:
                    codeButton.setClickable(true);
                    ToastUtils.show(context,(String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Each tick runs one second after the last and decrements first: starting from 60 it shows 59,
     * 58 ... 0, and the tick after 0 reaches -1, which restores label, colour and clickability and
     * stops rescheduling.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds >= 0) {
                codeButton.setText("获取验证码("  + String.valueOf(countdownSeconds)+"s)");
                codeButton.setTextColor(context.getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText("获取验证码");
                countdownSeconds=60;
                codeButton.setClickable(true);
                codeButton.setTextColor(context.getResources().getColor(R.color.theme_color));
            }
        }
    };

    private void startCountdown() {
        codeButton.setClickable(false);
        codeButton.setText("获取验证码("  + String.valueOf(countdownSeconds)+"s)");
        codeButton.setTextColor(context.getResources().getColor(R.color.third_color));
        // Removing any pending tick before posting keeps a single chain running; two chains would
        // count down twice a second.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the countdown and restores the button, so a reopened dialog starts from a full
        // 60 seconds with a clickable button.
        handler.removeCallbacks(countdownTask);
        countdownSeconds = countdownTotal;
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
        codeButton.setTextColor(context.getResources().getColor(R.color.theme_color));
    }

    private void submitBind() {
        // The new number goes into the shared store before the update call and the old one is put
        // back on failure, so the store keeps a number only when the update succeeds; save()
        // persists it in that case.
        final String previousTelephone = UserInfoStore.getInstance().telephone;
        UserInfoStore.getInstance().telephone = phoneNumber;
        new ProfileUpdater(context).updateProfile(new ProfileUpdater.UpdateCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfoStore.getInstance().save();
                dismiss();
                Message msg = new Message();
                msg.what = MSG_SHOW_TOAST;
                msg.obj="认证成功!";
                handler.sendMessage(msg);
            }
            @Override
            public void onFailed(String err) {
                UserInfoStore.getInstance().telephone = previousTelephone;
                Message msg = new Message();
                msg.what = MSG_SHOW_TOAST;
                msg.obj=err;
                handler.sendMessage(msg);
            }
        });
    }

    private void requestVerifyCode() {
        // Captures the number at send time, because phoneNumber is overwritten on every click and
        // the bind check needs the number the code actually went to.
        final String sentPhoneNumber = phoneNumber;
        new SmsCodeApi(context).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                serverCode=result;
                codePhoneNumber = sentPhoneNumber;
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }

            @Override
            public void onFailed(String err) {
                Message msg = new Message();
                msg.what = MSG_CODE_FAILED;
                msg.obj = err;
                handler.sendMessage(msg);
            }
        },phoneNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_code_tv:
                phoneNumber = phoneEditText.getText().toString();
                if(StringUtil.isEmpty(phoneNumber)){
                    ToastUtils.show(context,"请输入手机号!");
                } else if(!NumberUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show(context,"手机号格式不正确!");
                } else {//发送验证码
                    codeButton.setClickable(false);
                    requestVerifyCode();
                }
                break;
            case R.id.m_bind_tv:
                phoneNumber = phoneEditText.getText().toString();
                inputCode = codeEditText.getText().toString();
                if(TextUtils.isEmpty(phoneNumber)){
                    ToastUtils.show(context,"请输入手机号!");
                } else if(!NumberUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show(context,"手机号格式不正确!");
                } else if(TextUtils.isEmpty(inputCode)) {
                    ToastUtils.show(context,"请输入验证码!");
                } else if(!inputCode.equals(serverCode) || !phoneNumber.equals(codePhoneNumber)) {
                    ToastUtils.show(context,"验证码不正确!");
                } else {//绑定手机号、完成身份认证
                    submitBind();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_phone);
        // Width is the screen width less 80dp; height wraps the content.
        getWindow().setLayout(Utils.getScreenW(context)- Utils.dip2px(context,80), ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneEditText = findViewById(R.id.m_phone_et);
        codeEditText = findViewById(R.id.m_code_et);
        codeButton = findViewById(R.id.m_code_tv);
        cancelButton = findViewById(R.id.m_cancle_tv);
        bindButton = findViewById(R.id.m_bind_tv);
        countdownSeconds= countdownTotal;
        codeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }
}
