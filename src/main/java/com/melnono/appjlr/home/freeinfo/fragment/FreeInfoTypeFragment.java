/*
 * Builds a tab strip over a pager of FreeInfoFragment pages for one "type" taken from the
 * arguments, with one page per category in the "child" JSON list. When that list is missing or
 * empty, it falls back to five built-in categories whose codes come from getTitle. While building
 * the pages it registers each "type_code" key as false in the host FreeInfoActivity's mPageStatus
 * map. onPageSelected later reads that map for the visible page to hide or show the activity's
 * back and more controls. afterCreate runs initView before initListener, so the pager and adapter
 * exist before the page listener is attached.
 */
package com.melnono.appjlr.home.freeinfo.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.freeinfo.activity.FreeInfoActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.NoScrollViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.data.course.model.CourseInfoItemBean;

import java.util.ArrayList;
import java.util.List;

public class FreeInfoTypeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout mRdTabLayout;
    private NoScrollViewPager mViewPager;
    private List<Fragment> mFragments;
    private FreeInfoFragment mFreeInfoFragment;
    /**
     * Value of the "type" argument; it is shared by every page and prefixed to each category code
     * to form the mPageStatus key.
     */
    private String type;
    /**
     * Kept parallel to child, so title[i] labels the page built from child.get(i).
     */
    private String[] title;
    private List<CourseInfoItemBean> child;

    private FreeInfoActivity mActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_info_type;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        // Requires arguments holding "type" and a JSON array string under "child".
        type = getArguments().getString("type");
        // A null or empty parse result sends initView into the default-category branch below.
        child = JSON.parseArray(getArguments().getString("child"), CourseInfoItemBean.class);

        if (getActivity() instanceof FreeInfoActivity)
            mActivity = (FreeInfoActivity) getActivity();

        mRdTabLayout = (TabLayout) mRootView.findViewById(R.id.rd_tab_layout);
        mViewPager = (NoScrollViewPager) mRootView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();

        mRdTabLayout.setupWithViewPager(mViewPager);

        // Copies names in list order so tab i always labels page i.
        if (child != null && child.size() > 0) {
            title = new String[child.size()];
            int index = 0;
            for (CourseInfoItemBean b : child) {
                title[index] = b.getName();
                index++;
            }

        } else {
            // default categories when none are passed in
            title = new String[]{"最热", "真题", "密卷", "软文", "教案"};

            // Rebuilds child from the defaults so the page loop below treats both branches alike;
            // index 1, for example, yields the name title[1] with code "real".
            child = new ArrayList<>();
            for (int i = 0; i < title.length; i++) {
                CourseInfoItemBean b = new CourseInfoItemBean();
                b.setName(title[i]);
                b.setCode(getTitle(i));
                child.add(b);

            }

        }

        for (CourseInfoItemBean b : child) {

            Bundle mBundle = new Bundle();
            // FreeInfoFragment exposes these two values as its type and library_type fields, which
            // onPageSelected reads back to rebuild the status key.
            mBundle.putString("library_type", b.getCode());
            mBundle.putString("type", type);
            FreeInfoFragment f = new FreeInfoFragment();
            f.setArguments(mBundle);
            mFragments.add(f);

            // Seeds the page's status as false; with type "x" and code "hot", for example, the key
            // is "x_hot".
            mActivity.mPageStatus.put(type + "_" + b.getCode(), false);
        }
        // A limit equal to the page count keeps every page alive instead of destroying those far
        // from the current one.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        InformationPageAdapter adapter = new InformationPageAdapter(getChildFragmentManager(), title, mFragments);
        mViewPager.setAdapter(adapter);
        mRdTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }


    private void initListener() {
        mViewPager.addOnPageChangeListener(this);

    }


    @Override
    public void onPageSelected(int position) {
        // getCurrentFragment can return null, for example before a page resumes; the instanceof
        // check then fails and the controls are left as they are.
        if (getCurrentFragment() instanceof FreeInfoFragment) {
            mFreeInfoFragment = (FreeInfoFragment) getCurrentFragment();
            // A true status for the visible page's key hides the activity's back and more
            // controls; false shows them again.
            if (mActivity.mPageStatus.get(mFreeInfoFragment.type + "_" + mFreeInfoFragment.library_type)) {
                mActivity.mIvBack.setVisibility(View.INVISIBLE);
                mActivity.mRlMore.setVisibility(View.INVISIBLE);
            } else {
                mActivity.mIvBack.setVisibility(View.VISIBLE);
                mActivity.mRlMore.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Scans the child fragments and returns the first one that is resumed, visible and has the
     * user-visible hint set. Returns null when this fragment is not added or when no child
     * matches.
     */
    public Fragment getCurrentFragment() {
        if (!isAdded()) return null;
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment f : fragmentList) {
            if (f != null && f.isResumed() && f.isVisible() && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Maps default indices 0 to 4 to category codes; any other index falls through the switch and
     * yields an empty string.
     */
    private String getTitle(int type) {
        String t = "";
        switch (type) {
            case 0:
                t = "hot";

                break;
            case 1:
                t = "real";

                break;
            case 2:
                t = "secret";

                break;
            case 3:
                t = "soft";

                break;

            case 4:
                t = "teach";

                break;

        }
        return t;
    }


}
