/*
 * Hosts two order lists in a non-swiping pager linked to a tab bar. Tab 0, "已完成" (completed),
 * holds CompletedOrderListFragment, and tab 1, "待拼单", holds TospellListFragment. When the
 * "isPinDan" argument is true, the pager opens on tab 1.
 */
package com.melnono.appjlr.user.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.NoScrollViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseOrderFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private List<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    /**
     * The order must match mFragments, because index 0 is the completed list and index 1 is
     * TospellListFragment.
     */
    private final String[] title = {"已完成", "待拼单"};


    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19.0F));
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either list.
        mViewPager.setOffscreenPageLimit(2);

        mFragments = new ArrayList<>();
        mFragments.clear();
        CompletedOrderListFragment orderListFragment = new CompletedOrderListFragment();
        TospellListFragment tospellListFragment = new TospellListFragment();
        mFragments.add(orderListFragment);
        mFragments.add(tospellListFragment);

        InformationPageAdapter pageAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);
        mViewPager.setAdapter(pageAdapter);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void initListener() {
        // This is false when there are no arguments or the key is absent.
        boolean isPinDan = getArguments() != null && getArguments().getBoolean("isPinDan",false);
        if (isPinDan){
            // Passing false jumps to the tab without a scroll animation.
            mViewPager.setCurrentItem(1,false);
        }
    }
}
