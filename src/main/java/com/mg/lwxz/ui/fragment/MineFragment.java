/*
 * Drives the profile tab: a header with name, ID, avatar, VIP or free-use status and a ban badge;
 * a grid of function entries; and click targets for charge, history, export, contact and VIP
 * refresh. RxBus "refresh" events are turned into one-second-delayed handler messages that show or
 * hide a login loading dialog and rerun updateUserInfo. onCreateView binds the views, registers
 * with RxBus and builds the menu; onDestroy unregisters and drops pending messages. Clicks on
 * fixed views go through onMenuClick, keyed by view id. Grid clicks go through openFunction, keyed
 * by the TextBean id rather than by position.
 */
package com.mg.lwxz.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.image.ImageLoader;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.widget.CircleImageView;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.BanManager;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.PointManager;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.manager.bean.BanInfo;
import com.mg.lwxz.network.SettingsApi;
import com.mg.lwxz.requests.bean.BanBean;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.ui.activity.ThesisHistoryRecordsActivity;
import com.mg.lwxz.ui.activity.mine.AboutActivity;
import com.mg.lwxz.ui.activity.mine.BillsActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.mine.FeedBackActivity;
import com.mg.lwxz.ui.activity.mine.SetActivity;
import com.mg.lwxz.ui.activity.mine.UserInfoActivity;
import com.mg.lwxz.ui.activity.mine.WeChatServiceActivity;
import com.mg.lwxz.ui.adapter.TypeAdapter;
import com.mg.lwxz.ui.dialog.CashCouponDialog;
import com.mg.lwxz.ui.dialog.LoadingDialog;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.CountdownTimerWrapper;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mingyang.common.AdSdkManager;
import com.mg.baseutils.DebugLog;
import com.snowplowanalytics.snowplow.Snowplow;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment {
    private static final int MSG_LOAD_USER = 2;

    private static final int MSG_SHOW_LOADING = 4;
    private static final int MSG_HIDE_LOADING = 5;

    private CircleImageView headImage;
    private TextView nameView;
    private TextView userIdView;
    private TextView vipTimeView;

    private TextView banView;
    private TextView refreshVipView;

    private View userInfoLayout;
    private View historyLayout;
    private View exportLayout;

    private View chargeView;
    private View chargeLayout;
    private View contactLayout;

    private GridViewForScrollView functionGrid;
    TypeAdapter functionAdapter;

    /**
     * Grid entries, in display order. Their TextBean ids (0, 1, 3, 4, 6, 7) are what openFunction
     * switches on.
     */
    private List<TextBean> functionItems = new ArrayList<>();

    String vipStatus;

    LoadingDialog loadingDialog;
    /**
     * Set true when the dialog is shown, and false only when a showing dialog is actually
     * dismissed.
     */
    private boolean isLoading = false;

    /**
     * Created lazily on the first VIP refresh click and reused after that.
     */
    CountdownTimerWrapper refreshTimer;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The dialog is created once and reused until it is dismissed. Touches outside it
                // do not cancel it.
                case MSG_SHOW_LOADING:
                    isLoading = true;
                    if(loadingDialog == null){
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();

                    break;
                // The dialog is cleared only if it is showing, so the next show builds a new one.
                // updateUserInfo runs in either case, so the header is refreshed even when no
                // dialog was up.
                case MSG_HIDE_LOADING:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        isLoading = false;
                        loadingDialog = null;
                    }

                    updateUserInfo();

                    break;
                // Calls Utils.createDirectory and then refreshes the header.
                case MSG_LOAD_USER:
                    Utils.createDirectory();

                    updateUserInfo();
                    break;
            }
        }
    };

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // bindViews must come before initFunctionMenu, because initFunctionMenu ends in
        // updateUserInfo, which writes to the bound views.
        View rootView = inflater.inflate(R.layout.fragment_mine, null);

        bindViews(rootView);
        RxBus.get().register(this);

        initFunctionMenu();
        return rootView;
    }

    /**
     * Unregistering stops RxBus delivery. removeCallbacksAndMessages(null) drops every delayed
     * message still queued, so no header update or dialog change runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps state names to delayed messages, each sent 1000 ms later. "userinfo" hides the loading
     * dialog and reloads the user, "logining" shows the dialog, and "login_complete" hides it. Any
     * other name is ignored. state.name must be non-null, because equals is called on it.
     */
    @Subscribe(
            tags = {@Tag(value = "refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(final PlayTaskState state) {
        String tag = state.name;
        if(tag.equals("userinfo")){
            handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1000);
            handler.sendEmptyMessageDelayed(MSG_LOAD_USER, 1000);
        }else if(tag.equals("logining")){
            handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 1000);
        }else if(tag.equals("login_complete") ){
            handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1000);
        }
    }


    /**
     * Every click listener set here ends in onMenuClick, so each view id bound to a listener needs
     * a matching case there.
     */
    private void bindViews(View rootView) {
        headImage = rootView.findViewById(R.id.m_head_iv);
        nameView = rootView.findViewById(R.id.m_name_tv);
        userIdView = rootView.findViewById(R.id.m_userinfo_tv);
        vipTimeView = rootView.findViewById(R.id.m_viptime_tv);

        banView = rootView.findViewById(R.id.m_ban_iv);
        refreshVipView = rootView.findViewById(R.id.refresh_vip_tv);

        functionGrid = rootView.findViewById(R.id.mine_function_rv);


        chargeView = rootView.findViewById(R.id.m_charge_iv);

        userInfoLayout = rootView.findViewById(R.id.m_userinfo_ll);

        chargeLayout = rootView.findViewById(R.id.mine_charge_ll);
        historyLayout = rootView.findViewById(R.id.mine_history_ll);
        exportLayout = rootView.findViewById(R.id.mine_export_ll);
        contactLayout = rootView.findViewById(R.id.mine_contact_ll);

        chargeView.setOnClickListener(this::onChargeIconClick);
        userInfoLayout.setOnClickListener(this::onUserInfoClick);
        refreshVipView.setOnClickListener(this::onRefreshVipClick);

        chargeLayout.setOnClickListener(this::onChargeLayoutClick);
        historyLayout.setOnClickListener(this::onHistoryClick);
        exportLayout.setOnClickListener(this::onExportClick);
        contactLayout.setOnClickListener(this::onContactClick);
    }

    private void onUserInfoClick(View source) {
        onMenuClick(source);
    }

    /**
     * When logged in, the name shown is taken from the first usable source: name (unless it is the
     * literal "null"), then authName, then telephone. If none is set, nameView keeps its previous
     * text. The avatar loads only for a photo that is non-empty and not "null". When logged out,
     * the header is reset and the tracker's user id and session id are cleared.
     */
    private void updateUserInfo() {
        if (UserInfoStore.getInstance().isLoggedIn()) {
            refreshVipView.setVisibility(View.VISIBLE);

            if(StringUtil.isNotEmpty(UserInfoStore.getInstance().name) && !UserInfoStore.getInstance().name.equals("null")){
                nameView.setText(UserInfoStore.getInstance().name);
            }else if(StringUtil.isNotEmpty(UserInfoStore.getInstance().authName)){
                nameView.setText(UserInfoStore.getInstance().authName);
            }else if(StringUtil.isNotEmpty(UserInfoStore.getInstance().telephone)){
                nameView.setText(UserInfoStore.getInstance().telephone);
            }

            userIdView.setVisibility(View.VISIBLE);
            userIdView.setText(String.format("ID：%s", UserInfoStore.getInstance().userId));
            vipTimeView.setVisibility(View.VISIBLE);

            String coverUrl = UserInfoStore.getInstance().photo;
            if (coverUrl != null
                    && !coverUrl.isEmpty() && !coverUrl.equals("null")) {
                ImageLoader.getInstance(getActivity()).getConfig().load(coverUrl).into(headImage);
            }

            // The ban badge and AppConfig.banShown are only changed when BanManager holds
            // bans. The flag is true exactly when the badge is shown, that is, when this user's
            // state is "1".
            if(BanManager.getInstance().hasBans()){
                BanInfo banInfo = BanManager.getInstance().getBanInfo(UserInfoStore.getInstance().userId);
                if (banInfo != null) {
                    if(banInfo.state.equals("1")){
                        AppConfig.banShown = true;
                        banView.setVisibility(View.VISIBLE);
                    }else{
                        AppConfig.banShown = false;
                        banView.setVisibility(View.GONE);
                    }
                } else {
                    AppConfig.banShown = false;
                    banView.setVisibility(View.GONE);
                }
            }


            // A negative coin count is shown as 0.
            int coins = PointManager.getInstance().loadCoins();
            if (coins < 0){
                coins = 0;
            }
            // An empty status, or any status other than "1", shows the free-use count. A status of
            // "1" shows the end date or lifetime membership.
            vipStatus = CommonSetting.instance().getVipStatus();
            if (StringUtil.isEmpty(vipStatus)){
                vipTimeView.setText("非会员可免费使用次数："+coins+"次");
            }else{
                if (vipStatus.equals("1")){
                    String endTime = CommonSetting.instance().getVipEndTime();
                    // The length check guarantees that substring(0,10) below is in range. With
                    // status "1" but a shorter or empty end time, vipTimeView keeps its previous
                    // text.
                    if(!StringUtil.isEmpty(endTime) && endTime.length()>9){
                        // The first four characters are parsed as the end year, so they must be
                        // digits or parseInt throws. Example: an end year 31 years after the
                        // current one gives a difference of 31 and shows lifetime; exactly 30
                        // years ahead shows the date instead.
                        String year1 = endTime.substring(0,4);
                        // Current year, taken from a seconds timestamp through DateUtils with the
                        // "yyyy" pattern.
                        String year2 = DateUtils.formatTimestamp("" + System.currentTimeMillis() / 1000L, "yyyy");

                        int yearInt1= Integer.parseInt(year1);
                        int yearInt2= Integer.parseInt(year2);
                        // An end date more than 30 years ahead counts as a lifetime membership
                        if ((yearInt1 - yearInt2) > 30){
                            vipTimeView.setText("终身会员");
                        }else{
                            vipTimeView.setText("会员到期时间:" + endTime.substring(0,10));
                        }

                    }

                }else{
                    vipTimeView.setText("非会员可免费使用次数："+coins+"次");
                }
            }

        } else {

            nameView.setText("请登录");
            userIdView.setVisibility(View.GONE);
            vipTimeView.setVisibility(View.GONE);
            refreshVipView.setVisibility(View.GONE);
            // The tracker info, with its user id and session id now empty, is serialized as the
            // Snowplow app id. Any exception is caught and printed, so the view reset after this
            // block still runs.
            try {
                AdSdkManager.getInstance().getTrackerInfo().setUserid("");
                AdSdkManager.getInstance().getTrackerInfo().setSid("");

                if(Snowplow.getTracker("appTracker") != null){
                    Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(AdSdkManager.getInstance().getTrackerInfo()));
                }else{
                    DebugLog.log("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            banView.setVisibility(View.GONE);
            headImage.setImageResource(R.mipmap.icon_head_gray);
        }
    }

    private void onExportClick(View source) {
        onMenuClick(source);
    }

    private void onFunctionItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        openFunction(position);
    }

    private void onContactClick(View source) {
        onMenuClick(source);
    }

    private void onHistoryClick(View source) {
        onMenuClick(source);
    }

    private void onRefreshVipClick(View source) {
        onMenuClick(source);

    }

    private void onChargeIconClick(View source) {
        onMenuClick(source);
    }

    private void onChargeLayoutClick(View source) {
        onMenuClick(source);

    }

    /**
     * Both charge ids open ChargeActivity. The user-info and contact entries send a logged-out
     * user to login. For a logged-in user, contact picks Utils.goService or WeChatServiceActivity
     * according to the remote customer-service flag.
     */
    private void onMenuClick(View source) {
        Intent intent = new Intent();
        switch (source.getId()) {
            case R.id.mine_charge_ll:
            case R.id.m_charge_iv:
                intent.setClass(getActivity(), ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.m_userinfo_ll:
                if(UserInfoStore.getInstance().isLoggedIn()){
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                }else{
                    Utils.goLogin(getActivity());
                }
                break;
            case R.id.mine_export_ll:
                startActivity(new Intent(getContext(), HistoryRecordsActivity.class));

                break;
            case R.id.mine_contact_ll:
                if(UserInfoStore.getInstance().isLoggedIn()){
                    if(RemoteConfigManager.getInstance().isCustomerServiceEnabled()){
                        Utils.goService(0, requireActivity());
                    }else{
                        startActivity(new Intent(requireActivity(), WeChatServiceActivity.class));
                    }
                }else{
                    Utils.goLogin(requireActivity());
                }

                break;
            case R.id.mine_history_ll:
                startActivity(new Intent(getContext(), ThesisHistoryRecordsActivity.class));
                break;
            case R.id.refresh_vip_tv:
                // The refresh button stays unclickable until the 10-second countdown ends.
                // onProgress shows whole seconds by integer division, so 7400 ms remaining shows
                // as 7s.
                refreshVipView.setClickable(false);
                if(refreshTimer == null){
                    refreshTimer = new CountdownTimerWrapper(10*1000, 1000);
                }
                refreshTimer.startTimer(new CountdownTimerWrapper.CountdownListener() {
                    @Override
                    public void onProgress(long millisUntilFinished) {
                        refreshVipView.setText("已刷新("+millisUntilFinished/1000+"s)");
                    }

                    @Override
                    public void onCountdownEnd() {
                        refreshVipView.setText("刷新会员");
                        refreshVipView.setClickable(true);
                    }
                }, "refresh_vip");

                // The ban status is fetched only while local bans exist. Only the first entry in
                // the users list is read, and a status of "0" removes this user's local ban.
                if(BanManager.getInstance().hasBans()){
                    new SettingsApi().loadExtraSettings(new ResultCallback() {
                        @Override
                        public void onSuccess(String model) {
                            BanBean banModel = GsonUtils.jsonToBean(model, BanBean.class);
                            BanBean.UsersDTO user = banModel.getUsers().get(0);

                            // Lift the local ban once the server reports status "0"
                            if("0".equals(user.getStatus())){
                                BanManager.getInstance().removeBan(UserInfoStore.userId);
                            }
                        }
                    });
                }


                // The consume check runs on every refresh click, whether or not a ban lookup was
                // started.
                VipManager.getInstance(requireActivity()).checkConsume("", null);
                break;
        }
    }

    /**
     * The grid ids skip 2 and 5, so a position is not an id: position 2 holds id 3 (contact). On
     * creation, the consume check runs only for a non-VIP user with more than 0 coins.
     * updateUserInfo then fills the header.
     */
    private void initFunctionMenu() {
        functionAdapter = new TypeAdapter(getActivity());

        functionItems.clear();
        functionItems.add(new TextBean("兑换码", null, 0, R.mipmap.icon_mine_1));

        functionItems.add(new TextBean("消费记录", null, 1, R.mipmap.icon_mine_2));
        functionItems.add(new TextBean("联系客服", null, 3, R.mipmap.icon_mine_4));
        functionItems.add(new TextBean("关于我们", null, 4, R.mipmap.icon_mine_5));
        functionItems.add(new TextBean("举报反馈", null, 6, R.mipmap.icon_mine_7));
        functionItems.add(new TextBean("设置", null, 7, R.mipmap.icon_mine_8));

        functionAdapter.setItems(functionItems);
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setOnItemClickListener((view, view1, i, l) -> onFunctionItemClick(view, view1, i, l));
        if(!"1".equals(CommonSetting.instance().getVipStatus()) && PointManager.getInstance().loadCoins()>0){
            VipManager.getInstance(requireActivity()).checkConsume("", null);
        }
        updateUserInfo();
    }

    /**
     * index is a grid position, translated to a TextBean id. For example, position 4 gives id 6,
     * which starts FeedBackActivity. Id 0 shows the CashCouponDialog instead of starting an
     * activity. Id 3 uses the same login and customer-service choice as the contact layout. Ids
     * with no case do nothing.
     */
    public void openFunction(int index) {
        Intent intent = new Intent();
        switch (functionItems.get(index).id) {
            case 7:
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
            case 0:
                 CashCouponDialog dialog = new CashCouponDialog(requireActivity());
                 dialog.show();
                break;
            case 1:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case 6:
                if(ChargeManager.getInstance(getContext()).isVipType()){
                    intent.setClass(requireContext(), FeedBackActivity.class);
                }else{
                    intent.setClass(requireContext(), FeedBackActivity.class);
                }
                startActivity(intent);
                break;
            case 3:
                if(UserInfoStore.getInstance().isLoggedIn()){
                    if(RemoteConfigManager.getInstance().isCustomerServiceEnabled()){
                        Utils.goService(0, requireActivity());
                    }else{
                        startActivity(new Intent(requireActivity(), WeChatServiceActivity.class));
                    }
                }else{
                    Utils.goLogin(requireActivity());
                }
                break;
            case 4:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
}
