/*
 * Hosts three child pages (purchased, collected and download management) in a view pager linked to
 * a tab layout, and reports each tab selection to analytics. afterCreate calls initView once the
 * root view exists. initView creates the child fragments and hands them, with the title array, to
 * the pager adapter. It then links the tabs to the pager. onRefreshVideoDownLoadList lets outside
 * code push a refresh into the download page, which only has an effect after initView has created
 * it.
 */
package com.melnono.appjlr.course.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.CstViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;

import java.util.ArrayList;

public class MyCourseFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private CstViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Tab titles by position; their order has to match the order fragments are added to
     * mFragments, since the adapter pairs them by index.
     */
    private String[] title = {"已购课程", "收藏课程", "下载管理"};
    private InformationPageAdapter fragmentAdapter;
    private MyBuyCourseFragment myBuyCourseFragment;
    private MyCollectionCourseFragment myCollectionCourseFragment;
    private DownLoadManagerFragment downLoadManagerFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tl_tab);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        // With exactly three pages, a limit of 3 keeps every page alive across tab switches, so
        // the download page stays in memory for refresh calls.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext,19));
        mFragments = new ArrayList<>();
        // Each child is created only if absent, so a repeated initView reuses the same instances
        // that onRefreshVideoDownLoadList targets.
        if(myBuyCourseFragment==null){
            myBuyCourseFragment = new MyBuyCourseFragment();
        }
        if(myCollectionCourseFragment==null){
            myCollectionCourseFragment = new MyCollectionCourseFragment();
        }
        if(downLoadManagerFragment==null){
            downLoadManagerFragment = new DownLoadManagerFragment();
        }
        mFragments.clear();
        mFragments.add(myBuyCourseFragment);
        mFragments.add(myCollectionCourseFragment);
        mFragments.add(downLoadManagerFragment);
        fragmentAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);

        mViewPager.setAdapter(fragmentAdapter);
        // Called after setAdapter so the pager already has its pages and titles when the tabs are
        // linked to it.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 2 match the title array; each sends a button-click event with
                // that tab's title as the last argument, and any other position sends nothing.
                switch (tab.getPosition()) {
                    case 0:
                        SensorsDataUtil.buttonClickTrack("我的课程", "我的课程", "普通按钮", "已购课程");
                        break;
                    case 1:
                        SensorsDataUtil.buttonClickTrack("我的课程", "我的课程", "普通按钮", "收藏课程");
                        break;
                    case 2:
                        SensorsDataUtil.buttonClickTrack("我的课程", "我的课程", "普通按钮", "下载管理");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void onRefreshVideoDownLoadList() {
        // Null until initView runs, so a call before then does nothing.
        if(downLoadManagerFragment!=null){
            downLoadManagerFragment.onRefreshList();
        }
    }
}
