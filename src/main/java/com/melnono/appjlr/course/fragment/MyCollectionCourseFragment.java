/*
 * Shows the user's collected courses as a paged list from MyCollectionCourseListViewModel, using
 * the same paging as the purchased list: a refresh sets page 1 and replaces the rows, a load-more
 * raises the page and appends, and a failure above page 1 steps it back. Tapping a row opens the
 * course details unless the tap counts as a fast double click. A COURSE_BUY_SUCCESS event reloads
 * directly, while COURSE_COLLECTION starts the refresh layout's auto refresh, which ends in
 * onRefresh through the listener set in initView.
 */
package com.melnono.appjlr.course.fragment;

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
import com.melnono.viewmodel.course.MyCollectionCourseListViewModel;
import com.melnono.viewmodel.course.presenter.MyCollectionCourseListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MyCollectionCourseFragment extends BaseFragment implements MyCollectionCourseListPresenter, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based page number; 1 replaces the list and higher pages append.
     */
    private int pageIndex = 1;
    private View emptyView;
    private HomePageAdapter myCollectionCoursePageAdapter;
    private MyCollectionCourseListViewModel myCollectionCourseListViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_collection_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);
        mRefreshLayout.setOnRefreshListener(this);
        // Only load-more is turned off on the layout; pull-to-refresh stays on and leads to
        // onRefresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myCollectionCoursePageAdapter = new HomePageAdapter(new ArrayList<>(), mContext);
        mRecyclerView.setAdapter(myCollectionCoursePageAdapter);
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tvHint.setText("您还没有收藏课程哦");
        myCollectionCoursePageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        myCollectionCoursePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps for which isFastDoubleClick returns true are dropped, so a quick second tap
            // does not open the details twice.
            if (!isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.putExtra("id", myCollectionCoursePageAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(CourseDetailsActivity.class, intent);
            }

        });
        RxBus.get().register2("COURSE_BUY_SUCCESS", String.class).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((v) -> {
                    try {
                        onRefresh(mRefreshLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        // The subscription ends at DESTROY, and exceptions are caught because the stream has no
        // error handler.
        RxBus.get().register("COURSE_COLLECTION", String.class).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((v) -> {
                    try {
                        autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void autoRefresh() {
        // The null check covers calls made before initView. The refresh is posted so that it runs
        // on the UI thread after the work already queued for the view.
        if (mRefreshLayout != null) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is raised before the request and is lowered again if the request fails.
        pageIndex=pageIndex+1;
        initNet();
    }

    @Override
    public void requestError(String errorMsg) {
        super.requestError(errorMsg);
        mRefreshLayout.finishRefresh();
        // Unlike the purchased list, this does not check whether a load-more is running: any
        // failure above page 1 steps back, for example from 4 to 3.
        if (pageIndex > 1) {
            pageIndex = pageIndex - 1;
            myCollectionCoursePageAdapter.loadMoreFail();
        }
        myCollectionCoursePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        // Same steps as requestError for a login failure.
        mRefreshLayout.finishRefresh();
        if (pageIndex > 1) {
            pageIndex = pageIndex - 1;
            myCollectionCoursePageAdapter.loadMoreFail();
        }
        myCollectionCoursePageAdapter.setEmptyView(emptyView);
    }

    private void initNet() {
        if (myCollectionCourseListViewModel == null) {
            myCollectionCourseListViewModel = new MyCollectionCourseListViewModel(mContext, this, this);
            unSubscribeViewModel(myCollectionCourseListViewModel);
        }
        // Only the page number is sent, as text, for example "2".
        myCollectionCourseListViewModel.getMyCollectionCourseList(pageIndex + "");
    }

    @Override
    public void getMyCollectionCourseList(List<DiscoveryCourseListBean> discoveryCourseListBeans) {
        int pageSize = 0;
        if (discoveryCourseListBeans == null) {
            pageSize = 0;
        } else {
            pageSize = discoveryCourseListBeans.size();
        }
        if (pageIndex == 1) {
            myCollectionCoursePageAdapter.setNewData(discoveryCourseListBeans);
        } else {
            if (pageSize > 0) {
                myCollectionCoursePageAdapter.addData(discoveryCourseListBeans);
            }
        }
        // Fewer than 10 rows marks the last page; a page of exactly 10 leads to one more request.
        if (pageSize < 10) {
            myCollectionCoursePageAdapter.loadMoreEnd();
        } else {
            myCollectionCoursePageAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Turned back on after each response because onRefresh turns it off.
        myCollectionCoursePageAdapter.setEnableLoadMore(true);
        myCollectionCoursePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageIndex = 1;
        // Load-more stays off until page 1 arrives, so no load-more request is sent while the
        // first page is loading.
        myCollectionCoursePageAdapter.setEnableLoadMore(false);
        initNet();
    }

}
