/*
 * Collects keywords for a product copy request, checks them for sensitive words, sends them
 * through ChatApi and shows the returned text in an editable result area that can be copied. Every
 * button click goes through onViewClicked. For the create button it requires non-empty input, a
 * logged-in user and a passing writeRequestHelp check before verifyAndRequest runs the sensitivity
 * check and sendProductRequest makes the call. Checker and network callbacks mostly report back by
 * posting Messages to handler, keyed by their what codes. The handler then shows the result, a
 * dialog or a toast and dismisses the loading dialog. inputText and resultContent carry state
 * between these steps.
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

import java.util.List;

public class AIProductActivity extends BaseAILoadActivity {
    private TextView titleView;
    private TextView sizeView;
    private ChineseNumberEditText inputEdit;
    private EditText resultEdit;
    private View createView;
    private View backView;
    private View copyView;
    private LinearLayout rootLayout;
    private LinearLayout createLayout;
    private View deleteLayout;
    /**
     * Holds the last accepted result and is set only when the handler receives non-empty
     * MSG_SHOW_RESULT content; the copy button refuses to act while it is empty.
     */
    String resultContent;
    /**
     * Captured from inputEdit on each create click and read later by verifyAndRequest and
     * sendProductRequest, so both work on the text as it was at the click, not as currently
     * edited.
     */
    String inputText;

    /**
     * Each click helper forwards to onViewClicked, which branches on the view id, so a new button
     * needs a listener in bindViews and a matching case there.
     */
    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    private void bindViews(View sourceView) {
        // Lookups run against the decor view passed from initView; every listener and field below
        // depends on these ids existing in the layout.
        rootLayout = sourceView.findViewById(R.id.m_root_ll);
        titleView = sourceView.findViewById(R.id.m_title_tv);
        sizeView = sourceView.findViewById(R.id.m_size_tv);
        inputEdit = sourceView.findViewById(R.id.m_input_et);
        createLayout = sourceView.findViewById(R.id.m_create_ll);
        resultEdit = sourceView.findViewById(R.id.m_result_tv);
        backView = sourceView.findViewById(R.id.m_back_iv);
        deleteLayout = sourceView.findViewById(R.id.m_delete_ll);
        createView = sourceView.findViewById(R.id.m_create_tv);
        copyView = sourceView.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIProductActivity.this.onBackClick(v);
            }

        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIProductActivity.this.onDeleteClick(v);
            }

        });
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIProductActivity.this.onCreateClick(v);
            }

        });
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIProductActivity.this.onCopyClick(v);
            }

        });
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_product;
    }

    private void sendProductRequest() {

        // The request body is ParamsInfos serialized by Gson, carrying the captured inputText and
        // a fixed prompt id.
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.promptId = 15;
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onFailed(String mes) {
                // Failure only closes the loading dialog; no message is shown.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String mes) {
                ChatInfo chatInfo = new Gson().fromJson(mes, ChatInfo.class);
                // Only code 200 produces a result. Its text is handed to the handler, which later
                // dismisses the loading dialog.
                if (chatInfo.code == 200) {
                    Message msgs = new Message();
                    // The joined text goes out with what = AppConfig.MSG_SHOW_RESULT. The handler
                    // acts on it only where that value matches one of its codes: 1000 shows it
                    // directly, and 4000 re-checks it first.
                    msgs.what = AppConfig.MSG_SHOW_RESULT;
                    // Joins all results, removing every "\n\n" from the first one only; for
                    // example ["\n\nA\n\nB", "C"] becomes "ABC".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        if (i == 0) {
                            sb.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                        } else {
                            sb.append(chatInfo.data.results.get(i));
                        }
                    }
                    msgs.obj = sb.toString();
                    handler.sendMessage(msgs);
                } else if (chatInfo.code == 400) {
                    // A blank 400 message gets a default server-error text so the checks below
                    // never compare against null.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        // This exact rejection text sends the user's original input, not the
                        // server message, so the handler can quote it back.
                        Message msgs = new Message();
                        msgs.what = 3000;
                        msgs.obj = paramsInfos.content;
                        handler.sendMessage(msgs);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message msgs = new Message();
                        msgs.what = 2500;
                        msgs.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(msgs);
                    } else {
                        Message msgs = new Message();
                        msgs.what = 2500;
                        msgs.obj = chatInfo.message;
                        handler.sendMessage(msgs);
                    }
                    // For 400 the loading dialog is closed here, and for the 2500 path it is also
                    // closed by the handler.
                    dismissLoadingDialog();
                } else {
                    // Any other code shows the server message as a toast and ends loading.
                    ToastUtils.showToast(AIProductActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onPartialResult(String partialResult, List<String> partialMessages) {
                // Partial messages are passed to the utility along with the input field and
                // captured text.
                Utils.illegalMessageCode(partialMessages, inputEdit, inputText);
            }

            @Override
            public void onProgress(String text, String action) {
                // Progress events are forwarded together with this callback instance.
                ResultDispatcher.dispatchMessage(this, text, action);
            }
        });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                inputText = inputEdit.getText().toString();
                // Empty input stops here with a prompt for keywords, before any login or quota
                // check.
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.showToast(this, "请输入您的文案关键词!");
                    return;
                }
                // A logged-out user gets a dialog; only the second option (item 1) opens login.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录",
                            new ItemClickListener() {
                                @Override
                                public void onItemsClick(int item) {
                                    if (item == 1) {
                                        Utils.goLogin(AIProductActivity.this);
                                    }
                                }
                            });
                    return;
                }
                // Loading and the sensitivity check start only in onSuccess; progress 5 shows a
                // notice and opens ChargeActivity, progress 3 only shows a notice, and other
                // values do nothing.
                Utils.writeRequestHelp(this, 1,
                        new ProgressCallback() {
                            @Override
                            public void onSuccess(int model) {
                                showLoadingDialog("创作中...");
                                verifyAndRequest();
                            }

                            @Override
                            public void onProgress(int progress) {
                                switch (progress) {
                                    case 5:
                                        showToastRes(R.string.trial_procedure);
                                        startActivity(new Intent(AIProductActivity.this, ChargeActivity.class));
                                        break;
                                    case 3:
                                        showToastRes(R.string.today_trial_procedure);
                                        break;
                                }
                            }
                        });
                break;
            case R.id.m_copy_tv:
                // Copying needs a prior result, because resultContent stays empty until a result
                // is shown.
                if (StringUtil.isEmpty(resultContent)) {
                    ToastUtils.showToast(this, "请输入您的文章需求!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultContent);
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int pos) {
                        // Only the second dialog option clears the input; the shown result and
                        // resultContent are kept.
                        if (pos == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;

        }
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity, and callbacks that post here have their messages handled on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are dropped so no dialog is
            // shown on a closing window.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String content = (String) msg.obj;
                dismissLoadingDialog();
                // Empty content, for example from the re-check below, shows a violation dialog
                // instead of a result.
                if (StringUtil.isEmpty(content)) {
                    Utils.showTip(AIProductActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultContent = content;
                    resultEdit.setText(content);
                }

            } else if (msg.what == 2000) {//检测到敏感词弹窗
                // Sent by verifyAndRequest when the input check returns error code 1.
                Utils.showTip(AIProductActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                // Shows whatever text the sender supplied, such as the timeout notice or the
                // server's 400 message.
                String data = (String) msg.obj;
                Utils.showTip(AIProductActivity.this, data, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                // The loading dialog is not closed here because the 400 branch in
                // sendProductRequest closes it after posting.
                String data = (String) msg.obj;
                // Long text is shortened to its first and last six characters; a 20-character
                // input shows characters 0–5, "...", then 14–19.
                if (data.length() > 15) {
                    Utils.showTip(AIProductActivity.this, "'" + data.substring(0, 6) + "..." + data.substring(data.length() - 6, data.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIProductActivity.this, "'" + data + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {//敏感词检测
                // Runs the sensitivity check on the text and posts it back as MSG_SHOW_RESULT. On
                // error code 1 or 2 it posts an empty string instead, which triggers the violation
                // dialog above.
                String resultStr = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIProductActivity.this, resultStr, new TextChecker() {
                    @Override
                    public void checkText(int errorCode, List<String> errorMessages, String originalText) {
                        String checkedStr = resultStr;
                        if (errorCode == 1 || errorCode == 2) {
                            checkedStr = "";
                        }
                        Message messages = new Message();
                        messages.what = AppConfig.MSG_SHOW_RESULT;
                        messages.obj = checkedStr;
                        handler.sendMessage(messages);
                    }
                });
            } else if (msg.what == 5000) {//敏感词检测失败
                // Sent by verifyAndRequest when the input check returns error code 2.
                ToastUtils.showToast(AIProductActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    private void verifyAndRequest() {
        // The request is sent only when the check returns error code 0; codes 1 and 2 post 2000
        // and 5000, and any other code posts nothing.
        SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
            @Override
            public void checkText(int errorCode, List<String> errorMessages, String originalText) {
                if (errorCode == 0) {
                    sendProductRequest();
                } else if (errorCode == 1) {
                    handler.sendEmptyMessage(2000);
                } else if (errorCode == 2) {
                    handler.sendEmptyMessage(5000);
                }
            }
        });
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("产品文案");
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // The counter shows the current length over 1000, e.g. 12 characters show
                // "12/1000".
                sizeView.setText(length + "/1000");
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the input can scroll vertically, the parent is asked not to intercept
                // touches so drags scroll the text, and interception is allowed again on
                // ACTION_UP.
                if (view.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event for the EditText's normal handling, such as
                // cursor placement.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so none is delivered after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
