/*
 * Runs the creation-area screen: a tab pager of SortListFragment pages sits under a search field,
 * and a category grid is loaded on demand from the bundled "sort.data" JSON and filtered by the
 * search text. onCreateView binds the views and builds the pager, tapping the search field opens
 * the aggregate search screen, and refreshSortVisibility swaps the grid and the pager content
 * depending on whether there is a keyword. A tapped grid item goes through openCreate, which picks
 * the text-creation screen or the AI drawing screen from the item's promptId.
 */
package com.mg.lwxz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.ui.activity.AggregateSearchActivity;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.activity.home.AIDrawActivity;
import com.mg.lwxz.ui.adapter.SortAdapter;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创作区
 */

public class CreaterFragment extends Fragment {

    /**
     * Ten titles; setupTabs builds exactly one page per title, so adding a title without matching
     * the page construction misaligns tabs and pages.
     */
    String[] tabTitles = {"全部", "收藏", "热门", "媒体写作", "短视频", "教育", "电商", "营销广告", "网站", "文学"};
    List<SortInfo> sortList;
    SortAdapter sortAdapter;
    FragmentsPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView searchText;
    private GridView sortGrid;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
        searchText = view.findViewById(R.id.search_et);
        sortGrid = view.findViewById(R.id.search_sort_gv);
        contentLayout = view.findViewById(R.id.content_ll);
    }

    private void openSearch(View view) {
        startActivity(new Intent(getActivity(), AggregateSearchActivity.class));
    }

    /**
     * Shows the category grid while the search text is non-empty and the normal content otherwise;
     * the JSON is parsed and the adapter and click listener are attached only the first time a
     * keyword is seen, then reused for later filters.
     */
    private void refreshSortVisibility() {
        String keyword = searchText.getText().toString();
        if (!StringUtil.isEmpty(keyword)) {
            if (sortList == null) {
                String jsonStr = FileUtil.readJson(requireActivity(), "sort.data");
                Gson gson = new Gson();
                SortInfo sortInfo = gson.fromJson(jsonStr, SortInfo.class);
                sortList = sortInfo.sorts;

                sortAdapter = new SortAdapter(getActivity());
                sortAdapter.setData(sortList);
                sortGrid.setAdapter(sortAdapter);
                sortGrid.setOnItemClickListener((parent, view, position, id)
                        -> onSortItemClick(parent, view, position, id));
            }
            sortAdapter.filter(keyword);
            sortGrid.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            sortGrid.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onSortItemClick(AdapterView<?> parent, View view, int position, long id) {
        openCreate(position);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creater, null);
        initViews(view);
        // Registered here and unregistered in onDestroyView, so the bus subscription lives exactly
        // as long as the view.
        RxBus.get().register(this);
        setupTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * Pages are created with indices 0 to 8 for the first nine titles, then index 99 is inserted
     * at position 1, shifting the rest right. Resulting order is 0, 99, 1, 2, …, 8, so the second
     * tab ("收藏") gets 99 and tab k for k ≥ 2 gets index k−1.
     */
    private void setupTabs() {
        Utils.setStatusBar(getActivity(), rootLayout);
        // Cleared first so a recreated view does not append a second set of pages to the retained
        // list.
        fragments.clear();
        for (int i = 0; i < tabTitles.length - 1; i++) {
            fragments.add(SortListFragment.newInstance(i));
        }
        fragments.add(1, SortListFragment.newInstance(99));

        pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 9 with 10 pages keeps every page alive, so switching tabs never rebuilds a
        // list.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);
        searchText.setOnClickListener(v -> openSearch(v));
    }

    /**
     * sortList is only assigned inside refreshSortVisibility, so this relies on that method having
     * loaded the list; position indexes the full parsed list. A promptId of "-1" routes to AI
     * drawing with no extras, and any other value passes title, promptId and the creaters list to
     * the creation screen.
     */
    public void openCreate(int position) {
        Intent intent = new Intent();
        SortInfo data = sortList.get(position);
        if (!"-1".equals(data.promptId)) {
            intent.setClass(getActivity(), Create2Activity.class);
            intent.putExtra("title", data.title);
            intent.putExtra("promptId", data.promptId);
            intent.putExtra("creaters", (Serializable) data.creaters);
            UmengUtil.exportEvent("创作", data.title);
        } else {
            intent.setClass(getActivity(), AIDrawActivity.class);
            UmengUtil.exportEvent("创作", "AI绘画");
        }
        startActivity(intent);
    }
}
