/*
 * Shows a paged list of coupons for one purchase and lets the user pick one coupon or explicitly
 * pick none, then hands the choice to a registered listener. initView reads the "sn" argument and
 * wires the adapter, and initData starts the first fetch through CouponListViewModel. The view
 * model reports back through getCouponList or requestError on this dialog, which acts as its
 * presenter. The chosen index is kept both in the adapter and in the position field, so it can be
 * reapplied whenever a page arrives. Confirm is refused until a coupon is chosen or the no-coupon
 * box is ticked.
 */
package com.melnono.appjlr.view.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseDialogFragment;
import com.melnono.appjlr.course.adapter.BuyCourseSelectAdapter;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.user.model.CouponBean;
import com.melnono.viewmodel.user.CouponListViewModel;
import com.melnono.viewmodel.user.presenter.CouponListPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BuyCourseSelectCouponDialog extends BaseDialogFragment implements View.OnClickListener, CouponListPresenter, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private CheckBox mCbNoUseCoupon;
    private BuyCourseSelectAdapter mBuyCourseSelectAdapter;
    /**
     * Read from the "sn" argument in initView and sent as the second argument of every coupon-list
     * request.
     */
    private String sn;
    private CouponListViewModel mCouponListViewModel;
    /**
     * One-based page number of the latest request; onLoadMoreRequested raises it and requestError
     * lowers it again after a failed later page.
     */
    private int page = 1;
    /**
     * Index of the tapped coupon, or -1 for none; getCouponList copies it back into the adapter on
     * every page.
     */
    private int position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_course_select_coupon;
    }

    @Override
    protected void initView(View view) {
        // The dialog must be created with an arguments Bundle, because getArguments() is
        // dereferenced directly here.
        sn = getArguments().getString("sn");
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mCbNoUseCoupon = view.findViewById(R.id.cb_no_use_coupon);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBuyCourseSelectAdapter = new BuyCourseSelectAdapter(R.layout.item_buy_course_select_coupon);
        mRecyclerView.setAdapter(mBuyCourseSelectAdapter);
        mBuyCourseSelectAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // The box is unchecked before selecting, and unchecking does not clear anything because
        // the box listener only acts on isChecked true; notifyDataSetChanged redraws every row so
        // the old highlight goes away.
        mBuyCourseSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mCbNoUseCoupon.setChecked(false);
            mBuyCourseSelectAdapter.setSelectItem(position);
            this.position = position;
            mBuyCourseSelectAdapter.notifyDataSetChanged();
        });

    }

    @Override
    protected void initLintener() {
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Only ticking the box clears the selection; unticking it leaves no coupon selected until
        // a row is tapped.
        mCbNoUseCoupon.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mBuyCourseSelectAdapter.setSelectItem(-1);
                this.position = -1;
                mBuyCourseSelectAdapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    protected void initData() {
        initCouponListViewModel();
    }

    /**
     * 获取优惠券
     */
    private void initCouponListViewModel() {
        // Created once and reused, so each later page request goes through the same view model.
        if (mCouponListViewModel == null) {
            mCouponListViewModel = new CouponListViewModel(mContext, this, this);
        }
        mCouponListViewModel.getCouponList("1", sn, page);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                //取消
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                //确定
                if (mBuyCourseSelectAdapter.getSelectItem() == -1) {
                    if (!mCbNoUseCoupon.isChecked()) {
                        ToastUtils.showShort(getContext(), "请选择一张优惠券");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                if (mOnConfirmClickLintener != null) {
                    mOnConfirmClickLintener.onConfirmClick(mBuyCourseSelectAdapter, mBuyCourseSelectAdapter.getSelectItem());
                }
                dismissAllowingStateLoss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void getCouponList(List<CouponBean> value) {
        // A null result is treated as an empty page.
        int size = value == null ? 0 : value.size();
        mBuyCourseSelectAdapter.setSelectItem(position);
        if (page == 1) {
            mBuyCourseSelectAdapter.setNewData(value);
        } else {
            if (size > 0) {
                mBuyCourseSelectAdapter.addData(value);
            }
        }
        // Ten items make a full page: a reply of 7 ends loading, while exactly 10 allows one more
        // request, which may then come back empty and end it.
        if (size < 10) {
            mBuyCourseSelectAdapter.loadMoreEnd();
        } else {
            mBuyCourseSelectAdapter.loadMoreComplete();
        }
        mBuyCourseSelectAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCouponListViewModel != null) {
            mCouponListViewModel.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCouponListViewModel != null) {
            mCouponListViewModel.onDestroyView();
        }
    }

    @Override
    public void requestError(String message) {
        // On the first page only the base handling runs and the page number stays at 1.
        super.requestError(message);
        // A failed later page is stepped back, so a tap on the retry row asks for it again.
        if (page > 1) {
            page--;
            mBuyCourseSelectAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; requestError steps it back when the request fails.
        page++;
        initCouponListViewModel();
    }

    public interface onConfirmClickLintener {
        void onConfirmClick(BuyCourseSelectAdapter BuyCourseSelectAdapter, int position);
    }

    /**
     * When no listener is set, confirm just closes the dialog.
     */
    private onConfirmClickLintener mOnConfirmClickLintener;

    public void setOnConfirmClickLintener(onConfirmClickLintener mOnConfirmClickLintener) {
        this.mOnConfirmClickLintener = mOnConfirmClickLintener;
    }
}
