/*
 * Tag picker for drawing prompts. Categories are loaded from request "1018" into a left list, and
 * all of their groups are flattened into a right list. Scrolling the right list updates the header
 * and the left selection, and tapping a left category scrolls the right list to it. The save
 * button reads "随机" (random) until something is picked; pressing it then selects random tags. Once
 * the text becomes "确定" (confirm), pressing it returns the selected contents to the caller and
 * closes the screen.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.requests.bean.AiCursesBean;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.recyclerview.CurseTypeAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.AiCursesAdapter;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.mg.baseutils.DebugLog;

/**
 * @describe 描述生成器
 */
public class AIDrawCursesActivity extends BaseActivity implements Destroyable {
    /**
     * Returned through setResult with a "TEXT" extra holding the comma-joined selections.
     */
    public static final int RESULT_CODE = 1;

    private LinearLayout rootLayout;

    private RecyclerView leftRecycler, rightRecycler;

    private CurseTypeAdapter leftAdapter;
    private AiCursesAdapter rightAdapter;
    private TextView titleView;
    private View backView;
    private GradientView saveView;

    /**
     * Flattened groups of every category, in category order, used as the right adapter's data. It
     * is filled once by loadCurses.
     */
    private List<AiCursesBean.ListDTOX> items = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_draw_curses;
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.save_tv:
                // The button text doubles as state: "随机" means nothing has been picked yet. Both
                // onItemSelected and randomSelect switch it to "确定", after which pressing it
                // returns the result.
                if (!"随机".equals(saveView.getText())) {
                    Intent intent = new Intent();
                    intent.putExtra("TEXT", getSelectedContent());
                    setResult(RESULT_CODE, intent);
                    finish();
                } else {
                    randomSelect();
                }
                break;
        }
    }


    @Override
    protected void initView() {

        View mRootView = getWindow().getDecorView();
        bindViews(mRootView);
        Utils.setStatusBar(this, rootLayout);
        setTitleText("描述生成器");

        leftAdapter = new CurseTypeAdapter(this);

        rightAdapter = new AiCursesAdapter(this);
        rightAdapter.setListener(listDTO -> onItemSelected(listDTO));

        rightRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Takes the group at the first visible row. Its second-level name, if present,
                // becomes the header text, and the left list highlights the category whose typeId
                // matches the group's first entry.
                int firstVisibleViewPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));

                AiCursesBean.ListDTOX list = (AiCursesBean.ListDTOX) rightAdapter.getItem(firstVisibleViewPosition);
                if (!StringUtil.isEmpty(list.getSencondName())) {
                    titleView.setText(list.getSencondName());
                }


                List<AiCursesBean.ListDTOX.ListDTO> list2 = list.getList();

                if (list2 != null && !list2.isEmpty()) {
                    int key = list2.get(0).getTypeId();
                    leftAdapter.selectByTypeId(key);
                }


            }

        });


        loadCurses();


    }

    private void loadCurses() {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", "zhangsan");
        ChatApi.sendCheckedChat(this, "1018", GsonUtils.beanToJson(params), 0, new ResultCallback() {
            @Override
            public void onProgress(String status, String message) {
                ResultDispatcher.dispatchMessage(this, status, message);
            }

            @Override
            public void onPartialResult(String status, List<String> messageCode) {
                ResultDispatcher.dispatchResults(this, status, messageCode);
            }

            @Override
            public void onSuccess(String content) {
                // An empty response or a failed request shows a toast and closes the screen,
                // because there is nothing to pick from.
                if (!StringUtil.isEmpty(content)) {
                    List<AiCursesBean> items = GsonUtils.jsonToList(content, AiCursesBean.class);
                    leftAdapter.setData(items);
                    // Tapping a category highlights it and scrolls the right list to the first
                    // group carrying that category's typeId.
                    leftAdapter.setOnItemClickListener((recyclerView, view, pos) -> {

                        leftAdapter.selectIndex(pos);
                        AiCursesBean item = (AiCursesBean) leftAdapter.getItem(pos);
                        int typeId = item.getTypeId();
                        rightAdapter.scrollToType(typeId);

                    });
                    leftRecycler.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                    leftRecycler.setAdapter(leftAdapter);


                    // Appends each category's groups, so two categories with 3 and 4 groups give 7
                    // right-hand rows.
                    for (AiCursesBean bean : items) {
                        List<AiCursesBean.ListDTOX> groups = bean.getList();
                        AIDrawCursesActivity.this.items.addAll(groups);
                    }

                    rightAdapter.setData(AIDrawCursesActivity.this.items);
                    rightRecycler.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                    rightRecycler.setAdapter(rightAdapter);


                } else {
                    showToast("数据异常");
                    finish();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                showToast("数据异常");
                finish();
            }
        });
    }

    private void onItemSelected(AiCursesBean.ListDTOX.ListDTO listDTO) {
        // Lets the left list refresh its per-category count for the changed entry.
        leftAdapter.updateCurseAmount(listDTO);
        saveView.setText("确定");
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        leftRecycler = rootView.findViewById(R.id.left_rv);
        rightRecycler = rootView.findViewById(R.id.right_rv);
        titleView = rootView.findViewById(R.id.rv_title_tv);
        saveView = rootView.findViewById(R.id.save_tv);
        backView = rootView.findViewById(R.id.m_back_iv);

        backView.setOnClickListener(v -> onViewClicked(v));
        saveView.setOnClickListener(v -> onViewClicked(v));
    }

    /**
     * Walks every group and entry, joining the contents of selected entries with commas. Selected
     * "a" and "b" give "a,b", and no selection gives "".
     */
    private String getSelectedContent() {
        StringBuilder materials = new StringBuilder();
        // 可以通过适配器来获取选中的内容
        for (int i = 0; i < rightAdapter.getItemSize(); i++) {
            AiCursesBean.ListDTOX group = (AiCursesBean.ListDTOX) rightAdapter.getItem(i);
            List<AiCursesBean.ListDTOX.ListDTO> list = group.getList();

            for (int j = 0; j < list.size(); j++) {
                AiCursesBean.ListDTOX.ListDTO listDTO = list.get(j);
                if (listDTO.selected) {
                    if (materials.length() > 0) {
                        materials.append(",");
                    }
                    materials.append(listDTO.getContent());
                }
            }
        }
        return materials.toString();
    }

    private int randomSelect() {
        Random random = new Random();
        // 产生5-9的随机数
        int numCount = random.nextInt(5) + 5;

        DebugLog.d("随机选择的数目: " + numCount);

        // Ids are drawn from 12 to 341 inclusive, because nextInt(330) gives 0 to 329. Draws can
        // repeat, so fewer distinct ids than numCount may be selected.
        for (int i = 0; i < numCount; i++) {
            // 生成12-341的随机数
            int randomInt = random.nextInt(330) + 12;
            DebugLog.d("随机数" + (i + 1) + ": " + randomInt);
            // 选择这个ID
            rightAdapter.selectById(randomInt);
        }
        saveView.setText("确定");
        return numCount;
    }
}
