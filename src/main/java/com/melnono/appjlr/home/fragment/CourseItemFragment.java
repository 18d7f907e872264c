/*
 * Hosts four course tabs: a ViewPager holding three public class lists and one contact course
 * page, kept in step with a row of four radio buttons. A page change checks the matching button,
 * and a button check moves to the matching page. Both paths tell the optional callback whether
 * location should show, and it shows only on the fourth page. Arguments must be set before
 * creation, because afterCreate reads them, then builds the views, and only then attaches the
 * listeners that need those views.
 */
package com.melnono.appjlr.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.fragment.ContactCourseFragment;
import com.melnono.appjlr.home.publicclass.fragment.PublicClassListFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 课程二级页面
 */

public class CourseItemFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private ViewPager mViewPager;
    private RadioGroup mRg_bank_course;
    private RadioButton mRb_01;
    private RadioButton mRb_02;
    private RadioButton mRb_03;
    private RadioButton mRb_04;
    private List<Fragment> mFragments;
    private String course_category;
    /**
     * Bundle.getInt returns 0 when "course_oid" is absent, so afterCreate always overwrites this
     * -1 start value.
     */
    private int oid = -1;
    /**
     * Optional listener; every call site checks it for null, so tabs still switch when none is
     * set.
     */
    private CourseItemFragmentCallBack callBack;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_item;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getArguments() must not be null here, or this line throws.
        course_category = getArguments().getString("course_category");
        oid = getArguments().getInt("course_oid");
        initView();
        initListener();
    }


    private void initView() {
        mRg_bank_course = mRootView.findViewById(R.id.rg_bank_course);
        mRb_01 = mRootView.findViewById(R.id.rb_01);
        mRb_02 = mRootView.findViewById(R.id.rb_02);
        mRb_03 = mRootView.findViewById(R.id.rb_03);
        mRb_04 = mRootView.findViewById(R.id.rb_04);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        // A limit of 6 is larger than the four pages, so no page is destroyed once it has been
        // built.
        mViewPager.setOffscreenPageLimit(6);

        mFragments = new ArrayList<>();
        mFragments.clear();
        // Indexes 0 to 2 become public class lists that receive their index and are marked not
        // free. Index 3 becomes the contact page, which also receives the oid.
        for (int i = 0; i < 4; i++) {
            Bundle bundle;
            if (i == 3) {
                ContactCourseFragment contactCourseFragment = new ContactCourseFragment();
                bundle = new Bundle();
                bundle.putString("course_category", course_category);
                bundle.putInt("course_oid", oid);
                contactCourseFragment.setArguments(bundle);
                mFragments.add(contactCourseFragment);
            } else {
                PublicClassListFragment pc = new PublicClassListFragment();
                bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putString("course_category", course_category);
                bundle.putBoolean("isfree", false);
                pc.setArguments(bundle);
                mFragments.add(pc);
            }
        }

        // The adapter returns the prebuilt fragments, so page order matches the order of the list
        // above.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewPager.setAdapter(adapter);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
        mRg_bank_course.setOnCheckedChangeListener(this);
    }


    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // If the button was not already checked, setChecked triggers onCheckedChanged, which
            // selects the same page again and repeats the callback with the same value.
            mRb_01.setChecked(true);
            if (callBack != null) {
                callBack.showLocation(false);
            }
        } else if (position == 1) {
            mRb_02.setChecked(true);
            if (callBack != null) {
                callBack.showLocation(false);
            }
        } else if (position == 2) {
            mRb_03.setChecked(true);
            if (callBack != null) {
                callBack.showLocation(false);
            }
        } else if (position == 3) {
            mRb_04.setChecked(true);
            if (callBack != null) {
                callBack.showLocation(true);
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_01) {
            // Passing false switches pages without the slide animation.
            mViewPager.setCurrentItem(0, false);
            if (callBack != null) {
                callBack.showLocation(false);
            }
        } else if (i == R.id.rb_02) {
            mViewPager.setCurrentItem(1, false);
            if (callBack != null) {
                callBack.showLocation(false);
            }
        } else if (i == R.id.rb_03) {
            mViewPager.setCurrentItem(2, false);
            if (callBack != null) {
                callBack.showLocation(false);
            }
        } else if (i == R.id.rb_04) {
            mViewPager.setCurrentItem(3, false);
            if (callBack != null) {
                callBack.showLocation(true);
            }
        }
        // Reports the checked id to the analytics SDK after the page switch.
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isShowLocation() {
        // Follows the same rule as the callback: only page index 3 shows location.
        if (mViewPager.getCurrentItem() == 3) {
            return true;
        } else {
            return false;
        }
    }

    public void setCallBack(CourseItemFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the host to show or hide location for the page being viewed.
     */
    public interface CourseItemFragmentCallBack {
        void showLocation(boolean isShow);
    }
}
