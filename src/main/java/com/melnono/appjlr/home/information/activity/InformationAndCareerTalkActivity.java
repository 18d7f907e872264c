/*
 * Hosts a two-page pager of recruitment information and career talks under a tab strip, and
 * switches the toolbar controls to suit the selected page. onPageSelected stores the position in
 * mPosition, which getCurrentFragment and getCurrentChildFragment use to find the page. Page 0
 * shows the more button, while page 1 shows the search and collection icons. Text typed in
 * ed_search is pushed to the CareerTalkFragment as its keyword on Enter and cleared by cancel.
 * Choices in the more menu either filter the visible child list of the current page by area or
 * open its area picker, and tab selections are reported to analytics.
 */
package com.melnono.appjlr.home.information.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkCollectionListActivity;
import com.melnono.appjlr.home.careertalk.fragment.CareerTalkFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.home.information.fragment.InformationListFragment;
import com.melnono.appjlr.home.information.fragment.RecruitmentInfoFragment;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.popwindow.MoreMenuPopWindow;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class InformationAndCareerTalkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The search and collection icons, search field and cancel text form the search mode used on
     * the career talk page.
     */
    private ImageView iv_collect_list, iv_search;
    private ClearAllEditText ed_search;
    private TextView tv_cancel;

    private ViewPager mViewPager;
    private ImageView mIvBack, mIvMore;

    private RecruitmentInfoFragment mRecruitmentInfoFragment;
    private CareerTalkFragment mCareerTalkFragment;

    private TabLayout mTabLayout;
    private InformationPageAdapter fragmentAdapter;
    private String[] title = {"招考资讯", "宣讲会"};
    /**
     * Labels handed to MoreMenuPopWindow; onClickListener handles its tv_choose1, tv_choose2 and
     * tv_choose3 items.
     */
    private String[] title1 = {"银行资讯", "农信社资讯", "地区选择"};

    private ArrayList<Fragment> mFragments;
    private MoreMenuPopWindow mMoreMenuPopWindow;

    /**
     * Index of the selected page, starting at 0 and changed only in onPageSelected; both
     * current-fragment getters index mFragments with it.
     */
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_and_career_talk;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initView();
        initListener();
    }

    private void initListener() {
        iv_collect_list.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initView() {
        iv_collect_list = (ImageView) findViewById(R.id.iv_collect_list);
        iv_search = (ImageView) findViewById(R.id.toolbar_img_right);
        ed_search = (ClearAllEditText) findViewById(R.id.ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19.0f));
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIvBack = (ImageView) findViewById(R.id.toolbar_back);

        // A limit of 3 exceeds the two pages, so neither page is destroyed when the user swipes
        // away.
        mViewPager.setOffscreenPageLimit(3);
        mFragments = new ArrayList<>();
        if (mRecruitmentInfoFragment == null) {
            mRecruitmentInfoFragment = new RecruitmentInfoFragment();
            Bundle b = new Bundle();
            // Interface type "4007" is the same code that update later passes to screeningData.
            b.putString("interface_type", "4007");
            mRecruitmentInfoFragment.setArguments(b);
        }
        if (mCareerTalkFragment == null) {
            mCareerTalkFragment = new CareerTalkFragment();
        }
        mFragments.clear();
        mFragments.add(mRecruitmentInfoFragment);
        mFragments.add(mCareerTalkFragment);

        fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Reports each tab selection: position 0 is reported with the first label and any other
        // position with the second.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0){

                    SensorsDataUtil.buttonClickTrack("","招考资讯","普通按钮","招考资讯");
                }else{
                    SensorsDataUtil.buttonClickTrack("","招考资讯","普通按钮","宣讲会");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Back and more are matched by view id, while the other controls are matched by comparing
        // view references.
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.iv_more) {
            // A new pop window is built on each tap and kept in the field so onClickListener can
            // dismiss it after a choice.
            mMoreMenuPopWindow = MoreMenuPopWindow.Builder(mContext, title1, onClickListener);
            mMoreMenuPopWindow.open(mIvMore);
        } else if (view == iv_search) {
            // Enters search mode by hiding the tabs and icons, showing the field and cancel, and
            // opening the keyboard.
            mTabLayout.setVisibility(View.GONE);
            iv_search.setVisibility(View.GONE);
            ed_search.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            iv_collect_list.setVisibility(View.GONE);
            KeyBoardUtils.openKeyBoard(mContext, ed_search);

        } else if (view == tv_cancel) {
            // Leaves search mode, then clears the keyword on the career talk page and refreshes it
            // so the list returns unfiltered. If getCurrentFragment returns null because the page
            // is not resumed and visible, nothing is reset.
            mTabLayout.setVisibility(View.VISIBLE);
            ed_search.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
            iv_collect_list.setVisibility(View.VISIBLE);

            KeyBoardUtils.closeKeyBoard(mContext, ed_search);
            if (getCurrentFragment() instanceof CareerTalkFragment) {
                ed_search.setText("");
                ((CareerTalkFragment) getCurrentFragment()).keyword = "";
                ((CareerTalkFragment) getCurrentFragment()).autoRefresh();
            }
        } else if (view == iv_collect_list) {
            ActivityNavigator.navigator().navigateTo(CareerTalkCollectionListActivity.class);
        }
        // Runs after every branch, including clicks that match none of them.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the Enter key-down is handled here; key-up events and other keys fall through to
        // the default dispatch.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With non-empty text on the career talk page, the keyword is set and the list is
            // refreshed; on the other page the Enter is consumed with no effect. Empty text shows
            // a toast and passes the event on.
            if (!TextUtils.isEmpty(ed_search.getText().toString())) {
                if (getCurrentFragment() instanceof CareerTalkFragment) {
                    ((CareerTalkFragment) getCurrentFragment()).keyword = ed_search.getText().toString();
                    ((CareerTalkFragment) getCurrentFragment()).autoRefresh();
                    KeyBoardUtils.closeKeyBoard(mContext, ed_search);
                }
            } else {
                ToastUtils.showShort(mContext, "请输入搜索内容");
                return super.dispatchKeyEvent(event);
            }

            // Consuming the event keeps the Enter key from reaching the focused field.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Handles taps on the more-menu items: the first two apply an area filter, and the third opens
     * the visible list's own picker.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_choose1) {
                update("1");
            } else if (id == R.id.tv_choose2) {
                update("2");
            } else if (id == R.id.tv_choose3) {
                if (getCurrentChildFragment() instanceof InformationListFragment) {
                    InformationListFragment f = (InformationListFragment) getCurrentChildFragment();
                    if (f != null) {
                        f.showPop(true);
                    }

                }


            }
            // The menu is dismissed after any item, including a choice that finds no
            // InformationListFragment.
            mMoreMenuPopWindow.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Applies the area filter with interface type "4007", but only when the visible child of the
     * current page is an InformationListFragment.
     */
    private void update(String area) {
        if (getCurrentChildFragment() instanceof InformationListFragment) {
            InformationListFragment f = (InformationListFragment) getCurrentChildFragment();
            if (f != null) {
                f.screeningData("4007", area);
            }
        }
    }


    /**
     * Looks one level down, in the selected page's child fragment manager, and returns the first
     * child that is resumed, visible and has the user-visible hint set. On page 0 this searches
     * the children of the RecruitmentInfoFragment. Returns null when no child matches.
     */
    public Fragment getCurrentChildFragment() {
        Fragment f = mFragments.get(mPosition);
        List<Fragment> fragmentList = f.getChildFragmentManager().getFragments();
        for (Fragment childF : fragmentList) {
            if (childF != null && childF.isResumed() && childF.isVisible() && childF.getUserVisibleHint()) {
                return childF;
            }
        }
        return null;
    }


    /**
     * Returns the page at mPosition only if it is resumed, visible and has the user-visible hint
     * set; otherwise it returns null, so callers' instanceof checks fail.
     */
    public Fragment getCurrentFragment() {
        Fragment f = mFragments.get(mPosition);
        if (f != null && f.isResumed() && f.isVisible() && f.getUserVisibleHint()) {
            return f;
        }
        return null;
    }


    @Override
    public void onPageSelected(int position) {
        // Stored first so that later lookups see the new page; the keyboard is closed on every
        // page change.
        mPosition = position;
        KeyBoardUtils.closeKeyBoard(mContext, ed_search);
        // Both branches leave search mode by hiding the field and cancel. Page 0 shows more and
        // hides search and collection, while any other page does the reverse.
        if (position == 0) {
            mTabLayout.setVisibility(View.VISIBLE);
            mIvMore.setVisibility(View.VISIBLE);
            ed_search.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            iv_search.setVisibility(View.GONE);
            iv_collect_list.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mIvMore.setVisibility(View.GONE);
            ed_search.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
            iv_collect_list.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
