/*
 * Runs a live-selling copywriting screen: the user types content and an optional size, and the
 * screen checks login and membership or coins, runs a sensitivity check and sends a chat request.
 * The click handler stores the input in fields, and the check callback then calls
 * sendCreateRequest, which builds the prompt from those fields. The request callbacks post
 * what-coded messages to the handler, which dismisses the loading dialog and shows either a tip or
 * the result. Generated text can also take a second sensitivity check through message 4000 before
 * it is shown. onDestroy clears the handler queue.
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

public class AILivingActivity extends BaseAILoadActivity {
    private LinearLayout rootLayout;
    private TextView titleTextView;
    private TextView sizeTextView;
    private ChineseNumberEditText inputEditText;
    private LinearLayout createLayout;
    private EditText resultEditText;
    private EditText sizeEditText;
    private View backView;
    private View deleteView;
    private View createView;
    private View copyView;
    /**
     * Holds the last text shown in the result field; the copy button reads it and refuses when it
     * is empty.
     */
    String resultText;
    /**
     * Read from the size field on each create click; sendCreateRequest uses it later to choose the
     * prompt.
     */
    String sizeText;
    /**
     * Captured at create time so the request sends the text that was checked, even if the field
     * changes while the check runs.
     */
    String content;
    // Shows results and errors posted by the sensitivity check and the chat request
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages once the activity is finishing, so no tip or dialog call reaches a
            // closing window.
            if (isFinishing()) {
                return false;
            }
            // An empty result, including the one message 4000 produces for flagged output, becomes
            // a violation tip. Any other text reveals the result layout and is kept for copying.
            // The dialog is dismissed in both cases.
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String result = (String) msg.obj;
                dismissLoadingDialog();
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AILivingActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = result;
                    resultEditText.setText(resultText);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AILivingActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String result = (String) msg.obj;
                Utils.showTip(AILivingActivity.this, result, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String text = (String) msg.obj;
                if (text.length() > 15) {
                    Utils.showTip(AILivingActivity.this, "'" + text.substring(0, 6) + "..." + text.substring(text.length() - 6, text.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AILivingActivity.this, "'" + text + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String text = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AILivingActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int result, List<String> results, String checkedText) {
                        String content;
                        if (result == 1 || result == 2) {
                            content = "";
                        } else {
                            content = text;
                        }
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = content;
                        handler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.show(AILivingActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_living;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleTextView.setText("直播带货");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Shows the typed length against a fixed limit: 250 characters reads "250/1000".
                sizeTextView.setText(length + "/" + "1000");
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the input can scroll vertically, the parent is told not to intercept
                // touches so the field scrolls its own text. The hold is released on ACTION_UP.
                // Returning false leaves normal EditText handling in place.
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks the views up in the decor view. The four click listeners all lead to onViewClicked,
     * which picks the action by view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTextView = view.findViewById(R.id.m_title_tv);
        sizeTextView = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        sizeEditText = view.findViewById(R.id.m_size_et);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(view1 -> onBackClicked(view1));
        deleteView.setOnClickListener(view1 -> onDeleteClicked(view1));
        createView.setOnClickListener(view1 -> onCreateClicked(view1));
        copyView.setOnClickListener(view1 -> onCopyClicked(view1));
    }

    private void onCreateClicked(View view) {
        onViewClicked(view);
    }

    private void onDeleteClicked(View view) {
        onViewClicked(view);
    }

    private void onCopyClicked(View view) {
        onViewClicked(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // The text is cleared only when the tip listener reports choice 1.
                Utils.showTip(AILivingActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int center) {
                        if (center == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                content = inputEditText.getText().toString();
                sizeText = sizeEditText.getText().toString();
                // The gates run in order: empty input gives a toast, a logged-out user gets a
                // login prompt, and a user who is neither VIP nor holding more than 0 coins is
                // sent to ChargeActivity.
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.show(this, "请输入您的直播带货内容!");
                } else {
                    if (!UserInfoStore.getInstance().isLoggedIn()) {
                        Utils.showTip(AILivingActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int center) {
                                if (center == 1) {
                                    Utils.goLogin(AILivingActivity.this);
                                }
                            }
                        });
                    } else {
                        if (ChargeManager.getInstance(this).isVip() || PointManager.getInstance().loadCoins() > 0) {
                            // The dialog opened here is closed by the handler messages or by the
                            // onSuccess and onFailed callbacks.
                            showLoadingDialog("创作中...");
                            SensitivityCheckUtils.sensitivityCheck(AILivingActivity.this, content, new TextChecker() {
                                @Override
                                public void checkText(int result, List<String> results, String text) {
                                    // Result 0 sends the request, 1 posts 2000 and 2 posts 5000;
                                    // any other value posts nothing from here.
                                    if (result == 0) {
                                        sendCreateRequest();
                                    } else if (result == 1) {
                                        handler.sendEmptyMessage(2000);
                                    } else if (result == 2) {
                                        handler.sendEmptyMessage(5000);
                                    }
                                }
                            });
                        } else {
                            startActivity(new Intent(this, ChargeActivity.class));
                        }
                    }
                }
                break;
            case R.id.m_copy_tv:
                // Empty or unset resultText means nothing has been generated yet, so nothing is
                // copied.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.show(this, "请输入您的活动内容!");
                } else {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                }
                break;
            default:
                break;
        }
    }

    private void sendCreateRequest() {
        ParamsInfos paramsInfos = new ParamsInfos();
        // An empty or non-positive size uses prompt 10 with no conditions. A positive size uses
        // prompt 11 with the size as its only condition: "300" sends conditions ["300"], and "0"
        // falls back to prompt 10, as does a size too long for an int.
        if (StringUtil.isEmpty(sizeText)) {
            paramsInfos.content = content;
            paramsInfos.promptId = 10;
        } else {
            int size;
            try {
                size = Integer.parseInt(sizeText);
            } catch (NumberFormatException e) {
                size = 0;
            }
            if (size > 0) {
                paramsInfos.content = content;
                paramsInfos.promptId = 11;
                paramsInfos.conditions = new ArrayList<>();
                paramsInfos.conditions.add(sizeText);
            } else {
                paramsInfos.content = content;
                paramsInfos.promptId = 10;
            }
        }
        // The params are sent as JSON together with the literal arguments shown. Results come back
        // through the callbacks below.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onPartialResult(String result, List<String> results) {
                // Hands the partial result list, the input field and the checked content to
                // Utils.illegalMessageCode.
                Utils.illegalMessageCode(results, inputEditText, content);
            }

            @Override
            public void onSuccess(String result) {
                // Code 200 joins every entry of data.results in order with no separator, so
                // ["ab","cd"] becomes "abcd", and posts the joined text as MSG_SHOW_RESULT.
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        stringBuilder.append(chatInfo.data.results.get(i));
                    }
                    message.obj = stringBuilder.toString();
                    handler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = paramsInfos.content;
                        handler.sendMessage(message);
                    } else {
                        if (chatInfo.message.contains("timeout")) {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = "服务器连接超时，请重试!";
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = chatInfo.message;
                            handler.sendMessage(message);
                        }
                    }
                    dismissLoadingDialog();
                } else {
                    // Any other code toasts the server message directly and closes the dialog
                    // without going through the handler.
                    ToastUtils.show(AILivingActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onProgress(String text, String data) {
                // Forwards streamed progress to ResultDispatcher, passing this callback.
                ResultDispatcher.dispatchMessage(this, text, data);

            }

            @Override
            public void onFailed(String msg) {
                // Failure only closes the dialog and shows no tip to the user.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages so replies that arrive after destruction are not handled.
        handler.removeCallbacksAndMessages(null);
    }

}
