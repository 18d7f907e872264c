/*
 * Shows a paged, pull-to-refresh list of graded mock records for one library and paper type.
 * Loading starts in lazyLoadData, which posts an auto-refresh. onRefresh resets page to 1 and
 * onLoadMoreRequested advances it; both go through initNet to MokaoFlawSweeperListViewModel.
 * getFlawSweeperList replaces or appends rows, and requestError rolls paging back. Each of
 * getFlawSweeperList, requestError and logInError stops the refresh spinner and sets the empty
 * view.
 */
package com.melnono.appjlr.home.mokao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.mokao.adapter.MokaoFlawSweeperAdapter;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.question.model.MokaoFlawSweeperBean;
import com.melnono.viewmodel.question.MokaoFlawSweeperListViewModel;
import com.melnono.viewmodel.question.presenter.MokaoFlawSweeperListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MokaoFlawSweeperItemFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, MokaoFlawSweeperListPresenter {
    private SmartRefreshLayout mSwipeRefresh;
    private RecyclerView mRvMokao;
    /**
     * One-based number of the next or latest page; shared by the refresh, load-more and error
     * paths.
     */
    private int page = 1;
    private MokaoFlawSweeperListViewModel viewModel;
    private MokaoFlawSweeperAdapter adapter;
    private int libraryId = 0;
    private View emptyView;
    private int testMode = 0;
    private String libraryType;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mokao_item;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Without arguments, libraryId and testMode stay 0, which requests the "normal" list for
        // library 0.
        if (getArguments() != null){
            libraryId = getArguments().getInt("library_id");
            libraryType = getArguments().getString("library_type");
            testMode = getArguments().getInt("testMode");
        }
        mSwipeRefresh = (SmartRefreshLayout)mRootView. findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mRvMokao = (RecyclerView) mRootView.findViewById(R.id.rv_mokao);
        mRvMokao.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MokaoFlawSweeperAdapter(R.layout.adapter_mokao_flawsweeper);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the record's question detail. collect_count is the number of wrong answers
                // as a string, so 10 questions with 8 right gives "2".
                MokaoFlawSweeperBean bean = (MokaoFlawSweeperBean) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("library_id",libraryId);
                intent.putExtra("question_type", 2);
                intent.putExtra("test_paper_type", testMode == 0 ? "normal" : "mock");
                intent.putExtra("testpaper_result_id", bean.getTestpaper_result_id());
                intent.putExtra("collect_count", String.valueOf(bean.getQuestion_num() -bean.getRight_num()));
                ActivityNavigator.navigator().navigateTo(QuestionDetailActivity.class, intent);
            }
        });
        mRvMokao.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this,mRvMokao);
        // Inflated once and set again after every response, so it appears whenever the adapter
        // ends up with no rows.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tvHint.setText("暂时没有数据");
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void autoRefresh() {
        // Posting defers the call until the view is attached. SmartRefreshLayout's autoRefresh
        // then shows the spinner and calls onRefresh.
        if (mSwipeRefresh != null)
            mSwipeRefresh.post(() -> mSwipeRefresh.autoRefresh());
    }

    private void initNet() {
            // The view model is created on first use and reused. Each call requests the current
            // page, with testMode mapped to "normal" or "mock".
            if (viewModel == null) {
                viewModel = new MokaoFlawSweeperListViewModel(mContext, this, this);
                unSubscribeViewModel(viewModel);
            }
            viewModel.getMokaoFlawSweeperList(libraryId, testMode == 0 ? "normal" : "mock", page);
    }

    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Load-more is switched off during a refresh so scrolling cannot request another page
        // while page 1 loads. getFlawSweeperList and requestError switch it back on.
        adapter.setEnableLoadMore(false);
        initNet();
    }
    public void onLoadMoreRequested() {
        // The page number goes up before the request and goes back down if the request
        // fails.
        page++;
        initNet();
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        // A failed load-more restores the page, so page 3 goes back to 2, and the footer shows the
        // failure.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        } else {
            // A failed refresh keeps the rows it had, so paging goes on after them.
            page = Math.max(1, adapter.getData().size() / 10);
            adapter.setEnableLoadMore(true);
        }
        mSwipeRefresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        // A login error only stops the spinner and sets the empty view; page and load-more state
        // stay as they were.
        mSwipeRefresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void getFlawSweeperList(List<MokaoFlawSweeperBean> mokaoFlawSweeperBeanList) {
        int dataSize = mokaoFlawSweeperBeanList == null ? 0 : mokaoFlawSweeperBeanList.size();
        // An empty first page leaves any existing rows in place rather than clearing them.
        if (page == 1){
            if (dataSize > 0){
                adapter.setNewData(mokaoFlawSweeperBeanList);
            }
        }else {
            if (dataSize > 0){
                int size = adapter.getData().size();
                // hide the date header when the new page continues the previous page's date
                if (adapter.getData().get(size - 1).getDate().equals(mokaoFlawSweeperBeanList.get(0).getDate())){
                    mokaoFlawSweeperBeanList.get(0).setShowDate(false);
                }
                adapter.addData(mokaoFlawSweeperBeanList);
            }
        }

        // Fewer than 10 rows is treated as the last page: 7 rows ends load-more, while exactly 10
        // lets the next scroll ask for another page.
        if (dataSize < 10){
            adapter.loadMoreEnd();
        }else {
            adapter.loadMoreComplete();
        }
        adapter.setEnableLoadMore(true);
        mSwipeRefresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }
}
