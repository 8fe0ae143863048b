/*
 * Checks text for sensitive words and highlights the ones it finds in the edit box. Text passed in
 * the launching intent under "input" is checked as soon as the view is set up. This activity is
 * its own TextChecker, so the result arrives in checkText. checkText stores any word list in a
 * field and posts a message code. The handler then shows a toast or rebuilds the box's text with
 * coloured, underlined spans.
 */
package com.mg.lwxz.ui.activity.home;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckWordsActivity extends BaseAILoadActivity implements TextChecker {

    String inputText;
    /**
     * Replaced by the list the checker reports with code 1; the handler reads it while building
     * the highlighted text.
     */
    List<String> sensitiveWords = new ArrayList<>();

    private View backButton;
    private TextView titleView;
    private TextView sizeText;
    private EditText inputEditText;
    private View deleteButton;

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }else if (id == R.id.m_delete_ll) {
            // Clearing asks for confirmation first; only the button at position 1 empties the box.
            Utils.showTip(CheckWordsActivity.this,"是否要清空文本？","取消","清空",new ItemClickListener(){
                @Override
                public void onItemsClick(int position) {
                    if (position==1){
                        inputEditText.setText("");
                    }
                }
            });
        }
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private LinearLayout rootLayout;
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        sizeText = root.findViewById(R.id.m_size_tv);
        inputEditText = root.findViewById(R.id.m_input_et);
        backButton = root.findViewById(R.id.m_back_iv);
        deleteButton = root.findViewById(R.id.m_delete_ll);

        backButton.setOnClickListener(v -> onBackClick(v));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
    }

    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_words;
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (isFinishing())return false;
            switch (message.what) {
                case 1000:
                    ToastUtils.showToast(CheckWordsActivity.this,"未检测到敏感词汇!");
                    break;
                case 2000:
                    // Each reported word has every '&' removed and then only its first occurrence
                    // in inputText is marked. For example, "a&b" becomes "ab", found at index 3,
                    // so the span covers 3 to 5. Words not found are skipped. The spans apply to
                    // inputText, the text from the intent, not to later edits.
                    SpannableStringBuilder hightText = new SpannableStringBuilder(inputText);
                    int start= -1;
                    int len=-1;
                    for (int i = 0; i < sensitiveWords.size(); i++) {
                        start = inputText.indexOf(sensitiveWords.get(i).replaceAll("&",""));
                        len = sensitiveWords.get(i).replaceAll("&","").length();
                        if (start>=0){
                            ForegroundColorSpan red_fSpan = new ForegroundColorSpan(Color.parseColor("#F4496D"));
                            hightText.setSpan(red_fSpan, start, start+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            UnderlineSpan underlineSpan = new UnderlineSpan();
                            hightText.setSpan(underlineSpan, start, start+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    inputEditText.setMovementMethod(LinkMovementMethod.getInstance());
                    // setText fires the text watcher, so the word count updates and clearKeyWord
                    // runs here too.
                    inputEditText.setText(hightText);

                    ToastUtils.showToast(CheckWordsActivity.this,"检测到敏感词汇!");
                    break;
                case 3000:
                    ToastUtils.showToast(CheckWordsActivity.this,"检测失败,请重试或者联系客服");
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this,rootLayout);
        titleView.setText("违禁词检测");
        // The initial setText happens before the watcher is added, so loading the intent text does
        // not call clearKeyWord. With no text, no check or loading dialog starts.
        inputText = getIntent().getStringExtra("input");
        if (!StringUtil.isEmpty(inputText)){
            inputEditText.setText(inputText);
            sizeText.setText("字数 "+inputEditText.getText().toString().length());
            showLoadingDialog("加载中");
            SensitivityCheckUtils.sensitivityCheck(this, inputText, this);
        }
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                sizeText.setText("字数 "+inputEditText.getText().toString().length());
                // Runs on every edit, including the programmatic setText of the highlighted
                // result.
                SensitivityCheckUtils.clearKeyWord();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void checkText(int code, List<String> sensitiveWords, String msg) {
        if (code == 0) {
            handler.sendEmptyMessage(1000);
        } else if (code == 1) {
            this.sensitiveWords = sensitiveWords;
            handler.sendEmptyMessage(2000);
        } else {
            handler.sendEmptyMessage(3000);
        }
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending result messages so that none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
