/*
 * Runs a single text-analysis screen: the user types up to 1000 characters, taps create, and the
 * app sends the text to a chat service and shows the returned result, which can be copied. A
 * create tap passes four gates in order: the text is not empty, the user is logged in, the user is
 * a VIP or has coins, and the text passes a sensitivity check. Only then does requestAnalysis send
 * the request. Callbacks from the check and the request reach the UI through the handler field as
 * numbered messages. inputText and resultText carry state between the click handler, the request
 * and the copy action.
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

public class AIAnalysisActivity extends BaseActivity {

    private LinearLayout rootLayout;

    private TextView titleTv;

    private TextView sizeTv;

    private ChineseNumberEditText inputEdit;

    private LinearLayout createLayout;

    private EditText resultEdit;

    private View backView,deleteView,createView,copyView;

    /**
     * inputText is captured on each create tap and read later by requestAnalysis; resultText is
     * set only when a non-empty result is shown, so copy stays refused until then.
     */
    String inputText,resultText;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_single_analysis;
    }

    /**
     * All four buttons forward here through their listener methods, and the click is routed by
     * view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int pos) {
                        // The input is cleared only when the dialog reports position 1; any other
                        // choice leaves the text as it is.
                        if (pos == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;
            case R.id.m_create_tv:
                inputText = inputEdit.getText().toString();
                if (!StringUtil.isEmpty(inputText)) {
                    if (UserInfoStore.getInstance().isLoggedIn()) {
                        // A non-VIP user with zero coins is sent to ChargeActivity instead, and no
                        // check or request is made.
                        if (ChargeManager.getInstance(this).isVip() || PointManager.getInstance().loadCoins() > 0) {
                            // This loading dialog stays open across the async check and request,
                            // and each outcome path below closes it.
                            showLoadingDialog("创作中...");
                            SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
                                @Override
                                public void checkText(int type, List<String> highRiskTypes, String msg) {
                                    // Type 0 means the text passed and the request goes out. Types
                                    // 1 and 2 become handler messages 2000 and 5000, which show a
                                    // tip or a toast and close the dialog.
                                    if (type == 0) {
                                        requestAnalysis();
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
                    } else {
                        Utils.showTip(this, "您尚未登录，请先登录!", "取消","登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int pos) {
                                if (pos == 1) {
                                    Utils.goLogin(AIAnalysisActivity.this);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(this,"请输入您的问题!");
                }
                break;
            case R.id.m_copy_tv:
                // Copy runs only once a result has been displayed; before that, the user gets the
                // same prompt as for empty input.
                if (!StringUtil.isEmpty(resultText)) {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
                } else {
                    ToastUtils.show(this,"请输入您的问题!");
                }
                break;
            default:
                break;
        }
    }

    private void findViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTv = view.findViewById(R.id.m_title_tv);
        sizeTv = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEdit = view.findViewById(R.id.m_result_tv);
        // findViews must run before initView touches rootLayout, titleTv or inputEdit, since those
        // fields are null until assigned here.
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        createView = view.findViewById(R.id.m_create_tv);
        copyView = view.findViewById(R.id.m_copy_tv);

        backView.setOnClickListener(this::onBackClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        createView.setOnClickListener(this::onCreateClick);
        copyView.setOnClickListener(this::onCopyClick);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    /**
     * 单身狗分析
     */
    private void requestAnalysis() {
        // The request body is JSON built from the input text with promptId fixed at 2.
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.promptId = 2;
        Gson gson = new Gson();
        String jsonData = gson.toJson(paramsInfos);

        ChatApi.sendCheckedChat(this, "1009", jsonData, 0, new ResultCallback() {

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String value) {
                Gson gson = new Gson();
                ChatInfo chatInfos = gson.fromJson(value, ChatInfo.class);
                // On code 200 the result pieces are joined in list order with no separator, so
                // ["ab","cd"] gives "abcd". The string goes through the handler as
                // MSG_SHOW_RESULT, which closes the dialog and shows it.
                if (chatInfos.code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder resultBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfos.data.results.size(); i++) {
                        resultBuilder.append(chatInfos.data.results.get(i));
                    }
                    message.obj = resultBuilder.toString();
                    handler.sendMessage(message);
                } else if (chatInfos.code == 400) {
                    if (StringUtil.isEmpty(chatInfos.message)) {
                        chatInfos.message = "服务器错误，请修改后重试!";
                    }
                    if (chatInfos.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = paramsInfos.content;
                        handler.sendMessage(message);
                    } else if (chatInfos.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = chatInfos.message;
                        handler.sendMessage(message);
                    }
                    // The dialog is closed here for code 400, because the 3000 branch of the
                    // handler does not close it itself.
                    dismissLoadingDialog();
                } else {
                    // Any code other than 200 or 400 just toasts the server message.
                    ToastUtils.show(AIAnalysisActivity.this,chatInfos.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onPartialResult(String resultJson, List<String> resultList) {
                // Partial results are passed with the input field and the submitted text to
                // Utils.illegalMessageCode.
                Utils.illegalMessageCode(resultList, inputEdit, inputText);
            }

            @Override
            public void onProgress(String loadedJson, String newChunk) {
                // Streaming chunks go to ResultDispatcher together with this callback and the text
                // loaded so far.
                ResultDispatcher.dispatchMessage(this, loadedJson, newChunk);
            }

        });

    }

    @Override
    protected void initView() {
        findViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);

        //标题
        titleTv.setText("单身狗分析");

        //输入框
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // The counter shows the current length against the 1000 limit, for example
                // "37/1000".
                sizeTv.setText(length + "/1000");
            }
        });

        //输入框设置多行滚动
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // While the field can still scroll, the parent is told not to steal the
                    // gesture, so dragging scrolls the text instead of the page. The hold is
                    // released on ACTION_UP.
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });

    }

    /**
     * The handler is bound to the looper of the thread that creates the activity, so UI updates
     * posted from callbacks run there. The message codes it handles are MSG_SHOW_RESULT (show
     * result), 2000 (sensitive word), 2500 (error text), 3000 (rejected input), 4000 (re-check a
     * text) and 5000 (check failed).
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no dialog is
            // shown on a closing window.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String finalResult = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result means the text was rejected; the 4000 path turns flagged text
                // into "", which lands here.
                if (StringUtil.isEmpty(finalResult)) {
                    Utils.showTip(AIAnalysisActivity.this, "创作内容违规，请重试!", "取消","知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = finalResult;
                    resultEdit.setText(finalResult);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIAnalysisActivity.this, "检测到敏感词，请重新输入!", "取消","知道了", null);
                dismissLoadingDialog();

            }else if (msg.what == 2500) {
                String msgStr = (String) msg.obj;
                Utils.showTip(AIAnalysisActivity.this, msgStr, "取消","知道了", null);
                dismissLoadingDialog();

            } else if (msg.what == 3000) {
                String removeMsgStr = (String) msg.obj;
                // Long inputs are shortened to their first and last six characters. A 20-character
                // text such as "abcdefghijklmnopqrst" shows as 'abcdef...opqrst'; 15 characters or
                // fewer are shown whole.
                if (removeMsgStr.length() > 15) {
                    String beforeMsg = removeMsgStr.substring(0, 6);
                    String afterMsg = removeMsgStr.substring(removeMsgStr.length() - 6, removeMsgStr.length());
                    Utils.showTip(AIAnalysisActivity.this, "'" + beforeMsg + "..." + afterMsg + "'以上内容含有违规，请修改后重试!", "取消","知道了", null);
                } else {
                    Utils.showTip(AIAnalysisActivity.this, "'" + removeMsgStr + "'以上内容含有违规，请修改后重试!", "取消","知道了", null);
                }
            } else if (msg.what == 4000) {

                // The given text is checked again. Types 1 and 2 replace it with an empty string,
                // and anything else keeps it. Both outcomes go back through MSG_SHOW_RESULT, so
                // the display logic lives in one place.
                String sendText = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIAnalysisActivity.this, sendText, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> highRiskTypes, String msg) {
                        // 处理检测结果
                        String newText;
                        if (type == 1 || type == 2) {
                            newText = "";
                        } else {
                            newText = sendText;
                        }
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = newText;
                        handler.sendMessage(message);
                    }
                });

            }else if (msg.what == 5000) {
                // Message 5000 comes from the type-2 result of the create-time check and only
                // toasts and closes the dialog.
                ToastUtils.show(AIAnalysisActivity.this,"检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so nothing queued touches views
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
