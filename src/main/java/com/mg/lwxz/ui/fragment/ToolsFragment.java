/*
 * Shows a horizontal strip of tool categories above a two-column grid of tool entries, and opens a
 * creation screen for a tapped entry. onCreateView binds the views, registers with the RxBus,
 * parses every entry from the asset "newsort.data", then builds both adapters, and the grid first
 * shows category 1. Tapping a category filters the entries by its id, except id 0, which reads a
 * saved favourites JSON list from SPUtils. A "refresh" bus event named COLLECT_DATA reloads that
 * favourites list while the first tab is selected, and the bus registration is dropped in
 * onDestroyView.
 */
package com.mg.lwxz.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.R;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.activity.AggregateSearchActivity;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.ToolsAdapter2;
import com.mg.lwxz.ui.adapter.recyclerview.ToolsFunctionAdapter;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.mg.baseutils.DebugLog;

public class ToolsFragment extends Fragment {

    private TextView searchText;
    private ToolsAdapter2 typeAdapter;
    private ToolsFunctionAdapter functionAdapter;
    private RecyclerView typeRv;
    private RecyclerView functionRv;
    private LinearLayout rootLayout;
    private List<TextBean> toolTypes = new ArrayList<>();
    /**
     * Replaced as a whole by loadSortData; if that never runs it stays empty, which leaves every
     * non-zero category empty.
     */
    private List<SortInfo> allSorts = new ArrayList<>();
    /**
     * Single list reused by filterSorts on every call and created on its first use.
     */
    private List<SortInfo> filteredSorts;
    /**
     * Holds a tab position, not a type id, or -1 before any tab is clicked. onRefresh only
     * reloads the grid while this is 0.
     */
    private int selectedIndex = -1;
    public static final String COLLECT_DATA_KEY = "COLLECT_DATA";

    /**
     * Needs bindViews first, for rootLayout and both RecyclerViews, and loadSortData first,
     * because filterSorts(1) below scans allSorts.
     */
    private void initAdapters() {
        Utils.setStatusBar(getActivity(), rootLayout);
        toolTypes = Utils.getToolsTypeList();
        //分类类型
        typeAdapter = new ToolsAdapter2(getContext());
        typeAdapter.setData(toolTypes);
        typeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                typeAdapter.select(position);
                // Filters by the clicked item's id rather than its position, so a tab whose id is
                // 0 loads the saved favourites.
                functionAdapter.setData(filterSorts(typeAdapter.getItem(position).id));
                functionAdapter.notifyDataSetChanged();
                selectedIndex = position;
                DebugLog.d("index: " + selectedIndex);
            }
        });
        typeRv.setAdapter(typeAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        typeRv.setLayoutManager(manager);
        //功能模块
        functionAdapter = new ToolsFunctionAdapter(requireContext());
        // The initial grid shows type 1 entries, while selectedIndex stays -1 until a tab is
        // tapped.
        functionAdapter.setData(filterSorts(1));
        functionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                SortInfo item = functionAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), Create2Activity.class);
                intent.putExtra("title", item.title);
                intent.putExtra("promptId", item.promptId);
                // Casts the creaters field to Serializable so it fits the Intent extra; its
                // runtime type must implement Serializable or the cast throws ClassCastException.
                intent.putExtra("creaters", (Serializable) item.creaters);
                startActivity(intent);
            }
        });
        functionRv.setAdapter(functionAdapter);
        functionRv.setLayoutManager(new GridLayoutManager(requireContext(), 2));
    }

    private void onSearchClick(View view) {
        openSearch();
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), AggregateSearchActivity.class);
        startActivity(intent);
    }

    private void loadSortData() {
        // Reads the asset through FileUtil and parses it as one SortInfo wrapper whose sorts field
        // holds every tool entry.
        String stringFromAssets = FileUtil.readJson(getActivity(), "newsort.data");
        SortInfo sortInfo = new Gson().fromJson(stringFromAssets, SortInfo.class);
        allSorts = sortInfo.sorts;
    }

    /**
     * Clears and refills the same filteredSorts list and returns it, so each call changes the list
     * returned by the previous call. Type 0 loads favourites saved as a JSON array under
     * COLLECT_DATA_KEY, defaulting to an empty array when nothing is stored. Any other type keeps
     * the entries from allSorts whose type equals it; for example, type 2 keeps only entries with
     * sort.type == 2.
     */
    private List<SortInfo> filterSorts(int type) {
        if (filteredSorts == null) {
            filteredSorts = new ArrayList<>();
        } else {
            filteredSorts.clear();
        }
        if (type == 0) {
            String sortData = (String) SPUtils.get(COLLECT_DATA_KEY, "[]");
            List<SortInfo> sortInfos = GsonUtils.jsonToList(sortData, SortInfo.class);
            filteredSorts.addAll(sortInfos);
        } else {
            for (SortInfo sort : allSorts) {
                if (sort.type == type) filteredSorts.add(sort);
            }
        }
        return filteredSorts;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        searchText = view.findViewById(R.id.search_tv);
        typeRv = view.findViewById(R.id.tools_type_rv);
        functionRv = view.findViewById(R.id.tools_function_rv);
        searchText.setOnClickListener(this::onSearchClick);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_tools, null);
        bindViews(inflate);
        // Paired with the unregister in onDestroyView, so each created view holds one
        // registration.
        RxBus.get().register(this);
        loadSortData();
        initAdapters();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it updates the adapter; events with any other name are
     * ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    @SuppressLint("NotifyDataSetChanged")
    public void onRefresh(PlayTaskState state) {
        //刷新收藏栏
        if (state.name.equals(COLLECT_DATA_KEY)) {
            if (selectedIndex == 0) {
                String sortData = (String) SPUtils.get(COLLECT_DATA_KEY, "[]");
                List<SortInfo> sortInfos = GsonUtils.jsonToList(sortData, SortInfo.class);
                // filterSorts(0) reads the favourites from SPUtils again by itself.
                functionAdapter.setData(filterSorts(0));
                functionAdapter.notifyDataSetChanged();
            }
        }
    }
}
