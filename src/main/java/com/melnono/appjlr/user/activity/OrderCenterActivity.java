/*
 * Shows course orders and in-person orders as two swipeable pages under a tab strip. initView
 * creates both fragments and passes them, with titles in the same order, to a pager adapter. It
 * then links the tab layout to the pager. initListener must run after initView because it uses
 * mIvBack, which initView assigns. Only the course fragment receives the activity's intent extras
 * as its arguments.
 */
package com.melnono.appjlr.user.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.user.fragment.CourseOrderFragment;
import com.melnono.appjlr.user.fragment.InstructPersonallyOrderFragment;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * OrderCenterActivity 订单中心
 */

public class OrderCenterActivity extends BaseActivity {


    private InformationPageAdapter fragmentAdapter;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;


    /**
     * Tab titles match mFragments by position: index 0 is course orders, index 1 is in-person
     * orders.
     */
    private String[] title = {"课程订单", "面授订单"};
    private ArrayList<Fragment> mFragments;
    private CourseOrderFragment mCourseOrderFragment;
    private InstructPersonallyOrderFragment mInstructPersonallyOrderFragment;
    private ImageView mIvBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_center;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext,19));
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIvBack = (ImageView) findViewById(R.id.toolbar_back);
        // A limit of 2 keeps both pages alive, since there are only two. Switching tabs therefore
        // never rebuilds either fragment.
        mViewPager.setOffscreenPageLimit(2);;
        mFragments = new ArrayList<>();
        mFragments.clear();
        // On a freshly created activity both fragment fields are still null, so new fragments are
        // always built here.
        if (mCourseOrderFragment == null) {
            mCourseOrderFragment = new CourseOrderFragment();
            // Passes the launching intent's extras through unchanged, so whatever the caller
            // supplied becomes CourseOrderFragment's arguments. The in-person fragment gets no
            // arguments.
            mCourseOrderFragment.setArguments(getIntent().getExtras());
        }

        if (mInstructPersonallyOrderFragment == null) {
            mInstructPersonallyOrderFragment = new InstructPersonallyOrderFragment();
        }
        mFragments.add(mCourseOrderFragment);
        mFragments.add(mInstructPersonallyOrderFragment);

        fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    @Override
    protected ToolBarType setToolBarType() {
        // With this toolbar type the layout supplies its own back icon, toolbar_back, which
        // initListener wires to finish.
        return ToolBarType.NO;
    }
}
