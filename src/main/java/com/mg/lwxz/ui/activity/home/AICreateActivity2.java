/*
 * Runs a screen where the user types a thesis title, ticks an agreement box and taps create to get
 * a generated outline, then opens ThesisProposalShowActivity with the result. A create tap passes
 * through several gates in order: non-empty title, login, agreement, the Utils.writeRequestHelp
 * quota check, a sensitivity check of the title, and finally the chat request in requestOutline.
 * Network and checker callbacks report back by posting numbered messages to messageHandler, which
 * shows tips, dismisses the loading dialog or starts the result screen. The title field is set on
 * the create tap and read by every later step. The RxBus registration made in initView is released
 * in onDestroy, where pending handler messages are also cleared.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.requests.bean.OutlineInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.ThesisHistoryRecordsActivity;
import com.mg.lwxz.ui.activity.create.ThesisProposalShowActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

import com.mg.baseutils.DebugLog;

public class AICreateActivity2 extends BaseAILoadActivity  {

    private View exampleView;
    private View recordView;
    private View backView;
    private TextView sizeText;
    private ImageView choiceIcon;
    private View choiceView;
    private View tipView;
    private TextView tipText;
    private View deleteView;
    private View createView;
    private ChineseNumberEditText inputEditText;
    boolean isAgreed = false;
    String result;
    private NestedScrollView scrollView;
    String title;

    /**
     * Built during activity construction without an explicit Looper, so messages are handled on
     * the main thread. Codes are MSG_SHOW_RESULT for a finished result, 2000 for a sensitive
     * title, 2500 for a server error text, 3000 for content rejected by the server, 4000 to
     * re-check a text, and 5000 for a failed check.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Stops any dialog or activity start once the screen is closing.
            if (isFinishing()) return false;
            if (message.what == AppConfig.MSG_SHOW_RESULT) {
                String resultText = (String) message.obj;
                dismissLoadingDialog();
                // An empty result is treated as a violation; the 4000 branch produces one by
                // blanking the text when its check fails.
                if (StringUtil.isEmpty(resultText)) {
                    Utils.showTip(AICreateActivity2.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    result = resultText;
                    Intent intent = new Intent();
                    intent.setClass(AICreateActivity2.this, ThesisProposalShowActivity.class);
                    // The title extra is read from the edit text at this moment, and onProgress in
                    // requestOutline may have overwritten that text while streaming.
                    intent.putExtra("title", inputEditText.getText().toString());
                    intent.putExtra("result", result);
                    DebugLog.d("结果1："+result);
                    startActivity(intent);
                }

            } else if (message.what == 2000) {
                Utils.showTip(AICreateActivity2.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 2500) {
                //服务器请求错误
                String errorMsg = (String) message.obj;
                Utils.showTip(AICreateActivity2.this, errorMsg, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 3000) {
                String imgUrl = (String) message.obj;
                // Long titles are shortened to their first and last six characters; a 20-character
                // title shows characters 0–5, "...", then characters 14–19.
                if (imgUrl.length()>15) {
                    Utils.showTip(AICreateActivity2.this, "'" +imgUrl.substring(0, 6)+"..."+  imgUrl.substring(imgUrl.length()-6, imgUrl.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }else{
                    Utils.showTip(AICreateActivity2.this, "'" +imgUrl+ "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }

            } else if (message.what == 4000) {
                String text = (String) message.obj;
                // Re-checks the text and reposts it as MSG_SHOW_RESULT, so the same branch decides
                // between the result screen and the violation tip.
                SensitivityCheckUtils.sensitivityCheck(AICreateActivity2.this, text, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> illegalMessageCodes, String tips) {
                        String content = text;
                        // Check codes 1 and 2 both blank the content, which MSG_SHOW_RESULT then
                        // reports as a violation.
                        if (code == 1 || code == 2) {
                            content = "";
                        }
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = content;
                        messageHandler.sendMessage(msg);
                    }
                });

            }else if (message.what == 5000) {
                ToastUtils.show(AICreateActivity2.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    /**
     * Checks the stored title before the network request: code 0 goes on to requestOutline, code 1
     * posts 2000 and code 2 posts 5000. Any other code takes no action, and the loading dialog
     * stays up.
     */
    private void checkAndGenerate(){
        SensitivityCheckUtils.sensitivityCheck(this, title, new TextChecker() {
            @Override
            public void checkText(int code, List<String> illegalMessageCodes, String tips) {

                if (code == 0) {
                    requestOutline();
                } else if (code == 1) {
                    messageHandler.sendEmptyMessage(2000);
                }else if (code == 2) {
                    messageHandler.sendEmptyMessage(5000);
                }
            }
        });
    }




    /**
     * Like the other on…Click wrappers, this forwards to onViewClicked, which branches on the view
     * id.
     */
    private void onTipClick(View view) {
        onViewClicked(view);
    }

    private void loadCachedText() {
        // The cached value is stored under "crop_txt" and reloaded when the "camera_sysc" refresh
        // event arrives; an empty value leaves the current input unchanged.
        String text = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(text)) {
            inputEditText.setText(text);
        }
    }

    private void onChoiceClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    /**
     * Central click dispatcher shared by all wrappers; each case matches one view wired in
     * bindViews.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_ll:
                // Toggles the agreement flag and keeps the icon in step with it.
                if (isAgreed) {
                    isAgreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    choiceIcon.setImageResource(R.mipmap.icon_choose);
                    isAgreed = true;
                }
                break;
            case R.id.m_create_tv:
                // Captures the title once here; checkAndGenerate and requestOutline read this
                // field, not the edit text.
                title = inputEditText.getText().toString();
                if (StringUtil.isEmpty(title)) {
                    ToastUtils.show(AICreateActivity2.this, "请输入标题!");
                    return;
                }
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(AICreateActivity2.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(AICreateActivity2.this);
                            }
                        }
                    });
                    return;
                }

                if (!isAgreed) {
                    // Confirming this tip only ticks the box; generation does not start until the
                    // user taps create again.
                    Utils.showTip(AICreateActivity2.this, "生成的论文范文仅用于参考，不作为毕业、发表使用!", "", "确定", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                choiceIcon.setImageResource(R.mipmap.icon_choose);
                                isAgreed = true;
                            }
                        }
                    });
                    return;
                }
                // The dialog stays up through the quota check and the sensitivity check, and is
                // dismissed by whichever later step ends the flow.
                showLoadingDialog("生成中...");

                int generateBookType = 1;
                Utils.writeRequestHelp(this, generateBookType, new ProgressCallback() {
                    @Override
                    public void onProgress(int status) {
                        dismissLoadingDialog();
                        // Status 3 only shows a toast, status 5 also opens the charge screen, and
                        // any other status just closes the dialog.
                        switch (status) {
                            case 3:
                                showToastRes(R.string.today_trial_procedure);
                                return;
                            case 5:
                                showToastRes(R.string.trial_procedure);
                                startActivity(new Intent(AICreateActivity2.this, ChargeActivity.class));
                                return;
                        }
                    }

                    @Override
                    public void onSuccess(int maxWordCount) {
                        // On success the dialog is left showing and the flow moves on to the
                        // sensitivity check.
                        checkAndGenerate();
                    }
                });

                break;
            case R.id.m_delete_ll:
                Utils.showTip(AICreateActivity2.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        if (index == 1) {
                            inputEditText.setText("");
                            // Clearing the text removes the hint too, so it is restored here with
                            // the same text as in initView.
                            inputEditText.setHint("输入完整标题，获得更好的推荐效果(5-50字)\n\n");
                        }
                    }
                });

                break;
            case R.id.m_example_tv:
                startActivity(new Intent(this, PaperExampleActivity.class));
                break;
            case R.id.record_tv:
                startActivity(new Intent(this, ThesisHistoryRecordsActivity.class));
                break;
            case R.id.m_tip_tv:
                // Fills in a sample title.
                inputEditText.setText("如何保持充足睡眠");
                break;
        }
    }

    /**
     * Sends the title as the only condition in a JSON ParamsInfos body with empty content and a
     * fixed promptId, then maps the parsed reply code to handler messages.
     */
    private void requestOutline() {
        hideKeyboard(inputEditText);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = 259;
        paramsInfos.conditions = new ArrayList<>();
        paramsInfos.conditions.add(title);
        ChatApi.sendCheckedChat(this, "1035", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onSuccess(String outlineJson) {
                OutlineInfo outlineInfo = new Gson().fromJson(outlineJson, OutlineInfo.class);
                // On code 200 the raw JSON, not the parsed object, is forwarded as the result.
                if (outlineInfo.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    msg.obj = outlineJson;
                    messageHandler.sendMessage(msg);
                    DebugLog.d(msg);
                } else if (outlineInfo.code == 400) {
                    // An empty server message is replaced with a default so the comparisons below
                    // have text to test.
                    if (StringUtil.isEmpty(outlineInfo.message)) {
                        outlineInfo.message = "服务器错误，请修改后重试!";
                    }
                    // This exact rejection text is shown as a 3000 message quoting the title;
                    // other 400 texts become 2500 errors, and those containing "timeout" get a
                    // fixed timeout message.
                    if (outlineInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = title;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (outlineInfo.message.contains("timeout")) {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = "服务器连接超时，请重试!";
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = outlineInfo.message;
                            messageHandler.sendMessage(msg);
                        }
                    }
                    dismissLoadingDialog();
                } else {
                    // Codes other than 200 and 400 show the server message as a toast.
                    ToastUtils.show(AICreateActivity2.this, outlineInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onPartialResult(String charSequence,List<String> Code) {
                // Forwards the illegal-content codes, the input field and the title to
                // Utils.illegalMessageCode.
                Utils.illegalMessageCode(Code, inputEditText, title);
            }

            @Override
            public void onProgress(String json,String result) {
                // Streamed progress replaces the input text with the partial result.
                inputEditText.setText(result);
            }

            @Override
            public void onFailed(String message) {
                // A failed request only closes the dialog and shows nothing else.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Looks views up from the window's decor view, so it must run after the layout is set; tipText
     * and tipView are the same view id.
     */
    private void bindViews(View rootView) {
        scrollView = rootView.findViewById(R.id.nested_scrollview);
        sizeText = rootView.findViewById(R.id.m_size_tv);
        inputEditText = rootView.findViewById(R.id.m_input_et);
        tipText = rootView.findViewById(R.id.m_tip_tv);
        choiceIcon = rootView.findViewById(R.id.m_choice_iv);
        backView = rootView.findViewById(R.id.m_back_iv);
        tipView = rootView.findViewById(R.id.m_tip_tv);
        deleteView = rootView.findViewById(R.id.m_delete_ll);
        createView = rootView.findViewById(R.id.m_create_tv);
        recordView = rootView.findViewById(R.id.record_tv);
        exampleView = rootView.findViewById(R.id.m_example_tv);
        choiceView = rootView.findViewById(R.id.m_choice_ll);
        backView.setOnClickListener(v -> {
            onBackClick(v);
        });
        tipView.setOnClickListener(v -> {
            onTipClick(v);
        });
        deleteView.setOnClickListener(v -> {
            onDeleteClick(v);
        });
        createView.setOnClickListener(v -> {
            onCreateClick(v);
        });
        recordView.setOnClickListener(v -> {
            onRecordClick(v);
        });
        exampleView.setOnClickListener(v -> {
            onExampleClick(v);
        });
        choiceView.setOnClickListener(v -> {
            onChoiceClick(v);
        });
    }

    private void onDeleteClick(View v) {
        onViewClicked(v);
    }

    private void onExampleClick(View v) {
        onViewClicked(v);
    }

    private void onRecordClick(View v) {
        onViewClicked(v);
    }

    @Override
    protected void initView() {
        // Views are bound first because every later step in this method uses inputEditText.
        bindViews(getWindow().getDecorView());
        applyImmersionBarPadded(findViewById(R.id.rl_ai_create_title));
        // Registration is paired with the unregister in onDestroy; without it onRefresh never
        // receives events.
        RxBus.get().register(this);
        
        inputEditText.setHint("输入完整标题，获得更好的推荐效果(5-50字)\n\n");
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Updates the counter on each length change, e.g. "字数 12" for twelve characters.
                sizeText.setText("字数 " + length);
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // let the input scroll itself instead of the outer scroll view
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // On ACTION_UP the parent may intercept again, so outer scrolling works
                        // after the finger lifts.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the edit text still process the touch for cursor placement
                // and scrolling.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops all queued messages so no dialog or activity start runs after the activity is
        // destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives "refresh" events on the main thread; only the "camera_sysc" name acts, by reloading
     * the cached text.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(PlayTaskState state) {
        switch (state.name) {
            case "camera_sysc":
                loadCachedText();
                break;
        }
    }

    /**
     * Supplies the layout for this screen, which bindViews then searches.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_create2;
    }
}
