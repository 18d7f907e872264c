/*
 * Lists all check-in diaries page by page and opens SignInDetailActivity for the date of a tapped
 * entry. Pull-to-refresh resets page to 1, turns off the adapter's load-more and reloads. Reaching
 * the list end raises page and calls initNet. getAllSignInList replaces or appends the data and
 * turns load-more back on. Success and both error callbacks stop the refresh spinner and attach
 * the empty view.
 */
package com.melnono.appjlr.home.signin.activity;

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
import com.melnono.appjlr.home.signin.adapter.SignInListAdapter;
import com.melnono.data.home.model.SignInListBean;
import com.melnono.viewmodel.home.SignInListViewModel;
import com.melnono.viewmodel.home.presenter.SignInListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 全部日记列表
 */
public class SignInListActivity extends BaseActivity implements OnRefreshListener, SignInListPresenter, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rv_signin_list;
    private SmartRefreshLayout mRefreshLayout;
    private SignInListAdapter adapter;
    private SignInListViewModel signInListViewModel;
    private int page = 1;
    private View emptyView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initNet();
    }

    private void initNet() {
        // The view model is created on the first request and reused for later pages and refreshes.
        if(signInListViewModel == null) {
            signInListViewModel = new SignInListViewModel(mContext,this,this);
            unSubscribeViewModel(signInListViewModel);
        }
        signInListViewModel.getAllSignInList(page);
    }

    private void initView() {
        mToolBarHelper.setToolbarTitle("全部日记");
        rv_signin_list = findViewById(R.id.rv_signin_list);
        mRefreshLayout = findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        // The refresh layout's own load-more is off because paging comes from the adapter's
        // load-more listener.
        mRefreshLayout.setEnableLoadMore(false);
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view,(ViewGroup) rv_signin_list.getParent(),false);
        ((TextView)emptyView.findViewById(R.id.tv_hint)).setText("暂无打卡日记");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_signin_list.setLayoutManager(manager);
        adapter = new SignInListAdapter(R.layout.adapter_signin_list);
        rv_signin_list.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this,SignInDetailActivity.class);
            // The tapped entry's date goes under "sign_in_detail", the key SignInDetailActivity
            // reads in onCreate and onNewIntent.
            intent.putExtra("sign_in_detail",((SignInListBean)adapter.getData().get(position)).getDate());
            startActivity(intent);
        });
        adapter.setOnLoadMoreListener(this,rv_signin_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin_list;
    }

    @Override
    public void getAllSignInList(List<SignInListBean> data) {
        // Null data counts as size 0. With 20 as the page size, a page shorter than 20 marks the
        // end.
        int size = data == null ? 0 : data.size();
        if(page == 1){
            adapter.setNewData(data);
        }else{
            if(size > 0){
                adapter.addData(data);
            }
        }
        if(size < 20){
            adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // This turns load-more back on after onRefresh switched it off.
        adapter.setEnableLoadMore(true);
        // The empty view is attached only after a reply, so the "暂无打卡日记" hint does not show before
        // the first load finishes.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String errorMsg) {
        super.requestError(errorMsg);
        if(page > 1){
            page--;
            adapter.loadMoreFail();
        }else{
            // A failed refresh keeps the rows it had, so paging goes on after them.
            page = Math.max(1, adapter.getData().size() / 20);
            adapter.setEnableLoadMore(true);
        }
        mRefreshLayout.finishRefresh();
        // On failure the spinner still stops, and the empty view appears if no data is held.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Load-more is turned off first so a page request cannot overlap the reload of page 1.
        adapter.setEnableLoadMore(false);
        initNet();
    }
}
