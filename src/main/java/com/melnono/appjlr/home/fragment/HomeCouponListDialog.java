/*
 * Shows a dialog that lists coupons and lets the user claim them. The first list arrives as JSON
 * in the "data" argument. Later pages and pull-to-refresh are requested from the host through
 * CouponDialogCallBack, and the host answers with setCouponList or loadMoreFail. The claim button
 * lazily creates GetCouponsViewModel, which reports back through getCouponsSuccess or
 * requestError.
 */
package com.melnono.appjlr.home.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseDialogFragment;
import com.melnono.appjlr.user.adapter.CouponAdapter;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.user.model.CouponBean;
import com.melnono.data.user.model.HasGotCouponBean;
import com.melnono.viewmodel.user.GetCouponsViewModel;
import com.melnono.viewmodel.user.presenter.GetCouponsPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 优惠券列表弹窗
 */

public class HomeCouponListDialog extends BaseDialogFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, GetCouponsPresenter, OnRefreshListener {
    private ImageView iv_back;
    private TextView tv_get_coupon;
    private CouponAdapter adapter;
    private CouponDialogCallBack callBack;
    private GetCouponsViewModel getCouponsViewModel;
    private SmartRefreshLayout swipe_refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_couponlist;
    }

    @Override
    protected void initView(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(HomeCouponListDialog.this);
        tv_get_coupon = view.findViewById(R.id.tv_get_coupon);
        RecyclerView rv_coupon = view.findViewById(R.id.rv_couponlist);

        adapter = new CouponAdapter(R.layout.adapter_home_coupon,mContext,0);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_coupon.setLayoutManager(manager);
        // The adapter shows this view whenever its list has no items.
        View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_coupon.getParent(), false);
        TextView tv_hint = empty.findViewById(R.id.tv_hint);
        tv_hint.setText("暂无优惠券");
        adapter.setEmptyView(empty);
        rv_coupon.setAdapter(adapter);
        // Binding load-more to the RecyclerView lets the adapter call onLoadMoreRequested when the
        // user reaches the end of the list.
        adapter.setOnLoadMoreListener(this,rv_coupon);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CouponBean>>() { }.getType();
        // Gson uses the TypeToken to build an ArrayList of CouponBean from the argument;
        // getArguments() must not be null.
        List<CouponBean> couponBeanList = gson.fromJson(getArguments().getString("data"), type);
        adapter.setNewData(couponBeanList);

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLintener() {
        // tv_get_coupon is looked up in initView, so initView must have run before this.
        tv_get_coupon.setOnClickListener(HomeCouponListDialog.this);
    }

    private void initGetCoupons() {
        // Created on the first tap and reused on later taps.
        if (getCouponsViewModel == null) {
            getCouponsViewModel = new GetCouponsViewModel(mContext, this,HomeCouponListDialog.this);
            unSubscribeViewModel(getCouponsViewModel);
        }
        getCouponsViewModel.getCoupons("");
    }

    public void setCallBack(CouponDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCouponList(int currentPage, List<CouponBean> couponBeanList) {
        // Page 1 replaces the whole list, as after a refresh; any other page is appended.
        if (currentPage==1){
            adapter.setNewData(couponBeanList);
        }else {
            adapter.addData(couponBeanList);
        }

        // A page of 10 or more items means more may follow. A page of 7, for example, ends
        // loading, and no further page is requested. couponBeanList must not be null.
        if (couponBeanList.size()>=10){
            adapter.loadMoreComplete();
        }else {
            adapter.loadMoreEnd();
        }

        adapter.setEnableLoadMore(true);
        // Stops the refresh spinner whether this page came from a refresh or from load-more.
        swipe_refresh.finishRefresh();
    }

    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreRequested() {
        // The host fetches the next page; without a callback, nothing is requested.
        if (callBack != null) {
            callBack.getNextPage();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == tv_get_coupon) {
            initGetCoupons();
        } else if (view == iv_back) {
            HomeCouponListDialog.this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void getCouponsSuccess(List<HasGotCouponBean> object) {
        // After a successful claim, shows a toast, sends an analytics event whose obtain type
        // marks it as claimed by the user, and closes the dialog. A failure while building the
        // event is only printed.
        ToastUtils.showLong(mContext, "领取成功");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("obain_type", "主动领取");
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_getCoupon", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HomeCouponListDialog.this.dismiss();
    }

    @Override
    public void requestError(String message) {
        // The base class handles the error first, then a retry toast is shown.
        super.requestError(message);
        ToastUtils.showLong(mContext, "网络请求失败，请重试！");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The host reloads the data; the spinner stops only when setCouponList is called.
        if (callBack != null) {
            callBack.onRefresh();
        }
    }

    /**
     * Contract the host implements to supply the next page and refreshed data.
     */
    public interface CouponDialogCallBack {
        void getNextPage();

        void onRefresh();
    }
}
