/*
 * Shows a text passed in by the starting Intent and offers three actions on it: save it as a
 * history record, share a web link to WeChat, or open the history list. The save, share and
 * history views each get their own listener in bindViews, and all three forward to onViewClicked,
 * which chooses the action by the clicked view's id. bindViews has to run at the start of
 * initView, because the text fields it assigns are used right after. Share outcomes reach
 * shareListener, which only writes debug log lines.
 */
package com.mg.lwxz.ui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.db.AppDatabase;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.requests.bean.HistoryRecords;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.utils.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import com.mg.baseutils.DebugLog;

/**
 * 全文修饰
 */

public class FullTextPolishingActivity extends BaseActivity {
    private TextView resultTextView;
    private TextView rightTextView;

    private View saveView;
    private View shareView;
    private View rightView;

    @Override
    protected void initView() {
        // Assigns the view fields and click listeners first; the setText calls below would hit
        // null fields if this ran later.
        bindViews(getWindow().getDecorView());
        View rootView = findViewById(R.id.m_root_ll);
        applyImmersionBarPadded(rootView);
        setTitleText("全文修饰");
        rightTextView.setText("历史记录");
        // With no "key" extra this is null, the result view shows no text, and a later save is
        // refused by the empty check.
        String content = getIntent().getStringExtra("key");
        resultTextView.setText(content);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_full_text_polishing;
    }

    private void bindViews(View view) {
        resultTextView = view.findViewById(R.id.result_tv);
        rightTextView = view.findViewById(R.id.m_right_tv);
        saveView = view.findViewById(R.id.save_ll);
        shareView = view.findViewById(R.id.share_ll);
        // Same id as rightTextView, so the history listener is attached to the title-bar text that
        // reads "历史记录".
        rightView = view.findViewById(R.id.m_right_tv);
        saveView.setOnClickListener(this::onSaveClicked);
        shareView.setOnClickListener(this::onShareClicked);
        rightView.setOnClickListener(this::onRightClicked);
    }

    /**
     * 保存
     *
     * @param view -
     */
    private void onSaveClicked(View view) {
        onViewClicked(view);
    }

    /**
     * 分享
     *
     * @param view -
     */
    private void onShareClicked(View view) {
        onViewClicked(view);
    }

    private void onRightClicked(View view) {
        onViewClicked(view);
    }

    /**
     * 点击事件
     *
     * @param view -
     */
    private void onViewClicked(View view) {
        // All three listeners end here, so adding a clickable view needs both a listener in
        // bindViews and an id branch below.
        int id = view.getId();
        if (id == R.id.m_right_tv) {
            //历史记录
            Intent intent = new Intent(this, HistoryRecordsActivity.class);
            startActivity(intent);
            // Returns so the save/share chain below is not checked for the history click.
            return;
        }
        if (id == R.id.save_ll) {
            //保存
            String textResult = resultTextView.getText().toString();
            // Stops blank text from being stored as a record and tells the user to enter text
            // first.
            if (StringUtil.isEmpty(textResult)) {
                ToastUtils.showToast(this, "请先输入文案!");
                return;
            }
            HistoryRecords historyRecords = new HistoryRecords();
            historyRecords.record = textResult;
            // The record holds only the text shown on screen; nothing else on the HistoryRecords
            // object is set here.
            AppDatabase.getHistoryDao().insert(historyRecords);
            showToast("成功保存到历史记录!");
        } else if (id == R.id.share_ll) {
            //分享到微信
            String link = RemoteConfigManager.getInstance(this).getPcLink();
            String url = "https://" + link;
            UMWeb web = new UMWeb(url);
            web.setTitle("真的很棒，值得推荐！批改润色一篇作文只要几秒钟！");//标题
            web.setThumb(new UMImage(this, R.mipmap.logo));  //缩略图
            web.setDescription(getString(R.string.app_name) + "app 一键成文，高定制，等你来看");//描述
            // Shares to WeChat only; the result comes back through shareListener.
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
        }
    }

    /**
     * Each callback only logs its event name, so success, error and cancel all leave the screen
     * unchanged.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.d("onStart");

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            DebugLog.d("onResult");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            DebugLog.d("onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            DebugLog.d("onCancel");
        }
    };
}
