/*
 * Turns a user's dream description into an AI interpretation. A create tap checks the input,
 * login, and VIP status or coin balance, runs a sensitivity check, then sends the text with prompt
 * id 6 to the chat API. Responses and errors become Handler messages, so results and tips are
 * shown on the main thread. The message's what code chooses between showing the result, a
 * sensitive-word tip, a server tip, an excerpted violation tip and a failed-check toast, and most
 * branches close the loading dialog. Pending messages are cleared in onDestroy and ignored once
 * the activity is finishing.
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

public class AIDreamActivity extends BaseAILoadActivity {
    // 处理创作结果与各类错误提示
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Messages that arrive after finish() are dropped, so no tip appears over a closing
            // activity. Returning false only lets the Handler fall through to its own empty
            // handleMessage.
            if (isFinishing()) {
                return false;
            }
            if (message.what == AppConfig.MSG_SHOW_RESULT) {
                String content = (String) message.obj;
                dismissLoadingDialog();
                // An empty string means either the server returned no text or the 4000 re-check
                // blanked it, so a violation tip replaces the result.
                if (StringUtil.isEmpty(content)) {
                    Utils.showTip(AIDreamActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    // generatedText is what the copy button copies. It is set only here, so
                    // copying works only after a successful result.
                    generatedText = content;
                    resultEditText.setText(content);
                }
            } else if (message.what == 2000) {
                Utils.showTip(AIDreamActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 2500) {
                String stage = (String) message.obj;
                Utils.showTip(AIDreamActivity.this, stage, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 3000) {
                String messages = (String) message.obj;
                // Texts over 15 characters are cut to the first six, "...", and the last six. For
                // example, a 20-character input c0..c19 shows c0-c5...c14-c19. This branch leaves
                // the loading dialog to requestDream, which dismisses it after sending.
                if (messages.length() > 15) {
                    Utils.showTip(AIDreamActivity.this, "'" + messages.substring(0, 6)
                            + "..." + messages.substring(messages.length() - 6, messages.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIDreamActivity.this, "'" + messages + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (message.what == 4000) {
                String content = (String) message.obj;
                SensitivityCheckUtils.sensitivityCheck(
                        AIDreamActivity.this,
                        content,
                        new TextChecker() {
                            @Override
                            public void checkText(int code, List<String> messages, String filteredText) {
                                // Codes 1 and 2 blank the text, so the MSG_SHOW_RESULT branch
                                // shows the violation tip. Any other code passes the content
                                // through.
                                String result = code == 1 || code == 2 ? "" : content;
                                Message msg = new Message();
                                msg.what = AppConfig.MSG_SHOW_RESULT;
                                msg.obj = result;
                                // The result is reposted instead of updating views here, so it
                                // goes back through the handler and its isFinishing guard.
                                handler.sendMessage(msg);
                            }
                        }

                );
            } else if (message.what == 5000) {
                ToastUtils.show(AIDreamActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });
    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView sizeText;
    private ChineseNumberEditText inputEdit;
    private LinearLayout createLayout;
    private EditText resultEditText;
    private View backView;
    private View deleteLayout;
    private View createView;
    private View copyView;
    /**
     * inputText is read at create time and used by requestDream. generatedText holds the last
     * result shown.
     */
    String inputText, generatedText;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_dream;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleText.setText("AI解梦");
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Shows the reported length against a limit of 1000, e.g. 42/1000.
                sizeText.setText(length + "/1000");
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // The parent is kept from intercepting only when the input can actually
                    // scroll. Returning false below still lets the EditText handle the touch
                    // normally.
                    if (Utils.canVerticalScroll(inputEdit)) {
                        // 禁止父控件拦截事件，让输入框自身滚动
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // 手指抬起，恢复父控件对触摸事件的拦截
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleText = view.findViewById(R.id.m_title_tv);
        sizeText = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        backView = view.findViewById(R.id.m_back_iv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        // All four clicks route through onViewClicked, which switches on the view id.
        backView.setOnClickListener(v -> onBackClick(v));
        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        createView.setOnClickListener(v -> onCreateClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued result and error messages so none are handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_copy_tv:
                if (!StringUtil.isEmpty(generatedText)) {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, generatedText);
                } else {
                    ToastUtils.show(this, "请输入您的梦境!");
                }
                break;
            case R.id.m_create_tv:
                inputText = inputEdit.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.show(this, "请输入您的梦境!");
                    return;
                }
                // The checks run in order: non-empty input, login, then VIP or a positive coin
                // balance. Failing the last check opens ChargeActivity instead of creating.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int code) {
                            if (code == 1) {
                                Utils.goLogin(AIDreamActivity.this);
                            }
                        }
                    });
                    return;
                }
                boolean isVip = ChargeManager.getInstance(this).isVip();
                if (isVip || PointManager.getInstance().loadCoins() > 0) {
                    // This dialog is closed by the handler branches or by requestDream's
                    // callbacks.
                    showLoadingDialog("创作中...");
                    SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
                        @Override
                        public void checkText(int code, List<String> messages, String filteredText) {
                            // Code 0 sends the request. Code 1 posts 2000, the sensitive-word tip,
                            // and code 2 posts 5000, the failed-check toast.
                            if (code == 0) {
                                requestDream();
                            } else if (code == 1) {
                                handler.sendEmptyMessage(2000);
                            } else if (code == 2) {
                                handler.sendEmptyMessage(5000);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(this, ChargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // Confirming only empties the input, while the shown result and generatedText
                // stay.
                Utils.showTip(this,
                        "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int code) {
                                if (code == 1) {
                                    inputEdit.setText("");
                                }
                            }
                        });
                break;
        }

    }

    private void requestDream() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.promptId = 6;
        // ParamsInfos is serialized with Gson, so its JSON carries the content and promptId
        // assigned above.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onSuccess(String responseData) {
                ChatInfo listData = new Gson().fromJson(responseData, ChatInfo.class);
                // On code 200, every entry of data.results is joined with no separator, so
                // ["a","b"] becomes "ab", and the joined text is sent as MSG_SHOW_RESULT.
                if (listData.code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder info = new StringBuilder();
                    for (int i = 0; i < listData.data.results.size(); i++) {
                        info.append(listData.data.results.get(i));
                    }
                    message.obj = info.toString();
                    handler.sendMessage(message);
                } else if (listData.code == 400) {
                    // On code 400 the message text picks the tip. The exact invalid-content
                    // message sends the submitted text to the 3000 excerpt tip. A message
                    // containing "timeout" becomes a fixed timeout tip via 2500. Any other
                    // message, or the default used when it is empty, is shown as it is via 2500.
                    String messages = listData.message;
                    if (StringUtil.isEmpty(messages))
                        messages = "服务器错误，请修改后重试!";
                    if (messages.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = paramsInfos.content;
                        handler.sendMessage(message);
                    } else if (messages.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = messages;
                        handler.sendMessage(message);
                    }
                    dismissLoadingDialog();
                } else {
                    // Any other code shows the server's message as a toast and closes the dialog.
                    ToastUtils.show(AIDreamActivity.this, listData.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
            }

            @Override
            public void onPartialResult(String stage, List<String> dataList) {
                // Partial results go to Utils.illegalMessageCode, together with the input view and
                // the submitted text.
                Utils.illegalMessageCode(dataList, inputEdit, inputText);
            }


            @Override
            public void onProgress(String stage, String message) {
                // Progress messages are forwarded unchanged to ResultDispatcher.
                ResultDispatcher.dispatchMessage(this, stage, message);
            }

        });

    }
}
