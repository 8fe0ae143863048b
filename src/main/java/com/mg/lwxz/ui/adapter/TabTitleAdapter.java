package com.mg.lwxz.ui.adapter;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0.Oo0;

public abstract class TabTitleAdapter extends Oo0 {
    protected final List<String> titles = new ArrayList<>();
    protected ViewPager viewPager = null;

    @Override
    public int Oo0() {
        return titles.size();
    }

    /**
     * Both overloads append and keep earlier titles, so repeated calls grow the count returned by
     * Oo0.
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
