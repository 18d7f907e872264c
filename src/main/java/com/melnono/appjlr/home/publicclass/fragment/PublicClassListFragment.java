/*
 * Shows a paged list of courses for one category and status, loaded through
 * CurrencyCourseListViewModel into a HomePageAdapter. A pull-down refresh resets pageIndex to 1
 * and requests the first page. Scrolling to the end increments pageIndex and requests the next
 * page. Results arrive in getCurrencyCourseList, which replaces or appends data and decides
 * whether more pages may exist. A top-level fragment starts loading from afterCreate, a nested one
 * from lazyLoadData. A "COURSE_BUY_SUCCESS" bus event reloads page 1 until the fragment is
 * destroyed.
 */
package com.melnono.appjlr.home.publicclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.home.adapter.HomePageAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.viewmodel.course.CurrencyCourseListViewModel;
import com.melnono.viewmodel.course.presenter.CurrencyCourseListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 公开课列表
 */

public class PublicClassListFragment extends BaseFragment implements
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, CurrencyCourseListPresenter {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomePageAdapter mHomePageAdapter;
    /**
     * A 1-based page number sent as a string; every refresh resets it to 1.
     */
    private int pageIndex = 1;
    private View emptyView;
    private CurrencyCourseListViewModel mCurrencyCourseListViewModel;
    private boolean is_free;
    private int index;
    private String courseCategory;
    private boolean isHavePublicClass;
    private View line_view;
    private boolean isCanScroll;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_class_bank_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        initView();

        // Only a fragment without a parent loads here; nested pages wait for lazyLoadData.
        if (getParentFragment() == null) {
            autoRefresh();
        }

    }

    @Override
    protected void lazyLoadData() {
        //避免嵌套的fragment不进行刷新请求

        autoRefresh();

    }

    //初始化view
    private void initView() {
        index = getArguments().getInt("index");
        courseCategory = getArguments().getString("course_category");
        // Defaults to false when the argument is missing.
        is_free = getArguments().getBoolean("isfree");
        isHavePublicClass = getArguments().getBoolean("isHavePublicClass", false);
        isCanScroll = getArguments().getBoolean("isCanScroll", false);
        line_view = mRootView.findViewById(R.id.line_view);

        if (isCanScroll) {
            line_view.setVisibility(View.VISIBLE);
        } else {
            line_view.setVisibility(View.GONE);
        }

        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);

        mRefreshLayout.setOnRefreshListener(this);

        // The refresh layout's own load-more is turned off; paging goes through the adapter's
        // load-more listener registered below.
        mRefreshLayout.setEnableLoadMore(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        List<DiscoveryCourseListBean> mData = new ArrayList<>();


        mHomePageAdapter = new HomePageAdapter(mData, mContext);
        mRecyclerView.setAdapter(mHomePageAdapter);
        // Inflated but not attached; it is handed to the adapter after every response or error.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tv_hint = emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("课程空空如也");

        mHomePageAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Opens the course details with the clicked item's id, ignoring rapid repeat taps.
        mHomePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.putExtra("id", mHomePageAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(CourseDetailsActivity.class, intent);
            }
        });

        // Calls onRefresh directly, without the pull-down animation, to reload page 1. The
        // subscription ends on DESTROY, and any exception is printed instead of reaching the
        // stream.
        RxBus.get().register2("COURSE_BUY_SUCCESS", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(s -> {
                    try {
                        onRefresh(mRefreshLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    //请求
    private void initNet() {

        if (mCurrencyCourseListViewModel == null) {
            mCurrencyCourseListViewModel = new CurrencyCourseListViewModel(mContext, this, this);
            unSubscribeViewModel(mCurrencyCourseListViewModel);
        }

        // The index maps through getStatus when isHavePublicClass is set, otherwise through
        // getStatusHasPopular. For example, index 1 gives "all" in the first case and "video" in
        // the second.
        mCurrencyCourseListViewModel.getCurrencyCourseList(courseCategory, isHavePublicClass ? getStatus(index) : getStatusHasPopular(index),
                is_free, "" + pageIndex);
    }

    //刷新界面
    private void autoRefresh() {
        // mRefreshLayout is null until initView has run. The call is posted so the refresh starts
        // after the current layout pass.
        if (mRefreshLayout != null) {
            //这个方法是触发 顶部的 下拉 刷新方法
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, so the response handler sees a page above 1 and appends
        // instead of replacing.
        pageIndex++;
        initNet();
    }

    @Override
    public void requestError(String s) {
        super.requestError(s);
        if (pageIndex > 1) {
            pageIndex--;
            mHomePageAdapter.loadMoreFail();
        } else {
            // A failed refresh keeps the rows it had, so paging goes on after them.
            pageIndex = Math.max(1, mHomePageAdapter.getData().size() / 10);
            mHomePageAdapter.setEnableLoadMore(true);
        }
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();

        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void getCurrencyCourseList(List<DiscoveryCourseListBean> list) {

        int size = 0;

        // A null result is treated as zero items.
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }

        // Page 1 replaces the data even when the result is null or empty; later pages append only
        // non-empty results.
        if (pageIndex == 1) {

            mHomePageAdapter.setNewData(list);
        } else if (size > 0) {
            mHomePageAdapter.addData(list);
        }
        // Fewer than 10 items marks the last page. Page 2 with 7 items ends load-more, while 10
        // items allows another request.
        if (size < 10) {

            mHomePageAdapter.loadMoreEnd();
        } else {
            mHomePageAdapter.loadMoreComplete();
        }

        mRefreshLayout.finishRefresh();
        // Re-enabled here after onRefresh turned it off for the page-1 load.
        mHomePageAdapter.setEnableLoadMore(true);
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        pageIndex = 1;
        // Turned off so a load-more request cannot start while page 1 is being fetched.
        mHomePageAdapter.setEnableLoadMore(false);
        initNet();
    }

    /**
     * Maps a page index to a status with the "all" tab at index 1; any index outside 0..3 yields
     * an empty string.
     */
    private String getStatus(int index) {
        String status = "";
        switch (index) {
            case 0:
                status = "popular";
                break;
            case 1:
                status = "all";
                break;
            case 2:
                status = "video";
                break;
            case 3:
                status = "live";
                break;

        }

        return status;
    }


    /**
     * The same mapping without "all", so video and live move down to indices 1 and 2; other
     * indices yield an empty string.
     */
    private String getStatusHasPopular(int index) {
        String status = "";

        switch (index) {
            case 0:
                status = "popular";
                break;
            case 1:
                status = "video";
                break;
            case 2:
                status = "live";
                break;

        }

        return status;
    }

}
