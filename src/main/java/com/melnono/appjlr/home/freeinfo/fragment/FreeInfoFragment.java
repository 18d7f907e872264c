/*
 * Shows one paged, region-filterable list of free materials for a type and library type taken from
 * the fragment arguments, and lets the user select items and queue them in the shared
 * DownloadManager. Pages are requested through FreeInfoViewModel and come back in getFreeInfoList,
 * where each bean's status is synced from the manager's stored DownloadInfo before it reaches
 * FreeInfoAdapter. Selection mode is switched through setShow, and the host FreeInfoActivity's
 * page status map and toolbar views change alongside it. Download tasks are keyed by the download
 * URL, a fixed marker and the cached user id, and every lookup must rebuild that key identically.
 */
package com.melnono.appjlr.home.freeinfo.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.okgo.OkGo;
import com.http.okgo.request.GetRequest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.home.freeinfo.activity.FreeInfoActivity;
import com.melnono.appjlr.home.freeinfo.adapter.FreeInfoAdapter;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.popwindow.SelectAddressPopWindow;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.viewmodel.home.DownloadStatisticsViewModel;
import com.melnono.viewmodel.home.FreeInfoViewModel;
import com.melnono.viewmodel.home.presenter.DownloadStatisticsPresenter;
import com.melnono.viewmodel.home.presenter.FreeInfoPresenter;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.task.ExecutorWithListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/***
 * 免费资料列表界面
 */

public class FreeInfoFragment extends BaseFragment
        implements
        FreeInfoPresenter,
        BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener,
        View.OnClickListener,
        ExecutorWithListener.OnAllTaskEndListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        DownloadStatisticsPresenter {

    private RecyclerView mRecyList;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page number used by the next request; onRefresh and region changes reset it to 1, load more
     * raises it, and a failed load more lowers it again.
     */
    private int page = 1;
    private FreeInfoAdapter mFreeInfoAdapter;
    private FreeInfoViewModel mFreeInfoViewModel;
    private View emptyView;
    private SelectAddressPopWindow mSelectAddressPopWindow;
    /**
     * Read from the arguments in initVew; together with library_type it forms the key
     * type_library_type in the host's page status map.
     */
    public String type;
    public String library_type;
    private FreeInfoActivity mActivity;
    public LinearLayout mLinDownload;
    public TextView mTvCancel;
    public TextView mTvDownload;
    private DownloadManager mDownloadManager;
    /**
     * Snapshot of the adapter data, refilled at the start of every download run.
     */
    private List<FreeInfoBean> mData = new ArrayList<>();
    private DownloadStatisticsViewModel mDownloadStatisticsViewModel;
    /**
     * Region filter sent with every list request; the catch-all choices set it to empty.
     */
    private String region = "";

    @Override protected int getLayoutId() {
        return R.layout.fragment_free_info;
    }

    /**
     * Views and the adapter must exist before initDownload and any refresh, because onRefresh uses
     * the adapter. Creation starts the first load itself only when the host is not
     * FreeInfoActivity.
     */
    @Override protected void afterCreate(Bundle savedInstanceState) {
        initVew();
        initListener();
        initDownload();
        if (mActivity == null) {
            onRefresh(mRefreshLayout);
        }
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void initDownload() {
        mDownloadManager = DownloadService.getDownloadManager();
        // Files are saved in a courseData folder under the app's private files directory, the pool
        // keeps three core threads, and this fragment is registered to hear when all tasks end.
        String account = mContext.getFilesDir() + "/courseData/";
        mDownloadManager.setTargetFolder(account);
        mDownloadManager.getThreadPool().setCorePoolSize(3);
        mDownloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mFreeInfoAdapter.setOnItemChildClickListener(this);
        mFreeInfoAdapter.setOnItemClickListener(this);
    }

    private void initNet() {
        // The view model is created once and handed to the base class for unsubscription; later
        // calls only send a new request with the current page and region.
        if (mFreeInfoViewModel == null) {
            mFreeInfoViewModel = new FreeInfoViewModel(mContext, this, this);
            unSubscribeViewModel(mFreeInfoViewModel);
        }
        mFreeInfoViewModel.getFreeInfoList(type, region, page + "", library_type);
    }

    private void initVew() {
        if (getActivity() instanceof FreeInfoActivity) {
            mActivity = (FreeInfoActivity) getActivity();
        }
        // getArguments() must be non-null, because a fragment created without arguments throws
        // here.
        type = getArguments().getString("type");
        library_type = getArguments().getString("library_type");
        mRecyList = mRootView.findViewById(R.id.recy_list);
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mLinDownload = mRootView.findViewById(R.id.lin_download);
        mTvCancel = mRootView.findViewById(R.id.tv_cancel);
        mTvDownload = mRootView.findViewById(R.id.tv_download);

        mRecyList.setLayoutManager(new LinearLayoutManager(mContext));
        mFreeInfoAdapter = new FreeInfoAdapter(R.layout.item_free_info);
        mRecyList.setAdapter(mFreeInfoAdapter);
        emptyView = LayoutInflater.from(mContext)
            .inflate(R.layout.empty_view, (ViewGroup) mRecyList.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("资料空空如也");

        mRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh only reloads the first page, while paging is driven by the adapter's
        // load-more footer.
        mRefreshLayout.setEnableLoadMore(false);
        mFreeInfoAdapter.setOnLoadMoreListener(this, mRecyList);
        mSelectAddressPopWindow = new SelectAddressPopWindow(mContext);
        // A DELETE_FREE_INFO event reruns download setup and refreshes so the row statuses reflect
        // removed downloads. Exceptions are caught inside the handler so the subscription, which
        // ends at DESTROY, keeps running.
        RxBus.get()
            .register2("DELETE_FREE_INFO", String.class)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(s -> {
                try {
                    initDownload();
                    autoRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
    }

    @Override public void getFreeInfoList(List<FreeInfoBean> beanList) {
        int size = beanList == null ? 0 : beanList.size();
        // Selections are cleared and statuses synced on the new beans before the adapter sees
        // them.
        initDownloadInfoState(beanList);
        // Page 1 replaces the list, while later pages append, and an empty later page adds
        // nothing.
        if (page == 1) {
            mFreeInfoAdapter.setNewData(beanList);
        } else {
            if (size > 0) {
                mFreeInfoAdapter.addData(beanList);
            }
        }
        // Fewer than 10 items marks the end: page 3 returning 4 beans appends 4 rows and stops
        // load more, while exactly 10 keeps it open. Load more is turned back on here after
        // onRefresh turned it off.
        if (size < 10) {
            mFreeInfoAdapter.loadMoreEnd();
        } else {
            mFreeInfoAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        mFreeInfoAdapter.setEnableLoadMore(true);
        mFreeInfoAdapter.setEmptyView(emptyView);
    }

    @Override public void onLoadMoreRequested() {
        // The page is advanced before the request and is rolled back in requestError if the
        // request fails.
        page++;
        initNet();
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posting queues autoRefresh on the layout's message queue, and the refresh then
            // reaches onRefresh through the registered listener.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The listener is removed from the manager's executor so it stops calling back into this
        // fragment after destruction.
        if (mDownloadManager != null) {
            mDownloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
        }
        RxBus.get().remove("DELETE_FREE_INFO");
    }

    public void setShow(boolean isShow) {

        // Does nothing before the adapter exists; otherwise it redraws every row, since the mode
        // changes each row's check icon.
        if (mFreeInfoAdapter != null) {
            mFreeInfoAdapter.setShow(isShow);
            mFreeInfoAdapter.notifyDataSetChanged();
        }
    }

    public void selectCityList(String cityName) {
        page = 1;
        // Any of the three catch-all labels clears the region, and other names are sent as they
        // are. The page goes back to 1 so the result replaces the list.
        if ("全部".equals(cityName) || "全国".equals(cityName) || "地区选择".equals(cityName)) {
            region = "";
        } else {
            region = cityName;
        }
        initNet();
    }

    public void showPop(boolean isShow) {
        if (mSelectAddressPopWindow == null) {
            mSelectAddressPopWindow = new SelectAddressPopWindow(mContext);
        }
        mSelectAddressPopWindow.showAtLocation(mRefreshLayout, Gravity.BOTTOM, 0, 0);
        // The listener is set again on every call, and choosing the catch-all label clears the
        // region before reloading page 1.
        mSelectAddressPopWindow.setOnItemClickListener(text -> {
            page = 1;
            region = "全部".equals(text) ? "" : text;
            initNet();
        });
    }

    @SensorsDataInstrumented
    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling marks this page as out of selection mode in the host map, hides the
            // download bar and restores the host's controls. Selections are then cleared on every
            // bean even when there is no host.
            case R.id.tv_cancel:
                if (mActivity != null) {
                    mActivity.mPageStatus.put(type + "_" + library_type, false);
                    mLinDownload.setVisibility(View.GONE);
                    mActivity.mRlMore.setVisibility(View.VISIBLE);
                    mActivity.mIvBack.setVisibility(View.VISIBLE);
                    setShow(false);
                }
                for (FreeInfoBean item : mFreeInfoAdapter.getData()) {
                    item.is_selected = false;
                }
                mFreeInfoAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_download:
                checkDownload();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void checkDownload() {
        // Type 1 downloads at once and type 0 only shows a toast. Any other type asks through a
        // dialog first, and only button index 0 continues to downLoad.
        if (SystemUtil.getAPNType(mContext) == 1) {
            downLoad();
        } else if (SystemUtil.getAPNType(mContext) == 0) {
            ToastUtils.showShort(mContext, "暂时没有网络");
        } else {
            AlertDialog.creatAlertDialog(mContext, "移动网络使用提醒", "您正在使用移动网络，请允许离线下载", "下载", "取消", true,
                (context, dialog, which) -> {
                    switch (which) {
                        case 0:
                            downLoad();
                            break;
                    }
                }).show();
        }
    }

    private void downLoad() {
        // Works on a fresh copy of the current adapter rows, so later changes to the adapter list
        // do not affect this run.
        mData.clear();
        mData.addAll(mFreeInfoAdapter.getData());
        boolean isSelectNum = false;
        for (FreeInfoBean freeInfoBean : mData) {
            if (freeInfoBean.is_selected) {
                isSelectNum = true;
                break;
            }
        }
        // With nothing selected, the run stops before any UI change or task is created.
        if (!isSelectNum) {
            ToastUtils.getCenterMessageToast(mContext, "请选择您要下载的资料").show();
            return;
        }
        if (mActivity != null) {
            mActivity.mPageStatus.put(type + "_" + library_type, false);
            mLinDownload.setVisibility(View.GONE);
            mActivity.mRlMore.setVisibility(View.VISIBLE);
            mActivity.mIvBack.setVisibility(View.VISIBLE);
        }
        // Selection mode ends before tasks are queued, but is_selected stays set so the loop below
        // can still read it.
        setShow(false);
        StringBuilder ids = new StringBuilder();
        for (FreeInfoBean info : mData) {
            if (info.is_selected) {
                // Ids are joined with commas, so beans 12 and 30 give "12,30"; the emptiness check
                // decides whether a separator is needed.
                if (TextUtils.isEmpty(ids.toString())) {
                    ids.append(info.getId() + "");
                } else {
                    ids.append("," + info.getId());
                }
                // The bean is also stored as the task's data, so the new flag becomes visible to
                // the downloads list.
                info.isNewDownload = true;
                GetRequest request = OkGo.get(info.getDown_url());
                // This key must match the one built in initDownloadInfoState and onItemClick, or
                // status lookups will not find the task.
                mDownloadManager.addTask(
                    info.getDown_url() + "&&&type2&&" + mACache.getAsString(
                        "my_user_id"), info, request, null);
                // The status is set locally so the row shows downloading before any manager
                // callback arrives.
                info.status = DownloadManager.DOWNLOADING;
            }
        }

        // Statistics go through a lazily created view model, and its downloadStatistics callback
        // here does nothing.
        if (mDownloadStatisticsViewModel == null) {
            mDownloadStatisticsViewModel = new DownloadStatisticsViewModel(mContext, this, this);
            unSubscribeViewModel(mDownloadStatisticsViewModel);
        }
        mDownloadStatisticsViewModel.downloadStatistics(ids.toString());
        mFreeInfoAdapter.notifyDataSetChanged();
    }

    private void initDownloadInfoState(List<FreeInfoBean> beanList) {
        // Clears selection on every bean and copies the manager's state when it is one of the four
        // handled constants. Beans with no stored DownloadInfo, or with another state, keep their
        // current status; null or empty lists are skipped.
        if (beanList != null && beanList.size() > 0) {
            for (FreeInfoBean bean : beanList) {
                bean.is_selected = false;
                String mUrl = bean.getDown_url() + "&&&type2&&" + mACache.getAsString(
                    "my_user_id");
                DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(mUrl);
                if (downloadInfo != null) {
                    int state = downloadInfo.getState();
                    if (state == DownloadManager.NONE) {
                        bean.status = DownloadManager.NONE;
                    } else if (state == DownloadManager.DOWNLOADING) {
                        bean.status = DownloadManager.DOWNLOADING;
                    } else if (state == DownloadManager.FINISH) {
                        bean.status = DownloadManager.FINISH;
                    } else if (state == DownloadManager.ERROR) {
                        bean.status = DownloadManager.ERROR;
                    }
                }
            }
        }
    }

    /**
     * Runs when the executor reports that all tasks have ended: it rereads statuses for the
     * current rows and has the host recheck its new-download marker.
     */
    @Override public void onAllTaskEnd() {
        initDownloadInfoState(mFreeInfoAdapter.getData());
        mFreeInfoAdapter.notifyDataSetChanged();
        if (mActivity != null) {
            mActivity.checkHavaNewDownload();
        }
    }

    @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Only iv_check is registered by the adapter as a child click view, and tapping it
            // toggles that row's selection.
            case R.id.iv_check:
                FreeInfoBean freeInfoBean = mFreeInfoAdapter.getItem(position);
                if (freeInfoBean.is_selected) {
                    freeInfoBean.is_selected = false;
                } else {
                    freeInfoBean.is_selected = true;
                }
                adapter.notifyItemChanged(position);
                break;
        }
    }

    @Override public void requestError(String error) {
        super.requestError(error);
        // A failed load more undoes the page increment and shows the failure footer, so if page 3
        // fails, page goes back to 2 and the next load more retries page 3. A failed first page
        // only ends the refresh.
        if (page > 1 && mFreeInfoAdapter.isLoading()) {
            page--;
            mFreeInfoAdapter.loadMoreFail();
        }
        mRefreshLayout.finishRefresh();
        mFreeInfoAdapter.setEmptyView(emptyView);
    }

    @Override public void logInError() {
        super.logInError();
        // Login errors only stop the refresh spinner and show the empty view, leaving the page
        // unchanged.
        mRefreshLayout.finishRefresh();
        mFreeInfoAdapter.setEmptyView(emptyView);
    }

    @Override public void downloadStatistics() {

    }

    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FreeInfoBean freeInfoBean = mFreeInfoAdapter.getItem(position);
        if (mFreeInfoAdapter.getShow()) {
            // Finished items cannot be selected in selection mode, which matches their invisible
            // check icon.
            if (freeInfoBean.status == DownloadManager.FINISH) {
                return;
            }
            if (freeInfoBean.is_selected) {
                freeInfoBean.is_selected = false;
            } else {
                freeInfoBean.is_selected = true;
            }
            mFreeInfoAdapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent();
            // A finished item opens only if its stored DownloadInfo carries a FreeInfoBean whose
            // file type is pdf. The new flag is cleared on that stored bean and saved through
            // DownloadDBManager, and the PDF path is the target folder joined directly with the
            // file name.
            if (freeInfoBean.status == DownloadManager.FINISH) {
                String mUrl =
                    freeInfoBean.getDown_url() + "&&&type2&&" + mACache.getAsString(
                        "my_user_id");
                DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(mUrl);
                if (downloadInfo != null && downloadInfo.getData() instanceof FreeInfoBean) {
                    FreeInfoBean data = (FreeInfoBean) downloadInfo.getData();
                    if (TextUtils.equals(data.getFile_type(), "pdf")) {
                        data.isNewDownload = false;
                        DownloadDBManager.INSTANCE.update(downloadInfo);
                        if (mActivity != null) {
                            mActivity.checkHavaNewDownload();
                        }
                        adapter.notifyItemChanged(position);
                        intent.putExtra("id", freeInfoBean.getId() + "");
                        intent.putExtra("download_url", freeInfoBean.getDown_url());
                        intent.putExtra("title", freeInfoBean.getTitle());
                        intent.putExtra("pdfpath",
                            downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                        intent.putExtra("type", "free_recourse");
                        ActivityNavigator.navigator().navigateTo(PdfLookActivity.class, intent);
                    } else {
                        ToastUtils.showShort(mContext, "该文件不是pdf文件");
                    }
                }
            } else if (freeInfoBean.status == DownloadManager.NONE
                || freeInfoBean.status == DownloadManager.ERROR) {
                // A tap on an undownloaded or failed item downloads only that item. Every
                // selection is cleared first, so the toggle below always selects this item and
                // checkDownload then queues just this one.
                for (FreeInfoBean info : mFreeInfoAdapter.getData()) {
                    info.is_selected = false;
                }
                if (freeInfoBean.is_selected) {
                    freeInfoBean.is_selected = false;
                } else {
                    freeInfoBean.is_selected = true;
                }
                adapter.notifyItemChanged(position);
                checkDownload();
            } else if (freeInfoBean.status == DownloadManager.DOWNLOADING) {
                ToastUtils.showShort(mContext, "资料下载中,请稍后...");
            } else {
                // Reached for any status other than the four handled above.
                ToastUtils.showShort(mContext, "资料未下载完成,请尝试重新下载该资料");
            }
        }
    }

    @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Load more is turned off during a refresh so a later-page request does not start while
        // page 1 is reloading; getFreeInfoList turns it back on.
        mFreeInfoAdapter.setEnableLoadMore(false);
        initNet();
    }
}
