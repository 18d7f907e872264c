/*
 * Shows the downloadable course materials for the course id passed in the intent, lets the user
 * pick several and queue them as downloads, and opens finished PDF files. The view model delivers
 * the list through getCourseDataList, which copies each item's status from this user's existing
 * download tasks in mAllTask. downLoad queues the selected items with the shared DownloadManager
 * and marks them as queued. When every task in the manager's pool ends, onAllTaskEnd reloads the
 * user's tasks and moves each selected item to finished or failed, then refreshes the list. All
 * parts match an item to a task through the same key: the item's download URL followed by the
 * "&&&type1&&" suffix and the cached "my_user_id".
 */
package com.melnono.appjlr.course.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.CourseDataAdapter;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.CourseDataBean;
import com.melnono.viewmodel.course.CourseDataListViewModel;
import com.melnono.viewmodel.course.presenter.CourseDataListPresenter;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.task.ExecutorWithListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the view model's result callback, the adapter's click and child-click handler, the
 * bottom bar's click handler and the download pool's listener for the end of all tasks.
 */
public class MyLiveCourseListDownloadActivity extends BaseActivity implements CourseDataListPresenter, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, ExecutorWithListener.OnAllTaskEndListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mDownloadList;
    private CourseDataAdapter mCourseDataAdapter;
    private View emptyView;
    private CourseDataListViewModel mDataListViewModel;
    /**
     * Replaced in initView by the intent's "id" extra, so this default only holds if initView is
     * skipped.
     */
    private String mId = "0";
    private LinearLayout mLinDownload;
    private TextView mTvCancel, mTvDownload;
    /**
     * True while the adapter shows per-item check boxes and the bottom cancel/download bar is
     * visible.
     */
    private Boolean isShow = false;
    private DownloadManager mDownloadManager;
    /**
     * Only this user's tasks, filtered by key suffix in initUserAllTask; rebuilt on every call to
     * it.
     */
    private List<DownloadInfo> mAllTask = new ArrayList<>();
    /**
     * Snapshot of the adapter's list taken by downLoad; onAllTaskEnd updates only these beans, so
     * it does nothing until a download has been started.
     */
    private List<CourseDataBean> mData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_live_course_list_download;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData reads mId and initListener attaches listeners
        // to the adapter and views it creates.
        initView();
        initData();
        initListener();
        initDownload();
    }

    private void initListener() {
        getToolBarHelper().getToolbarImgRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Flips selection mode, but the same click then hides the toolbar button, so in
                // practice it only turns selection on; tv_cancel or downLoad turns it back off.
                if (isShow) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                mCourseDataAdapter.setShow(isShow);
                mCourseDataAdapter.notifyDataSetChanged();
                getToolBarHelper().getToolbarBack().setVisibility(View.INVISIBLE);
                getToolBarHelper().getToolbarImgRight().setVisibility(View.INVISIBLE);
                mLinDownload.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCourseDataAdapter.setOnItemChildClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mCourseDataAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Builds the view model only once, so repeated calls only issue a new request for the
        // current mId.
        if (mDataListViewModel == null) {
            mDataListViewModel = new CourseDataListViewModel(mContext, this, this);
            unSubscribeViewModel(mDataListViewModel);
        }
        mDataListViewModel.getCourseDataList(mId);
    }

    private void initView() {
        mId = getIntent().getStringExtra("id");
        getToolBarHelper().setToolbarTitle("资料下载");
        getToolBarHelper().setToolbarRightImgVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_download);

        mDownloadList = (RecyclerView) findViewById(R.id.recy_list);
        mLinDownload = (LinearLayout) findViewById(R.id.lin_download);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvDownload = (TextView) findViewById(R.id.tv_download);
        mDownloadList.setLayoutManager(new LinearLayoutManager(mContext));
        mCourseDataAdapter = new CourseDataAdapter(R.layout.item_coursedata_download);
        mDownloadList.setAdapter(mCourseDataAdapter);
        // Inflated without attaching (attachToRoot false), because the adapter places it only once
        // a result or error has arrived.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mDownloadList.getParent(), false);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_hint);
        emptyText.setText("没有可下载的资料哦");
    }

    @Override
    public void getCourseDataList(List<CourseDataBean> mResponse) {
        //通过下载任务key比较，在资料列表里面设置状态
        mCourseDataAdapter.setNewData(mResponse);
        // The status copy depends on mAllTask having been filled by initUserAllTask; items with no
        // matching task keep the status they came with.
        for (int i = 0; mResponse.size() != 0 && i < mResponse.size(); i++) {
            for (int y = 0; mAllTask != null && y < mAllTask.size(); y++) {
                // Key match, e.g. URL "u" for user "7" gives "u&&&type1&&7"; it must be built
                // exactly as in downLoad or no task will be found.
                if (mAllTask.get(y).getTaskKey().equals(mResponse.get(i).getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id"))) {
                    int state = mAllTask.get(y).getState();
                    // Only task states 0, 2, 4 and 5 are copied; any other state leaves the item's
                    // status unchanged.
                    if (state == 0) {
                        mResponse.get(i).status = DownloadManager.NONE;
                    } else if (state == 2) {
                        mResponse.get(i).status = DownloadManager.DOWNLOADING;
                    } else if (state == 4) {
                        mResponse.get(i).status = DownloadManager.FINISH;
                    } else if (state == 5) {
                        mResponse.get(i).status = DownloadManager.ERROR;
                    }
                }
            }
        }
        mCourseDataAdapter.notifyDataSetChanged();
        mCourseDataAdapter.setEmptyView(emptyView);
        // Runs after the statuses are set, so the toolbar button reflects downloads that finished
        // before this list loaded.
        checkAllDownloadFinish();
    }

    @Override
    public void requestError(String error) {
        super.requestError(error);
        // The empty view is also set on failure, so an error shows the "nothing to download" hint
        // instead of a blank list.
        mCourseDataAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mCourseDataAdapter.setEmptyView(emptyView);
    }

    /**
     * 检查是否全部资料下载完成，设置下载按钮是否能点击
     */
    private void checkAllDownloadFinish() {
        // An empty or null list disables the download button just as a fully downloaded list does.
        if (mCourseDataAdapter.getData() != null && mCourseDataAdapter.getData().size() > 0) {
            int finishCount = 0;
            for (CourseDataBean bean : mCourseDataAdapter.getData()) {
                if (bean.status == DownloadManager.FINISH) {
                    finishCount++;
                }
            }

            // Example: statuses 4, 4, 2 give finishCount 2, which is below the size 3, so the
            // button stays enabled; only when every item has status 4 is it disabled.
            if (finishCount >= mCourseDataAdapter.getData().size()) {
                getToolBarHelper().getToolbarImgRight().setEnabled(false);
                getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_download_no_click);
            } else {
                getToolBarHelper().getToolbarImgRight().setEnabled(true);
                getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_download);
            }
        } else {
            getToolBarHelper().getToolbarImgRight().setEnabled(false);
            getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_download_no_click);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only the check box child toggles selection; clicks on other child views are ignored.
        CourseDataBean bean = (CourseDataBean) adapter.getItem(position);
        if (id == R.id.iv_check) {
            if (bean.is_selected) {
                bean.is_selected = false;
            } else {
                bean.is_selected = true;
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) { //全部取消
            getToolBarHelper().getToolbarBack().setVisibility(View.VISIBLE);
            getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
            mLinDownload.setVisibility(View.GONE);
            isShow = false;
            // Clears every selection on cancel except queued items, which onAllTaskEnd still needs.
            Iterator<CourseDataBean> iterator = mCourseDataAdapter.getData().iterator();
            while (iterator.hasNext()) {
                CourseDataBean item = iterator.next();
                if (item.status != DownloadManager.DOWNLOADING) {
                    item.is_selected = false;
                }
            }
            mCourseDataAdapter.setShow(isShow);
            mCourseDataAdapter.notifyDataSetChanged();
        } else if (id == R.id.tv_download) {
            // Type 1 downloads at once and type 0 shows the no-network toast; any other type asks
            // for confirmation before using mobile data.
            if (SystemUtil.getAPNType(mContext) == 1) {
                downLoad();
            } else if (SystemUtil.getAPNType(mContext) == 0) {
                ToastUtils.showShort(mContext, "暂时没有网络");
            } else {
                AlertDialog.creatAlertDialog(mContext,
                        "移动网络使用提醒",
                        "您正在使用移动网络，请允许离线下载",
                        "下载",
                        "取消",
                        true,
                        new CBDialogBuilder.onDialogbtnClickListener() {
                            @Override
                            public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {

                                // Button index 0 is the "下载" button and starts the download; any
                                // other button just closes the dialog.
                                switch (whichBtn) {
                                    case 0:
                                        downLoad();
                                        break;
                                    default:
                                }
                            }
                        }).show();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void downLoad() {
        // Takes a fresh snapshot each time, so onAllTaskEnd later works on the beans from the
        // latest download request.
        mData.clear();
        mData.addAll(mCourseDataAdapter.getData());
        boolean checkSelected = false;
        // Stops at the first selected item, since one is enough to go on.
        for (CourseDataBean bean : mData) {
            if (bean.is_selected) {
                checkSelected = true;
                break;
            }
        }

        //判断是不是全为未选中状态
        if (!checkSelected) {
            ToastUtils.getCenterMessageToast(mContext, "请选择您要下载的资料").show();
            return;
        }

        //为选中的资料添加下载任务
        for (CourseDataBean bean : mData) {
            if (bean.is_selected) {
                // Each selected item gets its own GET request for its URL, queued under a key tied
                // to the current user.
                GetRequest getRequest = OkGo.get(bean.getDl_url());
                // The key has the same form as the ones matched in getCourseDataList,
                // initUserAllTask, onAllTaskEnd and onItemClick, and the title is passed as the
                // task's name.
                mDownloadManager.addTask(bean.getTitle(), bean.getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id"), getRequest, null);
                // Marked as queued at once, so the list shows progress before the pool reports
                // back; is_selected stays true so onAllTaskEnd can tell these items apart.
                bean.status = DownloadManager.DOWNLOADING;
            }
        }
        isShow = false;
        mCourseDataAdapter.setShow(isShow);
        mCourseDataAdapter.notifyDataSetChanged();
        getToolBarHelper().getToolbarBack().setVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
        mLinDownload.setVisibility(View.GONE);
    }

    /**
     * 初始化下载
     */
    private void initDownload() {
        // The manager comes from DownloadService, so its tasks outlive this screen and may hold
        // other users' downloads as well.
        mDownloadManager = DownloadService.getDownloadManager(); //获取下载管理器DownloadService
        //文件存储目录
        String target_folder = mContext.getFilesDir() + "/courseData/";
        // Downloaded files go under the app's private files directory in courseData/, which
        // onItemClick later joins with the file name to build the PDF path.
        mDownloadManager.setTargetFolder(target_folder);
        //线程池最大同时下载数量
        mDownloadManager.getThreadPool().setCorePoolSize(3);
        //全部任务结束时刷新资料状态
        mDownloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
        //初始化该用户所有数据
        initUserAllTask();
    }

    /**
     * 初始化该用户所有数据
     */
    private void initUserAllTask() {
        // Cleared first so that repeated calls, as in onAllTaskEnd, don't add duplicates.
        mAllTask.clear();
        if (mDownloadManager.getAllTask() != null) {
            for (DownloadInfo info : mDownloadManager.getAllTask()) {
                // Matches the user suffix anywhere in the key, not only at its end, unlike the
                // exact key matches elsewhere.
                if (info.getTaskKey().contains("&&&type1&&" + mACache.getAsString("my_user_id"))) {
                    mAllTask.add(info);
                }
            }
        }
    }

    @Override
    public void onAllTaskEnd() {
        // The task reload, bean updates and list refresh all run on the main thread, and the
        // chain is dropped when the activity is destroyed.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Reloads the tasks because ones queued since onCreate are not yet in mAllTask.
                initUserAllTask();
                //把选中的任务按下载结果设置为完成或失败
                for (DownloadInfo taskInfo : mAllTask) {
                    for (CourseDataBean bean : mData) {
                        if (taskInfo.getTaskKey().equals(bean.getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id"))) {
                            // Only items picked in the last download are updated; a finished one
                            // is set to 4 and unchecked, while a failed one is set to 5 and stays
                            // checked.
                            if (taskInfo.getState() == DownloadManager.FINISH && bean.is_selected) {
                                bean.status = DownloadManager.FINISH;
                                bean.is_selected = false;
                            } else if (taskInfo.getState() == DownloadManager.ERROR && bean.is_selected) {
                                bean.status = DownloadManager.ERROR;
                            }
                        }
                    }
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Refreshes the rows and re-evaluates whether the download button should
                        // still be enabled.
                        mCourseDataAdapter.notifyDataSetChanged();
                        checkAllDownloadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloadManager != null) {
            // Removes this activity from the shared pool's listeners; otherwise the service-wide
            // manager would keep calling back into a destroyed screen.
            mDownloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CourseDataBean bean = (CourseDataBean) adapter.getItem(position);
        Intent intent = new Intent();
        // Only status 4 opens a file; 0 gets the "download first" toast and every other status the
        // "retry the download" toast.
        if (bean.status == DownloadManager.FINISH) {
            // Searches the cached task list, so a finished item whose task is not in mAllTask
            // opens nothing and shows no toast.
            for (DownloadInfo taskInfo : mAllTask) {
                if (taskInfo.getTaskKey().equals(bean.getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id"))) {
                    // Checks the title, not the saved file, for ".pdf" before opening the viewer.
                    if (!TextUtils.isEmpty(bean.getTitle()) && bean.getTitle().contains(".pdf")) {
                        intent.putExtra("id", "" + bean.getId());
                        intent.putExtra("download_url", bean.getDl_url());
                        intent.putExtra("title", bean.getTitle());
                        // The file path is the task's target folder joined directly with its file
                        // name; the folder set in initDownload already ends with a slash.
                        intent.putExtra("pdfpath", taskInfo.getTargetFolder() + taskInfo.getFileName());
                        intent.putExtra("type", "class_recourse");
                        ActivityNavigator.navigator().navigateTo(PdfLookActivity.class, intent);
                    } else {
                        ToastUtils.showShort(mContext, "该文件不是pdf文件");
                    }
                }
            }
        } else if (bean.status == DownloadManager.NONE) {
            ToastUtils.showShort(mContext, "请先下载该资料");
        } else {
            ToastUtils.showShort(mContext, "资料未下载完成,请尝试重新下载该资料");
        }
    }
}
