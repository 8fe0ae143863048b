/*
 * Screen that turns user-entered text into generated post copy. Generation runs only when the
 * input is non-empty, the user is logged in, and the user is either VIP or has a positive coin
 * balance; a sensitivity check then runs before the request is sent. All button clicks funnel into
 * one dispatcher. The check result and the network callbacks post numbered messages to a shared
 * Handler, which closes the loading dialog and shows the result, a tip or a toast. content and
 * sizeText are captured at click time and read later by requestCreate, while resultContent is set
 * only when a non-empty result arrives.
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

//小红书文案
public class AIRedBookActivity extends BaseAILoadActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    /**
     * Snapshot of the size field taken on each create click; requestCreate reads this rather than
     * the live field.
     */
    String sizeText;
    private TextView sizeView;
    private ChineseNumberEditText inputEditText;
    /**
     * Snapshot of the input text taken on each create click; it is sent as the request content and
     * handed to the violation marker.
     */
    String content;
    private LinearLayout createLayout;
    private EditText resultText;
    /**
     * Last non-empty generated text; it stays null until a result is shown, so copying is refused
     * until then.
     */
    String resultContent;
    private EditText sizeEditText;

    private View backView;
    private View deleteView;
    private View createView;
    private View copyView;

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        // Must run before any click or handler message touches these views; initView calls it
        // first.
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        sizeView = rootView.findViewById(R.id.m_size_tv);
        inputEditText = rootView.findViewById(R.id.m_input_et);
        createLayout = rootView.findViewById(R.id.m_create_ll);
        resultText = rootView.findViewById(R.id.m_result_tv);
        sizeEditText = rootView.findViewById(R.id.m_size_et);
        backView = rootView.findViewById(R.id.m_back_iv);
        deleteView = rootView.findViewById(R.id.m_delete_ll);
        createView = rootView.findViewById(R.id.m_create_tv);
        copyView = rootView.findViewById(R.id.m_copy_tv);
        // All four listeners route through onViewClicked, which picks the action by view id.
        backView.setOnClickListener(this::onBackClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        createView.setOnClickListener(this::onCreateClick);
        copyView.setOnClickListener(this::onCopyClick);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    /**
     * 处理控件点击事件
     */
    private void onViewClicked(View view) {
        switch (view.getId()) { // 获取被点击控件的ID
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // The tip dialog reports the pressed button index; 1 is the second label, so only
                // that clears the input, and the size field is left as it is.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int poi) {
                        if (poi == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                // Both fields are captured before validation, so edits made while a request is
                // running do not change what requestCreate sends.
                content = inputEditText.getText().toString();
                sizeText = sizeEditText.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.showToast(this, "请输入您想发布在小红书的内容!");
                } else {
                    // Checks run in order: empty input, then login, then balance. Each failing
                    // check returns before the loading dialog is shown, so nothing needs
                    // dismissing.
                    if (!UserInfoStore.getInstance().isLoggedIn()) {
                        Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int poi) {
                                if (poi == 1) {
                                    Utils.goLogin(AIRedBookActivity.this);
                                }
                            }
                        });
                        return;
                    }

                    // VIP users pass whatever their coins. Others need a balance above zero; a
                    // balance of 0 opens the charge screen instead.
                    if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                        startActivity(new Intent(this, ChargeActivity.class));
                        return;
                    }

                    // The dialog stays up across the async check and the request, and is closed by
                    // the handler branches and request callbacks that end the flow.
                    showLoadingDialog("创作中...");
                    SensitivityCheckUtils.sensitivityCheck(this, content, new TextChecker() {
                        @Override
                        public void checkText(int code, List<String> list, String text) {
                            // Code 0 starts the request, while codes 1 and 2 become handler
                            // messages 2000 and 5000 so their dialog and toast work runs in the
                            // handler.
                            if (code == 0) {

                                requestCreate();
                            } else if (code == 1) {
                                handler.sendEmptyMessage(2000);
                            } else if (code == 2) {
                                handler.sendEmptyMessage(5000);
                            }

                        }
                    });
                }
                break;
            case R.id.m_copy_tv:
                // Copy needs a generated result; before one arrives only the toast appears.
                if (StringUtil.isEmpty(resultContent)) {
                    ToastUtils.showToast(this, "请输入您想发布在小红书的内容!");
                } else {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, resultContent);
                }
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper,
     * and messages posted from the callbacks are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages are dropped once the activity is finishing; onDestroy also clears the
            // queue.
            if (isFinishing()) return false;

            if (msg.what == AppConfig.MSG_SHOW_RESULT) {//审核通过
                String reviewContent = (String) msg.obj;

                dismissLoadingDialog();

                // An empty result shows the violation tip instead of a result, including text
                // blanked by the 4000 recheck.
                if (StringUtil.isEmpty(reviewContent)) {//创作后返回数据为空
                    Utils.showTip(AIRedBookActivity.this, "创作内容违规，请重试!",
                            "取消",
                            "知道了",
                            null);
                } else {
                    // The result area is made visible on the first non-empty result and is not
                    // hidden again here.
                    createLayout.setVisibility(View.VISIBLE);
                    resultContent = reviewContent;
                    resultText.setText(reviewContent);
                }

            } else if (msg.what == 2000) {//审核本地发现敏感词

                Utils.showTip(AIRedBookActivity.this, "检测到敏感词，请重新输入!",
                        "取消",
                        "知道了",
                        null);

                dismissLoadingDialog();
            } else if (msg.what == 2500) {//消息类型
                String msgText = (String) msg.obj;

                Utils.showTip(AIRedBookActivity.this, msgText,
                        "取消",
                        "知道了",
                        null);

                dismissLoadingDialog();
            } else if (msg.what == 3000) {//回传敏感语句
                String msgText = (String) msg.obj;
                // Text longer than 15 characters is shortened to its first six and last six
                // characters around "...". For example, 20 characters show 6, then "...", then 6.
                // Shorter text is quoted whole.
                if (msgText.length() > 15) {
                    Utils.showTip(AIRedBookActivity.this,
                            "'" + msgText.substring(0, 6) + "..." + msgText.substring((msgText.length() - 6), msgText.length()) + "'" +
                                    "以上内容含有违规，请修改后重试!",
                            "取消",
                            "知道了",
                            null);
                } else {
                    Utils.showTip(AIRedBookActivity.this,
                            "'" + msgText + "'" +
                                    "以上内容含有违规，请修改后重试!",
                            "取消",
                            "知道了",
                            null);
                }

            } else if (msg.what == 4000) {//本地检查后审核
                String content = (String) msg.obj;
                // Rechecks the text carried in msg.obj and reposts it as a result message. Codes 1
                // or 2 replace it with an empty string, so the result branch shows the violation
                // tip. The local content here shadows the field.
                SensitivityCheckUtils.sensitivityCheck(AIRedBookActivity.this, content, new TextChecker() {
                    @Override
                    public void checkText(int cd, List<String> list, String text) {
                        String checkedContent = content;
                        if (cd == 1 || cd == 2) {
                            checkedContent = "";
                        }

                        Message checkMessage = new Message();
                        checkMessage.what = AppConfig.MSG_SHOW_RESULT;
                        checkMessage.obj = checkedContent;
                        handler.sendMessage(checkMessage);
                    }
                });
            } else if (msg.what == 5000) {//审核失败
                ToastUtils.showToast(AIRedBookActivity.this, "检测失败,请重试或者联系客服");

                dismissLoadingDialog();
            }

            return false;
        }
    });

    /**
     *  创作请求
     */
    private void requestCreate() {
        ParamsInfos paramsInfos = new ParamsInfos();
        // With no size, promptId 17 is used. A positive size uses promptId 18 and passes the size
        // as the only condition, so "200" gives conditions ["200"]. A size of zero or below falls
        // back to 17, as does a size too long for an int.
        if (StringUtil.isEmpty(sizeText)) {
            paramsInfos.content = content;
            paramsInfos.promptId = 17;
        } else {
            int size;
            try {
                size = Integer.parseInt(sizeText);
            } catch (NumberFormatException e) {
                size = 0;
            }
            if (size > 0) {
                paramsInfos.content = content;
                paramsInfos.promptId = 18;
                List<String> conditionList = new ArrayList<>();
                // The raw size text is sent as the condition, not the parsed number.
                conditionList.add(sizeText);
                paramsInfos.conditions = conditionList;
            } else {
                paramsInfos.content = content;
                paramsInfos.promptId = 17;
            }
        }

        // The request body is paramsInfos as JSON, and outcomes reach the UI through handler
        // messages where they touch views.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onPartialResult(String data, List<String> violation) {
                // Passes the violation list, the input field and the submitted content to
                // Utils.illegalMessageCode; the loading dialog is not touched here.
                Utils.illegalMessageCode(violation, inputEditText, content);
            }

            @Override
            public void onSuccess(String result) {

                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                // On code 200 every entry of data.results is joined with no separator, so
                // ["ab","cd"] becomes "abcd", and the result goes to the result branch.
                if (chatInfo.code == 200) {

                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        sb.append(chatInfo.data.results.get(i));
                    }
                    message.obj = sb.toString();

                    handler.sendMessage(message);
                } else if (chatInfo.code == 400) {

                    // A missing message gets a default first, so the equals and contains calls
                    // below always have a string to work on.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

                    // An exact match on this server text sends the submitted content to branch
                    // 3000 for the shortened violation tip. A message containing "timeout" is
                    // replaced by a fixed timeout notice, and any other message is shown as sent.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {//检测和后端都不合法时
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = paramsInfos.content;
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

                    // Closes the dialog here too, since branch 3000 does not close it.
                    dismissLoadingDialog();

                } else {

                    // Codes other than 200 and 400 only toast the server message.
                    ToastUtils.showToast(AIRedBookActivity.this, chatInfo.message);

                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String errorCode) {

                // A failure only closes the dialog and shows no message.
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(String requestCode, String message) {
                // Progress events go to ResultDispatcher with the callback itself as the first
                // argument.
                ResultDispatcher.dispatchMessage(this, requestCode, message);
            }
        });

    }

    @Override
    protected void initView() {

        // Binds first, since every line below uses the bound views.
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(AIRedBookActivity.this, rootLayout);

        titleView.setText("小红书");

        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int curLength) {
                // The counter shows the current length over a fixed 1000; for example, a length of
                // 37 gives "37/1000". The limit itself is not enforced here.
                sizeView.setText(curLength + "/" + "1000");
            }
        });

        // 设置触摸监听，允许内部滚动
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Interception is blocked only when the input can scroll vertically. Returning
                // false keeps the EditText's own touch handling, such as the cursor and selection.
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // 处理释放时恢复父级滚动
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
        // Pending messages are removed so none run after destroy, along with the isFinishing check
        // in the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_red_book;
    }
}
