/*
 * Lists coin records of one direction in pages, with pull-to-refresh and adapter load-more. Lazy
 * loading starts the refresh layout's refresh. onRefresh, like refreshData, resets page to 1 and
 * calls initNet, which creates the view model on first use and requests the list for type and
 * page. getMyCoin fills or extends the adapter and sets the paging state. On page 1 it also
 * reports the total coin count through callBack.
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
import com.melnono.appjlr.user.adapter.IncomeCoinAdapter;
import com.melnono.data.user.model.MyCoinBean;
import com.melnono.viewmodel.user.MyCoinViewModel;
import com.melnono.viewmodel.user.presenter.MyCoinPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class IncomeCoinFragment extends BaseFragment implements MyCoinPresenter, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private View emptyView;
    private RecyclerView rv_mycoin;
    /**
     * Taken from the required "coin_list_type" argument. Any value other than "inflow" gets the
     * expense empty hint.
     */
    private String type;
    private IncomeCoinAdapter adapter;
    private int page = 1;
    private MyCoinViewModel viewModel;
    private SmartRefreshLayout swipe_refresh;
    private InComeCoinCallBack callBack;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Assumes the fragment was given arguments; without them getArguments() returns null and
        // this line throws.
        type = getArguments().getString("coin_list_type");

        rv_mycoin = mRootView.findViewById(R.id.rv_mycoin);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mycoin.setLayoutManager(linearLayoutManager);
        adapter = new IncomeCoinAdapter(R.layout.adapter_income_coin);
        adapter.setOnLoadMoreListener(this, rv_mycoin);
        // Inflated against the RecyclerView's parent for layout params but not attached, and set
        // on the adapter only after a response or error.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_mycoin.getParent(), false);
        TextView tv = emptyView.findViewById(R.id.tv_hint);
        if ("inflow".equals(type)) {
            tv.setText("暂无收入数据");
        } else {
            tv.setText("暂无支出数据");
        }
        rv_mycoin.setAdapter(adapter);

        swipe_refresh = mRootView.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void autoRefresh() {
        if (swipe_refresh != null) {
            // Posted, so the refresh, and through onRefresh the first request, starts after
            // lazyLoadData returns.
            swipe_refresh.post(new Runnable() {
                @Override
                public void run() {
                    swipe_refresh.autoRefresh();
                }
            });
        }
    }

    private void initNet() {
        if (viewModel == null) {
            viewModel = new MyCoinViewModel(mContext, this, this);
        }
        viewModel.getMyCoin(type, page);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_incomecoin;
    }

    @Override
    public void getMyCoin(MyCoinBean data) {
        if (data != null) {
            // The total is reported only for page 1, so load-more responses do not fire the
            // callback again.
            if (page == 1 && callBack != null) {
                callBack.setCount(data.getTotal_coin());
            }
            // A null or empty task list ends load-more; on page 1 it also clears the rows already shown.
            if (data.getTasks() != null && data.getTasks().size() > 0) {
                if (page == 1) {
                    adapter.setNewData(data.getTasks());
                } else {
                    adapter.addData(data.getTasks());
                }
                // Ten rows count as a full page. For example, 10 rows keep paging open, while 4
                // rows call loadMoreEnd.
                if (data.getTasks().size() >= 10) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                if (page == 1) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreEnd();
            }
        } else {
            // A null response reports a total of 0 and clears the list when on page 1.
            if (callBack != null) {
                callBack.setCount(0);
            }
            if (page == 1) {
                adapter.setNewData(null);
            }
        }

        // Re-enables the load-more that onRefresh and refreshData disable during a reload.
        adapter.setEnableLoadMore(true);
        swipe_refresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter is rolled back in requestError if the request fails.
        page++;
        initNet();
    }

    /**
     * Finishes the refresh spinner and, for a failed load-more, rolls the page back.
     */
    @Override
    public void requestError(String message) {
        super.requestError(message);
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


    /**
     * Must be set before the page-1 response arrives to receive that response's total.
     */
    public void setCallBack(InComeCoinCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Disabled so a load-more cannot advance page while page 1 is reloading.
        adapter.setEnableLoadMore(false);
        initNet();
    }

    /**
     * Resets to page 1 and requests again like onRefresh, but without starting the refresh
     * layout's animation. IncomeAndExpensesFragment.refreshDate calls it.
     */
    public void refreshData() {
        page = 1;
        adapter.setEnableLoadMore(false);
        initNet();
    }

    /**
     * Receives the total_coin value of a page-1 response, or 0 when the response is null.
     */
    public interface InComeCoinCallBack {
        void setCount(int count);
    }
}
