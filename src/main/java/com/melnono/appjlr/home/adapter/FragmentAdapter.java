/*
 * Serves a fixed list of fragments to a ViewPager: page i is the list's fragment i and the count
 * is the list's size. The list is kept, not copied, so changes show only after
 * notifyDataSetChanged.
 */
package com.melnono.appjlr.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, without page titles.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
