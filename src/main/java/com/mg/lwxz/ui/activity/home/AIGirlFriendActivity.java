/*
 * Turns a user's request text into generated text: a tap on the create button checks login, then
 * VIP status or coin balance, runs a sensitive-word check, and only then sends the text to the
 * chat service. Control runs from onViewClicked through the checker callback into requestChat,
 * whose ResultCallback posts coded messages to the shared handler. The handler updates the views
 * on the thread that built the activity. inputContent and resultContent are the state shared
 * across these steps, and initView must bind the views before any click or message touches them.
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
 * AI哄女友
 */
public class AIGirlFriendActivity extends BaseAILoadActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView sizeView;
    private ChineseNumberEditText inputEdit;
    private LinearLayout createLayout;
    private EditText resultEdit;
    private View backView;
    private View deleteLayout;
    private View createView;
    private View copyView;

    /**
     * Every click listener set up in bindViews lands here, and the branch is chosen by the view
     * id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Only position 1 of the confirm dialog clears the input; any other
                        // position leaves the text as it is.
                        if (position == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;
            case R.id.m_copy_tv:
                // resultContent is set only by the handler after a non-empty result, so copying is
                // refused until something has been generated.
                if (StringUtil.isEmpty(resultContent)) {
                    ToastUtils.showToast(this, "请输入您的问题!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultContent);
                break;
            case R.id.m_create_tv: {
                // The text is captured at tap time; requestChat and onPartialResult read this
                // field, so later edits to the box do not change the request in flight.
                inputContent = inputEdit.getText().toString();
                if (StringUtil.isEmpty(inputContent)) {
                    ToastUtils.showToast(this, "请输入您的问题!");
                    return;
                }
                //检测用户是否有权限
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(AIGirlFriendActivity.this);
                            }
                        }
                    });
                    return;
                }

                // Generation needs either VIP status or a coin balance above zero. A balance of 0
                // or below opens the charge screen instead of sending.
                if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }

                // The dialog shown here is dismissed later by the handler branches or by the
                // request callbacks, never in this method.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(this, inputContent, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> list, String words) {
                        // Type 0 passes and sends the request directly. Type 1 goes through
                        // handler code 2000 (sensitive-word tip) and type 2 through code 5000
                        // (check-failed toast), both of which dismiss the loading dialog.
                        if (type == 0) {
                            requestChat();
                        } else if (type == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (type == 2) {
                            handler.sendEmptyMessage(5000);
                        }
                    }
                });
            }
            break;

        }
    }

    String inputContent;
    String resultContent;

    /**
     * Sends the captured input with the fixed prompt id 9 as Gson JSON under request code "1009".
     * Success and error outcomes reach the UI as handler messages, while failures only close the
     * dialog.
     */
    private void requestChat() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputContent;
        int promptId = 9;
        paramsInfos.promptId = promptId;
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onFailed(String e) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String t) {
                ChatInfo info = new Gson().fromJson(t, ChatInfo.class);
                // Result pieces are joined with no separator, so ["ab", "cd"] becomes "abcd". An
                // empty list gives "", which the handler shows as a content-violation tip. The
                // loading dialog is closed by the handler, not here.
                if (info.code == 200) {
                    Message message1 = new Message();
                    message1.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < info.data.results.size(); i++) {
                        result.append(info.data.results.get(i));
                    }

                    message1.obj = result.toString();
                    handler.sendMessage(message1);
                } else if (info.code == 400) {
                    // A 400 with no message gets a default text so the comparisons below never run
                    // on an empty value.
                    if (StringUtil.isEmpty(info.message)) {
                        info.message = "服务器错误，请修改后重试!";
                    }
                    // This exact server text goes to code 3000 with the original input so the tip
                    // can quote it. Any message containing "timeout" is replaced by a fixed
                    // timeout text, and other messages are shown unchanged through code 2500.
                    if (info.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message1 = new Message();
                        message1.what = 3000;
                        message1.obj = paramsInfos.content;
                        handler.sendMessage(message1);
                    } else if (info.message.contains("timeout")) {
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
                    // Dismissed here for every 400 branch, because the handler's 3000 branch does
                    // not close the dialog itself.
                    dismissLoadingDialog();
                } else {
                    // Codes other than 200 and 400 show the server message as a toast.
                    ToastUtils.showToast(AIGirlFriendActivity.this, info.message);
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onPartialResult(String message, List<String> codes) {
                // Flagged codes from a partial result are handed over together with the input box
                // and the submitted text.
                Utils.illegalMessageCode(codes, inputEdit, inputContent);
            }

            @Override
            public void onProgress(String message, String data) {
                // No progress handling of its own; the interface default is used.
                ResultCallback.super.onProgress(message, data);
            }
        });
    }

    @Override
    protected void initView() {

        // Must come first, because every following line uses fields that bindViews fills.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("哄女友");
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int currentLength) {
                // The counter shows, for example, "37/1000". The 1000 is display text only; this
                // code enforces no limit.
                sizeView.setText(currentLength + "/1000");
            }
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // When the input can scroll itself, the parent is told not to steal the
                    // gesture, and it is released again on ACTION_UP. Returning false lets the
                    // EditText still handle the touch normally.
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The handler is created during field initialization, so it runs on the looper of the thread
     * that constructs the activity. That puts the results posted from network and checker
     * callbacks back on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages arriving once the activity is finishing are dropped, so no dialog is shown
            // on a closing screen.
            if (AIGirlFriendActivity.this.isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String result = (String) msg.obj;
                dismissLoadingDialog();
                // Empty text means the content was rejected, either from an empty server result or
                // from the recheck in code 4000.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AIGirlFriendActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultContent = result;
                    resultEdit.setText(result);

                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIGirlFriendActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String result = (String) msg.obj;
                Utils.showTip(AIGirlFriendActivity.this, result, "取消", "知道了", null);

                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // Inputs longer than 15 characters are shortened to the first 6 and last 6. For
                // example, a 20-character "abcdefghijklmnopqrst" is quoted as 'abcdef...opqrst'.
                // Inputs of 15 characters or fewer are quoted in full.
                String newContent = "'" + content + "'以上内容含有违规，请修改后重试!";
                if (content.length() > 15) {
                    newContent = "'" + content.substring(0, 6) + "..." + content.substring(content.length() - 6, content.length()) + "'以上内容含有违规，请修改后重试!";
                }

                Utils.showTip(AIGirlFriendActivity.this, newContent, "取消", "知道了", null);
            } else if (msg.what == 4000) {
                // Rechecks the given text. If the check passes, the text is shown as the result.
                // If it is flagged or the check fails, an empty string is sent, which
                // MSG_SHOW_RESULT turns into the violation tip.
                String inputContent = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIGirlFriendActivity.this, inputContent, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> list, String words) {
                        // a flagged or failed check yields an empty result
                        String newContent = inputContent;
                        if (type == 1 || type == 2) {
                            newContent = "";
                        }
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = newContent;
                        handler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                // A failed check only shows a toast; the input is kept so the user can retry.
                ToastUtils.showToast(AIGirlFriendActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_girl_friend;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that no callback posted late by the network or the
        // checker touches views after destroy.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Looks up every view from the decor view and wires the four buttons. Each wrapper passes the
     * clicked view on to onViewClicked, which dispatches by id.
     */
    private void bindViews(View root) {
        rootLayout=root.findViewById(R.id.m_root_ll);
        titleView=root.findViewById(R.id.m_title_tv);
        sizeView=root.findViewById(R.id.m_size_tv);
        inputEdit=root.findViewById(R.id.m_input_et);
        createLayout=root.findViewById(R.id.m_create_ll);
        resultEdit=root.findViewById(R.id.m_result_tv);
        backView=root.findViewById(R.id.m_back_iv);
        deleteLayout=root.findViewById(R.id.m_delete_ll);
        createView=root.findViewById(R.id.m_create_tv);
        copyView=root.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(v -> onBackClick(v));
        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        createView.setOnClickListener(v -> onCreateClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
    }
    private void onBackClick(View view){
        onViewClicked(view);
    }
    private void onDeleteClick(View view){
        onViewClicked(view);
    }
    private void onCopyClick(View view){
        onViewClicked(view);
    }
    private void onCreateClick(View view){
        onViewClicked(view);
    }
}
