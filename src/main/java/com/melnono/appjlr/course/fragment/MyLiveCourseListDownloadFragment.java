/*
 * Lists the course materials for the id passed in the arguments, lets the user pick one item and
 * queue its download, and opens finished PDFs in a viewer. afterCreate builds the list, asks
 * CourseDataListViewModel for the data, then attaches to the DownloadManager. Results arrive in
 * getCourseDataList, which sets each item's status from the manager's DownloadInfo, looked up by a
 * tag made of the URL, "&&&type1&&" and the cached user id. Tapping an item opens it, selects it
 * and starts downLoad, or shows a toast. When every pool task has ended, the statuses are read
 * again and the list is redrawn.
 */
package com.melnono.appjlr.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.okgo.OkGo;
import com.http.okgo.request.GetRequest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.List;

public class MyLiveCourseListDownloadFragment extends BaseFragment implements CourseDataListPresenter, ExecutorWithListener.OnAllTaskEndListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Course id handed to the view model; initView overwrites it with the "id" argument.
     */
    private String mId = "0";
    private RecyclerView mDownloadList;
    private DownloadManager mDownloadManager;
    /**
     * Scratch copy of the adapter's items, rebuilt on every downLoad call.
     */
    private List<CourseDataBean> mData = new ArrayList<>();
    private CourseDataAdapter mCourseDataAdapter;
    private CourseDataListViewModel mDataListViewModel;
    private View emptyView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_manager;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initData();
        initDownload();
    }

    private void initView() {
        mId = getArguments().getString("id");
        mDownloadList = (RecyclerView) mRootView.findViewById(R.id.recy_list);
        mDownloadList.setLayoutManager(new LinearLayoutManager(mContext));

        mCourseDataAdapter = new CourseDataAdapter(R.layout.item_coursedata_download);
        mDownloadList.setAdapter(mCourseDataAdapter);
        // Inflated against the RecyclerView's parent without attaching it. It is handed to the
        // adapter only once a result, an error or a login failure arrives, so no empty hint shows
        // while loading.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mDownloadList.getParent(), false);
        TextView tv_hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("没有可下载的资料哦");
        mCourseDataAdapter.setOnItemClickListener(this);
    }

    private void initDownload() {
        mDownloadManager = DownloadService.getDownloadManager();
        // Downloads land in a courseData subfolder of the app's files directory, e.g.
        // <filesDir>/courseData/.
        String targetFolder = mContext.getFilesDir() + "/" + "courseData" + "/";
        mDownloadManager.setTargetFolder(targetFolder);

        mDownloadManager.getThreadPool().setCorePoolSize(3);
        // Paired with the removal in onDestroy so the executor stops calling back into this
        // fragment after it is gone.
        mDownloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
    }

    private void initData() {
        // The view model is created once; repeated calls reuse it and only issue a new request.
        if (mDataListViewModel == null){
            mDataListViewModel = new CourseDataListViewModel(mContext, this, this);
            unSubscribeViewModel(mDataListViewModel);
        }

        mDataListViewModel.getCourseDataList(mId);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CourseDataBean bean = (CourseDataBean) adapter.getItem(position);
        Intent intent = new Intent();
        // Status 4 looks up the DownloadInfo under the same tag that downLoad registered. If there
        // is none, the tap does nothing. Only titles containing ".pdf" are opened, using the path
        // built from the target folder plus the file name.
        if (bean.status == DownloadManager.FINISH) {
            String tag = bean.getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id");
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(tag);
            if (downloadInfo != null) {
                if(!TextUtils.isEmpty(bean.getTitle()) && bean.getTitle().contains(".pdf")){
                    // 跳转到阅览pdf的界面
                    intent.putExtra("id", "" + bean.getId());
                    intent.putExtra("download_url", bean.getDl_url());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("pdfpath", downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                    intent.putExtra("type", "class_recourse");
                    ActivityNavigator.navigator().navigateTo(PdfLookActivity.class, intent);
                }else{
                    ToastUtils.showShort(mContext, "该文件不是pdf文件");
                }
            }
        }else if (bean.status == DownloadManager.NONE || bean.status == DownloadManager.ERROR) {
            // Every item is cleared first, so at most one stays selected. The tapped bean is one
            // of these items, so after the reset the toggle below always sets it to true.
            for (CourseDataBean courseDataBean : mCourseDataAdapter.getData()) {
                courseDataBean.is_selected = false;
            }

            if (bean.is_selected)
                bean.is_selected = false;
            else
                bean.is_selected = true;
            adapter.notifyItemChanged(position);

            // A network type of 1 starts the download at once and 0 shows a toast. Any other value
            // opens a dialog, and only button index 0 in its callback calls downLoad.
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
                                default:
                                    break;
                            }
                        }).show();
            }
        } else if (bean.status == DownloadManager.DOWNLOADING) {
            ToastUtils.showShort(mContext, "资料下载中,请稍后...");
        } else {
            ToastUtils.showShort(mContext, "资料未下载完成,请尝试重新下载该资料");
        }
    }


    @Override
    public void getCourseDataList(List<CourseDataBean> data) {
        // Statuses are synced before setNewData so the first render already shows download state.
        // The empty view is set afterwards and appears only when the list is empty.
        initDownloadInfoState(data);
        mCourseDataAdapter.setNewData(data);
        mCourseDataAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        mCourseDataAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mCourseDataAdapter.setEmptyView(emptyView);
    }

    private void initDownloadInfoState(List<CourseDataBean> data) {
        // Null or empty input returns with nothing changed.
        if (data == null || data.size() <= 0)
            return;
        CourseDataBean bean;
        for (int i = 0; i < data.size(); i++) {
            bean = data.get(i);
            // Each refresh resets selection, so a pick made before onAllTaskEnd fires is dropped.
            bean.is_selected = false;
            String tag = bean.getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id");
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(tag);
            // Manager states 0, 2, 4 and 5 are copied into status unchanged. Any other state, or a
            // missing DownloadInfo, leaves the status the server sent. For example, state 3 on an
            // item that downLoad had marked 2 keeps 2.
            if (downloadInfo != null) {
                if (downloadInfo.getState() == DownloadManager.NONE) {
                    bean.status = DownloadManager.NONE;
                } else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                    bean.status = DownloadManager.DOWNLOADING;
                } else if (downloadInfo.getState() == DownloadManager.FINISH) {
                    bean.status = DownloadManager.FINISH;
                } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                    bean.status = DownloadManager.ERROR;
                }
            }
        }
    }

    //下载监听
    @Override
    public void onAllTaskEnd() {
        // Works on the adapter's own list, so the status changes are in place before the full
        // redraw.
        initDownloadInfoState(mCourseDataAdapter.getData());
        mCourseDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadManager != null)
            mDownloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }


    private void downLoad() {
        // mData holds the same bean objects as the adapter, so setting status below changes the
        // displayed rows directly.
        mData.clear();
        mData.addAll(mCourseDataAdapter.getData());
        boolean isHaveSelected = false;
        for (CourseDataBean courseDataBean : mData) {
            if (courseDataBean.is_selected) {
                isHaveSelected = true;
                break;
            }
        }
        if (!isHaveSelected) {
            ToastUtils.getCenterMessageToast(mContext, "请选择您要下载的资料").show();
        } else {
            for (CourseDataBean bean : mData) {
                if (bean.is_selected) {
                    GetRequest getRequest = OkGo.get(bean.getDl_url());
                    // This tag format must match the one in onItemClick and initDownloadInfoState,
                    // or the lookups there find nothing. Status is set to 2 straight away, so
                    // further taps show the in-progress toast until the next sync.
                    mDownloadManager.addTask(bean.getTitle(), bean.getDl_url() + "&&&type1&&" + mACache.getAsString("my_user_id"), getRequest, null);
                    bean.status = DownloadManager.DOWNLOADING;
                }

            }
            mCourseDataAdapter.notifyDataSetChanged();
        }
    }



}
