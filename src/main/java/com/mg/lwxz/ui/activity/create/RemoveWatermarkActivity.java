/*
 * Takes a short-video link from a text view, sends it to a parsing service, downloads the returned
 * video into a temporary folder and hands the file to the media store. A click on the play layout
 * first checks storage permission. removeWatermark then requires a login, passes the usage-limit
 * check, needs a non-empty link (falling back to the clipboard) and needs VIP status before it
 * calls parseVideo. The parse callback bumps a stored success counter, decodes the JSON into
 * VideoParseInfo and starts DownloadUtil. Each failure or completion path dismisses the loading
 * dialog shown before the VIP check, and initView must bind urlText before any click handler runs.
 */
package com.mg.lwxz.ui.activity.create;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.WatermarkApi;
import com.mg.baseutils.DebugLog;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.requests.bean.VideoParseInfo;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.DownloadUtil;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 去水印
 */
public class RemoveWatermarkActivity extends BaseActivity {
    /**
     * TAG also serves as the SPUtils key that loadRemoveCount reads.
     */
    private static final String TAG = "RemoveWatermarkActivity";

    private TextView urlText;
    /**
     * Loaded from SPUtils in initView; it stays 0 when nothing is stored.
     */
    private int removeCount = 0;

    /**
     * When MANAGE_EXTERNAL_STORAGE is not granted, it passes a rationale list and a permission
     * list, index-aligned, to Utils.goPermission and stops. The parse starts only on a later click
     * once the permission is held.
     */
    private void onPlayLayoutClick(View view) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> reqStr = new ArrayList<>();
            reqStr.add("存储权限用于保存下载去水印后的视频!");

            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, reqStr, permissionList);
            return;
        }
        removeWatermark();
    }

    /**
     * Overwrites urlText with the current clipboard text, so tapping the link field acts as a
     * paste.
     */
    private void onPasteClick(View view) {
        String url = ClipboardHelper.getInstance(RemoveWatermarkActivity.this).readClipboardText();
        urlText.setText(url);
    }

    private void loadRemoveCount() {
        // The cast assumes the stored value is an Integer; the default 0 covers a first launch.
        removeCount = (Integer) SPUtils.get(TAG, 0);
    }

    private void onClearClick(View view) {
        urlText.setText("");
        showToast("清空成功");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Set on each successful parse to "mark_" plus epoch seconds, e.g. 1700000000123 ms gives
     * mark_1700000000, so two parses within one second share a name.
     */
    String fileName;

    /**
     * Runs the gates in order: login, usage limit, link presence, then VIP. Only after all of them
     * pass does it call parseVideo with the text in urlText.
     */
    public void removeWatermark() {
        if (!UserInfoStore.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        if (Utils.limitToRemoveWatermark(this)) return;
        String address = urlText.getText().toString();
        // The placeholder hint text counts as empty, so both cases fall back to the clipboard. The
        // emptiness check below reads urlText again after setText.
        if (TextUtils.isEmpty(address) || "粘贴复制短视频链接".equals(urlText.getText().toString())) {
            address = ClipboardHelper.getInstance(this).readClipboardText();
            urlText.setText(address);
            if (TextUtils.isEmpty(urlText.getText())) {
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The dialog is shown before the VIP check, so that branch must dismiss it before it opens
        // ChargeActivity.
        showLoadingDialog("解析中...");
        if (!ChargeManager.getInstance(this).isVip()) {
            dismissLoadingDialog();
            startActivity(new Intent(this, ChargeActivity.class));
            return;
        }
        new WatermarkApi(this).parseVideo(urlText.getText().toString(), new ResultCallback() {
            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
                DebugLog.log("解析失败:" + message);
                showToast("解析失败:暂不支持此平台");
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    dismissLoadingDialog();
                    showToast("去水印失败");
                    return;
                }
                // The counter under "RemoveWatermark" is bumped for any non-empty response before
                // the JSON is checked, so a response without a usable URL still counts.
                SPUtils.put("RemoveWatermark", (Integer) SPUtils.get("RemoveWatermark", 0) + 1);
                try {
                    // A parse error, a malformed address passed to new URL, or a failure while
                    // starting the download all end in the catch below.
                    VideoParseInfo videoParseInfo = GsonUtils.jsonToBean(result, VideoParseInfo.class);
                    fileName = "mark_" + System.currentTimeMillis() / 1000;
                    String videoName = fileName + ".mp4";
                    if (videoParseInfo != null && videoParseInfo.getData() != null && !TextUtils.isEmpty(videoParseInfo.getData().getUrl())) {
                        // Downloads into CommonConfig.getTmpPath() under videoName.
                        // saveDownloadedVideo rebuilds the path by string concatenation, so
                        // getTmpPath must end with a separator for the two paths to match.
                        DownloadUtil.get().download(new URL(videoParseInfo.getData().getUrl()), CommonConfig.getTmpPath(), videoName, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // Posting to runOnUiThread keeps the dialog and media-store work
                                // on the UI thread whichever thread the download reports on.
                                runOnUiThread(() -> saveDownloadedVideo(file, videoName));
                            }

                            private void saveDownloadedVideo(File file, String videoName) {
                                dismissLoadingDialog();
                                FileUtil.saveVideoToMediaStore(new File(CommonConfig.getTmpPath() + videoName), RemoveWatermarkActivity.this);
                            }

                            @Override
                            public void onDownloading(int progress) {
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                dismissLoadingDialog();
                                showToast("下载失败");
                                DebugLog.logError(e.getMessage());
                            }
                        });
                    } else {
                        dismissLoadingDialog();
                        showToast("去水印失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showToast("去水印失败");
                }
            }

            @Override
            public void onProgress(String tipCode, String tipMessage) {
                // Progress tips and partial results are forwarded unchanged to ResultDispatcher,
                // with the anonymous callback as the first argument.
                com.mg.lwxz.callback.ResultDispatcher.dispatchMessage(this, tipCode, tipMessage);
            }

            @Override
            public void onPartialResult(String permissionRequest, List list) {
                com.mg.lwxz.callback.ResultDispatcher.dispatchResults(this, permissionRequest, list);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remove_watermark;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.m_title_tv);
        title.setText("去水印");
        applyImmersionBarWithView(findViewById(R.id.m_root_ll), true, true);
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClick);
        urlText = findViewById(R.id.tv_copy_url);
        findViewById(R.id.play_layout).setOnClickListener(this::onPlayLayoutClick);
        urlText.setOnClickListener(this::onPasteClick);
        findViewById(R.id.m_delete_ll).setOnClickListener(this::onClearClick);
        loadRemoveCount();
    }
}
