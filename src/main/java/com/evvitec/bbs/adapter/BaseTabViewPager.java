/*
 * Pager adapter over caller-owned lists; titles must be index-aligned with fragments and at least
 * as long.
 */
package com.evvitec.bbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * TabLayout + ViewPager 的页面适配器
 */
public class BaseTabViewPager extends FragmentStatePagerAdapter {
    /**
     * The caller's lists are held directly, so a change to them needs notifyDataSetChanged.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public BaseTabViewPager(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager may ask again after destroying a page; it receives the same instance from the
        // list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
