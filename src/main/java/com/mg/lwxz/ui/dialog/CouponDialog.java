/*
 * Shows a time-limited coupon offer for buying a membership, with a countdown, the original and
 * discounted price, a choice of payment method and an agreement checkbox. Callers must pass in the
 * coupon and charge info through setCouponInfos and setChargeInfo before the dialog is shown,
 * because onCreate reads both. Every clickable view forwards to onClick, which dispatches on the
 * view id. Closing the dialog and completing a purchase both store the coupon under "vip_coupon"
 * the first time and post a "refresh" event. A purchase then passes the chosen payType to
 * itemsListener.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.manager.bean.ChargeInfo;
import com.mg.lwxz.requests.bean.CouponInfos;
import com.mg.lwxz.ui.activity.mine.HelpActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

public class CouponDialog extends Dialog implements View.OnClickListener {
    Context context;

    CouponInfos coupon;
    ChargeInfo chargeInfo;

    private CountdownView countdownView;
    private TextView oldPriceText, discountPriceText;
    private ImageView wechatIcon, alipayIcon, choiceIcon;
    private TextView agreementText;
    private TextView buyText;
    private View wechatLayout, alipayLayout, buyView, closeView, choiceView, agreementView;

    /**
     * Whether the user accepted the member agreement; a buy click while this is false opens
     * AgreementDialog instead of purchasing.
     */
    boolean agreed = false;

    String couponFilePath;
    /**
     * 1 selects the WeChat row and 2 the Alipay row, as used by updatePayIcons and onClick; the
     * default is Alipay.
     */
    int payType = 2;
    int initialPayType = 0;
    ItemClickListener itemsListener;

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        // Views must be bound before updatePayIcons and the coupon setup below, since both
        // dereference the bound fields.
        bindViews(getWindow().getDecorView());
        updatePayIcons();

        // Width is the screen width minus 80dp, and the height wraps the content.
        getWindow().setLayout(Utils.getScreenW(context) - Utils.dip2px(context, 80),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // With no coupon, the countdown and price texts are left unset, and chargeInfo is not
        // read.
        if(coupon != null){
            // With no end time, a window opens now: start_time is the current epoch second and
            // end_time is start plus the remotely configured seconds. The earlier of that value
            // and the coupon's own date is kept. Example: start 1000, addtime 600 gives 1600; a
            // parsed date of 1500 makes end_time 1500, while a date of 2000 leaves it at 1600.
            if(StringUtil.isEmpty(coupon.end_time)){
                coupon.start_time = System.currentTimeMillis() / 1000 + "";
                int addtime = RemoteConfigManager.getInstance(context).getCoupouTime();
                long endtime = Long.parseLong(coupon.start_time) + addtime;
                coupon.end_time = endtime + "";
                long t = Long.parseLong(DateUtils.dateToTimestamp(coupon.endtime, "yyyy-MM-dd HH:mm:ss"));
                if(t - endtime > 0){
                    coupon.end_time = endtime + "";
                }else{
                    coupon.end_time = t + "";
                }
            }
            // Picks which units the countdown shows. Both branches under one day hide the days
            // field, and a span of a day or more, for example 90000 s, shows days.
            long lefttime = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
            DynamicConfig.Builder cb = new DynamicConfig.Builder();
            if(lefttime < 3600){
                cb.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }else if(lefttime < (24 * 3600)){
                cb.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }else{
                cb.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }

            //初始化配置
            DynamicConfig dynamicConfig = cb.build();
            countdownView.dynamicShow(dynamicConfig);

            // The countdown runs from now to end_time, not from start_time, so a later opening
            // shows less time. The seconds are multiplied by 1000 for start().
            long now = System.currentTimeMillis() / 1000;
            long timeLeft = Long.parseLong(coupon.end_time) - now;
            countdownView.start(1000 * timeLeft);
            agreementText.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));

            // Discount price = promotionPrice − coupon.price, computed in float and formatted with
            // "#.##". Example: "29.9" − "10" gives 19.9, so the label shows "￥19.9".
            String dic = ((Float.parseFloat(chargeInfo.promotionPrice) - Float.parseFloat(coupon.price)) + "");
            discountPriceText.setText("￥" + Utils.setFormat("#.##", dic));

            // A price whose decimals are all zeros, like "30.00", is shown as "￥30". "29.90"
            // doesn't match the pattern, so it is shown unchanged.
            if(chargeInfo.promotionPrice.matches(".*\\.0+")){
                oldPriceText.setText("￥" + chargeInfo.promotionPrice.substring(0, chargeInfo.promotionPrice.indexOf(".")));
            }else{
                oldPriceText.setText("￥" + chargeInfo.promotionPrice);
            }

            oldPriceText.getPaint().setAntiAlias(true);
            playBuyAnimation();

            buyText.setText("确认并支付 ￥" + Utils.setFormat("#.##", dic));
        }

        couponFilePath = CommonConfig.getCouponFilePath();

    }

    private void bindViews(View rootView) {
        countdownView = rootView.findViewById(R.id.m_coupon_time_tv);
        discountPriceText = rootView.findViewById(R.id.m_discount_price_tv);
        oldPriceText = rootView.findViewById(R.id.m_old_price_tv);
        wechatIcon = rootView.findViewById(R.id.m_wechat_iv);
        alipayIcon = rootView.findViewById(R.id.m_alipay_iv);
        buyText = rootView.findViewById(R.id.m_buy_tv);
        choiceIcon = rootView.findViewById(R.id.m_choice_iv);
        agreementText = rootView.findViewById(R.id.m_xieyi_tv);

        wechatLayout = rootView.findViewById(R.id.m_wechat_ll);
        alipayLayout = rootView.findViewById(R.id.m_alipay_ll);
        buyView = rootView.findViewById(R.id.m_buy_tv);
        closeView = rootView.findViewById(R.id.m_close_iv);
        choiceView = rootView.findViewById(R.id.m_choice_iv);
        agreementView = rootView.findViewById(R.id.m_xieyi_tv);

        // Each lambda routes to onClick. buyView, choiceView and agreementView look up the same
        // ids as buyText, choiceIcon and agreementText.
        wechatLayout.setOnClickListener(view -> onWechatClick(view));
        alipayLayout.setOnClickListener(view -> onAlipayClick(view));
        buyView.setOnClickListener(view -> onBuyClick(view));
        closeView.setOnClickListener(view -> onCloseClick(view));
        choiceView.setOnClickListener(view -> onChoiceClick(view));
        agreementView.setOnClickListener(view -> onAgreementClick(view));
    }

    private void onAgreementClick(View view) {
        onClick(view);
    }

    private void onWechatClick(View view) {
        onClick(view);
    }

    private void onAlipayClick(View view) {
        onClick(view);
    }

    private void onBuyClick(View view) {
        onClick(view);
    }

    private void onCloseClick(View view) {
        onClick(view);
    }

    private void onChoiceClick(View view) {
        onClick(view);
    }

    private void playBuyAnimation() {
        ScaleAnimation ca = createPulseAnimation();
        buyText.startAnimation(ca);
    }

    /**
     * 创建按钮脉冲动画（同时缩放x和y）
     */
    public static ScaleAnimation createPulseAnimation() {
        // Scales from full size to 70% about the view's centre over 1000 ms. The reverse repeat
        // mode and infinite count make it shrink and grow back until the animation is cleared.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.7f, // x轴缩放：从1.0到0.7
                1.0f, 0.7f, // y轴缩放：从1.0到0.7（同步变化）
                Animation.RELATIVE_TO_SELF, 0.5f, // x轴中心点
                Animation.RELATIVE_TO_SELF, 0.5f); // y轴中心点
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        return scaleAnimation;
    }

    /**
     * Marks exactly one icon for payType 1 or 2; any other value leaves both unselected.
     */
    private void updatePayIcons() {
        wechatIcon.setImageResource(
                payType == 1 ? R.mipmap.icon_choose : R.mipmap.icon_unchoose
        );
        alipayIcon.setImageResource(
                payType == 2 ? R.mipmap.icon_choose : R.mipmap.icon_unchoose
        );
    }

    public void setCouponInfos(CouponInfos coupon) {
        this.coupon = coupon;
    }
    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * May be called before or after onCreate; the icons refresh immediately only once bindViews
     * has set wechatIcon.
     */
    public void setPayType(int payType) {
        // 默认支付方式
        this.initialPayType = payType;
        this.payType = payType;
        if(wechatIcon != null){
            updatePayIcons();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_wechat_ll:
                payType = 1;
                updatePayIcons();
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                updatePayIcons();
                break;
            case R.id.m_close_iv:
                // The coupon is saved and announced only while no "vip_coupon" value is stored, so
                // the first stored coupon is kept on later closes.
                if(StringUtil.isEmpty((String)SPUtils.get("vip_coupon", ""))){
                    SPUtils.put("vip_coupon", new Gson().toJson(coupon));
                    PlayTaskState pt = new PlayTaskState("coupon_get");
                    pt.setCoupon(coupon);
                    RxBus.get().post("refresh", pt);
                }
                dismiss();
                break;
            case R.id.m_buy_tv:
                // Without agreement, AgreementDialog is shown. Its action checks the box, sets
                // agreed and then buys, and the return stops the purchase from running now.
                if(!agreed){
                    AgreementDialog dlg = new AgreementDialog(context);
                    dlg.setCallback(new ActionListener() {
                        @Override
                        public void onAction() {
                            choiceIcon.setImageResource(R.mipmap.icon_choose);
                            agreed = true;
                            confirmPurchase();
                        }
                    });
                    dlg.show();
                    return;
                }
                confirmPurchase();
                break;
            case R.id.m_choice_iv:
                // Toggles the agreement by hand; an unchecked box goes to icon_choice_blue, and a
                // checked one goes back to icon_unchoose.
                if(agreed){
                    agreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                }else{
                    choiceIcon.setImageResource(R.mipmap.icon_choice_blue);
                    agreed = true;
                }
                break;
            case R.id.m_xieyi_tv:
                // Casts context to Activity, so the dialog must be built with an Activity context
                // for this click to work.
                HelpActivity.start((Activity) context, "会员协议", AppConfig.agreementPageUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the first-time coupon save done on close, then reports payType and dismisses.
     * itemsListener is called without a null check, so setItemsListener must be called before a
     * purchase.
     */
    private void confirmPurchase() {
        if(StringUtil.isEmpty((String)SPUtils.get("vip_coupon", ""))){
            SPUtils.put("vip_coupon", new Gson().toJson(coupon));
            PlayTaskState pt = new PlayTaskState("coupon_get");
            pt.setCoupon(coupon);
            RxBus.get().post("refresh", pt);
        }
        itemsListener.onItemsClick(payType);
        dismiss();
    }

    public void setItemsListener(ItemClickListener l){
        this.itemsListener = l;
    }
}
