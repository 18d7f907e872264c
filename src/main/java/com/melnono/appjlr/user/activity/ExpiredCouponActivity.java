/*
 * Shows the user's expired coupons as a paged list with pull-to-refresh and load-more. Opening the
 * screen starts an automatic refresh, which resets page to 1 and requests the first batch with
 * type "2" from CouponListViewModel. getCouponList replaces the adapter data for page 1 and
 * appends later batches. Unlike CouponListActivity, it doesn't merge repeated receive dates across
 * batches and has no toolbar link.
 */
package com.melnono.appjlr.user.activity;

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
import com.melnono.appjlr.user.adapter.CouponAdapter;
import com.melnono.data.user.model.CouponBean;
import com.melnono.viewmodel.user.CouponListViewModel;
import com.melnono.viewmodel.user.presenter.CouponListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 失效优惠券
 */


public class ExpiredCouponActivity extends BaseActivity implements  CouponListPresenter, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private CouponListViewModel couponListViewModel;
    private RecyclerView rvCouponList;
    /**
     * 1-based index of the page last requested; onRefresh resets it and onLoadMoreRequested
     * increments it, which decides whether a reply replaces or appends.
     */
    private int page = 1;
    private CouponAdapter adapter;
    private SmartRefreshLayout swipe_refresh;
    private View emptyView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        autoRefresh();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("已过期");

        rvCouponList = findViewById(R.id.rv_couponlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCouponList.setLayoutManager(layoutManager);
        // Adapter mode 1 here, where the active coupon list passes 0.
        adapter = new CouponAdapter(R.layout.adapter_coupon,this,1);
        rvCouponList.setAdapter(adapter);
        // Attached only after a reply or an error, so the empty hint doesn't show during the first
        // load.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rvCouponList.getParent(), false);
        TextView tv_hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("优惠券空空如也");
        adapter.setOnLoadMoreListener(this, rvCouponList);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
    }

    private void initNet() {
        if (couponListViewModel == null) {
            couponListViewModel = new CouponListViewModel(this, this, this);
            // setDealDate(true) runs only when the view model is first created, and that setting
            // is used for every later page.
            couponListViewModel.setDealDate(true);
        }
        couponListViewModel.getCouponList("2","",page);
    }

    private void autoRefresh() {
        if (swipe_refresh != null) {
            // Deferred with post until after onCreate; autoRefresh then calls onRefresh, which
            // sends the first request.
            swipe_refresh.post(new Runnable() {
                @Override
                public void run() {
                    swipe_refresh.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (couponListViewModel != null) {
            couponListViewModel.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_couponlist;
    }

    @Override
    public void getCouponList(List<CouponBean> list) {
        // A null reply counts as zero items, so page 1 is cleared and load-more ends.
        int size = list==null?0:list.size();
        if (page == 1) {
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                // Later batches are appended as they arrive, even when the first new item has the
                // same receive date as the last one shown.
                adapter.addData(list);
            }
        }
        // Fewer than 10 items marks the end; for example, 9 items call loadMoreEnd, while 10 keep
        // load-more open for one more request.
        if (size  < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        swipe_refresh.finishRefresh();
        // Turns load-more back on after onRefresh switched it off.
        adapter.setEnableLoadMore(true);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so the reply is appended.
        page++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        // Disables load-more so a scroll during the refresh can't raise page before page 1
        // arrives.
        adapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        // Stops the spinner and shows the empty hint on failure; a failed later page is stepped back.
        swipe_refresh.finishRefresh();
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        swipe_refresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

}
