/*
 * Lists AI drawing records for one aiType in a two-column grid and shows an empty-state image in
 * place of the grid when there is nothing to show. Tapping a record opens AIDrawResultActivity for
 * it. loadData sends the list request and builds the adapter, and the asynchronous success
 * callback replaces the adapter's items. The fragment stays registered with RxBus from
 * onCreateView until onDestroy, so a "refresh" event named "refresh_drawing_record" reloads the
 * list while the fragment is alive.
 */
package com.mg.lwxz.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.RecordAIDrawResult;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.ui.activity.home.AIDrawResultActivity;
import com.mg.lwxz.ui.adapter.recyclerview.RecordAiDrawAdapter;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.mg.baseutils.DebugLog;

public class AiDrawHistoryFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private RecordAiDrawAdapter adapter;
    /**
     * Passed to setNewInstance as the adapter's starting items; later updates go through
     * adapter.getData() instead.
     */
    private final List<RecordAIDrawResult.DataDTO> dataList = new ArrayList<>();
    /**
     * Only a default; loadData replaces it from the "key" argument whenever arguments exist.
     */
    private String aiType = "0";

    /**
     * Replaces the grid contents with the server's records for aiType. Status "0" with a non-empty
     * list clears the adapter data, adds the new records, redraws the list and shows the grid. A
     * failure, any other status, a null or empty list, or an exception while parsing or updating
     * shows the empty image instead and leaves the old items in the adapter.
     */
    private void requestList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("aiType", aiType);
        map.put("case", "get-list");
        ChatApi.sendChat(requireContext(), "1133", GsonUtils.beanToJson(map), new ResultCallback() {


            @Override
            public void onFailed(String msg) {
                showEmptyState(true);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String result) {
                try {
                    RecordAIDrawResult recordAIDrawResult = GsonUtils.jsonToBean(result, RecordAIDrawResult.class);
                    if ("0".equals(recordAIDrawResult.getStatus())) {
                        if (recordAIDrawResult.getData() == null || recordAIDrawResult.getData().isEmpty()) {
                            showEmptyState(true);
                        } else {
                            // Clearing before addData makes a repeated request, such as one from
                            // onRefresh, replace the items rather than append to them: 4 old
                            // records followed by 3 new ones leave 3 cells.
                            adapter.getData().clear();
                            adapter.addData(recordAIDrawResult.getData());
                            // A full redraw after the clear-and-add; loadData removes the item
                            // animator, so the change is not animated.
                            adapter.notifyDataSetChanged();
                            DebugLog.log(GsonUtils.beanToJson(adapter.getData()));
                            showEmptyState(false);
                        }
                    } else {
                        showEmptyState(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState(true);
                }
            }


        });
    }

    /**
     * Makes exactly one of the empty image and the grid visible; true shows the image, false shows
     * the grid.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View content) {
        recyclerView = content.findViewById(R.id.ai_draw_rv);
        refreshLayout = content.findViewById(R.id.draw_list_refresh_layout);
        emptyImage = content.findViewById(R.id.empty_iv);
    }

    /**
     * s is read back in loadData as aiType.
     */
    public static AiDrawHistoryFragment newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString("key", s);
        AiDrawHistoryFragment fragment = new AiDrawHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_history_records_ai_draw_list, null);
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
     * Called on the main thread for any event posted with the "refresh" tag. SortListFragment
     * listens on the same tag, so the name check limits reloads to "refresh_drawing_record".
     */
    @Subscribe(tags = {@Tag(value = "refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState ss) {
        if (ss.name.equals("refresh_drawing_record")) {
            requestList();
        }
    }


    protected void loadData() {
        if (getArguments() != null) {
            // Falls back to "1" when arguments exist without "key"; with no arguments, aiType
            // stays "0".
            aiType = getArguments().getString("key", "1");
        }
        // Sent before the adapter is created; the callback uses adapter, which this method assigns
        // right after the request is sent.
        requestList();
        refreshLayout.setEnablePureScrollMode(true);
        adapter = new RecordAiDrawAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // Passes the record's url as "TITLE", its description as "TEXT" and its id as
                // "key"; position indexes the adapter's current items.
                Intent intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                intent.putExtra("TITLE", adapter.getItem(position).getUrl());
                intent.putExtra("TEXT", adapter.getItem(position).getDescription());
                intent.putExtra("key", adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        adapter.setNewInstance(dataList);
        recyclerView.setAdapter(adapter);
        // With no animator, the notifyDataSetChanged in requestList redraws the cells without
        // change animations.
        recyclerView.setItemAnimator(null);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Gives every cell 9dp of space on its right and bottom, converted to pixels by
        // Utils.dip2px. Left and top stay 0, so the first column has no left gap and the top row
        // no top gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, Utils.dip2px(requireContext(), 9f), Utils.dip2px(requireContext(), 9f));
            }
        });
    }


}
