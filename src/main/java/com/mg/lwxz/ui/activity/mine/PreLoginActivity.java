/*
 * Shows the login entry screen, where the user must agree to the terms before WeChat authorization
 * starts through UMShareAPI. When authorization completes, authListener copies the returned
 * profile map into a ParamsInfos and hands it to LoginManager, which reports back through
 * onSuccess or onFailed. Both callbacks post a Message to handler, which shows an error toast only
 * for what == 1 and always finishes the screen. The activity also subscribes to the RxBus
 * "refresh" tag and closes itself when it sees "hide_logining" or "login_complete". It registers
 * with RxBus in initView and unregisters in onDestroy.
 */
package com.mg.lwxz.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.LoginManager;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.AgreementDialog2;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录页面
 */
public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {
    /**
     * Agreement checkbox image; its icon is swapped to mirror the checked flag.
     */
    ImageView choiceImage;
    UMShareAPI shareApi;
    /**
     * Whether the user has agreed to the terms; it gates WeChat login and starts false each time
     * the activity is created.
     */
    boolean checked = false;

    /**
     * Exceptions thrown while launching are printed and swallowed, so callers never see a failed
     * start.
     */
    public static void start(Activity activity) {
        try {
            Intent i = new Intent(activity, PreLoginActivity.class);
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during field initialization, so messages are handled on the thread that built the
     * activity; what == 1 carries the error text in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String error = (String) msg.obj;
                Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:" + error, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only platforms whose name contains "wx" go on to log in; any other platform
            // completes without finishing the screen.
            if (platform.getName().contains("wx")) {
                ParamsInfos pi = new ParamsInfos();
                pi.authtype = "weixin";
                pi.authname = data.get("name");
                // The password is the unionid with a fixed suffix; a missing unionid makes the
                // concatenation start with the text "null".
                pi.authpassword = data.get("unionid") + "YOUR_AUTH_SUFFIX";
                pi.authunionid = data.get("unionid");
                pi.name = data.get("name");
                // Only the exact value "男" maps to "m"; any other gender value, including null,
                // maps to "f".
                pi.sex = "男".equals(data.get("gender")) ? "m" : "f";
                pi.qq = "";
                pi.telephone = "";
                pi.weixin = "";
                pi.email = "";
                pi.photo = data.get("iconurl");
                loginWithParams(pi);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Both getMessage calls must be non-null-checked first; the install hint is shown only
            // for that error text, and the screen closes for every error.
            if (t.getMessage() != null && t.getMessage().contains("没有安装应用"))
                ToastUtils.show(PreLoginActivity.this, "请先安装微信！");
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            finish();
        }
    };

    /**
     * 使用微信授权信息进行登录
     */
    private void loginWithParams(ParamsInfos pi) {
        // Passes this activity as the callback, so the result arrives in onSuccess or onFailed.
        LoginManager.getInstance(this).login(pi, this);
    }

    @Override
    protected void initView() {
        // Registration lets onRefresh receive "refresh" events; it is paired with unregister in
        // onDestroy.
        RxBus.get().register(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceImage = findViewById(R.id.m_choice_iv);
        choiceImage.setOnClickListener(this);
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:

                // Tells "refresh" listeners to reload user info before closing with the exit
                // animation.
                RxBus.get().post("refresh", new PlayTaskState("userinfo"));
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.m_choice_iv:
                if (checked) {
                    checked = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    checked = true;
                    choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                }

                break;

            case R.id.sign_weixin_btn:
                // Without agreement, the consent dialog is shown instead; accepting it ticks the
                // box, starts authorization, posts "logining" and closes this screen at once. The
                // return keeps the code from also starting authorization below.
                if (!checked) {
                    DialogHelper.showPrivacyConsent(this, new AgreementDialog2.AgreementDialogListener() {
                        @Override
                        public void onClick(AgreementDialog2 dialog, View view) {
                            checked = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            RxBus.get().post("refresh", new PlayTaskState("logining"));
                            finish();
                        }
                    });
                    return;
                }
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                // This loading dialog is dismissed in onDestroy.
                showLoadingDialog("登录中...");
                break;
            case R.id.sign_other_btn:
                startActivity(new Intent(this, MobileLoginActivity.class));
                finish();
                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", AppConfig.privacyPageUrl);
                break;
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", AppConfig.userAgreementUrl);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Dismissing here keeps the loading dialog from outliving the window.
        dismissLoadingDialog();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_prelogin;
    }

    @Override
    public void onFailed(String e) {
        // what = 1 makes the handler toast the error text before finishing.
        Message message = new Message();
        message.what = 1;
        message.obj = e;
        handler.sendMessage(message);
        finish();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag(value = "refresh")
    })
    public void onRefresh(PlayTaskState state) {
        String flag = state.name;
        if ("hide_logining".equals(flag) || "login_complete".equals(flag)) {
            this.finish();
        }
    }

    @Override
    public void onSuccess() {
        Message message = new Message();
        // what = 0 makes the handler finish without a toast; the delayed runnable 2000 ms later
        // finishes again.
        message.what = 0;
        handler.sendMessage(message);
        postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                PreLoginActivity.this.finish();
            }
        }, 2000L);
    }
}
