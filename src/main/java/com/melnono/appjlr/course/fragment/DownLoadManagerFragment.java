/*
 * Lists the download tasks held by DownloadUtils and reloads them on every resume and after each
 * deletion. Tapping a finished or failed task opens the matching player (PointVideoActivity for
 * Video, PlayBackActivity for Playback), with the sid and id taken from the task's extra-info
 * JSON. Tapping a paused or cancelled task restarts its download. The delete button asks for
 * confirmation in a dialog, then deletes the task and reloads the list.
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

import com.alibaba.fastjson.JSON;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.PlayBackActivity;
import com.melnono.appjlr.course.activity.PointVideoActivity;
import com.melnono.appjlr.course.adapter.VideoDownloadAdapter;
import com.melnono.appjlr.utils.DownloadUtils;
import com.melnono.appjlr.utils.VideoExtraInfoBean;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.sys.ActivityNavigator;

import java.util.List;

public class DownLoadManagerFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView mDownloadList;
    private VideoDownloadAdapter mDownloadAdapter;
    private View emptyView;
    /**
     * A snapshot of DownloadUtils' task list, read again each time onRefreshList runs.
     */
    private List<DownloadTask> mAllTask;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_manager;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initListener() {
        mDownloadAdapter.setOnItemChildClickListener(this);
    }

    private void initView() {
        mDownloadList = (RecyclerView) mRootView.findViewById(R.id.recy_list);
        mDownloadList.setLayoutManager(new LinearLayoutManager(mContext));
        mDownloadAdapter = new VideoDownloadAdapter(R.layout.item_download_video);
        mDownloadList.setAdapter(mDownloadAdapter);

        //设置空数据布局
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mDownloadList.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("您还没有下载课程哦");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings back task changes made while another screen was in
        // front.
        onRefreshList();
    }

    /**
     * Skips the adapter update when initView has not yet created the adapter.
     */
    public void onRefreshList() {
        mAllTask = DownloadUtils.getInstance(mContext).getAllTask();
        if (mDownloadAdapter != null) {
            mDownloadAdapter.setNewData(mAllTask);
            mDownloadAdapter.notifyDataSetChanged();
            mDownloadAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.rl_root:
                DownloadTask downloadTask = mDownloadAdapter.getItem(position);
                if (downloadTask == null) {
                    return;
                }
                DownloadType downloadType = downloadTask.getDownloadType();
                //获取扩展信息  课程id courseId
                VideoExtraInfoBean extraInfoBean = JSON.parseObject(downloadTask.getVideoDownloadInfo().extraInfo, VideoExtraInfoBean.class);
                Intent intent = new Intent();
                String mFileName = downloadTask.getVideoFileName();
                // Keeps only the text before the first underscore, for example "Lesson1_hd"
                // becomes "Lesson1". A name without an underscore stays as it is.
                if (!TextUtils.isEmpty(mFileName) && mFileName.contains("_")) {
                    mFileName = mFileName.substring(0, mFileName.indexOf("_"));
                }

                // Failed tasks also open the player. They just do not get the local videoid or
                // roomid extra.
                if (TaskStatus.Finish.equals(downloadTask.getTaskStatus()) || TaskStatus.Error.equals(downloadTask.getTaskStatus())) {
                    //点击跳转播放页面
                    switch (downloadType) {
                        case Video:
                            // Only a finished download passes its local video id to the player.
                            if (TaskStatus.Finish.equals(downloadTask.getTaskStatus())) {
                                intent.putExtra("videoid", downloadTask.getVideoDownloadInfo().videoId);
                            }
                            intent.putExtra("title", mFileName);
                            intent.putExtra("sid", extraInfoBean.getSid());
                            intent.putExtra("id", extraInfoBean.getId());
                            ActivityNavigator.navigator().navigateTo(PointVideoActivity.class, intent);
                            break;

                        case Playback:
                            // Only a finished download passes its room id to the player.
                            if (TaskStatus.Finish.equals(downloadTask.getTaskStatus())) {
                                intent.putExtra("roomid", downloadTask.getVideoDownloadInfo().roomId);
                            }
                            intent.putExtra("title", mFileName);
                            intent.putExtra("sid", extraInfoBean.getSid());
                            intent.putExtra("id", extraInfoBean.getId());
                            ActivityNavigator.navigator().navigateTo(PlayBackActivity.class, intent);
                            break;
                    }
                } else if (TaskStatus.Pause.equals(downloadTask.getTaskStatus()) || TaskStatus.Cancel.equals(downloadTask.getTaskStatus())) {
                    //开始
                    downloadTask.start();
                    mDownloadAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                // In the dialog, choice 0 confirms the deletion and choice 1 closes it without any
                // change.
                AlertDialog.creatAlertDialog(mContext, "您好，删除该课程将无法进行观看请谨慎操作！", "", "确认删除", "还没想好", true, (context, dialog, which) -> {
                    switch (which) {
                        case 0:
                            // The item is looked up by the position captured when the delete
                            // button was tapped.
                            DownloadTask task = (DownloadTask) mDownloadAdapter.getData().get(position);
                            DownloadUtils.getInstance(mContext).deleteTask(task);
                            // The whole list is reloaded from DownloadUtils instead of removing
                            // just the one row from the adapter.
                            onRefreshList();
                            break;
                        case 1:
                            break;
                    }
                }).show();
                break;
        }
    }
}
