/*
 * Builds the five-tab inner pager for the first outer page, with one InformationListFragment per
 * title. Each list gets category "1", its 1-based title_type and the activity's interface type.
 * The custom TabLayout gets a fixed indicator width and bold text on the selected tab. The lists
 * live in the child fragment manager, so the activity can reach the visible one when the menu
 * filters.
 */
package com.melnono.appjlr.home.information.fragment;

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

/**
 * 招考资讯
 */
public class RecruitmentInfoFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewpager;
    private InformationPageAdapter mInformationPageAdapter;

    private final String[] title = {"招考公告", "报考指南", "准考证打印", "笔试通知", "面试通知"};
    private ArrayList<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recruitment_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();

    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mViewpager = mRootView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        // The indicator width is 19dp, converted to pixels for the screen density.
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19.0F));
        mTabLayout.setupWithViewPager(mViewpager);
        mTabLayout.setTabMode(0);
        // A limit of five keeps every list alive, along with its bank and region filters.
        mViewpager.setOffscreenPageLimit(title.length);
        // Arguments must contain "interface_type"; the activity passes "4007", which makes these
        // lists send bank and region.
        String interface_type = getArguments().getString("interface_type");
        // i runs from 1 to 5, giving title_type "1" through "5" in tab order.
        for (int i = 1; i < title.length + 1; i++) {
            Bundle bundle = new Bundle();

            bundle.putString("title_type", "" + i);
            bundle.putString("category", "1");
            bundle.putString("interface_type", interface_type);

            InformationListFragment fragment = new InformationListFragment();
            fragment.setArguments(bundle);

            mFragments.add(fragment);


        }
        mInformationPageAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);

        mViewpager.setAdapter(mInformationPageAdapter);

        // This call comes after setAdapter, so the tabs are built with the adapter in place.
        mTabLayout.setupWithViewPager(mViewpager);
        // Bold text on the selected tab matches the activity's outer tab style.
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    private void initListener() {
    }
}
