/*
 * Turns marketing text typed by the user into AI-written copy and shows it for copying. A tap on
 * the create button checks, in order, that the input is not empty, that the user is logged in, and
 * that they are VIP or have coins. Only then does it show a loading dialog and run a sensitivity
 * check. A passing check calls requestChat, whose callbacks post coded messages to messageHandler;
 * the handler updates the views and closes the dialog. The inputText field is captured at the
 * create tap and read by the request, and resultText is filled by the handler and read by copy.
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

import com.google.gson.Gson;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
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

/**
 * Screen for one AI prompt; layout loading and the loading dialog come from BaseAILoadActivity.
 */
public class AIMeituanActivity extends BaseAILoadActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView sizeView;
    private ChineseNumberEditText inputEditText;
    private LinearLayout createLayout;
    private EditText resultEditText;
    private View backView;
    private View deleteView;
    private View createView;
    private View copyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_meituan;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result and error messages so none reach views of a destroyed screen;
        // handleMessage also ignores messages once the activity is finishing.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("大众/美团");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // The counter shows the length reported by the widget against 1000, e.g. 250
                // characters gives "250/1000"; the limit itself is not enforced here.
                sizeView.setText(length + "/1000");
            }

        });
        // Returning false lets the EditText still handle the touch. While it can scroll
        // vertically, the parent is told not to intercept, so the text scrolls instead of the
        // page, and ACTION_UP hands interception back.
        inputEditText.setOnTouchListener((view, motionEvent) -> {
            //解决嵌套滚动冲突
            if (view.getId() == R.id.m_input_et) {
                if (Utils.canVerticalScroll(inputEditText)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        // All four buttons funnel into onViewClicked, which branches on the view id.
        backView.setOnClickListener(view1 -> onBackClicked(view1));
        deleteView.setOnClickListener(view1 -> onDeleteClicked(view1));
        createView.setOnClickListener(view1 -> onCreateClicked(view1));
        copyView.setOnClickListener(view1 -> onCopyClicked(view1));
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onDeleteClicked(View view) {
        onViewClicked(view);
    }

    private void onCreateClicked(View view) {
        onViewClicked(view);
    }

    private void onCopyClicked(View view) {
        onViewClicked(view);
    }
    /**
     * inputText is set on each create tap and sent by requestChat; resultText stays null until a
     * non-empty result arrives.
     */
    String inputText;
    String resultText;

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:// 返回
                finish();
                break;
            case R.id.m_delete_ll:// 删除
                Utils.showTip(AIMeituanActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int itemId) {
                        // Only item id 1 clears the input; any other id leaves the text as it is.
                        if (itemId == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:// 创作
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.showToast(AIMeituanActivity.this, "请输入您的电商营销内容!");
                } else {
                    if (!UserInfoStore.getInstance().isLoggedIn()) {
                        Utils.showTip(AIMeituanActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int itemId) {
                                if (itemId == 1) {
                                    Utils.goLogin(AIMeituanActivity.this);
                                }
                            }
                        });
                    } else {
                        // The user needs VIP status or a coin balance above zero; with 0 coins and
                        // no VIP the charge screen opens and no request is made.
                        if (ChargeManager.getInstance(AIMeituanActivity.this).isVip() || PointManager.getInstance().loadCoins() > 0) {
                            // The dialog is shown before the async check, so each exit path must
                            // dismiss it: message 2000 or 5000, or the request callbacks.
                            showLoadingDialog("创作中...");
                            SensitivityCheckUtils.sensitivityCheck(AIMeituanActivity.this, inputText, new TextChecker() {
                                @Override
                                public void checkText(int type, List<String> illegals, String userInput) {
                                    // Type 0 means the text passed, 1 means sensitive words were
                                    // found (message 2000), and 2 means the check itself failed
                                    // (message 5000). Any other type leaves the dialog showing.
                                    if (type == 0) {
                                        requestChat();
                                    } else if (type == 1) {
                                        messageHandler.sendEmptyMessage(2000);
                                    } else if (type == 2) {
                                        messageHandler.sendEmptyMessage(5000);
                                    }
                                }
                            });
                        } else {
                            Intent m_intent = new Intent(AIMeituanActivity.this, ChargeActivity.class);
                            startActivity(m_intent);
                        }
                    }
                }
                break;
            case R.id.m_copy_tv:// 复制创作内容,
                // Copy does nothing but warn until a result has been shown.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(AIMeituanActivity.this, "请输入您的活动内容!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                break;
        }
    }

    /**
     * Created with the thread's own Looper when the activity is built, so UI work posted from the
     * network callbacks runs there. Message codes: 4000 re-check text, 2000 sensitive input, 2500
     * request error text, 5000 check failure, 3000 rejected content, MSG_SHOW_RESULT final text.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return false;
            }
            // The 4000 path runs a second sensitivity check and reposts as MSG_SHOW_RESULT, with
            // empty text when the check flags it (type 1) or fails (type 2).
            if (msg.what == 4000) {
                String userInput = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIMeituanActivity.this, userInput, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> illegals, String checkedText) {
                        String content = type == 1 || type == 2 ? "" : userInput;
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;// 用作完成标志
                        msg.obj = content;
                        messageHandler.sendMessage(msg);
                    }
                });
            } else if (msg.what == 2000) {
                Utils.showTip(AIMeituanActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {//请求异常
                String content = (String) msg.obj;
                Utils.showTip(AIMeituanActivity.this, content, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 5000) {//检测失败
                ToastUtils.showToast(AIMeituanActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            } else if (msg.what == 3000) {//内容违规
                String content = (String) msg.obj;
                // Long content is shortened to its first and last 6 characters. A 20-character
                // text shows characters 0–5, "...", then characters 14–19. This branch does not
                // close the dialog; the sender, onSuccess, does so itself.
                if (content.length() > 15) {
                    Utils.showTip(AIMeituanActivity.this, "'" + content.substring(0, 6) + "..." + content.substring(content.length() - 6, content.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIMeituanActivity.this, "'" + content + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == AppConfig.MSG_SHOW_RESULT) {//返回结果
                String content = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result, for example one emptied by the 4000 re-check, is reported as a
                // violation and not shown.
                if (StringUtil.isEmpty(content)) {
                    Utils.showTip(AIMeituanActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    // Reveals the result area only on the first success; later results just
                    // replace the text.
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = content;
                    resultEditText.setText(content);
                }
            }
            return false;
        }
    });

    private void requestChat() {
        // Packs the captured input with the prompt id into JSON for ChatApi.
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.promptId = 14;
        String paramsJson = new Gson().toJson(paramsInfos);
        ChatApi.sendCheckedChat(AIMeituanActivity.this, "1009", paramsJson, 0, new ResultCallback() {
            @Override
            public void onProgress(String type, String content) {
                // Streaming progress is passed on as is to ResultDispatcher.
                ResultDispatcher.dispatchMessage(this, type, content);
            }

            @Override
            public void onSuccess(String content) {
                ChatInfo chatInfo = new Gson().fromJson(content, ChatInfo.class);
                // Code 200 joins every entry of data.results in order with no separator, so
                // ["ab","cd"] becomes "abcd".
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        result.append(chatInfo.data.results.get(i));
                    }
                    msg.obj = result.toString();
                    messageHandler.sendMessage(msg);
                } else if (chatInfo.code == 400) {
                    // An empty 400 message is replaced by a default, so the equals and contains
                    // checks below never see null.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match on the server's rejection text reports the submitted content
                    // (message 3000). A message containing "timeout" becomes a fixed timeout
                    // notice; any other message is shown as sent (both via 2500).
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = paramsInfos.content;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (chatInfo.message.contains("timeout")) {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = "服务器连接超时，请重试!";
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = chatInfo.message;
                            messageHandler.sendMessage(msg);
                        }
                    }
                    // Closes the dialog here as well, since the 3000 handler does not close it.
                    dismissLoadingDialog();
                } else {
                    // Any other code only toasts the server message, with no retry or handler
                    // message.
                    ToastUtils.showToast(AIMeituanActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed request only closes the dialog; no error reaches the user from this
                // screen.
                dismissLoadingDialog();
            }

            @Override
            public void onPartialResult(String content, List<String> illegalTips) {
                // Partial results carry illegal-content tips, which Utils applies to the input
                // field using the submitted text.
                Utils.illegalMessageCode(illegalTips, inputEditText, inputText);
            }
        });
    }
}
