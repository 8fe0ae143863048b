/*
 * Shows rows of selectable text options, where each row holds a first option (the bean itself) and
 * an optional second option in bean.mTextBean. onItemSelected applies a tap according to
 * selectMode, and getSelectedItems and getSelectedTitles then read back what is selected.
 * Selection lives in the beans' selected flags, so the state sits in the shared data objects and
 * not in the adapter.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本选择适配器
 * 支持单选和多选
 */
public class TextSelectAdapter extends BaseListAdapter<TextBean> {
    
    /**
     * Read by onItemSelected and getSelectedItems; in mode 0 only one option in the whole list is
     * meant to be selected.
     */
    private int selectMode = 0; // 0: 单选(互斥), 其他: 多选(可切换)
    
    private final class TextSelectViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final TextView contentView;
        private final TextView contentView2;
        private final ImageView iconView;
        private final ImageView iconView2;

        private TextSelectViewHolder() {
            super(R.layout.item_text_select_double);
            contentView = findViewById(R.id.content_tv);
            contentView2 = findViewById(R.id.content_tv2);
            iconView = findViewById(R.id.iv);
            iconView2 = findViewById(R.id.iv2);
        }

        @Override
        public void bindView(int position) {
            TextBean bean = getItem(position);
            contentView.setText(bean.title);
            iconView.setSelected(bean.selected);
            
            // 处理第二个选项
            if (bean.mTextBean != null) {
                contentView2.setVisibility(View.VISIBLE);
                iconView2.setVisibility(View.VISIBLE);
                contentView2.setText(bean.mTextBean.title);
                iconView2.setImageResource(bean.mTextBean.imgId);
                iconView2.setSelected(bean.mTextBean.selected);
            } else {
                contentView2.setVisibility(View.GONE);
                iconView2.setVisibility(View.GONE);
            }
        }
    }

    public TextSelectAdapter(Context context) {
        super(context);
    }
    
    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextSelectViewHolder();
    }
    
    // 点击处理
    public void onItemSelected(int position, int whichSelect) {
        if (selectMode == 0) {
            // 单选模式：互斥选择
            selectExclusive(position, whichSelect);
        } else {
            // 多选模式：可切换选择
            toggleItem(position, whichSelect);
        }
    }
    
    // 单选模式：选中当前项，取消其他项
    @SuppressLint("NotifyDataSetChanged")
    private void selectExclusive(int position, int whichSelect) {
        int count = getItems().size();
        
        // 1. 先取消所有选中状态
        for (int i = 0; i < count; i++) {
            TextBean item = getItems().get(i);
            item.selected = false;
            if (item.mTextBean != null) {
                item.mTextBean.selected = false;
            }
        }
        
        // 2. 选中当前点击的项
        if (whichSelect == 2) {
            // 选中第二个选项
            getItems().get(position).mTextBean.selected = true;
        } else {
            // 选中第一个选项
            getItems().get(position).selected = true;
        }
        
        notifyDataSetChanged();
    }
    
    // 多选模式：切换当前项状态
    @SuppressLint("NotifyDataSetChanged")
    private void toggleItem(int position, int whichSelect) {
        // Flips only the tapped option, so other selections stay as they are.
        if (whichSelect == 2) {
            // 点击第二个选项，切换第二个选项状态
            getItems().get(position).mTextBean.toggleSelected();
        } else {
            // 点击第一个选项，切换第一个选项状态
            getItems().get(position).toggleSelected();
        }
        notifyDataSetChanged();
    }
    
    // 获取选中的项
    public List<TextBean> getSelectedItems() {
        List<TextBean> selectedList = new ArrayList<>();
        int count = getItems().size();
        for (int i = 0; i < count; i++) {
            TextBean item = getItems().get(i);
            if (item.selected) {
                selectedList.add(item);
                if (selectMode == 0) {
                    break;
                }
            }
            if (item.mTextBean != null && item.mTextBean.selected) {
                selectedList.add(item.mTextBean);
                if (selectMode == 0) {
                    break;
                }
            }
        }
        return selectedList;
    }
    
    // 设置选择模式
    public void setSelectMode(int mode) {
        this.selectMode = mode;
    }
    
    // 获取选择模式
    public int getSelectMode() {
        return selectMode;
    }
    
    // 获取选中的标题（用顿号分隔）
    public String getSelectedTitles() {
        StringBuilder sb = new StringBuilder();
        List<TextBean> selectedItems = getSelectedItems();
        int count = selectedItems.size();
        for (int i = 0; i < count; i++) {
            TextBean item = selectedItems.get(i);
            sb.append(item.title);
            sb.append("、");
        }
        if (sb.length() == 0) {
            return "";
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }
}
