/*
 * Lets a logged-in user submit a content link together with a phone number, above five platform
 * tabs of PlatformFragment pages. initView builds one fragment per tab title and binds the pager
 * and tab strip; the back and commit buttons both route into onClick. The commit path checks the
 * login, then the link, then the phone number, and stores the values in the url and contact
 * fields. Only then does it call submitMedia, which sends them as JSON through ChatApi.sendChat.
 */
package com.mg.lwxz.ui.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.MobileDialog;
import com.mg.lwxz.ui.fragment.PlatformFragment;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleTv;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private EditText inputEt;
    private View backIv;
    private View commitTv;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Each tab index i is passed to PlatformFragment.newInstance, so the order here fixes which
     * page each fragment is built for.
     */
    String[] tabTitles = new String[]{"抖音", "小红书", "哔哩哔哩", "微博", "头条"};
    /**
     * url and contact are set in onClick, contact possibly from MobileDialog, and read by
     * submitMedia, so both must be filled before it runs.
     */
    String url;
    String contact;

    FragmentsPagerAdapter pagerAdapter;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        applyImmersionBarWithView(rootLayout, true, true);
        titleTv.setText("赚会员");
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(PlatformFragment.newInstance(i));
        }
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with five pages keeps every fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_media;
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_commit_tv:
                // Without a login, the login prompt appears (button 1 opens login) and the method
                // stops before reading the input.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(MediaActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(MediaActivity.this);
                            }
                        }
                    });
                    return;
                }
                url = inputEt.getText().toString();
                contact = UserInfoStore.getInstance().telephone;
                // Checks run in order: an empty link shows a toast, and a missing stored phone
                // opens MobileDialog. An invalid stored phone shows a toast, and otherwise the
                // form is submitted. Each submit path opens the loading dialog that submitMedia's
                // callbacks close.
                if (StringUtil.isEmpty(url)) {
                    ToastUtils.show(this, "请粘贴图文或视频链接!");
                } else if (StringUtil.isEmpty(contact)) {
                    // no phone number stored yet: ask for one before submitting
                    MobileDialog mobileDialog = new MobileDialog(this);
                    mobileDialog.setListener(new MobileDialog.OnMobileConfirmListener() {
                        @Override
                        public void onConfirm(String telephone) {
                            contact = telephone;
                            showLoadingDialog("提交中...");
                            submitMedia();
                        }
                    });
                    mobileDialog.show();
                } else if (!NumberUtils.isValidPhone(contact)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                } else {
                    showLoadingDialog("提交中...");
                    submitMedia();
                }
                break;
        }
    }

    private void submitMedia() {
        Map<String, String> param = new HashMap<>();
        // The advice field is sent empty. The map is serialized with Gson and passed to
        // ChatApi.sendChat with the fixed code "1112".
        param.put("type", "自媒体链接提交");
        param.put("advice", "");
        param.put("contact", contact);
        param.put("url", url);
        Gson gson = new Gson();
        ChatApi.sendChat(this, "1112", gson.toJson(param), new ResultCallback() {
            @Override
            public void onSuccess(String chatId) {
                // Both outcomes dismiss the loading dialog opened in onClick.
                dismissLoadingDialog();
                Utils.showSingleButtonTip(MediaActivity.this, "温馨提示", "提交成功,客服审核后即可兑换会员!", "知道了", 0, R.color.theme_color, null);
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.show(MediaActivity.this, "提交失败!");
                dismissLoadingDialog();
            }
        });
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        inputEt = rootView.findViewById(R.id.m_input_et);
        backIv= rootView.findViewById(R.id.m_back_iv);
        // Both buttons forward to onClick, which dispatches on the view id.
        backIv.setOnClickListener(this::onBackClicked);
        commitTv = rootView.findViewById(R.id.m_commit_tv);
        commitTv.setOnClickListener(this::onCommitClicked);
    }

    private void onBackClicked(View view) {
        onClick(view);
    }

    private void onCommitClicked(View view) {
        onClick(view);
    }
}
