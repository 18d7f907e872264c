/*
 * Shows one category's paged course list, with a looping top banner, a row of label tabs and a
 * recommend carousel placed above it as list headers. afterCreate inflates the two header views
 * and reads the fragment arguments. lazyLoadData then builds the tabs and adapter, wires the
 * listeners, requests both banners and starts a pull-to-refresh. Every refresh resets pageIndex to
 * 1 and every load-more advances it, and both go through initNet to the course view model. Results
 * come back in getDiscoveryCourseList, which replaces or appends rows, while requestError and
 * logInError end the refresh and undo a failed page step.
 */
package com.melnono.appjlr.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.home.activity.HomeLabelCourseActivity;
import com.melnono.appjlr.home.adapter.HomePageAdapter;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.appjlr.utils.HideScrollListener;
import com.melnono.appjlr.utils.RvHideScrollListener;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.NoCrashLinearLayoutManager;
import com.melnono.common.glideUtils.GlideRoundTransform;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.data.home.model.HomeLabelButtonChildBean;
import com.melnono.data.home.model.HomePageBannerBean;
import com.melnono.viewmodel.home.DiscoveryCourseListViewModel;
import com.melnono.viewmodel.home.HomePageBannerViewModel;
import com.melnono.viewmodel.home.presenter.DiscoveryCourseListPresenter;
import com.melnono.viewmodel.home.presenter.HomePageBannerPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.wikikii.bannerlib.banner.IndicatorLocation;
import com.wikikii.bannerlib.banner.LoopLayout;
import com.wikikii.bannerlib.banner.LoopStyle;
import com.wikikii.bannerlib.banner.OnDefaultImageViewLoader;
import com.wikikii.bannerlib.banner.bean.BannerInfo;
import com.wikikii.bannerlib.banner.listener.OnBannerItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as its own refresh, load-more, item and banner click listener, and as the presenter that
 * receives course and top-banner results. All callbacks share pageIndex, so a page request and the
 * matching result must not interleave with a reset to page 1.
 */
public class HomeCourseListFragment extends BaseFragment implements OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, DiscoveryCourseListPresenter,
        HomePageBannerPresenter, OnBannerItemClickListener {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvHomePageList;
    private ImageView mIvBackToTop;
    private HomePageAdapter mHomePageAdapter;
    private DiscoveryCourseListViewModel mDiscoveryCourseListViewModel;
    private HomePageBannerViewModel mHomePageBannerViewModel;
    private View bannerHeadView, headView;
    private LoopLayout loopLayout;
    private LoopLayout mLpRecommend;
    private LinearLayout mLlRecommend;
    private TabLayout mTabLayout;
    private List<HomeLabelButtonChildBean> child;
    private HomePageBannerViewModel mRecommendBannerViewModel;
    private View emptyView;
    private ImageView mIvDefaultBanner;
    /**
     * One-based page number sent with each course request; 1 means the next result replaces the
     * list rather than appending to it.
     */
    private int pageIndex = 1;
    /**
     * Sent unchanged with every course request; nothing in this class changes it.
     */
    private String sort = "0";
    private String courseType = "all";
    /**
     * Read from the "course_category" argument and sent as the category filter of every course
     * request.
     */
    private String courseCategory = "";//课程并传类型
    /**
     * Prefixed to each label's name in the click tracking, so a label named "B" under parent "A"
     * is tracked as "AB".
     */
    private String parentName;//一级目录名称

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_course_list;
    }

    @Override
    protected void afterCreate(Bundle mSavedInstanceState) {
        // Only finds and inflates views here; data loading waits for lazyLoadData, which relies on
        // these views already existing.
        initView();
    }

    private void initView() {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        courseCategory = getArguments().getString("course_category");
        parentName = getArguments().getString("parent_name");
        //下拉刷新控件
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mIvBackToTop = mRootView.findViewById(R.id.iv_back_to_top);
        mRvHomePageList = mRootView.findViewById(R.id.rv_home_page_list);
        mRefreshLayout.setOnRefreshListener(this);
        // Paging is driven by the adapter's load-more, not by the refresh layout, so the layout
        // only handles pull-to-refresh.
        mRefreshLayout.setEnableLoadMore(false);
        // Inflated with no parent because it is attached later as an adapter header, not placed in
        // the fragment layout.
        bannerHeadView = LayoutInflater.from(mContext).inflate(R.layout.item_home_page_head, null);
        loopLayout = bannerHeadView.findViewById(R.id.loop_layout);
        mIvDefaultBanner = bannerHeadView.findViewById(R.id.iv_default_banner);

        // Second header view, holding the label tabs and the recommend carousel; it sits below the
        // banner header in the list.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_course_list_head, null);
        mTabLayout = headView.findViewById(R.id.tabLayout);
        mLpRecommend = headView.findViewById(R.id.lp_recommend);
        mLlRecommend = headView.findViewById(R.id.ll_recommend);
    }

    @Override
    protected void lazyLoadData() {
        // initData must run first: it creates mHomePageAdapter, which initListener dereferences
        // right after, and autoRefresh comes last so the adapter exists before results arrive.
        initData();
        initListener();
        initBannerView();
        initBanner();
        initRecommend();
        initRecommendBanner();
        autoRefresh();
    }

    private void initBannerView() {
        // Top banner advances with a loop interval of 4000 and a transition duration of 3000,
        // using the cube transition.
        loopLayout.setLoop_ms(4000);
        loopLayout.setLoop_duration(3000);
        loopLayout.setScaleAnimation(false);
        loopLayout.setCubeAnimation(true);
        loopLayout.setLoop_style(LoopStyle.Empty);
        loopLayout.setIndicatorLocation(IndicatorLocation.Center);
        loopLayout.initializeData(mContext);
        loopLayout.setOnLoadImageViewListener(new OnDefaultImageViewLoader() {
            @Override
            public void onLoadImageView(final ImageView view, Object url) {
                // CenterCrop fills the banner before the rounding transform is applied to the
                // cropped image; the same default picture covers both loading and failure.
                Glide.with(mContext.getApplicationContext())
                        .load(url)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 20))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .placeholder(R.mipmap.default_banner_pic)
                        .error(R.mipmap.default_banner_pic)
                        .into(view);
            }
        });
        // Clicks on this banner come back through onBannerClick, which tracks them before jumping.
        loopLayout.setOnBannerItemClickListener(this);
    }

    private void initData() {
        // The "child" argument is a JSON array of labels; a missing or empty one leaves the tab
        // row without tabs.
        child = JSON.parseArray(getArguments().getString("child"), HomeLabelButtonChildBean.class);
        if (child != null && child.size() > 0) {
            for (int i = 0; i < child.size(); i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                // With one or two labels each tab uses the big layout; with three or more it uses
                // the small layout that also shows the name.
                tab.setCustomView(setTabView(child.get(i), child.size() <= 2));
                mTabLayout.addTab(tab);
            }
        }
        // The tab's internal view is fetched by reflection so its built-in padding can be removed
        // and the custom view fills the tab.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = getTabView(i);
            view.setPadding(0, 0, 0, 0);
            view.invalidate();
        }

        //RecyclerView
        final NoCrashLinearLayoutManager layoutManager = new NoCrashLinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvHomePageList.setLayoutManager(layoutManager);
        mHomePageAdapter = new HomePageAdapter(new ArrayList<DiscoveryCourseListBean>(), mContext);
        // Keeps the header views visible when the empty view is shown, so banners and tabs remain
        // on an empty list.
        mHomePageAdapter.setHeaderAndEmpty(true);
        mHomePageAdapter.addHeaderView(bannerHeadView);
        mHomePageAdapter.addHeaderView(headView);
        mRvHomePageList.setAdapter(mHomePageAdapter);
        ((SimpleItemAnimator) mRvHomePageList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the list is scrolled to its end.
        mHomePageAdapter.setOnLoadMoreListener(this, mRvHomePageList);
        // Inflated against the list's parent but not attached; it is handed to the adapter only
        // after the first result or error.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRvHomePageList.getParent(), false);
        TextView emptyText = emptyView.findViewById(R.id.tv_hint);
        emptyText.setText("首页空空如也");

        // Bobs the back-to-top arrow 10 pixels down and back every 250 ms, reversing forever until
        // cleared.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 10);
        translateAnimation.setDuration(250);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        //给回到顶部箭头设置平移动画
        mIvBackToTop.startAnimation(translateAnimation);
        mRvHomePageList.addOnScrollListener(new RvHideScrollListener(new HideScrollListener() {
            @Override
            public void onHide() {
                // While scrolling one way the arrow slides 35dp to the right, partly off screen.
                mIvBackToTop.animate().translationX(DimensUtils.dip2px(mContext, 35)).setInterpolator(new AccelerateInterpolator(3));
            }

            @Override
            public void onShow() {
                // The arrow shows only once a position beyond 3 is fully visible; positions count
                // the two header views too, so roughly two course rows must be scrolled past.
                if (layoutManager.findLastCompletelyVisibleItemPosition() > 3) {
                    mIvBackToTop.startAnimation(translateAnimation);
                    mIvBackToTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackToTop.clearAnimation();
                    mIvBackToTop.setVisibility(View.GONE);
                }
                // Slides the arrow back in whether it was just shown or hidden, undoing the offset
                // from onHide.
                mIvBackToTop.animate().translationX(0).setInterpolator(new DecelerateInterpolator(3));
            }
        }));
        //购买成功回来刷新数据
        RxBus.get().register2("COURSE_BUY_SUCCESS", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(s -> {
                    // Exceptions are caught so a failure while refreshing does not end the RxBus
                    // subscription.
                    try {
                        onRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        //刷新首页数据
        RxBus.get().register("REFRESH_HOME_PAGE", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(s -> {
                    try {
                        // Scrolls to the top before reloading so page 1 appears from its first
                        // row.
                        goToTop(0);
                        onRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Public entry used by the RxBus events; unlike the RefreshLayout callback it tolerates a null
     * adapter.
     */
    public void onRefresh() {
        pageIndex = 1;
        if (mHomePageAdapter != null) {
            // Load-more is switched off while page 1 is requested, so a scroll to the end cannot
            // send a page-2 request that overlaps the reset.
            mHomePageAdapter.setEnableLoadMore(false);
        }
        initNet();
    }

    /**
     * 首页顶部轮播图
     */
    private void initBanner() {
        // View models are created once and reused, so repeat calls only send a new request.
        if (mHomePageBannerViewModel == null) {
            mHomePageBannerViewModel = new HomePageBannerViewModel(mContext, this, this);
            unSubscribeViewModel(mHomePageBannerViewModel);
        }
        // The "top" banner result comes back through this fragment's own getBannerList.
        mHomePageBannerViewModel.getBannerList("top");
    }

    private void initRecommend() {
        //初始化滚动banner
        mLpRecommend.setLoop_ms(5000);
        mLpRecommend.setLoop_duration(400);
        mLpRecommend.setScaleAnimation(false);
        mLpRecommend.setLoop_style(LoopStyle.Empty);
        mLpRecommend.setIndicatorLocation(IndicatorLocation.Center);
        mLpRecommend.initializeData(mContext);
        mLpRecommend.setOnLoadImageViewListener(new OnDefaultImageViewLoader() {
            @Override
            public void onLoadImageView(final ImageView view, Object url) {
                Glide.with(mContext.getApplicationContext())
                        .load(url)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 20))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .placeholder(R.mipmap.default_banner_pic)
                        .error(R.mipmap.default_banner_pic)
                        .into(view);
            }
        });

        mLpRecommend.setOnBannerItemClickListener((position, bannerInfoList) -> {
            if (bannerInfoList != null && bannerInfoList.size() > 0) {
                // Passes the clicked item's title to the shared jump helper; this carousel's
                // clicks are not tracked.
                ActionUtils.generalJump(mContext, bannerInfoList.get(position).title);
            }
        });
    }

    private void initListener() {
        mIvBackToTop.setOnClickListener(this);
        mHomePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rapid repeat taps are ignored so the detail screen is not opened twice.
            if (!isFastDoubleClick()) {
                //课程详情
                Intent intent = new Intent();
                intent.putExtra("id", mHomePageAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(CourseDetailsActivity.class, intent);
            }
        });
    }


    private void initNet() {
        if (mDiscoveryCourseListViewModel == null) {
            mDiscoveryCourseListViewModel = new DiscoveryCourseListViewModel(mContext, this, this);
            unSubscribeViewModel(mDiscoveryCourseListViewModel);
        }
        // pageIndex is sent as text; sort, courseType and courseCategory go with every page, so
        // all pages share one filter.
        mDiscoveryCourseListViewModel.getDiscoveryCourseList(pageIndex + "", sort, courseType, courseCategory);
    }

    private void initRecommendBanner() {
        if (mRecommendBannerViewModel == null) {
            // Unlike the top banner, the "recommend" result is handled by this lambda rather than
            // by getBannerList, so the two requests never mix.
            mRecommendBannerViewModel = new HomePageBannerViewModel(mContext, this, list -> {
                if (list != null && list.size() > 0) {
                    // The recommend section is shown only when the result has items; an empty or
                    // null list hides it.
                    mLlRecommend.setVisibility(View.VISIBLE);
                    ArrayList<BannerInfo> bannerInfoList = new ArrayList<>();
                    bannerInfoList.clear();
                    for (HomePageBannerBean banner : list) {
                        bannerInfoList.add(new BannerInfo(banner.getImage_url(), banner.getAction_url()));
                    }
                    if (bannerInfoList.size() <= 0) return;
                    mLpRecommend.setLoopData(bannerInfoList);
                    // Stopping before starting restarts the loop, so a second result does not
                    // leave two loops running.
                    mLpRecommend.stopLoop();
                    mLpRecommend.startLoop();
                    // With a single item the loop is stopped and disabled, since there is nothing
                    // to advance to.
                    if (bannerInfoList.size() == 1) {
                        mLpRecommend.stopLoop();
                        mLpRecommend.setIsCanLoop(false);
                    }
                } else {
                    mLlRecommend.setVisibility(View.GONE);
                }
            });
            unSubscribeViewModel(mRecommendBannerViewModel);
        }
        mRecommendBannerViewModel.getBannerList("recommend");
    }

    @Override
    public void getBannerList(List<HomePageBannerBean> list) {
        if (list != null && list.size() > 0) {
            // The placeholder image stands in whenever the result is empty or null and is hidden
            // once real banners arrive.
            mIvDefaultBanner.setVisibility(View.GONE);
            List<String> imgUrl = new ArrayList<>();
            ArrayList<BannerInfo> bannerInfoList = new ArrayList<>();
            for (HomePageBannerBean banner : list) {
                bannerInfoList.add(new BannerInfo(banner.getImage_url(), banner.getAction_url()));
                imgUrl.add(banner.getBg_image_url());
            }
            if (bannerInfoList.size() <= 0) return;
            // The loop is stopped before new data is set and restarted after, so the banner does
            // not advance over a list being replaced.
            loopLayout.stopLoop();
            loopLayout.setLoopData(bannerInfoList);
            loopLayout.startLoop();
        } else {
            mIvDefaultBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClick(int position, ArrayList<BannerInfo> bannerInfoList) {
        if (bannerInfoList != null && bannerInfoList.size() > 0) {
            // Tracks the click with a label built from the index, such as "banner_2" for the third
            // item.
            SensorsDataUtil.buttonClickTrack("首页", "首页",
                    "banner", "banner_" + position);
            ActionUtils.generalJump(mContext, bannerInfoList.get(position).title);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_to_top:
                goToTop(0);
                break;
        }
        // Reports the click to the analytics SDK after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted so it runs after layout; the layout's auto refresh then calls
            // onRefresh(RefreshLayout), which sends the page-1 request.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    /**
     * 获取发现课程的列表数据
     *
     * @param discoveryCourseList 获取的数据
     */
    @Override
    public void getDiscoveryCourseList(List<DiscoveryCourseListBean> discoveryCourseList) {
        // A null result counts as zero items, so paging ends as it would for an empty page.
        int size = discoveryCourseList == null ? 0 : discoveryCourseList.size();
        if (pageIndex == 1) {
            //新数据
            if (mIvBackToTop.getVisibility() == View.VISIBLE) {//回到顶部隐藏
                mIvBackToTop.setVisibility(View.GONE);
            }
            // Page 1 replaces all rows, and the arrow is hidden because the list restarts at the
            // top.
            mHomePageAdapter.setNewData(discoveryCourseList);
        } else if (size > 0) {
            mHomePageAdapter.addData(discoveryCourseList);
        }
        //完成
        if (size < 10) {
            mHomePageAdapter.loadMoreEnd();
        } else {
            mHomePageAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Re-enables load-more that a refresh turned off.
        mHomePageAdapter.setEnableLoadMore(true);
        // Set only after the first result so the empty message does not show before any data has
        // loaded.
        mHomePageAdapter.setEmptyView(emptyView);
    }

    /**
     * 加载下一页数据
     */
    @Override
    public void onLoadMoreRequested() {
        // pageIndex is advanced before the request goes out. A failed request rolls it back, so
        // the next load-more asks for the failed page again.
        pageIndex++;
        initNet();
    }

    public void goToTop(int position) {
        // Jumps straight to the position without smooth scrolling, and clears the arrow's bobbing
        // animation as it hides it.
        mRvHomePageList.scrollToPosition(position);
        mIvBackToTop.clearAnimation();
        mIvBackToTop.setVisibility(View.GONE);
    }

    @Override
    public void requestError(String errorMsg) {
        // Any refresh animation is ended and a failed page step is undone, so the list is not left
        // spinning.
        super.requestError(errorMsg);
        mRefreshLayout.finishRefresh();
        restoreLoadMore();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    private void restoreLoadMore() {
        // Rolls back only when a load-more page failed: if page 3 fails, pageIndex goes back to 2
        // and the adapter shows its retry state; a failed page-1 refresh is left as is.
        if (pageIndex > 1 && mHomePageAdapter.isLoading()) {
            pageIndex--;
            mHomePageAdapter.loadMoreFail();
        }
    }

    @Override
    public void logInError() {
        // Handled like a request error: refresh ends, a failed page step is undone and the empty
        // view is set.
        super.logInError();
        mRefreshLayout.finishRefresh();
        restoreLoadMore();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    private View getTabView(int i) {
        TabLayout.Tab tab = mTabLayout.getTabAt(i);
        // Stays null when the field cannot be read.
        View view = null;
        try {
            // This reads the tab's view field of TabLayout.Tab ("view" in design 28) by reflection.
            Field field = TabLayout.Tab.class.getDeclaredField("view");
            field.setAccessible(true);
            view = (View) field.get(tab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private View setTabView(HomeLabelButtonChildBean labelBean, boolean isBig) {
        View view;
        // isBig is true for two or fewer labels; the big layout shows no title text, only the
        // image.
        if (isBig) {//标签不多于2个时用大样式
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_label_big, null);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_label, null);
            TextView tvTitle = view.findViewById(R.id.tv_type);
            tvTitle.setText(labelBean.getName());
        }
        ImageView ivType = view.findViewById(R.id.iv_type);
        // Both the big and small layouts load the label's image into iv_type.
        Glide.with(mContext).load(labelBean.getImg_url()).error(R.mipmap.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.default_pic)
                .into(ivType);
        view.setOnClickListener(onClickListener(labelBean));
        return view;
    }

    /**
     * Builds a separate listener for each label, capturing that label's data for its clicks.
     */
    private View.OnClickListener onClickListener(final HomeLabelButtonChildBean labelBean) {
        return new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataUtil.buttonClickTrack("首页", "首页",
                        "普通按钮", parentName + labelBean.getName());
                // A non-empty action URL takes priority; otherwise a non-empty code opens the
                // label course screen, and with neither the click is only tracked.
                if (!TextUtils.isEmpty(labelBean.getAction_url())) {
                    ActionUtils.generalJump(mContext, labelBean.getAction_url());
                } else if (!TextUtils.isEmpty(labelBean.getCode())) {//code跳转
                    Intent intent = new Intent();
                    intent.putExtra("title", labelBean.getName());
                    intent.putExtra("code", labelBean.getCode());
                    // The label's name, code and parent code are passed so the label course screen
                    // can load its courses.
                    intent.putExtra("parent_code", labelBean.getParent_code());
                    ActivityNavigator.navigator().navigateTo(HomeLabelCourseActivity.class, intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        mHomePageAdapter.setEnableLoadMore(false);
        initNet();
    }
}
