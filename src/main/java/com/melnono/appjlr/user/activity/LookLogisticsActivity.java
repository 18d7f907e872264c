/*
 * Shows the delivery tracking steps for one order. The order number arrives as the sn intent
 * extra, initView sets up the list, and initNet passes sn to the view model. getLogisticsInfo then
 * puts the returned traces into the adapter. The empty view is attached only after a response or
 * an error, so the hint appears when no traces come back but not while loading.
 */
package com.melnono.appjlr.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.user.adapter.LookLogisticsAdapter;
import com.melnono.data.user.model.LogisticsInfoBean;
import com.melnono.viewmodel.user.LogisticsInfoViewModel;
import com.melnono.viewmodel.user.presenter.LogisticsInfoPresenter;

//查看物流信息
public class LookLogisticsActivity extends BaseActivity implements LogisticsInfoPresenter {
    private RecyclerView mRecyclerview;
    private String sn;
    private LogisticsInfoViewModel mLogisticsInfoViewModel;
    private LookLogisticsAdapter mLookLogisticsAdapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_logistics;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initNet();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("物流信息");

        // Must be read here because onCreate runs initView before initNet; if the extra is
        // missing, sn is null and null is what gets requested.
        sn = getIntent().getStringExtra("sn");
        mRecyclerview = findViewById(R.id.recyclerview);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mLookLogisticsAdapter = new LookLogisticsAdapter(mContext, R.layout.item_look_logistics);
        mRecyclerview.setAdapter(mLookLogisticsAdapter);

        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerview.getParent(), false);
        TextView tv = emptyView.findViewById(R.id.tv_hint);
        tv.setText("暂无物流信息");
    }


    private void initNet() {
        if (mLogisticsInfoViewModel == null) {
            mLogisticsInfoViewModel = new LogisticsInfoViewModel(mContext, LookLogisticsActivity.this, LookLogisticsActivity.this);
        }
        // The reply arrives in getLogisticsInfo, or in requestError or logInError on failure.
        mLogisticsInfoViewModel.getLogisticsInfo(sn);

    }

    @Override
    public void getLogisticsInfo(LogisticsInfoBean logisticsInfoBean) {
        // Replaces any earlier traces with the new list.
        mLookLogisticsAdapter.setNewData(logisticsInfoBean.getTraces());
        mLookLogisticsAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the view model's onDestroy only if initNet created it.
        if (mLogisticsInfoViewModel != null)
            mLogisticsInfoViewModel.onDestroy();
    }

    @Override
    public void requestError(String errorMessage) {
        super.requestError(errorMessage);
        mLookLogisticsAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mLookLogisticsAdapter.setEmptyView(emptyView);
    }
}
