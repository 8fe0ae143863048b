/*
 * Turns a required text and an optional keyword into a generated modern poem that can then be
 * copied. A tap on the create button checks the input, the login and the VIP status or coin
 * balance, then shows a loading dialog and runs sensitivity checks, keyword first and then text.
 * Only when the checks pass does requestPoem send the chat request. Results, check failures and
 * server errors become Messages on the handler, which dismisses the dialog and shows either the
 * poem or a tip. The keyword and inputText fields are taken at tap time, and resultText is set by
 * the handler and read by the copy action.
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

import java.util.ArrayList;
import java.util.List;

public class AIPoetryActivity extends BaseAILoadActivity {

    private LinearLayout createLayout;
    private LinearLayout rootLayout;
    private View backView, deleteView, createView, copyView;
    private EditText resultEditText;
    private TextView titleTextView;
    private TextView sizeTextView;
    private ChineseNumberEditText keyEditText;
    private ChineseNumberEditText inputEditText;

    /**
     * Snapshots taken when create is tapped; requestPoem and the 3000 error branch read them
     * later, so edits typed while a request runs change neither what is sent nor what is echoed
     * back.
     */
    String keyword, inputText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_poetry;
    }

    @Override
    protected void initView() {
        // Must run first: every later line in initView and the click handling uses the view fields
        // this call fills from the decor view.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleTextView.setText("现代诗歌");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int currentLength) {
                // The label shows the length reported by the widget against 200, for example 37
                // characters gives "37/200".
                sizeTextView.setText(currentLength + "/200");
            }
        });


        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.m_input_et:
                        // Only when the field has content to scroll is the parent told not to
                        // intercept, so the field scrolls itself instead of its container; the
                        // hold is released on ACTION_UP.
                        if (Utils.canVerticalScroll(inputEditText)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the EditText still gets it for
                // cursor placement and its own scrolling.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending callback and message, so a late check or network result
        // is not handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created in a field initializer with no Looper argument, so it binds to the looper of the
     * thread building the activity; every background callback below posts here to touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // A message that arrives while the activity is finishing is ignored, so no dialog or
            // view update happens then.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String contentText = (String) msg.obj;
                dismissLoadingDialog();
                // An empty poem, from the server's joined results or from a flagged recheck, shows
                // the violation tip instead of the result area.
                if (StringUtil.isEmpty(contentText)) {
                    Utils.showTip(AIPoetryActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    // Stored for the copy action, which refuses while this is empty.
                    resultText = contentText;
                    resultEditText.setText(contentText);
                }
            } else if (msg.what == 2000) {
                String errorMessage = (String) msg.obj;
                Utils.showTip(AIPoetryActivity.this, errorMessage, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String errorMessage = (String) msg.obj;
                Utils.showTip(AIPoetryActivity.this, errorMessage, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String errorMessage = (String) msg.obj;
                // Long input is shortened to its first and last 6 characters; with 20 characters
                // the tip quotes characters 0–5, "...", then 14–19. Inputs of 15 or fewer are
                // quoted whole.
                if (errorMessage.length() > 15) {
                    Utils.showTip(AIPoetryActivity.this, "'" + errorMessage.substring(0, 6)
                            + "..." + errorMessage.substring(errorMessage.length() - 6, errorMessage.length())
                            + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIPoetryActivity.this, "'" + errorMessage + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String finalText = (String) msg.obj;
                // The text goes through the sensitivity check before display, and the callback
                // reposts it as MSG_SHOW_RESULT so that display stays in one branch.
                SensitivityCheckUtils.sensitivityCheck(AIPoetryActivity.this, finalText, new TextChecker() {
                    @Override
                    public void checkText(int resultCode, List<String> sensitiveWords, String checkedText) {
                        // Posts the original text, or an empty one if the check flagged or failed
                        String contentText = finalText;
                        if (resultCode == 1) {
                            contentText = "";
                        } else if (resultCode == 2) {
                            contentText = "";
                        }
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = contentText;
                        handler.sendMessage(msg);
                    }
                });
            } else if (msg.what == 5000) {
                // Reached when a sensitivity check returns a code other than 0 or 1, meaning the
                // check itself failed.
                ToastUtils.showToast(AIPoetryActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    /**
     * Builds the prompt parameters from the snapshot fields and sends them; must only run after
     * the sensitivity checks pass, which is where onViewClicked calls it.
     */
    private void requestPoem() {
        ParamsInfos params = new ParamsInfos();
        if (StringUtil.isEmpty(keyword)) {
            // Without a keyword the text alone is the content, under prompt 27.
            params.promptId = 27;
            params.content = inputText;
        } else {
            // With a keyword, prompt 28 takes empty content and a conditions list whose order is
            // keyword first, then the text.
            params.promptId = 28;
            params.content = "";
            params.conditions = new ArrayList<>();
            params.conditions.add(keyword);
            params.conditions.add(inputText);
        }
        // Each outcome in the callback becomes a handler message, a toast or a bare dialog
        // dismissal; the callback never touches views itself except through the calls shown.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onPartialResult(String result, List<String> illegalMessageCodeList) {
                // Hands the reported illegal-message codes to Utils together with the input field
                // and the text that was sent.
                Utils.illegalMessageCode(illegalMessageCodeList, inputEditText, inputText);
            }

            @Override
            public void onFailed(String errorMessage) {
                // Only the loading dialog is closed here; no tip is shown for this failure.
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(String result, String fullData) {
                // Forwards the streamed chunk and the accumulated data, passing this callback
                // itself as the first argument.
                ResultDispatcher.dispatchMessage(this, result, fullData);
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    // The code comes from AppConfig.MSG_SHOW_RESULT. The handler acts only on 1000,
                    // 2000, 2500, 3000, 4000 and 5000; any other value is ignored.
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder responseString = new StringBuilder();
                    // Results are joined with no separator, so ["ab", "cd"] becomes "abcd"; an
                    // empty list gives "", which the handler treats as a violation.
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        responseString.append(chatInfo.data.results.get(i));
                    }
                    msg.obj = responseString.toString();
                    handler.sendMessage(msg);
                } else if (chatInfo.code == 400) {
                    // A missing message is replaced with a generic server error, so the equals and
                    // contains checks below never run on null.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    // Only this exact message counts as illegal content; the user's own text is
                    // posted so the handler can quote it back.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = inputText;
                        handler.sendMessage(msg);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = chatInfo.message;
                        handler.sendMessage(msg);
                    }
                    // Closes the dialog for every 400 outcome, including the 3000 case, whose
                    // handler branch does not close it.
                    dismissLoadingDialog();
                } else {
                    // Codes other than 200 and 400 show the server message as a toast.
                    ToastUtils.showToast(AIPoetryActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTextView = view.findViewById(R.id.m_title_tv);
        sizeTextView = view.findViewById(R.id.m_size_tv);
        keyEditText = view.findViewById(R.id.m_key_et);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        // Each button routes through its own wrapper into onViewClicked, which picks the action by
        // view id.
        backView.setOnClickListener(view1 -> onBackClick(view1));
        deleteView.setOnClickListener(view1 -> onDeleteClick(view1));
        createView.setOnClickListener(view1 -> onCreateClick(view1));
        copyView.setOnClickListener(view1 -> onCopyClick(view1));
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    String pendingText;

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // Only position 1 clears the input; the keyword field and any shown result stay as
                // they are.
                Utils.showTip(AIPoetryActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                // Read fresh on each tap into the shared fields used by requestPoem and the
                // handler.
                inputText = inputEditText.getText().toString();
                keyword = keyEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.showToast(this, "请输入诗歌关键词!");
                    return;
                }
                // The checks run in order: empty text, then login, then balance; each failure
                // returns before the loading dialog appears.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(AIPoetryActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(AIPoetryActivity.this);
                            }
                        }
                    });
                    return;
                }
                if (!ChargeManager.getInstance(this).isVip()) {
                    // VIP users skip the coin check; others need a balance above zero, otherwise
                    // the charge screen opens.
                    if (PointManager.getInstance().loadCoins() <= 0) {
                        startActivity(new Intent(AIPoetryActivity.this, ChargeActivity.class));
                        return;
                    }
                }
                // The dialog opened here is closed by the handler or the request callback on each
                // outcome that reaches them.
                showLoadingDialog("创作中...");
                // With no keyword only the text is checked; code 0 sends the request, 1 posts a
                // 2000 tip, and anything else posts 5000.
                if (StringUtil.isEmpty(keyword)) {
                    SensitivityCheckUtils.sensitivityCheck(AIPoetryActivity.this, inputText, new TextChecker() {
                        @Override
                        public void checkText(int resultCode, List<String> sensitiveWords, String finalText) {
                            if (resultCode == 0) {
                                requestPoem();
                            } else if (resultCode == 1) {
                                Message msg3 = new Message();
                                msg3.what = 2000;
                                msg3.obj = "检测到敏感词，请重新输入!";
                                handler.sendMessage(msg3);
                            } else {
                                handler.sendEmptyMessage(5000);
                            }
                        }
                    });
                } else {
                    // The keyword is checked first, and only if it passes is the text checked in
                    // the nested callback, so a flagged keyword stops the chain before the text is
                    // checked.
                    SensitivityCheckUtils.sensitivityCheck(AIPoetryActivity.this, keyword, new TextChecker() {
                        @Override
                        public void checkText(int resultCode, List<String> sensitiveWords, String finalText) {
                            if (resultCode == 0) {
                                SensitivityCheckUtils.sensitivityCheck(AIPoetryActivity.this, inputText, new TextChecker() {
                                    @Override
                                    public void checkText(int resultCode, List<String> sensitiveWords, String finalText) {
                                        if (resultCode == 0) {
                                            requestPoem();
                                        } else if (resultCode == 1) {
                                            Message msg3 = new Message();
                                            msg3.what = 2000;
                                            msg3.obj = "检测到敏感词，请重新输入!";
                                            handler.sendMessage(msg3);
                                        } else {
                                            handler.sendEmptyMessage(5000);
                                        }
                                    }
                                });
                            } else if (resultCode == 1) {
                                Message msg3 = new Message();
                                msg3.what = 2000;
                                // The tip names the title, so the user knows the keyword field,
                                // not the main text, was flagged.
                                msg3.obj = "标题检测到敏感词，请重新输入!";
                                handler.sendMessage(msg3);
                            } else {
                                handler.sendEmptyMessage(5000);
                            }
                        }
                    });
                }
                break;
            case R.id.m_copy_tv:
                // Copying needs a poem shown first; resultText stays null or empty until the
                // handler's result branch sets it.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(this, "请输入您的文章需求!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(AIPoetryActivity.this, resultText);
                break;
        }
    }

    /**
     * Set only by the handler's result branch and read by the copy action.
     */
    String resultText;
}
