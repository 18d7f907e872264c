/*
 * Shows the collected career talks as a paged list with pull-to-refresh and load-more. onCreate
 * builds the list and posts an automatic refresh. onRefresh resets page to 1 and asks
 * CareerTalkListViewModel for that page, and onLoadMoreRequested increments page and asks again.
 * getCareerTalkList replaces the list for page 1 and appends later pages, sending the same fixed
 * arguments on every request.
 */
package com.melnono.appjlr.home.careertalk.activity;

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
import com.melnono.appjlr.home.careertalk.adapter.CareerTalkAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.home.model.CareerTalkBean;
import com.melnono.viewmodel.home.CareerTalkListViewModel;
import com.melnono.viewmodel.home.presenter.CareerTalkListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 收藏
 */
public class CareerTalkCollectionListActivity extends BaseActivity implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, CareerTalkListPresenter {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page: onRefresh resets it, onLoadMoreRequested increments it, and getCareerTalkList
     * reads it to choose between replace and append.
     */
    private int page = 1;
    private View emptyView;
    private CareerTalkAdapter mCareerTalkAdapter;
    private CareerTalkListViewModel mCareerTalkListViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_class_bank_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        autoRefresh();
    }

    private void initNet() {
        if (mCareerTalkListViewModel == null) {
            mCareerTalkListViewModel = new CareerTalkListViewModel(mContext, this, this);
            unSubscribeViewModel(mCareerTalkListViewModel);
        }
        // Fixed arguments: "不限", "0", "0" and an empty keyword match the main list's defaults, and
        // status is always "new". The last argument is "yes" where the main list passes "no".
        mCareerTalkListViewModel.getCareerTalkList("" + page, "不限", "0", "0", "", "new", "yes");
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("收藏");
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout.setOnRefreshListener(this);
        // The layout's own load-more is off; the adapter's listener handles paging.
        mRefreshLayout.setEnableLoadMore(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCareerTalkAdapter = new CareerTalkAdapter(R.layout.adapter_careertalk, mContext);
        mRecyclerView.setAdapter(mCareerTalkAdapter);
        mCareerTalkAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Not attached here. It is set as the empty view only after the first response or error,
        // so it does not show during the first load.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tv_hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("宣讲会空空如也");

        mCareerTalkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the main list, opening an item does not mark it as read.
                Intent intent = new Intent();
                intent.putExtra("id", mCareerTalkAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(CareerTalkDetailsActivity.class, intent);
            }
        });
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted so the refresh, and the request onRefresh makes, starts after onCreate
            // returns.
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
        page++;
        initNet();
    }

    @Override
    public void getCareerTalkList(List<CareerTalkBean> careerTalkBeanList) {
        int count;
        if (careerTalkBeanList == null) {
            count = 0;
        } else {
            count = careerTalkBeanList.size();
        }
        if (page == 1) {
            mCareerTalkAdapter.setNewData(careerTalkBeanList);

        } else {
            if (count > 0) {
                mCareerTalkAdapter.addData(careerTalkBeanList);
            }
        }

        // Fewer than 10 results end paging: 0 to 9 results call loadMoreEnd, while 10 call
        // loadMoreComplete so scrolling can request the next page.
        if (count < 10) {
            mCareerTalkAdapter.loadMoreEnd();
        } else {
            mCareerTalkAdapter.loadMoreComplete();
        }

        mRefreshLayout.finishRefresh();
        // Re-enables the load-more that onRefresh turned off.
        mCareerTalkAdapter.setEnableLoadMore(true);
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String errorMsg) {
        super.requestError(errorMsg);
        if (page > 1) {
            page--;
            mCareerTalkAdapter.loadMoreFail();
        }
        // On an error the spinner still stops and the empty view is shown.
        mRefreshLayout.finishRefresh();
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        if (page > 1) {
            page--;
            mCareerTalkAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts at page 1 and disables load-more until the response arrives.
        page = 1;
        mCareerTalkAdapter.setEnableLoadMore(false);
        initNet();
    }
}
