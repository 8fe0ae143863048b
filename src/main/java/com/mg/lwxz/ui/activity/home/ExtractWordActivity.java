/*
 * Screen that extracts keywords from text the user types and shows them in a list that can be
 * copied. A tap on extract first passes a usage check in Utils.writeRequestHelp, then a
 * sensitive-word check, then fetches an access token, then calls BaiduNlp.extractKeywords. Each
 * network callback reports back by sending a numeric code to handler, which dismisses the loading
 * dialog and updates the views. The fields inputText and compareInfos carry the text and the
 * results between these steps, and the copy and clear actions read or reset them.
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
import com.mg.baseutils.widget.ListViewForScrollView;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.TextChecker;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.PointManager;
import com.mg.lwxz.network.BaiduNlp;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.requests.bean.CompareInfos;
import com.mg.lwxz.requests.bean.Data;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.adapter.CompareAdapter;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词提取
 */
public class ExtractWordActivity extends BaseAILoadActivity {

    private View backView;
    private ChineseNumberEditText inputEditText;
    private LinearLayout rootLayout;
    private View deleteView;

    private TextView titleView;
    private TextView sizeView;
    private View extractView;
    private View copyView;
    private ListViewForScrollView compareListView;
    private LinearLayout compareLayout;


    /**
     * Looks views up in the decor view passed by initView, so every id in the window is reachable,
     * and routes all four clickable views to onViewClicked.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        compareListView = view.findViewById(R.id.m_compare_lv);
        compareLayout = view.findViewById(R.id.m_compare_ll);
        backView = view.findViewById(R.id.m_back_iv);
        extractView = view.findViewById(R.id.m_extract_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        backView.setOnClickListener(this::onViewClicked);
        extractView.setOnClickListener(this::onViewClicked);
        copyView.setOnClickListener(this::onViewClicked);
        deleteView.setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view){
        switch (view.getId()) {
            case R.id.m_back_iv:
               finish();
                break;
            case R.id.m_delete_ll:
                Utils.showTip(ExtractWordActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Position 1 is the second label, "清空"; position 0 ("取消") does nothing.
                        // Nulling compareInfos makes a later copy show the "extract first" prompt.
                        if (position == 1) {
                            inputEditText.setText("");
                            compareInfos = null;
                            compareLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.m_extract_tv:
                // The text is captured in inputText here, so the sensitive-word check and the
                // keyword request use this snapshot, not later edits.
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.show(ExtractWordActivity.this, "请输入文案!");
                    return;
                }
                Utils.writeRequestHelp(ExtractWordActivity.this, 1, new ProgressCallback() {
                    @Override
                    public void onProgress(int code) {
                        // Code 5 shows a message and opens ChargeActivity, and code 3 only shows a
                        // message; any other progress code is ignored.
                        switch (code){
                            case 5:
                                ToastUtils.showRes(ExtractWordActivity.this,R.string.trial_procedure);
                                // 跳转至购买页面
                                startActivity(new Intent(ExtractWordActivity.this, ChargeActivity.class));
                                break;
                            case 3:
                                ToastUtils.showRes(ExtractWordActivity.this,R.string.today_trial_procedure);
                                break;
                        }
                    }
                    @Override
                    public void onSuccess(int code) {
                        // The loading dialog shown here is dismissed only by the handler cases
                        // 1000 to 4000.
                        showLoadingDialog("加载中");
                        new UserInfoApi(ExtractWordActivity.this).consumeCoins(1);
                        checkSensitiveWords();
                    }
                });
                break;
            case R.id.m_copy_tv:
                // The list is empty or null before the first extraction and after clearing.
                if (compareInfos==null||compareInfos.size()==0){
                    ToastUtils.show(ExtractWordActivity.this, "请先提取关键词!");
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                // Joins the words with commas and no trailing comma, e.g. words "a", "b", "c" give
                // "a,b,c" and a single word gives just that word.
                for (int i = 0; i < compareInfos.size(); i++) {
                    if (i==compareInfos.size()-1){
                        stringBuilder.append(compareInfos.get(i).word);
                    }else {
                        stringBuilder.append(compareInfos.get(i).word+",");
                    }
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, stringBuilder.toString());
                break;
        }
    }

    CompareAdapter compareAdapter;
    /**
     * Replaced by the results list from each successful response and read by the copy action and
     * handler case 1000.
     */
    List<CompareInfos> compareInfos = new ArrayList<>();

    /**
     * Created as a field when the activity is built, so messages are handled on that thread rather
     * than in the network callbacks. Codes: 1000 shows results, 2000 means no results, 3000 means
     * sensitive words were found, and 4000 means the check failed.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Drops messages that arrive once the activity is finishing, so no dialog or view is
            // touched after finish().
            if(isFinishing()){
                return false;
            }
            switch (message.what){
                case 1000:
                    dismissLoadingDialog();
                    compareLayout.setVisibility(View.VISIBLE);
                    // Hands the adapter the list set just before code 1000 was sent.
                    compareAdapter.setList(compareInfos);
                    compareAdapter.notifyDataSetChanged();
                    break;
                case 2000:
                    dismissLoadingDialog();
                    break;
                case 3000:
                    Utils.showTip(ExtractWordActivity.this,
                            "检测到敏感词，请重新输入!", "取消", "知道了", null);
                    dismissLoadingDialog();
                    break;
                case 4000:
                    ToastUtils.show(ExtractWordActivity.this, "检测失败,请重试或者联系客服");
                    dismissLoadingDialog();
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_extract_word;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(ExtractWordActivity.this,rootLayout);
        titleView.setText("关键词提取");
        compareAdapter = new CompareAdapter(ExtractWordActivity.this);
        compareListView.setAdapter(compareAdapter);
        inputEditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Counts characters from the current text instead of using the length argument.
                sizeView.setText("字数 "+inputEditText.getText().toString().length());
            }
        });
    }

    String inputText;
    /**
     * 敏感词检测
     */
    private void checkSensitiveWords() {
        // Check code 0 continues to fetchKey, 1 sends 3000 and 2 sends 4000; no other code is
        // handled.
        SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
            @Override
            public void checkText(int checkCode, List<String> sensitiveTextList, String result) {
                // 检测完成后的逻辑
                if (checkCode==0){
                    fetchKey();
                }else if (checkCode==1){
                    //检测到敏感词，请重新输入。
                    handler.sendEmptyMessage(3000);
                }else if(checkCode==2){
                    //检测失败
                    handler.sendEmptyMessage(4000);
                }
            }
        });
    }

    private void fetchKey(){
        // The access token returned here is passed to requestCompare as the key for the keyword
        // request.
        BaiduNlp api = new BaiduNlp(this);
        api.fetchAccessToken(new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                requestCompare(s);
            }
        });
    }

    private void requestCompare(String key) {
        BaiduNlp api = new BaiduNlp(this);
        api.extractKeywords(key, inputText, new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                // The response body is parsed into Data, whose results list becomes compareInfos.
                Data data = new Gson().fromJson(s, Data.class);

                // A coin is deducted as soon as a response is parsed, whether or not it contains
                // results.
                PointManager.getInstance().deductOneCoin();
                // A null results field sends 2000, which only closes the loading dialog and leaves
                // the list unchanged.
                if (data.results!=null){
                    compareInfos=data.results;
                    handler.sendEmptyMessage(1000);
                }else {
                    handler.sendEmptyMessage(2000);
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message (null matches all) stops a queued result from reaching
        // handleMessage after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
