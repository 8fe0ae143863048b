/*
 * Shows a grid of twelve creation tools and three fixed entry cards, and sends each tap to the
 * screen that handles it. onCreateView inflates the layout, binds the views and card listeners,
 * registers with RxBus and then fills the grid. bindViews must run before setupViews, because
 * setupViews reads rootLayout, tipLayout and hotGridView. Grid taps go through openTool by
 * position, and card taps go through dispatchClick by view id. Both either open an activity
 * directly or call startCreate, which looks up a SortInfo by prompt id and opens Create2Activity
 * with its details.
 */
package com.mg.lwxz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.mg.app.manager.SortInfoCache;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.activity.create.RemoveWatermarkActivity;
import com.mg.lwxz.ui.activity.home.AIContinueActivity;
import com.mg.lwxz.ui.activity.home.AICreateActivity;
import com.mg.lwxz.ui.activity.home.AICreateActivity2;
import com.mg.lwxz.ui.activity.home.ExtractCopyActivity;
import com.mg.lwxz.ui.activity.home.OriginalActivity;
import com.mg.lwxz.ui.adapter.ToolGridAdapter;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateToolsFragment extends Fragment
{

    private LinearLayout rootLayout;
    private LinearLayout tipLayout;
    // 热门创作
    private GridViewForScrollView hotGridView;
    ToolGridAdapter toolAdapter;
    // 论文写作
    private View paperLayout;
    // 智能原创
    private View originalLayout;
    // 复制提取
    private View copyExtractionLayout;

    public CreateToolsFragment()
    {
        // Required empty public constructor
    }

    /**
     * Same as startCreate with the tip flag false; the grid uses it for positions 4, 8, 9 and 10.
     */
    private void startCreateNoTip(Intent intent, String promptId)
    {
        startCreate(intent, promptId, false);
    }

    /**
     * Callers pass an empty Intent, and the target class is set here, so callers only choose the
     * prompt id and the tip flag. The title, prompt id and creaters list all come from the
     * SortInfo that SortInfoCache returns for promptId.
     */
    private void startCreate(Intent intent, String promptId, boolean isHasTip)
    {
        SortInfo info = SortInfoCache.getInstance().findSort(promptId);
        intent.setClass(getActivity(), Create2Activity.class);
        intent.putExtra("isTip", isHasTip);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        // The cast lets the creaters list travel through putExtra as one Serializable extra; if
        // the runtime list type did not implement Serializable, the cast would throw
        // ClassCastException.
        intent.putExtra("creaters", (Serializable) info.creaters);
        // The analytics event is labelled with the looked-up title, so every tool launched this
        // way is logged under its own title before the activity starts.
        UmengUtil.exportEvent("制作", info.title);
        startActivity(intent);
    }

    /**
     * Each card gets its own handler, but all three end in dispatchClick, which tells them apart
     * by view id.
     */
    private void bindViews(View view)
    {
        rootLayout = view.findViewById(R.id.m_root_ll);
        tipLayout = view.findViewById(R.id.m_tip_ll);
        hotGridView = view.findViewById(R.id.hot_creation_gv);
        // 论文写作
        paperLayout = view.findViewById(R.id.m_paper_ll);
        // 智能原创
        originalLayout = view.findViewById(R.id.m_original_ll);
        // 复制提取
        copyExtractionLayout = view.findViewById(R.id.copy_extraction_ll);
        // 论文写作
        paperLayout.setOnClickListener(view1 -> onPaperClick(view1));
        // 智能原创
        originalLayout.setOnClickListener(view1 -> onOriginalClick(view1));
        // 复制提取
        copyExtractionLayout.setOnClickListener(view1 -> onCopyClick(view1));
    }

    // 工具Grid点击
    private void onToolItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        openTool(position);
    }

    // 智能原创 点击
    private void onOriginalClick(View v)
    {
        dispatchClick(v);
    }

    /**
     * Branches on the tapped view's id. The paper card opens AICreateActivity2 directly and logs
     * its event with a fixed label. The original and copy-extraction cards go through startCreate
     * with the tip shown. An id matching none of the three does nothing.
     */
    private void dispatchClick(View v)
    {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.m_paper_ll)
        {
            intent.setClass(getActivity(), AICreateActivity2.class);
            startActivity(intent);
            UmengUtil.exportEvent("制作", "论文写作");
        }
        else if (id == R.id.m_original_ll)
        {
            startCreate(intent, "11071", true);
        }
        else if (id == R.id.copy_extraction_ll)
        {
            startCreate(intent, "11073", true);
        }
    }

    // 论文写作点击
    private void onPaperClick(View v)
    {
        dispatchClick(v);
    }

    // 复制提取点击
    private void onCopyClick(View v)
    {
        dispatchClick(v);
    }

    /**
     * Each TextBean's first argument equals its index, 0 to 11, and openTool relies on the grid
     * position following this order. For example, the twelfth cell is position 11 and opens
     * RemoveWatermarkActivity. Reordering entries here requires reordering the cases in openTool
     * to match.
     */
    private List<TextBean> buildToolList()
    {
        List<TextBean> toolList = new ArrayList<>();
        toolList.add(new TextBean(0, "论文摘要", R.mipmap.icon_home_create_1, "一键生成摘要"));
        toolList.add(new TextBean(1, "论文致谢", R.mipmap.icon_home_create_2, "输入关键词，生成致谢词"));
        toolList.add(new TextBean(2, "文案提取", R.mipmap.icon_home_create_3, "视频文案提取"));
        toolList.add(new TextBean(3, "实验报告", R.mipmap.icon_home_create_4, "根据输入关键词一键创作实验报告"));
        toolList.add(new TextBean(4, "学生会活动策划", R.mipmap.icon_home_create_5, "根据主题生成学生会活动策划案"));
        toolList.add(new TextBean(5, "论文改写", R.mipmap.icon_home_create_6, "一键改写你的论文，更具有原创性"));
        toolList.add(new TextBean(6, "智能写作", R.mipmap.icon_home_create_7, "生成更引人注目的文章标题"));
        toolList.add(new TextBean(7, "文章续写", R.mipmap.icon_home_create_8, "根据你输入的内容续写文本"));
        toolList.add(new TextBean(8, "学习总结", R.mipmap.icon_home_create_9, "总结你最近一段时间的学习情况和成果"));
        toolList.add(new TextBean(9, "学习计划", R.mipmap.icon_home_create_10, "针对各阶段学科生成学习计划"));
        toolList.add(new TextBean(10, "教案设计", R.mipmap.icon_home_create_11, "写出课程名称，帮你设计课程教案"));
        toolList.add(new TextBean(11, "去水印", R.mipmap.icon_home_create_12, "去除短视频的水印"));
        return toolList;
    }

    private void setupViews()
    {
        // 修改状态栏兼容
        Utils.setStatusBar(getActivity(), rootLayout);
        toolAdapter = new ToolGridAdapter(getActivity());
        List<TextBean> toolList = buildToolList();
        toolAdapter.setItems(toolList);
        hotGridView.setAdapter(toolAdapter);
        // The listener passes only the position on, through onToolItemClick, to openTool.
        hotGridView.setOnItemClickListener((parent, view, position, id) -> onToolItemClick(parent, view, position, id));
        // The tip bar is shown only when AppConfig.channel equals "oppo". The value must not
        // be null here, or equals throws.
        if (AppConfig.channel.equals("oppo"))
        {
            // 显示提示
            tipLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home, null);
        bindViews(view);
        RxBus.get().register(this);
        setupViews();
        return view;
    }

    /**
     * Maps a grid position to its destination. Positions 2, 5, 6, 7 and 11 open a dedicated
     * activity with no analytics event. Every other position goes through startCreate, which logs
     * an event. A position outside 0 to 11 matches no case, so nothing happens.
     */
    public void openTool(int position)
    {
        Intent intent = new Intent();
        switch (position)
        {
            case 0:
                startCreate(intent, "369", true);
                break;
            case 1:
                startCreate(intent, "370", true);
                break;
            case 2:
                intent.setClass(getActivity(), ExtractCopyActivity.class);
                startActivity(intent);
                break;
            case 3:
                startCreate(intent, "11072", true);
                break;
            case 4:
                startCreateNoTip(intent, "100");
                break;
            case 5:
                intent.setClass(getActivity(), OriginalActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(getActivity(), AICreateActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(getActivity(), AIContinueActivity.class);
                startActivity(intent);
                break;
            case 8:
                startCreateNoTip(intent, "101");
                break;
            case 9:
                startCreateNoTip(intent, "116");
                break;
            case 10:
                startCreateNoTip(intent, "128");
                break;
            case 11:
                intent.setClass(getActivity(), RemoveWatermarkActivity.class);
                startActivity(intent);
                break;
        }
    }
}
