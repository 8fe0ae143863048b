/*
 * Builds the task-center screen: a rotating banner of three local images, a reward-ad counter
 * line, a VIP entry shown only to non-VIP users, and tiles that open other screens or dialogs.
 * Every tile's click listener forwards to handleClick, which picks a branch by the clicked view's
 * id. Reward ads and sharing report back through the rewardCallback and shareCallback fields. A
 * granted reward increments the "rewardCount" preference, which both caps rewards at five and
 * fills the tip text. The fragment is registered with RxBus from onCreateView until onDestroy, and
 * re-checks VIP visibility when a "refresh" event named "userinfo" arrives.
 */
package com.mg.lwxz.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.R;
import com.mg.lwxz.ad.impl.reward.NoOpRewardCallback;
import com.mg.lwxz.ad.impl.reward.RewardVideoAdLoader;
import com.mg.lwxz.immersion.ImmersionConfig;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.network.BillRequest;
import com.mg.lwxz.network.CoinsInfoRequester;
import com.mg.lwxz.ui.dialog.ShareDialog;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.task.EarnCashActivity;
import com.mg.lwxz.ui.activity.task.MediaActivity;
import com.mg.lwxz.ui.adapter.BannerImageHolder;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment implements Destroyable {
    private LinearLayout rootLayout;
    private ConvenientBanner<Integer> banner;
    private TextView titleText;
    private TextView adTipText;
    private ImageView backIv;
    private View videoLayout;
    private TextView videoTipText;
    /**
     * Looked up by the same id as vipClickView, so both fields point at one view: this one has its
     * visibility toggled by refreshVipView, the other carries the click listener.
     */
    private LinearLayout vipLayout;
    /**
     * Poster container that is captured as a bitmap when saving the share image; onItemSelected
     * shows it, and the button of the save-success tip hides it again.
     */
    private FrameLayout posterLayout;
    /**
     * Receives the bitmap from onPosterReady inside posterLayout, so the bitmap appears in the
     * captured poster.
     */
    private ImageView qrImage;
    private View shareLayout;
    private View earnLayout;
    private View followLayout;
    private View vipClickView;
    private View adLayout;

    /**
     * Each onXClick wrapper only forwards to handleClick, and the branch taken depends on the
     * view's id, not on which wrapper was called.
     */
    private void onVideoClick(View v) {
        handleClick(v);
    }

    /**
     * Must run before initViews and before any callback fires, since the view fields are assigned
     * only here.
     */
    private void bindViews(View view) {
        //注册控件
        rootLayout = view.findViewById(R.id.m_root_ll);
        banner = view.findViewById(R.id.convenientBanner);
        titleText =  view.findViewById(R.id.m_title_tv);
        adTipText =  view.findViewById(R.id.m_ad_tip_tv);
        backIv =  view.findViewById(R.id.m_back_iv);
        videoTipText =  view.findViewById(R.id.m_video_tip_tv);
        vipLayout =  view.findViewById(R.id.m_vip_ll);
        posterLayout =  view.findViewById(R.id.m_share_posters_ll);
        qrImage =  view.findViewById(R.id.m_qr_iv);
        shareLayout =  view.findViewById(R.id.m_share_ll);
        videoLayout = view.findViewById(R.id.m_video_ll);
        earnLayout = view.findViewById(R.id.m_earn_ll);
        followLayout = view.findViewById(R.id.m_follow_ll);
        vipClickView = view.findViewById(R.id.m_vip_ll);
        adLayout =  view.findViewById(R.id.m_ad_ll);

        //注册点击事件
        shareLayout.setOnClickListener(v -> onShareClick(v));
        videoLayout.setOnClickListener(v -> onVideoClick(v));
        earnLayout.setOnClickListener(v -> onEarnClick(v));
        followLayout.setOnClickListener(v -> onFollowClick(v));
        vipClickView.setOnClickListener(v -> onVipClick(v));
        adLayout.setOnClickListener(v -> onAdClick(v));
}

    private void onShareClick(View v) {
        handleClick(v);
    }


    //数据初始化
    private void initViews() {
        Utils.setStatusBar(getActivity(), rootLayout);
        titleText.setText("任务中心");
        backIv.setVisibility(View.GONE);

        // Also called from onRefresh, so the VIP entry follows changes to VIP status after the
        // screen is built.
        refreshVipView();


        // Pages are drawable resource ids; BannerImageHolder binds each one inside the
        // item_local_image layout.
        List<Integer> imgList = new ArrayList<>();
        imgList.add(R.mipmap.banner_task_pic_00);
        imgList.add(R.mipmap.banner_task_pic_01);
        imgList.add(R.mipmap.banner_task_pic_02);
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder<Integer> createHolder(View itemView) {
                return new BannerImageHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_local_image;
            }
        }, imgList);
        // The default of 0 applies before any reward has been granted; with a stored count of 2
        // the tip is ad_reward_tips formatted with 2.
        int rewardCount = (int) SPUtils.get("rewardCount", 0);
        String tips = String.format(getResources().getString(R.string.ad_reward_tips), rewardCount);
        adTipText.setText(tips);
    }

    private void onFollowClick(View v) {
        handleClick(v);
    }

    private void onVipClick(View v) {
        handleClick(v);
    }

    private void refreshVipView() {
        if (ChargeManager.getInstance(getActivity()).isVip()) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onEarnClick(View v) {
        handleClick(v);
    }

    /**
     * Captures posterLayout without its background and saves it through Utils. The poster is
     * hidden only when the user taps the button of the success tip. Exceptions are printed and
     * swallowed, and the poster's visibility is left as it was.
     */
    private void saveShareImage() {
        try {
            Utils.onSaveBitmap(Utils.getViewBitmapNoBg(posterLayout), requireActivity(), new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {
                    Utils.showSingleButtonTip(requireActivity(), "温馨提示", "保存图片成功,请到相册查看", "我知道了", 0, R.color.theme_color, new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            posterLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLinkTip() {
        Utils.showSingleButtonTip(requireContext(), null, "成功获取您的专属推广链接（链接有效期时间29天），复制链接分享好友！", "复制", 0, R.color.theme_color, new ItemClickListener() {
            @Override
            public void onItemsClick(int index) {
                // Reads the link stored under "wx_link". The copy is an empty string when nothing
                // has been stored.
                String link = (String) SPUtils.get("wx_link", "");
                ClipboardHelper.getInstance(requireContext()).copyText(link);
            }
        });
    }

    private void handleClick(View v) {
        // One Intent is shared by every branch; only the branches that call setClass use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_share_ll:
                // Login gate. The dialog's second button (index 1) opens login, and the tap ends
                // here either way, so sharing needs a second tap once the user is logged in.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(requireContext(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(requireActivity());
                            }
                        }
                    });
                    return;
                }
                // Without the storage permission the user is sent to the permission screen with an
                // explanation, and the tap ends. The share dialog opens only on a later tap.
                if (!PermissionUtils.checkPermission(requireContext(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> permissionName = new ArrayList<>();
                    permissionName.add("存储权限用于邀请新用户进行注册登录!");
                    ArrayList<String> permissionsInfo = new ArrayList<>();
                    permissionsInfo.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    Utils.goPermission(getActivity(), permissionName, permissionsInfo);
                    return;
                }

                // Opens the dialog in share mode 2. The poster, link and error results arrive
                // through shareCallback.
                ShareDialog dialog =new ShareDialog(requireActivity() );
                dialog.setShareMode(2);
                dialog.setCallback(shareCallback);
                dialog.show();
                break;
            case R.id.m_video_ll:
                intent.setClass(getActivity(), MediaActivity.class);
                startActivity(intent);
                break;
            case R.id.m_earn_ll:
                intent.setClass(getActivity(), EarnCashActivity.class);
                startActivity(intent);
                break;
            case R.id.m_follow_ll:
                // Only shows a message; the null listener means the button does nothing beyond
                // closing the tip.
                Utils.showSingleButtonTip(getActivity(), null, "关注微信公众号：示例助手", "我知道了", 0, R.color.theme_color, null);
                break;
            case R.id.m_vip_ll:
                intent.setClass(getActivity(), ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.m_ad_ll:
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(requireContext(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(requireActivity());
                            }
                        }
                    });
                    return;
                }
                // Counts 0 to 4 load an ad and 5 or more show the limit toast. The counter is
                // raised only after a successful coins request in rewardCallback, so a failed
                // request leaves the allowance unchanged.
                int rewardCount = (int) SPUtils.get("rewardCount", 0);
                if (rewardCount < 5) {
                    // A new loader is built for each tap and uses the host activity for its
                    // configuration.
                    RewardVideoAdLoader adLoader = new RewardVideoAdLoader(new ImmersionConfig.Builder(requireActivity()).build());
                    adLoader.setRewardCallback(rewardCallback);
                    adLoader.loadAd();
                } else {
                    showToast("已达今日最大奖励次数");
                }
                break;
        }
    }

    private void onAdClick(View v) {
        handleClick(v);
    }


    /**
     * Rewards are requested as soon as the ad reports onAdLoaded. The amount comes from
     * RemoteConfigManager and the times argument from the reward_coins_times string.
     */
    NoOpRewardCallback rewardCallback = new NoOpRewardCallback() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Taken while the fragment is attached: the answer may come after the user has left.
            final Activity activity = requireActivity();

            CoinsInfoRequester requester = new CoinsInfoRequester(requireContext());

            requester.requestCoinsInfo(new BillRequest.StatusCallback() {
                @Override
                public void onSuccess(String data) {
                    //更新VIP
                    VipManager.getInstance(activity).checkConsume("", null);
                    // The toast and the TextView change must run on the main thread. With a stored
                    // count of 3, the count becomes 4, is saved, and the tip shows 4; 4 is still
                    // below 5, so one more ad is allowed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("奖励已发放");
                            int count = (int) SPUtils.get("rewardCount", 0);
                            count++;
                            SPUtils.put("rewardCount", count);
                            String tips = String.format(activity.getString(R.string.ad_reward_tips), count);
                            adTipText.setText(tips);
                        }
                    });
                }

                @Override
                public void onFailed(String error) {

                }
            }, RemoteConfigManager.getInstance(requireContext()).getRewardCoins(), getString(R.string.reward_coins_times));
        }

        @Override
        public void onAdError(int code, String msg) {
            super.onAdError(code, msg);
        }
    };
    /**
     * Expected order for a poster: onItemSelected(1) shows the poster and a loading dialog, then
     * onPosterReady closes the dialog, sets the QR image and saves. Work that touches views is
     * posted to the UI thread.
     */
    ShareDialog.ShareCallback shareCallback = new ShareDialog.ShareCallback() {

        @Override
        public void onItemSelected(int mode) {
            // Only mode 1 prepares the poster view. Other modes change nothing here and rely on
            // the later callbacks.
            if (mode==1){
                posterLayout.setVisibility(View.VISIBLE);
                showLoadingDialog("海报生成中...");
            }
        }

        @Override
        public void onPosterReady(Bitmap bitmap) {
            dismissLoadingDialog();
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before saveShareImage so the captured poster already contains the image.
                    qrImage.setImageBitmap(bitmap);
                    saveShareImage();
                }
            });

        }

        @Override
        public void onLinkReady(String url) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because it opens a dialog.
                    showLinkTip();
                }
            });
        }

        @Override
        public void onShared(SHARE_MEDIA media) {

        }

        @Override
        public void onError(String message) {
            // Only closes the loading dialog; a poster already shown by onItemSelected stays
            // visible.
            dismissLoadingDialog();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, null);
        // Views are bound before initViews uses them. Registering here pairs with the unregister
        // in onDestroy.
        bindViews(view);
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner stops rotating while the fragment is paused.
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts rotation on each resume, turning pages every 2000 ms.
        banner.startTurning(2000);
    }
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(value = "refresh")
            }
    )
    public void onRefresh(PlayTaskState event) {
        // Only events named "userinfo" re-check VIP visibility; all other "refresh" events are
        // ignored.
        if (event.name.equals("userinfo")) {
            refreshVipView();
        }

    }

}
