/*
 * Lists the mock tests of one library and tag, with pull-to-refresh and adapter-driven paging. The
 * first lazy load posts an automatic refresh, and onRefresh resets page to 1 and asks the view
 * model. The view model answers through getTestList or requestError, which set page, the load-more
 * state and the empty view. A page of fewer than ten rows ends paging, and tapping a row opens the
 * question detail screen for that mock.
 */
package com.melnono.appjlr.home.mokao.fragment;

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
import com.melnono.appjlr.home.mokao.adapter.OnlineTestAdapter;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.home.model.OnlineTestBean;
import com.melnono.viewmodel.home.OnlineTestViewModel;
import com.melnono.viewmodel.home.presenter.OnlineTestListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class OnlineTestFragment extends BaseFragment implements OnRefreshListener, OnlineTestListPresenter, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mTestList;
    private SmartRefreshLayout mRefreshLayout;
    private OnlineTestAdapter mOnlineTestAdapter;
    private View emptyView;
    private int library_id;
    /**
     * 1-based page number sent with each request. Load-more raises it before the call.
     */
    private int page = 1;
    private int tag_id = 0;
    private OnlineTestViewModel mOnlineTestViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_test;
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
        mOnlineTestAdapter.setOnItemClickListener(this);
    }

    /**
     * The view model is built once and registered with the base class for unsubscribing, and later
     * calls reuse it. All three parameters are sent as strings.
     */
    private void initNet() {
        if (mOnlineTestViewModel == null) {
            mOnlineTestViewModel = new OnlineTestViewModel(mContext, this, this);
            unSubscribeViewModel(mOnlineTestViewModel);
        }
        mOnlineTestViewModel.getTestList(library_id + "", page + "", tag_id + "");
    }

    private void initView() {
        // Arguments must be set. A missing key falls back to 0.
        library_id = getArguments().getInt("library_id", 0);
        tag_id = getArguments().getInt("tag_id", 0);
        mTestList = (RecyclerView) mRootView.findViewById(R.id.recy_list);
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        mTestList.setLayoutManager(new LinearLayoutManager(mContext));
        mOnlineTestAdapter = new OnlineTestAdapter(R.layout.item_online_test, mContext);
        mTestList.setAdapter(mOnlineTestAdapter);
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mTestList.getParent(), false);
        ((TextView)emptyView.findViewById(R.id.tv_hint)).setText("暂无模考试题");
        mRefreshLayout.setOnRefreshListener(this);
        // The refresh layout's own load-more is off, and the adapter drives paging instead.
        mRefreshLayout.setEnableLoadMore(false);
        mOnlineTestAdapter.setOnLoadMoreListener(this, mTestList);
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted to the layout's message queue, so the refresh starts after the current call
            // instead of inside lazyLoadData.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    @Override
    public void getTestList(List<OnlineTestBean> newTestList) {
        int size = 0;
        if (newTestList == null) {
            size = 0;
        } else {
            size = newTestList.size();
        }
        // Page 1 replaces all rows, even with a null list. Later pages append only when they are
        // non-empty.
        if (page == 1) {
            mOnlineTestAdapter.setNewData(newTestList);
        } else if (size > 0) {
            int allCount = mOnlineTestAdapter.getData().size();
            OnlineTestBean beforeTestBean = mOnlineTestAdapter.getData().get(allCount - 1);
            // If the new page starts on the same date as the last row already shown, its first row
            // hides its date header, so the day is not shown twice.
            if (beforeTestBean.getDateStr().equals(newTestList.get(0).getDateStr())) {
                newTestList.get(0).setShowDate(false);
            }
            mOnlineTestAdapter.addData(newTestList);
        }
        // Ten is the page size. Fewer rows, such as 7, mark the last page and stop load-more.
        if (size < 10) {
            mOnlineTestAdapter.loadMoreEnd();
        } else {
            mOnlineTestAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Load-more is turned off while a refresh runs and turned back on only once a page
        // arrives or the request fails. This keeps a load-more from bumping page during a reload.
        mOnlineTestAdapter.setEnableLoadMore(true);
        mOnlineTestAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request. A failed request rolls it back.
        page++;
        initNet();
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        if (page > 1) {
            page--;
            mOnlineTestAdapter.loadMoreFail();
        } else {
            // A failed refresh keeps the rows it had, so paging goes on after them.
            page = Math.max(1, mOnlineTestAdapter.getData().size() / 10);
        }
        mRefreshLayout.finishRefresh();
        mOnlineTestAdapter.setEnableLoadMore(true);
        mOnlineTestAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();
        mOnlineTestAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OnlineTestBean item = mOnlineTestAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("library_id", library_id);
        // The detail screen reads these extras, and the mock id is sent as a string.
        intent.putExtra("question_type", 3);
        intent.putExtra("exam_mock_id", String.valueOf(item.getId()));
        intent.putExtra("test_paper_type", "normal");
        ActivityNavigator.navigator().navigateTo(QuestionDetailActivity.class, intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        mOnlineTestAdapter.setEnableLoadMore(false);
        initNet();
    }
}
