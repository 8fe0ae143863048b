/*
 * Gates app launch on consent to the privacy policy and user agreement, then waits for remote
 * configuration before opening the home screen. initView compares the version code saved under
 * VERSION_KEY with the current one. A match runs init directly; otherwise StatementActivity opens,
 * and its choice comes back as an RxBus "refresh" event handled by onRefresh. A refusal shows an
 * in-app dialog that cannot be canceled: its agree button also leads to init, and its disagree
 * button exits the process. init chains into prepareLaunch, whose remote-config callback schedules
 * home navigation through the shared Handler, which onDestroy clears.
 */
package com.mg.lwxz.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.DeviceInfo;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.app.manager.TokenManager;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.HelpActivity;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends BaseActivity {
    public static final String VERSION_KEY = "version";
    private static final int MSG_GO_HOME = 1;
    private static final int MSG_SHOW_HELP = 2;
    private static final int MSG_SHOW_STATEMENT = 2000;
    /**
     * Set in onDestroy so that a remote-config callback arriving after the activity is gone does
     * not queue navigation.
     */
    private boolean destroyed;

    /**
     * Runs the deferred UI steps on the main thread: going home, opening the help page for a
     * tapped link, and showing the consent dialog. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_HOME: {
                    goToHome();
                }
                break;
                case MSG_SHOW_HELP: {
                    // arg1 carries the LinkSpan type. Type 1 opens the user terms; any other
                    // value, such as 2 from the privacy link, opens the privacy policy. obj holds
                    // the page URL.
                    if (msg.arg1 == 1) {
                        HelpActivity.start(SplashActivity.this, "用户服务条款", (String) msg.obj);
                    } else {
                        HelpActivity.start(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) msg.obj);
                    }
                }
                break;
                case MSG_SHOW_STATEMENT:
                    showStatementDialog();
                    break;
            }
            return false;
        }
    });

    private void goToHome() {
        // Clears every pending message so nothing else queued runs against the finishing activity.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void init() {
        // Records consent before starting the services below. onRefresh sets this flag back to
        // false on refusal.
        SPUtils.put("agree_permission", true);
        BaseApplication.getInstance().initUnicorn();
        TokenManager.getInstance().scheduleRefresh();
        prepareLaunch();
    }

    private void showStatementDialog() {
        // The content view is set after show(), and the dialog cannot be canceled, so the user
        // must press one of its two buttons.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);

        String m_content = "感谢您使用" + getString(R.string.app_name) + "软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        TextView contentView = dialog.findViewById(R.id.content);
        SpannableString privacyStr = new SpannableString(m_content);


        // 用户协议超链接
        int index = m_content.indexOf("《用户协议》");
        // Every occurrence of the title gets a LinkSpan of type 1. The end is index + 6 because
        // 《用户协议》 is six characters long, and searching again from index + 1 moves past the current
        // match.
        while (index != -1) {
            privacyStr.setSpan(new LinkSpan(this, 1, AppConfig.userAgreementUrl), index, index + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = m_content.indexOf("《用户协议》", index + 1);
        }

        // 用户隐私政策超链接
        index = m_content.indexOf("《隐私政策》");
        // Same scan for the privacy title, using type 2 and the privacy URL.
        while (index != -1) {
            privacyStr.setSpan(new LinkSpan(this, 2, AppConfig.privacyPageUrl), index, index + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = m_content.indexOf("《隐私政策》", index + 1);
        }
        contentView.setText(privacyStr);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the current version code makes initView skip the statement page on later
                // launches of this version.
                SPUtils.put(VERSION_KEY, Utils.getVersionCode());
                init();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
                dialog.dismiss();
            }
        });

    }


    /**
     * Does not open the page itself; instead it posts MSG_SHOW_HELP carrying its type and URL, so
     * HelpActivity is started from the handler.
     */
    private class LinkSpan extends ClickableSpan {
        private Context activity;
        private String url;
        int type;

        public LinkSpan(SplashActivity activity, int type, String url) {
            this.activity = activity;
            this.url = url;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            Message message = handler.obtainMessage(MSG_SHOW_HELP);
            message.obj = url;
            message.arg1 = type;
            message.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 同意隐私政策后的初始化
     */
    private void prepareLaunch() {
        DeviceInfo.getInstance().collectDeviceInfo();
        String deviceId;
        if (UserInfoStore.getInstance().isLoggedIn()) {
            deviceId = UserInfoStore.getInstance().deviceId;
        } else {
            deviceId = Utils.getDeviceId(this);
        }

        // The home screen opens 1.5 s after the fetch reports finish. The destroyed check stops a
        // late callback from queuing that message after onDestroy has already cleared the handler.
        RemoteConfigManager.getInstance().fetchRemoteConfig(new RemoteConfigManager.FinishCallback() {
            @Override
            public void finish() {
                if (destroyed) {
                    return;
                }
                handler.sendEmptyMessageDelayed(MSG_GO_HOME, 1500);
            }
        });
    }


    private void openStatementPage() {
        Intent intent = new Intent(this, StatementActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registration comes before openStatementPage so that the agree/refuse event posted by
        // StatementActivity reaches onRefresh.
        RxBus.get().register(this);
        // An absent value defaults to 0. Any stored value other than the current version code, for
        // example after an upgrade, sends the user to the statement page.
        int version = (int) SPUtils.get(VERSION_KEY, 0);
        int currentVersion = Utils.getVersionCode();
        if (version == currentVersion) {
            init();
        } else {
            openStatementPage();
        }
    }


    /**
     * Receives StatementActivity's decision on the main thread; names other than the two handled
     * here are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState state) {
        String name = state.name;
        if (name.equals("agree_xieyi")) {
            int currentVersion = Utils.getVersionCode();
            SPUtils.put(VERSION_KEY, currentVersion);
            init();
        } else if (name.equals("refuse_xieyi")) {
            // On refusal the policy grant is reported as not given through UMConfigure, and the
            // consent dialog is shown again through the handler instead of continuing.
            UMConfigure.submitPolicyGrantResult(this, false);
            SPUtils.put("agree_permission", false);
            handler.sendEmptyMessage(MSG_SHOW_STATEMENT);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }
}
