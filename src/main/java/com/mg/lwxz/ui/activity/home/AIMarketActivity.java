/*
 * Screen that takes marketing text and an optional size, runs a sensitivity check, sends the text
 * to a chat service and shows the returned text for copying. Taps on back, clear, create and copy
 * all go through one switch on the view id. Create needs non-empty input, a logged-in user, and
 * either isVip or a positive coin balance before the check runs, and only a clean check calls
 * submitContent. Check errors and server replies are posted as Messages to one Handler, which
 * closes the loading dialog and updates tips and the result views. The fields content, resultText
 * and sizeValue carry state between these steps.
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

public class AIMarketActivity extends BaseAILoadActivity {

    private LinearLayout rootLayout;

    private TextView titleTextView;
    /**
     * Shows the live character count of the input as n/1000, not the size value.
     */
    private TextView sizeTextView;
    private ChineseNumberEditText inputEditText;
    private EditText resultEditText;
    private EditText sizeEditText;
    private LinearLayout createLayout;
    private View backButton, deleteLayout, createButton, copyButton;
    /**
     * content and sizeValue are captured when create is tapped, and resultText when a non-empty
     * result arrives; submitContent and the copy branch read these fields later.
     */
    String content, resultText, sizeValue;

    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so every
     * branch below runs there and may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages that arrive once the activity is finishing, so no dialog or tip opens
            // on a closing screen.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String result = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result, such as a reply with an empty results list or a text blanked by
                // the 4000 branch, shows a violation tip instead of an empty result box.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AIMarketActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = result;
                    resultEditText.setText(result);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIMarketActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String content = (String) msg.obj;
                Utils.showTip(AIMarketActivity.this, content, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // Long inputs are cut to their first and last six characters: a 20-character text
                // shows characters 0 to 5, an ellipsis, then characters 14 to 19, while a text of
                // 15 characters or fewer is quoted whole. This branch does not close the loading
                // dialog; submitContent closes it right after posting.
                if (content.length() > 15) {
                    Utils.showTip(AIMarketActivity.this, "'" + content.substring(0, 6) + "..." + content.substring(content.length() - 6, content.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIMarketActivity.this, "'" + content + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String text = (String) msg.obj;
                // Checks the text again and reposts it as MSG_SHOW_RESULT: types 1 and 2 replace
                // it with an empty string, so the result branch shows the violation tip, and any
                // other type passes the text through.
                SensitivityCheckUtils.sensitivityCheck(AIMarketActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> words, String checkedContent) {
                        String resultMsg = text;
                        if (type == 1 || type == 2) {
                            resultMsg = "";
                        }
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = resultMsg;
                        handler.sendMessage(msg);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(AIMarketActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    /**
     * The four click wrappers all forward to onViewClicked, which picks the action by view id.
     */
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

    /**
     * Binds from the decor view that initView passes in; the fields set here must exist before any
     * click or handler message uses them.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTextView = view.findViewById(R.id.m_title_tv);

        sizeTextView = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        sizeEditText = view.findViewById(R.id.m_size_et);
        backButton = view.findViewById(R.id.m_back_iv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        createButton = view.findViewById(R.id.m_create_tv);
        copyButton = view.findViewById(R.id.m_copy_tv);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClick(view);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateClick(view);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCopyClick(view);
            }
        });

    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_create_tv:
                // Copies the input and size into fields because submitContent runs later from the
                // check callback and reads the fields, not the views.
                content = inputEditText.getText().toString();
                sizeValue = sizeEditText.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.showToast(this, "请输入您的电商营销内容!");
                    return;
                }

                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int alertNum) {
                            // Only alertNum 1 opens login; any other value just closes the tip and
                            // nothing is submitted.
                            if (alertNum == 1) {
                                Utils.goLogin(AIMarketActivity.this);
                            }
                        }
                    });
                    return;
                }

                // A VIP passes whatever the coin count; a non-VIP with 0 or fewer coins is sent to
                // the charge screen and nothing is submitted.
                if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }

                // The dialog opened here is closed by the handler branches or the request
                // callbacks; the check callback acts only on types 0, 1 and 2.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(this, content, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> words, String checkedContent) {
                        if (type == 0) {//未检测到敏感字词
                            submitContent();
                        } else if (type == 1) {//检测到敏感字词
                            handler.sendEmptyMessage(2000);
                        } else if (type == 2) {//敏感字词检测异常
                            handler.sendEmptyMessage(5000);
                        }
                    }
                });
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // Clears only the input; any earlier result and resultText stay as they are.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int alertNum) {
                        if (alertNum == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_copy_tv:
                // resultText stays empty until a non-empty result arrives, so tapping copy before
                // then only shows a toast.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(this, "请输入您的活动内容!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                break;
        }
    }

    private void submitContent() {
        ParamsInfos paramsInfos = new ParamsInfos();
        // A blank size, a size that does not parse as an int, or a parsed size of zero or less
        // uses promptId 12 with no conditions. A positive size uses promptId 13 and is sent as
        // the only condition.
        if (StringUtil.isEmpty(sizeValue)) {
            paramsInfos.content = content;
            paramsInfos.promptId = 12;
        } else {
            if (isPositiveSize(sizeValue)) {
                paramsInfos.content = content;
                paramsInfos.promptId = 13;
                paramsInfos.conditions = new ArrayList<>();
                paramsInfos.conditions.add(sizeValue);
            } else {
                paramsInfos.content = content;
                paramsInfos.promptId = 12;
            }
        }

        // Sends the ParamsInfos as JSON with the fixed arguments "1009" and 0; replies come back
        // through the callbacks below.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onProgress(String result, String checkId) {
                // Passes each progress update and its check id to ResultDispatcher.
                ResultDispatcher.dispatchMessage(this, result, checkId);
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    // The message code comes from AppConfig.MSG_SHOW_RESULT, and the handler acts
                    // only on 1000, 2000, 2500, 3000, 4000 and 5000.
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder content = new StringBuilder();
                    // Joins the results in order with no separator: ["ab", "cd"] gives "abcd", and
                    // an empty list gives an empty string.
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        content.append(chatInfo.data.results.get(i));
                    }
                    msg.obj = content.toString();
                    handler.sendMessage(msg);
                } else if (chatInfo.code == 400) {
                    // An empty message is replaced by a default text before the comparisons below.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match of this text posts 3000 with the submitted content, so the
                    // tip quotes what the user wrote; a message containing "timeout" gets a fixed
                    // text; any other message is shown as sent.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = paramsInfos.content;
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
                    dismissLoadingDialog();
                } else {
                    // Any code other than 200 or 400 shows the server message as a toast.
                    ToastUtils.showToast(AIMarketActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onPartialResult(String result, List<String> words) {
                // Passes the flagged words, the input view and the submitted content to
                // Utils.illegalMessageCode.
                Utils.illegalMessageCode(words, inputEditText, content);
            }

            @Override
            public void onFailed(String error) {
                // Only closes the dialog; no tip or toast is shown for a failed request.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Integer.parseInt decides the case: "800" gives true, while "0", "-3", "abc", " 800" with a
     * leading space, and "99999999999", which overflows int, all give false.
     */
    private static boolean isPositiveSize(String value) {
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_market;
    }

    @Override
    protected void initView() {
        // The views live in the layout from getLayoutResId, so binding through the decor view
        // finds them.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);

        titleTextView.setText("电商营销");
        // Each length change rewrites the counter, for example 42 characters shows 42/1000.
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                sizeTextView.setText(length + "/1000");
            }
        });

        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // While the input can scroll vertically, the parent is told not to intercept
                    // the gesture so the text scrolls instead of the page, and it is released on
                    // ACTION_UP.
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                // Returning false lets the EditText still handle the touch for cursor and
                // selection.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message so none is delivered after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
