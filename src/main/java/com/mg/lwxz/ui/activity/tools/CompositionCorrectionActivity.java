/*
 * Shows the scoring result for a composition passed in by intent as a text plus its image paths,
 * and offers re-scoring, polishing, saving and sharing. initView binds the views, fills the two
 * lists, restores the saved grade label and calls requestScore, which sends the text and grade to
 * chat endpoint "1028". The response fills the shared scoreBeans list, totalScoreType, the mark
 * image and the comment text. The poster dialog later reads totalScoreType, the comment text and
 * the first image path. It draws its content into a bitmap that is either saved or shared to
 * WeChat.
 */
package com.mg.lwxz.ui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.baseutils.DebugLog;

import com.google.gson.Gson;
import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.IllegalBean;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.requests.bean.ScoreBean;
import com.mg.lwxz.requests.bean.ScoreResult;
import com.mg.lwxz.ui.dialog.AgreementDialog2;
import com.mg.lwxz.ui.activity.home.BaseAILoadActivity;
import com.mg.lwxz.ui.adapter.recyclerview.TextAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.ImageAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.ScoreAdapter;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.QRCodeUtil;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.MyBottomSheetBehavior;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout id, the title and the loading dialogs come from the base activity. The flow here
 * starts in initView.
 */
public class CompositionCorrectionActivity extends BaseAILoadActivity {
    private RecyclerView recyclerView;
    private RecyclerView imageRv;
    private LinearLayout fullTextPolishingLl;
    private TextView shareTv;
    private TextView saveTv;
    private TextView resultTv;
    private TextView scoreMarkerTv;
    private TextView numberWordsTv;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout bottomSheet;
    private ImageView markIv;

    /**
     * Holds the rows shown by scoreAdapter. The code refills it in place, then calls
     * notifyDataSetChanged.
     */
    List<ScoreBean> scoreBeans = new ArrayList<>();
    private ArrayList<String> imagePaths;
    ScoreAdapter scoreAdapter;
    ImageAdapter imageAdapter;
    private String contentText;
    /**
     * Picks which of four mark images is shown. It starts at 1, so a poster opened before any
     * score arrives uses the first image.
     */
    private int totalScoreType = 1;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_composition_correction;
    }

    /**
     * Each listener goes through onViewClicked, which dispatches on the view id. The id switch is
     * the one place that decides the action.
     */
    private void bindViews(View view) {
        // Bind views here
        shareTv = view.findViewById(R.id.share_tv);
        saveTv = view.findViewById(R.id.save_tv);
        scoreMarkerTv = view.findViewById(R.id.score_marker_tv);
        numberWordsTv = view.findViewById(R.id.number_words_tv);
        resultTv = view.findViewById(R.id.result_tv);
        imageRv = view.findViewById(R.id.image_rv);
        recyclerView = view.findViewById(R.id.recycler_view);
        fullTextPolishingLl = view.findViewById(R.id.full_text_polishing_ll);
        bottomSheet = view.findViewById(R.id.bottom_sheet);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        markIv = view.findViewById(R.id.mark_iv);
        scoreMarkerTv.setOnClickListener(v -> onScoreMarkerClick(v));
        shareTv.setOnClickListener(v -> onShareClick(v));
        saveTv.setOnClickListener(v -> onSaveClick(v));
        fullTextPolishingLl.setOnClickListener(v -> onPolishClick(v));
    }


    /**
     * Sends the current text to chat endpoint "1008". On success it opens
     * FullTextPolishingActivity with the joined results under extra "key".
     */
    private void polishText() {
        showLoadingDialog("润色中...");
        ParamsInfos params = new ParamsInfos();
        params.content = contentText;
        ChatApi.sendSimpleChat(this, "1008", new Gson().toJson(params),
                0, new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {

                        ChatInfo chatInfo = new Gson().fromJson(response, ChatInfo.class);
                        int code = chatInfo.code;
                        if (code == 200) {
                            StringBuilder stringBuffer = new StringBuilder();
                            // Results are concatenated with no separator. Only the first has every
                            // blank-line pair removed. For example, ["\n\nAB", "\nC"] becomes
                            // "AB\nC".
                            for (int i = 0; i < chatInfo.data.results.size(); i++) {
                                if (i == 0) {
                                    stringBuffer.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                                } else {
                                    stringBuffer.append(chatInfo.data.results.get(i));
                                }
                            }
                            Intent intent = new Intent(CompositionCorrectionActivity.this, FullTextPolishingActivity.class);
                            intent.putExtra("key", stringBuffer.toString());
                            startActivity(intent);
                            // Each branch dismisses the loading dialog itself. A network failure
                            // only dismisses it and shows nothing else.
                            dismissLoadingDialog();
                        } else if (code == 400) {//敏感词出错
                            if (StringUtil.isEmpty(chatInfo.message)) {
                                chatInfo.message = "服务器错误，请修改后重试!";
                            }
                            if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                                Utils.showTip(CompositionCorrectionActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                            } else if (chatInfo.message.contains("timeout")) {
                                showToast( "服务器连接超时，请重试!");
                            } else {
                                Utils.showTip(CompositionCorrectionActivity.this, chatInfo.message, "取消", "知道了", null);
                            }

                            dismissLoadingDialog();
                        } else {
                            showToast(chatInfo.message);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        dismissLoadingDialog();
                    }
                });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.score_marker_tv:
                showScoreMarkerDialog();
                break;
            case R.id.share_tv:
            // Share and save open the same poster dialog. The real choice is made by the two
            // buttons inside it.
            case R.id.save_tv:
                showPosterDialog(this);
                break;
            case R.id.full_text_polishing_ll:
                polishText();
                break;
        }
    }

    private void onScoreMarkerClick(View view){
        onViewClicked(view);
    }

    private void onShareClick(View view){
        onViewClicked(view);
    }

    private void onSaveClick(View view){
        onViewClicked(view);
    }

    private void onPolishClick(View view){
        onViewClicked(view);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        setTitleText("作文批改");
        applyImmersionBarPadded(findViewById(R.id.m_root_ll));


        // The text under "key_index" must be present, because its length is read right away for
        // the word-count label. Image paths under "key" are needed later by the poster.
        imagePaths = getIntent().getStringArrayListExtra("key");
        contentText = getIntent().getStringExtra("key_index");
        DebugLog.log(imagePaths);
        DebugLog.log(contentText);
        numberWordsTv.setText(String.format(getString(R.string.number_words), contentText.length()));

        // 获取可见高度
        int visibleHeight = coordinatorLayout.getMeasuredHeight() - Utils.dip2px(this, 214);
        DebugLog.log("height = " + visibleHeight);
        // 设置底部弹窗的高度
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = visibleHeight;
        bottomSheet.setLayoutParams(layoutParams);
        MyBottomSheetBehavior<LinearLayout> instance = MyBottomSheetBehavior.from(bottomSheet);
        // Both callbacks are empty, so sliding the sheet changes no other state.
        instance.addBottomSheetCallback(new MyBottomSheetBehavior.BottomSheetCallback() {


            @Override
            @SuppressLint("WrongConstant")
            public void onStateChanged(@NonNull View bottomSheet, int newState, int lastState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });


        scoreAdapter = new ScoreAdapter(this);
        scoreAdapter.setData(scoreBeans);
        recyclerView.setAdapter(scoreAdapter);
        // The score rows are laid out two per row, so the six default items take three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        imageAdapter = new ImageAdapter(this, R.layout.item_image3);
        imageAdapter.setData(imagePaths);
        imageRv.setLayoutManager(new LinearLayoutManager(this));
        imageRv.setAdapter(imageAdapter);
        // The saved label has the form "评分标志：<grade>", as written by the grade dialog. Restoring
        // it makes requestScore reuse the last chosen grade.
        String scoreMarker = (String) SPUtils.get("SCORE_MARKER", "");
        if (!StringUtil.isEmpty(scoreMarker)) {
            scoreMarkerTv.setText(scoreMarker);
        }
        requestScore();
    }

    /**
     * Share results are ignored. Success, error and cancel all return without effect.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Six grade choices in display order. The grade dialog shows them three per row.
     */
    private List<String> getGradeLabels() {
        List<String> labels = new ArrayList<>();
        labels.add("三年级");
        labels.add("四年级");
        labels.add("五年级");
        labels.add("六年级");
        labels.add("初中");
        labels.add("高中");
        return labels;
    }


    public void showScoreMarkerDialog() {
        AgreementDialog2.Builder builder = new AgreementDialog2.Builder<>(this);
        builder.setContentView(R.layout.dialog_score_marker)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (dialog, view1) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                ).setOnClickListener(R.id.cancel_tv, (dialog, view1) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                ).setOnClickListener(R.id.ok_tv, (dialog, view1) -> {
                });
        // The views are looked up through the builder before show(), so the adapter is in place
        // when the dialog appears.
        RecyclerView recyclerView = (RecyclerView) builder.findViewById(R.id.recycler_view);
        List<String> labels = getGradeLabels();
        TextAdapter categoryAdapter = new TextAdapter(this, R.layout.item_text3);
        categoryAdapter.setData(labels);
        // Choosing a grade closes the dialog, writes the prefixed label to the text view and to
        // preferences, then scores again. For example, the fifth item gives "评分标志：" followed by
        // that label, and requestScore sends the part after the colon.
        categoryAdapter.setOnItemClickListener((recyclerView1, itemView, position) -> {
            builder.dismiss();
            scoreMarkerTv.setText("评分标志：" + categoryAdapter.getItem(position));
            SPUtils.put("SCORE_MARKER", scoreMarkerTv.getText().toString());
            requestScore();
        });
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        builder.show();
    }

    /**
     * Renders targetView at its current pixel size into an ARGB_8888 bitmap, 4 bytes per pixel. A
     * 1000×1500 view therefore takes about 6 MB. Tag 2 saves to the gallery and any other tag
     * shares the image to WeChat.
     */
    private void saveOrShareBitmap(View targetView, Activity activity, int tag) {
        try {
            DebugLog.log("savaInvitePic 111111111111");
            Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing the view's current state means the poster must already be laid out. A zero
            // width or height makes createBitmap throw, and the catch below swallows that.
            targetView.draw(canvas);

            DebugLog.log("savaInvitePic 2222222222");
            if (2 == tag) {
                // 获取到bitmap后就可以进行保存图片或分享操作了
                Utils.onSaveBitmap(bitmap, activity, itemIndex -> {
                    DebugLog.log("savaInvitePic 33333333");
                    // The success tip appears only through the save callback. Its button listener
                    // does nothing but close the tip.
                    Utils.showSingleButtonTip(activity, "温馨提示", "保存图片成功,请到相册查看", "我知道了", 0, R.color.theme_color, new ItemClickListener() {
                        @Override
                        public void onItemsClick(int itemIndex) {

                        }
                    });
                });
            } else {
                UMImage image = new UMImage(activity, bitmap);
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A user who is not logged in is sent to login, and no dialog is built.
     */
    public void showPosterDialog(Activity context) {
        if (!UserInfoStore.getInstance().isLoggedIn()) {
            Utils.goLogin(context);
            return;
        }
        AgreementDialog2.Builder builder = new AgreementDialog2.Builder<>(context);
        builder.setContentView(R.layout.dialog_score_poster)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        ConstraintLayout contentCl = (ConstraintLayout) builder.findViewById(R.id.content_cl);
        ImageView qrCodeIv = (ImageView) builder.findViewById(R.id.qr_code_iv);
        ImageView scoreIv = (ImageView) builder.findViewById(R.id.score_iv);
        ImageView resultIv = (ImageView) builder.findViewById(R.id.result_iv);
        TextView resultTv = (TextView) builder.findViewById(R.id.result_tv);
        // Mirrors the red mark chosen in requestScore with the matching blue image. A type outside
        // 1–4 leaves scoreIv without a background.
        switch (totalScoreType) {
            case 1:
                scoreIv.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_mark_blue_1));
                break;
            case 2:
                scoreIv.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_mark_blue_2));
                break;
            case 3:
                scoreIv.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_mark_blue_3));
                break;
            case 4:
                scoreIv.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_mark_blue_4));
                break;

        }

        // The local resultTv is the poster's view, while this.resultTv is the activity's comment.
        // The poster copies whatever comment text is showing now, including any error text.
        resultTv.setText(this.resultTv.getText());
        // Uses the first image path, so imagePaths must hold at least one entry.
        ImageLoader.with(context).asBitmap().load(imagePaths.get(0)).into(resultIv);
        String qrPath = CommonConfig.getQRPath();
        // The QR image is written to a fixed file path and decoded only if writing succeeded. The
        // loader call after that loads the same path into the same view in either case.
        boolean isSuccess = QRCodeUtil.createQRImage(this, "black",
                RemoteConfigManager.getInstance(this).getPcLink(), Utils.dip2px(65), Utils.dip2px(65), null, qrPath);
        if (isSuccess) {
            Bitmap bitmap = BitmapFactory.decodeFile(qrPath);
            qrCodeIv.setImageBitmap(bitmap);
        }

        ImageLoader.with(this).asBitmap().load(qrPath).into(qrCodeIv);

        // Both buttons capture contentCl, so the bitmap is taken from the dialog's content area
        // and not from the whole window.
        builder.setOnClickListener(R.id.share_wx_tv, (dialog, view1) -> {
            onShareWxClick(contentCl, context, dialog, view1);
        }).setOnClickListener(R.id.share_poster_tv, (dialog, view1) -> {
            onSavePosterClick(contentCl, context, dialog, view1);
        });
        builder.show();
    }

    /**
     * The dialog is dismissed before the capture. The capture still uses contentCl's existing size
     * and drawing.
     */
    private void onSavePosterClick(ConstraintLayout contentCl, Activity activity, AgreementDialog2 dialog, View view1) {
        if (dialog != null) {
            dialog.dismiss();
        }
        saveOrShareBitmap(contentCl, activity, 2);
    }

    private void onShareWxClick(ConstraintLayout contentCl, Activity activity, AgreementDialog2 dialog, View view1) {
        if (dialog != null) {
            dialog.dismiss();
        }
        saveOrShareBitmap(contentCl, activity, 1);
    }

    /**
     * Replaces the list contents with six fixed criteria whose last values add up to 100
     * (20+10+10+20+30+10). It is used when the server sends no rows or when scoring fails.
     */
    private List<ScoreBean> loadDefaultScores() {
        scoreBeans.clear();
        scoreBeans.add(new ScoreBean("0", "1", "切合题意", "20"));
        scoreBeans.add(new ScoreBean("1", "1", "选材恰当", "10"));
        scoreBeans.add(new ScoreBean("2", "1", "感情真挚", "10"));
        scoreBeans.add(new ScoreBean("3", "1", "语言精妙", "20"));
        scoreBeans.add(new ScoreBean("4", "1", "结构严谨", "30"));
        scoreBeans.add(new ScoreBean("5", "1", "书写规范", "10"));
        return scoreBeans;
    }

    /**
     * Every call shows the loading dialog, and each callback path dismisses it. The grade label
     * must contain the full-width colon, because index 1 of the split is read without a check.
     */
    private void requestScore() {
        showLoadingDialog("");
        ParamsInfos params = new ParamsInfos();
        params.gradeType = scoreMarkerTv.getText().toString().split("：")[1];
        params.content = contentText;
        DebugLog.log(GsonUtils.beanToJson(params));
        ChatApi.sendSimpleChat(this, "1028", GsonUtils.beanToJson(params),
                0, new ResultCallback() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onSuccess(String response) {
                        ScoreResult scoreResult = null;
                        try {
                            scoreResult = GsonUtils.jsonToBean(response, ScoreResult.class);
                            // Each code-200 reply adds one to a saved counter, even when data is
                            // null. In that case nothing on screen changes.
                            if (scoreResult.getCode() == 200) {
                                int j = (int) SPUtils.get("COMPOSITION_CORRECTION_NUM", 0);
                                SPUtils.put("COMPOSITION_CORRECTION_NUM", j + 1);
                                DebugLog.log("dddd " + j);
                                if (scoreResult.getData() != null) {
                                    scoreBeans.clear();
                                    List<ScoreBean> list = scoreResult.getData().getScoreInfo();

                                    // A null score list throws here. The catch below then shows
                                    // the defaults and the reply message through showScoreError.
                                    if (list.isEmpty()) {
                                        loadDefaultScores();
                                    } else {
                                        scoreBeans.addAll(list);
                                    }
                                    scoreAdapter.notifyDataSetChanged();
                                    // Stored so the poster can pick the matching blue mark later.
                                    // The mark view is made visible even when the type is outside
                                    // 1–4 and no image was set.
                                    totalScoreType = scoreResult.getData().getTotalScoreType();
                                    switch (totalScoreType) {
                                        case 1:
                                            markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_1));
                                            break;
                                        case 2:
                                            markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_2));
                                            break;
                                        case 3:
                                            markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_3));
                                            break;
                                        case 4:
                                            markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_4));
                                            break;

                                    }
                                    markIv.setVisibility(View.VISIBLE);
                                    // The evaluation is preferred over the suggestion. If both are
                                    // empty, the previous comment text stays.
                                    if (!StringUtil.isEmpty(scoreResult.getData().getEvaluate())) {
                                        resultTv.setText(scoreResult.getData().getEvaluate());
                                    } else {
                                        if (!StringUtil.isEmpty(scoreResult.getData().getSuggest())) {
                                            resultTv.setText(scoreResult.getData().getSuggest());
                                        }

                                    }
                                }
                            } else {

                                showScoreError(scoreResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showScoreError(scoreResult);
                        }
                        DebugLog.log(response);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailed(String error) {
                        DebugLog.log(error);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Any failure resets the rows to the defaults before setting the comment. Null input or an
     * empty message gives the generic failure text.
     */
    private void showScoreError(ScoreResult result) {
        loadDefaultScores();
        scoreAdapter.notifyDataSetChanged();
        if (result != null && !StringUtil.isEmpty(result.getMessage())) {
            // A message containing "illegalTexts" is parsed as JSON, and only its first flagged
            // text is shown. That list must not be empty.
            if (result.getMessage().contains("illegalTexts")) {
                IllegalBean illegalBean = GsonUtils.jsonToBean(result.getMessage(), IllegalBean.class);
                resultTv.setText("评分失败，有敏感词：" + illegalBean.getIllegalTexts().get(0));
            } else {
                resultTv.setText(result.getMessage());
            }
        } else {
            resultTv.setText("评分失败");
        }
    }
}
