/*
 * Collects a report text, a contact string and pictures, then submits them as a feedback report.
 * initView binds the views and sends every click through onClick, which picks an action by view
 * id. The picture button checks the storage permission and opens a single-item picker.
 * onActivityResult uploads the picked file, and on success appends to two parallel lists that back
 * the grid adapter. Commit validates login, text and contact, joins the picture URLs, disables the
 * button and calls submitReport, whose callback posts code 1000 or 2000 to messageHandler, which
 * finishes the screen or re-enables commit.
 */
package com.mg.lwxz.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.UploadManager;
import com.mg.app.manager.CloudFileManager.VoidCallback;
import com.mg.lwxz.network.FeedbackSender;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.PicAdapter;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeedBackActivity extends BaseActivity {

    /**
     * Local paths shown in the grid, kept index-aligned with picUrlList so that one index removes
     * the same picture from both lists.
     */
    List<String> picPaths = new ArrayList<>();

    List<String> picUrlList = new ArrayList<>();
    private EditText feedbackEditText;
    private EditText mobileEditText;
    private GridViewForScrollView picGridView;
    private ImageView picImageView;
    private TextView commitTextView;
    PicAdapter picAdapter;
    int selectCount = 0;
    /**
     * Last picker result; the upload callback reads element 0 from it again, so it must not be
     * replaced before that callback runs.
     */
    ArrayList<Media> selectedMedia;
    private View backView;
    private TextView titleView;
    private LinearLayout rootLayout;
    private View firstTagView;
    private View thirdTagView;
    private View secondTagView;
    private View commitView;
    private View picView;
    /**
     * Filled just before submitting; reportTitle is set to a fixed value in initView.
     */
    String reportTitle;
    String feedbackContent;
    String contact;
    String remark;
    String picUrls;

    private void onBackClick(View view) {
        onClick(view);
    }

    private void onSecondTagClick(View view) {
        onClick(view);
    }

    /**
     * Asks the picker for at most one item under request code 900, which onActivityResult matches.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(FeedBackActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 900);
    }

    private void onFirstTagClick(View view) {
        onClick(view);
    }

    private void onPicClick(View view) {
        onClick(view);
    }

    /**
     * Every bound view routes here: back finishes, the picture view opens the picker after a
     * permission check, and the commit view validates and submits; other ids such as the tag views
     * do nothing.
     */
    private void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId != R.id.m_commit_tv) {
            if (viewId == R.id.m_pic_iv) {
                // Without the permission, a rationale and the permission list go to
                // Utils.goPermission instead of opening the picker; the request-code 1000 branch
                // in onActivityResult re-checks and opens it.
                if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> tips = new ArrayList<>();
                    tips.add("存储权限用于举报模块获取手机本地图片，以便用户进行选择图片上传!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(this, tips, permissions);
                } else {
                    openPicker();
                }
            }
        }else {

            // Login is checked before any field is read; in the tip, index 1 is the second button,
            // the login choice.
            if (!UserInfoStore.getInstance().isLoggedIn()) {
                Utils.showTip(FeedBackActivity.this,
                        "您尚未登录，请先登录!",
                        "取消", "登录",
                        new ItemClickListener() {
                            @Override
                            public void onItemsClick(int index) {
                                if (index == 1) {
                                    Utils.goLogin(FeedBackActivity.this);
                                }
                            }
                        });
                return;
            }

            feedbackContent = feedbackEditText.getText().toString();
            if (StringUtil.isEmpty(feedbackContent)) {
                ToastUtils.show(this,"请输入您的问题描述!");
                return;
            }
            // Contact is read before the URLs are joined but validated after, so an empty contact
            // still returns before submitting.
            contact = mobileEditText.getText().toString();
            // uploaded picture urls, one per line
            picUrls="";
            // Joins URLs with CRLF, for example ["a","b"] gives "a\r\nb", one URL gives it
            // unchanged, and an empty list leaves "".
            for (int index = 0; index < picUrlList.size(); index++) {
                if(index == 0){
                    picUrls = picUrlList.get(index);
                }else{
                    picUrls = picUrls+"\r\n"+picUrlList.get(index);
                }

            }
            if (StringUtil.isEmpty(contact)) {
                ToastUtils.show(this,"请留下您的联系方式!");
                return;
            }
            // Blocks a second submit while one is pending; only the failure message 2000 makes it
            // clickable again, since success finishes the activity.
            commitTextView.setClickable(false);
            submitReport();
        }
    }

    private void onThirdTagClick(View view) {
        onClick(view);
    }


    private void submitReport() {
        showLoadingDialog("提交举报中...");
        // Callback results are relayed as messages to messageHandler, so the dialog, toast and
        // button changes run on the handler's looper.
        new FeedbackSender(this).submitFeedback("意见反馈", reportTitle, feedbackContent, contact, picUrls, new ResultCallback() {
            @Override
            public void onFailed(String message) {
                Message m = new Message();
                m.what = 2000;
                m.obj = message;
                messageHandler.sendMessage(m);
            }

            @Override
            public void onSuccess(String data) {
                messageHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onProgress(String eventKey, String currentValue) {
                // Progress and partial results are forwarded to ResultDispatcher together with
                // this callback instance, and are not shown on this screen.
                ResultDispatcher.dispatchMessage(this, eventKey, currentValue);
            }

            @Override
            public void onPartialResult(String eventKey, List results) {
                ResultDispatcher.dispatchResults(this, eventKey, results);
            }
        });
    }

    // 1000: submit succeeded, 2000: submit failed with an error message
    Handler messageHandler = new Handler(new Handler.Callback() {

        // Created in a field initializer, so the Handler is bound to the looper of the thread that
        // builds the activity.
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1000: {
                    dismissLoadingDialog();

                    ToastUtils.show(FeedBackActivity.this,"反馈已提交");
                    finish();
                    break;
                }

                case 2000: {
                    dismissLoadingDialog();
                    String obj = (String) msg.obj;
                    ToastUtils.show(FeedBackActivity.this, obj);
                    commitTextView.setClickable(true);
                    break;
                }

            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    /**
     * picImageView and picView come from the same id, as do commitTextView and commitView; the
     * lambdas send each click through one wrapper method into onClick.
     */
    private void bindViews(View decorView) {

        titleView = decorView.findViewById(R.id.m_title_tv);
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        feedbackEditText = decorView.findViewById(R.id.m_feedback_et);
        mobileEditText = decorView.findViewById(R.id.m_mobile_et);
        picGridView = decorView.findViewById(R.id.m_pic_gv);
        picImageView = decorView.findViewById(R.id.m_pic_iv);
        commitTextView = decorView.findViewById(R.id.m_commit_tv);
        backView = decorView.findViewById(R.id.m_back_iv);
        firstTagView = decorView.findViewById(R.id.first_tag);
        secondTagView = decorView.findViewById(R.id.second_tag);
        thirdTagView = decorView.findViewById(R.id.third_tag);
        picView = decorView.findViewById(R.id.m_pic_iv);
        commitView = decorView.findViewById(R.id.m_commit_tv);

        backView.setOnClickListener(v -> {
            onBackClick(v);
        });

        firstTagView.setOnClickListener(v -> {
            onFirstTagClick(v);
        });

        secondTagView.setOnClickListener(v -> {
            onSecondTagClick(v);
        });

        thirdTagView.setOnClickListener(v -> {
            onThirdTagClick(v);
        });

        picView.setOnClickListener(v -> {
            onPicClick(v);
        });

        commitView.setOnClickListener(v -> {
            onCommitClick(v);
        });
    }

    private void onCommitClick(View view) {
        onClick(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        bindViews(this.getWindow().getDecorView());
        titleView.setText("举报");
        String title = getIntent().getStringExtra("title");
        // A non-empty "title" extra replaces the default heading; null or "" keeps it.
        if (title != null && !Objects.equals(title, "")) {
            titleView.setText(title);
        }
        Utils.setStatusBar(FeedBackActivity.this, rootLayout);

        reportTitle = "举报";

        picAdapter = new PicAdapter(this);
        // A tapped grid item is removed at the same index from both lists, and the add button
        // reappears because the count is now below three.
        picAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int index) {
                picPaths.remove(index);
                picUrlList.remove(index);
                picAdapter.setPics(picPaths);
                picAdapter.notifyDataSetChanged();
                picImageView.setVisibility(View.VISIBLE);
            }
        });
        picGridView.setAdapter(picAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900) {
            if (data != null) {
                // Only the first selected item is uploaded, always with the "png" type argument.
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    UploadManager.getInstance(FeedBackActivity.this).submitOpinion(this, selectedMedia.get(0).path, "png", new VoidCallback() {
                        @Override
                        public void onSuccess() {
                            // The path is added only after a successful upload, so a failed upload
                            // leaves both lists unchanged.
                            picPaths.add(selectedMedia.get(0).path);
                            // at most three pictures
                            if (picPaths.size() == 3) {
                                picImageView.setVisibility(View.GONE);
                            }
                            picAdapter.setPics(picPaths);
                            picAdapter.notifyDataSetChanged();
                            // The picture URL is read from CommonSetting at this point, not passed
                            // to the callback; it is appended after picPaths so both lists grow in
                            // the same callback and stay aligned.
                            String feedBackUrl = CommonSetting.instance().getFeedBackUrl();
                            picUrlList.add(feedBackUrl);
                        }
                    });

                }
            }
        } else if (requestCode == 1000) {
            // The storage permission is checked again here; the picker opens only if it is now
            // granted, otherwise a toast explains it is required.
            if (PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openPicker();
            } else {
                ToastUtils.show(this,"本功能需要SD卡写入读取权限");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending 1000 or 2000 messages so that a late result cannot toast, finish or touch
        // views after destruction.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
