/*
 * Lists the user's completed course orders with pull-to-refresh and adapter-driven paging.
 * lazyLoadData starts the refresh layout's refresh, and onRefresh resets page to 1 and calls
 * initNet. initNet creates the view model on first use and requests the current page with filter
 * "all". Results arrive in getTospellList, which replaces or appends rows and decides whether more
 * pages exist. The two error callbacks undo a failed page advance. Row taps open order detail, and
 * child buttons open a study screen or logistics.
 */
package com.melnono.appjlr.user.fragment;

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
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.user.activity.LookLogisticsActivity;
import com.melnono.appjlr.user.activity.SpellDetailActivity;
import com.melnono.appjlr.user.adapter.CompletedOrderListAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.user.model.TospellListBean;
import com.melnono.viewmodel.user.TospellListViewModel;
import com.melnono.viewmodel.user.presenter.TospellListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CompletedOrderListFragment extends BaseFragment implements TospellListPresenter, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mSpellList;
    private SmartRefreshLayout mRefreshLayout;
    private TospellListViewModel mTospellListViewModel;
    private CompletedOrderListAdapter mCompletedOrderListAdapter;
    /**
     * One-based page counter shared by refresh, load-more and the response handlers: onRefresh
     * sets it to 1, onLoadMoreRequested increments it, and a failed load-more decrements it.
     */
    private int page = 1;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tospell_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void initListener() {
        // The "go to study" button routes by the row's type. "live" and "playback" open
        // MyLiveCourseListActivity with both tab-status extras, "video" opens
        // MyBuyCourseVideoActivity, and any other type does nothing. The id is sent as a String.
        mCompletedOrderListAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_go_to_study:
                    //去学习
                    if ("live".equals(mCompletedOrderListAdapter.getData().get(position).getType()) || "playback".equals(mCompletedOrderListAdapter.getData().get(position).getType())) {
                        Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                        intent.putExtra("title", mCompletedOrderListAdapter.getData().get(position).getTitle());
                        intent.putExtra("id", "" + mCompletedOrderListAdapter.getData().get(position).getId());
                        intent.putExtra("type", mCompletedOrderListAdapter.getData().get(position).getType());
                        intent.putExtra("live_tab_status", mCompletedOrderListAdapter.getData().get(position).getLive_tab_status());
                        intent.putExtra("playback_tab_status", mCompletedOrderListAdapter.getData().get(position).getPlayback_tab_status());
                        startActivity(intent);
                    } else if ("video".equals(mCompletedOrderListAdapter.getData().get(position).getType())) {
                        Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                        intent.putExtra("title", mCompletedOrderListAdapter.getData().get(position).getTitle());
                        intent.putExtra("id", "" + mCompletedOrderListAdapter.getData().get(position).getId());
                        startActivity(intent);
                    }

                    break;
                // Opens logistics keyed only by the order's sn.
                case R.id.tv_look_logistics:
                    Intent intent = new Intent();
                    intent.putExtra("sn", mCompletedOrderListAdapter.getData().get(position).getSn());
                    ActivityNavigator.navigator().navigateTo(LookLogisticsActivity.class, intent);
                    //看物流
                    break;
            }
        });
        // A row tap opens order detail. The sn goes under "tospell_id", and id is put with its raw
        // type rather than as a String as in the study branch.
        mCompletedOrderListAdapter.setOnItemClickListener((adapter, view, position) -> {
            TospellListBean tospellListBean = mCompletedOrderListAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("tospell_id", tospellListBean.getSn());
            intent.putExtra("order_type", tospellListBean.getOrder_type());
            intent.putExtra("id", tospellListBean.getId());
            ActivityNavigator.navigator().navigateTo(SpellDetailActivity.class, intent);
        });
    }


    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted to the view's message queue, so the refresh, and through onRefresh the first
            // request, starts after lazyLoadData returns rather than inside it.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    private void initNet() {
        if (mTospellListViewModel == null) {
            mTospellListViewModel = new TospellListViewModel(mContext, this, this);
            unSubscribeViewModel(mTospellListViewModel);
        }
        // The page number is sent as a String.
        mTospellListViewModel.getTospellList("" + page, "all");
    }

    private void initView() {
        mSpellList = mRootView.findViewById(R.id.rv_spell_list);
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        // The refresh layout's own load-more is turned off; paging is driven by the adapter's
        // load-more listener set below.
        mRefreshLayout.setEnableLoadMore(false);
        mSpellList.setLayoutManager(new LinearLayoutManager(mContext));
        mCompletedOrderListAdapter = new CompletedOrderListAdapter(new ArrayList<>(), mContext);
        mSpellList.setAdapter(mCompletedOrderListAdapter);
        // Inflated against the RecyclerView's parent for layout params but not attached. It is
        // handed to the adapter only after the first response, so the empty hint does not show
        // before data arrives.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mSpellList.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.tv_hint);
        textView.setText("暂无已完成的订单");
        mCompletedOrderListAdapter.setOnLoadMoreListener(this, mSpellList);
    }

    @Override
    public void getTospellList(List<TospellListBean> list) {
        // A null list counts as 0 rows. On page 1 it is still passed to setNewData, which replaces
        // whatever rows were shown.
        int size = (list == null) ? 0 : list.size();
        if (page == 1) {
            mCompletedOrderListAdapter.setNewData(list);
        } else {
            if (size > 0) {
                mCompletedOrderListAdapter.addData(list);
            }
        }
        // A page of 10 rows is treated as full. Seven rows call loadMoreEnd and stop paging, while
        // 10 rows call loadMoreComplete, so a last page of exactly 10 costs one more request that
        // returns 0 rows.
        if (size < 10) {
            mCompletedOrderListAdapter.loadMoreEnd();
        } else {
            mCompletedOrderListAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Re-enables the load-more that onRefresh disabled, once the refresh has been answered.
        mCompletedOrderListAdapter.setEnableLoadMore(true);
        mCompletedOrderListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        // Only a failed load-more rolls the page back and shows the retry state. A failed refresh
        // keeps page at 1 and leaves the existing rows.
        if (page > 1) {
            page--;
            mCompletedOrderListAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mCompletedOrderListAdapter.setEnableLoadMore(true);
        mCompletedOrderListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        // A login error gets the same rollback and cleanup as requestError.
        if (page > 1) {
            page--;
            mCompletedOrderListAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mCompletedOrderListAdapter.setEnableLoadMore(true);
        mCompletedOrderListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        // Page is advanced before the request and rolled back if the request fails.
        page++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Disabled while the refresh request is in flight, so a load-more cannot advance page
        // before page 1 has been reloaded.
        mCompletedOrderListAdapter.setEnableLoadMore(false);
        initNet();
    }
}
