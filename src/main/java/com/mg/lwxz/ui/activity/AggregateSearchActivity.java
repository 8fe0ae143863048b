/*
 * Search screen that matches a keyword against two locally loaded lists, writing assistants and
 * tool functions. A search runs from the gv_search button, a hot-search tap or a history tap, and
 * each path goes through performSearch. performSearch filters both lists and then switches between
 * the result area and the hot-search/history area. Both lists and their adapters are built on the
 * first non-empty search, so they stay empty until then. Keywords that found something are saved
 * as one comma-separated string in the "search_history" preferences and read back into historyList
 * for the wrapping history grid.
 */
package com.mg.lwxz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.R;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.requests.bean.ToolsBean;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.activity.home.BaseAILoadActivity;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.WorkAssistantAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.ToolsAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.HotSearchAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.TextAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.ToolsFunctionAdapter;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import com.mg.baseutils.DebugLog;

/**
 * 聚合搜索界面：包含搜索输入、热门搜索、历史记录、工具过滤等功能。
 */
public class AggregateSearchActivity extends BaseAILoadActivity {

    // ======== 视图 ========
    private EditText searchInput;               // 搜索输入框
    /**
     * Title row of the hot-search block; setHistoryVisible shows and hides it together with
     * hotSearchRecycler and historyLayout.
     */
    private LinearLayout hotSearchLayout;       // 热门搜索标题容器
    private TextView searchButtonText;          // gv_search 文案按钮
    private RecyclerView hotSearchRecycler;     // 热门搜索列表
    /**
     * Holds both result sections; it is shown exactly when the hot-search and history views are
     * hidden.
     */
    private NestedScrollView resultScrollView;  // 搜索结果容器
    private LinearLayout historyLayout;         // 搜索历史容器
    private ImageView clearHistoryButton;       // 清空历史
    private TextView workTitle;
    private RecyclerView workRecycler;
    private RecyclerView searchResultRecycler;
    private TextView toolsTitle;
    private RecyclerView toolsRecycler;
    private View searchButton;
    private View backButton;

    // ======== 适配器与数据 ========
    private TextAdapter historyAdapter;
    private HotSearchAdapter hotSearchAdapter;
    /**
     * Created lazily in filterSortItems, so it is null until the first search with non-empty
     * input.
     */
    private ToolsFunctionAdapter sortAdapter;
    private ToolsAdapter toolsAdapter;
    /**
     * Created lazily in filterWorkAssistants on the first non-empty search; until then it is null.
     */
    private WorkAssistantAdapter workAdapter;

    /**
     * Backs historyAdapter; loadSearchHistory refills it in place, and history clicks index into
     * it by adapter position.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private List<String> hotSearchList = new ArrayList<>();
    private List<SortInfo> collectList = new ArrayList<>();
    /**
     * Parsed from "newsort.data" on the first non-empty search; an empty list is the signal that
     * loading has not happened yet.
     */
    private List<SortInfo> sortList = new ArrayList<>();
    private List<ToolsBean> toolsList = new ArrayList<>();
    /**
     * Raw entries from "work_assistant.data", used to resolve a clicked title to its promptId and
     * creaters; emptiness triggers the one-time load.
     */
    private List<SortInfo> workAssistantSorts = new ArrayList<>();
    private List<TextBean> workTextBeans = new ArrayList<>();

    /**
     * Shared retry budget for fetchToolsPage; it is decremented on each retry and never reset, so
     * it spans the whole activity.
     */
    private int retryCount = 3;                 // 远端工具数据加载重试次数

    /**
     * 初始化热门搜索列表
     */
    private void initHotSearchList() {
        // hotSearchList must already be filled in initView before this runs, because the adapter
        // is handed that list here.
        hotSearchAdapter = new HotSearchAdapter(this);
        hotSearchAdapter.setData(hotSearchList);
        hotSearchAdapter.setOnItemClickListener((parent, view, position) -> onHotSearchItemClick(parent, view, position));
        hotSearchRecycler.setAdapter(hotSearchAdapter);
        hotSearchRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 工具项点击，跳转到创作页面
     */
    private void onSortItemClick(RecyclerView parent, View view, int position) {
        // The position refers to the adapter's filtered items, so the title is read from the
        // adapter and then looked up in the full sortList. One activity is started for each entry
        // whose title matches.
        String selectTitle = ((SortInfo) sortAdapter.getItem(position)).title;
        for (SortInfo sortInfo : sortList) {
            if (selectTitle.equals(sortInfo.title)) {
                Intent intent = new Intent(this, Create2Activity.class);
                intent.putExtra("title", sortInfo.title);
                intent.putExtra("promptId", sortInfo.promptId);
                intent.putExtra("creaters", (Serializable) sortInfo.creaters);
                startActivity(intent);
            }
        }
    }

    /**
     * 设置搜索关键字并写入历史记录
     */
    private void applySearchKeyword(String keyword) {
        searchInput.setText(keyword);
        // Puts the cursor at the end of the new text.
        searchInput.setSelection(keyword.length());
        saveSearchHistory(keyword);
        loadSearchHistory();
    }

    /**
     * 返回按钮点击包装
     */
    private void onBackClick(View view) {
        onViewClicked(view);
    }

    /**
     * 保存搜索历史（去重 + 置顶）
     */
    private void saveSearchHistory(String content) {
        // Entries are stored as "a,b,c,": each one is prepended with a trailing comma, so the
        // string always ends in a comma.
        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String history = sp.getString("history", "");
        // 按完整条目比较，避免被其他条目的后缀误判为已存在
        if (!("," + history).contains("," + content + ",")) {
            StringBuilder builder = new StringBuilder(history);
            builder.insert(0, content + ",");
            sp.edit().putString("history", builder.toString()).commit();
        }
    }

    /**
     * 办公助手项点击
     */
    private void onWorkItemClick(RecyclerView parent, View view, int position) {
        // Adapter items are TextBeans, while the prompt data lives in workAssistantSorts, so the
        // two are linked only by equal titles.
        String selectTitle = workAdapter.getItem(position).getTitle();
        for (SortInfo sortInfo : workAssistantSorts) {
            if (selectTitle.equals(sortInfo.title)) {
                Intent intent = new Intent(this, Create2Activity.class);
                intent.putExtra("title", sortInfo.title);
                intent.putExtra("promptId", sortInfo.promptId);
                intent.putExtra("creaters", (Serializable) sortInfo.creaters);
                // Logs an analytics event with the category label and the tool title before
                // opening the editor.
                UmengUtil.exportEvent("办公助手", sortInfo.title);
                startActivity(intent);
            }
        }
    }

    /**
     * gv_search 按钮点击包装
     */
    private void onSearchButtonClick(View view) {
        onViewClicked(view);
    }

    /**
     * 读取工具页缓存数据，若缺失或版本不一致则从网络拉取
     */
    private void loadToolsData() {
        toolsList.clear();
        // A default of -1 means no cached version has been stored.
        int cacheVersion = (int) SPUtils.get("TOOLS_RIGHT_PAGE_DATA_VERSION", -1);
        int remoteVersion = RemoteConfigManager.getInstance(this).getToolsPageVersion();
        String cachedJson = (String) SPUtils.get("TOOLS_RIGHT_PAGE_DATA_KEY", "");
        // The cache is used only when its stored version equals the version from remote config and
        // the JSON is non-empty. Otherwise the list is filled later, asynchronously, by
        // fetchToolsPage.
        if (cacheVersion == remoteVersion && !ObjectUtils.isEmpty(cachedJson)) {
            Gson gson = GsonUtils.buildGson();
            HashMap<String, List<ToolsBean>> map = gson.fromJson(cachedJson, new TypeToken<HashMap<String, List<ToolsBean>>>() {}.getType());
            // The JSON maps group names to lists of tools, and all groups are merged into one flat
            // toolsList.
            for (String key : map.keySet()) {
                List<ToolsBean> segment = map.get(key);
                toolsList.addAll(segment);
            }
        } else {
            fetchToolsPage(retryCount);   // 远程拉取工具数据
        }
    }

    /**
     * 热门搜索项点击，自动填充搜索框并触发搜索
     */
    private void onHotSearchItemClick(RecyclerView parent, View view, int position) {
        if (hotSearchAdapter.getItems() != null) {
            // The input is filled first because performSearch reads the keyword from the EditText,
            // not from the clicked item.
            searchInput.setText((CharSequence) hotSearchAdapter.getItem(position));
            int index = searchInput.getText().toString().length();
            searchInput.setSelection(index);
            // Switches to results up front; performSearch switches back if neither list matches.
            setHistoryVisible(false);
            performSearch();
        }
    }

    /**
     * 在办公助手列表中执行搜索
     *
     * @return 是否找到匹配结果
     */
    private boolean filterWorkAssistants() {
        String input = searchInput.getText().toString();

        if (!StringUtil.isEmpty(input)) {
            // Loads on the first non-empty search. The adapter shows workTextBeans, which are
            // built from Utils.getWorkAssistantList plus every office-writing entry, not from the
            // parsed sorts.
            if (workAssistantSorts.isEmpty()) {
                String rawJson = FileUtil.readJson(this, "work_assistant.data");
                Gson gson = new Gson();
                workAssistantSorts = gson.fromJson(rawJson, SortInfo.class).sorts;
                DebugLog.d("workAssistantList===" + workAssistantSorts.size());
                workTextBeans = Utils.getWorkAssistantList();
                for (int i = 0; i < Utils.getOfficeWritingList().size(); i++) {
                    workTextBeans.add((TextBean) Utils.getOfficeWritingList().get(i));
                }
                DebugLog.d("textBeanList===" + workAssistantSorts.size());

                workAdapter = new WorkAssistantAdapter(this);
                workAdapter.setOnItemClickListener((parent, view, position) -> onWorkItemClick(parent, view, position));
                workAdapter.setData(workTextBeans);
                workRecycler.setAdapter(workAdapter);
                workRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            }
            // Narrows the adapter to the input; getItemSize then gives the count left after
            // filtering.
            workAdapter.filter(input);
            if (workAdapter.getItemSize() > 0) {
                workTitle.setVisibility(View.VISIBLE);
                workRecycler.setVisibility(View.VISIBLE);
                return true;
            } else {
                workTitle.setVisibility(View.GONE);
                workRecycler.setVisibility(View.GONE);
            }
        } else {
            // Empty input hides the section and reports no match, so performSearch will show
            // history again.
            workTitle.setVisibility(View.GONE);
            workRecycler.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 读取搜索历史并刷新 UI
     */
    private void loadSearchHistory() {
        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String history = sp.getString("history", "");
        // An empty preference leaves historyList as it is instead of clearing it.
        if (!TextUtils.isEmpty(history)) {
            // split drops trailing empty strings, so the trailing comma adds no blank item:
            // "a,ab,b," gives [a, ab, b].
            List<String> items = Arrays.asList(history.split(","));
            historyList.clear();
            historyList.addAll(items);
            historyAdapter.setData(historyList);
        }
    }

    /**
     * 点击事件分发
     */
    private void onViewClicked(View view) {
        // The back and gv_search buttons both route here from bindViews; other ids do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gv_search:
                performSearch();
                break;
        }
    }

    /**
     * Looks up every view from the window's decor view; it must run before any method that touches
     * these fields.
     */
    private void bindViews(View root) {
        searchInput = root.findViewById(R.id.et_search);
        hotSearchLayout = root.findViewById(R.id.tv_hot_search);
        // searchButtonText and searchButton are the same gv_search view. The listener set in
        // initView replaces the one set here, and both call performSearch.
        searchButtonText = root.findViewById(R.id.gv_search);
        hotSearchRecycler = root.findViewById(R.id.rv_hot_search);
        resultScrollView = root.findViewById(R.id.sv_search_result);
        historyLayout = root.findViewById(R.id.ll_search_history);
        clearHistoryButton = root.findViewById(R.id.iv_search_clear_all);
        workTitle = root.findViewById(R.id.tv_work);
        workRecycler = root.findViewById(R.id.rv_work);
        searchResultRecycler = root.findViewById(R.id.rcv_search);
        toolsTitle = root.findViewById(R.id.tv_tool);
        toolsRecycler = root.findViewById(R.id.rv_tool);
        searchButton = root.findViewById(R.id.gv_search);
        backButton = root.findViewById(R.id.back);

        searchButton.setOnClickListener(v -> onSearchButtonClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * 触发搜索并根据结果切换视图
     */
    private void performSearch() {
        // Both filters are called before the result is combined, so each section's visibility is
        // updated even when the first one already matched.
        boolean foundInWorkList = filterWorkAssistants();
        boolean foundInSortList = filterSortItems();

        // A keyword is saved to history only when at least one list matched.
        if (foundInWorkList || foundInSortList) {
            setHistoryVisible(false);
            saveSearchHistory(searchInput.getText().toString());
            loadSearchHistory();
        } else {
            setHistoryVisible(true);
            // Empty input also ends here, showing history again but without the toast.
            if (!StringUtil.isEmpty(searchInput.getText().toString())) {
                showToast("结果为空");
            }
        }
    }

    /**
     * 控制历史/热搜与结果视图的可见性
     */
    private void setHistoryVisible(boolean visible) {
        // Shows either the hot-search and history views or the result scroll view, never both.
        if (visible) {
            hotSearchLayout.setVisibility(View.VISIBLE);
            hotSearchRecycler.setVisibility(View.VISIBLE);
            resultScrollView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            hotSearchLayout.setVisibility(View.GONE);
            hotSearchRecycler.setVisibility(View.GONE);
            resultScrollView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 按类型返回 SortInfo 集合
     */
    private List<SortInfo> getSortsByType(int type) {
        // Reuses and returns the collectList field itself, so each call discards the previous
        // contents.
        if (collectList == null) {
            collectList = new ArrayList<>();
        } else {
            collectList.clear();
        }

        // Type 0 reads a JSON array saved under "COLLECT_DATA", and "[]" gives an empty list when
        // nothing is stored.
        if (type == 0) {
            String raw = (String) SPUtils.get("COLLECT_DATA", "[]");
            List<SortInfo> parsed = GsonUtils.jsonToList(raw, SortInfo.class);
            collectList.addAll(parsed);
        } else {
            // 99 starts from the whole sortList. The loop below then appends every entry whose
            // type field equals the requested type.
            if (type == 99) {
                collectList.addAll(sortList);
            }
            for (SortInfo info : sortList) {
                if (info.type == type) {
                    collectList.add(info);
                }
            }
        }
        return collectList;
    }

    /**
     * 获取热门搜索建议
     */
    private List<String> getHotSearchWords() {
        return Arrays.asList(getResources().getStringArray(R.array.hot_search));
    }

    /**
     * 在工具列表中过滤匹配项
     *
     * @return 是否找到匹配的内容
     */
    private boolean filterSortItems() {
        // Mirrors filterWorkAssistants: one-time load on the first non-empty keyword, then
        // filtering on every call.
        String keyword = searchInput.getText().toString();
        if (!StringUtil.isEmpty(keyword)) {
            if (sortList.isEmpty()) {
                String jsonData = FileUtil.readJson(this, "newsort.data");
                Gson gson = new Gson();
                sortList = gson.fromJson(jsonData, SortInfo.class).sorts;
                sortAdapter = new ToolsFunctionAdapter(this);
                sortAdapter.setOnItemClickListener((parent, view, position) -> onSortItemClick(parent, view, position));
                // The adapter is given the list from getSortsByType(99), which starts with every
                // parsed entry.
                sortAdapter.setData(getSortsByType(99));
                toolsRecycler.setAdapter(sortAdapter);
                toolsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            }
            sortAdapter.filter(keyword);
            if (sortAdapter.getItemSize() > 0) {
                toolsTitle.setVisibility(View.VISIBLE);
                toolsRecycler.setVisibility(View.VISIBLE);
                return true;
            } else {
                toolsTitle.setVisibility(View.GONE);
                toolsRecycler.setVisibility(View.GONE);
            }
        } else {
            toolsTitle.setVisibility(View.GONE);
            toolsRecycler.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 拉取工具页远程数据，带重试逻辑
     */
    private void fetchToolsPage(int remainingRetry) {
        // The request body is the JSON of {"content": "secondCategory"} sent with code "1018".
        HashMap<String, String> params = new HashMap<>();
        params.put("content", "secondCategory");
        ChatApi.sendCheckedChat(this, "1018", GsonUtils.beanToJson(params), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The version is re-read when the reply arrives, and it is stored together with
                // the raw JSON so that loadToolsData can use the cache next time.
                int latestVersion = RemoteConfigManager.getInstance(AggregateSearchActivity.this).getToolsPageVersion();
                SPUtils.put("TOOLS_RIGHT_PAGE_DATA_VERSION", latestVersion);
                SPUtils.put("TOOLS_RIGHT_PAGE_DATA_KEY", result);
                Gson gson = GsonUtils.buildGson();
                HashMap<String, List<ToolsBean>> map = gson.fromJson(result, new TypeToken<HashMap<String, List<ToolsBean>>>() {}.getType());
                // Appends to toolsList without clearing it; loadToolsData clears it only before
                // choosing cache or network.
                for (String key : map.keySet()) {
                    toolsList.addAll(map.get(key));
                }
            }

            @Override
            public void onFailed(String msg) {
                // Here `this` is the callback object, not the activity. A failure does not retry.
                ResultDispatcher.dispatchFailure(this, msg);
            }

            @Override
            public void onProgress(String result, String accumulated) {
                // Only a progress callback triggers a retry, and it passes the decremented shared
                // counter. Starting from 3, the requests run with 2, 1 and then 0, after which no
                // further retry is made.
                if (remainingRetry > 0) {
                    retryCount--;
                    fetchToolsPage(retryCount);
                }
            }

            @Override
            public void onPartialResult(String result, List resultOption) {
                ResultDispatcher.dispatchResults(this, result, resultOption);
            }
        });
    }

    // ======== 生命周期与布局 ========
    @Override
    protected int getLayoutResId() {
        // Layout that the base class inflates; bindViews then finds views in it.
        return R.layout.activity_aggregate_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No work here; view setup happens in initView.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Must come first, since every later step uses the bound fields.
        bindViews(getWindow().getDecorView());
        initRootLayout(findViewById(R.id.m_root_ll));
        setTitleText("内容搜索");
        // Fills the list before initHotSearchList passes it to the adapter.
        hotSearchList.addAll(getHotSearchWords());

        // 读取工具缓存；如无则远程拉取
        loadToolsData();
        initHotSearchList();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input returns to the hot-search and history view. Typing alone
                // never starts a search.
                if (s.length() < 1) {
                    setHistoryVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This replaces the gv_search listener set in bindViews.
        searchButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        // 搜索历史 FlexBox 布局
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        // The wrapping row layout is for history chips, even though the field is named for search
        // results.
        searchResultRecycler.setLayoutManager(layoutManager);

        // The adapter must exist before loadSearchHistory runs, because that method calls
        // historyAdapter.setData.
        historyAdapter = new TextAdapter(this, R.layout.item_text4);
        historyAdapter.setData(historyList);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // historyList and the adapter share the same items, so the position indexes
                // straight into it.
                final String history = historyList.get(position);
                // applySearchKeyword already saves and reloads history. performSearch saves again
                // when something matches, which the duplicate check turns into a no-op.
                applySearchKeyword(history);
                performSearch();
            }
        });

        searchResultRecycler.setAdapter(historyAdapter);
        loadSearchHistory();
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Clears every key in the "search_history" file, which in this code holds only
                // "history".
                editor.clear();
                editor.commit();
                historyList.clear();
                historyAdapter.setData(historyList);
                historyLayout.setVisibility(View.GONE);
            }
        });
        // Initial visibility depends on whether loadSearchHistory found saved entries.
        if (historyList.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }
}
