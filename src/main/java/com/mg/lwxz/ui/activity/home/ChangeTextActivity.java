/*
 * Converts text typed into an edit box between simplified and traditional Chinese and lets the
 * user copy the result. A click on either convert button saves the box's text in inputText and
 * sends it to SensitivityCheckUtils. The checker's result code is passed on as a message to the
 * handler. The handler runs the ChineseConverter call, or shows a tip or a toast, and stores the
 * output in convertedText. The delete and copy actions work from that field.
 */
package com.mg.lwxz.ui.activity.home;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.TextChecker;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.List;

import zhconvert.text.core.impl.ChineseConverter;

public class ChangeTextActivity extends BaseAILoadActivity {



    private View backButton;
    private TextView titleView;
    private TextView sizeText;
    private EditText inputEditText;
    private LinearLayout resultLayout;
    private TextView resultText;
    private View simpleButton;
    private View complicatedButton;
    private View deleteLayout;
    private View copyButton;

    private void onComplicatedClick(View view) {
        onViewClicked(view);
    }
    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private LinearLayout rootLayout;
    /**
     * Looks up every view in the inflated layout and routes all five click listeners through small
     * wrappers into onViewClicked. It must run before the handler or the text watcher touches any
     * of these fields.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        sizeText = root.findViewById(R.id.m_size_tv);
        inputEditText = root.findViewById(R.id.m_input_et);
        resultLayout = root.findViewById(R.id.m_change_ll);
        resultText = root.findViewById(R.id.m_change_tv);
        backButton = root.findViewById(R.id.m_back_iv);
        simpleButton = root.findViewById(R.id.m_simple_tv);
        complicatedButton = root.findViewById(R.id.m_complicated_tv);
        deleteLayout = root.findViewById(R.id.m_delete_ll);
        copyButton = root.findViewById(R.id.m_copy_tv);

        backButton.setOnClickListener(v -> onBackClick(v));
        simpleButton.setOnClickListener(v -> onSimpleClick(v));
        complicatedButton.setOnClickListener(v -> onComplicatedClick(v));
        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        copyButton.setOnClickListener(v -> onCopyClick(v));
    }

    /**
     * Dispatches on the clicked view's id; an id that matches no branch does nothing.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();

        }else if (id == R.id.m_simple_tv) {
            // The text is saved in a field at click time, so the handler converts what was in the
            // box when the button was pressed, even if the check answers later.
            inputText = inputEditText.getText().toString();
            if (StringUtil.isEmpty(inputText)){
                ToastUtils.showToast(this,"请输入文案!");
                return;
            }
            // Code 0 posts 1000 (simplified conversion), code 1 posts 3000 (sensitive-word tip)
            // and code 2 posts 4000 (failure toast); any other code is ignored.
            SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
                @Override
                public void checkText(int code, List<String> sensitiveWords, String msg) {
                    if (code == 0) {
                        handler.sendEmptyMessage(1000);
                    } else if (code == 1) {
                        handler.sendEmptyMessage(3000);
                    } else if (code == 2) {
                        handler.sendEmptyMessage(4000);
                    }
                }
            });
        }else if (id == R.id.m_complicated_tv) {
            inputText = inputEditText.getText().toString();
            if (StringUtil.isEmpty(inputText)){
                ToastUtils.showToast(this,"请输入文案!");
                return;
            }

            // Only the traditional conversion is limited to members, and the check runs before the
            // sensitivity check, so a non-member never triggers one.
            boolean vip = ChargeManager.getInstance(this).isVip();
            if (!vip){
                ToastUtils.showToast(this,"您还不是会员,此功能需开通会员才可使用!");
                return;
            }
            SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
                @Override
                public void checkText(int code, List<String> sensitiveWords, String msg) {
                    if (code == 0) {
                        handler.sendEmptyMessage(2000);
                    } else if (code == 1) {
                        handler.sendEmptyMessage(3000);
                    } else if (code == 2) {
                        handler.sendEmptyMessage(4000);
                    }
                }
            });
        }else if (id == R.id.m_delete_ll) {
            // Clearing convertedText along with the box makes a later copy click stop at the
            // empty-result toast instead of copying stale output.
            inputEditText.setText("");
            convertedText="";
            resultLayout.setVisibility(View.GONE);
        }else if (id == R.id.m_copy_tv) {
            if (StringUtil.isEmpty(convertedText)){
                ToastUtils.showToast(this,"转换文案为空!");
                return;
            }

            ClipboardHelper.getInstance(this).copyWithPermission(this,convertedText);
        }
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }
    private void onSimpleClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_text;
    }

    /**
     * Shared between the click handlers and the handler callback: inputText is the source of a
     * conversion and convertedText is its result.
     */
    String inputText;
    String convertedText;
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this,rootLayout);
        titleView.setText("简繁体转换");
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The count is the String length, so it counts UTF-16 units, not visible
                // characters.
                sizeText.setText("字数 "+inputEditText.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Built during construction with no Looper argument, so it is bound to the creating thread's
     * looper. Conversions and UI updates therefore run there, whatever thread the checker calls
     * back on.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Messages that arrive while the activity is finishing are dropped and leave the views
            // untouched.
            if (isFinishing())return false;
            switch (message.what) {
                case 1000://简体
                    convertedText = ChineseConverter.toSimplified(inputText);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultText.setText(convertedText);
                    break;
                case 2000://繁体
                    convertedText = ChineseConverter.toComplicated(inputText);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultText.setText(convertedText);
                    break;
                case 3000:
                    Utils.showTip(ChangeTextActivity.this,"检测到敏感词，请重新输入!","取消","知道了",null);
                    dismissLoadingDialog();
                    break;
                case 4000:
                    ToastUtils.showToast(ChangeTextActivity.this,"检测失败,请重试或者联系客服");
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that no late check result is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
