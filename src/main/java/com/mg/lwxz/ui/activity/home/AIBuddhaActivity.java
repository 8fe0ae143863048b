/*
 * Screen that takes a user's question, checks it and sends it to a chat service, then shows the
 * returned text and lets the user copy it. Every button click goes through onViewClicked, which
 * picks its action by view id. A send first needs a login, then VIP status or a positive coin
 * count, then a passing sensitivity check, before requestChat builds the request. Results from the
 * check and the network come back as Messages to the handler, which updates the views and closes
 * the loading dialog. inputText and resultText carry text between these steps, and onDestroy
 * clears any messages still waiting.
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
 * 佛陀
 */
public class AIBuddhaActivity extends BaseAILoadActivity {


    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView sizeText;
    /**
     * Snapshot of the input taken when the create button is clicked; requestChat and
     * onPartialResult read this copy, not the live EditText.
     */
    String inputText;
    private ChineseNumberEditText inputEditText;

    private LinearLayout createLayout;
    private EditText resultEditText;
    /**
     * Set only when the handler shows a non-empty result, and the copy button refuses to copy
     * while it is empty.
     */
    String resultText;
    private View backView;
    private View deleteLayout;
    private View createView;
    private View copyView;
    /**
     * The delete, back, copy and create wrappers all pass the view straight to onViewClicked, so
     * behaviour lives only in its switch.
     */
    private void onDeleteClicked(View view){
        onViewClicked((view));
    }
    private void onBackClicked(View view){
        onViewClicked((view));
    }
    private void onCopyClicked(View view){
        onViewClicked((view));
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_copy_tv:
                // Nothing has been produced yet, so copying is blocked with a toast.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(this, "请输入您的活动内容!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this,resultText);
                break;
            case R.id.m_delete_ll:
                // Index 1 is the second button, the one that clears; this empties the input box
                // only, and the shown result and resultText stay as they are.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        if (index == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.showToast(this, "请输入您的问题!");
                    return;
                }
                // The login check comes before the coin check, so a logged-out user is never sent
                // to the charge screen.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(AIBuddhaActivity.this);
                            }
                        }
                    });
                    return;
                }
                // A VIP skips the coin check; a non-VIP with zero or fewer coins is sent to
                // ChargeActivity, and no request is made.
                if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }
                // The dialog opens before the check; the handler branches or requestChat's
                // callbacks close it later. A check code other than 0, 1 or 2 posts nothing.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(AIBuddhaActivity.this, inputText, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> illegalMessage, String sid) {
                        // Code 0 passes and sends the request, code 1 posts 2000 for the
                        // sensitive-word tip, and code 2 posts 5000 for the check-failed toast.
                        if (code == 0) {
                            requestChat();
                        } else if (code == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (code == 2) {
                            handler.sendEmptyMessage(5000);
                        }

                    }
                });
                break;
        }

    }

    /**
     * Looks up every view by id from the given root; the listeners set here are what route taps
     * into onViewClicked.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        sizeText = rootView.findViewById(R.id.m_size_tv);
        inputEditText = rootView.findViewById(R.id.m_input_et);
        createLayout = rootView.findViewById(R.id.m_create_ll);
        resultEditText = rootView.findViewById(R.id.m_result_tv);


        backView = rootView.findViewById(R.id.m_back_iv);
        deleteLayout = rootView.findViewById(R.id.m_delete_ll);
        createView = rootView.findViewById(R.id.m_create_tv);
        copyView = rootView.findViewById(R.id.m_copy_tv);

        backView.setOnClickListener(v->{onBackClicked(v);});
        deleteLayout.setOnClickListener(v->{onDeleteClicked(v);});
        createView.setOnClickListener(v->{onCreateClicked(v);});
        copyView.setOnClickListener(v->{onCopyClicked(v);});

    }

    private void onCreateClicked(View view){
        onViewClicked((view));
    }

    private void requestChat(){
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content=inputText;
        // The request body is the JSON of ParamsInfos, holding the captured input and a fixed
        // promptId of 3.
        paramsInfos.promptId=3;
        ChatApi.sendCheckedChat(this,"1009", new Gson().toJson(paramsInfos), 0,new ResultCallback() {
            @Override
            public void onSuccess(String runText) {

                ChatInfo chatInfo = new Gson().fromJson(runText, ChatInfo.class);
                // On 200 the result parts are joined in order with no separator, so ["ab","cd"]
                // becomes "abcd". The loading dialog is closed later by the handler, not here.
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        stringBuilder.append(chatInfo.data.results.get(i));
                    }
                    msg.obj = stringBuilder.toString();
                    handler.sendMessage(msg);
                }else if(chatInfo.code ==400){
                    // An empty server message gets a default text, so the equals and contains
                    // calls below always have a string to work on.
                    if (StringUtil.isEmpty(chatInfo.message)){
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match of this message posts 3000 with the original content. Any
                    // message containing "timeout" posts 2500 with fixed text, and any other
                    // message posts 2500 with the server's own text.
                    if(chatInfo.message.equals("请求内容不合法，请修改后重试!")){
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj  = paramsInfos.content;
                        handler.sendMessage(msg);
                    }else if(chatInfo.message.contains("timeout")){
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj  = "服务器连接超时，请重试!";
                        handler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj  = chatInfo.message;
                        handler.sendMessage(msg);
                    }

                    // The dialog is closed here for every 400 case, which is why the handler's
                    // 3000 branch does not close it itself.
                    dismissLoadingDialog();
                }else{

                    // Any other code only shows the server message as a toast.
                    ToastUtils.showToast(AIBuddhaActivity.this,chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String e) {
                // A failed request only closes the dialog and shows no message.
                dismissLoadingDialog();
            }

            @Override
            public void onPartialResult(String text, List<String> codeText) {
                // Passes the returned codes, the input box and the captured input to
                // Utils.illegalMessageCode.
                Utils.illegalMessageCode(codeText,inputEditText,inputText);
            }

            @Override
            public void onProgress(String runText, String message) {
                // Progress text and message go to ResultDispatcher, together with this callback.
                ResultDispatcher.dispatchMessage(this,runText,message);
            }
        });
    }

    @Override
    protected void initView() {
        // Views are bound from the window's decor view; this must run before the status bar setup
        // and the listeners below, which use the bound fields.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("佛陀");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Shows the reported length against a limit of 1000, for example 25 becomes
                // "25/1000".
                sizeText.setText(length + "/1000");
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the input can scroll vertically, the parent is told not to take the touch,
                // so dragging scrolls the text instead of the page. Returning false keeps the
                // EditText's normal touch handling.
                if (view.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEditText)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    //手指抬起时交还父布局的事件拦截
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_buddh;
    }

    /**
     * Created while the activity is being built, so it posts onto that thread's looper, and every
     * view update below runs there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after finish() are dropped, so no dialog or view is touched on
            // a closing screen.
            if (isFinishing())
                return false;
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String responseText =(String) msg.obj;
                dismissLoadingDialog();
                // An empty result text means the content was flagged, as in the 4000 branch, so a
                // violation tip is shown instead of the result area.
                if (!StringUtil.isEmpty(responseText)) {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText= responseText;
                    resultEditText.setText(responseText);
                }else{
                    Utils.showTip(AIBuddhaActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIBuddhaActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String text =(String) msg.obj;
                // Long text is cut to its first and last six characters. A 20-character text shows
                // chars 0–5, "..." and chars 14–19, while text of 15 characters or fewer is shown
                // whole.
                if (text.length() > 15) {
                    Utils.showTip(AIBuddhaActivity.this, "'" + text.substring(0, 6) + "..." + text.substring(text.length() - 6, text.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIBuddhaActivity.this, "'" + text + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 2500) {
                String text = (String)msg.obj;
                Utils.showTip(AIBuddhaActivity.this, text, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 5000) {
                ToastUtils.showToast(AIBuddhaActivity.this,"检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            } else if (msg.what == 4000) {
                String text1 = (String) msg.obj;
                // Checks the text again before showing it. Check codes 1 or 2 turn it into an
                // empty string, which the MSG_SHOW_RESULT branch shows as a violation tip; any
                // other code shows the text as is.
                SensitivityCheckUtils.sensitivityCheck(AIBuddhaActivity.this, text1, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> illegalMessage, String sid) {
                        String message = text1;
                        if (code == 1 || code == 2) {
                            message = "";
                        }
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                });
            }

            return false;
        }
    });



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so a late network or check callback can't
        // update views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
