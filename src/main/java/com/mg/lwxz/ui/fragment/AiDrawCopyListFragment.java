/*
 * Shows a two-column grid of AI drawing records fetched from the server for one aiType taken from
 * the fragment arguments. onCreateView inflates the layout, looks up the views, registers with
 * RxBus and calls loadData. loadData sends the list request and then builds the adapter. The
 * asynchronous success callback copies a non-empty result into dataList and hands it to the
 * adapter. The RxBus registration made in onCreateView is removed in onDestroy.
 */
package com.mg.lwxz.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.RecordAIDrawResult;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.ui.adapter.recyclerview.RecordAiDrawAdapter;
import com.mg.lwxz.utils.GsonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AiDrawCopyListFragment extends BaseFragment {

    private RecyclerView typeRecycler;
    private RecyclerView countryRecycler;
    private RecyclerView timeRecycler;
    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;
    private RecordAiDrawAdapter adapter;
    /**
     * Filled only by the success callback, which clears it first, so a second response replaces
     * the earlier items instead of appending to them.
     */
    private final List<RecordAIDrawResult.DataDTO> dataList = new ArrayList<>();
    /**
     * Only a default; loadData overwrites it from the "key" argument when arguments exist, before
     * requestList reads it.
     */
    private String aiType = "0";

    /**
     * Posts a JSON body built from the map, such as {"aiType":"2","case":"get-list"}. A status of
     * "0" with a non-empty data list fills the grid. A failed call, any other status, a null or
     * empty list, or any exception thrown while parsing or updating all end in showEmpty.
     */
    private void requestList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("aiType", aiType);
        map.put("case", "get-list");
        ChatApi.sendChat(requireContext(), "1092", GsonUtils.beanToJson(map), new ResultCallback() {

            @Override
            public void onFailed(String msg) {
                showEmpty();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    RecordAIDrawResult recordAIDrawResult = GsonUtils.jsonToBean(result, RecordAIDrawResult.class);
                    if ("0".equals(recordAIDrawResult.getStatus())) {
                        if (recordAIDrawResult.getData() == null || recordAIDrawResult.getData().isEmpty()) {
                            showEmpty();
                        } else {
                            dataList.clear();
                            dataList.addAll(recordAIDrawResult.getData());
                            adapter.setList(dataList);
                        }
                    } else {
                        showEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmpty();
                }
            }


        });
    }

    private void initViews(View content) {
        typeRecycler = content.findViewById(R.id.type_rv);
        countryRecycler = content.findViewById(R.id.type_country_rv);
        timeRecycler = content.findViewById(R.id.type_time_rv);
        recyclerView = content.findViewById(R.id.recycler_view);
        refreshLayout = content.findViewById(R.id.draw_list_refresh_layout);
    }

    /**
     * Stores s under "key", which loadData reads back as aiType, so callers pass the aiType string
     * here.
     */
    public static AiDrawCopyListFragment newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString("key", s);
        AiDrawCopyListFragment fragment = new AiDrawCopyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root view are not
        // applied against a container.
        View inflate = inflater.inflate(R.layout.fragment_copy_base, null);
        initViews(inflate);
        RxBus.get().register(this);
        loadData();
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Falls back to "1" when arguments exist but hold no "key"; with no arguments at all, aiType
     * keeps its initial "0".
     */
    protected void loadData() {
        if (getArguments() != null) {
            aiType = getArguments().getString("key", "1");
        }
        // The request goes out before the adapter is built; the callback updates dataList and the adapter.
        requestList();
        refreshLayout.setEnablePureScrollMode(true);
        adapter = new RecordAiDrawAdapter();
        recyclerView.setAdapter(adapter);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {

            }
        });
        // dataList is still empty here unless the success callback has already run, since
        // onSuccess is the only place that fills it.
        adapter.addData(dataList);
    }


    private void showEmpty() {

    }


}
