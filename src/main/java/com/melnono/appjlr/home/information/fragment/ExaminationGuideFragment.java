/*
 * Builds the two-tab inner pager for the guide page, with one InformationListFragment per title.
 * Each list gets its 1-based tab number as "title_type", category "2", and the interface type
 * passed by the activity. Because the lists live in the child fragment manager, the activity's
 * getCurrentFragment can find the visible one when the menu filters.
 */
package com.melnono.appjlr.home.information.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.NoScrollViewPager;

import java.util.ArrayList;

public class ExaminationGuideFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private NoScrollViewPager mViewpager;
    private InformationPageAdapter mInformationPageAdapter;

    private final String[] title = {"笔试指导", "面试指导"};
    private ArrayList<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_examination_guide;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initListener() {
    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mViewpager = mRootView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();

        // A limit of 2 keeps both lists alive, so switching between them does not reload them.
        mViewpager.setOffscreenPageLimit(title.length);

        // Arguments must contain "interface_type"; the activity passes "4007", so requests go
        // through getDatas.
        String interface_type = getArguments().getString("interface_type");
        for (int i = 1; i < title.length+1; i++) {
            Bundle bundle = new Bundle();

            bundle.putString("title_type", "" + i);
            // Category "2" separates these lists from the recruitment lists, which also use "4007"
            // and share title_type values "1" and "2".
            bundle.putString("category", "2");
            bundle.putString("interface_type", interface_type);

            InformationListFragment fragment = new InformationListFragment();
            fragment.setArguments(bundle);

            mFragments.add(fragment);


        }

        mInformationPageAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);

        mViewpager.setAdapter(mInformationPageAdapter);

        mTabLayout.setupWithViewPager(mViewpager);


    }

}
