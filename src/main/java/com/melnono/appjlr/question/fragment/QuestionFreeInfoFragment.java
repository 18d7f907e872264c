/*
 * Shows a paged list of free study materials for one library and rank pair, and lets the user
 * download an item or open a finished PDF. afterCreate reads the ids, builds the views, asks the
 * view model for page 1 and hooks into the shared download manager. The view model answers through
 * getFreeInfoList, requestError or logInError. The field page is shared by refresh, load-more and
 * error handling. Each item's download status is looked up in the manager under a key made of its
 * download URL, the suffix "&&&type2&&" and the cached user id. The same key is built when adding
 * tasks, syncing status and opening files, so all three must stay in step. When every task ends,
 * onAllTaskEnd syncs the statuses again and redraws the list.
 */
package com.melnono.appjlr.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.melnono.appjlr.home.freeinfo.adapter.FreeInfoAdapter;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.viewmodel.question.QuestionFreeInfoViewModel;
import com.melnono.viewmodel.question.presenter.QuestionFreeInfoPresenter;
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

import java.util.ArrayList;
import java.util.List;

public class QuestionFreeInfoFragment extends BaseFragment implements QuestionFreeInfoPresenter, View.OnClickListener,
        OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        ExecutorWithListener.OnAllTaskEndListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * These -1 values hold only until afterCreate, which replaces them with the argument values or
     * with the defaults 1, 0 and 0.
     */
    private int libraryId = -1;
    private int rankOneId = -1;
    private int rankTwoId = -1;
    /**
     * This is the 1-based page to request next. It goes up on load-more, is reset to 1 on refresh
     * and goes back down when a load-more request fails.
     */
    private int page = 1;
    private QuestionFreeInfoViewModel questionFreeInfoViewModel;
    private RecyclerView mRecyList;

    private FreeInfoAdapter mFreeInfoAdapter;
    private SmartRefreshLayout swipeRefresh;
    private LinearLayout linDownload;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        libraryId = getArguments().getInt("library_id", 1);
        rankOneId = getArguments().getInt("rank_one_id", 0);
        rankTwoId = getArguments().getInt("rank_two_id", 0);

        // initView must come first, because the result callbacks use the adapter and the refresh
        // layout that it creates.
        initView();
        initNet();
        initDownLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_info;
    }

    private View emptyView;

    private void initView() {
        mRecyList = (RecyclerView) mRootView.findViewById(R.id.recy_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyList.setLayoutManager(linearLayoutManager);

        mFreeInfoAdapter = new FreeInfoAdapter(R.layout.item_free_info);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the user scrolls to the last row.
        mFreeInfoAdapter.setOnLoadMoreListener(QuestionFreeInfoFragment.this, mRecyList);
        mRecyList.setAdapter(mFreeInfoAdapter);

        mFreeInfoAdapter.setOnItemClickListener(this);

        // The parent is passed only to get layout params, and the view is not attached here. The
        // adapter gets it only after a response or an error, so "empty" is not shown while page 1
        // is still loading.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyList.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("资料空空如也");

        swipeRefresh = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(QuestionFreeInfoFragment.this);

        linDownload = (LinearLayout) mRootView.findViewById(R.id.lin_download);
        linDownload.setVisibility(View.GONE);
    }

    private void initNet() {
        // The view model is created once and then reused for every refresh and load-more request.
        if (questionFreeInfoViewModel == null) {
            questionFreeInfoViewModel = new QuestionFreeInfoViewModel(mContext, this,
                    QuestionFreeInfoFragment.this);
            unSubscribeViewModel(questionFreeInfoViewModel);
        }
        // page is read at call time, so onRefresh and onLoadMoreRequested set it before calling
        // this method.
        questionFreeInfoViewModel.getQuestionFreeInfoList(libraryId, rankOneId, rankTwoId, page);
    }

    private DownloadManager mDownloadManager;

    private void initDownLoad() {
        mDownloadManager = DownloadService.getDownloadManager();
        // Files go into a courseData folder under the app's internal files directory. The trailing
        // slash matters, because onItemClick builds the PDF path as target folder plus file name.
        String savePath = mContext.getFilesDir() + "/courseData/";
        mDownloadManager.setTargetFolder(savePath);
        // Up to three downloads run at the same time.
        mDownloadManager.getThreadPool().setCorePoolSize(3);
        // This listener is removed in onDestroy, so the shared executor no longer calls back into
        // a destroyed fragment.
        mDownloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
    }

    @Override
    public void getFreeInfoList(List<FreeInfoBean> freeInfoList) {
        int num = 0;
        if (freeInfoList != null) {
            num = freeInfoList.size();
        }

        // Statuses are set before the list reaches the adapter, so rows first bind with their real
        // download state.
        initDownloadInfoState(freeInfoList);

        // Page 1 replaces the whole list, on first load or on refresh. Later pages are appended
        // only when they are not empty.
        if (page == 1) {
            mFreeInfoAdapter.setNewData(freeInfoList);
        } else {
            if (num > 0) {
                mFreeInfoAdapter.addData(freeInfoList);
            }
        }
        // A page of fewer than 10 items is treated as the last one. For example, 7 items end
        // load-more; exactly 10 allow one more request, and if that returns 0 items, num < 10 ends
        // it.
        if (num < 10) {
            mFreeInfoAdapter.loadMoreEnd();
        } else {
            mFreeInfoAdapter.loadMoreComplete();
        }

        swipeRefresh.finishRefresh();

        // This turns load-more back on after onRefresh turned it off while page 1 was loading.
        mFreeInfoAdapter.setEnableLoadMore(true);
        mFreeInfoAdapter.setEmptyView(emptyView);
    }

    private void autoRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.post(() ->
                    swipeRefresh.autoRefresh());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before initDownLoad has run.
        if (mDownloadManager != null) {
            mDownloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
        }

        RxBus.get().remove("DELETE_FREE_INFO");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        // Load-more is off during a refresh, so a scroll cannot raise page while page 1 is in
        // flight. getFreeInfoList or requestError turns it back on.
        mFreeInfoAdapter.setEnableLoadMore(false);
        initNet();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void requestError(String errorMessage) {
        super.requestError(errorMessage);
        swipeRefresh.finishRefresh();
        // onLoadMoreRequested had already raised page, so it is lowered again and a retry asks for
        // the same page. For example, if page 3 fails, page goes back to 2 and the next load-more
        // asks for 3 again.
        if (page > 1) {
            page--;
            mFreeInfoAdapter.loadMoreFail();
        } else {
            mFreeInfoAdapter.setEnableLoadMore(true);
        }
        mFreeInfoAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        swipeRefresh.finishRefresh();
        mFreeInfoAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        // page goes up before the request; requestError undoes this on failure.
        page++;
        initNet();
    }

    //初始化资料的下载状态
    private void initDownloadInfoState(List<FreeInfoBean> dataList) {
        // The manager's state is copied onto each item. Items with no manager record, or with a
        // state other than these four, keep their current status. All selections are cleared on
        // every sync, including the sync in onAllTaskEnd.
        if (dataList != null && dataList.size() > 0) {
            for (FreeInfoBean buyCourseKlBean : dataList) {
                buyCourseKlBean.is_selected = false;//释放勾选状态
                // For example, a download_url of "u?x=1" and a cached user id of 42 give the key
                // "u?x=1&&&type2&&42".
                String url = buyCourseKlBean.getDownload_url() + "&&&type2&&" + mACache.getAsString("my_user_id");

                DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);//获取任务的信息
                if (downloadInfo != null) {
                    int downloadState = downloadInfo.getState();
                    if (downloadState == DownloadManager.NONE) {//未下载状态
                        buyCourseKlBean.status = DownloadManager.NONE;
                    } else if (downloadState == DownloadManager.DOWNLOADING) {//下载中的状态
                        buyCourseKlBean.status = DownloadManager.DOWNLOADING;
                    } else if (downloadState == DownloadManager.FINISH) {//已下载状态
                        buyCourseKlBean.status = DownloadManager.FINISH;
                    } else if (downloadState == DownloadManager.ERROR) {//下载出错的状态
                        buyCourseKlBean.status = DownloadManager.ERROR;

                    }
                }
            }
        }
    }

    //所有任务下载完成的回调
    @Override
    public void onAllTaskEnd() {
        // This syncs every loaded row against the manager and redraws the whole list, because any
        // number of rows may have changed state.
        initDownloadInfoState(mFreeInfoAdapter.getData());
        mFreeInfoAdapter.notifyDataSetChanged();
    }

    /**
     * This is a working copy of the adapter's items, refilled on each downLoad call.
     */
    private List<FreeInfoBean> mData = new ArrayList<>();

    private void downLoad() {
        //准备下载
        mData.clear();
        // The copy holds the same bean objects, so status changes made below also show in the
        // adapter's rows.
        mData.addAll(mFreeInfoAdapter.getData());

        boolean isHavaSelect = false;
        for (FreeInfoBean freeInfoBean : mData) {
            if (freeInfoBean.is_selected) {
                isHavaSelect = true;
                break;
            }
        }

        // If nothing is selected, a toast is shown and no task is queued.
        if (!isHavaSelect) {
            ToastUtils.getCenterMessageToast(mContext, "请选择您要下载的资料").show();
        } else {
            // Selected ids are joined with commas, for example ids 5 and 8 give "5,8".
            String bookIds = new StringBuilder().toString();
            for (FreeInfoBean freeInfoBean : mData) {
                if (freeInfoBean.is_selected) {
                    if (TextUtils.isEmpty(bookIds)) {
                        bookIds = bookIds + freeInfoBean.getId();
                    } else {
                        bookIds = bookIds + "," + freeInfoBean.getId();
                    }
                    // The bean itself is stored as the task's data. onItemClick later clears this
                    // flag on the stored copy and saves it.
                    freeInfoBean.isNewDownload = true;

                    // The request uses the plain URL, but the task is keyed by the suffixed URL,
                    // so every manager lookup must use the suffixed form.
                    GetRequest request = OkGo.get(freeInfoBean.getDownload_url());//这里只需要设置下载的地址就 可以了
                    mDownloadManager.addTask(freeInfoBean.getDownload_url() + "&&&type2&&" +
                            mACache.getAsString("my_user_id"), freeInfoBean, request, null);

                    // The row shows "downloading" at once; onAllTaskEnd later replaces this with
                    // the manager's state.
                    freeInfoBean.status = DownloadManager.DOWNLOADING;
                }
            }

            //修改状态
            mFreeInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SensorsDataUtil.buttonClickTrack("题库", "题库", "普通按钮", "资料推荐");

        FreeInfoBean freeInfoBean = mFreeInfoAdapter.getItem(position);
        Intent intent = new Intent();
        // The tap action depends on status: a finished item opens, an unstarted or failed item is
        // queued, a downloading item shows a wait message, and any other status asks the user to
        // download again.
        if (freeInfoBean.status == DownloadManager.FINISH) {
            //已下载
            String url = freeInfoBean.getDownload_url() + "&&&type2&&" + mACache.getAsString("my_user_id");
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);//获取任务的信息
            // If there is no manager record, or its data is not a FreeInfoBean, the tap does
            // nothing.
            if (downloadInfo != null && downloadInfo.getData() instanceof FreeInfoBean) {
                FreeInfoBean mFreeInfoBean = (FreeInfoBean) downloadInfo.getData();
                if (TextUtils.equals(mFreeInfoBean.getFile_type(), "pdf")) {
                    // The flag is cleared on the stored bean, and the record is written to the
                    // download database so the change is kept.
                    mFreeInfoBean.isNewDownload = false;//下载完成后清除下载标记
                    DownloadDBManager.INSTANCE.update(downloadInfo);
                    adapter.notifyItemChanged(position);

                    intent.putExtra("id", freeInfoBean.getId() + "");
                    intent.putExtra("download_url", freeInfoBean.getDownload_url());
                    intent.putExtra("title", freeInfoBean.getTitle());
                    // The PDF path is the folder plus the file name, which relies on the folder
                    // ending in "/" as set in initDownLoad.
                    intent.putExtra("pdfpath", downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                    intent.putExtra("type", "free_recourse");
                    ActivityNavigator.navigator().navigateTo(PdfLookActivity.class, intent);
                } else {
                    ToastUtils.showShort(mContext, "该文件不是pdf文件");
                }
            }
        } else if (freeInfoBean.status == DownloadManager.NONE || freeInfoBean.status == DownloadManager.ERROR) {

            //未下载
            List<FreeInfoBean> mData = mFreeInfoAdapter.getData();
            // Every selection is cleared first, so at most one item is selected. The tapped item
            // is cleared too, so the toggle below always leaves it selected and checkDownload
            // queues just that item.
            for (FreeInfoBean freeInfoBean1 : mData) {
                freeInfoBean1.is_selected = false;//释放勾选状态
            }

            if (freeInfoBean.is_selected) {
                freeInfoBean.is_selected = false;
            } else {
                freeInfoBean.is_selected = true;
            }
            adapter.notifyItemChanged(position);
            checkDownload();
        } else if (freeInfoBean.status == DownloadManager.DOWNLOADING) {
            //下载中
            ToastUtils.showShort(mContext, "资料下载中,请稍后...");
        } else {
            //未下载完成
            ToastUtils.showShort(mContext, "资料未下载完成,请尝试重新下载该资料");
        }
    }

    private void checkDownload() {
        // APN type 1 (WiFi) downloads at once, and 0 means no network. Any other value asks for
        // confirmation, and only a button index of 0 starts the download.
        if (SystemUtil.getAPNType(mContext) == 1) {//WiFi情况下 默认下载
            downLoad();
        } else if (SystemUtil.getAPNType(mContext) == 0) {
            ToastUtils.showShort(mContext, "暂时没有网络");
        } else {
            AlertDialog.creatAlertDialog(mContext,
                    "移动网络使用提醒", "您正在使用移动网络，请允许离线下载", "下载",
                    "取消", true, (context, dialog, which) -> {
                        switch (which) {
                            case 0:
                                downLoad();
                                break;
                            default:
                                break;
                        }
                    }).show();
        }
    }
}
