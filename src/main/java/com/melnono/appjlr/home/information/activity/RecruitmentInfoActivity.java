/*
 * Hosts a three-page pager whose pages are tabbed containers, each holding several
 * InformationListFragment lists, and routes the toolbar "more" menu to whichever inner list is
 * showing. onPageSelected stores the outer page index in mPosition. The menu handlers and update()
 * read that index to choose the menu labels and the interface type they pass on.
 * getCurrentFragment goes from the outer page into its child fragment manager to find the visible
 * inner list, so menu actions only reach a list that is resumed and visible.
 */
package com.melnono.appjlr.home.information.activity;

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
import com.melnono.appjlr.home.information.fragment.AccountingTestFragment;
import com.melnono.appjlr.home.information.fragment.ExaminationGuideFragment;
import com.melnono.appjlr.home.information.fragment.InformationListFragment;
import com.melnono.appjlr.home.information.fragment.RecruitmentInfoFragment;
import com.melnono.appjlr.view.popwindow.MoreMenuPopWindow;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 招考资讯
 */
public class RecruitmentInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TabLayout mTabLayout;
    private ImageView mIvMore;
    private ViewPager mViewPager;
    private InformationPageAdapter fragmentAdapter;
    private RecruitmentInfoFragment mRecruitmentInfoFragment;
    /**
     * Index of the selected outer page, written only by onPageSelected; it starts at 0, the
     * pager's first page.
     */
    private int mPosition;
    private ExaminationGuideFragment mExaminationGuideFragment;
    private AccountingTestFragment mAccountingTestFragment;
    private ArrayList<Fragment> mFragments;
    /**
     * Outer tab titles, matched by index to the fragments added to mFragments, so the two must
     * stay in the same order.
     */
    private String[] title = {"招考资讯", "报考指南", "会计考试"};
    /**
     * Menu labels used on outer pages 0 and 1; the first two map to update("1") and update("2"),
     * and the third opens the region picker.
     */
    private String[] title1 = {"银行资讯", "农信社资讯", "地区选择"};
    /**
     * Menu labels used on outer page 2; the third item sets category "3" instead of opening a
     * picker.
     */
    private String[] title2 = {"初级会计", "中级会计", "注册会计"};
    private MoreMenuPopWindow mMoreMenuPopWindow;
    private ImageView mIvBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recruitment_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initView();

        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tl_tab);
        mIvMore = findViewById(R.id.iv_more);
        mViewPager = findViewById(R.id.viewpager);
        mIvBack = findViewById(R.id.toolbar_back);

        // With three pages, a limit of 3 keeps every outer page alive, so switching tabs never
        // destroys the inner lists or their filter state.
        mViewPager.setOffscreenPageLimit(3);
        mFragments = new ArrayList<>();
        // Each container receives an "interface_type" argument that its inner lists copy: the
        // first two pages pass "4007" and the accounting page passes "4008".
        if (null == mRecruitmentInfoFragment) {
            mRecruitmentInfoFragment = new RecruitmentInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("interface_type", "4007");
            mRecruitmentInfoFragment.setArguments(bundle);
        }
        if (null == mExaminationGuideFragment) {
            mExaminationGuideFragment = new ExaminationGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putString("interface_type", "4007");

            mExaminationGuideFragment.setArguments(bundle);
        }
        if (null == mAccountingTestFragment) {
            mAccountingTestFragment = new AccountingTestFragment();
            Bundle bundle = new Bundle();
            bundle.putString("interface_type", "4008");
            mAccountingTestFragment.setArguments(bundle);

        }

        // Clearing before adding keeps indices 0 to 2 lined up with title and with mPosition.
        mFragments.clear();
        mFragments.add(mRecruitmentInfoFragment);
        mFragments.add(mExaminationGuideFragment);
        mFragments.add(mAccountingTestFragment);


        // The activity's own fragment manager owns the outer pages; the inner pages sit in child
        // managers, which getCurrentFragment searches.
        fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);

        mViewPager.setAdapter(fragmentAdapter);
        // Linked after setAdapter, so the tabs are built with the adapter already in place.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.toolbar_back) {
            finish();

        }
        else if (i == R.id.iv_more) {
            // Page 2 gets the title2 labels and every other page gets title1. A new popup is built
            // on each click and replaces the field that the item listener later dismisses.
            if (mPosition == 2) {
                mMoreMenuPopWindow = MoreMenuPopWindow.Builder(mContext, title2, onClickListener);

            } else {
                mMoreMenuPopWindow = MoreMenuPopWindow.Builder(mContext, title1, onClickListener);

            }
            mMoreMenuPopWindow.open(mIvMore);


        }
        // Runs for every clicked view, including ids matched by neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Handles taps inside the popup. The first two choices filter through update(), and the third
     * acts by page. Either way the popup opened by onClick is dismissed afterwards.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (view.getId() == R.id.tv_choose1) {
                update("1");
            } else if (view.getId() == R.id.tv_choose2) {
                update("2");

            } else if (view.getId() == R.id.tv_choose3) {
                InformationListFragment currentFragment = (InformationListFragment) getCurrentFragment();

                if (mPosition == 2) {
                    if (currentFragment != null) {
                        // With "4008", screeningData stores "3" into the list's category rather
                        // than its bank filter.
                        currentFragment.screeningData("4008", "3");
                    }
                } else {
                    if (currentFragment != null) {
                        // Other pages open the list's region picker instead.
                        currentFragment.showPop(true);

                    }

                }

            }
            mMoreMenuPopWindow.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };



    /**
     * 按当前页的接口类型筛选当前展示的列表
     */
    private void update(String bank) {
        // Example: on page 0, the first menu item calls update("1"), and the visible list receives
        // screeningData("4007", "1"), which stores bank "1". On page 2 the same tap sets category
        // "1" through "4008". If no inner list is visible, nothing is sent.
        InformationListFragment currentFragment = (InformationListFragment) getCurrentFragment();

        if (mPosition == 2) {
            if (currentFragment != null) {
                currentFragment.screeningData("4008", bank);
            }
        } else {
            if (currentFragment != null) {
                currentFragment.screeningData("4007", bank);

            }
        }


    }

    /**
     * 获取当前展示fragment
     */
    public Fragment getCurrentFragment() {
        // Takes the outer page at mPosition, then returns the first child fragment that is
        // non-null, resumed, visible and has its user-visible hint set, or null if none matches.
        // Callers cast the result to InformationListFragment.
        Fragment mFragment = mFragments.get(mPosition);
        List<Fragment> fList = mFragment.getChildFragmentManager().getFragments();
        for (Fragment temp : fList) {
            if (temp != null && temp.isResumed() && temp.isVisible() && temp.getUserVisibleHint())
                return temp;
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the selection matters here; the scroll callbacks are left empty.
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
