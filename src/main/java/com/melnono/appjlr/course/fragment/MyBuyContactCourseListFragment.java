/*
 * Shows the user's purchased face-to-face course orders as a paged list inside a
 * MyBuyCourseFragment parent. Its own pull-to-refresh is switched off, so loads start from the
 * parent's refresh layout, which calls back into onRefresh, or from autoRefresh when the page is
 * lazily shown. pageIndex is the shared state. onRefresh resets it to 1 and load-more raises it.
 * The result callback uses it to choose between replacing and appending, and the error callbacks
 * step it back. Scrolling the list hides or shows the parent's floating menu button.
 */
package com.melnono.appjlr.course.fragment;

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
import com.melnono.appjlr.course.adapter.MyBuyContactCourseListAdapter;
import com.melnono.appjlr.utils.HideScrollListener;
import com.melnono.appjlr.utils.RvHideScrollListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melnono.data.user.model.ContactOrderListBean;
import com.melnono.viewmodel.user.GetContactOrderListViewModel;
import com.melnono.viewmodel.user.presenter.GetContactOrderListPresenter;

import java.util.List;

public class MyBuyContactCourseListFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, GetContactOrderListPresenter {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyBuyContactCourseListAdapter mMyBuyContactCourseListAdapter;
    private View emptyView;
    private GetContactOrderListViewModel mGetContactOrderListViewModel;

    /**
     * One-based page number; callbacks read it to know whether the answer belongs to the first
     * page or to a load-more.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mybuy_course_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);

        mRefreshLayout.setOnRefreshListener(this);
        // With both refresh and load-more off on this layout, it never starts a load itself; pull
        // gestures are handled by the parent's layout.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMyBuyContactCourseListAdapter = new MyBuyContactCourseListAdapter(R.layout.item_mybuy_contact_course);
        mRecyclerView.setAdapter(mMyBuyContactCourseListAdapter);
        // Inflated against the list's parent but not attached, so the adapter can install it
        // later; it is only installed after a refresh or an error, so no empty hint shows before
        // the first request.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("面授课程空空如也");

        mMyBuyContactCourseListAdapter.setOnLoadMoreListener(this, mRecyclerView);

        //添加隐藏按钮监听
        mRecyclerView.addOnScrollListener(new RvHideScrollListener(new HideScrollListener() {
            @Override
            public void onHide() {
                // The instanceof guard makes the button hiding a no-op when this fragment has any
                // other parent.
                if (getParentFragment() instanceof MyBuyCourseFragment) {
                    ((MyBuyCourseFragment) getParentFragment()).hideMenuButton();
                }
            }

            @Override
            public void onShow() {
                if (getParentFragment() instanceof MyBuyCourseFragment) {
                    ((MyBuyCourseFragment) getParentFragment()).showMenuButton();
                }
            }
        }));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Load-more is disabled during a first-page load so a scroll to the end cannot raise
        // pageIndex while page 1 is in flight; getContactOrderList enables it again.
        pageIndex = 1;
        mMyBuyContactCourseListAdapter.setEnableLoadMore(false);
        initNet();

        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().finishRefresh();
        }

        // The spinners are stopped as soon as the request is sent, not when the answer arrives.
        mRefreshLayout.finishRefresh();
        mMyBuyContactCourseListAdapter.setEmptyView(emptyView);
    }

    /**
     * No-argument form that the parent's onRefresh calls on the current page.
     */
    public void onRefresh() {
        onRefresh(mRefreshLayout);
    }

    /**
     * If the parent's layout is idle, the parent animates an auto refresh, whose onRefresh
     * forwards to the current child. If it is already busy, this list reloads directly. Without a
     * MyBuyCourseFragment parent or its layout, nothing is loaded.
     */
    private void autoRefresh() {
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            if (((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().getState() == RefreshState.None) {
                ((MyBuyCourseFragment) getParentFragment()).autoRefresh();
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; a failed request steps pageIndex back.
        pageIndex++;
        initNet();
    }

    private void initNet() {
        // The view model is built on the first request and reused afterwards; it is handed to the
        // base class's unSubscribeViewModel once, right after creation.
        if (mGetContactOrderListViewModel == null) {
            mGetContactOrderListViewModel = new GetContactOrderListViewModel(mContext, this, this);
            unSubscribeViewModel(mGetContactOrderListViewModel);
        }
        // The page goes out as a decimal string, so page 3 is sent as "3".
        mGetContactOrderListViewModel.getContactOrderList(pageIndex + "");
    }

    @Override
    public void getContactOrderList(List<ContactOrderListBean> list) {
        // A null list is counted as zero items.
        int size = list == null ? 0 : list.size();
        // On page 1 the data is replaced even when the result is empty or null; on later pages an
        // empty result leaves the list as it was.
        if (pageIndex == 1) {
            mMyBuyContactCourseListAdapter.setNewData(list);
        } else if (size > 0) {
            mMyBuyContactCourseListAdapter.addData(list);
        }
        // a page shorter than 10 items is the last one
        if (size < 10) {
            mMyBuyContactCourseListAdapter.loadMoreEnd();
        } else {
            // A full page of exactly 10 keeps load-more open, so the next request may return 0
            // items and only then end the list.
            mMyBuyContactCourseListAdapter.loadMoreComplete();
        }
        // Load-more was disabled by onRefresh, so it must be enabled again after every answer.
        mMyBuyContactCourseListAdapter.setEnableLoadMore(true);
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        // Only a failed load-more steps back. If page 3 fails, pageIndex returns to 2, so the next
        // scroll asks for page 3 again; a failed first page stays at 1.
        if (pageIndex > 1) {
            pageIndex--;
            mMyBuyContactCourseListAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().finishRefresh();
        }

        mMyBuyContactCourseListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        // A login error is treated the same way as a request error: page rollback, spinners
        // stopped, and the empty view installed.
        super.logInError();
        if (pageIndex > 1) {
            pageIndex--;
            mMyBuyContactCourseListAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().finishRefresh();
        }

        mMyBuyContactCourseListAdapter.setEmptyView(emptyView);
    }

}
