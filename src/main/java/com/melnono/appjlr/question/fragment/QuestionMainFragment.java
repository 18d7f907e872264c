/*
 * Builds the question bank home page: one tab page per top-level library group, plus a pull-down
 * filter row that appears only on two named tabs. afterCreate sets up the views, then takes the
 * group list from the persistent cache key "qusetion_home_info" if it is there, otherwise asks
 * QuestionMainPageViewModel, whose callback getQuestionMainPageData renders the list and writes it
 * back to that key. setTopBarData turns each group into a QuestionLibraryTabFragment carrying its
 * JSON sub-list and id, and installs a pager adapter over them. Page changes call onPageChanged,
 * which records in select which filter label the popup edits and loads the popup's options from
 * the cached QuestionInfoBean.
 */
package com.melnono.appjlr.question.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.adapter.QuestionFiltrateAdapter;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.question.model.QuestionInfoBean;
import com.melnono.data.question.model.QuestionLibraryBean;
import com.melnono.viewmodel.question.QuestionMainPageViewModel;
import com.melnono.viewmodel.question.presenter.QuestionMainPagePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库主页
 */
public class QuestionMainFragment extends BaseFragment implements QuestionMainPagePresenter {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Page fragments rebuilt by setTopBarData; the pager adapter reads its pages and count
     * straight from this list.
     */
    private ArrayList<Fragment> mFragments;
    private FragmentPagerAdapter fragmentAdapter;
    private TextView mTvPulldown;
    private RelativeLayout mRlPulldown;
    private QuestionMainPageViewModel questionMainPageViewModel;
    private BaseQuickPullDownFIlrateItem.BaseFiltratePopupWindow baseFiltratePopupWindow;
    private QuestionFiltrateAdapter provinceAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_bank;
    }

    /**
     * Current filter labels: slot 0 belongs to the 银行 tab, slot 1 to the 农信社 tab; they start as
     * placeholder text and are overwritten by picks in the popup, so each tab keeps its own label.
     */
    private String choose[] = {"银行选择", "地区选择"};
    /**
     * Which slot of choose a pick writes to: 0 or 1 on the two filter tabs, -1 on any other tab,
     * where a pick changes no label.
     */
    private int select = -1;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView has to run first: it creates mFragments, the popup and provinceAdapter and
        // reads questionInfoBean, all of which setTopBarData and onPageChanged use.
        initView();
        initListener();
        Gson gson = new Gson();
        // A cached list skips the request entirely; the key is written only in
        // getQuestionMainPageData.
        String questionHomeData = mNoClearACache.getAsString("qusetion_home_info");
        if(!TextUtils.isEmpty(questionHomeData)){
            setTopBarData(gson.<List<QuestionLibraryBean>>fromJson(questionHomeData,new TypeToken<List<QuestionLibraryBean>>(){}.getType()));
        }else{
            initNet();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tl_tab);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));

        mRlPulldown = (RelativeLayout) mRootView.findViewById(R.id.rl_pulldown);
        // The listener uses baseFiltratePopupWindow and mTvPulldown, which are assigned a few
        // lines below, before any click can arrive.
        mRlPulldown.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggles the popup: a tap while it is showing closes it, otherwise it drops down
                // under the label.
                if(baseFiltratePopupWindow.isShowing()){
                    baseFiltratePopupWindow.dismiss();
                }else{
                    baseFiltratePopupWindow.showAsDropDown(mTvPulldown);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTvPulldown = (TextView) mRootView.findViewById(R.id.tv_pulldown);
        baseFiltratePopupWindow = new BaseQuickPullDownFIlrateItem.BaseFiltratePopupWindow(mContext);
        // ARGB 0x80000000 is black at about half opacity, dimming the area behind the options.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        baseFiltratePopupWindow.setBackgroundDrawable(dw);
        baseFiltratePopupWindow.setFocusable(false);
        baseFiltratePopupWindow.setTouchable(true);
        baseFiltratePopupWindow.setOutsideTouchable(false);
        baseFiltratePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        baseFiltratePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        provinceAdapter = new QuestionFiltrateAdapter(R.layout.item_select_city);
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pick is stored in the slot of the current tab, so switching away and back
                // restores that tab's own label.
                if(select == 0){
                    choose[0] = provinceAdapter.getTitle(position);
                    mTvPulldown.setText(choose[0]);
                }else if(select == 1){
                    choose[1] = provinceAdapter.getTitle(position);
                    mTvPulldown.setText(choose[1]);
                }
                provinceAdapter.notifyDataSetChanged();
                baseFiltratePopupWindow.dismiss();
            }
        });
        baseFiltratePopupWindow.setAdapter(provinceAdapter);
        // Read once from the persistent cache; onPageChanged takes the bank and province lists
        // from it when a filter tab is shown.
        questionInfoBean = (QuestionInfoBean) mNoClearACache.getAsObject("question_info");
    }

    private void initNet(){
        // Created on first use and reused; onDestroy releases it only if it exists, which is only
        // when the cache was empty at start.
        if(questionMainPageViewModel == null){
            questionMainPageViewModel = new QuestionMainPageViewModel(mContext,this,this);
        }
        questionMainPageViewModel.getQuestionMainPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(questionMainPageViewModel != null){
            questionMainPageViewModel.onDestroy();
        }
    }

    /**
     * Presenter callback with fresh data: renders it first, then stores it as JSON under the key
     * afterCreate reads, so later openings skip the request.
     */
    @Override
    public void getQuestionMainPageData(List<QuestionLibraryBean> questionLibraryBeanList) {
        setTopBarData(questionLibraryBeanList);
        Gson gson = new Gson();
        mNoClearACache.put("qusetion_home_info",gson.toJson(questionLibraryBeanList));
    }

    private QuestionInfoBean questionInfoBean;

    private void setTopBarData(final List<QuestionLibraryBean> questionLibraryBeanList){
        // Clearing first keeps a repeated call from appending duplicate pages; the pager adapter
        // is then replaced rather than updated.
        mFragments.clear();
        for (QuestionLibraryBean questionLibraryBean:questionLibraryBeanList){
            Bundle bundle = new Bundle();
            // Each page gets its group's sub-list as JSON and the group id as rank_one_id; for
            // groups A (id 1) and B (id 2) this gives two pages with rank_one_id 1 and 2.
            bundle.putString("library_list",new Gson().toJson(questionLibraryBean.getSub_list()));
            bundle.putInt("rank_one_id",questionLibraryBean.getId());
            QuestionLibraryTabFragment orderStatusFragment = new QuestionLibraryTabFragment();
            orderStatusFragment.setArguments(bundle);
            mFragments.add(orderStatusFragment);
        }
        fragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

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
                // Titles come from the passed list while pages come from mFragments; both follow
                // the same list in the same order, so indices match.
                return questionLibraryBeanList.get(position).getName();
            }
        };
        mViewPager.setAdapter(fragmentAdapter);
        // Keeps every page alive: with 5 groups up to 5 pages stay attached on each side of the
        // current one, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(questionLibraryBeanList.size());
        fragmentAdapter.notifyDataSetChanged();
        // For example, 4 groups give scrollable tabs while 3 share the width.
        if(questionLibraryBeanList.size() > 3){
            // scrollable tabs
            mTabLayout.setTabMode(0);
        }else{
            // fixed tabs
            mTabLayout.setTabMode(1);
        }
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a swipe with the leftmost visible page, so
                // onPageChanged runs many times per scroll; it only resets the same state each
                // time.
                onPageChanged(questionLibraryBeanList.get(position));
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(questionLibraryBeanList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onPageChanged(QuestionLibraryBean questionLibraryBean) {
        // Tabs are matched by display name: 银行 binds the row to choose[0] with the bank list, 农信社
        // binds it to choose[1] with the province list.
        if("银行".equals(questionLibraryBean.getName())){
            select = 0;
            mRlPulldown.setVisibility(View.VISIBLE);
            mTvPulldown.setText(choose[0]);
            // Reloading the options on each change keeps the popup showing the list for the
            // current tab.
            provinceAdapter.setNewData(questionInfoBean.getBank_list());
        }else if("农信社".equals(questionLibraryBean.getName())){
            select = 1;
            mRlPulldown.setVisibility(View.VISIBLE);
            mTvPulldown.setText(choose[1]);
            provinceAdapter.setNewData(questionInfoBean.getProvince_list());
        }else{
            // Any other tab hides the row, and select -1 makes later picks change no label.
            select = -1;
            mRlPulldown.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Listener
     */

    private void initListener() {

    }

}
