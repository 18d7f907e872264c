/*
 * Shows the handout orders awaiting payment as a list with pull-to-refresh. It builds the same
 * refresh layout, adapter and empty placeholder as the completed list, and wires a delete
 * confirmation on each row's cancel button and navigation to the order details screen on a row
 * tap. The first lazy load posts an auto refresh whose callback ends the spinner and installs the
 * empty view.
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
import com.melnono.appjlr.user.activity.InstructOrderDetailsActivity;
import com.melnono.appjlr.user.adapter.InstructWaitPaidAdapter;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.sys.ActivityNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 讲议 待支付
 */

public class InstructWaitPaidFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private InstructWaitPaidAdapter mInstructWaitPaidAdapter;
    private int page = 1;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tospell_list;//简单列表
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initListener() {
        mInstructWaitPaidAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_cancel:
                    AlertDialog.creatAlertDialog(mContext, "您确定要删除该订单吗？", "", "取消", "确认", true, (context, dialog, which) -> {
                    }).show();
                    break;
            }
        });

        // A tap on the row body, as opposed to the cancel button handled above, opens the order
        // details screen.
        mInstructWaitPaidAdapter.setOnItemClickListener((adapter, view, position) -> {
            //跳转至讲议详情
            ActivityNavigator.navigator().navigateTo(InstructOrderDetailsActivity.class);
        });
    }

    private void initView() {
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_spell_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRefreshLayout.setOnRefreshListener(this);//刷新事件
        // Paging is left to the adapter's load-more listener, so the refresh layout's own
        // load-more is off.
        mRefreshLayout.setEnableLoadMore(false);

        mInstructWaitPaidAdapter = new InstructWaitPaidAdapter(R.layout.item_instruct_order_list);
        mRecyclerView.setAdapter(mInstructWaitPaidAdapter);

        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // displays it only while the list is empty.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView)emptyView.findViewById(R.id.tv_hint)).setText("暂无待支付的订单");

        mInstructWaitPaidAdapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted so the refresh begins once setup has finished; SmartRefreshLayout then calls
            // onRefresh.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Ends the refresh animation at once and installs the placeholder, so an empty list shows
        // the "no pending orders" hint.
        mRefreshLayout.finishRefresh();
        mInstructWaitPaidAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        // Errors also install the placeholder, so the user sees the hint instead of a blank list.
        mInstructWaitPaidAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mInstructWaitPaidAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {

    }
}
