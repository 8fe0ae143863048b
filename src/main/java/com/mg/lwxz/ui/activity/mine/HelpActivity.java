/*
 * start packs the title and URL as the extras "title" and "url", which initView reads back to set
 * the title and load the page in a WebView with JavaScript on. onDestroy stops and frees that
 * view.
 */
package com.mg.lwxz.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.Utils;

/**
 * 网页页面：用户服务条款、隐私政策、会员协议等，标题和地址由启动方传入
 */
public class HelpActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private WebView webView;

    /**
     * No new-task flag is added, so the context should be an Activity.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        webView = view.findViewById(R.id.webView);
    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view, so the layout must already be on the window
        // when initView runs.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        setTitleText(getIntent().getStringExtra("title"));

        webView.getSettings().setJavaScriptEnabled(true); // 启用js
        // Links open in this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy; the field must not be used
        // after this.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
