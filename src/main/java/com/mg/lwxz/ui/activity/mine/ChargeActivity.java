/*
 * Runs the membership purchase screen: it lists the purchasable plans, tracks which one is
 * selected, applies a coupon discount to the first plan, and hands the payment off to one of two
 * payment managers. initView starts the plan load; the load callback posts a handler message that
 * sorts and shows the plans, then one second later a second message checks for a coupon, either
 * from preferences or from the server. payAmount, payPrice, productId, coupon and couponPrice are
 * shared between the list click handler, the countdown setup and the pay dialogs, so each path
 * rewrites them before paying. Back presses go through exitPage, which can show a one-time coupon
 * dialog before the screen closes.
 */
package com.mg.lwxz.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ChargeProductApi;
import com.mg.lwxz.network.ServerInfoFetcher;
import com.mg.app.manager.AnalyticsTracker;
import com.mg.app.manager.ChargeManager;
import com.mg.lwxz.manager.pay.PayManager;
import com.mg.lwxz.manager.pay.PaymentHelper;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.manager.bean.ChargeInfo;
import com.mg.lwxz.requests.bean.CouponInfos;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.EquityDialog;
import com.mg.lwxz.ui.dialog.PayDialog;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mg.lwxz.ui.dialog.AgreementDialog;
import com.mg.lwxz.ui.dialog.CouponDialog;
import com.mg.lwxz.ui.adapter.recyclerview.NoScrollLinearLayoutManager;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.UserEvaluationAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.VipChargeAdapter;
import com.mg.lwxz.utils.Base64DES;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值页面
 */
public class ChargeActivity extends BaseActivity {

    private ImageView choiceIcon;
    private RecyclerView evaluationList;
    UserEvaluationAdapter evaluationAdapter;
    private RecyclerView vipList;
    VipChargeAdapter vipAdapter;
    private LinearLayout couponLayout;
    private CountdownView countdownView;
    private TextView tipView;
    private TextView payButton;
    private TextView titleView;
    private View payView;
    private View choiceView;
    private View agreementView;
    private View backView;
    private TextView agreementText;
    private LinearLayout rootLayout;
    /**
     * Holds the plans in display order once sortByPrice has run. Index 0 is the plan the coupon
     * discount applies to. The load callbacks replace this reference rather than filling the old
     * list.
     */
    private List<ChargeInfo> chargeInfos = new ArrayList<>();
    /**
     * Values for the next payment. payAmount is what the user is charged (it may be discounted),
     * payPrice is the plan's promotion price, and productId is the product sent to the payment
     * manager.
     */
    String payAmount, payPrice, productId;
    /**
     * Maps a formatted price string to a product id, so startPay can find the product from
     * payAmount. Discounted prices are added as extra keys that point at the first plan's product.
     */
    HashMap<String, String> priceProductMap = new HashMap<>();
    /**
     * Discount subtracted from the first plan. initView sets it to "0", and showCountdown
     * overwrites it with the coupon's price.
     */
    String couponPrice;
    /**
     * Coupon currently known to this screen. It is filled from the "vip_coupon" preference in
     * checkCoupon or from the server in loadCoupon, and stays null if neither source has one.
     */
    CouponInfos coupon;
    /**
     * When true, exitPage closes the screen right away instead of offering the coupon dialog.
     */
    boolean couponShown = false;

    /**
     * Index of the plan the user picked. showCountdown only rewrites the pay amount while this is
     * 0.
     */
    int selectedIndex = 0;
    /**
     * Mirrors the agreement checkbox icon. The pay button opens AgreementDialog while it is false.
     */
    boolean agreementChecked = false;

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that builds the activity. The two messages run in sequence: show the plans first,
     * then check for a coupon.
     */
    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can arrive after the user has left the screen, so they are dropped
            // once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Sent from both load callbacks. The list is sorted in place before the adapter is
                // built, so the adapter sees the final order and index 0 is the first plan after
                // sorting.
                case 0x3e8: {
                    sortByPrice(chargeInfos);
                    setupVipList();
                    // The coupon check is queued after the list is set up because showCountdown
                    // reads chargeInfos.get(0) and writes payButton text that setupVipList would
                    // otherwise overwrite.
                    uiHandler.sendEmptyMessageDelayed(0x7d0, 1000L);
                }
                break;
                case 0x7d0: {
                    checkCoupon();
                }
                break;
            }
        }
    };

    @Override
    protected void bindBackButton() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_charge;
    }

    /**
     * Each click helper forwards to onViewClicked, which dispatches on the view id.
     */
    private void onXieyiClick(View source) {
        onViewClicked(source);
    }

    /**
     * Looks up the views under the decor view. payView and payButton resolve the same id, as do
     * choiceView/choiceIcon and agreementView/agreementText, so the click targets are the same
     * widgets the code updates.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        vipList = root.findViewById(R.id.m_vip_gv);
        couponLayout = root.findViewById(R.id.charge_coupon_ll);
        countdownView = root.findViewById(R.id.m_coupon_time_tv);
        evaluationList = root.findViewById(R.id.user_evaluation_rv);
        tipView = root.findViewById(R.id.m_tip_tv);
        payButton = root.findViewById(R.id.m_pay_tv);
        choiceIcon = root.findViewById(R.id.m_choice_iv);
        agreementText = root.findViewById(R.id.m_xieyi_tv);
        backView = root.findViewById(R.id.m_back_iv);
        payView = root.findViewById(R.id.m_pay_tv);
        choiceView = root.findViewById(R.id.m_choice_iv);
        agreementView = root.findViewById(R.id.m_xieyi_tv);

        backView.setOnClickListener(v -> onBackClick(v));
        payView.setOnClickListener(v -> onPayClick(v));
        choiceView.setOnClickListener(v -> onChoiceClick(v));
        agreementView.setOnClickListener(v -> onXieyiClick(v));
    }

    /**
     * Loads the plans from ChargeProductApi. On failure it falls back to the "charge.data" file
     * decrypted with Base64DES; both paths end by posting the display message.
     */
    private void loadChargeInfos() {
        ChargeProductApi api = new ChargeProductApi(this);
        api.fetchChargeProducts(new ChargeProductApi.ChargeProductCallback() {
            @Override
            public void onLoaded(List<ChargeInfo> result) {
                if (!chargeInfos.isEmpty()) {
                    chargeInfos.clear();
                }
                // The fetched list replaces the field itself, so clearing the old list first only
                // empties the previous list object.
                chargeInfos = result;
                ChargeManager.getInstance(ChargeActivity.this).saveCharges(chargeInfos);
                // Builds the price-to-product map from each plan's formatted promotion price. Two
                // plans with the same formatted price would share one key, and the later plan
                // would win.
                for (int i = 0; i < chargeInfos.size(); i++) {
                    priceProductMap.put(Utils.setFormat("0",
                            chargeInfos.get(i).getPromotionPrice()), chargeInfos.get(i).productId);
                }
                uiHandler.sendEmptyMessage(0x3e8);
            }

            // The fallback path caches nothing and does not fill priceProductMap. In that case
            // startPay keeps the productId chosen in setupVipList or by a list click.
            @Override
            public void onFailed(String error) {
                if (!chargeInfos.isEmpty()) {
                    chargeInfos.clear();
                }
                String json = FileUtil.readJson(ChargeActivity.this, "charge.data");
                json = Base64DES.decrypt(json, "charge");
                Gson gson = new Gson();
                chargeInfos = gson.fromJson(json,
                        new TypeToken<List<ChargeInfo>>() {
                        }.getType());
                uiHandler.sendEmptyMessage(0x3e8);
            }
        });
    }

    /**
     * Two-step payment: PayDialog picks a channel position, then Utils.showPayTip asks for
     * confirmation. Only a confirmation callback with i == 1 goes on to pay.
     */
    private void startPay() {
        PayDialog dialog = new PayDialog(ChargeActivity.this);
        dialog.setListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                Utils.showPayTip(ChargeActivity.this, position, new ItemClickListener() {
                    @Override
                    public void onItemsClick(int i) {
                        if (i == 1) {
                            // The product is looked up by the formatted amount actually charged.
                            // For a discounted first plan this hits the discount key that
                            // loadCoupon or showCountdown added. With no match, productId keeps
                            // its previous value.
                            if (priceProductMap.get(Utils.setFormat("0",
                                    payAmount)) != null) {
                                productId = priceProductMap.get(Utils.setFormat("0",
                                        payAmount));
                            }
                            // Channel position 1 goes to PaymentHelper and any other position goes
                            // to PayManager. Both receive the same arguments, with "1" marking
                            // this as the plain purchase path.
                            if (position == 1) {
                                PaymentHelper.getInstance(ChargeActivity.this).pay(productId,
                                        "1", Double.parseDouble(payAmount), Double.parseDouble(payPrice),
                                        1, ChargeActivity.this);
                            } else {
                                PayManager.getInstance(ChargeActivity.this).pay(productId,
                                        "1", Double.parseDouble(payAmount), Double.parseDouble(payPrice),
                                        1, ChargeActivity.this);
                            }
                        }
                    }
                });
            }
        });
        dialog.show();

    }

    /**
     * Gets a coupon from the server unless the "ShowCoupou" flag shows the coupon dialog was
     * already offered. In that case it only marks couponShown so back closes the screen directly.
     */
    private void loadCoupon() {
        boolean isShow = (Boolean) SPUtils.get("ShowCoupou", false);
        if (isShow) {
            couponShown = true;
            return;
        }
        // Progress and partial results are forwarded to ResultDispatcher. Only onSuccess changes
        // this screen's state.
        ServerInfoFetcher serverInfoFetcher = new ServerInfoFetcher(ChargeActivity.this);
        serverInfoFetcher.fetchServerInfo(new ResultCallback() {
            @Override
            public void onProgress(String taskId, String progress) {
                ResultDispatcher.dispatchMessage(this, taskId, progress);
            }

            @Override
            public void onPartialResult(String taskId, List results) {
                ResultDispatcher.dispatchResults(this, taskId, results);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CouponInfos serverConfig = gson.fromJson(result, CouponInfos.class);
                // Takes the first coupon in the response. It registers the discounted first-plan
                // price as a key for that plan's product, so startPay can resolve a discounted
                // payAmount.
                if (serverConfig.coupo != null) {
                    if (serverConfig.coupo.size() > 0) {
                        coupon = serverConfig.coupo.get(0);
                        // The discounted price is built from the float difference as text. For
                        // example, "68" minus "10" gives "58.0", which Utils.setFormat then
                        // formats into the map key.
                        String account = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice())
                                - Float.parseFloat(coupon.price));
                        priceProductMap.put(Utils.setFormat("0", account),
                                chargeInfos.get(0).getProductId());
                    }
                }

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * Fixed review entries for the evaluation list. Each has a name, text, a rank number and an
     * avatar resource.
     */
    private List<TextBean> buildEvaluations() {
        List<TextBean> evaluationBeans = new ArrayList<>();
        evaluationBeans.add(new TextBean("张**三",
                "AI功能强大，可以帮忙文字创作，给工作节省了很多时间", 1, R.mipmap.icon_charge_evaluation_pic_1));
        evaluationBeans.add(new TextBean("李**四",
                "特别好用的软件，可以根据自己的要求输入一些关键词和写作的要求，就能生成出自己想要的东西", 2, R.mipmap.icon_charge_evaluation_pic_2));
        evaluationBeans.add(new TextBean("王**五",
                "作为日常码字写稿的小小编辑，每天为了写文案焦头烂额，有了它真的省了很多事", 3, R.mipmap.icon_charge_evaluation_pic_3));
        return evaluationBeans;
    }

    /**
     * First back press: logged-in non-VIP users get the coupon dialog, and everyone else closes.
     * Because couponShown is set before branching, a second press always finishes.
     */
    private void exitPage() {
        if (this.couponShown) {
            finish();
        } else {
            this.couponShown = true;
            boolean isVip = ChargeManager.getInstance(ChargeActivity.this).isVip();//是不是vip
            boolean isLogin = UserInfoStore.getInstance().isLoggedIn();//是不是登录
            if (isVip || !isLogin) {
                finish();
            } else {
                showCouponDialog();//弹出优惠券弹窗，有就弹出没有就finish
            }
        }
    }

    /**
     * Shows the coupon offer for the first plan and writes the "ShowCoupou" flag so loadCoupon
     * skips the server on later visits. With no coupon, the screen just closes.
     */
    private void showCouponDialog() {
        if (coupon != null) {
            SPUtils.put("ShowCoupou", true);
            CouponDialog couponDialog = new CouponDialog(ChargeActivity.this);
            couponDialog.setCouponInfos(coupon);
            couponDialog.setChargeInfo(chargeInfos.get(0));
            couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            couponDialog.setItemsListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    String promotion_price = chargeInfos.get(0).promotionPrice;
                    // Computed when the user taps a channel, for example promotion price "68" and
                    // coupon "10" give "58.0". This amount is charged with marker "2", while
                    // promotion_price is passed as the price.
                    String account = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice())
                            - Float.parseFloat(coupon.price));
                    Utils.showPayTip(ChargeActivity.this, position, new ItemClickListener() {
                        @Override
                        public void onItemsClick(int i) {
                            if (i == 1) {
                                if (position == 1) {
                                    PaymentHelper.getInstance(ChargeActivity.this).pay(chargeInfos.get(0)
                                                    .getProductId(),
                                            "2", Double.parseDouble(account), Double.parseDouble(promotion_price),
                                            1, ChargeActivity.this);
                                } else {
                                    PayManager.getInstance(ChargeActivity.this).pay(chargeInfos.get(0)
                                                    .getProductId(),
                                            "2", Double.parseDouble(account), Double.parseDouble(promotion_price),
                                            1, ChargeActivity.this);
                                }
                            }
                        }
                    });
                }
            });
            couponDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Each call replaces any running animation on the pay button, so updatePayText restarts the
     * pulse whenever the amount changes.
     */
    private void startPayAnimation() {
        payButton.startAnimation(createBlinkAnimation());
    }

    public static ScaleAnimation createBlinkAnimation()
    {
        // Scales the view from full size down to 70% in both axes, around its own centre.
        ScaleAnimation blinkAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        blinkAnimation.setDuration(1000);

        // An infinite count with REVERSE mode makes each 1000 ms pass alternate shrinking and
        // growing, so the button pulses until another animation replaces it.
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        return blinkAnimation;
    }

    /**
     * Shows the coupon countdown and applies the discount to the first plan. It runs after
     * checkCoupon finds a stored coupon that has not expired, or when a "coupon_get" refresh event
     * arrives. It reads coupon and chargeInfos.get(0), so both must be set first.
     */
    private void showCountdown() {
        boolean isVip = ChargeManager.getInstance(this).isVip();//是不是vip
        if (isVip) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        couponLayout.setVisibility(View.VISIBLE);
        // A blank end_time is treated as "0", so the remaining time comes out negative and the
        // coupon row is hidden.
        if (StringUtil.isEmpty(coupon.end_time)) {
            coupon.end_time = "0";
        }
        // Remaining coupon lifetime in seconds, taking end_time as Unix seconds. For example,
        // end_time = now + 600 gives 600.
        final long timeExpirationDiff = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
        if (timeExpirationDiff < 0) {
            couponLayout.setVisibility(View.GONE);
            return;
        }

        couponPrice = coupon.price;
        String account = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice())
                - Float.parseFloat(coupon.price));
        priceProductMap.put(Utils.setFormat("0", account),
                chargeInfos.get(0).getProductId());
        // Only rewrite the charged amount when the first plan is selected. Other selections keep
        // their own undiscounted price.
        if (selectedIndex == 0) {
            payPrice = chargeInfos.get(0).promotionPrice;
            payAmount = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice())
                    - Float.parseFloat(couponPrice));
            payButton.setText(
                    "\u786e\u8ba4\u534f\u8bae\u5e76\u652f\u4ed8\uffe5" + payAmount);
        }

        DynamicConfig.Builder timeCfg;
        // The coupon's total span decides whether days are shown. Spans under 3600 and under 86400
        // seconds get the same hour/minute/second layout, and a span of 86400 or more adds days.
        // For example, a span of 90000 shows days.
        final long timeDifference = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
        DynamicConfig.Builder timeConfiguration = timeCfg = new
                DynamicConfig.Builder();
        if (timeDifference < 3600) {
            timeConfiguration.setShowDay(Boolean.FALSE)
                    .setShowHour(Boolean.TRUE)
                    .setShowMinute(Boolean.TRUE)
                    .setShowSecond(Boolean.TRUE)
                    .setShowMillisecond(Boolean.FALSE);
        } else if (timeDifference < 86400) {
            timeConfiguration.setShowDay(Boolean.FALSE)
                    .setShowHour(Boolean.TRUE)
                    .setShowMinute(Boolean.TRUE)
                    .setShowSecond(Boolean.TRUE)
                    .setShowMillisecond(Boolean.FALSE);
        } else {
            timeConfiguration.setShowDay(Boolean.TRUE)
                    .setShowHour(Boolean.TRUE)
                    .setShowMinute(Boolean.TRUE)
                    .setShowSecond(Boolean.TRUE)
                    .setShowMillisecond(Boolean.FALSE);
        }
        // timeCfg and timeConfiguration are the same builder, so the settings chosen above are in
        // this build.
        DynamicConfig timeConfig = timeCfg.build();
        countdownView.dynamicShow(timeConfig);
        updatePayText(chargeInfos.get(selectedIndex));

        // CountdownView counts in milliseconds, so the seconds difference is multiplied by 1000.
        // For example, 600 seconds becomes 600000 ms.
        countdownView.start(timeExpirationDiff * 1000);
        // When the timer runs out, a "coupon_over" event is posted on the "refresh" tag. onRefresh
        // in this class acts only on "coupon_get" and "pay_vip_success".
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                RxBus.get().post("refresh", new PlayTaskState("coupon_over"));
            }
        });

    }

    private void onPayClick(View source) {
        onViewClicked(source);
    }

    /**
     * Selects the first plan by default and builds the horizontal plan list. It reads
     * chargeInfos.get(0), so it expects at least one plan.
     */
    private void setupVipList() {
        if (chargeInfos.size() > 0) {
            payAmount = chargeInfos.get(0).getPromotionPrice();
            payPrice = chargeInfos.get(0).getPromotionPrice();
            productId = chargeInfos.get(0).getProductId();
        }
        updatePayText(chargeInfos.get(0));
        vipAdapter = new VipChargeAdapter(this);
        vipAdapter.setData(chargeInfos);
        vipAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, final int position) {
                // Tapping the plan that is already selected does nothing, which avoids restarting
                // the animation and refreshing the list.
                if (vipAdapter.selectedIndex == position) {
                    return;
                }
                selectedIndex = position;
                payAmount = chargeInfos.get(position).getPromotionPrice();
                payPrice = payAmount;
                productId = chargeInfos.get(position).getProductId();
                // Going back to the first plan re-applies couponPrice. For example, promotion "68"
                // with couponPrice "0" charges "68.0", and with "10" charges "58.0".
                if (position == 0) {
                    payPrice = chargeInfos.get(0).promotionPrice;
                    payAmount = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(couponPrice));
                }
                updatePayText(chargeInfos.get(position));
                vipAdapter.selectedIndex = position;
                vipAdapter.notifyDataSetChanged();
            }
        });
        vipList.setAdapter(vipAdapter);
        vipList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Single click dispatcher shared by the back, checkbox, pay and agreement views, keyed on the
     * view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                exitPage();
                break;
            case R.id.m_choice_iv:
                if (agreementChecked) {
                    agreementChecked = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    choiceIcon.setImageResource(R.mipmap.icon_choose);
                    agreementChecked = true;
                }
                break;
            case R.id.m_pay_tv:
                // Paying requires login. The tip's second button (position 1) opens the login
                // flow, and the screen stays open.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(ChargeActivity.this);
                            }
                        }
                    });
                    return;
                } else {
                    // If the agreement is not checked yet, accepting AgreementDialog ticks the
                    // checkbox and goes straight to startPay, so the user does not need to tap pay
                    // again.
                    if (!agreementChecked) {
                        AgreementDialog lxjlDialog = new AgreementDialog(this);
                        lxjlDialog.setCallback(new ActionListener() {
                            @Override
                            public void onAction() {
                                choiceIcon.setImageResource(R.mipmap.icon_choose);
                                agreementChecked = true;
                                startPay();
                            }
                        });
                        lxjlDialog.show();
                    } else {
                        startPay();
                    }
                }
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.start(this, "会员协议", AppConfig.agreementPageUrl);
                break;
            default:
                break;
        }

    }

    /**
     * Decides where the coupon comes from. A stored "vip_coupon" that parses and has not expired
     * is shown with a countdown. Otherwise the stored value is dropped and loadCoupon asks the
     * server.
     */
    private void checkCoupon() {
        final String couponJson = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(couponJson)) {
            this.couponShown = false;
            loadCoupon();
        } else {
            Gson gson = new Gson();
            coupon = gson.fromJson(couponJson, CouponInfos.class);
            if (coupon == null) {
                this.couponShown = false;
                SPUtils.remove("vip_coupon");
                loadCoupon();
            } else {
                // As in showCountdown, a blank end_time becomes "0", which counts as expired and
                // removes the stored coupon.
                if (StringUtil.isEmpty(coupon.end_time)) {
                    coupon.end_time = "0";
                }
                long timeExpirationDiff = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
                if (timeExpirationDiff < 0) {
                    this.couponShown = false;
                    SPUtils.remove("vip_coupon");
                    loadCoupon();
                } else {
                    // A valid stored coupon marks couponShown, so the first back press closes the
                    // screen instead of offering the dialog.
                    this.couponShown = true;
                    showCountdown();
                }
            }
        }
    }

    /**
     * 按照价格从大到小对ChargeInfo集合进行排序
     */
    private static List<ChargeInfo> sortByPrice(List<ChargeInfo> gds) {

        // A null list yields a fresh empty list, but the caller ignores the return value and
        // relies on the in-place sort of chargeInfos.
        if (gds == null)
            return new ArrayList<ChargeInfo>();
        // 冒泡排序
        for (int i = 0; i < gds.size() - 1; i++) {
            // Bubble sort into descending order of getPrice. Each outer pass moves the smallest
            // remaining price to the end. For example, [30, 98, 68] becomes [98, 68, 30] after two
            // passes.
            for (int j = 1; j < gds.size() - i; j++) {
                // 如果价格j-1位置小于j位置，交换
                Double price1 = Double.valueOf(gds.get(j - 1).getPrice());
                Double price2 = Double.valueOf(gds.get(j).getPrice());
                // Only a strictly lower left price causes a swap, so plans with equal prices keep
                // their relative order.
                if (price1.compareTo(price2) < 0) {
                    ChargeInfo temp = gds.get(j - 1);
                    gds.set(j - 1, gds.get(j));
                    gds.set(j, temp);
                }
            }
        }

        return gds;
    }

    private void onBackClick(View source) {
        onViewClicked(source);
    }

    private void onChoiceClick(View source) {
        onViewClicked(source);
    }

    /**
     * The system back button follows the same coupon-offer logic as the on-screen back view.
     */
    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Sets the pay text from payAmount, not from the chargeInfo argument. Callers must update
     * payAmount before calling.
     */
    private void updatePayText(ChargeInfo chargeInfo) {
        startPayAnimation();
        payButton.setText("确认协议并支付￥" + Utils.setFormat("0", payAmount));
    }

    /**
     * Linked from the refund note in the tip text. It shows the consumer-protection text in a
     * ConfirmDialog with a single button that only closes it.
     */
    ClickableSpan consumerRightsSpan =
            new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    ConfirmDialog dialog = new ConfirmDialog(ChargeActivity.this);
                    dialog.setTitle("消费者权益保护法");
                    dialog.setMessage(
                            "第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
                    dialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, null);
                    dialog.show();
                }
            };

    /**
     * Linked from the member-benefits phrase in the tip text and opens EquityDialog, which can be
     * dismissed by tapping outside it.
     */
    ClickableSpan equitySpan =
            new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EquityDialog dialog = new EquityDialog(ChargeActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            };

    /**
     * Binds views, registers with RxBus for the "refresh" events handled in onRefresh, sets
     * couponPrice to "0" before any plan click can subtract it, and then starts the plan load.
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        applyImmersionBarWithPadding(findViewById(R.id.m_root_ll), false, true);
        RxBus.get().register(this);
        titleView.setText("\u4f1a\u5458\u4e2d\u5fc3");
        couponPrice = "0";
        loadChargeInfos();
        VipManager.getInstance(this).checkConsume("", null);
        // 设置支付内容
        String s =
                new String(
                        "1、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》)\n"
                                + "2、会员享有权益，点击查看。\n"
                                + "3、若开通会员后10分钟内会员仍然没有到账，请跳转会员中心界面刷新会员或联系客服。\n"
                                + "4、会员时长中,1个月=30天。\n"
                                + "5、如有其他疑问，请联系客服");

        // The span offsets are character positions in s. Editing any part of the text before them
        // moves the highlighted and clickable ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF3661")),
                7,
                12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 39, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same 39–49 range is made bold, clickable and coloured, so the three spans must stay
        // aligned.
        builder.setSpan(consumerRightsSpan, 39, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#5490FF")),
                39,
                49,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 60, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(equitySpan, 60, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#5490FF")),
                60,
                64,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpans in the tip text to receive taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(builder);

        agreementText.setText(Html.fromHtml(
                "开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        evaluationAdapter = new UserEvaluationAdapter(this);
        evaluationAdapter.setData(buildEvaluations());
        // The evaluation list uses NoScrollLinearLayoutManager so the short list of reviews lays
        // out fully inside the page.
        evaluationList.setLayoutManager(new NoScrollLinearLayoutManager(this));
        evaluationList.setAdapter(evaluationAdapter);
    }

    /**
     * Clears pending handler messages so no list or coupon work runs after destruction, and
     * unregisters from RxBus to stop refresh events reaching this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Receives "refresh" events on the main thread. "coupon_get" re-runs showCountdown and
     * "pay_vip_success" reports the last payAmount to AnalyticsTracker.
     */
    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState event) {

        String task = event.name;
        // Comparing against the literal would also work when name is null, but here name is
        // dereferenced directly, so events on this tag are expected to carry a name.
        if (task.equals("coupon_get")) {
            showCountdown();
        } else if (task.equals("pay_vip_success")) {
            AnalyticsTracker.getInstance().trackPay(this, payAmount);
        }
    }
}
