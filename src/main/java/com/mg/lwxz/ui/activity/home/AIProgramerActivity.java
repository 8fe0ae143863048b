/*
 * A screen that takes a typed requirement, gates it on login and on VIP or coin status, runs a
 * sensitivity check, then sends it through ChatApi and shows the joined reply in an editable
 * result area. Control runs from the create click to the SensitivityCheckUtils callback, then to
 * requestChat, whose callbacks post Messages to the handler. The handler turns each message code
 * into a tip or into the displayed result and closes the loading dialog on most paths. The
 * requirement and result fields carry the last request and reply between these steps, and
 * onDestroy drops any queued messages.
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

import java.util.List;

public class AIProgramerActivity extends BaseAILoadActivity {
    String requirement;
    String result;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView sizeView;
    private EditText inputEdit;
    private LinearLayout createLayout;
    private EditText resultEdit;
    private View backView;
    private View deleteLayout;
    private View createView;
    private View copyView;
    /**
     * Created during construction of the activity, so it binds to the main thread's Looper and
     * every branch below runs on the UI thread. Returning false lets Handler's default
     * handleMessage run as well, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Once finishing, no dialog is shown and the views are left untouched, so nothing is
            // attached to a closing window.
            if (isFinishing()) return false;
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String content = (String) msg.obj;
                dismissLoadingDialog();
                // An empty payload counts as a violation; the 4000 branch sends an empty string on
                // purpose when its re-check reports result 1 or 2.
                if (StringUtil.isEmpty(content)) {
                    Utils.showTip(AIProgramerActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    // Kept so the copy button copies the last shown reply, not what the user may
                    // have since typed into resultEdit.
                    result = content;
                    resultEdit.setText(content);
                }
            } else if (msg.what == 2000) {//敏感词 提示
                Utils.showTip(AIProgramerActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {//服务器错误 提示
                String content = (String) msg.obj;
                Utils.showTip(AIProgramerActivity.this, content, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {//违规内容 提示
                String keywords = (String) msg.obj;
                // Long keywords are shortened to the first six chars, "..." and the last six. A
                // 20-char text shows 15 chars, while a 15-char one is shown whole. The loading
                // dialog for this path is closed in requestChat right after the message is posted.
                if (keywords.length() > 15) {
                    Utils.showTip(AIProgramerActivity.this, "'" + keywords.substring(0, 6) + "..." + keywords.substring(keywords.length() - 6, keywords.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIProgramerActivity.this, "'" + keywords + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String text = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIProgramerActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int result, List<String> badWords, String checkedText) {
                        // Results 1 and 2 become an empty string, which the MSG_SHOW_RESULT branch
                        // shows as a violation tip. Any other result passes the text through to be
                        // displayed.
                        String keyWord = result == 1 || result == 2 ? "" : text;
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = keyWord;
                        handler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(AIProgramerActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_programer;
    }

    @Override
    protected void initView() {
        // Must run first, because the status bar setup and both listeners below use the fields it
        // fills.
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("程序员");
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter, for example "42/1000", on every edit. It also resets the
                // keyword state held by SensitivityCheckUtils so earlier matches do not carry over
                // to new text.
                sizeView.setText((inputEdit.getText().toString().length() + "/1000"));
                SensitivityCheckUtils.clearKeyWord();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While the editor can scroll vertically, the parent is asked not to intercept the gesture
        // so the text scrolls inside the outer layout; the request is released on ACTION_UP.
        // Returning false keeps the EditText's own touch handling.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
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
        // Removes queued results so a reply that arrives late does not touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEdit = view.findViewById(R.id.m_result_tv);
        backView = view.findViewById(R.id.m_back_iv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        // All four listeners funnel into onViewClicked, which picks the action by view id.
        backView.setOnClickListener(v -> onBackClicked(v));
        deleteLayout.setOnClickListener(v -> onDeleteClicked(v));
        createView.setOnClickListener(v -> onCreateClicked(v));
        copyView.setOnClickListener(v -> onCopyClicked(v));
    }

    private void onDeleteClicked(View v) {
        onViewClicked(v);
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }

    private void onCopyClicked(View v) {
        onViewClicked(v);
    }

    private void onCreateClicked(View v) {
        onViewClicked(v);
    }

    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // Position 1 is the second button ("清空"); only that one clears the input.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                // Stored in the field because requestChat reads it later, from the check callback
                // rather than from this frame.
                requirement = inputEdit.getText().toString();
                if (StringUtil.isEmpty(requirement)) {
                    ToastUtils.showToast(this, "请输入您的需求!");
                    return;
                } else {
                    //判断是否登录
                    if (!UserInfoStore.getInstance().isLoggedIn()) {
                        Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                if (position == 1) {
                                    Utils.goLogin(AIProgramerActivity.this);
                                }
                            }
                        });
                        return;
                    } else {
                        // A VIP skips the coin check. A non-VIP with zero or fewer coins goes to
                        // the charge screen and no request is made.
                        if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                            startActivity(new Intent(this, ChargeActivity.class));
                            return;
                        }
                    }
                }
                // The dialog opens before the asynchronous check. Result 0 leads to requestChat, 1
                // posts 2000 and 2 posts 5000, and the last two close it in the handler. Only
                // these three values are handled.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck(this, requirement, new TextChecker() {
                    @Override
                    public void checkText(int result, List<String> badWords, String checkedText) {
                        if (result == 0) {//通过
                            requestChat();
                        } else if (result == 1) {//敏感词
                            handler.sendEmptyMessage(2000);
                        } else if (result == 2) {//失败
                            handler.sendEmptyMessage(5000);

                        }
                    }
                });
                break;
            case R.id.m_copy_tv:
                // The result field is set only after a reply is shown, so before the first success
                // this toasts instead of copying.
                if (StringUtil.isEmpty(result)) {
                    ToastUtils.showToast(this, "请输入您的活动内容!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, result);
                break;
        }
    }

    private void requestChat() {
        ParamsInfos params = new ParamsInfos();
        params.content = requirement;
        params.promptId = 16;
        // The params object is serialized to JSON holding the requirement and the fixed promptId.
        // The reply arrives through the callback methods below.
        ChatApi.sendCheckedChat(AIProgramerActivity.this, "1009", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onProgress(String type, String message) {
                // Progress events are passed to ResultDispatcher unchanged, together with this
                // callback.
                ResultDispatcher.dispatchMessage(this, type, message);
            }

            @Override
            public void onPartialResult(String text, List<String> violations) {
                // Reported violations go to Utils.illegalMessageCode along with the input editor
                // and the submitted requirement.
                Utils.illegalMessageCode(violations, inputEdit, requirement);
            }

            @Override
            public void onSuccess(String result) {
                // Code 200 joins data.results in order with no separator, so ["a","b"] becomes
                // "ab", and the text is shown through MSG_SHOW_RESULT.
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        stringBuilder.append(chatInfo.data.results.get(i));
                    }
                    message.obj = stringBuilder.toString();
                    handler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    // An empty server message is replaced by a default before classifying. An
                    // exact match of the invalid-request text posts 3000 with the submitted
                    // content; a message containing "timeout" posts 2500 with a timeout tip;
                    // anything else posts 2500 with the server's own message.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = params.content;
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

                    // Closes the dialog for all 400 cases, including 3000, whose handler branch
                    // does not close it itself.
                    dismissLoadingDialog();
                } else {
                    // Any other code shows the server message as a toast rather than a tip dialog.
                    ToastUtils.showToast(AIProgramerActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String error) {
                // On failure only the dialog is closed; no tip or toast is shown.
                dismissLoadingDialog();
            }
        });
    }
}
