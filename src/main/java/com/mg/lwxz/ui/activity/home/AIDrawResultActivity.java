/*
 * Shows one AI drawing result. The image URL, prompt text and an optional record key arrive as
 * intent extras. The screen loads the image, shows the prompt, and offers saving, plus deleting
 * when a key is present. Saving checks a storage permission, downloads the image into the temp
 * folder under a timestamped name, copies it into the gallery by a path that depends on the API
 * level, then removes the temp file. Deleting posts the key to the chat API, then broadcasts a
 * refresh event through RxBus and closes the screen.
 */
package com.mg.lwxz.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.R;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.DownloadUtil;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AIDrawResultActivity extends BaseActivity implements Destroyable {
    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView callWordText;
    private TextView rightText;
    private ImageView resultImage;
    /**
     * Record key from the "key" extra. When it is null or empty the drawing has no stored record,
     * so the delete action stays hidden.
     */
    private String drawingId = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_draw_result;
    }

    @Override
    protected void initView() {
        // The fields must be bound first, because the padding, text and listener calls below
        // dereference them.
        bindViews(getWindow().getDecorView());
        applyImmersionBarPadded(rootLayout);
        titleText.setText("绘画结果");
        // The "TITLE" extra holds the image URL. It is both loaded into resultImage and captured
        // by the save click listener.
        String url = getIntent().getStringExtra("TITLE");
        String content = getIntent().getStringExtra("TEXT");
        drawingId = getIntent().getStringExtra("key");
        if (!StringUtil.isEmpty(drawingId)) {
            rightText.setText("删除  ");
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(view -> onDeleteClick(view));
        } else {
            rightText.setVisibility(View.GONE);
        }
        callWordText.setText(content);
        ImageLoader.with(this).requestBuilder()
                .load(url)
                .into(resultImage);
        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick(view));
        // Save downloads the URL again rather than reading pixels from resultImage.
        findViewById(R.id.submit_gv).setOnClickListener(view -> saveImage(url, view));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void saveImage(String url, View v) {

        // Without the permission, the user is sent to the permission screen with an explanation
        // and nothing is downloaded, so save must be tapped again after granting.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> messages = new ArrayList<>();
            messages.add("存储权限用于保存图片到本地sd卡");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, messages, permissions);
            return;
        }
        showToast("下载中");
        try {
            // The current millisecond time as a prefix keeps repeated saves from overwriting each
            // other in the temp folder.
            String name = System.currentTimeMillis() + "play.png";
            // A malformed URL throws here, before any download starts, and is only logged, after
            // the downloading toast has already appeared.
            URL mainThumbNailURL = new URL(url);
            DownloadUtil.get().download(mainThumbNailURL, CommonConfig.getTmpPath(), name, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // Above API 29 the decoded bitmap goes through FileUtil.saveImageToGallery.
                    // On older releases the file is inserted through MediaStore and a media scan
                    // broadcast is sent for it.
                    boolean saved = true;
                    if (Build.VERSION.SDK_INT > 29) {
                        // decodeFile returns null for a file it cannot decode, and the boolean
                        // from saveImageToGallery decides which toast is shown.
                        saved = FileUtil.saveImageToGallery(AIDrawResultActivity.this, BitmapFactory.decodeFile(file.getPath()));
                    } else {
                        try {
                            MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), file.getAbsolutePath(), name, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Asks the media scanner to index the file's path so gallery apps pick it
                        // up.
                        BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    }
                    // The temp copy is removed after either branch. The path is rebuilt from the
                    // same tmp path and name given to download, so it targets the downloaded file.
                    FileUtil.delFile(CommonConfig.getTmpPath() + name);
                    showToast(saved ? "文件已添加到相册！" : "保存图片失败");
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    showToastRes(R.string.download_failed);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        resultImage = view.findViewById(R.id.imageView);
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleText = view.findViewById(R.id.m_title_tv);
        callWordText = view.findViewById(R.id.call_word_tv);
        rightText = view.findViewById(R.id.m_right_tv);
    }

    private void onDeleteClick(View view) {
        deleteDrawing();
    }

    /**
     * Sends {"id": drawingId, "case": "delete"} as JSON with the shown request code. It is
     * reachable only when drawingId is non-empty, because the delete button is hidden otherwise.
     */
    private void deleteDrawing() {

        HashMap<String, String> map = new HashMap<>();
        map.put("id", drawingId);
        map.put("case", "delete");
        String params = GsonUtils.beanToJson(map);
        ChatApi.sendChat(this, "1133", params, new ResultCallback() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(String responseData) {
                AIDrawResultActivity.this.showToast("删除成功");
                // Subscribers to the "refresh" tag receive this event, which is posted before
                // finish() closes the screen.
                RxBus.get().post("refresh", new PlayTaskState("refresh_drawing_record"));
                AIDrawResultActivity.this.finish();
            }

            @Override
            public void onFailed(String message) {
                AIDrawResultActivity.this.showToast("删除失败");
            }

            @Override
            public void onProgress(String stage, String message) {
                // Progress and partial results are forwarded unchanged to ResultDispatcher,
                // together with this callback.
                ResultDispatcher.dispatchMessage(this, stage, message);
            }

            @Override
            public void onPartialResult(String stage, List dataList) {
                ResultDispatcher.dispatchResults(this, stage, dataList);
            }

        });

    }

}
