/*
 * Lists download tasks one row each, with a title cut from the video file name, the teacher
 * nickname parsed from the task's JSON extra info, and a status label taken from the task state.
 * Each bind tags the row view with its task and replaces the task's download listener with one
 * that writes progress, error, pause and finish updates into this holder. Before writing, the
 * listener checks the tag, so a recycled row that now shows another task is not overwritten. Taps
 * on the row root and on the delete button are reported through the library's child click
 * callback.
 */
package com.melnono.appjlr.course.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.utils.VideoExtraInfoBean;

public class VideoDownloadAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    public VideoDownloadAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DownloadTask item) {
        // Registers the root and the delete button as child click targets, so the adapter's owner
        // receives both taps through one callback.
        helper.addOnClickListener(R.id.rl_root);
        helper.addOnClickListener(R.id.btn_delete);
        // The tag stored under the status view id records which task this row currently shows, and
        // the listeners compare against it by identity.
        helper.itemView.setTag(R.id.tv_status, item);

        String videoFileName = item.getVideoFileName();
        // The title is the file name up to the first underscore, e.g. lesson1_720.mp4 shows
        // lesson1; a name with no underscore, or an empty name, is shown whole.
        String substring = videoFileName;
        if (!TextUtils.isEmpty(videoFileName) && videoFileName.contains("_"))
            substring = videoFileName.substring(0, videoFileName.indexOf("_"));
        helper.setText(R.id.tv_video_title, substring);
        // The extra info is a JSON string kept with the download, and it is parsed again on each
        // bind to read the teacher nickname.
        VideoExtraInfoBean obj = JSON.parseObject(item.getVideoDownloadInfo().extraInfo, VideoExtraInfoBean.class);
        helper.setText(R.id.tv_teacher, obj.getNickName());
        // Sets the starting label from the stored state; New and Downloading share one label,
        // which live progress updates from onProgress then replace.
        switch (item.getTaskStatus()) {
            case Pause:
                helper.setText(R.id.tv_status, "继续下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
                break;
            case Finish:
                helper.setText(R.id.tv_status, "已下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#feb300"));
                break;
            case New:
            case Downloading:
                helper.setText(R.id.tv_status, "准备下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
                break;
            case Error:
                helper.setText(R.id.tv_status, "重新下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
                break;
            case Cancel:
                helper.setText(R.id.tv_status, "已取消");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
                break;
        }
        // A new listener is set on each bind, so the task reports only to the holder it was last
        // bound to.
        item.setDownloadListener(new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {

            }

            @Override
            public void onProgress(DownloadTask task) {
                // The identity check drops updates once this holder has been rebound to a
                // different task.
                if (helper.itemView.getTag(R.id.tv_status) != item) return;
                float progress = task.getProgress();
                // Progress is shown as the raw float followed by a percent sign, e.g. 42.5 is
                // shown as 42.5%.
                helper.setText(R.id.tv_status, "下载" + progress + "%");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
            }

            @Override
            public void onError(DownloadTask task, HttpException e) {
                if (helper.itemView.getTag(R.id.tv_status) != item) return;
                // Shows the same retry label that the Error state gets at bind time, so live
                // errors and stored errors look alike.
                helper.setText(R.id.tv_status, "重新下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
            }

            @Override
            public void onPaused(DownloadTask task) {
                if (helper.itemView.getTag(R.id.tv_status) != item) return;
                helper.setText(R.id.tv_status, "继续下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#f3493a"));
            }

            @Override
            public void onFinish(DownloadTask task) {
                if (helper.itemView.getTag(R.id.tv_status) != item) return;
                // Matches the Finish label and colour used at bind time.
                helper.setText(R.id.tv_status, "已下载");
                helper.setTextColor(R.id.tv_status, Color.parseColor("#feb300"));
            }

            @Override
            public void onDeleted(DownloadTask task) {

            }
        });
    }
}
