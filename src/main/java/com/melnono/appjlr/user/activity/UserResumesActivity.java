/*
 * Shows the user's résumés as a paged list with pull-to-refresh and load-more. onRefresh resets
 * page to 1 and onLoadMoreRequested increments it, and both then call initNet. The view model
 * answers through getUserResumes or the error callbacks. A response for page 1 replaces the list
 * and later pages append to it. A page of fewer than 10 items ends loading. Tapping an item opens
 * ChooseTemplateDialog with the résumé's id and title.
 */
package com.melnono.appjlr.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.user.adapter.UserResumesAdapter;
import com.melnono.appjlr.user.fragment.ChooseTemplateDialog;
import com.melnono.data.user.model.UserResumesListBean;
import com.melnono.viewmodel.user.UserResumesListViewModel;
import com.melnono.viewmodel.user.presenter.UserResumesListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 个人简历界面
 */
public class UserResumesActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, UserResumesListPresenter {

    private SmartRefreshLayout mSwipeRefresh;
    private RecyclerView mRvUserResumes;
    private UserResumesAdapter adapter;
    private UserResumesListViewModel userResumesListViewModel;
    /**
     * 1-based page number. It is shared by refresh and load-more and read by initNet when it sends
     * the request.
     */
    private int page = 1;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_resumes;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBarHelper().setToolbarTitle("个人简历");
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mRvUserResumes = findViewById(R.id.rv_user_resumes);
        mRvUserResumes.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new UserResumesAdapter(R.layout.adapter_user_resumes);
        adapter.setOnLoadMoreListener(this, mRvUserResumes);
        mRvUserResumes.setAdapter(adapter);
        // Inflated once and handed to the adapter after every response or error. The adapter shows
        // it whenever the list has no data.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view,null);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("空空如也");
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChooseTemplateDialog dialog = new ChooseTemplateDialog();
                Bundle bundle = new Bundle();
                // The adapter's data is read at click time, so the position matches the list as it
                // is shown.
                UserResumesListBean.UserResumesBean item = (UserResumesListBean.UserResumesBean) adapter.getData().get(position);
                bundle.putString("id",item.getId());
                bundle.putString("title",item.getTitle());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(),"choose_template");
            }
        });

        autoRefresh();
    }
    private void autoRefresh() {
        //延时刷新
        if (mSwipeRefresh != null) {
            // Posting delays the refresh until the layout is attached. autoRefresh then fires
            // onRefresh, which loads page 1.
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.autoRefresh();
                }
            });
        }
    }


    /**
     * 网络请求
     */
    private void initNet() {
        // The view model is created once and registered with unSubscribeViewModel. Later calls
        // only request the current page.
        if (userResumesListViewModel == null) {
            userResumesListViewModel = new UserResumesListViewModel(mContext,UserResumesActivity.this,UserResumesActivity.this);
            unSubscribeViewModel(userResumesListViewModel);
        }
        userResumesListViewModel.getUserResumes(page);
    }

    @Override
    public void onLoadMoreRequested() {
        page += 1;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Load-more is turned off during a refresh so a scroll cannot request page 2 while page 1
        // is reloading. It is turned back on in getUserResumes.
        adapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void requestError(String error) {
        super.requestError(error);
        if (page > 1) {
            page -= 1;
            adapter.loadMoreFail();
        }
        mSwipeRefresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mSwipeRefresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void getUserResumes(UserResumesListBean beans) {
        if (beans != null && beans.getLists() != null) {
            // A page-1 result replaces any old list. Later pages are appended only when they are
            // not empty.
            if (page == 1){
                adapter.setNewData(beans.getLists());
            }else {
                if (beans.getLists().size() > 0){
                    adapter.addData(beans.getLists());
                }
            }
            // A page holds 10 items. A first page of 10 leaves load-more open. If page 2 then
            // returns 4 items, they are appended and loading ends.
            if (beans.getLists().size() < 10){
                adapter.loadMoreEnd();
            }else {
                adapter.loadMoreComplete();
            }
        }
        // These steps run even for a null response, so the refresh spinner always stops.
        adapter.setEnableLoadMore(true);
        mSwipeRefresh.finishRefresh();
        adapter.setEmptyView(emptyView);
    }

}
