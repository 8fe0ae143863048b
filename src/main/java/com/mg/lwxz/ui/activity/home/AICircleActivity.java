/*
 * Takes marketing text from the user and checks login, then VIP status or coin balance, then runs
 * a local sensitivity check. Only after that does it send the text to the chat API with a fixed
 * prompt id, show the joined result and let it be copied. The four click handlers all lead into
 * onViewClicked. Network and checker callbacks post Message codes to one Handler, which owns the
 * result display, error tips and most loading-dialog dismissals. inputText and resultText are
 * shared by the click path, the request callback and the Handler. bindViews, called from initView,
 * must run before any click, since it fills the view fields and wires the listeners.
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

public class AICircleActivity extends BaseAILoadActivity {

    private LinearLayout rootLayout;
    private View backView;
    private TextView titleView;
    /**
     * Shows the generated text; filled only from the Handler's MSG_SHOW_RESULT branch.
     */
    private EditText resultEditText;

    private TextView sizeView;
    /**
     * Made visible only once a non-empty result arrives.
     */
    private LinearLayout createLayout;
    private View deleteLayout;
    private View createView;
    private View copyView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_circle;
    }


    /**
     * These four wrappers only forward to onViewClicked, which picks the action by the clicked
     * view's id.
     */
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

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:

                // Only itemCode 1 from the tip clears the input; any other code leaves the text
                // untouched.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int itemCode) {
                        if (itemCode == 1) {
                            inputEditText.setText("");
                        }
                    }
                });

                break;
            case R.id.m_create_tv:
                // Snapshots the input into a field so the request and the 3000 error message both
                // use the exact text that was checked.
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.showToast( this, "请输入您的电商营销内容!");
                    return;
                }

                // Login is checked before any charge check, so a logged-out user is sent to login
                // and never to ChargeActivity.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int itemCode) {
                            if (itemCode == 1) {
                                Utils.goLogin( AICircleActivity.this);
                            }
                        }
                    });

                    return;
                }

                ChargeManager chargeManager = ChargeManager.getInstance(this);
                // 是否为VIP 或者 拥有算力都可以使用
                if (!chargeManager.isVip() && PointManager.getInstance().loadCoins() <= 0) {

                    startActivity(new Intent(this, ChargeActivity.class));


                    return;
                }
                // The dialog opened here is closed by the Handler branches, by the 400 and
                // other-code paths of the request callback, or by onFailed.
                showLoadingDialog("创作中...");
                SensitivityCheckUtils.sensitivityCheck( this, inputText, new TextChecker() {
                    @Override
                    public void checkText(int isPass, List<String> sensitiveWords, String highRiskWords) {
                        // 0 means the text passed and the request is sent; 1 posts 2000 (sensitive
                        // words found); 2 posts 5000 (the check itself failed).
                        if (isPass == 0) {
                            // 调用接口获取下
                            requestAiContent();
                        } else if (isPass == 1) {
                            handler.sendEmptyMessage(2000);
                        } else if (isPass == 2) {
                            handler.sendEmptyMessage(5000);
                        }
                    }
                });


                break;
            case R.id.m_copy_tv:
                // resultText is set only after a successful result, so copying before any creation
                // shows this toast.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast( this, "请输入您的活动内容!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                break;
        }
    }

    private ChineseNumberEditText  inputEditText;

    /**
     * Looks views up from the given root, here the window decor view, and routes the four
     * clickable views to their handlers.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);

        titleView = rootView.findViewById(R.id.m_title_tv);

        sizeView = rootView.findViewById(R.id.m_size_tv);
        inputEditText = rootView.findViewById(R.id.m_input_et);
        createLayout = rootView.findViewById(R.id.m_create_ll);
        resultEditText = rootView.findViewById(R.id.m_result_tv);


        backView = rootView.findViewById(R.id.m_back_iv);
        deleteLayout = rootView.findViewById(R.id.m_delete_ll);
        createView = rootView.findViewById(R.id.m_create_tv);
        copyView = rootView.findViewById(R.id.m_copy_tv);


        backView.setOnClickListener((View v) -> onBackClick(v));
        deleteLayout.setOnClickListener((View v) -> onDeleteClick(v));
        createView.setOnClickListener((View v) -> onCreateClick(v));
        copyView.setOnClickListener((View v) -> onCopyClick(v));

    }

    /**
     * Shared between the click path, the request callback and the Handler; resultText stays null
     * until a non-empty result is shown.
     */
    String inputText;
    String resultText;

    /**
     * Sends the snapshot text as JSON with promptId 4; the callback turns each server outcome into
     * a Handler message code.
     */
    private void requestAiContent() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.promptId = 4;
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onSuccess(String data) {

                ChatInfo chatInfo = new Gson().fromJson(data, ChatInfo.class);
                // On 200 all result pieces are joined with no separator, e.g. ["ab","cd"] gives
                // "abcd"; an empty list gives "" and the Handler then shows the violation tip.
                if (chatInfo.code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;

                    StringBuilder stringBuilder = new StringBuilder();
                    for (int index = 0; index < chatInfo.data.results.size(); index++) {
                        stringBuilder.append(chatInfo.data.results.get(index));
                    }

                    message.obj = stringBuilder.toString();
                    handler.sendMessage(message);

                } else if (chatInfo.code == 400) {
                    // An empty server message gets a default text before it is compared below.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

                    // An exact match with the illegal-content text posts 3000 with the submitted
                    // content so the tip can quote it; a message containing "timeout" posts a
                    // fixed retry text; anything else posts the server message as is.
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

                    // Dismissed here for every 400 outcome, which is why the 3000 branch of the
                    // Handler does not dismiss it.
                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast( AICircleActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String message) {
                // A failure only closes the dialog; no tip is shown.
                dismissLoadingDialog();
            }

            @Override
            public void onPartialResult(String data, List<String> illegalCodeArray) {
                Utils.illegalMessageCode(illegalCodeArray, inputEditText, inputText);
            }

            @Override
            public void onProgress(String data, String illegalCodeArray) {
                // Here this is the anonymous ResultCallback, not the activity.
                ResultDispatcher.dispatchMessage(this, data, illegalCodeArray);
            }
        });

    }


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Drops messages that arrive while the activity is finishing, so no tip or view update
            // runs on a closing screen.
            if (isFinishing()) {
                return false;
            }

            if (message.what == AppConfig.MSG_SHOW_RESULT) {
                // 正确的结果
                String reult = (String) message.obj;
                // 创作成功
                dismissLoadingDialog();


                // An empty result, from an empty results list or a blanked 4000 recheck, is
                // treated as violating content.
                if (StringUtil.isEmpty(reult)) {
                    Utils.showTip(AICircleActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);

                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = reult;
                    resultEditText.setText(resultText);
                }

            } else if (message.what == 2000) {
                Utils.showTip(AICircleActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 2500) {// 错误输出错误

                String result = (String) message.obj;
                Utils.showTip(AICircleActivity.this, result, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 3000) {

                String result = (String) message.obj;
                // Long inputs are shortened for the tip: a 20-character input shows its first 6
                // characters, "..." and its last 6; inputs of 15 characters or fewer are quoted
                // whole.
                if (result.length() > 15) {
                    String start = result.substring(0, 6);
                    String end = result.substring(result.length() - 6, result.length());
                    String result2 = "'" + start + "..." + end + "'以上内容含有违规，请修改后重试!";
                    Utils.showTip(AICircleActivity.this, result2, "取消", "知道了", null);

                } else {
                    String result2 = "'" + result + "'以上内容含有违规，请修改后重试!";
                    Utils.showTip(AICircleActivity.this, result2, "取消", "知道了", null);

                }
            } else if (message.what == 4000) {
                //平台检测
                String result = (String) message.obj;
                // Rechecks a result text; isPass 1 or 2 blanks it, so the reposted MSG_SHOW_RESULT
                // shows the violation tip instead of the text.
                SensitivityCheckUtils.sensitivityCheck(AICircleActivity.this, result, new TextChecker() {
                    @Override
                    public void checkText(int isPass, List<String> sensitiveWords, String text) {
                        String checkedResult = result;
                        if (isPass == 1 || isPass == 2) {
                            checkedResult = "";
                        }

                        // This new Message shadows the handleMessage parameter of the same name.
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = checkedResult;
                        handler.sendMessage(message);
                    }
                });
            } else if (message.what == 5000) {
                ToastUtils.showToast(AICircleActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    @Override
    protected void initView() {

        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);

        titleView.setText("朋友圈");

        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int currentLength) {
                // Shows the running count against a 1000 limit, e.g. "37/1000".
                sizeView.setText(currentLength + "/1000");
            }
        });

        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input can scroll vertically, the parent is told not to steal the
                // touch, so the text scrolls inside the field; ACTION_UP gives control back.
                // Returning false leaves normal EditText touch handling in place.
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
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
        // A null token removes every pending message, so no queued result or tip is handled after
        // destroy.
        handler.removeCallbacksAndMessages(null);

    }

}
