/*
 * Generic base for the list adapters here. It holds the items in one list and pairs every change
 * to it with the matching RecyclerView notification, so changed rows are rebound without a full
 * refresh where possible. Subclasses supply the holders and call getItem while binding. The list
 * is null until first set, and the read paths treat null as empty. setData, and addItems into an
 * empty adapter, keep the caller's list itself rather than a copy, so later changes made through
 * either side are shared.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder> {

    /**
     * May be null. getItemSize and getItem guard against that, and the add methods create a list
     * on demand.
     */
    private List<T> items;
    private boolean enabled;
    private int columnCount = 1;

    private Object extra;

    public BaseListAdapter(@NonNull Context context) {
        super(context);
    }

    public void setData(@Nullable List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * 移除某个位置的Item
     */
    public void removeAt(@IntRange(from = 0) int position) {
        // The list changes before the notification, so the item count already matches the removal
        // when RecyclerView asks.
        items.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * 设置额外数据
     */
    public void setExtra(@NonNull Object extra) {
        this.extra = extra;
    }

    /**
     * 获取额外数据
     */
    @Nullable
    public Object getExtra() {
        return extra;
    }

    /**
     * 更改指定位置的Item
     */
    public void setItem(@IntRange(from = 0) int position, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // position must already be an index of the list, because List.set replaces an element and
        // never grows the list.
        items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set.
        return getItemSize();
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 设置列表是否可用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 在指定位置插入Item
     * <p>
     * 注意：当插入不成功时会插入到最后一个位置
     */
    public void insertItem(@IntRange(from = 0) int position, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Example with 3 items: position 1 inserts in the middle, while position 5 appends at
        // index 3 and notifies index 3, so the notified index is the real one.
        if (position < items.size()) {
            items.add(position, item);
        } else {
            items.add(item);
            position = items.size() - 1;
        }
        notifyItemInserted(position);
    }

    /**
     * 列表是否可用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否包含指定位置的Item
     */
    public boolean isItemContained(@IntRange(from = 0) int position) {
        // With a null list, getItem gives null and containsItem then returns false.
        return containsItem(getItem(position));
    }

    /**
     * 从索引中获取Item
     */
    public T getItem(@IntRange(from = 0) int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    /**
     * 列表中所有Item的数量
     */
    public int getItemSize() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Nullable
    public List<T> getItems() {
        return items;
    }

    /**
     * 是否包含了指定的Item
     */
    public boolean containsItem(T item) {
        if (items == null || item == null) {
            return false;
        }
        return items.contains(item);
    }

    /**
     * 移除某些Item
     */
    public void removeItem(@NonNull T item) {
        // indexOf compares with equals, so only the first equal item is removed.
        int index = items.indexOf(item);
        if (index != -1) {
            // .indexof 如果">=0" 代表items 中存在这个对象，且返回值为对象在list中的位置
            removeAt(index);
        }
    }

    /**
     * 移除出全部Item
     */
    public void clearItems() {
        // Returns early so that an already empty list causes no full refresh.
        if (items == null || items.size() == 0) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 在列表尾部添加Item
     */
    public void addItem(@NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Passing the size always takes the append branch of insertItem.
        insertItem(items.size(), item);
    }

    public void setColumnCount(@IntRange(from = 0) int columnCount) {
        this.columnCount = columnCount;
    }

    public void addItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // An empty adapter adopts the passed list through setData and gets a full refresh.
        if (this.items == null || this.items.size() == 0) {
            setData(items);
        } else {
            this.items.addAll(items);
            // The range starts at the old size. For example, 4 existing items plus 3 new ones
            // gives size 7, so rows 4 to 6 are announced.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    /**
     * Holder whose bindView does nothing, for rows shown exactly as their layout is inflated.
     */
    public final class DefaultViewHolder extends ItemViewHolder {


        public DefaultViewHolder(@LayoutRes int itemLayoutResId) {
            super(itemLayoutResId);
        }

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int i) {

        }
    }
}
