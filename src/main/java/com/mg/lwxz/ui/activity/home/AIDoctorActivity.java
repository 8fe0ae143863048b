/*
 * Screen where the user types a medical question and gets a generated answer that can be copied.
 * Pressing create checks, in this order, that the text is not empty, that the user is logged in,
 * and that the user is VIP or has coins. It then runs a sensitive-word check, and only a passing
 * check sends the chat request. The check and network callbacks do not change views directly: they
 * post numbered messages to the handler, which shows the answer, a tip dialog or a toast and
 * closes the loading dialog. The answer is kept in resultText so the copy button can place it on
 * the clipboard.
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
 * @describe AI医生
 */
public class AIDoctorActivity extends BaseAILoadActivity {

    private LinearLayout rootLayout;
    private TextView titleView, sizeView;
    private ChineseNumberEditText inputEdit;
    private LinearLayout createLayout;
    private EditText resultEdit;
    private View backView;
    private View deleteView;
    private View createView;
    private View copyView;
    /**
     * Captured from the input when create is pressed. The request body and the "illegal content"
     * dialog read it later, so editing the field mid-request does not change them.
     */
    String question;
    /**
     * Set only when the handler shows a non-empty answer. Until then, copy stops at the empty
     * check.
     */
    String resultText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_doctor;
    }


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            // Clears the input only when the dialog reports choice 1, the second button; any other
            // choice leaves the text.
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int type) {
                        if (type == 1)
                            inputEdit.setText("");
                    }
                });
                break;
            case R.id.m_create_tv:
                question = inputEdit.getText().toString();
                if (StringUtil.isEmpty(question)) {
                    ToastUtils.show(this, "请输入您的问题!");
                    return;
                }

                //检测登录状态
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    // Choice 1 opens the login flow. The question is not sent afterwards, so the
                    // user must press create again.
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int type) {
                            if (type == 1) {
                                Utils.goLogin(AIDoctorActivity.this);
                            }
                        }
                    });
                    return;
                }

                //余额不足
                if (!ChargeManager.getInstance(this).isVip()
                        && PointManager.getInstance().loadCoins() <= 0) {
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }

                // The loading dialog opened here is closed by whichever handler branch or callback
                // ends the flow.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(this, question, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> results, String text) {
                        // Result 0 means the text passed, 1 means sensitive words were found
                        // (message 2000), and 2 means the check itself failed (message 5000).
                        if (type == 0) {
                            requestCreate();
                        } else if (type == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (type == 2) {
                            handler.sendEmptyMessage(5000);
                        }
                    }
                });

                break;

            case R.id.m_copy_tv:
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.show(this, "请输入您的活动内容!");
                    return;
                }

                // Uses the stored answer, not the result field's current text, so edits made in
                // the result box are not copied.
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                break;
        }
    }


    @Override
    protected void initView() {

        View mRootView = getWindow().getDecorView();
        bindViews(mRootView);
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("医生");
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Updates the counter as "length/1000", for example "25/1000" after 25 characters.
                sizeView.setText(length + "" + "/" + "1000");
            }
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input can still scroll vertically, the parent is told not to steal the
                // gesture, so the text scrolls instead of the page. Releasing the finger hands
                // control back. Returning false lets the EditText handle the touch as usual.
                if (v.getId() == R.id.m_input_et) {
                    //输入框响应触摸事件滚动
                    if (Utils.canVerticalScroll(inputEdit)) {
                        //垂直滑动父布局不拦截
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            //松开后恢复
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                return false;
            }
        });


    }

    private void requestCreate() {
        ParamsInfos infos = new ParamsInfos();
        infos.content = question;
        infos.promptId = 5;
        // Sends the question serialized as ParamsInfos JSON with promptId 5 under request code
        // "1009". Results come back through the four callbacks below.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(infos), 0, new ResultCallback() {
            @Override
            public void onProgress(String status, String tips) {
                ResultDispatcher.dispatchMessage(this, status, tips);
            }

            @Override
            public void onPartialResult(String status, List<String> messageCode) {
                // Hands the reported message codes to Utils together with the input field and the
                // question that was sent.
                Utils.illegalMessageCode(messageCode, inputEdit, question);
            }

            @Override
            public void onSuccess(String content) {
                ChatInfo results = new Gson().fromJson(content, ChatInfo.class);

                // A code of 200 means success. The result fragments are joined with no separator,
                // so ["ab", "cd"] becomes "ab", "cd" run together as "abcd", and are posted as
                // MSG_SHOW_RESULT for the handler to display.
                if (results.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < results.data.results.size(); i++) {
                        builder.append(results.data.results.get(i));
                    }
                    msg.obj = builder.toString();
                    handler.sendMessage(msg);
                } else if (results.code == 400) {
                    if (StringUtil.isEmpty(results.message)) {
                        results.message = "服务器错误，请修改后重试!";
                    }

                    if (results.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = infos.content;
                        handler.sendMessage(msg);
                    } else if (results.message.contains("timeout")) {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = results.message;
                        handler.sendMessage(msg);
                    }
                    dismissLoadingDialog();

                } else {
                    // Any code other than 200 or 400 shows the server message as a toast.
                    ToastUtils.show(AIDoctorActivity.this, results.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Built without an explicit Looper while the activity field is initialized, so it uses the
     * main thread's looper. Every branch therefore runs on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages that arrive while the activity is finishing, so no dialogs are shown
            // on a closing screen.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String content = (String) msg.obj;

                dismissLoadingDialog();
                // An empty answer is treated as a content violation. The 4000 branch produces one
                // deliberately when its re-check flags the text.
                if (StringUtil.isEmpty(content)) {
                    Utils.showTip(AIDoctorActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText=content;
                    resultEdit.setText(content);
                }

            } else if (msg.what == 2000) {
                Utils.showTip(AIDoctorActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String content = (String) msg.obj;

                Utils.showTip(AIDoctorActivity.this, content, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // Long questions are shortened for the dialog. A 20-character question shows its
                // first 6 and last 6 characters around "...". Questions of 15 characters or fewer
                // are quoted whole.
                if (content.length() > 15) {
                    String subStr = content.substring(0, 6);
                    String endStr = content.substring(content.length() - 6, content.length());
                    Utils.showTip(AIDoctorActivity.this, "'" + subStr + "..." + endStr + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIDoctorActivity.this, "'" + content + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {

                String text = (String) msg.obj;
                // Re-checks the given text. When the check flags it or fails, the text is replaced
                // by "" so MSG_SHOW_RESULT shows the violation tip instead of the text.
                SensitivityCheckUtils.sensitivityCheck(AIDoctorActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> results, String checkedText) {
                        String text1 = text;
                        if (type == 1 || type == 2) {
                            text1 = "";
                        }
                        Message msg1 = new Message();
                        msg1.what = AppConfig.MSG_SHOW_RESULT;
                        msg1.obj = text1;
                        handler.sendMessage(msg1);
                    }
                });

            } else if (msg.what == 5000) {
                ToastUtils.show(AIDoctorActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });


    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        sizeView = rootView.findViewById(R.id.m_size_tv);
        inputEdit = rootView.findViewById(R.id.m_input_et);

        createLayout = rootView.findViewById(R.id.m_create_ll);
        resultEdit = rootView.findViewById(R.id.m_result_tv);
        backView = rootView.findViewById(R.id.m_back_iv);
        deleteView = rootView.findViewById(R.id.m_delete_ll);
        createView = rootView.findViewById(R.id.m_create_tv);
        copyView = rootView.findViewById(R.id.m_copy_tv);

        // All four buttons route to onViewClicked, which switches on the view id.
        backView.setOnClickListener(v -> onViewClicked(v));
        deleteView.setOnClickListener(v -> onViewClicked(v));
        createView.setOnClickListener(v -> onViewClicked(v));
        copyView.setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages so none are handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
