/*
 * Shows the user's messages as two swipeable pages, course and system. Each page is a
 * MessageListFragment that learns which kind to load from its "message_type" argument. The tab
 * strip is bound to the pager, and the pager then gets an adapter built from the two fragments and
 * the matching titles. An optional "message_type" extra in the launching intent picks which page
 * opens first.
 */
package com.melnono.appjlr.home.message.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.home.message.fragment.MessageListFragment;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;

import java.util.ArrayList;

/**
 * 我的消息
 */

public class MessageListActivity extends BaseActivity {

    private InformationPageAdapter pagerAdapter;
    private TabLayout mTabLayout;
    private InterceptHorizontalViewPager mViewPager;
    private MessageListFragment courseMessageFragment, systemMessageFragment;
    /**
     * Titles are matched to fragments by index, so this order must follow the order of mFragments
     * below: index 0 is course and index 1 is system.
     */
    private String[] title = {"课程消息", "系统消息"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mToolBarHelper.setToolbarTitle("我的消息");
        mTabLayout = findViewById(R.id.tl_tab);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mViewPager = findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild a fragment and
        // refetch its list.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        courseMessageFragment = new MessageListFragment();
        // The "message_type" values "course" and "system" are the same strings the activity's own
        // intent extra is compared against below.
        Bundle bundle  = new Bundle();
        bundle.putString("message_type","course");
        courseMessageFragment.setArguments(bundle);
        systemMessageFragment = new MessageListFragment();
        Bundle bundle2  = new Bundle();
        bundle2.putString("message_type","system");
        systemMessageFragment.setArguments(bundle2);
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(courseMessageFragment);
        mFragments.add(systemMessageFragment);
        pagerAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置标题选中字体加粗

        String message_type = getIntent().getStringExtra("message_type");

        // A missing or empty extra opens the course page. A non-empty value other than "course" or
        // "system" matches neither branch and leaves the pager on whatever page it already shows.
        if (TextUtils.isEmpty(message_type)){
            mViewPager.setCurrentItem(0, false);
        }else {
            if ("course".equals(message_type)) {
                mViewPager.setCurrentItem(0, false);
            }else if ("system".equals(message_type)){
                mViewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messagelist;
    }
}
