/*
 * Shows a paged list of mock competitions, filtered by the "mokao_switch" argument. The first load
 * starts in lazyLoadData, which plays the pull-to-refresh animation; onRefresh then resets page to
 * 1 and calls initNet. Scrolling to the end calls onLoadMoreRequested, which advances page.
 * Results come back through getMokaoList, which replaces the list on page 1 and appends on later
 * pages, while requestError and logInError roll a failed later page back. While one of
 * pull-refresh or load-more is in flight the other is disabled, so only one request at a time
 * changes the shared page counter.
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
import com.melnono.appjlr.question.activity.AnswerReportActivity;
import com.melnono.appjlr.question.activity.ApplyMokaoActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.question.adapter.MokaoListItemAdapter;
import com.melnono.data.question.model.MokaoCompetitionItemBean;
import com.melnono.viewmodel.question.MokaoCompetitionListViewModel;
import com.melnono.viewmodel.question.presenter.MokaoCompetitionListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * @function: 模考大赛加载数据列表
 */

public class MokaoItemFragment extends BaseFragment implements MokaoCompetitionListPresenter, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MokaoCompetitionListViewModel viewModel;

    private LinearLayoutManager layoutManager;

    private SmartRefreshLayout swipe_refresh;

    private MokaoListItemAdapter mMokaoListItemAdapter;

    /**
     * The page counter is 1-based. It is advanced before a load-more request and stepped back if
     * that request fails, so a retry asks for the same page.
     */
    private int page = 1;

    private String switchType;

    private String libraryType;

    private int libraryId;

    private RecyclerView rv_mokao;

    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mokao_item;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        libraryId = getArguments().getInt("library_id");
        libraryType = getArguments().getString("library_type");
        switchType = getArguments().getString("mokao_switch");
        initView();
    }

    private void initView() {

        rv_mokao = (RecyclerView) mRootView.findViewById(R.id.rv_mokao);
        swipe_refresh = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mokao.setLayoutManager(layoutManager);

        swipe_refresh.setOnRefreshListener(this);
        // The refresh layout's own footer loading is turned off, because paging is driven by the
        // adapter's load-more instead.
        swipe_refresh.setEnableLoadMore(false);

        mMokaoListItemAdapter = new MokaoListItemAdapter(R.layout.adapter_mokao_item, mContext);

        // The view is inflated with the RecyclerView's parent only for its layout params and is
        // not attached. It is given to the adapter only after a response, so the "no competitions"
        // hint does not flash before loading ends.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_mokao.getParent(), false);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_empty.setText("暂时没有比赛");

        mMokaoListItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The item's status picks the target: 1 or 2 opens the sign-up screen, 4 opens the
                // exam, and 7 opens the answer report. Any other status ignores the tap.
                MokaoCompetitionItemBean bean = mMokaoListItemAdapter.getItem(position);

                //报名、马上报名
                if (bean.getStatus() == 1 || bean.getStatus() == 2) {//跳转报名页面
                    Intent intent = new Intent(mContext, ApplyMokaoActivity.class);
                    intent.putExtra("library_id", libraryId);
                    intent.putExtra("exam_mock_id", bean.getExam_mock_id());
                    mContext.startActivity(intent);
                }

                //进入考试
                else if (bean.getStatus() == 4) {
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    intent.putExtra("library_id", libraryId);
                    intent.putExtra("library_type", libraryType);
                    // This reads the same item as bean, since getItem and getData() index the same
                    // list by position.
                    intent.putExtra("exam_mock_id", mMokaoListItemAdapter.getData().get(position).getExam_mock_id());
                    intent.putExtra("question_type", 6);
                    intent.putExtra("test_paper_type", "mock");
                    mContext.startActivity(intent);
                }
                //模考解析
                else if (bean.getStatus() == 7) {
                    Intent intent = new Intent(mContext, AnswerReportActivity.class);
                    intent.putExtra("test_paper_type", "mock");
                    intent.putExtra("library_id", libraryId);
                    intent.putExtra("testpaper_result_id", bean.getTestpaper_result_id());
                    mContext.startActivity(intent);
                }

            }
        });
        // The adapter calls onLoadMoreRequested when rv_mokao scrolls near its last item.
        mMokaoListItemAdapter.setOnLoadMoreListener(this, rv_mokao);
        rv_mokao.setAdapter(mMokaoListItemAdapter);
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void autoRefresh() {
        if (swipe_refresh != null) {
            // Posting delays autoRefresh until the current UI work has run. autoRefresh plays the
            // header animation and then calls onRefresh, which issues the page-1 request.
            swipe_refresh.post(new Runnable() {
                @Override
                public void run() {
                    swipe_refresh.autoRefresh();
                }
            });
        }
    }

    private void initNet() {
        if (viewModel == null)
            viewModel = new MokaoCompetitionListViewModel(mContext, this, this);
        viewModel.getMokaoList(libraryId, libraryType, page, switchType);
    }

    @Override
    public void getMokaoList(List<MokaoCompetitionItemBean> dataList) {
        // A null list counts as zero items, which sends it down the "last page" path below.
        int lenght;
        if (dataList == null) {
            lenght = 0;
        } else {
            lenght = dataList.size();
        }
        // Page 1 replaces the whole list, and a null list clears it. Later pages append only when
        // they are non-empty.
        if (page == 1) {
            mMokaoListItemAdapter.setNewData(dataList);
        } else {
            if (lenght > 0) {
                mMokaoListItemAdapter.addData(dataList);
            }
        }

        // The page size is treated as 10, so a shorter page means there is no more data. For
        // example, 7 items call loadMoreEnd and stop further paging, while 10 items call
        // loadMoreComplete, so the next scroll asks for page + 1.
        if (lenght < 10) {
            mMokaoListItemAdapter.loadMoreEnd();
        } else {
            mMokaoListItemAdapter.loadMoreComplete();
        }

        // Pull-refresh was disabled by a load-more and load-more was disabled by a refresh. Both
        // are re-enabled here, whichever request was running.
        swipe_refresh.finishRefresh();
        swipe_refresh.setEnableRefresh(true);
        mMokaoListItemAdapter.setEnableLoadMore(true);
        mMokaoListItemAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        swipe_refresh.finishRefresh();
        swipe_refresh.setEnableRefresh(true);
        // On error or login failure the spinner is stopped and the empty view shown. A failed
        // later page rolls the page counter back.
        if (page > 1) {
            page--;
            mMokaoListItemAdapter.loadMoreFail();
        } else {
            // A failed first page re-enables the load-more that onRefresh or refreshList switched
            // off.
            mMokaoListItemAdapter.setEnableLoadMore(true);
        }
        mMokaoListItemAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        swipe_refresh.finishRefresh();
        swipe_refresh.setEnableRefresh(true);
        if (page > 1) {
            page--;
            mMokaoListItemAdapter.loadMoreFail();
        } else {
            mMokaoListItemAdapter.setEnableLoadMore(true);
        }
        mMokaoListItemAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        mMokaoListItemAdapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, and pull-refresh is blocked so that it cannot
        // reset the counter mid-load.
        page++;
        swipe_refresh.setEnableRefresh(false);
        initNet();
    }

    /**
     * Called by the parent to reload page 1 directly, without the refresh animation. It relies on
     * initView having already created the adapter.
     */
    public void refreshList() {
        page = 1;
        mMokaoListItemAdapter.setEnableLoadMore(false);
        initNet();
    }

}
