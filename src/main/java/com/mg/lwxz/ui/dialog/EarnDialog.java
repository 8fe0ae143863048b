/*
 * Shows a commission help dialog whose tip text is built from fixed lines plus a commission rate
 * taken from remote config, then styled with bold and colored spans. The close icon and the
 * confirm text both only dismiss it. All view lookups and text building happen in onCreate, after
 * the layout is set.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.utils.Utils;

public class EarnDialog extends Dialog {

    private TextView tipText;
    private TextView sureText;
    private View closeView;
    private View sureView;

    Context context;

    public EarnDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onSureClick(View view) {
        handleClick(view);
    }

    private void bindViews(View view) {
        tipText = view.findViewById(R.id.m_tip_tv);
        sureText = view.findViewById(R.id.m_sure_tv);
        closeView = view.findViewById(R.id.m_close_iv);
        sureView = view.findViewById(R.id.m_sure_tv);
        closeView.setOnClickListener(this::onCloseClick);
        sureView.setOnClickListener(this::onSureClick);
    }

    /**
     * The close icon and confirm text share this check, and any other id is ignored.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_close_iv
                || id == R.id.m_sure_tv) {
            dismiss();
        }
    }

    private void onCloseClick(View view) {
        handleClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_earn);
        bindViews(getWindow().getDecorView());
        // The proxy reward config is split on semicolons and its second entry is used, so a value
        // with fewer than two entries throws ArrayIndexOutOfBoundsException here. That entry goes
        // through Utils.multiply with 100 and 0 and is then formatted into the commission_rate
        // string.
        String[] rewardConfig = RemoteConfigManager.getInstance(context).getProxyReward().split(";");
        String tip = "1、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n2、为什么我邀请的人充值后，我没有佣金？\n(1)被邀请人需要是没有使用过本产品的新用户。\n(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n(3)需要通过本页面进行转发或生成专属海报推广才有效\n\n3.怎样才能赚更多的佣金？\n尽早邀请新用户锁定下级（即我的下下级），后续下下级用户所有消费都有" + String.format(context.getString(R.string.commission_rate), Utils.multiply(rewardConfig[1], "100", 0)) + "的佣金。\n";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(tip);

        // The span bounds are fixed character offsets into tip, alternating bold and colored runs.
        // Editing any text before an offset shifts what each span covers. Only the last colored
        // span ends at tip.length() rather than at a fixed offset.
        spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
        spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                28, 51,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
        spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                132, 147,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗


        spannableBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.second_color)),
                7, 28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        spannableBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.second_color)),
                51, 132,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        spannableBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.second_color)),
                147, tip.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(spannableBuilder);
    }
}
