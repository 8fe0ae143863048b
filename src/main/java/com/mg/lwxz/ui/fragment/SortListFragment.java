/*
 * Fills a grid with SortInfo entries for one category index and opens the matching screen when an
 * entry is tapped. Index 0 shows every entry from the bundled "sort.data" JSON; any other index
 * keeps only entries whose type equals that index. COLLECT_INDEX reads the collected entries
 * stored as JSON under COLLECT_DATA_KEY through SPUtils. The fragment is registered with RxBus
 * from onCreateView until onDestroyView, and a "refresh" event named COLLECT_DATA_KEY reloads the
 * collected list and updates the empty view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.activity.home.AIDrawActivity;
import com.mg.lwxz.ui.adapter.SortAdapter;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.event.PlayTaskState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortListFragment extends Fragment {

    private View sortView;
    private GridView sortGrid;
    private LinearLayout emptyLayout;
    /**
     * Taken from the "index" argument; stays 0, the show-all case, when there are no arguments.
     */
    int sortIndex;

    /**
     * Reassigned in loadData; for index 0 it becomes the parsed file's own sorts list rather than
     * a copy.
     */
    List<SortInfo> sortList = new ArrayList<>();
    public static final String COLLECT_DATA_KEY = "COLLECT_DATA";
    /**
     * The index that makes loadData and onRefresh read the collected entries from preferences
     * instead of filtering sort.data.
     */
    public static final int COLLECT_INDEX = 99;
    SortAdapter adapter;

    private void initViews(View content) {
        sortGrid = content.findViewById(R.id.m_sort_gv);
        emptyLayout = content.findViewById(R.id.empty_ll);
        sortView = content.findViewById(R.id.m_sort_gv);
    }

    private void loadData() {
        // A new list on every load, so entries from an earlier load are not carried over.
        sortList = new ArrayList<>();
        if (getArguments() != null) {
            sortIndex = getArguments().getInt("index");
        }
        // the collect index shows the sorts saved in preferences instead of the bundled file
        if (sortIndex == COLLECT_INDEX) {
            // The "[]" default makes an absent key yield an empty list, which then shows the empty
            // layout.
            String json = (String) SPUtils.get(COLLECT_DATA_KEY, "[]");
            List<SortInfo> sorts = GsonUtils.jsonToList(json, SortInfo.class);
            sortList.addAll(sorts);
        } else {
            SortInfo sort = GsonUtils.jsonToBean(FileUtil.readJson(requireActivity(), "sort.data"), SortInfo.class);
            if (sortIndex == 0) {
                sortList = sort.sorts;
            } else {
                // Keeps matching entries in file order; for example, index 2 keeps only the
                // entries whose type is 2.
                for (int i = 0; i < sort.sorts.size(); ++i) {
                    if (sortIndex == sort.sorts.get(i).type) {
                        sortList.add(sort.sorts.get(i));
                    }
                }
            }
        }
        // The null check covers index 0 when the parsed file has no sorts field, because Gson
        // leaves a missing field null.
        if (sortList == null || sortList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter = new SortAdapter(getActivity());
        adapter.setData(sortList);
        sortGrid.setAdapter(adapter);
        // Grid positions index sortList directly, so it must stay the same list that was passed to
        // setData.
        sortGrid.setOnItemClickListener((parent, view, position, id) -> onSortItemClick(parent, view, position, id));
    }


    private void onSortItemClick(AdapterView<?> parent, View view, int position, long id) {
        openSort(position);
    }

    /**
     * The index picks the filter applied by loadData: 0 for all entries, COLLECT_INDEX for the
     * collected ones, and any other value for that type.
     */
    public static SortListFragment newInstance(int index) {
        SortListFragment fragment = new SortListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the root view are not resolved
        // against a container.
        View inflate = inflater.inflate(R.layout.fragment_sort, null);
        initViews(inflate);
        RxBus.get().register(this);
        loadData();
        return inflate;
    }

    /**
     * Pairs with the register call in onCreateView, so each created view registers once and events
     * stop once the view is gone.
     */
    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * Only the COLLECT_INDEX fragment reloads from preferences; the others just redraw their
     * current list and recheck the empty state. The list is cleared and refilled in place rather
     * than replaced, which keeps the same object that was passed to setData.
     */
    @Subscribe(tags = {@Tag(value = "refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState ss) {
        if (ss.name.equals(COLLECT_DATA_KEY)) {
            if (sortIndex == COLLECT_INDEX) {
                sortList.clear();
                String json = (String) SPUtils.get(COLLECT_DATA_KEY, "[]");
                List<SortInfo> sorts = GsonUtils.jsonToList(json, SortInfo.class);
                sortList.addAll(sorts);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (sortList == null || sortList.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * An entry whose promptId is not "-1" opens Create2Activity with its title, promptId and
     * creaters, the last cast to Serializable for the extra. A promptId of "-1" opens
     * AIDrawActivity with no extras. In both cases an event goes through UmengUtil.exportEvent
     * before the activity starts.
     */
    public void openSort(int position) {
        Intent intent = new Intent();
        SortInfo info = sortList.get(position);
        if (!"-1".equals(info.promptId)) {
            intent.setClass(getActivity(), Create2Activity.class);
            intent.putExtra("title", info.title);
            intent.putExtra("promptId", info.promptId);
            intent.putExtra("creaters", (Serializable) info.creaters);
            UmengUtil.exportEvent("创作", info.title);
        } else {
            intent.setClass(getActivity(), AIDrawActivity.class);
            UmengUtil.exportEvent("创作", "AI绘画");
        }
        startActivity(intent);
    }


}
