/*
 * Abstract tab navigator adapter whose tab count is the size of a growing title list. Subclasses
 * build the tab views from titles and may use viewPager, which stays null until setViewPager is
 * called.
 */
package com.mg.lwxz.ui.adapter;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public abstract class TabTitleAdapter extends CommonNavigatorAdapter {
    /**
     * The list object is final, and in this class titles are only ever appended to it.
     */
    protected final List<String> titles = new ArrayList<>();
    protected ViewPager viewPager = null;

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * Both overloads append and keep earlier titles, so repeated calls grow the count returned by
     * getCount.
     */
    public void addTitles(String[] texts) {
        titles.addAll(Arrays.asList(texts));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void addTitles(List<String> texts) {
        titles.addAll(texts);
    }
}
