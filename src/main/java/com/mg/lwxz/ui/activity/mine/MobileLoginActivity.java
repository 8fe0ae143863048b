/*
 * Runs a login screen that offers phone number plus SMS code login and third-party login through
 * the Umeng social SDK. Taps on every bound view go into onViewClicked, which checks input, asks
 * for terms consent, and then starts an SMS request, a code check or a platform auth. Results from
 * SmsCodeApi, LoginManager and the auth listener become Messages on messageHandler. As a result,
 * toasts, the countdown and finishing the activity all run on the handler's looper thread.
 * initView binds the views and sets shareApi and the test phone and code that the click handling
 * reads.
 */
package com.mg.lwxz.ui.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.app.manager.LoginManager;
import com.mg.lwxz.network.SmsCodeApi;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.AgreementDialog2;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

/**
 * As LoginManager's callback, onSuccess and onFailed below only post messages, so that UI work
 * happens in messageHandler.
 */
public class MobileLoginActivity extends BaseActivity implements LoginManager.LoginCallback {

    private View choiceView;
    private View codeView;
    private View loginView;
    private View statementView;
    private View wxView;
    private View qqView;
    private View privacyView;
    private View mobileLoginView;
    private ImageView choiceImage;
    private TextView codeButton;
    private EditText phoneEdit, codeEdit;
    /**
     * Seconds left before the code button can be tapped again; countdownTask sets it back to
     * countdownTotal once it drops below zero.
     */
    private int countdown = 60;
    /**
     * Set by tapping the check image or by accepting the consent dialog. Phone login and both
     * platform logins stop at the dialog while it is false.
     */
    boolean agreedToTerms = false;
    /**
     * verifyCode is the string SmsCodeApi returned on success, and codePhoneNumber is the number
     * that request was sent for. A normal login needs the typed code and number to match both.
     */
    String inputCode, cachedPhone, verifyCode, phoneNumber, codePhoneNumber;
    private final int countdownTotal = 60;
    /**
     * A phone equal to testPhone skips the SMS request and is checked against testCode instead.
     * Both are set in initView.
     */
    String testPhone, testCode;

    UMShareAPI shareApi;

    /**
     * Values for Message.what, dispatched by the switch in messageHandler; MSG_SMS_LIMIT and
     * MSG_FAILED carry their toast text in obj.
     */
    public final int MSG_VERSION_SAVED = 2000;
    public final int MSG_SUCCESS = 0;
    public final int MSG_FAILED = 1;
    public final int MSG_SEND_CODE = 2;
    public final int MSG_SMS_LIMIT = 3;

    /**
     * The Handler(Callback) constructor binds to the looper of the thread that builds the
     * activity, so every case below runs there.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERSION_SAVED:
                    SPUtils.put("version", Utils.getVersionCode());
                    // Stores the version code, then starts phone login with whatever phoneNumber
                    // holds at that moment.
                    loginWithPhone();
                    break;
                case MSG_SUCCESS:
                    SPUtils.put("version", Utils.getVersionCode());
                    dismissLoadingDialog();
                    // On success the version code is stored and the screen closes.
                    finish();
                    break;
                case MSG_FAILED:
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(MobileLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                    // A failed login also closes the screen, after showing LoginManager's error
                    // text.
                    finish();
                    break;
                case MSG_SEND_CODE:
                    ToastUtils.showToast(MobileLoginActivity.this, "验证码已发送!");
                    // Starts the button countdown as soon as the send message arrives, not when
                    // the server confirms.
                    startCountdown();
                    break;
                case MSG_SMS_LIMIT:
                    String string = (String) msg.obj;
                    Toast.makeText(MobileLoginActivity.this, string, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after the callback.
            return false;
        }
    });

    private void bindViews(final View view) {
        phoneEdit = view.findViewById(R.id.m_phone_et);
        codeEdit = view.findViewById(R.id.m_code_et);
        codeButton = view.findViewById(R.id.m_code_tv);
        choiceImage = view.findViewById(R.id.m_choice_iv);
        // Same id as codeButton, so codeView and codeButton are the same view.
        codeView = view.findViewById(R.id.m_code_tv);
        loginView = view.findViewById(R.id.m_login_tv);
        choiceView = view.findViewById(R.id.m_choice_iv);
        statementView = view.findViewById(R.id.user_statement);
        privacyView = view.findViewById(R.id.privacy);
        mobileLoginView = view.findViewById(R.id.m_mobile_ll);
        wxView = view.findViewById(R.id.wx);
        qqView = view.findViewById(R.id.qq);

        // Each listener forwards to onViewClicked, which picks the action from the view id.
        codeView.setOnClickListener(this::onCodeClicked);
        loginView.setOnClickListener(this::onLoginClicked);
        choiceView.setOnClickListener(this::onAgreeClicked);
        statementView.setOnClickListener(this::onStatementClicked);
        privacyView.setOnClickListener(this::onPrivacyClicked);
        mobileLoginView.setOnClickListener(this::onMobileLoginClicked);
        wxView.setOnClickListener(this::onWxClicked);
        qqView.setOnClickListener(this::onQqClicked);
    }

    private void onQqClicked(View view) {
        onViewClicked(view);
    }

    private void onWxClicked(View view) {
        onViewClicked(view);
    }

    private void startCountdown() {
        // Blocks repeat requests until countdownTask runs out.
        codeButton.setClickable(false);
        codeButton.setText("获取验证码(" + countdown + "s)");
        codeButton.setTextColor(getResources().getColor(R.color.third_color));
        // The first tick comes one second after the button shows the full count.
        messageHandler.postDelayed(countdownTask, 1000);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, ticks show 59 down to 0 once a second. The tick after 0 makes
            // countdown -1, which takes the else branch, so the button is usable again about 61
            // seconds after the request.
            countdown--;
            if (countdown >= 0) {
                codeButton.setText("获取验证码(" + countdown + "s)");
                codeButton.setTextColor(getResources().getColor(R.color.third_color));
                messageHandler.postDelayed(this, 1000);
            } else {
                codeButton.setText("获取验证码");
                countdown = countdownTotal;
                codeButton.setClickable(true);
                codeButton.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };


    private void loginWithThirdParty(ParamsInfos paramsInfos) {
        LoginManager.getInstance(this).login(paramsInfos, this);
    }

    private void onMobileLoginClicked(View view) {
        onViewClicked(view);
    }

    private void onPrivacyClicked(View view) {
        onViewClicked(view);
    }

    private void requestSmsCode() {
        // Posted before the network call, so the countdown and the "code sent" toast appear even
        // if the request later fails.
        messageHandler.sendEmptyMessage(MSG_SEND_CODE);
        // Captured now so the code is paired with the number it was sent to, even if phoneNumber
        // changes before the reply.
        final String sentPhoneNumber = phoneNumber;
        new SmsCodeApi(this).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                verifyCode = result;
                codePhoneNumber = sentPhoneNumber;
            }

            @Override
            public void onProgress(String key, String value) {
                // Progress and partial results are handed to ResultDispatcher with this callback;
                // this class handles no data from them.
                ResultDispatcher.dispatchMessage(this, key, value);
            }

            @Override
            public void onPartialResult(String key, List items) {
                ResultDispatcher.dispatchResults(this, key, items);

            }

            @Override
            public void onFailed(String result) {
                Message message = new Message();
                message.obj = "短信条数超出每日最大值";
                message.what = MSG_SMS_LIMIT;
                messageHandler.sendMessage(message);

            }
        }, phoneNumber);

    }

    private void onLoginClicked(View view) {
        onViewClicked(view);

    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_choice_iv:
                if (agreedToTerms) {
                    agreedToTerms = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreedToTerms = true;
                    choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            case R.id.m_code_tv:
                // The number is read and checked again on every tap; a valid number other than the
                // test phone triggers a request.
                phoneNumber = phoneEdit.getText().toString();
                if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(this, "请输入手机号!");
                    return;
                }
                if (!NumberUtils.isMobileNumber(phoneNumber)) {
                    ToastUtils.showToast(this, "手机号格式不正确!");
                    return;
                }
                // The test account uses a fixed code, so no SMS is requested for it
                if (!phoneNumber.equals(testPhone)) {
                    requestSmsCode();
                }
                break;
            case R.id.m_login_tv:
                inputCode = codeEdit.getText().toString();
                phoneNumber = phoneEdit.getText().toString();

                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(this, "请输入手机号!");
                    return;
                }
                if (!NumberUtils.isMobileNumber(phoneNumber)) {
                    ToastUtils.showToast(this, "手机号格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showToast(this, "请输入验证码!");
                    return;
                }

                // Declined consent only opens the dialog. Accepting it ticks the box, but the user
                // must tap login again to continue.
                if (!agreedToTerms) {
                    DialogHelper.showPrivacyConsent(this, new AgreementDialog2.AgreementDialogListener() {
                        @Override
                        public void onClick(AgreementDialog2 dialog, View view) {
                            agreedToTerms = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }

                if (phoneNumber.equals(testPhone)) {
                    // The test account accepts only testCode and ignores any SMS state.
                    if (!inputCode.equals(testCode)) {
                        ToastUtils.showToast(this, "测试账号错误!");
                        return;
                    }
                } else if (!inputCode.equals(verifyCode) || !phoneNumber.equals(codePhoneNumber)) {
                    ToastUtils.showToast(this, "验证码不正确!");
                    return;
                }
                // LoginManager reports back through onSuccess or onFailed, which post MSG_SUCCESS
                // or MSG_FAILED.
                LoginManager.getInstance(this).sendSmsCode(phoneNumber, this);

                break;
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", AppConfig.userAgreementUrl);
                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", AppConfig.privacyPageUrl);
                break;
            case R.id.m_mobile_ll:
                // Opens a new instance of this screen and closes the current one, so field values,
                // codes and the countdown start fresh.
                startActivity(new Intent(this, MobileLoginActivity.class));
                finish();
                break;
            case R.id.wx:
                if (!agreedToTerms) {
                    DialogHelper.showPrivacyConsent(this, new AgreementDialog2.AgreementDialogListener() {
                        @Override
                        public void onClick(AgreementDialog2 dialog, View view) {
                            agreedToTerms = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }
                // The loading dialog stays up until authListener reports completion, an error or a
                // cancel, or the later login result dismisses it.
                showLoadingDialog("登录中...");
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.qq:
                if (!agreedToTerms) {
                    DialogHelper.showPrivacyConsent(this, new AgreementDialog2.AgreementDialogListener() {
                        @Override
                        public void onClick(AgreementDialog2 dialog, View view) {
                            agreedToTerms = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }
                showLoadingDialog("登录中...");
                shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            default:
                break;
        }
    }

    private void onCodeClicked(View view) {
        onViewClicked(view);
    }

    private void onStatementClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Same LoginManager call as the login button but with a loading dialog shown first; it is
     * reached through MSG_VERSION_SAVED.
     */
    private void loginWithPhone() {
        showLoadingDialog("登录中...");
        LoginManager.getInstance(this).sendSmsCode(phoneNumber, this);
    }

    private void onAgreeClicked(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Resets the countdown each time the view is set up.
        countdown = 60;
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
        testPhone = NumberUtils.getTestPhone();
        testCode = "1234";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng SDK so it can finish auth flows that return through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and the countdownTask callbacks, so no tick
        // touches the views after destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSuccess() {
        // Only posts a message; the version save, dialog dismissal and finish happen in
        // messageHandler.
        Message message = new Message();
        message.what = MSG_SUCCESS;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onFailed(String errorMsg) {
        Message message = new Message();
        message.what = MSG_FAILED;
        message.obj = errorMsg;
        messageHandler.sendMessage(message);


    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Only a platform name containing "wx" or equal to "qq" builds login params; any other
            // name does nothing here.
            if (platform.getName().contains("wx")) {
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.authtype = "weixin";
                paramsInfos.authname = map.get("name");
                // For this platform the openid value from the SDK map is sent as authpassword.
                paramsInfos.authpassword = map.get("openid");
                paramsInfos.authunionid = map.get("unionid");
                paramsInfos.name = map.get("name");
                // Only the exact value "男" maps to "m"; any other gender value, including a
                // missing one, maps to "f".
                paramsInfos.sex = "男".equals(map.get("gender")) ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = map.get("iconurl");
                loginWithThirdParty(paramsInfos);
            } else if (platform.getName().equals("qq")) {
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.authtype = "qq";
                paramsInfos.authname = map.get("name");
                // For QQ the uid value, not openid, is sent as authpassword.
                paramsInfos.authpassword = map.get("uid");
                paramsInfos.authunionid = map.get("unionid");
                paramsInfos.name = map.get("name");
                paramsInfos.sex = "男".equals(map.get("gender")) ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = map.get("iconurl");
                loginWithThirdParty(paramsInfos);

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable e) {
            // Errors always remove the loading dialog. A toast appears only when the message says
            // the app is not installed.
            dismissLoadingDialog();
            String msg = e.getMessage();
            // The null check is needed because a Throwable's message may be null.
            if (msg != null && msg.contains("没有安装应用")) {
                if (platform.getName().contains("wx")) {
                    ToastUtils.showToast(MobileLoginActivity.this, "请先安装微信！");
                } else if (platform.getName().equals("qq")) {
                    ToastUtils.showToast(MobileLoginActivity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            // Cancelling only removes the loading dialog; the user stays on this screen.
            dismissLoadingDialog();

        }

    };
}
