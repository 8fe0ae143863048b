/*
 * Runs a text-generation screen: the user types a request, taps create, and the result appears in
 * an editable box that can be copied. A create tap passes four gates in order (non-empty input,
 * logged in, VIP or a positive coin balance, then a sensitivity check); only then does createCard
 * send the stored inputContent to ChatApi. Every asynchronous outcome, from both the checker and
 * the chat callback, is turned into a Message code and handled by the single handler field, which
 * updates the views and closes the loading dialog. Shared state is just inputContent, captured on
 * each create tap, and resultText, set only when a non-empty result is shown. onDestroy clears the
 * handler queue so no queued message touches views after the screen is gone.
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
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.List;

/**
 * The screen's layout comes from getLayoutResId, and BaseActivity calls initView to wire it;
 * bindViews must run before any listener below uses a view field.
 */
public class ProductCardActivity extends BaseActivity  {
    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView sizeTv;
    private ChineseNumberEditText inputEt;
    private LinearLayout createLayout;
    private EditText resultEt;
    private View backView;
    private View deleteView;
    private View createButton;
    private View copyView;

    /**
     * Captured from the input box on each create tap; createCard sends it and the code-400 path
     * echoes it back, so later edits to the box do not change a request already in flight.
     */
    String inputContent;
    /**
     * Stays null until the handler shows a non-empty result, so copying before any successful
     * creation only shows a toast.
     */
    String resultText;


    @Override
    protected void initView() {
        View decorView = getWindow().getDecorView();
        bindViews(decorView);
        Utils.setStatusBar(this,rootLayout);
        titleTv.setText("推品手卡");
        // Redraws the counter as "len/1000" on each length change; nothing here stops input past
        // 1000.
        inputEt.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int len) {
                sizeTv.setText(len + "/1000");
            }
        });
        // Lets a scrollable input box scroll itself instead of the surrounding layout.
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.m_input_et:
                        // While the box can scroll vertically, the parent is told not to steal the
                        // gesture; on ACTION_UP that lock is released so the parent can scroll
                        // again on the next gesture.
                        if (Utils.canVerticalScroll(inputEt)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent()
                                        .requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the EditText, so cursor placement and text
                // selection still work.
                return false;
            }
        });
        // Each of the four click targets forwards its own view, and onViewClicked picks the action
        // by view id.
        backView.setOnClickListener(
                v -> onBackClick(v));
        deleteView.setOnClickListener(
                v -> onDeleteClick(v));
        createButton.setOnClickListener(
                v -> onCreateClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
    }

    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleTv = decorView.findViewById(R.id.m_title_tv);
        sizeTv = decorView.findViewById(R.id.m_size_tv);
        inputEt = decorView.findViewById(R.id.m_input_et);
        createLayout = decorView.findViewById(R.id.m_create_ll);
        resultEt = decorView.findViewById(R.id.m_result_tv);
        backView = decorView.findViewById(R.id.m_back_iv);
        deleteView = decorView.findViewById(R.id.m_delete_ll);
        createButton = decorView.findViewById(R.id.m_create_tv);
        copyView = decorView.findViewById(R.id.m_copy_tv);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_card;
    }
    private void onCopyClick(View m_copy_tv) {
        onViewClicked(m_copy_tv);
    }

    private void onCreateClick(View m_create_tv) {
        onViewClicked(m_create_tv);
    }

    private void onDeleteClick(View m_delete_ll) {
        onViewClicked(m_delete_ll);
    }

    private void onBackClick(View m_back_iv) {
        onViewClicked(m_back_iv);
    }


    /**
     * Dispatches on the clicked view's id; an id not listed here does nothing.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_delete_ll:
                // Position 1 is the confirming button of the tip; any other choice leaves the text
                // untouched.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEt.setText("");
                        }
                    }
                });
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                // The gates run in this order, and each failing gate returns or branches before
                // the next: empty text gives a toast, a logged-out user gets a login prompt, and a
                // non-VIP with no coins is sent to ChargeActivity.
                inputContent = inputEt.getText().toString();
                if (StringUtil.isEmpty(inputContent)) {
                    ToastUtils.showToast(this, "请输入您的文章需求!");
                    return;
                }
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(ProductCardActivity.this);
                            }

                        }
                    });
                    return;
                }
                if (ChargeManager.getInstance(this).isVip()) {
                    showLoadingDialog("创作中...");
                    // Checker result type 0 starts the request, 1 becomes handler code 2000 and 2
                    // becomes 5000; any other type sends nothing, so the loading dialog shown
                    // above stays open.
                    SensitivityCheckUtils.sensitivityCheck(this, inputContent, new TextChecker() {
                        @Override
                        public void checkText(int type, List<String> results, String requestId) {
                            if (type == 0) {
                                createCard();
                            } else if (type == 1) {
                                handler.sendEmptyMessage(2000);
                            } else if (type == 2) {
                                handler.sendEmptyMessage(5000);
                            }
                        }
                    });
                } else {
                    // Non-VIP users may create only while the coin balance is above zero; the
                    // check is the same one the VIP path runs.
                    if (PointManager.getInstance().loadCoins() > 0) {
                        showLoadingDialog("创作中...");
                        SensitivityCheckUtils.sensitivityCheck(this, inputContent, new TextChecker() {
                            @Override
                            public void checkText(int type, List<String> results, String requestId) {
                                if (type == 0) {
                                    createCard();
                                } else if (type == 1) {
                                    handler.sendEmptyMessage(2000);
                                } else if (type == 2) {
                                    handler.sendEmptyMessage(5000);
                                }
                            }
                        });
                    } else {
                        startActivity(new Intent(this, ChargeActivity.class));
                    }

                }


                break;
            case R.id.m_copy_tv:
                // Copies only a result that has been shown; resultText is never cleared here, so
                // the last result stays copyable after the input is emptied.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(this, "请输入您的文章需求!");
                } else {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread constructing the
     * activity. Posting to it is how checker and network callbacks reach the views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops any message that arrives after finish() has been called, so no dialog or view
            // update is attempted on a closing screen.
            if (isFinishing()) {
                return false;
            }
            // This branch is tested first, so a code equal to MSG_SHOW_RESULT lands here. An empty
            // text is reported as a content violation; otherwise the result layout is revealed and
            // the text stored for copying.
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String text = (String) msg.obj;
                dismissLoadingDialog();
                if (StringUtil.isEmpty(text)) {
                    Utils.showTip(ProductCardActivity.this, "创作内容违规，请重试!", "取消",
                            "知道了", null);
                    return false;
                }
                createLayout.setVisibility(View.VISIBLE);
                resultText = text;
                resultEt.setText(text);
            } else if (msg.what == 2000) {
                Utils.showTip(ProductCardActivity.this, "检测到敏感词，请重新输入!", "取消",
                        "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String tip = (String) msg.obj;
                Utils.showTip(ProductCardActivity.this, tip, "取消", "知道了", null);
            } else if (msg.what == 3000) {
                String result = (String) msg.obj;
                // Inputs over 15 characters are shortened to their first 6 and last 6 characters
                // around "...". For example, a 20-character text shows characters 0–5, then "...",
                // then characters 14–19. Inputs of 15 or fewer are quoted whole.
                if (result.length() > 15) {
                    Utils.showTip(ProductCardActivity.this, "'"
                            + result.substring(0, 6) + "..." + result.substring(result.length() - 6, result.length())
                            + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(ProductCardActivity.this, "'"
                            + result + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String content = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(ProductCardActivity.this, content, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> results, String requestId) {
                        String newContent;
                        // Types 1 and 2 blank the content so the result is reported as a violation
                        if (type == 1 || type == 2) {
                            newContent = "";
                        } else {
                            newContent = content;
                        }

                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = newContent;
                        handler.sendMessage(msg);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(ProductCardActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }

            return false;
        }
    });

    /**
     * Sends the checked input as JSON built from ParamsInfos with promptId 23, and turns the
     * response into handler messages or a toast.
     */
    private void createCard() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputContent;
        paramsInfos.promptId = 23;


        ChatApi.sendCheckedChat(this, "1009",new Gson().toJson(paramsInfos),0,new ResultCallback() {

            @Override
            public void onFailed(String errMsg) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                // Result codes: 200 carries the generated text, 400 carries an error message
                // sorted below, and any other code shows info.message as a toast.
                ChatInfo info = new Gson().fromJson(data, ChatInfo.class);
                // The `what` code is AppConfig.MSG_SHOW_RESULT. The handler reacts only if that
                // equals one of its codes: 1000 shows the text directly, 4000 re-checks it first.
                if (info.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder sb = new StringBuilder();
                    // Joins the results with no separator, removing every "\n\n" from the first
                    // one only. For example, ["\n\nA\n\nB", "C\n\n"] becomes "AC\n\nB"... more
                    // precisely "AB" + "C\n\n" = "ABC\n\n". An empty list gives "", which the
                    // handler reports as a violation.
                    for (int i = 0; i < info.data.results.size(); i++) {
                        if (i == 0) {
                            sb.append(info.data.results.get(i).replace("\n\n", ""));
                        } else {
                            sb.append(info.data.results.get(i));
                        }
                    }
                    msg.obj = sb.toString();

                    handler.sendMessage(msg);
                } else if (info.code == 400) {

                    if (StringUtil.isEmpty(info.message)) {
                        info.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match with the invalid-content text quotes the submitted content
                    // through code 3000. A message containing "timeout" becomes a fixed timeout
                    // tip, and anything else is shown as is through 2500.
                    if (info.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = paramsInfos.content;
                        handler.sendMessage(msg);
                    } else if (info.message.contains("timeout")) {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = info.message;
                        handler.sendMessage(msg);

                    }
                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast(ProductCardActivity.this, info.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onProgress(String progress, String requestId) {
                // Progress and partial results are passed on rather than shown here; the partial
                // path hands the flagged words, the input box and the submitted text to
                // Utils.illegalMessageCode.
                ResultDispatcher.dispatchMessage(this, progress, requestId);
            }

            @Override
            public void onPartialResult(String results, List<String> illegalWords) {
                Utils.illegalMessageCode(illegalWords, inputEt, inputContent);
            }
        });
    }

    /**
     * Clearing all pending callbacks and messages means no result arriving late can reach this
     * screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
