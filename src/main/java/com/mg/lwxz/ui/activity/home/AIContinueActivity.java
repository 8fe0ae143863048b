/*
 * Collects text and a requested continuation length, checks login and quota, screens the text with
 * a sensitivity check, then sends a chat request and shows the returned continuation in an
 * editable result area. Most callback outcomes are not applied to the UI directly; they are posted
 * as Message codes to messageHandler, which shows the result, a violation or error tip, or a
 * toast. The create click fills the content and sizeText fields, and checkAndCreate and
 * requestContinue read them later. resultText keeps the last shown result for the copy button.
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
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

public class AIContinueActivity extends BaseAILoadActivity {


    /**
     * Input text captured on the create click and read later by checkAndCreate and
     * requestContinue.
     */
    String content;
    /**
     * Last non-empty result shown; the copy button refuses to act while it is empty.
     */
    String resultText;
    /**
     * Raw length text captured on the create click; the click handler rejects empty text, "0" and
     * values over 600 before any request is made.
     */
    String sizeText;
    /**
     * Created with no Looper, so messages run on the thread that built the activity. Always
     * returns false after handling a code.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages once the activity is finishing, so no dialogs open on a closing
            // screen.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String showText = (String) msg.obj;
                dismissLoadingDialog();
                // An empty string arrives when the 4000 re-check blanks the text, or when a 200
                // reply carries no results.
                if (StringUtil.isEmpty(showText)) {
                    Utils.showTip(AIContinueActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = showText;
                    resultEditText.setText(showText);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIContinueActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String error = (String) msg.obj;
                Utils.showTip(AIContinueActivity.this, error, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String text = (String) msg.obj;
                if (text.length() > 15) {
                    text = "'" + text.substring(0, 6) + "..." + text.substring(text.length() - 6, text.length()) + "'";
                    Utils.showTip(AIContinueActivity.this, text + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    text = "'" + text + "'";
                    Utils.showTip(AIContinueActivity.this, text + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String text = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIContinueActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int result, List<String> illegalMessages, String analyzeText) {
                        String showText = text;
                        if (result == 1 || result == 2) {
                            showText = "";
                        }
                        Message message1 = new Message();
                        message1.what = AppConfig.MSG_SHOW_RESULT;
                        message1.obj = showText;
                        messageHandler.sendMessage(message1);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(AIContinueActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView sizeView;
    /**
     * Reports its length through EditLengthListener, which drives the counter in sizeView.
     */
    private ChineseNumberEditText inputEditText;
    //创作显示
    private LinearLayout createLayout;
    private EditText resultEditText;
    private EditText sizeEditText;
    private View backView;
    private View deleteView;
    private View createView;
    private View copyView;

    /**
     * Looks the views up in the given root view and sends the four clickable views to
     * onViewClicked, which switches on the view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        sizeEditText = view.findViewById(R.id.m_size_et);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(v -> onViewClicked(v));
        deleteView.setOnClickListener(v -> onViewClicked(v));
        createView.setOnClickListener(v -> onViewClicked(v));
        copyView.setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    protected void initView() {
        //绑定控件
        bindViews(AIContinueActivity.this.getWindow().getDecorView());
        //沉浸式
        applyImmersionBarWithView(rootLayout, true, true);

        titleView.setText("文章续写");

        // The counter always shows the current length over a fixed 1000.
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                sizeView.setText(length + "/" + "1000");
            }
        });
        // While the input can scroll vertically, the parent is told not to intercept until
        // ACTION_UP, so scrolling the text does not scroll the page. Returning false lets the
        // EditText still handle the touch.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEditText)) {
                    //解决列表滑动冲突
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so no handler code runs after destruction.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every branch sets the same content and promptId 29; only a positive size adds a condition.
     * Input that passed the click checks still reaches the else branch: "-5" or "00" parse to
     * values that are not above 0, so no length condition is sent.
     */
    private void requestContinue() {
        ParamsInfos paramsInfos = new ParamsInfos();
        if (StringUtil.isEmpty(sizeText)) {
            paramsInfos.content = content;
            paramsInfos.promptId = 29;
        } else if ((Integer.parseInt(sizeText) > 0)) {
            paramsInfos.content = content;
            paramsInfos.promptId = 29;
            paramsInfos.conditions = new ArrayList<>();
            paramsInfos.conditions.add(sizeText);
        } else {
            paramsInfos.content = content;
            paramsInfos.promptId = 29;
        }
        // The params are sent as JSON with the code "1009"; the callback receives streamed chunks,
        // illegal-content reports, a failure or the final reply.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onProgress(String messageId, String content) {
                // Inside the anonymous class, this is the ResultCallback, not the activity.
                ResultDispatcher.dispatchMessage(this, messageId, content);
            }

            @Override
            public void onPartialResult(String messageId, List<String> illegalMessages) {
                // Passes the reported illegal messages, the input field and the streamed content
                // to Utils.
                Utils.illegalMessageCode(illegalMessages, inputEditText, content);
            }

            @Override
            public void onFailed(String error) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String message) {
                ChatInfo chatInfo = new Gson().fromJson(message, ChatInfo.class);
                // On 200 the results are joined in order, and every "\n\n" is removed from the
                // first one only: ["\n\nA", "B\n\nC"] becomes "AB\n\nC".
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                        } else {
                            stringBuilder.append(chatInfo.data.results.get(i));
                        }
                    }
                    msg.obj = stringBuilder.toString();
                    messageHandler.sendMessage(msg);
                } else if (chatInfo.code == 400) {
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = paramsInfos.content;
                        messageHandler.sendMessage(msg);
                    } else if (chatInfo.message.contains("timeout")) {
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
                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast(AIContinueActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_copy_tv:
                // Copying needs an existing result; until a result is shown this prompts for
                // input.
                if ((StringUtil.isEmpty(resultText))) {
                    ToastUtils.showToast(this, "请输入您的文章需求!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                break;
            case R.id.m_create_tv:
                // Both fields are captured before validation. The checks run in order: empty text,
                // empty size, "0", over 600, then login.
                content = inputEditText.getText().toString();
                sizeText = sizeEditText.getText().toString();
                com.mg.baseutils.DebugLog.log("sizeStr: " + sizeText);
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.showToast(this, "请输入您的文本内容!");
                    break;
                }
                if (StringUtil.isEmpty(sizeText)) {
                    ToastUtils.showToast(this, "存在未填项，请输入内容!");
                    break;
                }
                if (sizeText.equals("0")) {
                    ToastUtils.showToast(this, "请输入非0的具体数据！");
                    break;
                }
                // A value that does not parse as an int counts as over the limit.
                int sizeValue;
                try {
                    sizeValue = Integer.parseInt(sizeText);
                } catch (NumberFormatException e) {
                    sizeValue = Integer.MAX_VALUE;
                }
                // For example "700" and "abc" (which becomes MAX_VALUE) are both rejected, while
                // "-5" passes on.
                if (!StringUtil.isEmpty(sizeText) && sizeValue > 600) {
                    ToastUtils.showToast(this, "续写字数最多600字!");
                    break;
                }
                // Without a login a tip is shown, and its second button (position 1) opens login;
                // no request is made.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(AIContinueActivity.this);
                            }
                        }
                    });
                    return;
                }
                // State 3 only shows a toast; state 5 shows a toast and opens ChargeActivity. Only
                // onSuccess shows the loading dialog and starts the check.
                Utils.writeRequestHelp(this, 1, new ProgressCallback() {
                    @Override
                    public void onProgress(int state) {
                        if (state == 3) {
                            showToastRes(R.string.today_trial_procedure);
                        } else if (state == 5) {
                            showToastRes(R.string.trial_procedure);
                            startActivity(new Intent(AIContinueActivity.this, ChargeActivity.class));
                        }
                    }

                    @Override
                    public void onSuccess(int result) {
                        showLoadingDialog("创作中...");
                        checkAndCreate();
                    }
                });
                break;
            case R.id.m_delete_ll:
                // Confirming clears only the input; the result area and resultText are kept.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
        }
    }


    /**
     * Screens the captured content before any request. Result 0 sends the request, 1 posts 2000
     * and 2 posts 5000; any other value posts nothing.
     */
    private void checkAndCreate() {
        SensitivityCheckUtils.sensitivityCheck(this, content, new TextChecker() {
            @Override
            public void checkText(int result, List<String> illegalMessages, String analyzeText) {
                if (result == 0) {
                    requestContinue();
                } else if (result == 1) {
                    messageHandler.sendEmptyMessage(2000);
                } else if (result == 2) {
                    messageHandler.sendEmptyMessage(5000);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Layout that must contain every view id that bindViews looks up.
        return R.layout.activity_ai_continue;
    }
}
