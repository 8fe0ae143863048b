/*
 * Provides the settings screen: back, app reset, cache clearing, account unregistering, privacy
 * consent withdrawal and logout. bindViews gives each row a listener that calls a thin onXClicked
 * wrapper, and every wrapper forwards to onViewClicked, which switches on the view id. logout is
 * the shared path: it revokes WeChat authorization, blanks the UserInfoStore singleton and its
 * static ids, resets VIP settings, saves, posts a "userinfo" refresh and finishes. The reset and
 * consent-withdrawal actions both run logout; onResume shows the unregister row and the logout
 * text only while a user is logged in.
 */
package com.mg.lwxz.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.CommonDialog;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {
    /**
     * Kept so onDestroy can dismiss the consent-withdrawal dialog and drop the reference.
     */
    private CommonDialog confirmDialog;

    /**
     * These three fixed app-private directories are wiped by the reset action; the paths are
     * hard-coded to the com.mg.lwxz package.
     */
    public static final String DATABASE_DIR = "/data/data/com.mg.lwxz/databases";
    public static final String SHARED_PREFS_DIR = "/data/data/com.mg.lwxz/shared_prefs";
    public static final String CACHE_DIR = "/data/data/com.mg.lwxz/cache";
    private LinearLayout rootLayout;
    private View backView;
    private View clearView;
    private GradientView logoutText;
    /**
     * Points to the same view as unregisterView, and logoutText to the same view as logoutButton;
     * one field of each pair sets visibility and the other gets the click listener.
     */
    private LinearLayout unregisterLayout;
    private View unregisterView;
    private View resetView;
    private LinearLayout cancelView;
    private View logoutButton;
    private TextView titleView;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        titleView.setText("设置");
        Utils.setStatusBar(this,rootLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (confirmDialog != null) {
            confirmDialog.dismissDialog();
            confirmDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the login or unregister screens shows the
        // current state.
        if (UserInfoStore.getInstance().isLoggedIn()) {
            unregisterLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
        } else {
            unregisterLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set;
    }

    public void logout() {

        // The listener is null, so the result of revoking WeChat authorization is not observed.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);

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
        UserInfoStore.getInstance().deviceId = "";
        UserInfoStore.getInstance();
        // userId and sessionId are static, so they are assigned through the class rather than the
        // instance.
        UserInfoStore.userId = "";
        UserInfoStore.getInstance();
        UserInfoStore.sessionId = "";
        UserInfoStore.getInstance().musicIds = new ArrayList<>();
        UserInfoStore.getInstance().serverUpdateIndex = "";

        // VIP state is kept in CommonSetting rather than UserInfoStore, so it is cleared
        // separately: empty end time and status "-1".
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        // Persists the blanked fields; it has to come after every assignment above for them to be
        // saved.
        UserInfoStore.getInstance().save();

        // Lets "refresh" subscribers show the logged-out state before this screen closes.
        RxBus.get().post("refresh", new PlayTaskState("userinfo"));
        finish();
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_reset_ll:
                Utils.showTip(this, "您是否要对应用进行重置？", "取消", "重置", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int i) {
                        // Only index 1 from the tip dialog resets; every other index does nothing.
                        if (i == 1) {
                            // logout runs first, then the app root folder, cache, databases and
                            // shared preferences are deleted, and the app is restarted.
                            logout();
                            FileUtil.delAllFile(CommonConfig.getRootPath());
                            FileUtil.delAllFile(CACHE_DIR);
                            FileUtil.delAllFile(DATABASE_DIR);
                            FileUtil.delAllFile(SHARED_PREFS_DIR);
                            BaseApplication.getInstance().restartApp();
                        }
                    }
                });
                break;
            case R.id.m_clear_ll:
                DialogHelper.showConfirmDialog(this, "温馨提示", "是否要清除缓存？", "清除", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Clears the conf, music and image folders, then sets the background music
                        // name setting to "免费音乐".
                        FileUtil.delAllFile(CommonConfig.getConfPath());
                        FileUtil.delAllFile(CommonConfig.getMusicPath());
                        FileUtil.delAllFile(CommonConfig.getImagePath());
                        CommonSetting.instance().setBackgroundMusicName("免费音乐");
                        ToastUtils.show(SetActivity.this, "清除缓存成功!");
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(this);
                break;
            case R.id.m_cancel_ll:

                confirmDialog = DialogHelper.createConfirmDialog(this, "撤回隐私政策授权", "如您撤回隐私政策授权，将无法体验APP的全部功能", "确认撤回", "我再想想", new CommonDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Removing "version" from SPUtils comes before the login screen opens,
                        // which receives the boolean extra "key" = true.
                        SPUtils.remove("version");
                        Intent intent = new Intent(SetActivity.this, MobileLoginActivity.class);
                        intent.putExtra("key", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                        // Inside the anonymous listener, this::doLogout refers to the listener's
                        // own method; logout, which finishes this screen, runs 500 ms after the
                        // login screen starts.
                        postOnMainDelayed(this::doLogout, 500L);
                    }

                    @Override
                    public void onNegative() {

                    }

                    private void doLogout() {
                        logout();
                    }
                });

                break;
            case R.id.m_out_login_tv:
                logout();
                break;
        }
    }

    /**
     * Each listener calls a wrapper that forwards to onViewClicked, so all click handling is in
     * that switch.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        backView = view.findViewById(R.id.m_back_iv);
        resetView = view.findViewById(R.id.m_reset_ll);
        clearView = view.findViewById(R.id.m_clear_ll);
        unregisterView = view.findViewById(R.id.m_unregister_ll);
        logoutText = view.findViewById(R.id.m_out_login_tv);
        cancelView = view.findViewById(R.id.m_cancel_ll);
        unregisterLayout = view.findViewById(R.id.m_unregister_ll);
        logoutButton = view.findViewById(R.id.m_out_login_tv);
        backView.setOnClickListener((v) -> {
            onBackClicked(v);
        });
        resetView.setOnClickListener((v) -> {
            onResetClicked(v);
        });
        clearView.setOnClickListener((v) -> {
            onClearClicked(v);
        });
        unregisterView.setOnClickListener((v) -> {
            onUnregisterClicked(v);
        });
        logoutButton.setOnClickListener((v) -> {
            onLogoutClicked(v);
        });
        cancelView.setOnClickListener((v) -> {
            onCancelClicked(v);
        });
    }

    private void onUnregisterClicked(View view) {
        onViewClicked(view);
    }

    private void onResetClicked(View view) {
        onViewClicked(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onLogoutClicked(View view) {
        onViewClicked(view);
    }

    private void onCancelClicked(View view) {
        onViewClicked(view);
    }

    private void onClearClicked(View view) {
        onViewClicked(view);
    }
}
