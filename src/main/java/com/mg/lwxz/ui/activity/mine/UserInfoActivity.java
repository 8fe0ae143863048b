/*
 * Edits the user's display name and shows the bound phone number and WeChat value taken from
 * UserInfoStore. Saving checks that both phone and name are non-empty, writes them into the store,
 * and uploads the profile with ProfileUpdater. Either upload outcome posts message 1000, which
 * broadcasts a "refresh" event and closes the screen. Tapping the phone field opens
 * BindMobileActivity and closes this screen, and the title bar's right button logs out by clearing
 * the stored profile.
 */
package com.mg.lwxz.ui.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ProfileUpdater;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {
    /**
     * Captured from the inputs when save is tapped and read by saveUserInfo.
     */
    String phone;
    String username;
    private TextView titleView;
    private TextView wechatText;
    private TextView phoneText;
    private EditText usernameEdit;
    private TextView logoutText;
    private View saveView;
    private LinearLayout rootLayout;
    private View backView;
    private View logoutView;
    private View phoneView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_userinfo;
    }

    /**
     * The store is updated and saved before the upload, so it keeps the new values even if the
     * upload fails. Both callbacks send message 1000, so success and failure both end with a
     * refresh and a close.
     */
    private void saveUserInfo() {
        UserInfoStore.getInstance().name = username;
        UserInfoStore.getInstance().telephone = phone;
        UserInfoStore.getInstance().weixin = wechatText.getText().toString();
        UserInfoStore.getInstance().save();
        ProfileUpdater profileUpdater = new ProfileUpdater(this);
        profileUpdater.updateProfile(new ProfileUpdater.UpdateCallback() {
            @Override
            public void onSuccess(String message) {
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String message) {
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_save_tv:
                phone = phoneText.getText()
                        .toString();
                username = usernameEdit.getText()
                        .toString();
                // The placeholder shown when no phone is bound counts as empty, so saving without
                // a bound phone shows the "请输入手机号" prompt.
                if (phone.equals("绑定手机号")) {
                    phone = "";
                }
                // Phone is checked before name; saveUserInfo runs only when both are non-empty.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.show(UserInfoActivity.this, "请输入手机号");
                } else if (StringUtil.isEmpty(username)) {
                    ToastUtils.show(UserInfoActivity.this, "请输入用户名");
                } else {
                    saveUserInfo();
                }
                break;
            case R.id.m_back_iv:
                this.finish();
                break;
            case R.id.m_right_tv:
                logout();
                break;
            case R.id.m_phone_et:
                // The auth type comes from preferences and defaults to "weixin" when unset; it
                // tells BindMobileActivity which login type is binding the phone.
                String type = (String) SPUtils.get("authtype", "weixin");
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, BindMobileActivity.class);
                intent.putExtra("type", type);
                UserInfoActivity.this.startActivity(intent);

                // This screen closes after starting binding, so reopening it later reads the
                // profile from the store again in initView.
                finish();

                break;
        }
    }

    private void onPhoneClick(View view) {
        onViewClicked(view);
    }

    /**
     * Signs out locally: it revokes WeChat auth in Umeng, resets profile fields, saves the store,
     * sets VIP to "-1" with no end time, broadcasts "refresh", and closes. Unlike clearLocalData
     * in UnregisterActivity, it deletes no files and also clears deviceId.
     */
    private void logout() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);

        UserInfoStore.getInstance().name = "";
        UserInfoStore.getInstance().email = "";
        UserInfoStore.getInstance().sex = 2;
        UserInfoStore.getInstance().qq = "";
        UserInfoStore.getInstance().telephone = "";
        UserInfoStore.getInstance().weixin = "";
        UserInfoStore.getInstance().photo = "";
        UserInfoStore.getInstance().netCoins = 0;

        UserInfoStore.getInstance().authName = "";
        UserInfoStore.getInstance().authPassword = "";
        UserInfoStore.getInstance().province = "";
        UserInfoStore.getInstance().city = "";
        UserInfoStore.getInstance().area = "";
        UserInfoStore.getInstance().serverUpdateIndex = "";

        UserInfoStore.getInstance().authPassword = "";
        UserInfoStore.getInstance().userId = "";
        UserInfoStore.getInstance().sessionId = "";
        UserInfoStore.getInstance().deviceId = "";
        UserInfoStore.getInstance().musicIds = new ArrayList<>();
        UserInfoStore.getInstance().serverUpdateIndex = "";
        UserInfoStore.getInstance().save();
        CommonSetting.instance()
                .setVipEndTime("");
        CommonSetting.instance()
                .setVipStatus("-1");
        RxBus.get().post("refresh", new PlayTaskState("userinfo"));

        finish();
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onSaveClick(View view) {
        onViewClicked(view);
    }

    private void onLogoutClick(View view) {
        onViewClicked(view);
    }

    private void findViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        logoutText = view.findViewById(R.id.m_right_tv);
        usernameEdit = view.findViewById(R.id.m_username_et);
        // phoneText and phoneView are the same m_phone_et view, so the click listener set below
        // belongs to the field that shows the number.
        phoneText = view.findViewById(R.id.m_phone_et);
        wechatText = view.findViewById(R.id.m_wx_tv);
        backView = view.findViewById(R.id.m_back_iv);
        // logoutView is the same m_right_tv view as logoutText, which initView labels "退出".
        logoutView = view.findViewById(R.id.m_right_tv);
        phoneView = view.findViewById(R.id.m_phone_et);
        saveView = view.findViewById(R.id.m_save_tv);
        backView.setOnClickListener(view1 -> onBackClick(view1));
        logoutView.setOnClickListener(view1 -> onLogoutClick(view1));
        phoneView.setOnClickListener(view1 -> onPhoneClick(view1));
        saveView.setOnClickListener(view1 -> onSaveClick(view1));
    }

    @Override
    protected void initView() {
        findViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);

        titleView.setText("用户资料");
        logoutText.setText("退出");
        logoutText.setTextColor(ContextCompat.getColor(this,
                R.color.title_color));
        // Null store values are shown as empty text instead of being passed to setText.
        usernameEdit.setText(UserInfoStore.getInstance().name == null ? "" : UserInfoStore.getInstance().name);
        // With no phone stored, the field shows the placeholder and cannot take focus, so a tap
        // opens the binding screen instead of letting the user type.
        if (StringUtil.isEmpty(UserInfoStore.getInstance().telephone)) {
            phoneText.setText("绑定手机号");
            phoneText.setFocusable(false);
            phoneText.setClickable(true);
        } else {
            phoneText.setText(UserInfoStore.getInstance().telephone);
        }
        wechatText.setText(UserInfoStore.getInstance().weixin == null ? "" : UserInfoStore.getInstance().weixin);

    }

    /**
     * Created on the main thread, so ProfileUpdater callbacks reach the UI here. The isFinishing
     * check drops messages once the activity is closing, so the refresh and finish do not run
     * again.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (UserInfoActivity.this.isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000:
                    RxBus.get().post("refresh", new PlayTaskState("userinfo"));
                    finish();
                    break;

            }

            return false;
        }
    });
}
