/*
 * Provides a screen that turns text the user types into a generated reply and lets them copy it. A
 * create click runs its checks in order: the input must not be empty, the user must be logged in,
 * and the user must be a VIP or have coins. The text then goes through a sensitivity check before
 * ChatApi is called. Check and network callbacks post Messages to a shared Handler, which updates
 * the views and closes the loading dialog. Pending messages are cleared in onDestroy.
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
 * AI文案--高情商
 */
public class AIEQActivity extends BaseAILoadActivity {


    /**
     * Input field. Its length listener keeps sizeText up to date, and its text is read into
     * inputContent when create is clicked.
     */
    private ChineseNumberEditText inputEditText;
    private LinearLayout createLayout,rootLayout;
    /**
     * Set on each create click. requestAnswer sends it, and onPartialResult passes it on.
     */
    String inputContent;

    /**
     * Set only when the handler shows a non-empty result, so copy is refused until a reply has
     * been shown.
     */
    String resultContent;
    private TextView titleView;
    private EditText resultText;
    private View backView,deleteView,createView,copyView;
    private TextView sizeText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_eq;
    }
    /**
     * Created during field initialization, so it uses the looper of the thread that builds the
     * activity. Callbacks from the check and request code reach the views only through these
     * messages.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Skips the message once the activity is closing, so no tip or dialog is shown on a
            // finishing screen.
            if (isFinishing()){
                return false;
            }
            if (msg.what==AppConfig.MSG_SHOW_RESULT){
                String result= (String) msg.obj;
                //创作成功
                dismissLoadingDialog();
                // An empty result counts as a content violation, not as a valid but blank reply.
                if (StringUtil.isEmpty(result)){
                    Utils.showTip(AIEQActivity.this,"创作内容违规，请重试!","取消","知道了",null);
                }else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultContent=result;
                    resultText.setText(result);
                }
            }else if (msg.what == 2000) {
                Utils.showTip(AIEQActivity.this, "检测到敏感词，请重新输入!","取消","知道了",null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String content = (String) msg.obj;
                Utils.showTip(AIEQActivity.this, content,"取消","知道了",null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                if (content.length()>15){
                    Utils.showTip(AIEQActivity.this, "'"+content.substring(0,6)+"..."+ content.substring(content.length()-6,content.length())+"'以上内容含有违规，请修改后重试!","取消","知道了",null);
                }else {
                    Utils.showTip(AIEQActivity.this, "'"+content+"'以上内容含有违规，请修改后重试!","取消","知道了",null);
                }
            } else if (msg.what == 4000) {
                String searchContent = (String) msg.obj;
                // Checks obj again. Codes 1 and 2 turn it into an empty string, which the
                // MSG_SHOW_RESULT branch reports as a violation. Any other code shows the text
                // unchanged.
                SensitivityCheckUtils.sensitivityCheck(AIEQActivity.this,searchContent, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> strings, String text) {
                        String checked = code == 1 || code == 2 ? "" : searchContent;
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = checked;
                        handler.sendMessage(msg);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.show(AIEQActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    /**
     * All four click lambdas funnel here, and the branch is chosen by view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_copy_tv:
                if (StringUtil.isEmpty(resultContent)) {
                    ToastUtils.show(this, "请输入您的问题!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this,resultContent);
                break;
            case R.id.m_create_tv:
                // The guards run in order: empty input, then login, then payment. The loading
                // dialog only appears after all three pass.
                inputContent = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputContent)) {
                    ToastUtils.show(this, "请输入您的问题!");
                    return;
                }

                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消","登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            // Position 1 is the second button, "登录".
                            if (position == 1) {
                                Utils.goLogin(AIEQActivity.this);
                            }
                        }
                    });
                    return;
                }

                //是否收费
                if (!ChargeManager.getInstance(this).isVip()&&PointManager.getInstance().loadCoins() <= 0) {
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }
                // Shown before the async check. It is closed later by handler branches or by the
                // request callbacks.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(AIEQActivity.this, inputContent, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> strings, String text) {
                        // Code 0 means clean, so the request is sent. Code 1 means a sensitive
                        // word was found (message 2000). Code 2 means the check failed (message
                        // 5000).
                        if (code == 0) {
                            requestAnswer();
                        } else if (code == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (code == 2) {
                            handler.sendEmptyMessage(5000);
                        }
                    }
                });
                break;
            case R.id.m_delete_ll:
                // Asks for confirmation first. Position 1 is the "清空" button.
                Utils.showTip(this, "是否要清空文本？", "取消","清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
        }
    }

    private void requestAnswer() {
        // Serialized with Gson as the request body, holding the captured inputContent and promptId
        // 1.
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputContent;
        paramsInfos.promptId = 1;
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos),0, new ResultCallback() {
            @Override
            public void onFailed(String result) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                // On 200, the result strings are joined with no separator. For example, ["Hi", "
                // there"] becomes "Hi there".
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder text= new StringBuilder();
                    for (int i=0;i<chatInfo.data.results.size();i++){
                        text.append(chatInfo.data.results.get(i));
                    }
                    msg.obj = text.toString();
                    handler.sendMessage(msg);
                } else if (chatInfo.code == 400) {
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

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
                    // Closed here because the handler's 3000 branch does not close the dialog.
                    dismissLoadingDialog();
                }else {
                    ToastUtils.show(AIEQActivity.this,chatInfo.message);
                    dismissLoadingDialog();
                }
            }
            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                // Passes the flagged messages, the input field and the submitted text to Utils.
                Utils.illegalMessageCode(illegalMessages, inputEditText, inputContent);
            }

            @Override
            public void onProgress(String type, String content) {
                // Passes progress events through ResultDispatcher.
                ResultDispatcher.dispatchMessage(this, type, content);
            }
        });
    }

    /**
     * Looks up views under the given root. Click listeners are attached only after every field is
     * assigned.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeText = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultText = view.findViewById(R.id.m_result_tv);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(i -> onBackClicked(i));
        deleteView.setOnClickListener(i -> onDeleteClicked(i));
        createView.setOnClickListener(i -> onCreateClicked(i));
        copyView.setOnClickListener(i -> onCopyClicked(i));
    }

    private void onDeleteClicked(View view) {
        onViewClicked(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onCopyClicked(View view) {
        onViewClicked(view);
    }

    private void onCreateClicked(View view) {
        onViewClicked(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result and tip messages so they cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        // The decor view is used as the search root, so every id in the content layout can be
        // found.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("高情商回复");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int len) {
                // Shows the current length against 1000, for example "37/1000".
                sizeText.setText(len+"/1000");
            }
        });
        // While the input can scroll vertically, the parent is told not to intercept touches until
        // ACTION_UP. Returning false still lets the EditText handle the event itself.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸的是EditText并且当前EditText可以滚动
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEditText)) {
                    //请求父控件及上级页面不要拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    //手指离开屏幕时将事件交给父控件及上级view处理
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

}
