/*
 * Withdrawal screen that shows the commission and balance amounts passed in through the intent,
 * together with a styled help text. initView binds the views, replaces missing amounts with "0"
 * and builds the tip using a commission rate read from remote config. Each of the three clickable
 * views forwards to onViewClicked, which closes the screen, opens ConsumeActivity for the bill
 * list, or shows a dialog. That dialog's button opens a WeChat customer service chat when the
 * installed WeChat reports a high enough API level.
 */
package com.mg.lwxz.ui.activity.task;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @desc 提现界面
 */
public class CashActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView, cashMoneyView, moneyView, tipView;
    private View backView, cashView, billView;

    /**
     * Read from the "cash_money" extra; initView turns null or empty into "0" so the parse in
     * onViewClicked always receives a value.
     */
    String cashMoney;
    String money;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cash;
    }

    private void bindViews(View view){
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView =  view.findViewById(R.id.m_title_tv);
        cashMoneyView =  view.findViewById(R.id.m_cash_money_tv);
        moneyView = view.findViewById(R.id.m_money_tv);
        tipView =  view.findViewById(R.id.m_tip_tv);
        backView =  view.findViewById(R.id.m_back_iv);
        cashView =  view.findViewById(R.id.m_cash_tv);
        billView =  view.findViewById(R.id.m_bill_tv);
        backView.setOnClickListener(this::onBackClick);
        cashView.setOnClickListener(this::onCashClick);
        billView.setOnClickListener(this::onBillClick);

    }
    private void onBillClick(View view) {
        onViewClicked(view);
    }


    private void onCashClick(View view) {
        onViewClicked(view);
    }


    private void onBackClick(View view) {
        onViewClicked(view);
    }

    /**
     * Every click handler bound in bindViews ends up here, and the branch is chosen by the view
     * id.
     */
    private void onViewClicked(View view){
        int id = view.getId();
        if (id==R.id.m_back_iv){
            finish();
        }else if (id==R.id.m_bill_tv){
            startActivity(new Intent(this, ConsumeActivity.class));

        }
        else if (id==R.id.m_cash_tv){
            // The check is numeric, so "0", "0.0" and "0.00" all take the no-commission branch
            // instead of the contact-support dialog.
            if (Float.parseFloat(cashMoney)==0){
                Utils.showSingleButtonTip(this,null,"暂无佣金可提现，快去分享赚佣金吧!","知道了",0, R.color.theme_color,null);
            }else {
                Utils.showSingleButtonTip(this,"温馨提示","请在“用户中心->联系客服”中联系客服进行提现!","联系客服", 0, R.color.theme_color, new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        IWXAPI api = WXAPIFactory.createWXAPI(CashActivity.this, "YOUR_WECHAT_APP_ID");
                        // Opens the chat only when the API level reported by the installed WeChat
                        // is at least this value; otherwise a toast asks the user to install or
                        // update WeChat.
                        if (api.getWXAppSupportAPI() >= 671090490) {
                                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                                // 企业ID
                                req.corpId = "YOUR_CORP_ID";
                                // 客服URL
                                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                                // Sends the request to WeChat with the corp id and service URL set
                                // above.
                                api.sendReq(req);
                        } else {
                            ToastUtils.showToast(CashActivity.this,"请安装或更新到最新版微信!");
                        }

                    }
                });
            }
        }
    }
    @Override
    protected void initView() {
        // Views have to be bound before setStatusBar and the setText calls below, because those
        // use the fields bindViews fills.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("提现");
        cashMoney = getIntent().getStringExtra("cash_money");
        money = getIntent().getStringExtra("money");;
        if (StringUtil.isEmpty(cashMoney)){
            cashMoney="0";

        }
        if (StringUtil.isEmpty(money)){
            money="0";
        }
        cashMoneyView.setText(cashMoney);
        // Concatenating with the empty string turns whatever Utils.cut returns into text for the
        // view.
        moneyView.setText(""+ Utils.cut(money,cashMoney,0));
        String rewards = RemoteConfigManager.getInstance(this).getProxyReward();
        // Index 1 of this split is read in the next line, so the remote reward value needs at
        // least one ";" or the lookup throws.
        String[] split = rewards.split(";");
        // The rate shown is split[1] passed through Utils.multiply with "100", then placed into
        // the commission_rate format string.
        String tip = "1、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n2、为什么我邀请的人充值后，我没有佣金？\n(1)被邀请人需要是没有使用过本产品的新用户。\n(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n(3)需要通过本页面进行转发或生成专属海报推广才有效\n\n3.怎样才能赚更多的佣金？\n尽早邀请新用户锁定下级（即我的下下级），后续下下级用户所有消费都有" + String.format(getString(R.string.commission_rate), Utils.multiply(split[1], "100",0)) + "的佣金。\n";
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        // Span offsets are fixed character positions in tip: 0–7 covers exactly "1、如何提现?", so any
        // edit to the text before a span shifts what it styles. Bold ranges 0–7, 28–51 and 132–147
        // alternate with the colored ranges 7–28, 51–132 and 147 to the end, so together they
        // cover the whole string with no overlap.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 28, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 132, 147, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_color)), 7, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_color)), 51, 132, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_color)), 147, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(ssb);

    }
}
