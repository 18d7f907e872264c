/*
 * Binds each downloadable course-material row: its title, its size, a check icon for selection
 * mode, and a status label whose text and color follow the item's download state. One isShow flag,
 * shared by every row, turns selection mode on or off. setShow only stores that flag, so rows
 * already bound keep their old look until the list is refreshed. Taps on the check icon go to the
 * adapter's child-click listener.
 */
package com.melnono.appjlr.course.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okserver.download.DownloadManager;
import com.melnono.appjlr.R;
import com.melnono.data.course.model.CourseDataBean;

public class CourseDataAdapter extends BaseQuickAdapter<CourseDataBean, BaseViewHolder> {
    private Boolean isShow = false;
    private Boolean isSelected = false;

    public CourseDataAdapter(int layoutResId){
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDataBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_size,item.getSize());
        // In selection mode the icon is shown (VISIBLE) and reflects the item's is_selected flag.
        // Otherwise it is removed from layout (GONE) and reset to the unselected image, so a
        // recycled row carries no old check.
        if (isShow){
            helper.setGone(R.id.iv_check,true);
            if (item.is_selected){
                helper.setImageResource(R.id.iv_check,R.mipmap.icon_selected);
            }else {
                helper.setImageResource(R.id.iv_check,R.mipmap.icon_unselected);
            }
        }else {
            helper.setGone(R.id.iv_check,false);
            helper.setImageResource(R.id.iv_check,R.mipmap.icon_unselected);
        }

        // A status other than these four leaves the label with whatever text and color the
        // recycled row last had.
        if (item.status == DownloadManager.NONE){
            helper.setText(R.id.tv_download_status,"未下载");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#666666"));
        }else if (item.status == DownloadManager.DOWNLOADING){
            helper.setText(R.id.tv_download_status,"下载中...");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#666666"));
        }else if (item.status == DownloadManager.ERROR){
            helper.setText(R.id.tv_download_status,"下载错误");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#f3493a"));
        }else if (item.status == DownloadManager.FINISH){
            helper.setText(R.id.tv_download_status,"已下载");
            helper.setTextColor(R.id.tv_download_status,Color.parseColor("#feb300"));
            // Finished items hide the check with INVISIBLE rather than GONE, so the icon keeps its
            // space but offers nothing to tap in selection mode.
            if (isShow){
                helper.setVisible(R.id.iv_check,false);
            }
        }
        // The icon's clicks are delivered through the adapter's child-click listener, not the
        // row's item-click listener.
        helper.addOnClickListener(R.id.iv_check);
    }

    private int status = 0;

    public void setShow(Boolean show) {
        isShow = show;
    }

    public void setStatus(int status){
        this.status = status;
    }
}
