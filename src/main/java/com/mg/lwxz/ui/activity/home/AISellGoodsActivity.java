/*
 * Runs a screen that turns typed product details and an optional size into generated sales copy. A
 * create click saves the input into `content` and `sizeText`, then checks login and VIP status or
 * coins, and runs a sensitivity check. After that, `requestCopy` builds `ParamsInfos` from those
 * saved fields and sends it through `ChatApi`. Callbacks post `Message`s to `mainHandler`, which
 * shows or rejects the result and stores accepted text in `resultText`. The copy button later
 * reads `resultText`.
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

public class AISellGoodsActivity extends BaseAILoadActivity {
    /**
     * Set only by the handler when a non-empty result arrives, so the copy button has nothing to
     * copy until a generation succeeds.
     */
    String resultText;
    private LinearLayout rootLayout;
    private TextView titleView;
    private ChineseNumberEditText inputEditText;
    private TextView sizeView;
    private LinearLayout createLayout;
    private EditText resultEditText;
    private View backView;
    private View deleteView;
    private View createView;
    private View copyView;
    private EditText sizeEditText;
    /**
     * Saved on each create click and read later by `requestCopy` and `onPartialResult`, so edits
     * made while a request is running do not change that request.
     */
    String sizeText;
    String content;

    /**
     * Built during construction with no explicit `Looper`, so it runs `handleMessage` on the
     * thread that created the activity, whatever thread posts to it. Each branch keys on a message
     * code sent from the click handler, `requestCopy`, or the check callback below.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Drops late messages once the activity is finishing, so no dialog or view is touched
            // on a closing screen.
            if (isFinishing()) {
                return false;
            }
            if (message.what == AppConfig.MSG_SHOW_RESULT) {
                String text = (String) message.obj;
                dismissLoadingDialog();
                // An empty result is treated as rejected content; the check callback below blanks
                // the text for levels 1 and 2, so those cases end up here.
                if (StringUtil.isEmpty(text)) {
                    Utils.showTip(AISellGoodsActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = text;
                    resultEditText.setText(text);
                }
            } else if (message.what == 2000) {
                Utils.showTip(AISellGoodsActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 2500) {
                String text = (String) message.obj;
                Utils.showTip(AISellGoodsActivity.this, text, "取消", "知道了", null);
            } else if (message.what == 3000) {
                String text = (String) message.obj;
                // Long text is shortened to its first and last 6 characters: a 20-character text
                // shows characters 0–5, "...", then 14–19. Text of 15 characters or fewer is
                // quoted whole.
                if (text.length() > 15) {
                    Utils.showTip(AISellGoodsActivity.this, "'" + text.substring(0, 6) + "..." + text.substring(text.length() - 6, text.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AISellGoodsActivity.this, "'" + text + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (message.what == 4000) {
                String text = (String) message.obj;
                // Checks the text again before showing it and reposts it as a result message;
                // levels 1 and 2 replace it with an empty string, which the result branch then
                // rejects.
                SensitivityCheckUtils.sensitivityCheck(AISellGoodsActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int level, List<String> messages, String content) {
                        String checkedText = level == 1 || level == 2 ? "" : text;
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = checkedText;
                        mainHandler.sendMessage(message);
                    }
                });
            } else if (message.what == 5000) {
                dismissLoadingDialog();
                ToastUtils.showToast(AISellGoodsActivity.this, "检测失败,请重试或者联系客服");
            }
            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_sell_goods;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("商品卖点");
        // Keeps the counter in step with the input length, shown against a limit of 1000.
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                sizeView.setText(length + "/1000");
            }
        });
        // When the input can scroll vertically, asks the parent not to intercept touches so the
        // field scrolls itself, and hands control back on `ACTION_UP`. Returning false lets the
        // `EditText` still handle the event normally.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEditText)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages so no result or tip is delivered after the activity is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_delete_ll:

                Utils.showTip(AISellGoodsActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int select) {
                        // The text is cleared only when the dialog reports selection 1; any other
                        // selection leaves it as is.
                        if (select == 1) {
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                // These saved values are what the request is built from, not the live field
                // contents.
                content = inputEditText.getText().toString();
                sizeText = sizeEditText.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.showToast(this, "请输入商品信息!");
                } else {
                    // Gates run in order: empty input, login, then VIP or coin balance. A non-VIP
                    // user with zero or fewer coins is sent to the charge screen before any
                    // loading or checking starts.
                    if (!UserInfoStore.getInstance().isLoggedIn()) {
                        Utils.showTip(AISellGoodsActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int select) {
                                if (select == 1) {
                                    Utils.goLogin(AISellGoodsActivity.this);
                                }
                            }
                        });
                        return;
                    }
                    if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                        startActivity(new Intent(this, ChargeActivity.class));
                        return;
                    }
                    // The loading dialog opened here is closed by the handler branches or by
                    // `requestCopy`'s callbacks.
                    showLoadingDialog("创作中...");
                    SensitivityCheckUtils.sensitivityCheck(this, content, new TextChecker() {
                        @Override
                        public void checkText(int level, List<String> messages, String s) {
                            // Level 0 goes on to the network request; levels 1 and 2 post codes
                            // 2000 and 5000, which show a tip and close the dialog.
                            if (level == 0) {
                                requestCopy();
                            } else if (level == 1) {
                                mainHandler.sendEmptyMessage(2000);
                            } else if (level == 2) {
                                mainHandler.sendEmptyMessage(5000);
                            }
                        }
                    });
                }
                break;
            case R.id.m_copy_tv:
                // Copying needs a generated result, so an empty `resultText` shows a toast
                // instead.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(this, "请输入您的活动内容!");
                } else {
                    ClipboardHelper.getInstance(this).copyWithPermission(this,resultText);
                }
                break;
            default:
                break;
        }
    }

    private void requestCopy() {
        ParamsInfos infos = new ParamsInfos();
        // An empty size uses prompt 19 with the plain content. A positive size uses prompt 20 and
        // passes the size as its only condition: "50" gives promptId 20 and conditions ["50"].
        // Zero, a negative or an unparsable size falls back to prompt 19 with a prefixed content.
        if (StringUtil.isEmpty(sizeText)) {
            infos.content = content;
            infos.promptId = 19;
        } else {
            if (isPositiveNumber(sizeText)) {
                infos.content = content;
                infos.promptId = 20;
                infos.conditions = new ArrayList<>();
                infos.conditions.add(sizeText);
            } else {
                infos.content = content;
                infos.promptId = 19;
                infos.content = "请根据下面内容生成商品推销文案:" + content;
            }

        }
        // The request parameters are sent as the Gson JSON of `infos`.
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(infos), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message message = new Message();
                    // The message code comes from AppConfig.MSG_SHOW_RESULT, so the handler branch
                    // it reaches depends on that value.
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder sb = new StringBuilder();
                    // Result pieces are joined in order with no separator, e.g. `["ab","cd"]`
                    // gives "abcd".
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        sb.append(chatInfo.data.results.get(i));
                    }
                    message.obj = sb.toString();
                    mainHandler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    // An empty server message is replaced with a default first, so the comparisons
                    // below always work on some text.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match on this message posts code 3000 with the submitted content,
                    // which may carry the prefix. A message containing "timeout" gets a fixed tip,
                    // and any other message is shown as sent.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = infos.content;
                        mainHandler.sendMessage(message);
                    } else {
                        if (chatInfo.message.contains("timeout")) {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = "服务器连接超时，请重试!";
                            mainHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = chatInfo.message;
                            mainHandler.sendMessage(message);
                        }
                    }
                    dismissLoadingDialog();
                } else {
                    // Codes other than 200 and 400 show the server message as a toast.
                    ToastUtils.showToast(AISellGoodsActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed request only closes the loading dialog; no tip is posted.
                dismissLoadingDialog();
            }

            @Override
            public void onPartialResult(String prompt, List<String> sensitiveWord) {
                // Hands the flagged words, the input field and the saved content to `Utils` for
                // handling.
                Utils.illegalMessageCode(sensitiveWord, inputEditText, content);
            }

            @Override
            public void onProgress(String prompt, String result) {
                ResultDispatcher.dispatchMessage(this, prompt, result);

            }
        });
    }

    /**
     * Accepts only strings that parse as an int above zero: "50" gives true; "0" and "-3" give
     * false. "abc" or "99999999999", which overflows `int`, throw `NumberFormatException` and also
     * give false.
     */
    private static boolean isPositiveNumber(String text) {
        try {
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Looks views up from the window's decor view. All four clickable views share `onViewClicked`,
     * which tells them apart by id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEditText = view.findViewById(R.id.m_result_tv);
        sizeEditText = view.findViewById(R.id.m_size_et);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(View -> onViewClicked(View));
        deleteView.setOnClickListener(View -> onViewClicked(View));
        createView.setOnClickListener(View -> onViewClicked(View));
        copyView.setOnClickListener(View -> onViewClicked(View));
    }

}
