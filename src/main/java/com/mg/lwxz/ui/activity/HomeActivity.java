/*
 * Hosts the main screen: a four-page ViewPager with a custom bottom tab bar. Tapping a tab,
 * swiping a page or receiving a new intent all lead to selectTab, which stores currentIndex,
 * recolours the four tab icons and texts, and moves the pager. initView also does once-per-day
 * bookkeeping in shared preferences, sends activation and retention analytics events, prepares
 * storage, and registers on RxBus so "refresh" events can rerun storage setup or react to login.
 * onResume runs the version check each time the screen comes back to the foreground.
 */
package com.mg.lwxz.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.AnalyticsTracker;
import com.mg.app.manager.AppUpdater;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;
import com.mg.lwxz.ui.dialog.CommonDialog;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.ui.fragment.CreateToolsFragment;
import com.mg.lwxz.ui.fragment.MineFragment;
import com.mg.lwxz.ui.fragment.ToolsFragment;
import com.mg.lwxz.ui.fragment.WorkAssistantFragment;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {


    /**
     * 双击返回退出，2秒内点击才会退出
     */
    public static final long EXIT_INTERVAL = 2000;
    Handler handler = new Handler();
    /**
     * Time of the last back press in milliseconds; 0 means no press has been counted yet, so the
     * first press can never exit.
     */
    private long lastBackPressTime = 0;
    AppUpdater versionChecker;
    private ViewPager viewPager;
    FragmentsPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Selected tab and page, from 0 to 3, in the order the fragments are added in initView.
     */
    int currentIndex = 0;
    /**
     * 首页图标
     */
    private ImageView homeIcon;
    /**
     * 首页文字
     */
    private TextView homeText;

    /**
     * 创作图标
     */
    private ImageView workIcon;
    /**
     * 创作文字
     */
    private TextView workText;

    /**
     * 工具图标
     */
    private ImageView assistantIcon;
    /**
     * 工具文字
     */
    private TextView assistantText;

    /**
     * 我的图标
     */
    private ImageView mineIcon;
    /**
     * 我的文字
     */
    private TextView mineText;
    private LinearLayout assistantLinearLayout;
    private View homeLayout;
    private View workLayout;
    private View assistantLayout;
    private View mineLayout;

    /**
     * 点击创作
     *
     * @param view
     */
    private void onWorkClicked(View view) {
        onViewClicked(view);
    }

    /**
     * 点击我的
     *
     * @param view
     */
    private void onMineClicked(View view) {
        onViewClicked(view);
    }

    /**
     * 点击工具
     *
     * @param view
     */
    private void onAssistantClicked(View view) {
        onViewClicked(view);
    }

    /**
     * 点击逻辑
     *
     * @param view
     */
    private void onViewClicked(View view) {
        // Maps each tab container id to its page index, and these indices must match the fragment
        // order in initView: 0 CreateToolsFragment, 1 WorkAssistantFragment, 2 ToolsFragment, 3
        // MineFragment. Views with any other id do nothing.
        switch (view.getId()) {
            case R.id.ll_work_ass:
                selectTab(1);
                break;
            case R.id.m_assistant_ll:
                selectTab(2);
                break;
            case R.id.m_home_ll:
                selectTab(0);
                break;
            case R.id.m_mine_ll:
                selectTab(3);
                break;
        }

    }


    /**
     * findViewById 替换
     *
     * @param decorView
     */
    private void bindViews(View decorView) {
        // Must run before selectTab or the rest of initView touch the pager and tab views,
        // otherwise those fields are still null.
        viewPager = decorView.findViewById(R.id.viewpager);

        homeIcon = decorView.findViewById(R.id.m_home_iv);
        homeText = decorView.findViewById(R.id.m_home_tv);

        assistantLinearLayout = decorView.findViewById(R.id.m_assistant_ll);
        workIcon = decorView.findViewById(R.id.iv_work_ass);
        workText = decorView.findViewById(R.id.tv_work_ass);


        assistantIcon = decorView.findViewById(R.id.m_assistant_iv);
        assistantText = decorView.findViewById(R.id.m_assistant_tv);

        mineIcon = decorView.findViewById(R.id.m_mine_iv);
        mineText = decorView.findViewById(R.id.m_mine_tv);

        homeLayout = decorView.findViewById(R.id.m_home_ll);
        workLayout = decorView.findViewById(R.id.ll_work_ass);
        assistantLayout = decorView.findViewById(R.id.m_assistant_ll);
        mineLayout = decorView.findViewById(R.id.m_mine_ll);

        // Each tab's whole container gets the listener, so onViewClicked receives the container
        // id, not the icon or text id.
        homeLayout.setOnClickListener(v -> onHomeClicked(v));
        workLayout.setOnClickListener(v -> onWorkClicked(v));
        assistantLayout.setOnClickListener(v -> onAssistantClicked(v));
        mineLayout.setOnClickListener(v -> onMineClicked(v));

    }

    private void onHomeClicked(View view) {
        onViewClicked(view);
    }


    /**
     * 权限
     */
    private void initStorage() {
        //初始化路径
        Utils.createCacheDirectory();
        // The cache directory is created whatever the permission state. The public directories and
        // the user info store are set up only once this permission is granted, and the
        // "init_sdcard" event reruns this method so they can be set up later.
        if (PermissionUtils.checkPermission(this,
                "android.permission.MANAGE_EXTERNAL_STORAGE")){
            Utils.createDirectory();
            UserInfoStore.getInstance();
        }
        // Runs on every call, with or without the storage permission.
        VipManager.getInstance(this).checkConsume("", null);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        // Registration lets onRefresh receive "refresh" events; it is undone in onDestroy.
        RxBus.get().register(this);

        fragments.add(new CreateToolsFragment());
        fragments.add(new WorkAssistantFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new MineFragment());
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (4), the pager keeps every page it has created
        // instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setCurrentItem(currentIndex);
        // Swiping to a page goes through selectTab, so the tab bar highlight follows the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The activation event is sent only when the config folder does not exist and the "active"
        // preference is false; neither value is changed here.
        if (!FileUtil.isExistFolder(CommonConfig.getConfPath()) && !(Boolean) SPUtils.get("active", false)) {
            //激活
            AnalyticsTracker.getInstance().trackEvent(this, "active", "", "");
        }
        //日活
        String isTodayFirst = CommonSetting.instance().getIsTodayFirst();
        // The millisecond clock is divided by 1000 to get seconds, then formatted as a day, so
        // every launch on the same calendar day yields the same "yyyy-MM-dd" string.
        String todayTime = DateUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        // On the first launch of a new day, the stored day is updated and the per-day flags and
        // counters below are reset. Later launches on the same day match the stored day and skip
        // this block.
        if (!todayTime.equals(isTodayFirst)) {
            CommonSetting.instance().setIsTodayFirst(todayTime);
            SPUtils.put("SignStatus", false);
            SPUtils.put("ShowCoupou", false);
            SPUtils.put("rewardCount", 0);
            SPUtils.put("vip_coupon", "");
            SPUtils.put("RemoveWatermark",0);
            SPUtils.put("RemoveCopyExtraction",0);
        }
        //次留
        String isRetainFirst = CommonSetting.instance().getIsRetainFirst();
        // "0" means no first day has been stored yet, so the first launch stores today. On any
        // later day, when the stored value differs from today and is not "0", a retention event is
        // sent.
        if (!todayTime.equals(isRetainFirst)) {
            //非第一次
            if (!isRetainFirst.equals("0")) {
                AnalyticsTracker.getInstance().trackEvent(this, "retention", "", "");
            } else {
                CommonSetting.instance().setIsRetainFirst(todayTime);
            }
        }
        initStorage();
        Utils.initAccessToken();
    }

    /**
     * 首页返回
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms stores the time and shows the toast. A second press at
        // 11500 ms is 1500 ms later, within 2000, so the activity finishes; a second press at
        // 12500 ms is too late and starts a new window.
        if (lastBackPressTime != 0 && currentTime - lastBackPressTime <= EXIT_INTERVAL) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            ToastUtils.show(this, "再按一次退出程序");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 后台加载
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //选中
        currentIndex = intent.getIntExtra("index", 0);
        selectTab(currentIndex);
        viewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 刷新
     *
     * @param event
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState event) {
        String message = event.name;
        // Event names other than "init_sdcard" and "login" are ignored.
        if (message.equals("init_sdcard")) {
            initStorage();
        } else if (message.equals("login")) {
            // Acts only when the user store reports a logged-in user; the channel is filled in
            // only if it is still empty.
            if (UserInfoStore.getInstance().loginFlag) {
                if (StringUtil.isEmpty(AppConfig.channel)) {
                    AppConfig.channel = Utils.getAppChannel();
                }
                AnalyticsTracker.getInstance().onPause(this);
            }
        }
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A new checker is created on every resume, so both the version check and checkUpdate run
        // each time the screen returns.
        versionChecker = new AppUpdater(this);
        if (!versionChecker.isForceUpdate()) {
            //版本过低
            DialogHelper.showMessageWithCallback(this, new CommonDialog.ButtonListener() {
                @Override
                public void onPositive() {
                    // Confirming the dialog ends the whole process.
                    System.exit(0);

                }

                @Override
                public void onNegative() {

                }
            }, getString(R.string.invalid_version));
        }
        versionChecker.checkUpdate(1);

    }


    /**
     * 加载布局
     *
     * @return
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }



    /**
     * 选中底部按钮
     *
     * @param index
     */
    public void selectTab(int index) {
        // Every tab is recoloured on each call: the selected tab turns purple with its checked
        // icon, and the other three turn gray with unchecked icons.
        currentIndex = index;
        //文字
        homeText.setTextColor(getResources().getColor(index == 0 ? R.color.txt_purple : R.color.txt_gray));
        homeIcon.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);

        workText.setTextColor(getResources().getColor(index == 1 ? R.color.txt_purple : R.color.txt_gray));
        workIcon.setImageResource(index == 1 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);

        assistantText.setTextColor(getResources().getColor(index == 2 ? R.color.txt_purple : R.color.txt_gray));
        assistantIcon.setImageResource(index == 2 ? R.mipmap.icon_assistant_checked : R.mipmap.icon_assistant_unchecked);

        mineText.setTextColor(getResources().getColor(index == 3 ? R.color.txt_purple : R.color.txt_gray));
        mineIcon.setImageResource(index == 3 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);

        // Switches pages without animation; this is also called from onPageSelected, when the
        // pager is already on this page.
        viewPager.setCurrentItem(index, false);

    }



}
