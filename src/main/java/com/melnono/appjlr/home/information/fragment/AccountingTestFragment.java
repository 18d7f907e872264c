/*
 * Builds the six-tab inner pager for the accounting page, with one InformationListFragment per
 * title. Each list gets its 1-based tab number as "title_type", category "1", and the interface
 * type received from the activity. The lists are owned by the child fragment manager, which is
 * where the activity looks for the visible one.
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

public class AccountingTestFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewpager;
    private InformationPageAdapter mInformationPageAdapter;

    private final String[] title = {"备考指导", "招考公告", "报考指导", "准考证打印","考试时间","试题资料"};
    private ArrayList<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_accounting_test;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();

    }


    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mViewpager = mRootView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();

        // The limit equals the tab count, so all six lists stay alive with their loaded rows and
        // filters.
        mViewpager.setOffscreenPageLimit(title.length);
        // Arguments must contain "interface_type"; the activity supplies "4008" here, which makes
        // the lists request through getAccDatas.
        String interface_type = getArguments().getString("interface_type");
        // i runs from 1 to 6, so the first tab gets title_type "1" and the last gets "6".
        for (int i = 1; i < title.length+1; i++) {
            Bundle bundle = new Bundle();

            bundle.putString("title_type", "" + i);
            bundle.putString("category", "1");
            bundle.putString("interface_type", interface_type);

            InformationListFragment fragment = new InformationListFragment();
            fragment.setArguments(bundle);

            mFragments.add(fragment);


        }

        // The child fragment manager is used because these lists are nested inside this fragment.
        mInformationPageAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);

        mViewpager.setAdapter(mInformationPageAdapter);

        mTabLayout.setupWithViewPager(mViewpager);


    }
}
