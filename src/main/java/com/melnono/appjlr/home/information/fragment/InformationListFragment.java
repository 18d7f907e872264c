/*
 * Shows one paged, refreshable list of InformationBean rows and keeps the filters sent with each
 * request. Arguments fix the interface type, category and title type. lazyLoadData triggers a
 * pull-to-refresh, onRefresh resets page to 1, and initNet calls either getDatas, with bank and
 * region, or getAccDatas, depending on the interface type. Results come back through getList,
 * which replaces or appends rows and sets the load-more state. screeningData and showPop let the
 * host change bank, category or region and reload from page 1.
 */
package com.melnono.appjlr.home.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.activity.InformationDetailActivity;
import com.melnono.appjlr.home.information.adapter.InformationListAdapter;
import com.melnono.appjlr.view.popwindow.SelectAddressPopWindow;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.home.model.InformationBean;
import com.melnono.viewmodel.home.InformationListViewModel;
import com.melnono.viewmodel.home.presenter.InformationListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 招考资讯/报考指南/会计考试列表
 */
public class InformationListFragment extends BaseFragment implements InformationListPresenter, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRecyList;
    private InformationListAdapter mInformationListAdapter;
    private InformationListViewModel mInformationListViewModel;
    /**
     * 1-based page number sent with every request. It is reset to 1 by refresh and by filter
     * changes, and raised by load-more.
     */
    private int page = 1;
    private String mCategory = "1";
    private String mTitle_type = "1";
    /**
     * bank and region are sent only with "4007" requests. They start empty and are set by
     * screeningData and the region popup.
     */
    private String bank = "";
    private String region = "";
    private SelectAddressPopWindow mSelectAddressPopWindow;
    private String mInterface_type = "4007";//4007 或 4008，决定调用的接口
    private View emptyView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        initView();
        initListener();

    }

    @Override
    protected void lazyLoadData() {
        // Loading starts through the refresh layout rather than by calling initNet directly, so
        // the refresh header shows and onRefresh sends the request.
        autoRefresh();
    }


    private void initListener() {
        mInformationListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InformationBean item = (InformationBean) adapter.getItem(position);
                Intent intent = new Intent();
                // The detail screen receives the item id as a string extra under "id".
                intent.putExtra("id", item.getId() + "");
                ActivityNavigator.navigator().navigateTo(InformationDetailActivity.class, intent);
            }
        });
    }


    private void autoRefresh() {
        // Posting defers autoRefresh to the layout's message queue, after the current pass; if no
        // layout was found, nothing is started.
        if (mRefreshLayout != null)
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });

    }

    private void initNet() {
        // The view model is created on the first request and reused after that, with this fragment
        // passed as both presenter arguments.
        if (mInformationListViewModel == null) {
            mInformationListViewModel = new InformationListViewModel(mContext, this, this);
            unSubscribeViewModel(mInformationListViewModel);
        }
        // Only "4007" and "4008" send a request; any other interface type leaves the list as it
        // is.
        if (TextUtils.equals(mInterface_type, "4007")) {
            mInformationListViewModel.getDatas(page + "", mCategory, mTitle_type, bank, region);
        } else if (TextUtils.equals(mInterface_type, "4008")) {
            mInformationListViewModel.getAccDatas(page + "", mCategory, mTitle_type);

        }

    }

    private void initView() {
        // These values overwrite the field defaults. The container fragments always supply all
        // three keys.
        mInterface_type = getArguments().getString("interface_type");
        mCategory = getArguments().getString("category");
        mTitle_type = getArguments().getString("title_type");
        mRecyList = mRootView.findViewById(R.id.recy_list);
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);


        mRecyList.setLayoutManager(new LinearLayoutManager(mContext));
        mInformationListAdapter = new InformationListAdapter(R.layout.item_information);
        mRecyList.setAdapter(mInformationListAdapter);

        // Inflated against the list's parent without attaching. It is only handed to the adapter
        // after the first response or error, so no empty view shows before then.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyList.getParent(), false);

        TextView tv_msg = emptyView.findViewById(R.id.tv_hint);
        tv_msg.setText("空空如也");


        mRefreshLayout.setOnRefreshListener(this);
        // The refresh layout's own load-more is turned off; paging comes from the adapter's
        // load-more listener instead.
        mRefreshLayout.setEnableLoadMore(false);
        mInformationListAdapter.setOnLoadMoreListener(this, mRecyList);
    }

    @Override
    public void getList(List<InformationBean> list) {
        int size = list == null ? 0 : list.size();
        // Page 1 always replaces the rows, and a null or empty reply clears the list; later pages
        // append only when they bring rows.
        if (page == 1) {
            mInformationListAdapter.setNewData(list);
        } else if (size > 0) {
            mInformationListAdapter.addData(list);
        }
        // A reply with fewer than 10 rows ends paging. For example, 10 rows on page 1 keep
        // load-more open, and a later reply of 4 rows closes it.
        if (size < 10) {
            mInformationListAdapter.loadMoreEnd();
        } else {
            mInformationListAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Load-more is enabled after each response, which means after the first page has loaded.
        mInformationListAdapter.setEnableLoadMore(true);
        mInformationListAdapter.setEmptyView(emptyView);

    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request, so getList sees page greater than 1 and appends.
        page++;
        initNet();
    }

    public void showPop(boolean mIsNet) {
        // The popup is created once and reused; its listener is set again on every show.
        if (mSelectAddressPopWindow == null)
            mSelectAddressPopWindow = new SelectAddressPopWindow(mContext);
        mSelectAddressPopWindow.showAtLocation(mRefreshLayout, Gravity.BOTTOM, 0, 0);
        mSelectAddressPopWindow.setOnItemClickListener(new SelectAddressPopWindow.OnItemClickListener() {

            @Override
            public void onItemClick(String name) {
                // A chosen region reloads from page 1 through initNet directly, without the
                // refresh header.
                page = 1;
                region = name;
                initNet();
            }
        });
    }


    @Override
    public void requestError(String error) {
        // The refresh indicator stops and the empty view is attached; rows from an earlier load
        // stay in the adapter.
        super.requestError(error);
        if (page > 1) {
            page--;
            mInformationListAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mInformationListAdapter.setEmptyView(emptyView);

    }

    @Override
    public void logInError() {
        // Handled the same way as a request error after the base class has run.
        super.logInError();
        mRefreshLayout.finishRefresh();
        mInformationListAdapter.setEmptyView(emptyView);

    }

    /**
     * 筛选资讯：4007 时设置 bank，4008 时设置分类，然后刷新
     */
    public void screeningData(String interfaceType, String numTag) {
        // Example: screeningData("4007", "2") stores bank "2", and screeningData("4008", "3")
        // replaces mCategory with "3" for later getAccDatas calls. Any other type changes nothing
        // but still reloads.
        if (TextUtils.equals(interfaceType, "4007")) {
            bank = numTag;

        } else if (TextUtils.equals(interfaceType, "4008")) {
            mCategory = numTag;

        }
        // Calling onRefresh directly resets page to 1 and sends the request without the refresh
        // animation.
        onRefresh(mRefreshLayout);
        mInformationListAdapter.notifyDataSetChanged();


    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A refresh always starts again from page 1 with the current filters.
        page = 1;
        initNet();

    }
}
