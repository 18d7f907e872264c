/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more, plus a toolbar link
 * to the expired coupons. Opening the screen starts an automatic refresh, which resets page to 1
 * and calls CouponListViewModel.getCouponList. Each reply arrives in getCouponList, which either
 * replaces or extends the adapter data depending on page. Scrolling to the end raises page and
 * requests the next batch, so page must be set before every request.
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
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.user.model.CouponBean;
import com.melnono.viewmodel.user.CouponListViewModel;
import com.melnono.viewmodel.user.presenter.CouponListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 我的优惠券
 */


public class CouponListActivity extends BaseActivity implements View.OnClickListener, CouponListPresenter, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private CouponListViewModel couponListViewModel;
    private RecyclerView rvCouponList;
    /**
     * 1-based index of the page last requested; onRefresh resets it and onLoadMoreRequested
     * increments it.
     */
    private int page = 1;
    private CouponAdapter adapter;
    private SmartRefreshLayout swipe_refresh;
    private TextView tvExpired;
    private View emptyView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        autoRefresh();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("优惠券");

        // The right toolbar text reads "已过期" and opens ExpiredCouponActivity through onClick.
        tvExpired = getToolBarHelper().getToolbarTextRight();
        tvExpired.setText("已过期");
        tvExpired.setTextColor(getResources().getColor(R.color.six_three));
        tvExpired.setVisibility(View.VISIBLE);
        tvExpired.setOnClickListener(this);


        rvCouponList = findViewById(R.id.rv_couponlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCouponList.setLayoutManager(layoutManager);
        // The third argument is 0 here and 1 in ExpiredCouponActivity; both screens share the same
        // item layout.
        adapter = new CouponAdapter(R.layout.adapter_coupon,this,0);
        rvCouponList.setAdapter(adapter);
        // Inflated once but attached only after the first reply or error, so the "empty" hint
        // doesn't show while page 1 is still loading.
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
        }
        // setDealDate(true) is applied before every request, not only when the view model is first
        // created.
        couponListViewModel.setDealDate(true);
        // The first argument is "1" on this screen and "2" on the expired screen.
        couponListViewModel.getCouponList("1","",page);
    }

    private void autoRefresh() {
        if (swipe_refresh != null) {
            // Posting defers autoRefresh until after onCreate returns; the refresh then calls
            // onRefresh, which sends the first request.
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
    public void onClick(View v) {
        if (v == tvExpired){
            ActivityNavigator.navigator().navigateTo(ExpiredCouponActivity.class);
        }
    }

    @Override
    public void getCouponList(List<CouponBean> list) {
        // A null reply counts as zero items.
        int size = list==null?0:list.size();
        if (page == 1) {
            // Page 1 replaces all adapter data, even when the reply is empty.
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                int oldsize = adapter.getData().size();
                // same receive date as the last shown item: don't repeat the date header
                if(adapter.getData().get(oldsize - 1).getReceive_time().equals(list.get(0).getReceive_time())){
                    list.get(0).showDate = false;
                }

                adapter.addData(list);
            }
        }
        // A batch of fewer than 10 items counts as the last one. For example, 4 items on page 3
        // call loadMoreEnd, while exactly 10 keep load-more open, so a final full batch costs one
        // more request that returns empty.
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
        // page is raised before the request, so the reply is appended rather than replacing the
        // list.
        page++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        // Load-more is off while page 1 loads, so scrolling can't raise page in the meantime.
        adapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        // On failure the refresh spinner stops and the empty hint appears; a failed load-more
        // steps page back so the same page is requested again.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
        swipe_refresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        swipe_refresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

}
