/*
 * Shows the referral earnings screen: a scrolling marquee filled by Utils.initEarns, the invite,
 * cash and total-income figures fetched once through BillRequest.fetchInfo, and entry points to
 * the invitee list, withdrawal and sharing. initView binds the views, starts the marquee and
 * requests the figures. The response fills the text views and the cashAmount and totalCash fields,
 * which later taps on the income and cash rows read. The invite button runs a login check, then a
 * storage permission check, then opens ShareDialog. Its callbacks drive poster generation: the
 * hidden share layout is shown, the poster bitmap is placed in it, the layout is captured and
 * saved, and it is hidden again once the save tip is dismissed.
 */
package com.mg.lwxz.ui.activity.task;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.network.BillRequest;
import com.mg.lwxz.requests.bean.EarnInfo;
import com.mg.lwxz.requests.bean.InviteInfo;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.EarnMarqueeAdapter;
import com.mg.lwxz.ui.dialog.EarnDialog;
import com.mg.lwxz.ui.dialog.ShareDialog;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.stx.xmarqueeview.XMarqueeView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class EarnCashActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView inviteNumTv;
    private TextView consumeNumTv;
    private TextView incomeNumTv;
    private TextView cashTv;
    private XMarqueeView marqueeView;
    private FrameLayout shareLayout;
    private ImageView qrImage;
    private View backIv;
    private View inviteNumLayout;
    private View consumeNumLayout;
    private View incomeNumLayout;
    private View cashLayout;
    private View earnTv;
    private View inviteTv;

    List<EarnInfo> earnList;
    EarnMarqueeAdapter marqueeAdapter;

    /**
     * Total income from the last successful fetchInfo response. It is null until then and is
     * passed to CashActivity as the "money" extra.
     */
    String totalCash;

    /**
     * Withdrawable amount from the same response, null until it arrives. showCashTip reads it, and
     * it is sent to CashActivity as the "cash_money" extra.
     */
    String cashAmount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_earn_cash;
    }

    @Override
    protected void initView() {
        // findViewById on the decor view only finds these ids once the activity layout is in the
        // window, so this must run after the content view is attached.
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);
        titleTv.setText("推广赚钱");
        earnList = new ArrayList<>();
        // Utils.initEarns fills the list in place before the adapter wraps it. The marquee starts
        // flipping without waiting for the network figures.
        Utils.initEarns(earnList);
        marqueeAdapter = new EarnMarqueeAdapter(earnList, this);
        marqueeView.setAdapter(marqueeAdapter);
        marqueeView.startFlipping();
        loadInviteInfo();
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTv = view.findViewById(R.id.m_title_tv);
        inviteNumTv = view.findViewById(R.id.m_invite_num_tv);
        consumeNumTv = view.findViewById(R.id.m_consume_num_tv);
        incomeNumTv = view.findViewById(R.id.m_income_num_tv);
        cashTv = view.findViewById(R.id.m_cash_tv);
        marqueeView = view.findViewById(R.id.m_xmar_ll);
        shareLayout = view.findViewById(R.id.m_share_ll);
        qrImage = view.findViewById(R.id.m_qr_iv);
        backIv = view.findViewById(R.id.m_back_iv);
        inviteNumLayout = view.findViewById(R.id.m_invite_num_ll);
        consumeNumLayout = view.findViewById(R.id.m_consume_num_ll);
        incomeNumLayout = view.findViewById(R.id.m_income_num_ll);
        cashLayout = view.findViewById(R.id.m_cash_ll);
        earnTv = view.findViewById(R.id.m_earn_tv);
        inviteTv = view.findViewById(R.id.m_invite_tv);
        // Back and the four stat rows share onViewClicked, while the two action buttons go to
        // onViews; each handler dispatches on the view id.
        backIv.setOnClickListener(view1 -> onViewClicked(view1));
        inviteNumLayout.setOnClickListener(view1 -> onViewClicked(view1));
        consumeNumLayout.setOnClickListener(view1 -> onViewClicked(view1));
        incomeNumLayout.setOnClickListener(view1 -> onViewClicked(view1));
        cashLayout.setOnClickListener(view1 -> onViewClicked(view1));
        earnTv.setOnClickListener(view1 -> onViews(view1));
        inviteTv.setOnClickListener(view1 -> onViews(view1));
    }

    private void loadInviteInfo() {
        BillRequest request = new BillRequest(this);
        request.fetchInfo(new BillRequest.StatusCallback() {
            // A failed request leaves the view texts and both amount fields as they were.
            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onSuccess(String data) {
                // An empty body is ignored. Otherwise the JSON is mapped onto InviteInfo and its
                // strings go straight into the views; the consume row shows info.cash, the same
                // value as the withdrawable amount.
                if (!StringUtil.isEmpty(data)) {
                    InviteInfo info = new Gson().fromJson(data, InviteInfo.class);
                    inviteNumTv.setText(info.inviteNum);
                    consumeNumTv.setText(info.cash);
                    incomeNumTv.setText(info.totalCash);
                    totalCash = info.totalCash;
                    cashAmount = info.cash;
                    cashTv.setText("可提现金额：" + info.cash + "元");
                    // The invite count is also persisted through SPUtils under
                    // "number_of_invitees".
                    SPUtils.put("number_of_invitees", info.inviteNum);
                }
            }
        });
    }

    private void onViews(View view) {
        switch (view.getId()) {
            case R.id.m_earn_tv:
                EarnDialog dialog = new EarnDialog(this);
                dialog.show();
                break;
            case R.id.m_invite_tv:
                // Order matters: without a login, a prompt appears whose button 1 opens login;
                // without the storage permission, the permission flow opens. Only when both pass
                // does the share dialog open, and each early exit returns before it.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(EarnCashActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(EarnCashActivity.this);
                            }
                        }
                    });
                    return;
                }
                if (!PermissionUtils.checkPermission(EarnCashActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> miaoDes = new ArrayList<>();
                    miaoDes.add("存储权限用于邀请好友进行推广");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(this, miaoDes, permissions);
                    return;
                }
                ShareDialog dialog2 = new ShareDialog(this);
                // The dialog reports its progress and results through shareListener below, which
                // turns them into the poster flow or the link flow.
                dialog2.setShareMode(2);
                dialog2.setCallback(shareListener);
                dialog2.show();
                break;
        }
    }

    /**
     * Callbacks from ShareDialog. Poster and link results are wrapped in runOnUiThread so that
     * view changes run on the main thread, whichever thread delivers them.
     */
    ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {
        @Override
        public void onShared(SHARE_MEDIA media) {
        }

        @Override
        public void onError(String content) {
            dismissLoadingDialog();
        }

        @Override
        public void onItemSelected(int position) {
            // Item 1 starts poster generation. The share layout must be visible before
            // onPosterReady captures it, and the loading dialog stays up until onPosterReady or
            // onError dismisses it.
            if (position == 1) {
                shareLayout.setVisibility(View.VISIBLE);
                showLoadingDialog("海报生成中...");
            }
        }

        @Override
        public void onPosterReady(Bitmap originalPoster) {
            dismissLoadingDialog();
            runOnUiThread(() -> {
                qrImage.setImageBitmap(originalPoster);
                // The poster is set into qrImage first so that the capture in saveShareImage
                // includes it.
                saveShareImage();
            });
        }

        @Override
        public void onLinkReady(String link) {
            runOnUiThread(() -> {
                showInviteLinkTip();
            });
        }
    };

    private void showInviteLinkTip() {
        Utils.showSingleButtonTip(this, null, "成功获取您的专属推广链接（链接有效期时间29天），复制链接分享好友！", "复制", 0, R.color.theme_color, new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Copies the link stored in SPUtils under "wx_link", or an empty string if none is
                // stored, rather than the value passed to onLinkReady.
                String url = (String) SPUtils.get("wx_link", "");
                ClipboardHelper.getInstance(EarnCashActivity.this).copyWithPermission(EarnCashActivity.this, url);
            }
        });
    }

    private void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_invite_num_ll:
                intent.setClass(EarnCashActivity.this, InvitedActivity.class);
                startActivity(intent);
                break;
            case R.id.m_consume_num_ll:
                intent.setClass(EarnCashActivity.this, ConsumeActivity.class);
                startActivity(intent);
                break;
            case R.id.m_income_num_ll:
                intent.setClass(EarnCashActivity.this, CashActivity.class);
                // Passes the fetched amounts as strings; both are null if the info request has not
                // succeeded yet.
                intent.putExtra("cash_money", cashAmount);
                intent.putExtra("money", totalCash);
                startActivity(intent);
                break;
            case R.id.m_cash_ll:
                showCashTip();
                break;
        }
    }

    private void showCashTip() {
        // Worked cases: an empty value becomes "0" and gets the no-commission tip. "150.5" gets
        // the below-200 tip, and "200" or more gets the contact-support tip. Zero and negative
        // values share the last branch.
        if (StringUtil.isEmpty(cashAmount)) {
            cashAmount = "0";
        }
        float amount = Float.parseFloat(cashAmount);
        String tip;
        if (amount > 0 && amount < 200) {
            tip = "满200才能提现，继续分享赚佣金吧";
        } else if (amount >= 200) {
            tip = "可在“用户中心->联系客服”联系客服提现";
        } else {
            tip = "暂无佣金可提现，快去分享赚佣金吧";
        }
        Utils.showSingleButtonTip(this, null, tip, "我知道了", 0, R.color.theme_color, null);
    }

    private void saveShareImage() {
        Bitmap resultBitmap = null;
        try {
            // Renders shareLayout, with the poster already in qrImage, into a bitmap and hands it
            // to Utils.onSaveBitmap. The save callback shows a tip whose button hides the layout
            // again.
            resultBitmap = Utils.getViewBitmapNoBg(shareLayout);
            Utils.onSaveBitmap(resultBitmap, this, new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    Utils.showSingleButtonTip(EarnCashActivity.this, "温馨提示", "保存图片成功,请到相册查看", "我知道了", 0, R.color.theme_color, new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            shareLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception here is only printed, and shareLayout stays visible.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
