/*
 * Serves a caller-supplied list of fragments to a ViewPager by position, with an empty title for
 * every page.
 */
package com.mg.lwxz.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are seen
     * here.
     */
    public void setFragments(ArrayList<Fragment> fm) {
        fragments = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
