/*
 * Shows a paged, pull-to-refresh list of recommended books using HomePageAdapter inside a
 * SmartRefreshLayout. A refresh resets pageIndex to 1 and a load-more request increments it; both
 * call initNet, which asks DiscoveryCourseListViewModel for that page with fixed sort, type and
 * category values. Replies come back through getDiscoveryCourseList, which replaces or appends
 * items according to pageIndex and decides whether more pages remain. Tapping an item opens
 * CourseDetailsActivity with that item's id.
 */
package com.melnono.appjlr.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.home.adapter.HomePageAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.viewmodel.home.DiscoveryCourseListViewModel;
import com.melnono.viewmodel.home.presenter.DiscoveryCourseListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, DiscoveryCourseListPresenter {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private HomePageAdapter mHomePageAdapter;
    private DiscoveryCourseListViewModel mDiscoveryCourseListViewModel;
    private View emptyView;

    /**
     * Page number starting at 1 and the only request value that changes; getDiscoveryCourseList
     * reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;
    private String sort = "0";
    private String courseType = "all";
    private String courseCategory = "book";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // autoRefresh starts the first load, so initView must already have found mRefreshLayout.
        autoRefresh();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("推荐图书");
        mRecyclerView = findViewById(R.id.recy_list);
        mRefreshLayout = findViewById(R.id.swipe_refresh);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mHomePageAdapter = new HomePageAdapter(new ArrayList<>(), mContext);
        mRecyclerView.setAdapter(mHomePageAdapter);
        // Inflated with the RecyclerView's parent for layout params but not attached. It is given
        // to the adapter only after the first reply or error, so it does not appear while the
        // first load is running.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("图书空空如也");
        mRefreshLayout.setOnRefreshListener(this);
        mHomePageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mHomePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // isFastDoubleClick drops a second quick tap, so the detail screen opens only once.
            if (!isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.putExtra("id", mHomePageAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(CourseDetailsActivity.class, intent);
            }
        });
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posting defers autoRefresh until the layout is attached; autoRefresh then calls
            // onRefresh, which makes the first request.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    private void initNet() {
        if (mDiscoveryCourseListViewModel == null) {
            mDiscoveryCourseListViewModel = new DiscoveryCourseListViewModel(mContext, this, this);
            unSubscribeViewModel(mDiscoveryCourseListViewModel);
        }
        // The page goes out as a string, e.g. pageIndex 3 becomes "3".
        mDiscoveryCourseListViewModel.getDiscoveryCourseList("" + pageIndex, sort, courseType, courseCategory);
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        initNet();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        // Load-more is switched off during a refresh so a next-page request cannot overlap the
        // page-1 reload; getDiscoveryCourseList switches it back on.
        mHomePageAdapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void getDiscoveryCourseList(List<DiscoveryCourseListBean> discoveryCourseListBeans) {
        int size = discoveryCourseListBeans == null ? 0 : discoveryCourseListBeans.size();
        // Page 1 replaces the whole list; later pages append only when they contain items.
        if (pageIndex == 1) {
            mHomePageAdapter.setNewData(discoveryCourseListBeans);
        } else {
            if (size > 0) {
                mHomePageAdapter.addData(discoveryCourseListBeans);
            }
        }
        // Fewer than 10 items counts as the last page, e.g. 7 items ends load-more, while exactly
        // 10 leaves it on; a final page of exactly 10 therefore needs one more, empty, request to
        // end.
        if (size < 10) {
            mHomePageAdapter.loadMoreEnd();
        } else {
            mHomePageAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEnableLoadMore(true);
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String msg) {
        // After a failure the spinner is stopped and the empty view is set, so the list does not
        // stay in its loading state.
        super.requestError(msg);
        if (pageIndex > 1) {
            pageIndex--;
            mHomePageAdapter.loadMoreFail();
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
}
