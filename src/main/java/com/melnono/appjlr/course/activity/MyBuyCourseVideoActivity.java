/*
 * Hosts the purchased video course screen as three fixed tabs, 课表, 资料 and 班级, each backed by a
 * fragment that receives the launching intent's "id" extra. Titles go into title and fragments
 * into mFragments in the same order, and the FragmentPagerAdapter reads both by position, so the
 * two lists must stay aligned. The toolbar title comes from the intent's "title" extra.
 */
package com.melnono.appjlr.course.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.fragment.MyCourseListFragment;
import com.melnono.appjlr.course.fragment.MyLiveCourseClassManagerFragment;
import com.melnono.appjlr.course.fragment.MyLiveCourseListDownloadFragment;
import com.melnono.appjlr.view.ChildViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播课列表（包含有 课表 资料 班级）
 */

public class MyBuyCourseVideoActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ChildViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> title = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle(getIntent().getStringExtra("title"));
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        mViewPager = (ChildViewPager) findViewById(R.id.viewpager);

        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mTabLayout.setupWithViewPager(mViewPager);

        // With exactly three pages, an offscreen limit of 3 keeps every tab's fragment alive while
        // swiping, so none is rebuilt on return.
        mViewPager.setOffscreenPageLimit(3);
        mFragments = new ArrayList<>();
        mFragments.clear();

        title.add("课表");
        MyCourseListFragment courseListFragment = new MyCourseListFragment();
        Bundle bundle = new Bundle();
        // The live list screen uses the same MyCourseListFragment with "live" and "playback"; here
        // the type is "video".
        bundle.putString("type", "video");
        bundle.putString("id", getIntent().getStringExtra("id"));
        courseListFragment.setArguments(bundle);
        mFragments.add(courseListFragment);


        title.add("资料");
        MyLiveCourseListDownloadFragment myLiveCourseListDownloadFragment = new MyLiveCourseListDownloadFragment();

        Bundle downLoadBundle = new Bundle();
        downLoadBundle.putString("id", getIntent().getStringExtra("id"));

        myLiveCourseListDownloadFragment.setArguments(downLoadBundle);

        mFragments.add(myLiveCourseListDownloadFragment);

        title.add("班级");
        MyLiveCourseClassManagerFragment myLiveCourseClassManagerFragment = new MyLiveCourseClassManagerFragment();

        Bundle classBundle = new Bundle();
        classBundle.putString("id", getIntent().getStringExtra("id"));

        myLiveCourseClassManagerFragment.setArguments(classBundle);

        mFragments.add(myLiveCourseClassManagerFragment);

        // Hands out the prebuilt fragments by position; getPageTitle supplies the tab text, so
        // title must have an entry for every fragment index.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return title.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);


        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_buy_course_video;
    }
}
