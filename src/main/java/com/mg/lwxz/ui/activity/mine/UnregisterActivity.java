/*
 * Shows an account-deletion page in a WebView and, once the user confirms in a dialog, sends
 * request "1037" through ChatApi with the stored auth credentials. The request callbacks only post
 * messages to handler, so the result is handled on the main thread. On success it wipes local
 * files and the in-memory profile and then closes; on failure it re-enables the confirm button and
 * shows a help dialog. The confirm button's clickable flag is what blocks duplicate requests, and
 * it is switched off and on across the dialog and callback paths.
 */
package com.mg.lwxz.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.ProgressWheel;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnregisterActivity extends BaseActivity {

    private TextView titleView;

    private WebView webView;
    
    private LinearLayout rootLayout;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;

    private View backView;
    private View confirmView;

    private boolean submitting = false;

    /**
     * Message codes that the request callbacks post and that handler consumes.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    /**
     * Built on the main thread with no looper argument, so it runs on the main looper and ChatApi
     * callbacks reach the UI through it whatever thread they arrive on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    clearLocalData();
                    break;
                case MSG_FAILURE:
                    // Undoes the disable set when the user confirmed, so a retry is possible.
                    UnregisterActivity.this.findViewById(R.id.confirm).setClickable(true);
                    DialogHelper.showMessage(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次，" +
                            " 或者您也可以联系客服进行删除！");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the request body from four auth fields of the UserInfoStore singleton, serialized by
     * Gson into one JSON object keyed authtype, authname, authpassword and authunionid.
     */
    private void unregisterAccount() {
        HashMap map = new HashMap();
        map.put("authtype", UserInfoStore.getInstance().authType);
        map.put("authname", UserInfoStore.getInstance().authName);
        map.put("authpassword", UserInfoStore.getInstance().authPassword);
        map.put("authunionid", UserInfoStore.getInstance().authUnionid);

        // onSuccess and onFailed do no UI work themselves; they only post MSG_SUCCESS or
        // MSG_FAILURE to handler.
        ChatApi.sendChat(this, "1037", new Gson().toJson(map), new ResultCallback() {
            @Override
            public void onProgress(String mark, String results) {
                // Offline or out of retries: no answer follows, so the button is enabled again.
                runOnUiThread(() -> UnregisterActivity.this.findViewById(R.id.confirm).setClickable(true));
                // Passes the mark and text, with this callback, to the shared dispatcher.
                ResultDispatcher.dispatchMessage(this, mark, results);
            }

            @Override
            public void onSuccess(String result) {
                handler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            public void onFailed(String error) {
                // The error text is attached as obj on the failure message.
                Message message = handler.obtainMessage(MSG_FAILURE);
                message.obj = error;
                message.sendToTarget();
            }

            @Override
            public void onPartialResult(String mark, List results) {
                // Partial results go to the shared dispatcher in the same way as progress marks.
                ResultDispatcher.dispatchResults(this, mark, results);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_unregister;
    }


    /**
     * Shared click handler for the confirm and back views; each wrapper method below only forwards
     * to it.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Disabled while the confirm dialog is open to stop repeated taps. The dialog
                // callback re-enables it unless deletion was chosen; then a failure re-enables it.
                findViewById(R.id.confirm).setClickable(false);
                Utils.showTip(this, "是否要注销您的账号", "取消", "注销", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int item) {
                        // The labels are passed as cancel then delete, so index 1 is the delete
                        // choice; any other index re-enables the button.
                        if (item == 1) {
                            unregisterAccount();
                        } else {
                            UnregisterActivity.this.findViewById(R.id.confirm).setClickable(true);
                        }
                    }
                });
                break;
            case R.id.m_back_iv:
                // Steps back through pages opened inside the WebView before leaving; history is
                // cleared in initView, so it never goes back past the first page loaded here.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onConfirmClick(View view) {
        onViewClicked(view);
    }

    /**
     * Launch failures are caught and printed, so the calling activity carries on unaffected.
     */
    public static void start(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, UnregisterActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from MSG_SUCCESS on the main thread and ends the signed-in state: it removes WeChat
     * authorization from the Umeng share SDK, empties the app's storage folders, resets the
     * profile to empty values (sex 2, coins 0, a new empty music id list), and sets VIP status to
     * "-1" with no end time. It then broadcasts a refresh and closes.
     */
    public void clearLocalData() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);

        //清空本地缓存
        FileUtil.delAllFile(CommonConfig.getRootPath());
        // These paths point into the app's private data directory, so cached files, SQLite
        // databases and preference files are all removed.
        FileUtil.delAllFile("/data/data/com.mg.lwxz/cache");
        FileUtil.delAllFile("/data/data/com.mg.lwxz/databases");
        FileUtil.delAllFile("/data/data/com.mg.lwxz/shared_prefs");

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
        UserInfoStore.getInstance().authUnionid = "";
        UserInfoStore.getInstance().userId = "";
        UserInfoStore.getInstance().sessionId = "";
        UserInfoStore.getInstance().musicIds = new ArrayList<>();
        UserInfoStore.getInstance().serverUpdateIndex = "";
        CommonSetting.instance()
                .setVipEndTime("");
        CommonSetting.instance()
                .setVipStatus("-1");
        // Saved only after every field is reset, so the store is given the empty profile.
        UserInfoStore.getInstance().save();
        // Subscribers to the "refresh" tag receive PlayTaskState("userinfo") and can reload user
        // details.
        RxBus.get().post("refresh", new PlayTaskState("userinfo"));

        finish();
    }

    private void findViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        webView = view.findViewById(R.id.webView1);
        backView = view.findViewById(R.id.m_back_iv);
        confirmView = view.findViewById(R.id.confirm);
        backView.setOnClickListener(view1 -> onBackClick(view1));
        confirmView.setOnClickListener(view1 -> onConfirmClick(view1));
    }

    @Override
    protected void initView() {
        findViews(getWindow().getDecorView());
        loadingLayout = findViewById(R.id.loading_layout);

        titleView.setText("注销账号");
        Utils.setStatusBar(this, rootLayout);

        webView = findViewById(R.id.webView1);
        // Cache, form data and history are cleared before the first load, so the page is fetched
        // fresh and back navigation starts empty.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        // WebStorage is shared by every WebView in the app, so this clears web storage for all
        // origins, not just this page.
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true); // 启用js

        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(Utils.dip2px(this, 1.5f));

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The loading overlay is hidden only at 100; any lower value shows it again.
                if (100 == progress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    // Checking first skips a setVisibility call on every progress tick while it is
                    // already visible.
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means http and https links load in this same
                // WebView and links with any other scheme are dropped.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                // Any certificate error cancels the load, so the page is not shown over an invalid
                // certificate.
                handler.cancel();
            }
        });
        webView.loadUrl("https://www.voiceapp.example/newapp/unregister.html");
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before super, so it is released together
        // with the activity.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the page's background work follows the activity's
        // lifecycle.
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }
}
