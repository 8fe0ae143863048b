/*
 * Lets the user bind a mobile number by sending an SMS code to it and then saving the number
 * locally and on the server. The code button starts a 60-second countdown during which it cannot
 * be clicked. On bind, the typed code is checked against the value the send call returned, so a
 * send must succeed before any bind can pass. The send callbacks and the bind-failure callback
 * report through the handler as numbered messages, which show toasts, start the countdown or close
 * the screen. A non-empty "status" extra hides the skip button and marks a pending bind in
 * preferences.
 */
package com.mg.lwxz.ui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.app.manager.VipManager;
import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ProfileUpdater;
import com.mg.lwxz.network.SmsCodeApi;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.db.UserInfoStore;

public class BindMobileActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeView;
    private GradientView skipView;
    private View skipBtn;
    private View backView;
    private View getCodeView;
    private View bindView;
    String type;
    /**
     * Read from the launch intent in initView; empty means the user may skip binding. It is set to
     * "onSuccess" once the server accepts the number.
     */
    String status;
    String code;
    /**
     * Value handed back by a successful send-code call. It stays null until the first successful
     * send, so until then every bind attempt fails the code check, because code.equals(null) is
     * false.
     */
    String serverCode;
    /**
     * Number the last successful code was sent to. It is compared with the number in the field at
     * bind time.
     */
    String codePhone;
    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_TOAST = 1;
    private static final int MSG_FINISH = 3;
    private static final int MSG_FINISH_WITH_TOAST = 4;
    String phone;
    /**
     * Seconds left before the code button is enabled again. It starts at maxCountdown and goes
     * back to it when the countdown runs out.
     */
    private int countdown;
    private final int maxCountdown = 60;
    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and network callbacks can safely reach views by sending
     * messages here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after finish() has begun, so a closing screen shows no
            // late toast and is not finished a second time.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_SENT:
                    ToastUtils.show(BindMobileActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case MSG_TOAST:
                    String toast1 = (String) msg.obj;
                    ToastUtils.show(BindMobileActivity.this, toast1);
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_FINISH_WITH_TOAST:
                    String toast2 = (String)msg.obj;
                    ToastUtils.show(BindMobileActivity.this, toast2);
                    finish();
                    break;
                default:
                    // Ignore unhandled messages
                    break;
            }
        }
    };
    /**
     * Runs once per second after startCountdown. Trace: the label shows 60, then 59 one second
     * later, and so on down to 0 at sixty seconds; one second after that countdown becomes -1, and
     * the button is reset and enabled again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown >= 0) {
                codeView.setText("获取验证码("+String.valueOf(countdown)+"s)");
                codeView.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                codeView.setText("获取验证码");
                // Restores the full value so the next startCountdown shows 60 again instead of -1.
                countdown = maxCountdown;
                codeView.setClickable(true);
                codeView.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };


    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onGetCodeClicked(View view) {
        onViewClicked(view);
    }

    /**
     * skipView and skipBtn share one id, as do codeView and getCodeView. All four click handlers
     * pass the view to onViewClicked, which chooses an action by view id.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        phoneEdit = root.findViewById(R.id.m_phone_et);
        codeEdit = root.findViewById(R.id.m_code_et);
        codeView = root.findViewById(R.id.m_code_tv);
        skipView = root.findViewById(R.id.m_skip_tv);

        skipBtn = root.findViewById(R.id.m_skip_tv);
        backView = root.findViewById(R.id.m_back_iv);
        getCodeView = root.findViewById(R.id.m_code_tv);
        bindView = root.findViewById(R.id.m_bind_tv);

        skipBtn.setOnClickListener(v -> onSkipClicked(v));
        backView.setOnClickListener(v -> onBackClicked(v));
        getCodeView.setOnClickListener(v -> onGetCodeClicked(v));
        bindView.setOnClickListener(v -> onBindClicked(v));

    }

    /**
     * Writes the new number into the user store before the server call and keeps the old one, so a
     * failed update can be rolled back.
     */
    private void submitBind() {
        final String previousPhone = UserInfoStore.getInstance().telephone;
        UserInfoStore.getInstance().telephone = phone;
        UserInfoStore.getInstance().save();
        new ProfileUpdater(this).updateProfile(new ProfileUpdater.UpdateCallback() {
            @Override
            public void onSuccess(String mobile) {
                status = "onSuccess";
                // Clears the pending-bind flag that initView sets when a status extra is present.
                SPUtils.put("isBind",false);
                VipManager.getInstance(BindMobileActivity.this).checkConsume("",null);
                // Posted under the "refresh" tag, so only subscribers to that tag receive the
                // login_complete state.
                RxBus.get()
                        .post("refresh", new PlayTaskState("login_complete"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                // Rolls the local store back to the number it held before, so it does not keep a
                // number the server refused.
                UserInfoStore.getInstance().telephone = previousPhone;
                UserInfoStore.getInstance().save();
                // The error toast goes through the handler and is shown from handleMessage on the
                // main thread.
                Message message = new Message();
                message.what = MSG_TOAST;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            // Back and skip both run the same consume check with an empty argument, then close
            // without binding.
            case R.id.m_skip_tv:
                VipManager.getInstance(this).checkConsume("",null);
                finish();
                break;
            case R.id.m_bind_tv:
                phone = phoneEdit.getText().toString();
                code = codeEdit.getText().toString();

                // Checks run in this order: empty number, number format, empty code, then code
                // match. Only the first failure shows a toast.
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.show(BindMobileActivity.this,"请输入手机号!");
                    return;
                }
                if(!NumberUtils.isMobileNumber(phone)){
                    ToastUtils.show(BindMobileActivity.this,"手机号格式不正确!");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    ToastUtils.show(BindMobileActivity.this,"请输入验证码!");
                    return;
                }
                // Both values must match what the last send stored. Example: a code sent to number
                // A, with the field later changed to B, is rejected even if the digits are right.
                if(!code.equals(serverCode) || !phone.equals(codePhone)){
                    ToastUtils.show(BindMobileActivity.this,"验证码不正确!");
                    return;
                }

                submitBind();

                break;
            case R.id.m_code_tv:

                // The button is not clickable during the countdown, so this branch only runs once
                // the timer has finished or before any send.
                phone = phoneEdit.getText().toString();
                if(StringUtil.isEmpty(phone)){
                    ToastUtils.show(BindMobileActivity.this,"请输入手机号!");
                    return;
                }else if(!NumberUtils.isMobileNumber(phone)){
                    ToastUtils.show(BindMobileActivity.this,"手机号格式不正确!");
                    return;
                }

                requestSmsCode();

                break;
            default:
                break;
        }

    }

    private void onSkipClicked(View view) {
        onViewClicked(view);
    }

    private void onBindClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Shows the full count at once; the first decrement happens one second later in
     * countdownRunnable.
     */
    private void startCountdown() {
        // 倒计时
        codeView.setClickable(false);
        codeView.setText("获取验证码("+String.valueOf(countdown)+"s)");
        codeView.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void requestSmsCode() {
        // Keeps the number as it was at send time, so later edits to the field do not change which
        // number the returned code is tied to.
        final String sentPhone = phone;
        new SmsCodeApi(this).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String messageId) {
                serverCode = messageId;
                codePhone = sentPhone;
                // The countdown starts only after the send succeeds; a failure just shows the
                // error and leaves the button enabled.
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }

            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.obj = error;
                message.what = MSG_TOAST;
                handler.sendMessage(message);
            }

        },phone);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("手机绑定");
        // Starts the countdown value at its maximum, so the first send displays 60s.
        countdown = maxCountdown;

        // An empty status allows skipping; any value forces binding and sets the flag that a
        // successful bind later clears.
        if(StringUtil.isEmpty(status)) {
            skipView.setVisibility(View.VISIBLE);
        }else{
            SPUtils.put("isBind",true);
            skipView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // The hardware back key runs the same consume check as the on-screen back and skip
        // buttons.
        super.onBackPressed();
        VipManager.getInstance(this).checkConsume("",null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null); // 移除所有消息和回调，防止内存泄漏

    }
}
