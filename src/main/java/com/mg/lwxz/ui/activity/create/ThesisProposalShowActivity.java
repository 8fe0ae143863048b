/*
 * Shows an outline parsed from the launching intent's JSON in a list and, on the create button,
 * chains a quota check, a sensitivity check on the title, a chat request and the opening of
 * ThesisCreateActivity with the title, outline and generated text. The check and request callbacks
 * report back by posting Message codes to one shared handler, which either shows a tip or moves to
 * the next step. initView must bind views and parse the outline before init fills the adapter, and
 * RxBus registration there is paired with unregistration in onDestroy.
 */
package com.mg.lwxz.ui.activity.create;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ChatApi;
import com.mg.baseutils.DebugLog;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.OutlineBean;
import com.mg.lwxz.requests.bean.OutlineInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.home.BaseAILoadActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.adapter.recyclerview.OutlineAdapter2;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThesisProposalShowActivity extends BaseAILoadActivity {

    private TextView createView;
    private RecyclerView resultRecyclerView;
    String title, inputTopic, resultJson, theme;
    OutlineInfo outlineInfo;
    List<OutlineBean> outlineBeans;
    private View backView;
    private NestedScrollView nestedScrollView;
    /**
     * Routes by message.what: MSG_SHOW_RESULT carries final text, 2000 a sensitive topic, 2500 a
     * tip text, 3000 the rejected input, 4000 text awaiting a second sensitivity check, 5000 a
     * failed check.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Ignores messages once the activity is closing, so no dialog is shown on a finishing
            // window.
            if (isFinishing()) {
                return false;
            }
            if (message.what == AppConfig.MSG_SHOW_RESULT) {
                String result = (String) message.obj;
                dismissLoadingDialog();
                // An empty result means the text was rejected, for example by the 4000 branch
                // blanking it, so a violation tip replaces opening the create screen.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(ThesisProposalShowActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    theme = result;
                    openCreateActivity();
                }
            } else if (message.what == 2000) {//检测到敏感词
                Utils.showTip(ThesisProposalShowActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 2500) {
                String tips = (String) message.obj;
                Utils.showTip(ThesisProposalShowActivity.this, tips, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (message.what == 3000) {
                String con = (String) message.obj;
                // Long input is shortened to its first and last six characters; a 20-character
                // "abcdefghijklmnopqrst" shows as 'abcdef...opqrst', while 15 or fewer characters
                // are shown whole.
                if (con.length() > 15) {
                    Utils.showTip(ThesisProposalShowActivity.this, "'" + con.substring(0, 6) + "..." + con.substring(con.length() - 6, con.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(ThesisProposalShowActivity.this, "'" + con + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (message.what == 4000) {
                String result = (String) message.obj;
                SensitivityCheckUtils.sensitivityCheck(ThesisProposalShowActivity.this, result, new TextChecker() {
                    @Override
                    public void checkText(int code, List<String> matchText, String message) {
                        String res = result;
                        // Codes 1 and 2 both blank the text, so a detected term and a failed check
                        // both end in the violation tip rather than the create screen.
                        if (code == 1 || code == 2) {
                            res = "";
                        }
                        Message messages = new Message();
                        messages.what = AppConfig.MSG_SHOW_RESULT;
                        messages.obj = res;
                        handler.sendMessage(messages);
                    }
                });
            } else if (message.what == 5000) {
                ToastUtils.showToast(ThesisProposalShowActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;

        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thesisproposal_show;
    }

    /**
     * Reads the stored "crop_txt" value with an empty default; it runs on the camera_sysc refresh
     * event.
     */
    private void checkCropText() {
        String data = (String) SPUtils.get("crop_txt", "");
        // The result of the check is not used
        StringUtil.isNotEmpty(data);
    }


    /**
     * Checks the topic before any request is sent: code 0 goes on to requestContent, 1 and 2 post
     * 2000 and 5000, and any other code posts nothing.
     */
    private void checkSensitiveAndGenerate() {
        SensitivityCheckUtils.sensitivityCheck(ThesisProposalShowActivity.this, inputTopic, new TextChecker() {
            @Override
            public void checkText(int code, List<String> matchText, String message) {
                if (code == 0) {//无敏感词
                    requestContent();
                } else if (code == 1) {//包含敏感词
                    handler.sendEmptyMessage(2000);
                } else if (code == 2) {//检测失败
                    handler.sendEmptyMessage(5000);
                }
            }
        });
    }

    /**
     * Flattens the parsed two-level outline into OutlineBeans, each chapter holding its
     * subsections as a child list; levels below the chapters' children are not read.
     */
    private void parseOutline() {
        title = getIntent().getStringExtra("title");
        resultJson = getIntent().getStringExtra("result");
        outlineInfo = new Gson().fromJson(resultJson, OutlineInfo.class);
        // The title doubles as the topic, so the sensitivity check and the prompt condition both
        // use it.
        this.inputTopic = this.title;

        outlineBeans = new ArrayList<>();
        for (int i = 0; i < outlineInfo.data.children.size(); i++) {
            // Chapters carry their own index with 0; a child carries its chapter and child index,
            // so the third subsection of the second chapter gets (1, 2).
            OutlineBean outlineBeanTemp = new OutlineBean(outlineInfo.data.children.get(i).level, outlineInfo.data.children.get(i).text, "", i, 0);
            List<OutlineBean> childList = new ArrayList<>();
            for (int j = 0; j < outlineInfo.data.children.get(i).children.size(); j++) {
                int childLevel = outlineInfo.data.children.get(i).children.get(j).level;
                String childContent = outlineInfo.data.children.get(i).children.get(j).text;
                childList.add(new OutlineBean(childLevel, childContent, "", i, j));
            }
            outlineBeanTemp.setChildList(childList);
            outlineBeans.add(outlineBeanTemp);
        }
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    /**
     * Back and create clicks both arrive here and are told apart by view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.create_tv:
                showLoadingDialog("生成中...");
                // The loading dialog stays up through onSuccess into the checks and the request;
                // onProgress dismisses it, and progress 5 also opens ChargeActivity while 3 only
                // shows a toast.
                Utils.writeRequestHelp(this, 1, new ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        dismissLoadingDialog();
                        if (progress == 5) {
                            showToastRes(R.string.trial_procedure);
                            startActivity(new Intent(ThesisProposalShowActivity.this, ChargeActivity.class));
                        } else if (progress == 3) {
                            showToastRes(R.string.today_trial_procedure);
                        }
                    }

                    @Override
                    public void onSuccess(int type) {
                        checkSensitiveAndGenerate();
                    }
                });
                break;
        }
    }


    /**
     * Sends a prompt with promptId 262 whose single condition is the topic; the reply is parsed as
     * ChatInfo and turned into handler messages by code.
     */
    private void requestContent() {
        ParamsInfos params = new ParamsInfos();
        params.content = "";
        params.promptId = 262;
        params.conditions = new ArrayList<>();
        params.conditions.add(this.inputTopic);
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                ChatInfo info = new Gson().fromJson(data, ChatInfo.class);
                if (info.code == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder builder = new StringBuilder();
                    // Result pieces are joined in order, with every "\n\n" removed from the first
                    // piece only; ["\n\nA\n\nB", "\n\nC"] becomes "AB\n\nC".
                    for (int i = 0; i < info.data.results.size(); i++) {
                        if (i == 0) {
                            builder.append(info.data.results.get(i).replace("\n\n", ""));
                        } else {
                            builder.append(info.data.results.get(i));
                        }
                    }
                    message.obj = builder.toString();
                    handler.sendMessage(message);

                } else if (info.code == 400) {
                    if (StringUtil.isEmpty(info.message)) {
                        info.message = "服务器错误，请修改后重试!";
                    }
                    if (info.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = inputTopic;
                        handler.sendMessage(message);
                    } else if (info.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = info.message;
                        handler.sendMessage(message);
                    }
                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast(ThesisProposalShowActivity.this, info.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onProgress(String type, String data) {
                // Progress updates go to ResultDispatcher together with this callback.
                ResultDispatcher.dispatchMessage(this, type, data);
            }

            @Override
            public void onPartialResult(String type, List<String> results) {

            }

            @Override
            public void onFailed(String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Views are looked up from the window's decor view; both listeners forward to onViewClicked.
     */
    private void bindViews(View view) {
        nestedScrollView = view.findViewById(R.id.nested_scrollview);
        createView = view.findViewById(R.id.create_tv);
        resultRecyclerView = view.findViewById(R.id.m_result_rv);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(view1 -> onBackClick(view1));
        createView.setOnClickListener(view1 -> onCreateClick(view1));
    }

    /**
     * outlineBeans is the ArrayList built in parseOutline, so it can be passed as Serializable;
     * theme holds the text that came through MSG_SHOW_RESULT.
     */
    public void openCreateActivity() {
        Intent intent = new Intent(this, ThesisCreateActivity.class);
        DebugLog.log("outlineBeanList: " + outlineBeans);
        intent.putExtra("title", this.title);
        intent.putExtra("data", (Serializable) outlineBeans);
        intent.putExtra("theme", theme);
        startActivity(intent);
    }

    /**
     * Needs parseOutline to have run first, since the adapter is filled from outlineBeans at this
     * point.
     */
    public void init() {
        OutlineAdapter2 outlineAdapter = new OutlineAdapter2(this);
        DebugLog.log("outlineBeanList:" + outlineBeans);
        outlineAdapter.addOutlines(outlineBeans);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.setAdapter(outlineAdapter);
    }

    /**
     * Views are bound before parseOutline and init, because init sets the adapter on the
     * RecyclerView found in bindViews.
     */
    @Override
    protected void initView() {
        this.bindViews(this.getWindow().getDecorView());
        applyImmersionBarPadded(findViewById(R.id.rl_ai_create_title));
        RxBus.get().register(this);
        parseOutline();

        init();
    }

    private void onBackClick(View view) {
        onViewClicked(view);

    }


    /**
     * Unregisters from RxBus so the bus no longer delivers refresh events to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives "refresh" events on the main thread; only the name camera_sysc triggers any work.
     */
    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(PlayTaskState event) {
        switch (event.name) {
            case "camera_sysc":
                checkCropText();
                break;
        }
    }

}
