/*
 * Shows two grids of writing entries, a four-column grid from Utils.getOfficeWritingList and a
 * two-column grid from Utils.getWorkAssistantList, plus a search field that opens
 * AggregateSearchActivity. A tap maps the grid position to an index in the SortInfo list parsed
 * from "work_assistant.data" and opens Create2Activity for that entry. Views are bound in
 * onCreateView; data is loaded and the adapters are built in onActivityCreated, in that order, so
 * each adapter receives the loaded lists.
 */
package com.mg.lwxz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.activity.AggregateSearchActivity;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.adapter.recyclerview.WorkAssistantAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.TextFilterAdapter;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkAssistantFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    private RecyclerView textFilterRecycler,workRecycler;
    /**
     * These empty lists are replaced in loadData before the adapters are created.
     */
    private List<TextBean> workItems =new ArrayList<>(), textItems =new ArrayList<>();
    private List<SortInfo> sortInfos =new ArrayList<>();
    private WorkAssistantAdapter workAdapter;
    private TextFilterAdapter    textFilterAdapter;
    private View searchView;

    private void onWorkItemClick(RecyclerView parent, View itemView, int position) {
        // work assistant entries follow the first eight sort entries
        openCreateActivity(position+ 8);
    }


    private void initRecyclers() {
        textFilterAdapter = new TextFilterAdapter(getActivity());
        // The adapter receives the list object itself, so loadData must replace the fields before
        // this point.
        textFilterAdapter.setData(textItems);
        textFilterAdapter.setOnItemClickListener((parent, view, position) -> onTextItemClick(parent, view, position));
        textFilterRecycler.setAdapter(textFilterAdapter);
        textFilterRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));


        workAdapter = new WorkAssistantAdapter(getActivity());
        workAdapter.setData(workItems);
        workAdapter.setOnItemClickListener((parent, view, position) -> onWorkItemClick(parent, view, position));
        workRecycler.setAdapter(workAdapter);
        workRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));


        
    }

    private void onSearchClick(View view) {
        openSearch();
    }

    /**
     * Parses the JSON text read by FileUtil into a SortInfo and returns its sorts field. The order
     * of that list defines the indices both grids use.
     */
    private List<SortInfo> loadSortInfos() {
        String data= FileUtil.readJson(getActivity(), "work_assistant.data");
        List<SortInfo> sorts = GsonUtils.jsonToBean(data, SortInfo.class).sorts;
        return sorts;
    }

    private void onTextItemClick(RecyclerView parent, View itemView, int position) {
        // Text grid positions map directly to sortInfos: position 2 opens index 2.
        openCreateActivity(position);
    }


    private void bindViews(View view) {
        // The filter grid lives in the view with id viewpager.
        textFilterRecycler = view.findViewById(R.id.viewpager);
        workRecycler = view.findViewById(R.id.rv_work_ass);

        searchView = view.findViewById(R.id.search_et);
        searchView.setOnClickListener(v -> onSearchClick(v));
    }

    private void loadData() {
        workItems = Utils.getWorkAssistantList();
        textItems = Utils.getOfficeWritingList();
        sortInfos = loadSortInfos();
    }

    /**
     * Arguments go into a Bundle so they are restored with the fragment; onCreate reads them back.
     */
    public static WorkAssistantFragment newInstance(String param1, String param2) {
        WorkAssistantFragment fragment = new WorkAssistantFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The index must be within sortInfos. The creators list is passed as a Serializable extra, and
     * an analytics event with the entry's title is recorded before the activity starts.
     */
    private void openCreateActivity(int index) {
        Intent intent = new Intent(getActivity(), Create2Activity.class);
        intent.putExtra("title", sortInfos.get(index).title);
        intent.putExtra("promptId", sortInfos.get(index).promptId);
        intent.putExtra("creaters", (Serializable) sortInfos.get(index).creaters);
        UmengUtil.exportEvent("办公助手", sortInfos.get(index).title);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was not created through newInstance, and the params
        // then stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_work_assistant, container, false);
        // Only binds views; the recyclers get adapters later, in onActivityCreated.
        bindViews(view);
        return view;
    }

    private void openSearch() {
        startActivity(new Intent(getActivity(), AggregateSearchActivity.class));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data must load before initRecyclers hands the lists to the adapters.
        loadData();
        initRecyclers();
    }


}
