package com.mg.lwxz.callback;

/**
 * 包名: com.mg.lwxz.callback
 * 用途: item事件聆听
 * <p>
 */
public interface ItemClickListener {
    /**
     * Only the clicked position is passed, not the view or the item itself.
     */
    void onItemsClick(int position);
}
