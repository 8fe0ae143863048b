/*
 * Collects a satisfaction rating and optional free text and sends them together as one feedback
 * entry. Listeners set up in initView keep the score and content fields current as the user types
 * or rates. The submit button requires a rating and a logged-in user, then shows a loading dialog
 * and calls the feedback sender. Its callbacks close the dialog and either finish on success or
 * leave the screen open to try again.
 */
package com.mg.lwxz.ui.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.network.FeedbackSender;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.db.UserInfoStore;

public class EvaActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private SimpleRatingBar ratingBar;
    private EditText inputEdit;
    private TextView limitView;
    private View backView;
    private View submitView;
    /**
     * Null until the rating listener first fires, which is how the submit check tells that no
     * rating has been given.
     */
    String score;
    /**
     * Starts as an empty string, so a submission without text still builds a valid payload.
     */
    String content = "";

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                // Any rating change, including one to 0, stores a non-empty string, so this check
                // only catches a bar that has never been touched.
                if(StringUtil.isEmpty(score)){
                    ToastUtils.show(EvaActivity.this,"请给满意度打分!");
                    return;
                }
                // A logged-out user is sent to the pre-login screen; nothing is submitted and the
                // typed text stays in place.
                if(!UserInfoStore.getInstance().isLoggedIn()){
                    PreLoginActivity.start(EvaActivity.this);
                    return;
                }
                showLoadingDialog("提交中...");
                submitEvaluation();

                break;
            default:
                break;
        }
    }


    private void onSubmitClicked(View view) {
        onViewClicked(view);
    }

    private void submitEvaluation() {
        // The payload joins score and text with "|". For example, a 4-star rating with the text
        // "good" sends "4.0|good".
        new FeedbackSender(this).submitFeedback("满意度测评", "满意度", score + "|" + content, "", "", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                ToastUtils.show(EvaActivity.this, "满意度测评已提交!");
                finish();
            }

            @Override
            public void onFailed(String error) {
                // On failure the activity stays open with its fields intact, so the user can press
                // submit again.
                ToastUtils.show(EvaActivity.this, "满意度提交失败!");
                dismissLoadingDialog();
            }

        });
    }

    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        ratingBar = root.findViewById(R.id.m_eva_star);
        inputEdit = root.findViewById(R.id.m_input_et);
        limitView = root.findViewById(R.id.m_limit_tv);

        backView = root.findViewById(R.id.m_back_iv);
        submitView = root.findViewById(R.id.m_eva_tv);

        backView.setOnClickListener(v -> onBackClicked(v));
        submitView.setOnClickListener(v -> onSubmitClicked(v));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("满意度测评");
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field on each change, and the counter shows its length, for
                // example "12/200".
                content = inputEdit.getText().toString();
                limitView.setText(content.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener(){
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Stores the float as text, for example 3.5 becomes "3.5".
                score = rating+"";
            }
        });
    }

}
