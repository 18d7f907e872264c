/*
 * Hosts the free-material screen: a tab strip and view pager with one FreeInfoTypeFragment per
 * course category, plus a toolbar menu for download management. Categories come from the
 * "course_info" object in the non-clearing cache; if it is missing, CourseInfoViewModel fetches
 * it, and getCourseInfo caches it and builds the pages. On each resume, and before the menu opens,
 * completed download tasks for the current user are reloaded on an IO thread to count them and to
 * detect any still flagged as new, which drives the red dots. mPageStatus and getCurrentFragment
 * tie the toolbar's back and more buttons to whether the visible FreeInfoFragment is in
 * download-selection mode.
 */
package com.melnono.appjlr.home.freeinfo.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.freeinfo.fragment.FreeInfoFragment;
import com.melnono.appjlr.home.freeinfo.fragment.FreeInfoTypeFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.popwindow.ChoosePopWindow;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.course.model.CourseInfoBean;
import com.melnono.data.course.model.CourseInfoItemBean;
import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.viewmodel.course.CourseInfoViewModel;
import com.melnono.viewmodel.course.presenter.CourseInfoPresenter;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for back and more, as its pager's page listener, and as the presenter
 * that receives course info.
 */
public class FreeInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CourseInfoPresenter {
    private TabLayout mTabLayout;
    private InterceptHorizontalViewPager mViewPager;
    public ImageView mIvBack;
    public ImageView mIvMore;
    public ImageView mIvRed;
    public RelativeLayout mRlMore;
    private List<Fragment> mFragments;
    private InformationPageAdapter fragmentAdapter;
    /**
     * Index of the selected pager page; it starts at 0 and changes only in onPageSelected, so
     * getCurrentFragment reads page 0 until the first page change.
     */
    private int mPosition;
    /**
     * Keyed by a FreeInfoFragment's type and library_type joined with "_"; the value is set to
     * true once that fragment is switched into download mode from the menu.
     */
    public HashMap<String, Boolean> mPageStatus;
    private FrameLayout flEmpty;
    private ChoosePopWindow mMoreMenuPopWindow;
    private FreeInfoFragment mFreeInfoFragment;
    /**
     * Written by the IO-thread scan in initTask and read on the main thread for its size; it is
     * rebuilt on every check.
     */
    private ArrayList<DownloadInfo> mDataList;
    private CourseInfoViewModel courseInfoViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }


    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        flEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mRlMore = (RelativeLayout) findViewById(R.id.rl_more);
        mViewPager = (InterceptHorizontalViewPager) findViewById(R.id.viewpager);
        mIvBack = (ImageView) findViewById(R.id.toolbar_back);
        mIvRed = (ImageView) findViewById(R.id.iv_red);
        mFragments = new ArrayList<>();
        mPageStatus = new HashMap<>();
        mDataList = new ArrayList<>();

        mFragments.clear();
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19f));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(0);

        //空数据布局
        View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) flEmpty.getParent(), false);
        TextView mTipContent = (TextView) empty.findViewById(R.id.tv_hint);
        mTipContent.setText("加载失败");
        // The empty view stays in flEmpty, and initFragment decides whether it or the pager is
        // visible.
        flEmpty.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        CourseInfoBean courseInfoBean = (CourseInfoBean) mNoClearACache.getAsObject("course_info");
        // A cached object that has a category list is used directly with no network call;
        // otherwise the categories are fetched.
        if(courseInfoBean!=null&&courseInfoBean.getCommon_course_category()!=null){
            initFragment(courseInfoBean);
        }else{
            initNet();
        }
    }

    private void initNet() {
        // The view model is created once and registered with unSubscribeViewModel; later calls
        // reuse it.
        if(courseInfoViewModel==null){
            courseInfoViewModel=new CourseInfoViewModel(this,this,this);
            unSubscribeViewModel(courseInfoViewModel);
        }
        courseInfoViewModel.getCourseInfo();
    }
    private void initFragment(CourseInfoBean courseInfoBean){
        // A null or empty category list shows the empty view instead of the pager.
        if(courseInfoBean.getCommon_course_category()!=null&&courseInfoBean.getCommon_course_category().size()>0){
            mFragments.clear();
            String[] typeNames = new String[courseInfoBean.getCommon_course_category().size()];
            int i = 0;
            // typeNames and mFragments are filled in the same order, so tab i titles fragment i.
            // Each fragment receives its children as a JSON string under "child" and the category
            // code under "type".
            for (CourseInfoItemBean item : courseInfoBean.getCommon_course_category()) {
                typeNames[i] = item.getName();
                Bundle bundle = new Bundle();
                bundle.putString("child", JSON.toJSONString(item.getChild()));
                bundle.putString("type",item.getCode());
                FreeInfoTypeFragment freeInfoTypeFragment = new FreeInfoTypeFragment();
                freeInfoTypeFragment.setArguments(bundle);
                mFragments.add(freeInfoTypeFragment);
                i++;
            }
            fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), typeNames, mFragments);
            // Keeps every category page alive: with 4 categories the pager holds all 4 pages, not
            // only the neighbours of the current one.
            mViewPager.setOffscreenPageLimit(courseInfoBean.getCommon_course_category().size());
            mViewPager.setAdapter(fragmentAdapter);
            mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            mViewPager.setVisibility(View.VISIBLE);
            flEmpty.setVisibility(View.GONE);
        }else{
            mViewPager.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call makes a new subscriber, so the flag starts false. Only true is ever emitted, so
     * the flag ends true when at least one completed task is still marked new, and onCompleted
     * then shows or hides the toolbar red dot.
     */
    public void checkHavaNewDownload() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                initTask();
                for (DownloadInfo info : mDataList) {
                    if (info.getData() instanceof FreeInfoBean) {
                        if (((FreeInfoBean) info.getData()).isNewDownload) {
                            subscriber.onNext(true);
                        }
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())//被观察者运行在io线程
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())//观察者的回调运行在主线程
                .subscribe(new Subscriber<Boolean>() {
                    // Stays false when no task is new, because nothing is emitted in that case.
                    boolean isHaveNewDownload;

                    @Override
                    public void onCompleted() {
                        if (isHaveNewDownload) {
                            mIvRed.setVisibility(View.VISIBLE);
                        } else {
                            mIvRed.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean isHaveNew) {
                        isHaveNewDownload = isHaveNew;
                    }
                });
    }

    private void initTask() {
        List<DownloadInfo> downloadInfos = DownloadService.getDownloadManager().getAllTask();
        ArrayList<DownloadInfo> dataList = new ArrayList<>();
        // A new list is filled with tasks whose key has the marker plus the cached user id and
        // whose state is 4, and then replaces mDataList. A null task list leaves it empty.
        if (downloadInfos != null) {
            for (int i = 0; i < downloadInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadInfos.get(i);
                //状态4：下载完成
                if (downloadInfo.getTaskKey().contains("&&&type2&&" + mACache.getAsString("my_user_id")) && (downloadInfo.getState() == DownloadManager.FINISH)) {
                    dataList.add(downloadInfo);
                }
            }
        }
        mDataList = dataList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on resume picks up changes made elsewhere, such as DownloadManagerActivity
        // clearing a new flag or deleting a file.
        checkHavaNewDownload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_info;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * After a page change, a visible FreeInfoFragment in download mode hides back and more, and
     * one not in that mode shows them again. A current fragment of another type, or none, leaves
     * the buttons as they were.
     */
    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        if (getCurrentFragment() instanceof FreeInfoFragment) {
            mFreeInfoFragment = (FreeInfoFragment) getCurrentFragment();
            if (mPageStatus.get(mFreeInfoFragment.type + "_" + mFreeInfoFragment.library_type)) {
                mIvBack.setVisibility(View.INVISIBLE);
                mRlMore.setVisibility(View.INVISIBLE);
            } else {
                mIvBack.setVisibility(View.VISIBLE);
                mRlMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back) {
                finish();
        } else if (id == R.id.iv_more) {
                // Same scan as checkHavaNewDownload, but its result feeds the menu instead of the
                // toolbar dot, so the count reflects the tasks at the moment of the tap.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        initTask();
                        for (DownloadInfo info : mDataList) {
                            if (info.getData() instanceof FreeInfoBean) {
                                if (((FreeInfoBean) info.getData()).isNewDownload) {
                                    subscriber.onNext(true);
                                }
                            }
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())//被观察者运行在io线程
                        .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())//观察者的回调运行在主线程
                        .subscribe(new Subscriber<Boolean>() {
                            boolean isHaveNewDownload;

                            @Override
                            public void onCompleted() {
                                if (mMoreMenuPopWindow == null) {
                                    // Built on first use and then reused; onClickListener
                                    // dismisses the same instance.
                                    mMoreMenuPopWindow = ChoosePopWindow.Builder(mContext, onClickListener);
                                }
                                mMoreMenuPopWindow.open(mIvMore);
                                // The count is capped in the text: 5 tasks show "(5)" and 150 show
                                // "(99+)".
                                mMoreMenuPopWindow.mTvCount.setText("(" + (mDataList.size() > 99 ? "99+" : mDataList.size()) + ")");
                                if (isHaveNewDownload) {
                                    mMoreMenuPopWindow.ivRed.setVisibility(View.VISIBLE);
                                } else {
                                    mMoreMenuPopWindow.ivRed.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Boolean isHaveNew) {
                                isHaveNewDownload = isHaveNew;
                            }
                        });
        }
    }

    /**
     * Looks inside the selected page's child fragment manager and returns the first child that is
     * resumed, visible and has its user-visible hint set. It returns null when there are no pages,
     * the page is not yet added, or no child qualifies, which is why callers check the result with
     * instanceof.
     */
    public Fragment getCurrentFragment() {
        if ((mFragments != null)&(mFragments.size() > 0)){
            if (mFragments.get(mPosition).isAdded()) {
                FragmentManager fm = mFragments.get(mPosition).getChildFragmentManager();
                for (Fragment f : fm.getFragments()) {
                    if (f != null && f.isResumed() && f.isVisible() && f.getUserVisibleHint()) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void getCourseInfo(CourseInfoBean courseInfoBean) {
        // Stored before the pages are built, so a later launch can skip the fetch.
        mNoClearACache.put("course_info",courseInfoBean);
        initFragment(courseInfoBean);
    }

    /**
     * Handlers for the ChoosePopWindow entries; every click ends by dismissing the popup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_choose1) {//下载管理
                    ActivityNavigator.navigator().navigateTo(DownloadManagerActivity.class);
            } else if (id == R.id.tv_choose2) {
                    // Puts the visible FreeInfoFragment into download-selection mode and records
                    // that in mPageStatus, so onPageSelected hides back and more again when the
                    // user returns to this page.
                    if (getCurrentFragment() instanceof FreeInfoFragment) {
                        mFreeInfoFragment = (FreeInfoFragment) getCurrentFragment();
                        mFreeInfoFragment.setShow(true);
                        mPageStatus.put(mFreeInfoFragment.type + "_" + mFreeInfoFragment.library_type, true);
                        mFreeInfoFragment.mLinDownload.setVisibility(View.VISIBLE);
                        mRlMore.setVisibility(View.INVISIBLE);
                        mIvBack.setVisibility(View.INVISIBLE);
                    }
            } else if (id == R.id.tv_choose3) {
                    if (getCurrentFragment() instanceof FreeInfoFragment) {
                        mFreeInfoFragment = (FreeInfoFragment) getCurrentFragment();
                        // Asks the visible FreeInfoFragment to show its own popup; nothing happens
                        // if the current child is of another type.
                        mFreeInfoFragment.showPop(true);
                    }
            }
            mMoreMenuPopWindow.dismiss();
        }
    };
}
