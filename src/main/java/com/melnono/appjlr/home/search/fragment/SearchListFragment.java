/*
 * Shows paged course search results in a pull-to-refresh list. A refresh resets to page 1 and an
 * adapter load-more advances the page. Both paths go through initNet, which creates the view model
 * once and requests that page with the "keyword" argument. Every result lands in
 * getDiscoveryCourseList, which replaces or appends rows, decides whether more pages remain and
 * ends the refresh. Errors end the refresh and show the empty hint. A purchase event on the bus
 * reloads from page 1.
 */
package com.melnono.appjlr.home.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.melnono.viewmodel.home.CourseSearchListViewModel;
import com.melnono.viewmodel.home.presenter.DiscoveryCourseListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SearchListFragment extends BaseFragment implements
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, DiscoveryCourseListPresenter {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private View emptyView;
    private CourseSearchListViewModel mCourseSearchListViewModel;
    private HomePageAdapter mHomePageAdapter;
    /**
     * Replaced in initView by the "type" argument. If that argument is absent, Bundle.getString
     * gives null, and initNet then sends "qc" because equals is called on the literal.
     */
    private String type = "home_page";
    /**
     * One-based page number shared by refresh, load-more and the result handler, which treats page
     * 1 as a full replace.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_class_bank_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // The first load goes through the refresh layout, so it reaches onRefresh and the same
        // page-1 path as a pull gesture.
        autoRefresh();
    }

    private void initView() {
        type = getArguments().getString("type");
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        mRefreshLayout.setOnRefreshListener(this);
        // The layout's own load-more stays off; paging comes only from the adapter's load-more
        // callback.
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mHomePageAdapter = new HomePageAdapter(new ArrayList<>(), mContext);
        mRecyclerView.setAdapter(mHomePageAdapter);
        // Inflated against the list's parent for layout params but not attached. It is set as the
        // empty view only after a response or error, so no hint shows during the first load.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.tv_hint);
        textView.setText(Html.fromHtml("抱歉，没有发现相关内容<br/><br/><font color='#333333'><small>换个关键词试试吧</small></font>"));
        mHomePageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mHomePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Drops rapid repeat taps so a double tap opens only one detail screen.
            if (isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent();
            // The cast assumes every adapter row is a DiscoveryCourseListBean.
            intent.putExtra("id", ((DiscoveryCourseListBean) mHomePageAdapter.getData().get(position)).getId());
            ActivityNavigator.navigator().navigateTo(CourseDetailsActivity.class, intent);
        });
        // Lives until the fragment's DESTROY event. Each purchase event reloads page 1 so the list
        // reflects the purchase, and any exception in that reload is only printed.
        RxBus.get().<String>register2("COURSE_BUY_SUCCESS", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(o -> {
                    try {
                        onRefresh(mRefreshLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
    }


    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posting defers autoRefresh until the view has been laid out.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    private void initNet() {
        if (mCourseSearchListViewModel == null) {
            mCourseSearchListViewModel = new CourseSearchListViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseSearchListViewModel);
        }
        // Page number goes as a string; category is "all" when type is "home_page", otherwise
        // "qc".
        mCourseSearchListViewModel.getCourseSearchList(pageIndex + "", getArguments().getString("keyword"), "home_page".equals(type) ? "all" : "qc");
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        initNet();
    }


    @Override
    public void requestError(String errMsg) {
        super.requestError(errMsg);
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
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        // Blocks load-more while page 1 loads, so pageIndex cannot move mid-refresh;
        // getDiscoveryCourseList turns it back on.
        mHomePageAdapter.setEnableLoadMore(false);
        initNet();
    }


    @Override
    public void getDiscoveryCourseList(List<DiscoveryCourseListBean> list) {
        // A null list counts as size 0.
        int listSize = list == null ? 0 : list.size();
        if (pageIndex == 1) {
            // Page 1 always replaces the rows, even with an empty or null list, which clears old
            // results.
            mHomePageAdapter.setNewData(list);
        } else if (listSize > 0) {
            mHomePageAdapter.addData(list);
        }
        // Fewer than 10 rows marks the last page. For example, 7 rows calls loadMoreEnd, while
        // exactly 10 keeps load-more open, so the next request may come back empty and end paging
        // then.
        if (listSize < 10) {
            mHomePageAdapter.loadMoreEnd();
        } else {
            mHomePageAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEnableLoadMore(true);
        mHomePageAdapter.setEmptyView(emptyView);
    }
}
