/*
 * Hosts a screen where the user types an article request, submits it for AI generation, and then
 * copies, edits or saves the returned text. Every clickable view routes to onViewClicked, which
 * switches on the view id. A create click must pass an input check, a login check, a usage check
 * in Utils.writeRequestHelp and a sensitivity check before requestAiCreate calls ChatApi. The
 * network callbacks turn each outcome into a Message code, and messageHandler updates the UI from
 * it. The static isSaved flag blocks duplicate saves until the result text changes or an RxBus
 * "refresh" event clears it; registration with RxBus happens in initView and is undone in
 * onDestroy.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.HistoryRecords;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.List;

public class AICreateActivity extends BaseAILoadActivity {
    /**
     * Static, so the flag is shared by every instance of this activity. initView resets it to
     * false, a successful save sets it true, and any change to resultEt's text or an
     * isRecordFirstAtDelete event clears it again.
     */
    public static boolean isSaved;
    private ChineseNumberEditText inputEt;
    private LinearLayout createLayout;
    private EditText resultEt;
    private TextView sizeText;
    private NestedScrollView scrollView;
    /**
     * bindViews wires each of these to a handler that forwards to onViewClicked, so the behaviour
     * of a click lives only in that switch.
     */
    private View backView,deleteView,createView,copyView,example1View,example2View,example3View,recordView,saveView;

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_ai_create;
    }

    /**
     * Looks up views from the window's decor view and attaches the click listeners; initView calls
     * this before it touches any view field, which would otherwise still be null.
     */
    private void bindViews(View root) {
        scrollView = root.findViewById(R.id.nested_scrollview);
        sizeText = root.findViewById(R.id.m_size_tv);
        inputEt = root.findViewById(R.id.m_input_et);
        createLayout = root.findViewById(R.id.m_create_ll);
        resultEt = root.findViewById(R.id.m_result_tv);
        backView = root.findViewById(R.id.m_back_iv);
        deleteView = root.findViewById(R.id.m_delete_ll);
        createView = root.findViewById(R.id.m_create_tv);
        copyView = root.findViewById(R.id.m_copy_tv);
        example1View = root.findViewById(R.id.ll_ai_create_example1);
        example2View = root.findViewById(R.id.ll_ai_create_example2);
        example3View = root.findViewById(R.id.ll_ai_create_example3);
        recordView = root.findViewById(R.id.record_tv);
        saveView = root.findViewById(R.id.m_save_tv);

        backView.setOnClickListener(this::onBackClicked);
        deleteView.setOnClickListener(this::onDeleteClicked);
        createView.setOnClickListener(this::onCreateClicked);
        copyView.setOnClickListener(this::onCopyClicked);
        example1View.setOnClickListener(this::onExample1Clicked);
        example2View.setOnClickListener(this::onExample2Clicked);
        example3View.setOnClickListener(this::onExample3Clicked);
        recordView.setOnClickListener(this::onRecordClicked);
        saveView.setOnClickListener(this::onSaveClicked);
    }

    private void onSaveClicked(View v) {
        onViewClicked(v);
    }

    private void onRecordClicked(View v) {
        onViewClicked(v);
    }

    private void onExample3Clicked(View v) {
        onViewClicked(v);
    }

    private void onExample2Clicked(View v) {
        onViewClicked(v);
    }

    private void onExample1Clicked(View v) {
        onViewClicked(v);
    }

    private void onCopyClicked(View v) {
        onViewClicked(v);
    }

    private void onCreateClicked(View v) {
        onViewClicked(v);
    }

    private void onDeleteClicked(View v) {
        onViewClicked(v);
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }

    @Override
    protected void initView() {
        isSaved = false;
        bindViews(getWindow().getDecorView());
        applyImmersionBarPadded(findViewById(R.id.rl_ai_create_title));
        // Registering lets onRefresh receive "refresh" events; onDestroy unregisters so the bus
        // drops its reference to this activity.
        RxBus.get().register(this);
        inputEt.setHint("请输入您的文章需求，例如：请写一篇关于春天的文章，800字左右。\n\n");
        // A missing extra yields null, which EditText's setText shows as empty text.
        inputStr = getIntent().getStringExtra("inputStr");
        inputEt.setText(inputStr);
        inputEt.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                sizeText.setText("字数 " + length);
            }
        });
        // Returns false in every case, so the EditText still handles the touch itself; the
        // listener only decides whether the parent may intercept it.
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId()==R.id.m_input_et){
                    // 只有当 EditText 有滚动条时，才需要设置为不拦截触摸事件，否则父层 ScrollView 默认的滚动行为会被阻止
                    if (com.mg.lwxz.utils.Utils.canVerticalScroll(inputEt)){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Releasing on ACTION_UP restores the parent's interception after the finger
                    // lifts, so the next gesture elsewhere can scroll the page again.
                    if (event.getAction() ==MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    }
                }

                return false;
            }
        });
        resultEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for user edits and for the setText in messageHandler alike, so a newly
                // shown or edited result can be saved once more.
                isSaved = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops queued messages so no handler branch runs against a destroyed activity;
        // handleMessage also returns early while the activity is finishing.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives bus events tagged "refresh" on the main thread; names other than the two below are
     * ignored.
     */
    @Subscribe( tags = {
            @Tag("refresh"),
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState taskState) {
        switch (taskState.name){
            case "camera_sysc":
                restoreCropText();
                break;
            case "isRecordFirstAtDelete":
                isSaved = false;
                break;
        }
    }

    /**
     * Restores text stored under the "crop_txt" preference; an empty or missing value leaves the
     * current input untouched.
     */
    private void restoreCropText() {
        String cropText= (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropText)){
            inputEt.setText(cropText);
        }
    }

    /**
     * inputStr holds the launch extra. requestText is the input captured at the last create click,
     * so later edits are not sent. resultText is the last non-empty result shown by
     * messageHandler.
     */
    String inputStr, requestText, resultText;


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_copy_tv:
                // Copies resultText, not resultEt's current contents, so edits made in the result
                // box are not copied, while Save below stores the edited text.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.show(this,"请输入您的文章需求!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int id) {
                        // The input is cleared and the hint re-applied only when the tip reports
                        // id 1.
                        if (id == 1) {
                            inputEt.setText("");
                            inputEt.setHint("请输入您的文章需求，例如：请写一篇关于春天的文章，800字左右。\n\n");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                // Checks run in order: non-empty input, login, then the usage check. Each of the
                // first two failures returns before the loading dialog is shown.
                requestText =inputEt.getText().toString();
                if (StringUtil.isEmpty(requestText)) {
                    ToastUtils.show(this,"请输入您的文章需求!");
                    return;
                }
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int id) {
                            if (id == 1) {
                                Utils.goLogin(AICreateActivity.this);
                            }
                        }
                    });
                    return;
                }
                showLoadingDialog("创作中...");
                Utils.writeRequestHelp(this, 1, new ProgressCallback() {
                    @Override
                    public void onProgress(int status) {
                        // Every progress status closes the loading dialog. Status 3 shows one
                        // string resource; status 5 shows another and opens ChargeActivity; other
                        // statuses show nothing.
                        dismissLoadingDialog();
                        if (status == 3) {
                            showToastRes(R.string.today_trial_procedure);
                        } else if (status == 5) {
                            showToastRes(R.string.trial_procedure);
                            startActivity(new Intent(AICreateActivity.this, ChargeActivity.class));
                        }
                    }

                    @Override
                    public void onSuccess(int count) {
                        // Only onSuccess continues the create flow; the count argument is not used
                        // here.
                        checkSensitivityAndSubmit();
                    }
                });
                break;

            case R.id.ll_ai_create_example1:
                inputEt.setText(R.string.ai_create_example4);
                break;
            case R.id.ll_ai_create_example2:
                inputEt.setText(R.string.ai_create_example5);
                break;
            case R.id.ll_ai_create_example3:
                inputEt.setText(R.string.ai_create_example7);
                break;
            case R.id.record_tv:
                startActivity(new Intent(AICreateActivity.this, HistoryRecordsActivity.class));
                break;
            case R.id.m_save_tv:
                // Save stores resultEt's current text, including user edits, as a HistoryRecords
                // row; isSaved then blocks a second save until the text changes.
                if (isSaved){
                    showToast("请勿重复保存!");
                    return;
                }
            String text=resultEt.getText().toString();
                if (StringUtil.isEmpty(text)){
                    ToastUtils.show(this,"请先输入文案!");
                    return;
                }
                HistoryRecords records = new HistoryRecords();
                records.record=text ;
                AppDatabase.getHistoryDao().insert(records);
                showToast("保存成功!");
                isSaved = true;
                break;
            default:
                break;
        }
    }

    /**
     * Maps the check result onto the flow: 0 sends the request, 1 posts code 2000 (sensitive words
     * found) and 2 posts 5000 (check failed); any other code does nothing.
     */
    private void checkSensitivityAndSubmit() {
        SensitivityCheckUtils.sensitivityCheck(this, requestText, new TextChecker() {
            @Override
            public void checkText(int code, List<String> sensitivities, String text) {
                if (code == 0) {
                    requestAiCreate();
                } else if (code == 1) {
                    messageHandler.sendEmptyMessage(2000);
                } else if (code == 2) {
                    messageHandler.sendEmptyMessage(5000);
                }
            }
        });
    }

    /**
     * Hides the keyboard, wraps requestText in ParamsInfos as JSON and sends it with the fixed
     * arguments "1005" and 0. The callbacks only post messages or close the dialog; messageHandler
     * does all visible result handling.
     */
    private void requestAiCreate() {
        hideKeyboard(inputEt);
        ParamsInfos params = new ParamsInfos();
        params.content = requestText;
        ChatApi.sendCheckedChat(this, "1005", new Gson().toJson(params),0, new ResultCallback() {
            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message message = new Message();
                    // The what code is AppConfig.MSG_SHOW_RESULT. handleMessage acts only on 1000,
                    // 2000, 2500, 3000, 4000 and 5000, so this result is shown only when the value
                    // matches one of those branches.
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins all result pieces in order, and only the first piece has every "\n\n"
                    // removed. Example: ["\n\nSpring\n\nis", " here"] becomes "Springis here".
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        if (i == 0) {
                            String text = chatInfo.data.results.get(i).replace("\n\n", "");
                            stringBuilder.append(text);
                        } else {
                            stringBuilder.append(chatInfo.data.results.get(i));
                        }
                    }
                    message.obj = stringBuilder.toString();
                    messageHandler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    // An empty message is replaced with a default text before it is compared
                    // below.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message="服务器错误，请修改后重试!";
                    }
                    // An exact match of this rejection text sends code 3000 with the original
                    // request, so the tip quotes the user's own input. A message containing
                    // "timeout" gets a fixed timeout text instead, and any other message is shown
                    // as it is through code 2500.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = params.content;
                        messageHandler.sendMessage(message);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = chatInfo.message;
                        messageHandler.sendMessage(message);
                    }
                    dismissLoadingDialog();
                } else {
                    // Codes other than 200 and 400 only toast the server message.
                    ToastUtils.show(AICreateActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onPartialResult(String messageId, List<String> list) {
                Utils.illegalMessageCode(list,inputEt,requestText);
            }

            @Override
            public void onProgress(String messageId, String text) {
                ResultDispatcher.dispatchMessage(this, messageId, text);
            }
        });
    }
    /**
     * A Handler built without an explicit Looper binds to the thread that constructs the activity,
     * the main thread in normal Android use, so every branch may touch views. Returning false lets
     * the Handler's own handleMessage run as well, and that method does nothing for a plain
     * Handler.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (isFinishing()) {
                return false;
            }
            if (message.what == AppConfig.MSG_SHOW_RESULT) {
                String creatResult = (String) message.obj;
                dismissLoadingDialog();
                // An empty result is reported as a violation instead of being shown, as happens
                // when the 4000 branch clears text that failed its check.
                if (StringUtil.isEmpty(creatResult)) {
                    Utils.showTip(AICreateActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText=creatResult;
                    resultEt.setText(creatResult);
                    // Posting the scroll defers it until the new text has been laid out, so
                    // fullScroll reaches the real bottom.
                    scrollView.post(()->{
                        scrollResult();
                    });
                }
            } else if (message.what == 2000) {
                Utils.showTip(AICreateActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 5000) {
                ToastUtils.show(AICreateActivity.this,"检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            } else if (message.what == 2500) {
                String error = (String) message.obj;
                Utils.showTip(AICreateActivity.this, error, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 3000) {
                String errorStr = (String) message.obj;
                // Long texts are shortened to their first and last six characters: a 20-character
                // input shows characters 0 to 5, "...", then 14 to 19. The cutoff is 15, so texts
                // of 13 to 15 characters are shown whole. The 400 path in requestAiCreate closes
                // the dialog itself, so this branch does not.
                if (errorStr.length() > 15) {
                    Utils.showTip(AICreateActivity.this, "'" + errorStr.substring(0, 6) + "..." + errorStr.substring(errorStr.length() - 6, errorStr.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AICreateActivity.this, "'" + errorStr + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (message.what == 4000) {
                String result = (String) message.obj;
                // Runs a second sensitivity check on the text in obj and re-posts it as
                // MSG_SHOW_RESULT, so the display branch above does the showing and closes the
                // dialog.
                SensitivityCheckUtils.sensitivityCheck(AICreateActivity.this, result, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> sensitivities, String text) {
                        // flagged or failed checks are reported as an empty result
                        String checkedResult = code == 1 || code == 2 ? "" : result;
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = checkedResult;
                        messageHandler.sendMessage(message);
                    }
                });
            }
            return false;
        }
    });

    /**
     * Scrolls the page to its bottom so the newly shown result is in view.
     */
    private void scrollResult() {
            scrollView.fullScroll(View.FOCUS_DOWN);
    }


}
