/*
 * Hosts two handout order lists, completed and awaiting payment, as tabs over a NoScrollViewPager.
 * Tab titles come from title and pages from mFragments by position, so both must stay in the same
 * order.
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

/**
 * 讲议订单：已完成 / 待支付
 */

public class InstructPersonallyOrderFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;

    private List<Fragment> mFragments;

    private final String[] title = {"已完成", "待支付"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tabLayout);
        mViewPager = (NoScrollViewPager) mRootView.findViewById(R.id.viewpager);

        // Indicator width is given in dp and converted to pixels for the screen density.
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mTabLayout.setupWithViewPager(mViewPager);

        // A limit of 2 keeps both tab fragments alive, so switching tabs does not rebuild their
        // lists.
        mViewPager.setOffscreenPageLimit(2);

        mFragments = new ArrayList<>();
        mFragments.clear();

        InstructCompletedOrderListFragment instructCompletedOrderListFragment = new InstructCompletedOrderListFragment();
        InstructWaitPaidFragment instructWaitPaidFragment = new InstructWaitPaidFragment();

        mFragments.add(instructCompletedOrderListFragment);
        mFragments.add(instructWaitPaidFragment);

        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        InformationPageAdapter informationPageAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);

        mViewPager.setAdapter(informationPageAdapter);

        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }
}
