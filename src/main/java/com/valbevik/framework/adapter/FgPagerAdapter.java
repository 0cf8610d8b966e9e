/*
 * A FragmentPagerAdapter whose pages are the fragments of a list given at construction; page i
 * shows fragments.get(i).
 */
package com.valbevik.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，页面来自传入的列表
 */
public class FgPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments;

    public FgPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        // The list is kept by reference, so later changes to it show up in getCount and getItem
        // once the pager is notified.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
