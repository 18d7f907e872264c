/*
 * Presents wrong-answer records from special-topic ("specify") practice in one question library as
 * a paged list, and opens a record's detail screen when it is tapped. Once the view is built, a
 * pull-to-refresh is posted that resets pageIndex to 1 and fetches the first page. Scrolling to
 * the end fires the adapter's load-more, which steps pageIndex forward and fetches the next page.
 * Every fetch goes through initNet to the view model. The reply arrives in getErrorQuestionList,
 * or in requestError or logInError, which replace or extend the rows, set the load-more state and
 * step pageIndex back after a failed later page.
 */
package com.melnono.appjlr.question.fragment;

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
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.question.adapter.ErrorQuestionSpeciallyAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.question.model.ErrorQuestionBean;
import com.melnono.viewmodel.question.ErrorQuestionViewModel;
import com.melnono.viewmodel.question.presenter.ErrorQuestionListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 功能：答题-错题 专项练习
 */
public class ErrorSpeciallyPracticeFragment extends BaseFragment implements ErrorQuestionListPresenter, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Made once in initView and given to the adapter after each reply, so the hint is available
     * whenever no rows remain.
     */
    private View emptyView;

    //刷新、加载相关
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ErrorQuestionSpeciallyAdapter adapter;
    private ErrorQuestionViewModel errorQuestionViewModel;

    /**
     * 1 makes the next reply replace the rows; a higher value makes it extend them.
     */
    private int pageIndex = 1;// 当前第几页数据
    /**
     * Left at 0 without arguments, and sent to the view model as the string "0" then.
     */
    private int libraryId = 0;//题库id


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_question_specially;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        libraryId = getArguments() == null ? 0 : getArguments().getInt("library_id");
        initView();
        autoRefresh();
    }
    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);
        //开启刷新功能
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);//加载更多由适配器处理
        //设置列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //设置适配器
        adapter = new ErrorQuestionSpeciallyAdapter(R.layout.item_erro_specially, mContext);
        mRecyclerView.setAdapter(adapter);
        // Attaching to the RecyclerView lets the adapter detect scrolling near the end and call
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this,mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("library_id",libraryId);
                intent.putExtra("question_type",2);//错题类型
                // Matches the "specify" type fetched in initNet, so the detail screen shows the
                // same kind of paper.
                intent.putExtra("test_paper_type", "specify");//试卷类型
                // The tapped record comes from the adapter's current data; the field is qualified
                // because the listener parameter shares the name adapter.
                intent.putExtra("testpaper_result_id", ((ErrorQuestionBean) ErrorSpeciallyPracticeFragment.this.adapter.getData().get(position)).getTestspaper_result_id());//答卷id
                intent.putExtra("collect_count", String.valueOf(((ErrorQuestionBean) ErrorSpeciallyPracticeFragment.this.adapter.getData().get(position)).getWrong_num()));//错题数
                ActivityNavigator.navigator().navigateTo(QuestionDetailActivity.class, intent);
            }
        });


        // Passing the parent gives the hint proper layout params without attaching it; the adapter
        // decides where it goes.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tv_hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("您还没有错题哦");
    }

    /**
     * 获取错题列表
     */
    private void initNet() {
        // Built only on the first fetch, so the destroy callbacks have to null-check it.
        if (errorQuestionViewModel == null) {
            // This fragment is passed in both of the last two slots, so replies and errors arrive
            // here.
            errorQuestionViewModel = new ErrorQuestionViewModel(mContext, this, this);
        }
        errorQuestionViewModel.getErrorQuestion(String.valueOf(libraryId), "specify", pageIndex);
    }

    /**
     * Posting runs autoRefresh after the layout is attached; it shows the header and calls
     * onRefresh, which issues the first fetch.
     */
    private void autoRefresh() {
        if (mRefreshLayout != null) {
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
        // The page counter moves forward before the request goes out, and requestError rolls it back
        // if the request fails.
        pageIndex++;
        initNet();
    }

    /**
     * 请求错误
     */
    @Override
    public void requestError(String errorMessage) {
        super.requestError(errorMessage);
        // Only a load-more failure leaves pageIndex above 1. Stepping back means a failed page 4
        // leaves 3, and the next scroll fetches page 4 again.
        if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        adapter.setEmptyView(emptyView);
    }
    /**
     * 登录错误
     */
    @Override
    public void logInError() {
        // Handles a login failure the same way requestError handles other failures.
        super.logInError();
        mRefreshLayout.finishRefresh();
        if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (errorQuestionViewModel != null)
            errorQuestionViewModel.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (errorQuestionViewModel != null)
            errorQuestionViewModel.onDestroyView();
    }

    @Override
    public void getErrorQuestionList(List<ErrorQuestionBean> list) {
        // A null reply counts as zero rows.
        int size = list == null ? 0 : list.size();
        // The first page overwrites the rows so a refresh shows no stale records; later pages
        // extend them only when non-empty.
        if (pageIndex == 1) {
            adapter.setNewData(list);
        } else {
            if (size > 0)
                adapter.addData(list);
        }
        // 10 rows count as a full page and let paging continue, while 9 rows or fewer stop it.
        if (size < 10)
            adapter.loadMoreEnd();
        else
            adapter.loadMoreComplete();
        mRefreshLayout.finishRefresh();
        // Reopens load-more, which onRefresh closed while page 1 was loading.
        adapter.setEnableLoadMore(true);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex =1;
        // Keeps load-more shut until page 1 arrives, so a scroll cannot fetch page 2 mid-refresh.
        adapter.setEnableLoadMore(false);
        initNet();
    }
}
