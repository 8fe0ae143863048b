/*
 * Lets a user enter a couplet theme, checks it for sensitive words, sends it to a chat API and
 * shows the returned couplet, with actions to clear the input and copy the result. The create
 * action runs only when the input is non-empty, the user is logged in, and the user is either VIP
 * or has a positive coin balance; a loading dialog then stays up until a result or error is
 * handled. The check and network callbacks mostly post Messages with numeric what codes to the
 * handler field, which updates the views, shows tips and dismisses the loading dialog. The topic
 * field is set on create and read by the request and error paths; resultText is set when a result
 * is shown and read by copy.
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

/**
 * 智能-对联
 */
public class AICoupletActivity extends BaseAILoadActivity {

    /**
     * Theme captured on each create click; requestCouplet, the 3000 error message and
     * onPartialResult all read this value rather than re-reading the input box.
     */
    String topic;

    private LinearLayout rootLayout;

    private TextView titleView;

    private TextView sizeView;

    private ChineseNumberEditText inputEdit;

    private LinearLayout createLayout;

    private EditText resultEdit;

    private View backView;

    private View deleteView;

    private View createView;

    private View copyView;

    /**
     * Last couplet text shown in resultEdit; the copy action only copies when this is non-empty,
     * so nothing is copied before a first successful result.
     */
    String resultText;

    /**
     * Single dispatcher for all four buttons, chosen by view id; bindViews routes every click
     * listener through here.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // The input is cleared only when the dialog reports selection 1; any other
                // selection leaves the text as it is.
                Utils.showTip(AICoupletActivity.this, "是否要清空文本？",
                        "取消", "清空", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int select) {
                                if (select == 1) {
                                    inputEdit.setText("");
                                }
                            }
                        });
                break;
            case R.id.m_create_tv:
                // Stored in the field before any check so the asynchronous callbacks later see the
                // same theme even if the user edits the box meanwhile.
                topic = inputEdit.getText().toString();
                if (StringUtil.isEmpty(topic)) {
                    ToastUtils.showToast(AICoupletActivity.this,
                            "请输入您的对联主题!");
                    return;
                }
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(AICoupletActivity.this, "您尚未登录，请先登录!",
                            "取消", "登录", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int select) {
                                    if (select == 1) {
                                        Utils.goLogin(AICoupletActivity.this);//去登陆页面
                                    }
                                }
                            });
                    return;
                }


                // VIP users skip the coin check; non-VIP users with zero or negative coins are
                // sent to the charge screen and no request is made.
                boolean isVip = ChargeManager.getInstance(this).isVip();
                if (!isVip) {
                    if (PointManager.getInstance().loadCoins() <= 0) {
                        Intent intent = new Intent(this, ChargeActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // The dialog is shown before the asynchronous check, so every branch below must
                // eventually lead to a handler message or callback that dismisses it.
                showLoadingDialog("创作中...");
                // Result 0 continues to the API request, 1 posts 2000 (sensitive-word tip), 2
                // posts 5000 (check-failed toast); the request is sent only after a 0 result.
                SensitivityCheckUtils.sensitivityCheck(AICoupletActivity.this, topic, new TextChecker() {
                    @Override
                    public void checkText(int result, List<String> suspiciousWords, String text) {
                        if (result == 0) {
                            requestCouplet();
                        } else if (result == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (result == 2) {
                            handler.sendEmptyMessage(5000);
                        }
                    }
                });
                break;
            case R.id.m_copy_tv:
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(AICoupletActivity.this,
                            "请输入您的对联主题!");
                    return;
                }
                ClipboardHelper.getInstance(AICoupletActivity.this)
                        .copyWithPermission(AICoupletActivity.this, resultText);
                break;
            default:
                break;
        }
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEdit = view.findViewById(R.id.m_result_tv);

        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);


        // Each listener forwards to a one-line wrapper that calls onViewClicked, so adding a
        // button means binding it here and adding its id to that switch.
        backView.setOnClickListener(v -> onBackClick(v));

        deleteView.setOnClickListener(v -> onDeleteClick(v));

        createView.setOnClickListener(v -> onCreateClick(v));

        copyView.setOnClickListener(v -> onCopyClick(v));
    }

    private void onCopyClick(View v) {
        onViewClicked(v);
    }

    private void onCreateClick(View v) {
        onViewClicked(v);
    }

    private void onDeleteClick(View v) {
        onViewClicked(v);
    }

    private void onBackClick(View v) {
        onViewClicked(v);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_couplet;
    }

    /**
     * Builds the request body as JSON with an empty content, a fixed promptId and the theme as the
     * single condition, then sends it through ChatApi.
     */
    private void requestCouplet() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = 54;
        paramsInfos.conditions = new ArrayList<>();
        paramsInfos.conditions.add(topic);

        ChatApi.sendCheckedChat(AICoupletActivity.this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {

            @Override
            public void onSuccess(String response) {
                // Code 200 concatenates every entry of data.results without a separator into one
                // MSG_SHOW_RESULT message; for example results ["a", "b"] yield "ab".
                ChatInfo chatInfo = new Gson().fromJson(response, ChatInfo.class);
                int code = chatInfo.code;
                if (code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        stringBuilder.append(chatInfo.data.results.get(i));
                    }

                    message.obj = stringBuilder.toString();
                    handler.sendMessage(message);
                } else if (code == 400) {
                    // A 400 with no message falls back to a generic server-error text so the
                    // equals and contains checks below have a value to work on.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

                    // This exact server message posts 3000 with the theme so the handler can quote
                    // the offending input; messages containing "timeout" are replaced with a fixed
                    // timeout text, and any other message is shown as is via 2500.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = topic;
                        handler.sendMessage(message);

                    } else if (chatInfo.message.contains("timeout")) {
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
                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast(AICoupletActivity.this,
                            chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String errL) {
                dismissLoadingDialog();
            }

            @Override
            public void onPartialResult(String content, List<String> suspiciousWords) {
                Utils.illegalMessageCode(suspiciousWords, inputEdit, topic);
            }

            @Override
            public void onProgress(String finalResult, String path) {
                ResultDispatcher.dispatchMessage(this, finalResult, path);
            }
        });
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);    //设置状态栏
        titleView.setText("对联");
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Live counter against a 200-character display limit, e.g. a length of 37 shows
                // "37/200".
                sizeView.setText(length + "/200");
            }
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // While the input can scroll vertically, the parent is told not to intercept
                    // touches so drags scroll the text instead of the page; the request is
                    // released on ACTION_UP.
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                // Returning false leaves normal EditText handling (cursor, selection, scrolling)
                // in place.
                return false;
            }
        });
    }

    /**
     * Created on the main thread during field initialisation, so the no-Looper constructor binds
     * it to the main looper and all UI work below runs there regardless of which thread posted.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // Messages arriving while the activity is finishing are dropped so no dialog or view
            // update targets a closing screen.
            if (AICoupletActivity.this.isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String result = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result is treated as content that was rejected, e.g. when the 4000
                // recheck blanks it, and shows a violation tip instead of the result area.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AICoupletActivity.this,
                            "创作内容违规，请重试!",
                            "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = result;
                    resultEdit.setText(result);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AICoupletActivity.this,
                        "检测到敏感词，请重新输入!",
                        "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String message = (String) msg.obj;
                Utils.showTip(AICoupletActivity.this,
                        message, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // Long themes are shortened to their first and last six characters; a 20-character
                // theme shows characters 0 to 5, "...", then characters 14 to 19. Themes of 15
                // characters or fewer are quoted whole.
                if (content.length() > 15) {
                    Utils.showTip(AICoupletActivity.this,
                            "'" + content.substring(0, 6) + "..." + content.substring(content.length() - 6, content.length()) + "'以上内容含有违规，请修改后重试!",
                            "取消", "知道了", null);
                } else {
                    Utils.showTip(AICoupletActivity.this,
                            "'" + content + "'以上内容含有违规，请修改后重试!",
                            "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String content = (String) msg.obj;

                // The content is checked again before display; results 1 or 2 replace it with an
                // empty string, which the MSG_SHOW_RESULT branch turns into the violation tip, and
                // any other result passes the content through unchanged.
                SensitivityCheckUtils.sensitivityCheck(AICoupletActivity.this, content, new TextChecker() {
                    @Override
                    public void checkText(int result, List<String> suspiciousWords, String text) {
                        String resultMessage = content;
                        if (result == 1 || result == 2) {
                            resultMessage = "";
                        } else {
                            resultMessage = content;
                        }

                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = resultMessage;
                        handler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(AICoupletActivity.this,
                        "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }

            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message and callback so nothing queued by late network or check
        // callbacks runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
