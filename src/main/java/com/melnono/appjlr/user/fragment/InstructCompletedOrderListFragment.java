/*
 * Shows the user's completed handout orders as a paged list with pull-to-refresh and load-more.
 * The first lazy load posts an auto refresh; onRefresh resets page to 1 and asks the view model
 * for that page, and onLoadMoreRequested increments page before asking again. Results come back
 * through getContactOrderList, which replaces or appends rows depending on page, while
 * requestError rolls page back after a failed load-more.
 */
package com.melnono.appjlr.user.fragment;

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
import com.melnono.appjlr.user.activity.StudentServiceActivity;
import com.melnono.appjlr.user.adapter.InstructCompletedOrderListAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.user.model.ContactOrderListBean;
import com.melnono.viewmodel.user.GetContactOrderListViewModel;
import com.melnono.viewmodel.user.presenter.GetContactOrderListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 购买的讲议列表已完成
 */

public class InstructCompletedOrderListFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, GetContactOrderListPresenter {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private GetContactOrderListViewModel mGetContactOrderListViewModel;
    private InstructCompletedOrderListAdapter mInstructCompletedOrderListAdapter;
    /**
     * 1-based page number sent to the server; reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int page = 1;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tospell_list;//简单列表
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_spell_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRefreshLayout.setOnRefreshListener(this);//刷新事件
        // Paging is driven by the adapter's load-more footer, so the refresh layout's own
        // load-more stays off.
        mRefreshLayout.setEnableLoadMore(false);

        mInstructCompletedOrderListAdapter = new InstructCompletedOrderListAdapter(R.layout.item_instruct_order_list);
        mRecyclerView.setAdapter(mInstructCompletedOrderListAdapter);

        // Inflated against the RecyclerView's parent only to resolve layout params, not attached;
        // the adapter shows it while it has no rows.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无已完成的订单");

        mInstructCompletedOrderListAdapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    private void initListener() {

        mInstructCompletedOrderListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_go_to_look:
                    // Only the "go to look" button reacts; the row's URL is handed to
                    // StudentServiceActivity under the H5_URL key.
                    ContactOrderListBean contactOrderListBean = mInstructCompletedOrderListAdapter.getItem(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("H5_URL", contactOrderListBean.getUrl());

                    ActivityNavigator.navigator().navigateTo(StudentServiceActivity.class, bundle);
                    break;
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted to the view's queue so the refresh starts after setup finishes;
            // SmartRefreshLayout then calls onRefresh, which makes the first request.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    private void initNet() {
        if (mGetContactOrderListViewModel == null) {
            mGetContactOrderListViewModel = new GetContactOrderListViewModel(mContext, this, this);
            unSubscribeViewModel(mGetContactOrderListViewModel);
        }

        // The page travels as a string, so page 2 is sent as "2".
        mGetContactOrderListViewModel.getContactOrderList(page + "");
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        mRefreshLayout.finishRefresh();
        // A failed load-more undoes its increment: if page 3 fails, page returns to 2 and the next
        // load-more asks for 3 again. A failed first page leaves page at 1.
        if (page > 1) {
            page--;
            mInstructCompletedOrderListAdapter.loadMoreFail();
        }

        mInstructCompletedOrderListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();

        mInstructCompletedOrderListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Blocks the adapter from firing load-more while page is being reset, so no later page can
        // interleave with the refresh; getContactOrderList turns it back on.
        mInstructCompletedOrderListAdapter.setEnableLoadMore(false);
        initNet();

    }

    @Override
    public void getContactOrderList(List<ContactOrderListBean> list) {
        // A null list counts as empty, so it is never passed to addData and ends paging.
        int size = list == null ? 0 : list.size();
        // Page 1 replaces every row, which covers refresh; later pages append, and an empty later
        // page adds nothing.
        if (page == 1) {
            mInstructCompletedOrderListAdapter.setNewData(list);
        } else {
            if (size > 0) {
                mInstructCompletedOrderListAdapter.addData(list);
            }
        }
        // a page shorter than 10 items is the last one
        if (size < 10) {
            // For example 7 rows show the no-more footer, while exactly 10 rows let the next
            // scroll request page + 1.
            mInstructCompletedOrderListAdapter.loadMoreEnd();
        } else {
            mInstructCompletedOrderListAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        mInstructCompletedOrderListAdapter.setEnableLoadMore(true);

        mInstructCompletedOrderListAdapter.setEmptyView(emptyView);
    }
}
