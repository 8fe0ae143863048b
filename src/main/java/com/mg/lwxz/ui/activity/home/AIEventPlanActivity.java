/*
 * Screen that turns the user's keywords, plus an optional numeric size, into generated event-plan
 * text. A tap on create passes a chain of gates: non-empty input, login, VIP status or a positive
 * coin balance, and a sensitivity check. Then requestCreate sends the request, and its callbacks
 * post numbered messages to the handler, which performs the resulting dialog and view updates.
 * inputText and sizeText are captured at click time and read later by requestCreate and its
 * callbacks. resultText is filled only by the handler and read only by the copy action.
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
 * Layout and view setup come in through the overridden getLayoutResId and initView hooks, and
 * showLoadingDialog and dismissLoadingDialog are inherited rather than defined here.
 */
public class AIEventPlanActivity extends BaseAILoadActivity {


    private LinearLayout m_root_ll;
    private TextView m_title_tv;
    private TextView m_size_tv;
    private ChineseNumberEditText m_input_et;
    private LinearLayout m_create_ll;
    private EditText m_result_tv;
    /**
     * Optional size field; its raw text decides between prompt 7 and prompt 8 in requestCreate.
     */
    private EditText mSizeEditText;
    private View m_back_iv;
    private View m_delete_ll;
    private View m_create_tv;
    private View m_copy_tv;

    /**
     * Snapshot of the two fields taken when create is tapped, so later edits do not change a
     * request already in flight; resultText holds the last non-empty generated text.
     */
    String inputText, sizeText, resultText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_event_plan;
    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view, so this needs the content layout already set
        // and must run before any listener below touches a field.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, m_root_ll);
        m_title_tv.setText("活动策划");

        m_input_et.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int size) {
                // The count comes from the field's own listener; this only displays it against
                // 1000, so 37 becomes "37/1000".
                m_size_tv.setText(size + "/1000");
            }
        });

        m_input_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(m_input_et)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Let the parent intercept again once the touch ends.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the field still scrolls and
                // places the cursor as usual.
                return false;
            }
        });
    }

    private void bindViews(View view) {
        m_root_ll = view.findViewById(R.id.m_root_ll);
        m_title_tv = view.findViewById(R.id.m_title_tv);
        m_size_tv = view.findViewById(R.id.m_size_tv);
        m_input_et = view.findViewById(R.id.m_input_et);
        m_create_ll = view.findViewById(R.id.m_create_ll);
        m_result_tv = view.findViewById(R.id.m_result_tv);
        mSizeEditText = view.findViewById(R.id.m_size_et);
        m_back_iv = view.findViewById(R.id.m_back_iv);
        m_delete_ll = view.findViewById(R.id.m_delete_ll);
        m_create_tv = view.findViewById(R.id.m_create_tv);
        m_copy_tv = view.findViewById(R.id.m_copy_tv);
        // The four clickable views all go to onViewClicked, which tells them apart by view id.
        m_back_iv.setOnClickListener(v -> onViewClicked(v));
        m_delete_ll.setOnClickListener(v -> onViewClicked(v));
        m_create_tv.setOnClickListener(v -> onViewClicked(v));
        m_copy_tv.setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no result or tip is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                Utils.showTip(AIEventPlanActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        // Index 1 is the second button, the clear choice; cancel leaves the text
                        // untouched.
                        if (index == 1) {
                            m_input_et.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                // Both values are stored in fields because requestCreate reads them later, from
                // the sensitivity callback.
                inputText = m_input_et.getText().toString();
                sizeText = mSizeEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.show(this, "请输入您的文案关键词!");
                } else {
                    if (!UserInfoStore.getInstance().isLoggedIn()) {
                        Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int index) {
                                if (index == 1) {
                                    Utils.goLogin(AIEventPlanActivity.this);
                                }
                            }
                        });
                    } else {
                        // Non-VIP users need a coin balance above zero; with zero coins they are
                        // sent to the charge screen and no request is made.
                        if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                            startActivity(new Intent(this, ChargeActivity.class));

                        } else {
                            // The dialog opens before the asynchronous check, so each outcome
                            // below has to close it, either directly or through a handler message.
                            showLoadingDialog("创作中...");
                            SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
                                @Override
                                public void checkText(int isSensitive, List<String> sensitiveList, String result) {
                                    // 0 means the text passed and the request goes out; 1
                                    // (sensitive words) and 2 (check failed) are turned into
                                    // handler messages so the tip is shown on the handler's
                                    // thread.
                                    if (isSensitive == 0) {
                                        requestCreate();
                                    } else if (isSensitive == 1) {
                                        handler.sendEmptyMessage(2000);
                                    } else if (isSensitive == 2) {
                                        handler.sendEmptyMessage(5000);
                                    }
                                }
                            });
                        }
                    }

                }
                break;
            case R.id.m_copy_tv:
                // resultText is set only after a successful, non-empty generation, so before that
                // the copy button shows a toast instead.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.show(this, "请输入您的活动内容!");
                } else {
                    ClipboardHelper.getInstance(this)
                            .copyWithPermission(this, resultText);
                }
                break;
        }
    }

    /**
     * Builds the request body from inputText and sizeText and sends it; the callbacks never touch
     * views directly except through the handler, toasts and dialog dismissal.
     */
    private void requestCreate() {
        ParamsInfos paramsInfos = new ParamsInfos();
        if (StringUtil.isEmpty(sizeText)) {
            paramsInfos.content = inputText;
            paramsInfos.promptId = 7;
        } else {
            // Text that is not a plain integer or does not fit in an int is treated as zero. A
            // positive size selects prompt 8 with the size as its only condition. Zero or a
            // negative size falls back to prompt 7, the same as an empty field.
            int size;
            try {
                size = Integer.parseInt(sizeText);
            } catch (NumberFormatException e) {
                size = 0;
            }
            // The condition carries the raw text, not the parsed number: "300" sends prompt 8 with
            // conditions ["300"], while "-3", "3.5" or " 300" sends prompt 7.
            if (size > 0) {
                paramsInfos.content = inputText;
                paramsInfos.promptId = 8;
                paramsInfos.conditions = new ArrayList<>();
                paramsInfos.conditions.add(sizeText);
            } else {
                paramsInfos.content = inputText;
                paramsInfos.promptId = 7;
            }
        }

        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String dataJson) {
                        // The response is parsed with Gson and dispatched on its code field: 200
                        // yields text, 400 yields a tip, and any other code is shown as a toast.
                        ChatInfo chatInfo = new Gson().fromJson(dataJson, ChatInfo.class);
                        if (chatInfo.code == 200) {
                            Message message = new Message();
                            // The joined text is posted with AppConfig.MSG_SHOW_RESULT as its what
                            // code. The handler reacts only to 1000, 2000, 2500, 3000, 4000 and
                            // 5000.
                            message.what = AppConfig.MSG_SHOW_RESULT;
                            StringBuilder contentBuilder = new StringBuilder();
                            // Results are concatenated with no separator, so ["ab", "cd"] becomes
                            // "abcd"; the loading dialog is closed later by the handler.
                            for (int i = 0; i < chatInfo.data.results.size(); i++) {
                                contentBuilder.append(chatInfo.data.results.get(i));
                            }
                            message.obj = contentBuilder.toString();
                            handler.sendMessage(message);
                        } else if (chatInfo.code == 400) {
                            // A blank server message is replaced by a generic one so the checks
                            // below and the tip always have text.
                            if (StringUtil.isEmpty(chatInfo.message)) {
                                chatInfo.message = "服务器错误，请修改后重试!";
                            }

                            // This exact message means the content was rejected, so the tip quotes
                            // the user's own input rather than the server text.
                            if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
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
                            // Closed here because the 3000 branch of the handler does not dismiss
                            // the dialog itself.
                            dismissLoadingDialog();
                        } else {
                            ToastUtils.show(AIEventPlanActivity.this, chatInfo.message);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailed(String code) {
                        // A failure only closes the dialog; no tip or toast is shown for the code.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onPartialResult(String stage, List<String> filteredSensitive) {
                        // Filtered sensitive words are passed on together with the input field and
                        // the submitted text.
                        Utils.illegalMessageCode(filteredSensitive, m_input_et, inputText);
                    }

                    @Override
                    public void onProgress(String stage, String message) {
                        // Here this is the anonymous callback, not the activity, so the dispatcher
                        // receives the callback itself.
                        ResultDispatcher.dispatchMessage(this, stage, message);

                    }
                });
    }

    /**
     * Created during field initialisation on the main thread, so messages posted from request and
     * check callbacks are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages arriving while the activity is finishing are ignored, avoiding dialogs on a
            // closing screen.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String tipsString = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result comes from the 4000 branch when the re-check flags the text, and
                // is reported as a content violation.
                if (StringUtil.isEmpty(tipsString)) {
                    Utils.showTip(AIEventPlanActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    m_create_ll.setVisibility(View.VISIBLE);
                    resultText = tipsString;
                    m_result_tv.setText(resultText);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIEventPlanActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String str = (String) msg.obj;
                Utils.showTip(AIEventPlanActivity.this, str, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String str = (String) msg.obj;
                // Long text is shortened to its first and last six characters: a 20-character
                // string shows characters 0–5, "...", then characters 14–19. Text of 15 characters
                // or fewer is quoted whole.
                if (str.length() > 15) {
                    Utils.showTip(AIEventPlanActivity.this, "\'" + str.substring(0, 6) + "..." + str.substring(str.length() - 6, str.length()) + "\'" + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIEventPlanActivity.this, "\'" + str + "\'" + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String str = (String) msg.obj;
                // The 4000 branch re-checks the given text and reposts it as a result message;
                // when the check returns 1 or 2, the reposted text is empty, which triggers the
                // violation tip above.
                SensitivityCheckUtils.sensitivityCheck(AIEventPlanActivity.this, str, new TextChecker() {
                    @Override
                    public void checkText(int isSensitive, List<String> sensitiveList, String result) {
                        String tipsString = "";
                        if (isSensitive != 1 && isSensitive != 2) {
                            tipsString = str;
                        }

                        Message msgShow = new Message();
                        msgShow.what = AppConfig.MSG_SHOW_RESULT;
                        msgShow.obj = tipsString;
                        handler.sendMessage(msgShow);
                    }
                });
            }else if (msg.what == 5000){
                // Sent when the sensitivity check itself fails (result 2), so the user is asked to
                // retry and the dialog is closed.
                ToastUtils.show(AIEventPlanActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });
}
