/*
 * Runs a summary screen: the user pastes text, taps summarize, and a summary from BaiduNlp appears
 * below the input and can be copied. A summarize tap first goes through Utils.writeRequestHelp,
 * whose success callback opens the loading dialog, consumes one coin and starts the sensitivity
 * check. A clean check fetches an access token, then requests the summary with that token, so the
 * two BaiduNlp calls must run in that order. Results and check failures reach the views only
 * through the handler's codes 1000 to 4000, and summaryText is shared between the network callback
 * that sets it and the handler that displays it.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.network.BaiduNlp;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.requests.bean.Data;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.List;

public class SummaryActivity extends BaseActivity  {
    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView sizeTv;
    private ChineseNumberEditText inputEt;
    private TextView summaryTxtTv;
    private LinearLayout summaryLayout;
    private View backView;
    private View deleteView;
    private View copyView;
    private View summaryView;
    private View copySummaryView;

    /**
     * Read from the input box when summarize or copy is tapped; the summary request sends this
     * stored value, not the live box contents.
     */
    String inputContent;
    /**
     * Set by the summary callback before it posts code 1000, and reset to "" by the clear action,
     * which makes copy-summary show its empty-input toast.
     */
    String summaryText;

    @Override
    protected void initView() {
        View decorView = getWindow().getDecorView();
        bindViews(decorView);
        Utils.setStatusBar(this, rootLayout);
        titleTv.setText("摘要生成");
        // Shows the current character count with no upper limit.
        inputEt.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int len) {
                sizeTv.setText("字数 " + len);
            }
        });
        backView.setOnClickListener(v -> onBackClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
        summaryView.setOnClickListener(v -> onSummaryClick(v));
        copySummaryView.setOnClickListener(v -> onCopySummaryClick(v));
    }

    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleTv = decorView.findViewById(R.id.m_title_tv);
        sizeTv = decorView.findViewById(R.id.m_size_tv);
        inputEt = decorView.findViewById(R.id.m_input_et);
        summaryTxtTv = decorView.findViewById(R.id.m_summary_txt_tv);
        summaryLayout = decorView.findViewById(R.id.m_summary_ll);
        backView = decorView.findViewById(R.id.m_back_iv);
        deleteView = decorView.findViewById(R.id.m_delete_ll);
        copyView = decorView.findViewById(R.id.m_copy_tv);
        summaryView = decorView.findViewById(R.id.m_summary_tv);
        copySummaryView = decorView.findViewById(R.id.m_copy_summary_tv);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_summary;
    }
    private void onCopySummaryClick(View m_copy_summary_tv) {
        onViewClicked(m_copy_summary_tv);
    }

    private void onSummaryClick(View m_summary_tv) {
        onViewClicked(m_summary_tv);
    }

    private void onCopyClick(View m_copy_tv) {
        onViewClicked(m_copy_tv);
    }

    private void onDeleteClick(View m_delete_ll) {
        onViewClicked(m_delete_ll);
    }

    private void onBackClick(View m_back_iv) {
        onViewClicked(m_back_iv);
    }


    /**
     * Dispatches by view id; an id not listed does nothing.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Confirming the clear also hides the summary panel and drops summaryText,
                        // so no summary from the old text can be shown or copied afterwards.
                        if (position == 1) {
                            inputEt.setText("");
                            summaryLayout.setVisibility(View.GONE);
                            summaryText = "";
                        }
                    }
                });
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_copy_summary_tv:
                // Copies the generated summary; the separate m_copy_tv case copies the raw input
                // instead.
                if (StringUtil.isEmpty(summaryText)) {
                    ToastUtils.showToast(this, "请输入文案!");
                } else {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, summaryText);
                }
                break;
            case R.id.m_summary_tv:
                inputContent = inputEt.getText().toString();
                if (StringUtil.isEmpty(inputContent)) {
                    ToastUtils.showToast(this, "请输入文案!");
                } else {
                    // Progress code 3 only shows a toast. Code 5 shows a toast and opens
                    // ChargeActivity. Other codes are ignored, and the request itself starts only
                    // from onSuccess.
                    Utils.writeRequestHelp(this, 1, new ProgressCallback() {
                        @Override
                        public void onProgress(int code) {
                            switch (code) {
                                case 3:
                                    ToastUtils.showToastRes(SummaryActivity.this, R.string.today_trial_procedure);
                                    break;
                                case 5:
                                    ToastUtils.showToastRes(SummaryActivity.this, R.string.trial_procedure);
                                    startActivity(new Intent(SummaryActivity.this, ChargeActivity.class));
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int successType) {
                            // The coin is consumed before the sensitivity check and the summary
                            // request, whatever their outcome.
                            showLoadingDialog("加载中");
                            new UserInfoApi(SummaryActivity.this).consumeCoins(1);
                            checkSensitivity();
                        }
                    });

                }
                break;
            case R.id.m_copy_tv:
                inputContent = inputEt.getText().toString();
                if (StringUtil.isEmpty(inputContent)) {
                    ToastUtils.showToast(this, "请输入文案!");
                } else {
                    ClipboardHelper.getInstance(this).copyWithPermission(this, inputContent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Type 0 goes on to requestSummary, 1 (sensitive words found) maps to 3000 and 2 (check
     * failed) to 4000; any other type posts nothing and leaves the loading dialog open.
     */
    private void checkSensitivity() {
        SensitivityCheckUtils.sensitivityCheck(this, inputContent, new TextChecker() {
            @Override
            public void checkText(int type, List<String> results, String requestId) {
                if (type == 0) {
                    requestSummary();
                } else if (type == 1) {
                    handler.sendEmptyMessage(3000);
                } else if (type == 2) {
                    handler.sendEmptyMessage(4000);
                }
            }
        });
    }

    /**
     * 请求摘要
     */
    private void requestSummary() {
        // The token from onSuccess is passed unchanged to fetchSummary. Failures and partial
        // results go to ResultDispatcher with the callback itself as the first argument.
        new BaiduNlp(this).fetchAccessToken(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                fetchSummary(data);
            }

            @Override
            public void onProgress(String progress, String requestId) {
                ResultDispatcher.dispatchMessage(this, progress, requestId);
            }

            @Override
            public void onFailed(String errMsg) {
                ResultDispatcher.dispatchFailure(this, errMsg);
            }

            @Override
            public void onPartialResult(String results, List<String> illegalWords) {
                ResultDispatcher.dispatchResults(this, results, illegalWords);
            }
        });
    }

    private void fetchSummary(String token) {
        BaiduNlp baiduNlp = new BaiduNlp(this);
        // Parses the response as Data. A non-empty summary is stored and code 1000 is posted; an
        // empty one posts 2000, which only closes the dialog without telling the user.
        baiduNlp.summarizeNews(token, inputContent, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Data info = new Gson().fromJson(data, Data.class);
                if (!StringUtil.isEmpty(info.summary)) {
                    summaryText = info.summary;
                    handler.sendEmptyMessage(1000);
                } else {
                    handler.sendEmptyMessage(2000);

                }
            }

            @Override
            public void onProgress(String progress, String requestId) {
                ResultDispatcher.dispatchMessage(this, progress, requestId);
            }

            @Override
            public void onFailed(String errMsg) {
                ResultDispatcher.dispatchFailure(this, errMsg);
            }

            @Override
            public void onPartialResult(java.lang.String results, java.util.List<java.lang.String> illegalWords) {
                ResultDispatcher.dispatchResults(this, results, illegalWords);
            }
        });

    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread constructing the
     * activity. The summary callback writes summaryText before posting 1000, so the handler reads
     * the new value.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Skips any message that arrives after finish() has been called.
            if (isFinishing()) {
                return false;
            }
            // Code 1000 is the only path that reveals the summary panel; codes 2000 to 4000 each
            // close the loading dialog as well.
            if (msg.what == 1000) {
                dismissLoadingDialog();
                summaryLayout.setVisibility(View.VISIBLE);
                summaryTxtTv.setText(summaryText);
            } else if (msg.what == 2000) {
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                Utils.showTip(SummaryActivity.this, "检测到敏感词，请重新输入!", "取消",
                        "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 4000) {
                ToastUtils.showToast(SummaryActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });

    /**
     * Removing all pending messages keeps a late summary or check result from updating a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
