/*
 * Shows the user's collected questions for one exam category in a paged list with pull-to-refresh
 * and load-more. A refresh resets page to 1 and disables load-more, while load-more increments
 * page. Both then request that page through CollectedQuestionListViewModel. Its result callback
 * replaces or appends the adapter data and decides whether more pages remain. Tapping a row opens
 * QuestionDetailActivity for that collected group.
 */
package com.melnono.appjlr.question.activity;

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
import com.melnono.appjlr.question.adapter.QuestionCollectionAdapter;
import com.melnono.data.question.model.CollectedQuestionBean;
import com.melnono.viewmodel.question.CollectedQuestionListViewModel;
import com.melnono.viewmodel.question.presenter.CollectedQuestionListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
*@Description:收藏题目列表
*/
public class QuestionCollectionActivity extends BaseActivity implements CollectedQuestionListPresenter, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private QuestionCollectionAdapter mQuestionCollectionAdapter;
    private View emptyView;
    private int libraryId;//考试分类ID
    private CollectedQuestionListViewModel collectedQuestionListViewModel;
    /**
     * This 1-based page number is shared by refresh and load-more and is sent with every request.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_collection;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        libraryId = getIntent().getIntExtra("library_id",0);
        initView();
        // The first load goes through the refresh path, which sets page to 1.
        autoRefresh();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("收藏题目");
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_list);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mQuestionCollectionAdapter = new QuestionCollectionAdapter(R.layout.view_question_collection_item);
        mRecyclerView.setAdapter(mQuestionCollectionAdapter);
        // The view is inflated against the RecyclerView's parent without being attached. It is
        // handed to the adapter only in the result and error callbacks.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view,(ViewGroup)mRecyclerView.getParent(),false);
        ((TextView)emptyView.findViewById(R.id.tv_hint)).setText("您还没有收藏哦");
        mRefreshLayout.setOnRefreshListener(this);
        mQuestionCollectionAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mQuestionCollectionAdapter.setOnItemClickListener((adapter, view, position) -> {
            CollectedQuestionBean bean = mQuestionCollectionAdapter.getItem(position);
            Intent intent = new Intent();
            intent.setClass(QuestionCollectionActivity.this, QuestionDetailActivity.class);
            intent.putExtra("library_id", libraryId);
            // The detail screen receives the tapped item's question type and count, the library
            // id, and a fixed question_type of 5.
            intent.putExtra("collect_type", bean.getQuestion_type());
            intent.putExtra("collect_count", bean.getQuestion_num());
            intent.putExtra("question_type",5);
            startActivity(intent);
        });
    }
    private void initNet(){
        // The view model is created once and passed to unSubscribeViewModel; later calls reuse it
        // with the current page.
        if(collectedQuestionListViewModel == null){
            collectedQuestionListViewModel = new CollectedQuestionListViewModel(this,this,this);
            unSubscribeViewModel(collectedQuestionListViewModel);
        }
        collectedQuestionListViewModel.getCollectedQuestionList(libraryId,page);
    }
    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posting defers autoRefresh until the refresh layout has been attached and laid out;
            // the refresh it starts calls onRefresh.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void getCollectedQuestionList(List<CollectedQuestionBean> list) {
        // A null result counts as zero items.
        int count = list==null?0:list.size();
        // Page 1 replaces the whole list, even with null or empty data. Later pages append only
        // when at least one item arrived.
        if(page ==1){
            mQuestionCollectionAdapter.setNewData(list);
        }else{
            if(count>0){
                mQuestionCollectionAdapter.addData(list);
            }
        }
        // Ten items marks a full page. For example, a page of 7 calls loadMoreEnd and stops
        // further loading, while a page of 10 calls loadMoreComplete and allows the next page.
        if(count < 10){
            mQuestionCollectionAdapter.loadMoreEnd();
        }else{
            mQuestionCollectionAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Load-more, switched off in onRefresh, is enabled again here. The empty view is set after
        // the data, so the adapter shows it only when the list has no items.
        mQuestionCollectionAdapter.setEnableLoadMore(true);
        mQuestionCollectionAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        page ++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        // Disabling load-more stops a page-increment request from running alongside the page-1
        // reload.
        mQuestionCollectionAdapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        if(page > 1){
            page--;
            mQuestionCollectionAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mQuestionCollectionAdapter.setEnableLoadMore(true);
        // After the base error handling, the empty view is attached so a failed load shows the
        // hint rather than a blank list.
        mQuestionCollectionAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        if(page > 1){
            page--;
            mQuestionCollectionAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mQuestionCollectionAdapter.setEnableLoadMore(true);
        mQuestionCollectionAdapter.setEmptyView(emptyView);
    }
}
