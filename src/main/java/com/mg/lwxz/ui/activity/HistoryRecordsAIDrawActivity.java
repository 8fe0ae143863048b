/*
 * Hosts two AiDrawHistoryFragment pages in a ViewPager under a tab indicator, one page per entry
 * of titles. initView binds the views and sets the title and bar padding through inherited
 * helpers. It then fills the fragment list and hands it to FragmentsPagerAdapter. Last, it wires a
 * CommonNavigator whose adapter holds the pager and the titles, and binds the indicator to the
 * pager. The back button finishes the activity.
 */
package com.mg.lwxz.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.fragment.AiDrawHistoryFragment;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;
import com.mg.lwxz.ui.adapter.TabTitleAdapter;
import com.mg.lwxz.ui.adapter.TitleNavigatorAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class HistoryRecordsAIDrawActivity extends BaseActivity {

    /**
     * Filled in initView in the same order as titles, so tab i shows fragment i; each initView
     * call appends two more fragments.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    //选项指示
    private String[] titles = new String[]{"文生图", "图生图"};
    private ViewPager viewPager;
    private LinearLayout rootLayout;
    private MagicIndicator magicIndicator;
    private FragmentsPagerAdapter pagerAdapter;
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPager.setCurrentItem(position);
        }
    };
    private View backButton;

    private void onBackIvClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        // Only the back icon's id is handled; any other view routed here does nothing.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    /**
     * backButton is used at once, so a layout without an m_back_iv view throws
     * NullPointerException here.
     */
    private void bindViews(View contentView) {
        rootLayout = contentView.findViewById(R.id.m_root_ll);
        viewPager = contentView.findViewById(R.id.viewPager);
        magicIndicator = contentView.findViewById(R.id.magic_indicator);
        backButton = contentView.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(v -> onBackIvClick(v));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_records_ai_draw;
    }

    @Override
    protected void initView() {
        View contentView = getWindow().getDecorView();
        bindViews(contentView);
        setTitleText("绘画记录");
        // setTitleText and applyImmersionBarPadded come from BaseActivity; the other record
        // screens set their bars inline with ImmersionBar.
        applyImmersionBarPadded(rootLayout);
        //Fragments
        fragments.add(AiDrawHistoryFragment.newInstance("1"));
        fragments.add(AiDrawHistoryFragment.newInstance("2"));
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two fragments this limit is 2, so both pages stay in memory while either is shown.
        viewPager.setOffscreenPageLimit(Math.min(fragments.size(), 2));
        viewPager.addOnPageChangeListener(pageChangeListener);
        //选项指示
        CommonNavigator commonNavigator = new CommonNavigator(this);//实例化CommonNavigator
        commonNavigator.setSkimOver(true);//设置跳动
        TabTitleAdapter commonNavigatorAdapter = new TitleNavigatorAdapter();//实例化TitleNavigatorAdapter
        // The navigator adapter gets the pager before its titles; the indicator is then bound to
        // the pager so its position follows swipes.
        commonNavigatorAdapter.setViewPager(viewPager);
        commonNavigatorAdapter.addTitles(titles);//将标题加进去
        commonNavigator.setAdapter(commonNavigatorAdapter);//将TitleNavigatorAdapter 绑进CommonNavigator
        magicIndicator.setNavigator(commonNavigator);//再将CommonNavigator 绑进MagicIndicator
        ViewPagerHelper.bind(magicIndicator, viewPager);//绑进ViewPager
    }

    private com.chad.library.adapter.base.listener.OnItemChildClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

        }
    };

    private OnItemClickListener itemChildClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {

        }
    };
}
