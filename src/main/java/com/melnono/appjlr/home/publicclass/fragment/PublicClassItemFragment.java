/*
 * Builds a second level of tabs for one public-class category, each page a
 * PublicClassListFragment. When the "child" JSON list is non-empty, it makes one free-course page
 * per sub-category using that sub-category's code. Otherwise it makes fixed pages for the category
 * itself: 最热/公开课/视频/直播 when isHavePublicClass is set, or 最热/视频/直播 otherwise. Each of these pages
 * gets its index so the list fragment can map it to a status. isCanScroll decides whether the
 * pager swipes and how the tab strip looks, and it is passed down to the list pages.
 */
package com.melnono.appjlr.home.publicclass.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.course.model.CourseInfoItemBean;
import com.wikikii.bannerlib.banner.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课子Fragment
 */

public class PublicClassItemFragment extends BaseFragment {


    private TabLayout mRdTabLayout;
    private RelativeLayout mRlTabLayout;
    private NoScrollViewPager mViewPager;
    private String[] title = {};
    private List<Fragment> mFragments;
    private List<CourseInfoItemBean> child;
    private String course_category;
    private boolean isHavePublicClass;
    private boolean isCanScroll;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_public_class_course_item;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        course_category = getArguments().getString("course_category");
        // PublicClassActivity passes only child and course_category, so when opened from there
        // both flags fall back to false.
        isHavePublicClass = getArguments().getBoolean("isHavePublicClass", false);
        initView();
    }

    private void initView() {
        child = JSON.parseArray(getArguments().getString("child"), CourseInfoItemBean.class);
        isCanScroll = getArguments().getBoolean("isCanScroll", false);

        mRdTabLayout = mRootView.findViewById(R.id.rd_tab_layout);
        mRlTabLayout = mRootView.findViewById(R.id.fl_tab_layout);
        mRdTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mViewPager.setScroll(isCanScroll);
        mFragments = new ArrayList<>();
        mRdTabLayout.setupWithViewPager(mViewPager);

        // A swipeable pager gets a white bar with a 3dp indicator; a fixed pager gets a light grey
        // bar with no indicator.
        if (isCanScroll) {
            mRlTabLayout.setBackgroundColor(getResources().getColor(R.color.app_color_white));
            mRdTabLayout.setSelectedTabIndicatorHeight(DimensUtils.dip2px(mContext, 3));
        } else {
            mRlTabLayout.setBackgroundColor(getResources().getColor(R.color.color_F8F9FA));
            mRdTabLayout.setSelectedTabIndicatorHeight(0);
        }
        if (child != null && child.size() > 0) {
            title = new String[child.size()];
            int m = 0;

            for (CourseInfoItemBean n : child) {
                title[m] = n.getName();
                Bundle bundle = new Bundle();
                // Every sub-category page gets index 0 and no isHavePublicClass flag. The list
                // fragment therefore reads that flag as false and maps index 0 through
                // getStatusHasPopular to "popular".
                bundle.putInt("index", 0);
                bundle.putString("course_category", n.getCode());
                bundle.putBoolean("isfree", true);
                PublicClassListFragment fragment = new PublicClassListFragment();
                fragment.setArguments(bundle);
                mFragments.add(fragment);

                m = m + 1;
            }
        } else {
            if (isHavePublicClass) {
                title = new String[]{"最热", "公开课", "视频", "直播"};
            } else {
                title = new String[]{"最热", "视频", "直播"};
            }

            // Rebuilt to hold only the fixed titles as names, so child is non-null after this
            // branch.
            child = new ArrayList<>();
            for (String _title : title) {
                CourseInfoItemBean _child = new CourseInfoItemBean();
                _child.setName(_title);
                child.add(_child);
                mRdTabLayout.addTab(mRdTabLayout.newTab());
            }

            for (int m = 0; m < title.length; m++) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", m);
                bundle.putString("course_category", course_category);
                bundle.putBoolean("isHavePublicClass", isHavePublicClass);
                bundle.putBoolean("isCanScroll", isCanScroll);

                // With the public-class tab present, only index 1 (公开课) is free: 最热 at index 0
                // gets isfree false. Without it, all three pages are free.
                if (isHavePublicClass) {
                    if (m == 1) {
                        bundle.putBoolean("isfree", true);
                    } else {
                        bundle.putBoolean("isfree", false);
                    }
                } else {
                    bundle.putBoolean("isfree", true);
                }
                PublicClassListFragment fragment = new PublicClassListFragment();
                fragment.setArguments(bundle);
                mFragments.add(fragment);

            }
        }

        // The limit equals the page count, so every list page keeps its loaded data when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        InformationPageAdapter fragmentAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
        mRdTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


}
