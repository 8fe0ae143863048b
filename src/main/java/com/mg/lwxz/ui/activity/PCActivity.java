/*
 * Shows the desktop-version page, with the app name plus a PC suffix and a link read from the
 * remote config; the copy button puts that link on the clipboard.
 */
package com.mg.lwxz.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.ui.BaseActivity;

public class PCActivity extends BaseActivity {


    TextView pcNameText;
    TextView linkText;
    TextView copyLinkText;

    /**
     * 返回
     *
     * @param v
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * 复制
     *
     * @param view
     */
    private void onCopyLinkClicked(View view) {
        // touch：复制链接
        ClipboardHelper.getInstance(this).copyText(linkText.getText().toString());
    }


    /**
     * 初始化
     */
    @Override
    protected void initView() {
        applyImmersionBarPadded(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked);
        ((TextView) findViewById(R.id.m_title_tv)).setText( "电脑版");
        pcNameText = findViewById(R.id.pc_name_tv);
        linkText = findViewById(R.id.link_tv);
        // The copy handler reads the text back from this view, so it copies whatever link was set
        // here.
        linkText.setText(RemoteConfigManager.getInstance(this).getPcLink());
        pcNameText.setText(getString(R.string.app_name) +"PC版");
        copyLinkText = findViewById(R.id.copy_link_tv);
        copyLinkText.setOnClickListener(v -> onCopyLinkClicked(v));


    }






    /**
     * 加载布局
     *
     * @return
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pc;
    }



}
