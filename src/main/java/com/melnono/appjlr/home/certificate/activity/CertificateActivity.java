/*
 * Builds the certificate-exam screen: a looping banner, a tree of certificate types and a paged
 * course list filtered by the chosen type and tab. onCreate wires views and listeners first, then
 * requests banners and types. The presenter callbacks fill the views. The types callback selects
 * the first type and starts an automatic refresh, which loads page 1 of the course list. initNet
 * reads the shared filter state (certificateTypeCode, course_type, is_free, pageIndex). Type taps,
 * tab changes, pull-to-refresh and purchase events each reset to page 1, while load-more moves on
 * one page at a time.
 */
package com.melnono.appjlr.home.certificate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.home.adapter.HomePageAdapter;
import com.melnono.appjlr.home.certificate.adapter.CertificateTypeAdapter;
import com.melnono.appjlr.home.search.activity.SearchActivity;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.glideUtils.GlideRoundTransform;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.data.home.model.CertificateTypeBean;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.data.home.model.HomePageBannerBean;
import com.melnono.viewmodel.course.CurrencyCourseListViewModel;
import com.melnono.viewmodel.course.presenter.CurrencyCourseListPresenter;
import com.melnono.viewmodel.home.CertificateTypeViewModel;
import com.melnono.viewmodel.home.HomePageBannerViewModel;
import com.melnono.viewmodel.home.presenter.CertificateTypePresenter;
import com.melnono.viewmodel.home.presenter.HomePageBannerPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.wikikii.bannerlib.banner.IndicatorLocation;
import com.wikikii.bannerlib.banner.LoopLayout;
import com.wikikii.bannerlib.banner.LoopStyle;
import com.wikikii.bannerlib.banner.OnDefaultImageViewLoader;
import com.wikikii.bannerlib.banner.bean.BannerInfo;
import com.wikikii.bannerlib.banner.listener.OnBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * <p>Description 证书考试</p>
 */

public class CertificateActivity extends BaseActivity implements OnBannerItemClickListener,HomePageBannerPresenter,
        OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener,CurrencyCourseListPresenter,CertificateTypePresenter{

    private HomePageBannerViewModel mHomePageBannerViewModel;
    private LoopLayout mLoopLayout;
    private RadioGroup mRgVideoType;
    private HomePageAdapter mHomePageAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private View emptyView;
    private CurrencyCourseListViewModel mCurrencyCourseListViewModel;
    /**
     * One-based page number sent with the course request. onRefresh and every filter change reset
     * it to 1, and load-more adds one.
     */
    private int pageIndex = 1;
    private ImageView mIvDefaultBanner;
    private RecyclerView mRvCertificateType,mRvCertificateClass;
    private CertificateTypeViewModel mCertificateTypeViewModel;
    private CertificateTypeAdapter mCertificateTypeAdapter;
    /**
     * The type adapter holds this same list instance, so getCertificateType appends into it and
     * then only has to notify the adapter.
     */
    private List<CertificateTypeBean> certificateTypeBeanList = new ArrayList<>();
    /**
     * Code of the selected certificate type, used as the course filter. It is null until the type
     * list arrives.
     */
    private String certificateTypeCode;
    /**
     * Course tab filter. The initial value matches what the rb_01 branch sets.
     */
    private String course_type = "popular";
    /**
     * Every tab branch assigns false, so this flag never becomes true in the code shown.
     */
    private boolean is_free = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView runs before the requests because their callbacks use the views and adapters it
        // creates.
        super.onCreate(savedInstanceState);
        initView();
        initBanner();
        initCertificateTypeViewModel();
    }

    private void initView() {
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        getToolBarHelper().setToolbarTitle("资格证考试");
        getToolBarHelper().setToolbarRightImgVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_search);
        // The search icon opens SearchActivity with the extra type set to "certificate".
        getToolBarHelper().getToolbarImgRight().setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type","certificate");
            ActivityNavigator.navigator().navigateTo(SearchActivity.class,intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mLoopLayout = (LoopLayout) findViewById(R.id.loop_layout);
        // Pages advance every 5000 ms, and each slide animates over 400 ms.
        mLoopLayout.setLoop_ms(5000);//轮播间隔毫秒
        mLoopLayout.setLoop_duration(400);//页面滑动动画时长
        mLoopLayout.setScaleAnimation(false);
        mLoopLayout.setLoop_style(LoopStyle.Empty);
        mLoopLayout.setIndicatorLocation(IndicatorLocation.Center);//轮播指示器位置
        mLoopLayout.initializeData(mContext);//初始化数据
        mLoopLayout.setOnLoadImageViewListener(new OnDefaultImageViewLoader() {
            @Override
            public void onLoadImageView(ImageView view, Object url) {
                // Each banner image is center-cropped and then given rounded corners of radius 20.
                // The transformed result is cached on disk, and the default banner picture is
                // shown while loading and on error.
                Glide.with(mContext.getApplicationContext()).load(url)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 20))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate()
                        .placeholder(R.mipmap.default_banner_pic)
                        .error(R.mipmap.default_banner_pic)
                        .into(view);
            }
        });
        mLoopLayout.setOnBannerItemClickListener(this);
        mRgVideoType = (RadioGroup) findViewById(R.id.rg_video_type);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        // Pull-up loading on the refresh layout is off because paging goes through the adapter's
        // load-more listener.
        mRefreshLayout.setEnableLoadMore(false);
        mIvDefaultBanner = (ImageView) findViewById(R.id.iv_default_banner);
        mRvCertificateType = (RecyclerView) findViewById(R.id.rv_certificate_type);
        mRvCertificateClass = (RecyclerView) findViewById(R.id.rv_certificate_class);
        mRvCertificateType.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCertificateClass.setLayoutManager(new LinearLayoutManager(mContext));
        mCertificateTypeAdapter = new CertificateTypeAdapter(certificateTypeBeanList);
        mRvCertificateType.setAdapter(mCertificateTypeAdapter);
        mHomePageAdapter = new HomePageAdapter(new ArrayList<>(),mContext);
        mRvCertificateClass.setAdapter(mHomePageAdapter);
        // The empty view is inflated against the list's parent for layout params but not attached.
        // It is handed to the adapter only after a response or an error, so the hint cannot appear
        // before the first load.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRvCertificateClass.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("课程空空如也");
        mHomePageAdapter.setOnLoadMoreListener(this, mRvCertificateClass);
        mHomePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The fast-double-click check keeps a quick double tap from opening the course details
            // twice.
            if (!isFastDoubleClick()){
                Intent intent = new Intent();
                DiscoveryCourseListBean discoveryCourseListBean = mHomePageAdapter.getData().get(position);
                intent.putExtra("id",  discoveryCourseListBean.getId());
                ActivityNavigator.navigator().navigateTo(CourseDetailsActivity.class,intent);
            }
        });
        // A COURSE_BUY_SUCCESS event reloads page 1 on the main thread. The subscription ends at
        // DESTROY, and any exception from the reload is printed rather than passed to the
        // subscriber.
        RxBus.get().register2("COURSE_BUY_SUCCESS",String.class).
                observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(tag -> {
                    try {
                        onRefresh(mRefreshLayout);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                });
        mCertificateTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            dialog.show();
            // Selection is cleared across the whole type tree before the tapped item is marked, so
            // only one item stays selected. notifyDataSetChanged redraws every row because any of
            // them may have changed.
            List<CertificateTypeBean> certificateTypeBeans = mCertificateTypeAdapter.getData();
            setCertificateTypeSelect(certificateTypeBeans);
            mCertificateTypeAdapter.getItem(position).setSelect(true);
            mCertificateTypeAdapter.notifyDataSetChanged();
            certificateTypeCode = mCertificateTypeAdapter.getItem(position).getCode();
            pageIndex = 1;
            onRefresh(mRefreshLayout);
        });
        mRgVideoType.setOnCheckedChangeListener((group, checkedId) -> {
            dialog.show();
            // Tab mapping: rb_01 gives popular, rb_02 gives video and rb_03 gives live. Any other
            // id leaves the filters unchanged but still reloads.
            if (checkedId == R.id.rb_01){
                course_type = "popular";
                is_free = false;
            }else if (checkedId == R.id.rb_02){
                course_type = "video";
                is_free = false;
            }else if (checkedId == R.id.rb_03){
                course_type = "live";
                is_free = false;
            }
            pageIndex = 1;
            onRefresh(mRefreshLayout);
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });
    }

    //清除选中状态(含子项)
    private void setCertificateTypeSelect(List<CertificateTypeBean> certificateTypeBeans) {
        // Walks the tree depth-first and clears each item in both branches. It recurses only into
        // non-empty child lists, so a null or empty list returns at once.
        if (certificateTypeBeans != null && certificateTypeBeans.size() > 0){
            for (int i = 0;i < certificateTypeBeans.size(); i++){
                if (certificateTypeBeans.get(i).getChild() != null && certificateTypeBeans.get(i).getChild().size() > 0
                    ){
                    certificateTypeBeans.get(i).setSelect(false);
                    setCertificateTypeSelect(certificateTypeBeans.get(i).getChild());
                }else {
                    certificateTypeBeans.get(i).setSelect(false);
                }
            }
        }
    }

    private void autoRefresh() {
        if (mRefreshLayout != null){
            // post defers the call until the layout's message queue runs it. autoRefresh shows the
            // header and calls onRefresh through the listener set in initView.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    /**
     * 获取 banner
     */
    private void initBanner() {
        // The view model is created once and reused on later calls. The same pattern applies in
        // initNet and initCertificateTypeViewModel.
        if (mHomePageBannerViewModel == null){
            mHomePageBannerViewModel = new HomePageBannerViewModel(mContext,this,this);
            unSubscribeViewModel(mHomePageBannerViewModel);
        }
        mHomePageBannerViewModel.getBannerList("certificate");
    }

    private void initNet() {
        if (mCurrencyCourseListViewModel == null){
            mCurrencyCourseListViewModel = new CurrencyCourseListViewModel(mContext,this,this);
            unSubscribeViewModel(mCurrencyCourseListViewModel);
        }
        // The page goes out as a string, so page 3 is sent as "3".
        mCurrencyCourseListViewModel.getCurrencyCourseList(certificateTypeCode,course_type,is_free,pageIndex + "");
    }

    private void initCertificateTypeViewModel() {
        if (mCertificateTypeViewModel == null){
            mCertificateTypeViewModel = new CertificateTypeViewModel(mContext,this,this);
            unSubscribeViewModel(mCertificateTypeViewModel);
        }
        mCertificateTypeViewModel.getCertificateType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic scrolling when the screen is destroyed.
        mLoopLayout.stopLoop();
    }

    @Override
    public void getBannerList(List<HomePageBannerBean> homePageBannerBeans) {
        // A non-empty result hides the default image and loads the loop. A null or empty result
        // shows the default image and leaves the loop untouched.
        if (homePageBannerBeans != null && homePageBannerBeans.size() > 0){
            mIvDefaultBanner.setVisibility(View.GONE);
            ArrayList<BannerInfo> list = new ArrayList<>();
            list.clear();
            for (HomePageBannerBean bean : homePageBannerBeans) {
                list.add(new BannerInfo(bean.getImage_url(), bean.getAction_url()));
            }
            if (list.size() <= 0) {
                return;
            }
            mLoopLayout.setLoopData(list);//构造轮播的数据信息
            // Stopping before starting restarts the timer when banners reload. With exactly one
            // banner, looping is stopped and disabled so that single image stays still.
            mLoopLayout.stopLoop();
            mLoopLayout.startLoop();
            if (list.size() == 1){
                mLoopLayout.stopLoop();
                mLoopLayout.setIsCanLoop(false);
            }
        } else{
            mIvDefaultBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClick(int position, ArrayList<BannerInfo> bannerInfos) {
        // position indexes bannerInfos, and that item's title is handed to
        // ActionUtils.generalJump.
        if (bannerInfos != null && bannerInfos.size() > 0){
            ActionUtils.generalJump(mContext,bannerInfos.get(position).title);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page with the current filters, and the result is appended in
        // getCurrencyCourseList.
        pageIndex ++;
        initNet();
    }


    @Override
    public void requestError(String errorMsg) {
        super.requestError(errorMsg);
        // Ends the refresh spinner and attaches the empty view, so an empty list shows the hint
        // after a failure. A failed later page is undone and marked failed so it can be retried.
        if (pageIndex > 1 && mHomePageAdapter.isLoading()) {
            pageIndex--;
            mHomePageAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        // Login errors end the same way as request errors: the spinner stops and the empty hint
        // becomes available.
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void getCurrencyCourseList(List<DiscoveryCourseListBean> discoveryCourseLists) {
        // A null result counts as length 0. Page 1 always replaces the data, while later pages are
        // appended only when non-empty.
        int length = discoveryCourseLists == null ? 0 : discoveryCourseLists.size();
        if (pageIndex == 1) {
            mHomePageAdapter.setNewData(discoveryCourseLists);
        } else {
            if (length > 0) {
                mHomePageAdapter.addData(discoveryCourseLists);
            }
        }
        // Fewer than 10 items marks the last page. For example, 7 items ends load-more, while
        // exactly 10 completes it and allows another request that may return nothing.
        if (length < 10) {
            mHomePageAdapter.loadMoreEnd();
        } else {
            mHomePageAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Re-enables load-more, which onRefresh turned off while page 1 was loading.
        mHomePageAdapter.setEnableLoadMore(true);
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        // Load-more is off during the page-1 reload, so a scroll to the bottom cannot bump
        // pageIndex while the refresh is in flight.
        mHomePageAdapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void getCertificateType(List<CertificateTypeBean> certificateTypeBeans) {
        if (certificateTypeBeans != null && certificateTypeBeans.size() > 0){
            // The first top-level type starts selected, and its code becomes the filter before the
            // automatic refresh loads its courses.
            certificateTypeBeans.get(0).setSelect(true);
            certificateTypeCode = certificateTypeBeans.get(0).getCode();
            certificateTypeBeanList.addAll(certificateTypeBeans);
        }
        mCertificateTypeAdapter.notifyDataSetChanged();
        autoRefresh();
    }
}
