/*
 * Screen that turns the user's text into either product copy or a product review through a chat
 * request, chosen by the two tabs. Tapping create checks in order that the input is non-empty,
 * that the user is logged in, and that the user is a VIP or has coins. It then shows a loading
 * dialog and runs a sensitivity check on the input. Only then does requestGenerate send the JSON
 * request. The request callbacks turn each outcome into a Message for handler, which updates views
 * or shows tips on the main thread. mode, inputText and generatedText are the state these steps
 * share.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.PointManager;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.List;

public class AITaobaoActivity extends BaseAILoadActivity {


    private ChineseNumberEditText inputEditText;
    private TextView sizeText;
    private LinearLayout createLayout;
    private EditText resultText;
    private TextView createText;
    private TextView titleView;
    private LinearLayout rootLayout;
    private TextView introduceTab;
    private TextView evaluateTab;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_taobao;
    }

    @Override
    protected void initView() {
        // bindViews also attaches every click listener, so it has to run before any field below is
        // used.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this,rootLayout);
        titleView.setText("淘宝/京东");
        // Default mode. requestGenerate treats any value other than "introduce" as the review
        // mode, so this selects prompt 21 until the other tab is tapped.
        mode = "introduce";
        createText.setText("生成商品文案");

        inputEditText.setHint("请输入您的商品文案，例如：跑步鞋具有轻巧，透气，舒适等特点");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {

            @Override
            public void onLengthChanged(int length) {
                // Shows the current length against the counter's cap, for example 37 characters
                // gives "37/1000". No limit is enforced here.
                sizeText.setText(length + "/1000");
            }
        });
        // 设置触摸监听
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // While the input can scroll, the parent is told not to intercept touches, so
                    // a drag scrolls the text instead of the page. ACTION_UP hands touch control
                    // back to the parent.
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // 处理滚动结束
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still does its
                // normal cursor and scroll handling.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued result or tip messages so none are delivered to this destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Input captured when create is tapped. Both requestGenerate and the partial-result callback
     * read this copy rather than the live field.
     */
    String inputText;
    String mode;
    /**
     * Builds the request from inputText and mode, where only promptId differs between the modes
     * (21 or 22). Every outcome is routed back through handler or a toast.
     */
    private void requestGenerate() {
        ParamsInfos paramsInfos = new ParamsInfos();
        if (mode.equals("introduce")){
            paramsInfos.content = inputText;
            paramsInfos.promptId = 21;
        }else{
            paramsInfos.content = inputText;
            paramsInfos.promptId = 22;
        }

        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {

            @Override
            public void onSuccess(String message) {

                // On code 200 the result parts are joined with no separator, so ["A","B"] becomes
                // "AB". The joined text is posted to handler, which dismisses the dialog and shows
                // it.
                ChatInfo info = new Gson().fromJson(message, ChatInfo.class);
                if (info.code == 200) {
                    Message message1 = new Message();
                    message1.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < info.data.results.size(); i++) {
                        stringBuilder.append(info.data.results.get(i));
                    }
                    message1.obj = stringBuilder.toString();
                    handler.sendMessage(message1);

                } else if (info.code == 400){
                    // An empty server message is replaced with a default so the checks below
                    // always have text to compare.
                    if (StringUtil.isEmpty(info.message))
                        info.message = "服务器错误，请修改后重试!";

                    // This exact server message posts 3000 with the submitted text, so the tip can
                    // quote the offending input.
                    if (info.message.equals("请求内容不合法，请修改后重试!")){
                        Message message1 = new Message();
                        message1.what = 3000;
                        message1.obj = paramsInfos.content;
                        handler.sendMessage(message1);
                    } else if (info.message.contains("timeout")){
                        Message message1 = new Message();
                        message1.what = 2500;
                        message1.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message1);
                    } else {
                        Message message1 = new Message();
                        message1.what = 2500;
                        message1.obj = info.message;
                        handler.sendMessage(message1);
                    }

                    // Message 2500 does not dismiss the dialog in handler, so this branch
                    // dismisses it here for every 400 case.
                    dismissLoadingDialog();
                }else {
                    // Any code other than 200 or 400 shows the server message as a toast.
                    ToastUtils.show(AITaobaoActivity.this,info.message);
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onFailed(String error) {

                // A failed request only closes the loading dialog and shows the user no message.
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(String  message, String type) {
               ResultDispatcher.dispatchMessage(this, message, type);
            }

            @Override
            public void onPartialResult(String message, List<String> codes) {
                // Passes the returned codes, with the input view and submitted text, to the shared
                // illegal-content handler.
                Utils.illegalMessageCode(codes, inputEditText, inputText);
            }
        });

    }

    /**
     * Last result shown on screen. Copy reads this field, not the current contents of resultText.
     */
    String generatedText;
    /**
     * Created with no explicit Looper while the activity is constructed, so messages run on the
     * main thread. Every branch returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are ignored.
            if (isFinishing()) return false;
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String contents = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result (including one blanked by the 4000 check) shows a violation tip
                // instead of the result area.
                if (StringUtil.isEmpty(contents)) {
                    Utils.showTip(AITaobaoActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    generatedText = contents;
                    resultText.setText(contents);
                }

            }  else if (msg.what == 2000) {
                Utils.showTip(AITaobaoActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String msgContent = (String) msg.obj;
                Utils.showTip(AITaobaoActivity.this, msgContent, "取消", "知道了", null);
            } else if (msg.what == 3000) {
                String msgContent = (String) msg.obj;
                // Text longer than 15 characters is shortened to its first and last 6 characters.
                // For example, a 20-character input shows characters 0–5, "...", then characters
                // 14–19.
                if (msgContent.length() > 15) {
                    Utils.showTip(AITaobaoActivity.this, "'" + msgContent.substring(0, 6) + "..." + msgContent.substring(msgContent.length() - 6, msgContent.length()) + "'" + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AITaobaoActivity.this, "'" + msgContent + "'" + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }

            } else if (msg.what == 4000) {
                String content = (String) msg.obj;
                // Checks the given text for sensitive words and then posts MSG_SHOW_RESULT. A
                // check result of 1 or 2 replaces the text with an empty string, so the violation
                // tip appears instead.
                SensitivityCheckUtils.sensitivityCheck(AITaobaoActivity.this,content, new TextChecker() {
                    @Override
                    public void checkText(int checkResult, List<String> illegalWords, String sensitizedLog) {
                        String sendText = (checkResult == 1 || checkResult == 2) ? "" : content;
                        Message message1 = new Message();
                        message1.what = AppConfig.MSG_SHOW_RESULT;
                        message1.obj = sendText;
                        handler.sendMessage(message1);

                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.show(AITaobaoActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });
    private View introduceButton;
    private View evaluateButton;
    private View deleteLayout;
    private View createButton;
    private View copyButton;
    private View backButton;
    /**
     * Each listener forwards to onViewClicked, which dispatches on the view ID. Tab and button
     * fields point to the same views.
     */
    private void initListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));

        introduceButton.setOnClickListener(v -> onIntroduceClicked(v));

        evaluateButton.setOnClickListener(v -> onEvaluateClicked(v));

        deleteLayout.setOnClickListener(v -> onDeleteClicked(v));

        createButton.setOnClickListener(v -> onCreateClicked(v));

        copyButton.setOnClickListener(v -> onCopyClicked(v));

    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }

    private void onIntroduceClicked(View v) {
        onViewClicked(v);
    }

    private void onEvaluateClicked(View v) {
        onViewClicked(v);
    }

    private void onDeleteClicked(View v) {
        onViewClicked(v);
    }

    private void onCreateClicked(View v) {
        onViewClicked(v);
    }

    private void onCopyClicked(View v) {
        onViewClicked(v);
    }
    /**
     * 点击事件
     */
    private void onViewClicked(View v) {
        // Tab cases only switch mode, hint, button label and tab colours. No request is sent until
        // create is tapped.
        switch (v.getId()) {
            case R.id.m_introduce_tv:
                mode = "introduce";
                createText.setText("生成商品文案");
                inputEditText.setHint("请输入您的商品文案，例如：跑步鞋具有轻巧，透气，舒适等特点");
                introduceTab.setTextColor(ContextCompat.getColor(this,R.color.white));
                introduceTab.setBackgroundResource(R.drawable.rect_blue_5);
                evaluateTab.setTextColor(ContextCompat.getColor(this,R.color.title_color));
                evaluateTab.setBackgroundResource(R.drawable.rect_theme_white_5);
                break;
            case R.id.m_evaluate_tv:
                mode = "evaluate";
                createText.setText("生成商品点评");
                inputEditText.setHint("请输入您想点评的内容，例如：跑步鞋，轻便，透气，舒适");
                introduceTab.setTextColor(ContextCompat.getColor(this,R.color.title_color));
                introduceTab.setBackgroundResource(R.drawable.rect_theme_white_5);
                evaluateTab.setTextColor(ContextCompat.getColor(this,R.color.white));
                evaluateTab.setBackgroundResource(R.drawable.rect_blue_5);
                break;
            case R.id.m_create_tv:
                // The input is captured once here, so edits made while the request runs do not
                // change what is sent.
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    if (mode.equals("introduce")){
                        ToastUtils.show(this,"请输入您的商品文案!");
                    }else{
                        ToastUtils.show(this,"请输入您的商品点评!");
                    }
                    return;
                }
                if (!UserInfoStore.getInstance().isLoggedIn()){
                    // Button index 1 is the second button, the login one, which opens the login
                    // screen.
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(AITaobaoActivity.this);
                            }
                        }
                    });
                    return;
                }
                // A non-VIP user with zero or fewer coins is sent to the charge screen and no
                // request is made.
                if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }
                // The dialog is shown before the check. Result 0 continues to the request, 1 posts
                // 2000 and 2 posts 5000, and both of those handler branches dismiss the dialog.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
                    @Override
                    public void checkText(int checkResult, List<String> illegalWords, String sensitizedLog) {
                        if (checkResult == 0) {
                            requestGenerate();
                        } else if (checkResult == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (checkResult == 2) {
                            handler.sendEmptyMessage(5000);
                        }

                    }
                });
                break;
            case R.id.m_copy_tv:
                // Copy works only after a result has been shown and stored in generatedText.
                if (StringUtil.isEmpty(generatedText)) {
                    ToastUtils.show(this, "请输入您想发布在小红书的内容!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, generatedText);
                break;
            case R.id.m_delete_ll:
                // Index 1 is the "清空" button, which empties the input. Cancel leaves the input
                // untouched.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        if (index == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Looks views up in the decor view passed in, and some IDs are stored in two fields of
     * different types. initListeners is called last so every view is bound before a listener is
     * attached.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeText = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultText = view.findViewById(R.id.m_result_tv);
        introduceTab = view.findViewById(R.id.m_introduce_tv);
        evaluateTab = view.findViewById(R.id.m_evaluate_tv);
        createText = view.findViewById(R.id.m_create_tv);
        backButton = view.findViewById(R.id.m_back_iv);
        introduceButton = view.findViewById(R.id.m_introduce_tv);
        evaluateButton = view.findViewById(R.id.m_evaluate_tv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        createButton = view.findViewById(R.id.m_create_tv);
        copyButton = view.findViewById(R.id.m_copy_tv);
        initListeners();
    }

}
