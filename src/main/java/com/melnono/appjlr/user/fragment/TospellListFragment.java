/*
 * Shows a paged list of the user's orders fetched from TospellListViewModel with type "pintuan",
 * using pull-to-refresh for the first page and the adapter's load-more for later pages. The fields
 * page and loadingMore are shared state: onRefresh resets page to 1, onLoadMoreRequested advances
 * it, getTospellList uses it to choose between replacing and appending, and requestError rolls it
 * back after a failed load-more. A row's share button requests share content through
 * CourseShareContentViewModel, and the reply opens a share popup. Tapping a row opens
 * SpellDetailActivity.
 */
package com.melnono.appjlr.user.fragment;

import android.app.Dialog;
import android.content.Context;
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
import com.melnono.appjlr.user.activity.SpellDetailActivity;
import com.melnono.appjlr.user.adapter.TospellListAdapter;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.user.model.TospellListBean;
import com.melnono.viewmodel.common.CourseShareContentViewModel;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.user.TospellListViewModel;
import com.melnono.viewmodel.user.presenter.TospellListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 待拼列表
 */

public class TospellListFragment extends BaseFragment implements TospellListPresenter,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,CourseShareContentPresenter {

    private TospellListViewModel mTospellListViewModel;
    private RecyclerView mSpellList;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * One-based number of the last page requested, sent to the view model as a string.
     */
    private int page = 1;
    /**
     * True only while a load-more request is pending, so requestError knows whether to roll back
     * page.
     */
    private boolean loadingMore;
    private TospellListAdapter mTospellListAdapter;
    private View emptyView;
    private CourseShareContentViewModel mCourseShareContentViewModel;
    /**
     * Id of the last row whose share was requested; getCourseShareContent reads it because that
     * callback receives only the content bean.
     */
    private int courseId;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tospell_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView must run first, since initListener attaches listeners to the adapter it
        // creates.
        initView();
        initListener();
    }

    private void initListener() {
        mTospellListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int i = view.getId();
            // The row's pindan_status picks the action: "failure" only shows an expired toast,
            // "success" shares with an empty invite code, and any other status, null included,
            // shares with the row's invite code.
            if (i == R.id.tv_share) {
                //分享
                if("failure".equals(mTospellListAdapter.getData().get(position).getPindan_status())){
                    ToastUtils.showShort(mContext, "订单已过期");
                }else if("success".equals(mTospellListAdapter.getData().get(position).getPindan_status())){
                    initShareContent(mTospellListAdapter.getData().get(position).getId(),"");
                }else {
                    initShareContent(mTospellListAdapter.getData().get(position).getId(),
                            mTospellListAdapter.getData().get(position).getInvite_code());
                }


            } else if (i == R.id.tv_cancel) {
                //取消订单
                AlertDialog.creatAlertDialog(mContext, "暂时无法取消订单", "发起拼单24小时后，若未拼单成功将自动取消订单并退款哦！",
                        "我知道了", "", false, new CBDialogBuilder.onDialogbtnClickListener() {
                            // The dialog has one acknowledge button whose handler does nothing, so
                            // no cancellation is sent from here.
                            @Override
                            public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {

                            }
                        }).show();
            }
        });
        // Passes the row's sn, order_type and id as extras named tospell_id, order_type and id.
        mTospellListAdapter.setOnItemClickListener((adapter, view, position) -> {
            TospellListBean data = mTospellListAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("tospell_id", data.getSn());
            intent.putExtra("order_type", data.getOrder_type());
            intent.putExtra("id", data.getId());
            ActivityNavigator.navigator().navigateTo(SpellDetailActivity.class, intent);
        });
    }

    @Override
    protected void lazyLoadData() {
        // 关键点两点
        // 1. mRefreshLayout != null
        // 2.view生命周期
        autoRefresh();
    }

    /**
     * Does nothing if initView has not yet found the layout; the posted auto refresh calls
     * onRefresh, which loads page 1.
     */
    private void autoRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.post(()->{
                mRefreshLayout.autoRefresh();
            });
        }
    }

    private void initNet() {
        if (mTospellListViewModel == null) {
            mTospellListViewModel = new TospellListViewModel(mContext, this,this);
            unSubscribeViewModel(mTospellListViewModel);
        }
        mTospellListViewModel.getTospellList(page + "", "pintuan");
    }
    private void initView() {
        mSpellList = (RecyclerView) mRootView.findViewById(R.id.rv_spell_list);
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        // Paging is done by the adapter's load-more listener set below, not by the refresh layout.
        mRefreshLayout.setEnableLoadMore(false);

        mSpellList.setLayoutManager(new LinearLayoutManager(mContext));
        mTospellListAdapter = new TospellListAdapter(new ArrayList<>(), mContext);
        mSpellList.setAdapter(mTospellListAdapter);
        // Inflated against the list's parent without attaching; the response and error callbacks
        // install it so the adapter shows it when its data is empty.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mSpellList.getParent(), false);
        TextView tv_hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("待拼单空空如也");
        mTospellListAdapter.setOnLoadMoreListener(this, mSpellList);
    }
    @Override
    public void getTospellList(List<TospellListBean> list) {
        // A null list counts as size 0; on page 1 it is still given to setNewData, while on later
        // pages an empty result appends nothing.
        int size = list == null ? 0 : list.size();
        if (page == 1) {
            mTospellListAdapter.setNewData(list);
        } else {
            if (size > 0) {
                mTospellListAdapter.addData(list);
            }
        }

        // A page with fewer than ten items is treated as the last: 7 items calls loadMoreEnd so no
        // further load-more fires, while 10 items calls loadMoreComplete and allows the next page.
        if (size < 10) {
            mTospellListAdapter.loadMoreEnd();//全部加载完成
        } else {
            mTospellListAdapter.loadMoreComplete();
        }
        // Re-enables refresh and load-more after each response, undoing the locks set by
        // onLoadMoreRequested and onRefresh.
        mRefreshLayout.finishRefresh();
        loadingMore = false;
        mRefreshLayout.setEnableRefresh(true);
        mTospellListAdapter.setEnableLoadMore(true);
        mTospellListAdapter.setEmptyView(emptyView);
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request is made and is rolled back when the request
        // fails.
        page++;
        // Refresh is locked so a pull cannot reset page while the next page is pending.
        loadingMore = true;
        mRefreshLayout.setEnableRefresh(false);
        initNet();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        page = 1;
        // Load-more stays off until page 1 arrives, so scrolling to the end cannot advance page
        // mid-refresh.
        mTospellListAdapter.setEnableLoadMore(false);
        initNet();
    }

    private void initShareContent(int courseId,String invite_code) {
        if (mCourseShareContentViewModel == null) {
            mCourseShareContentViewModel = new CourseShareContentViewModel(mContext, this,this);
            unSubscribeViewModel(mCourseShareContentViewModel);
        }
        this.courseId = courseId;
        mCourseShareContentViewModel.getCourseShareContent(courseId+"", "course",invite_code);
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        // Only a failed load-more is rolled back: a failure while loading page 3 returns page to
        // 2, so the next load-more retries page 3; a failed refresh keeps page at 1.
        mRefreshLayout.finishRefresh();
        if (loadingMore) {
            loadingMore = false;
            page--;
            mRefreshLayout.setEnableRefresh(true);
            mTospellListAdapter.loadMoreFail();
        }
        mTospellListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        // Resets the refresh lock and loadingMore and shows the empty view; page is not changed
        // here.
        super.logInError();
        mRefreshLayout.finishRefresh();
        loadingMore = false;
        mRefreshLayout.setEnableRefresh(true);
        mTospellListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void getCourseShareContent(CourseShareContentBean info) {
        // Shares with the id saved by initShareContent, type course, and the title, message, url
        // and cover from the reply.
        UmengSharePop.Builder(getActivity()).setShareId(courseId + "").setShareType("course")
                .setShareData(info.getTitle(), info.getMessage(), info.getUrl(), info.getCover()).open();
    }
}
