package com.melnono.appjlr.home.information.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments with their tab titles (titles[i] belongs to page i), for
 * the pagers a TabLayout is set up with.
 */
public class InformationPageAdapter extends FragmentPagerAdapter {

    private static long sAdapters;

    private final String[] mTitles;
    private final List<Fragment> mFragments;
    /** Page ids of this adapter alone, so that a new adapter on the same pager shows its own fragments. */
    private final long mFirstItemId = ++sAdapters << 16;

    public InformationPageAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mFirstItemId + position;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
