/*
 * Shows a notice dialog in one of two forms chosen by noticeType: a speech-rules reminder for type
 * 1, or an account-violation warning for any other value. Callers must set the type and the
 * violation count before the dialog is first shown, because onCreate reads them once to fill the
 * layout. Both buttons dismiss the dialog, and the confirm row also opens the help page when the
 * type is 2.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.R;
import com.mg.lwxz.ui.activity.mine.HelpActivity;

public class NoticeDialog extends Dialog {
    /**
     * Kept as passed to the constructor. handleClick casts it to Activity for type 2, so it must
     * then be an Activity or the cast throws ClassCastException.
     */
    Context context;
    int noticeType;
    int violationCount;
    private ImageView speakIcon, noticeIcon;
    private TextView tipText;
    private TextView sureText;
    private View closeButton, sureLayout;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void handleSureClick(View view) {
        handleClick(view);
    }

    private void bindViews(View view) {
        speakIcon = view.findViewById(R.id.m_speak_iv);
        noticeIcon = view.findViewById(R.id.m_notice_iv);
        tipText = view.findViewById(R.id.m_tip_tv);
        sureText = view.findViewById(R.id.m_sure_tv);
        closeButton = view.findViewById(R.id.m_close_iv);
        sureLayout = view.findViewById(R.id.m_sure_ll);

        closeButton.setOnClickListener(this::handleCloseClick);
        sureLayout.setOnClickListener(this::handleSureClick);
    }

    private void handleCloseClick(View view) {
        handleClick(view);
    }

    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_ll:
                // Every type other than 1 shows the contact-service button text in onCreate, but
                // only type 2 opens the help page here; other types just close.
                if (noticeType == 2)
                    HelpActivity.start((Activity) context, "联系客服", "https://support.example/kefu/");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        // Views are looked up from the window's decor view, so bindViews has to run after
        // setContentView has inflated the layout.
        View decorView = getWindow().getDecorView();
        bindViews(decorView);
        if (noticeType == 1) {
            speakIcon.setVisibility(View.GONE);
            noticeIcon.setImageResource(R.mipmap.icon_notice);
            tipText.setText(
                    "本平台始终拥护中国共产党的领导，坚持一个中国原则，坚决抵制任何反动言论，立志建设一个美好的网络环境，您如果在使用中出现不合规发言，平台将在提醒后采取强制封号措施，为了您能正常使用本平台对话，请您在使用中理智文明发言。");
            sureText.setText("确定");
        } else {
            speakIcon.setVisibility(View.VISIBLE);
            noticeIcon.setImageResource(R.mipmap.icon_speak_tip);
            // The threshold comes from remote config. With a threshold of 3, a count of 2 shows
            // the warning that names 3, while a count of 3 or more shows the unban text.
            if (violationCount < RemoteConfigManager.getInstance(context).getBanNum())
                tipText.setText("您的账号存在违规，请注意违规" + RemoteConfigManager.getInstance(context).getBanNum() + "次后账号即将封禁。");
            else {
                tipText.setText("您的账号存在违规，请联系客服解封");
            }
            sureText.setText("联系客服");
        }
    }

    public void setNoticeType(int type) {
        this.noticeType = type;
    }

    public void setViolationCount(int count) {
        this.violationCount = count;
    }
}
