/*
 * Hosts the purchased live course screen as tabs over a ChildViewPager. The intent's
 * live_tab_status and playback_tab_status decide whether the 直播 and 回放 tabs exist, and 资料 and 班级
 * always follow them, giving two to four pages. Every fragment receives the intent's "id" extra,
 * and the two list fragments also get a "type" of "live" or "playback". Titles and fragments are
 * added to parallel lists that the adapter reads by the same position.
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
 * 已购买直播列表（直播包含有 直播 回放 资料 班级管理）
 */

public class MyLiveCourseListActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ChildViewPager mViewPager;
    private List<Fragment> mFragments;
    //  0：关闭，1：开启
    private int live_tab_status = 1;
    private int playback_tab_status = 1;
    private List<String> title = new ArrayList<>();
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        this.getToolBarHelper().setToolbarTitle(getIntent().getStringExtra("title"));

        // Both flags default to 1 when the extra is missing, so both optional tabs appear by
        // default; only exactly 1 enables a tab, and any other value drops it.
        live_tab_status = getIntent().getIntExtra("live_tab_status", 1);
        playback_tab_status = getIntent().getIntExtra("playback_tab_status", 1);

        type = getIntent().getStringExtra("type");

        mViewPager = (ChildViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);

        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));

        // With at most four pages, an offscreen limit of 3 keeps all fragments loaded whichever
        // tab is selected.
        mViewPager.setOffscreenPageLimit(3);
        mFragments = new ArrayList<>();
        mFragments.clear();

        // setupWithViewPager是用于将TabLayout绑定ViewPager。
        // 如果即使用 TabLayout.addTab(String tabTitle) 又使用了setupWithViewPager的话，
        // setupWithViewPager的内部会移除TabLayout之前所有的Tab，
        // 再 调用PagerAdapter 的 getPageTitle(position) 获取的标题来重新生成Tab
        mTabLayout.setupWithViewPager(mViewPager);

        // Tabs are skipped rather than hidden, so positions shift: with live_tab_status 0 and
        // playback_tab_status 1 the pages are 回放 at 0, 资料 at 1 and 班级 at 2.
        if (live_tab_status == 1) {
            title.add("直播");
            MyCourseListFragment myCourseListFragment = new MyCourseListFragment();

            Bundle liveBundle = new Bundle();
            liveBundle.putString("type", "live");
            liveBundle.putString("id", getIntent().getStringExtra("id"));

            myCourseListFragment.setArguments(liveBundle);

            mFragments.add(myCourseListFragment);
        }

        if (playback_tab_status == 1) {
            title.add("回放");

            // A separate fragment instance from the live tab, told by its "playback" type which
            // list to show.
            MyCourseListFragment myCourseListFragment = new MyCourseListFragment();

            Bundle playbackBundle = new Bundle();
            playbackBundle.putString("type", "playback");
            playbackBundle.putString("id", getIntent().getStringExtra("id"));

            myCourseListFragment.setArguments(playbackBundle);

            mFragments.add(myCourseListFragment);
        }


        MyLiveCourseListDownloadFragment myLiveCourseListDownloadFragment = new MyLiveCourseListDownloadFragment();

        Bundle downLoadBundle = new Bundle();
        downLoadBundle.putString("id", getIntent().getStringExtra("id"));

        myLiveCourseListDownloadFragment.setArguments(downLoadBundle);

        MyLiveCourseClassManagerFragment myLiveCourseClassManagerFragment = new MyLiveCourseClassManagerFragment();

        Bundle classBundle = new Bundle();
        classBundle.putString("id", getIntent().getStringExtra("id"));

        myLiveCourseClassManagerFragment.setArguments(classBundle);

        // Both titles are added before both fragments, in the same order, which keeps title and
        // mFragments aligned whichever optional tabs came first.
        title.add("资料");
        title.add("班级");
        mFragments.add(myLiveCourseListDownloadFragment);
        mFragments.add(myLiveCourseClassManagerFragment);


        // getCount follows mFragments, and getPageTitle assumes title has the same length and
        // order.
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




        // Once the adapter is set, the tabs bound earlier through setupWithViewPager take their
        // text from getPageTitle.
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_live_course_list;
    }


}
