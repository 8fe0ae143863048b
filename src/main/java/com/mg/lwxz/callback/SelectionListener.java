/*
 * Listener for list changes: a map from Integer keys to selected flags, swaps of two items, and
 * removal or insertion of a range of items.
 */
package com.mg.lwxz.callback;

import java.util.HashMap;

/**
 * 包名: com.mg.lwxz.callback
 * 用途: 选择变化聆听器
 * <p>
 */
public interface SelectionListener {
    void onSelectionChanged(HashMap<Integer, Boolean> selectedMap);
    void onItemSwapped(int fromPosition, int toPosition);
    void onItemRemoved(int positionStart, int itemCount);
    void onItemInserted(int positionStart, int itemCount);
}
