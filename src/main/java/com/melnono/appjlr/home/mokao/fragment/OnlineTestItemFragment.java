/*
 * Reads a library id and a JSON list of labels from its arguments and builds one
 * OnlineTestFragment page per label inside a ViewPager with a tab strip. Each page gets the shared
 * library id plus its own label id as tag_id. When the list is missing or empty, a single page
 * without tag_id is made under the title "默认" and the tab strip is hidden. Titles and pages are
 * built in the same order, so the adapter pairs title[i] with mFragments[i].
 */
package com.melnono.appjlr.home.mokao.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线测试分类的fragment
 */

public class OnlineTestItemFragment extends BaseFragment {


    private TabLayout mTabLayout;
    private FrameLayout mFlTabLayout;
    private ViewPager mViewPager;
    /**
     * Starts as an empty array so it is never null; it is replaced by one entry per label or by
     * the single default title.
     */
    private String[] title = {};
    private List<Fragment> mFragments;
    private int library_id;
    private List<MoKaoOnlineTestLabelBean> sublist;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_test_item;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        initView();
    }

    //初始化view
    private void initView() {


        // Falls back to 0 when the argument is absent; the value is passed unchanged to every
        // child page.
        library_id = getArguments().getInt("library_id", 0);
        sublist = JSON.parseArray(getArguments().getString("sublist"), MoKaoOnlineTestLabelBean.class);
        mTabLayout = mRootView.findViewById(R.id.rd_tab_layout);
        mFlTabLayout = mRootView.findViewById(R.id.fl_tab_layout);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        mTabLayout.setupWithViewPager(mViewPager);

        if (sublist != null && sublist.size() > 0) {
            mFlTabLayout.setVisibility(View.VISIBLE);
            // Sized to the label list, so the index m advanced once per label stays in range:
            // three labels fill title[0..2] and add three pages.
            title = new String[sublist.size()];
            int m = 0;

            for (MoKaoOnlineTestLabelBean n : sublist) {
                title[m] = n.getName();
                Bundle bundle = new Bundle();
                bundle.putInt("library_id", library_id);
                bundle.putInt("tag_id", n.getId());
                OnlineTestFragment fragment = new OnlineTestFragment();
                fragment.setArguments(bundle);
                mFragments.add(fragment);

                m = m + 1;
            }
        } else {

            // Replacing a null list with an empty one keeps sublist non-null once this method
            // returns.
            sublist = new ArrayList<>();
            title = new String[]{"默认"};
            mFlTabLayout.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putInt("library_id", library_id);
            OnlineTestFragment fragment = new OnlineTestFragment();
            fragment.setArguments(bundle);
            mFragments.add(fragment);



        }
        // A limit equal to the page count keeps every page alive once it has been created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        InformationPageAdapter fragmentAdapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
