package com.mg.lwxz.callback;

/**
 * 包名: com.mg.lwxz.callback
 * <p>
 */
public interface ToggleListener {
    /**
     * Single-method interface, so a lambda can implement it; the boolean is the only value passed.
     */
    void onToggle(boolean canTouchs);
}
