/*
 * Shows the user's invitees in two tabs, direct and second-level, each an InvitedFragment inside a
 * ViewPager. initView builds or recovers the two fragments, attaches the pager and tab strip, then
 * fetches the bill history once; the refresh button fetches it again. Each successful response is
 * split by its lvl label into level1Data and level2Data. Those lists are handed to the two
 * fragments through showHistory.
 */
package com.mg.lwxz.ui.activity.task;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.network.BillRequest;
import com.mg.lwxz.requests.bean.Bills;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.fragment.InvitedFragment;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedActivity extends BaseActivity {

    LinearLayout rootLayout;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The two titles fix the page count at two, so fragment indexes 0 and 1 must stay in step with
     * this array.
     */
    private final String[] tabTitles = {"下级用户", "下下级用户"};
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Cleared and refilled on each non-empty response rather than replaced.
     */
    private List<Bills.HistoryBean> level1Data = new ArrayList<>();
    private List<Bills.HistoryBean> level2Data = new ArrayList<>();

    private List<InvitedFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invited;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.m_slide_tab);
        viewPager = findViewById(R.id.vp);
        rootLayout = findViewById(R.id.m_root_ll);
        Utils.setStatusBar(this, rootLayout);
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked);
        findViewById(R.id.m_refresh_tv).setOnClickListener(this::onRefreshClicked);
        // After recreation, FragmentPagerAdapter's fragments come back from the FragmentManager
        // under "android:switcher:<pager id>:<position>". Reusing those instances makes
        // showHistory reach the fragments actually on screen instead of fresh, unattached ones.
        if (!fragments.isEmpty()) fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i);
            fragments.add(restored instanceof InvitedFragment ? (InvitedFragment) restored : new InvitedFragment());
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        // Mode 0 is the first load and shows no success toast; mode 1 comes from the refresh
        // button.
        loadInvites(0);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onRefreshClicked(View view) {
        // Utils.isFastDoubleClick(3000) gates refreshes; a tap it rejects only shows a toast.
        boolean isFastDoubleClick = Utils.isFastDoubleClick(3000);
        if (!isFastDoubleClick) {
            loadInvites(1);
        } else {
            ToastUtils.show(InvitedActivity.this, "请不要快速点击");
        }
    }

    private void loadInvites(int mode) {
        BillRequest request = new BillRequest(this);
        request.fetchBill(new BillRequest.StatusCallback() {
            @Override
            public void onFailed(String message) {
                ToastUtils.show(InvitedActivity.this, message);
            }

            @Override
            public void onSuccess(String data) {
                List<Bills.HistoryBean> historyBeans = null;
                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(data);
                    // An unparsable body or a missing "history" key throws JSONException, which is
                    // printed and leaves historyBeans null.
                    String history = jsonO.getString("history");
                    if (!StringUtil.isEmpty(history)) {
                        historyBeans = new Gson().fromJson(history, new TypeToken<List<Bills.HistoryBean>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null or empty history returns early, so both tabs keep their previous lists
                // and no refresh toast appears.
                if (historyBeans == null || historyBeans.isEmpty()) {
                    return;
                }
                int size = historyBeans.size();
                level1Data.clear();
                level2Data.clear();
                Bills.HistoryBean bean;
                for (int i = 0; i < size; i++) {
                    bean = historyBeans.get(i);
                    // Entries whose lvl matches neither label are dropped, so the two tab lists
                    // together can hold fewer items than the response.
                    if ("一级代理".equals(bean.getLvl())) {
                        level1Data.add(bean);
                    } else if ("二级代理".equals(bean.getLvl())) {
                        level2Data.add(bean);
                    }
                }
                fragments.get(0).showHistory(level1Data);
                fragments.get(1).showHistory(level2Data);
                if (mode == 1) {
                    ToastUtils.show(InvitedActivity.this, "刷新成功");
                }
            }
        });
    }
}
