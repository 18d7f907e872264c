/*
 * Shows the public-class categories as tabbed pages, one PublicClassItemFragment per category.
 * Category data is taken first from the mNoClearACache entry "course_info". Only when that entry
 * is absent or has no category list is a request made through CourseInfoViewModel. Its result
 * arrives in getCourseInfo, is written back under the same key, and then goes through the same
 * initFragment path. If the data has no categories, an empty view reading "加载失败" replaces the
 * pager. The back arrow finishes the activity, and the page-change callbacks are registered but do
 * nothing.
 */
package com.melnono.appjlr.home.publicclass.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.home.publicclass.fragment.PublicClassItemFragment;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.course.model.CourseInfoBean;
import com.melnono.data.course.model.CourseInfoItemBean;
import com.melnono.viewmodel.course.CourseInfoViewModel;
import com.melnono.viewmodel.course.presenter.CourseInfoPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 展示公开课所有
 **/
public class PublicClassActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        CourseInfoPresenter {


    private ImageView mIvBack;
    private TabLayout mTabLayout;
    private InterceptHorizontalViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private InformationPageAdapter fragmentAdapter;
    private CourseInfoViewModel courseInfoViewModel;
    /**
     * Holds the failure view; it is visible only when there are no categories to show.
     */
    private FrameLayout flEmpty;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initListener();

    }

    //点击监听
    private void initListener() {
        mIvBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    //初始化View的代码写在这个方法中
    private void initView() {
        getToolBarHelper().setToolbarTitle("公开课");
        mIvBack = findViewById(R.id.toolbar_back);
        mTabLayout = findViewById(R.id.tl_tab);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout.setupWithViewPager(mViewPager);
        mFragments = new ArrayList<>();
        flEmpty = findViewById(R.id.fl_empty);
        // Inflated with flEmpty's parent only to resolve layout params and not attached (false),
        // then added to flEmpty explicitly so it fills it.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) flEmpty.getParent(), false);
        TextView tv_hint = emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("加载失败");
        flEmpty.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


       // A cached bean with a null category list counts as a miss, so the screen requests fresh
       // data instead of showing the failure view straight away.
       CourseInfoBean courseInfoBean = (CourseInfoBean) mNoClearACache.getAsObject("course_info");
        if (courseInfoBean == null || courseInfoBean.getCommon_course_category() == null) {

            initNet();
        }else {

            initFragment(courseInfoBean);

        }

    }

    //请求网络
    private void initNet() {

        if (courseInfoViewModel == null) {
            // Created only on the first call, so repeated requests reuse one view model instance.
            courseInfoViewModel = new CourseInfoViewModel(this, this, this);
            unSubscribeViewModel(courseInfoViewModel);
        }

        courseInfoViewModel.getCourseInfo();
    }

    private void initFragment(CourseInfoBean courseInfoBean) {

        // A null list and an empty list both fall through to the else branch and show the failure
        // view.
        if (courseInfoBean.getCommon_course_category() != null && courseInfoBean.getCommon_course_category().size() > 0) {
            // Cleared so that a second call rebuilds the page list instead of appending to the old
            // pages.
            mFragments.clear();
            // 1: 固定模式, 0: 可滚动模式
            if (courseInfoBean.getCommon_course_category().size() <= 4) {
                mTabLayout.setTabMode(1);
            } else {
                mTabLayout.setTabMode(0);
            }
            String[] title = new String[courseInfoBean.getCommon_course_category().size()];
            int position = 0;
            for (CourseInfoItemBean child : courseInfoBean.getCommon_course_category()) {
                title[position] = child.getName();
                Bundle bundle = new Bundle();
                // Each page receives its category's sub-categories serialized to JSON, along with
                // the category code. PublicClassItemFragment parses "child" back into a list of
                // CourseInfoItemBean.
                bundle.putString("child", JSON.toJSONString(child.getChild()));
                bundle.putString("course_category", child.getCode());

                PublicClassItemFragment mPublicClassItemFragment = new PublicClassItemFragment();
                mPublicClassItemFragment.setArguments(bundle);
                mFragments.add(mPublicClassItemFragment);
                position = position + 1;
            }

            fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
            // Every category page stays alive once created, because the limit equals the page
            // count.
            mViewPager.setOffscreenPageLimit(courseInfoBean.getCommon_course_category().size());
            mViewPager.setAdapter(fragmentAdapter);
            mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mViewPager.setVisibility(View.VISIBLE);
            flEmpty.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
        }

    }

    //获取当前View的布局id,用来设置资源布局
    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_class;
    }

    //通过id监听点击事件添加代码逻辑
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
        // The tracking call runs after the switch for every click, not only for the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void getCourseInfo(CourseInfoBean courseInfoBean) {

        // Cached before the pages are built, so later launches take the cache path in initView and
        // skip the request.
        mNoClearACache.put("course_info", courseInfoBean);
        initFragment(courseInfoBean);
    }

}
