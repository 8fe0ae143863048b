/*
 * Runs the About screen. initView binds every row from the window's decor view and fills in the
 * title, the status bar, the version text and the publicity row's visibility. Each row's click
 * listener goes through a small private handler to onViewClicked, which dispatches on the view id
 * to another activity, a HelpActivity page, a toast, or the logo multi-tap check. The tap check
 * keeps its tap history in the tapTimestamps field between calls. The static helpers
 * isAppInstalled and openMarket are combined in openAppStore to open this app's store listing.
 */
package com.mg.lwxz.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.personal.PersonalActivity;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity implements Destroyable {
    /**
     * Some rows are bound to two fields with the same id. publicityLayout is used for visibility
     * and publicityView for the click listener, and personalMsgLayout and personalMsgView likewise
     * share one id.
     */
    private View backView;private View evaView;
    private LinearLayout feedbackLayout;private View icpView;
    private View contactView;private View logoView;
    private View personalMsgView;private LinearLayout personalMsgLayout;
    private View privacyView;private LinearLayout publicityLayout;
    private View publicityView;private View shareSdkView;
    private TextView titleView;private View userStatementView;
    private View versionView;
    private LinearLayout rootLayout,versionLayout;
    private TextView versionNumText;
    /**
     * Number of logo taps needed, which is also the length of the tap history.
     */
    final int requiredTapCount=3;
    /**
     * Starts as all zeros. Uptime counts from boot, so once the device has been up longer than the
     * window, a zero slot is always too old and fewer than three real taps cannot trigger the
     * toast.
     */
    long[] tapTimestamps=new long[requiredTapCount];

    public AboutActivity() {
    }

    /**
     * Every private on...Click handler only forwards to onViewClicked. They exist so that each
     * listener set in bindViews has its own named target.
     */
    private  void onPublicityClick(View view) {
        onViewClicked(view);
    }

    private void onShareSdkClick(View view) {
        onViewClicked(view);
    }

    private void onLogoClick(View view) {
        onViewClicked(view);
    }

    private void onPersonalMsgClick(View view) {
        onViewClicked(view);
    }

    private void onEvaClick(View view) {
        onViewClicked(view);
    }

    private void onContactClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    
    /**
     * Builds the names of every package the package manager returns and looks for an exact match.
     * Returns false when that list is null.
     */
    public static boolean isAppInstalled(Context context, String str) {
        // Requests the list with no extra flags, so only basic package info is fetched. The
        // platform's package visibility rules still decide which packages appear.
        PackageManager packageManager=context.getPackageManager();
        List<PackageInfo> installedPackages=packageManager.getInstalledPackages(0);
        // Holds package names as Strings. contains compares with equals, so the match is exact and
        // case-sensitive.
        ArrayList arrayList = new ArrayList();
        if (installedPackages != null) {
            for (int i=0; i < installedPackages.size(); i++)
                arrayList.add(installedPackages.get(i).packageName);
        }
        return arrayList.contains(str);
    }

    
    /**
     * Opens the store details page for the app whose package is str, limited to the store package
     * str2 when one is given.
     */
    public static void openMarket(Context context, String str, String str2) {
        try {
            Uri parse=Uri.parse("market://details?id=" + str);
            Intent intent=new Intent("android.intent.action.VIEW", parse);
            // With a store package the market link opens in that store only. An empty one lets the
            // system choose the handler.
            if (!(TextUtils.isEmpty(str2)))
                intent.setPackage(str2);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when context is not an
            // Activity.
            intent.addFlags(268435456);
            // Starting an activity with no handler, or with a store that cannot take the link,
            // throws. The catch below turns that into a printed stack trace, so a failed open does
            // nothing visible.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserStatementClick(View view) {
        onViewClicked(view);
    }

    private void onVersionClick(View view) {
        onViewClicked(view);
    }

    private void onPrivacyClick(View view) {
        onViewClicked(view);
    }

    private void onIcpClick(View view) {
        onViewClicked(view);
    }

    private void onFeedbackClick(View view) {
        onViewClicked(view);
    }

    /**
     * All click handlers funnel here and dispatch on the view id.
     */
    private void onViewClicked(View view) {
        // Ids not listed below fall through with no action.
        int id=view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_contact_ll) {
            startActivity(new Intent(this, ContactActivity.class));
        } else if (id == R.id.m_feedback_ll) {
            Intent intent=new Intent(this, FeedBackActivity.class);
            intent.putExtra("title", "意见反馈");
            startActivity(intent);
        } else if (id == R.id.m_eva_ll) {
            startActivity(new Intent(this, EvaActivity.class));
        } else if (id == R.id.m_publicity_ll) {
            startActivity(new Intent(this, PublicityActivity.class));
        } else if (id == R.id.m_user_statement_ll) {
            HelpActivity.start(this, "用户服务条款", AppConfig.userAgreementUrl);
        } else if (id == R.id.m_privacy_ll) {
            // The title is built from the app name resource, so it follows whatever name the
            // resources give.
            HelpActivity.start(this, this.getString(R.string.app_name) +"隐私政策", AppConfig.privacyPageUrl);
        } else if (id == R.id.icp_tv) {
            HelpActivity.start(this, "ICP备案号查询", "https://beian.miit.gov.cn");
        } else if (id == R.id.m_share_sdk_ll) {
            HelpActivity.start(this, "第三方SDK共享清单", "https://www.app.example/app/default/privacy/shareinfo.html");
        } else if (id == R.id.m_version_ll) {
            // The message is fixed; no version lookup happens here.
            showToast("已是最新版!");
        } else if (id == R.id.lin_personal_msg_list) {
            startActivity(new Intent(AboutActivity.this, PersonalActivity.class));
        } else if (id == R.id.logo) {
            // The count passed here must equal the length of tapTimestamps, because checkMultiTap
            // resets the array to that size.
            checkMultiTap(requiredTapCount, 1000);
        }
    }

    /**
     * Stores are tried in this order, and only the first installed one is opened. If none is
     * installed, nothing happens.
     */
    private void openAppStore() {
        // Each isAppInstalled call fetches the full package list again. If none of the twelve
        // stores is installed, the list is read twelve times. Every branch opens the listing for
        // package com.mg.lwxz and differs only in which store handles it.
        if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
            openMarket(this, "com.mg.lwxz", "com.tencent.android.qqdownloader");
        } else if (isAppInstalled(this, "com.huawei.appmarket")) {
            openMarket(this, "com.mg.lwxz", "com.huawei.appmarket");
        } else if (isAppInstalled(this, "com.bbk.appstore")) {
            openMarket(this, "com.mg.lwxz", "com.bbk.appstore");
        } else if (isAppInstalled(this, "com.oppo.market")) {
            openMarket(this, "com.mg.lwxz", "com.oppo.market");
        } else if (isAppInstalled(this, "com.sec.android.app.samsungapps")) {
            openMarket(this, "com.mg.lwxz", "com.sec.android.app.samsungapps");
        } else if (isAppInstalled(this, "com.xiaomi.market")) {
            openMarket(this, "com.mg.lwxz", "com.xiaomi.market");
        } else if (isAppInstalled(this, "com.qihoo.appstore")) {
            openMarket(this, "com.mg.lwxz", "com.qihoo.appstore");
        } else if (isAppInstalled(this, "com.wandoujia.phoenix2")) {
            openMarket(this, "com.mg.lwxz", "com.wandoujia.phoenix2");
        } else if (isAppInstalled(this, "com.taobao.appcenter")) {
            openMarket(this, "com.mg.lwxz", "com.taobao.appcenter");
        } else if (isAppInstalled(this, "com.hiapk.marketpho")) {
            openMarket(this, "com.mg.lwxz", "com.hiapk.marketpho");
        } else if (isAppInstalled(this, "cn.goapk.market")) {
            openMarket(this, "com.mg.lwxz", "cn.goapk.market");
        } else if (isAppInstalled(this, "com.baidu.appsearch")) {
            openMarket(this, "com.mg.lwxz", "com.baidu.appsearch");
        }
    }

    /**
     * The root passed in must already hold the inflated layout. Otherwise findViewById returns
     * null and the setOnClickListener calls below throw a NullPointerException.
     */
    private void bindViews(View view) {
        rootLayout=view.findViewById(R.id.m_root_ll);
        titleView=view.findViewById(R.id.m_title_tv);
        versionNumText=view.findViewById(R.id.m_version_num_tv);
        versionLayout=view.findViewById(R.id.m_version_ll);
        publicityLayout=view.findViewById(R.id.m_publicity_ll);
        personalMsgLayout=view.findViewById(R.id.lin_personal_msg_list);
        logoView=view.findViewById(R.id.logo);
        backView=view.findViewById(R.id.m_back_iv);
        versionView=view.findViewById(R.id.m_version_ll);
        privacyView=view.findViewById(R.id.m_privacy_ll);
        icpView=view.findViewById(R.id.icp_tv);
        userStatementView=view.findViewById(R.id.m_user_statement_ll);
        contactView=view.findViewById(R.id.m_contact_ll);
        shareSdkView=view.findViewById(R.id.m_share_sdk_ll);
        publicityView=view.findViewById(R.id.m_publicity_ll);
        evaView=view.findViewById(R.id.m_eva_ll);
        personalMsgView=view.findViewById(R.id.lin_personal_msg_list);
        feedbackLayout=view.findViewById(R.id.m_feedback_ll);
        // Adding a new row needs three steps: a findViewById here, a listener, and a branch in
        // onViewClicked for its id. Without the branch the click is ignored.
        logoView.setOnClickListener(view1 -> onLogoClick(view1));
        backView.setOnClickListener(view1 -> onBackClick(view1));
        versionView.setOnClickListener(view1 -> onVersionClick(view1));
        privacyView.setOnClickListener(view1 -> onPrivacyClick(view1));
        icpView.setOnClickListener(view1 -> onIcpClick(view1));
        userStatementView.setOnClickListener(view1 -> onUserStatementClick(view1));
        contactView.setOnClickListener(view1 -> onContactClick(view1));
        shareSdkView.setOnClickListener(view1 -> onShareSdkClick(view1));
        publicityView.setOnClickListener(view1 -> onPublicityClick(view1));
        evaView.setOnClickListener(view1 -> onEvaClick(view1));
        personalMsgView.setOnClickListener(view1 -> onPersonalMsgClick(view1));
        feedbackLayout.setOnClickListener( view1 -> onFeedbackClick(view1));
    }

    // Shows the app channel once the logo has been tapped i times within j milliseconds.
    private void checkMultiTap(int i,long j) {
        // tapTimestamps is a sliding window of the last i taps: the oldest is shifted out and now
        // is appended. If the oldest is no more than j ms old, all i taps fell inside the window.
        // With i=3 and j=1000, taps at 5000, 5400 and 5900 give 5000 >= 4900, so the channel
        // shows.
        long[] jArr=this.tapTimestamps;
        // Shifts every entry one slot left, which drops the oldest tap and frees the last slot.
        System.arraycopy(jArr, 1, jArr, 0, jArr.length - 1);
        long[] jArr2=this.tapTimestamps;
        jArr2[jArr2.length - 1]=SystemClock.uptimeMillis();
        if (this.tapTimestamps[0] >= SystemClock.uptimeMillis() - j) {
            // Resetting to zeros means the next toast needs three fresh taps, not just one more.
            this.tapTimestamps=new long[i];
            // The toast shows the channel string from Utils.getAppChannel.
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutResId() {
        // bindViews looks up its views in this layout. It must contain every id bound there.
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {

        // The decor view is the top of the window, so the search covers the whole content
        // hierarchy.
        bindViews(this.getWindow().getDecorView());
        this.titleView.setText("关于");
        Utils.setStatusBar(this, rootLayout);
        // Puts the "版本号：" label in front of the version name.
        this.versionNumText.setText("版本号：" + Utils.getVersionName());
        // AppConfig.channel must not be null, because equals is called on it directly.
        boolean equals=AppConfig.channel.equals("oppo");
        // The publicity row is shown only when AppConfig.channel is "oppo".
        int i=equals ? View.VISIBLE : View.GONE;
        this.publicityLayout.setVisibility(i);
    }
}
