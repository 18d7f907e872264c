/*
 * Binds free-material rows and, through the isShow flag set by the owning screen, switches between
 * a plain list and a multi-select mode with a check icon on each row. Each row also shows a
 * download status label whose text and color come from comparing the bean's status field with
 * DownloadManager state constants.
 */
package com.melnono.appjlr.home.freeinfo.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.FreeInfoBean;
import com.lzy.okserver.download.DownloadManager;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/***
* 免费资料列表adpater
*/

public class FreeInfoAdapter extends BaseQuickAdapter<FreeInfoBean, BaseViewHolder> {
    /**
     * Selection-mode flag that convert reads on every bind, so a caller that changes it must
     * redraw the list before rows reflect the change.
     */
    private boolean isShow = false;
    public FreeInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override protected void convert(BaseViewHolder helper, FreeInfoBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_size, item.getFile_size_human());
        helper.setText(R.id.tv_time, item.getCreated_at());
        if(isShow) {
            helper.setGone(R.id.iv_check, true);
            if(item.is_selected) {
                helper.setImageResource(R.id.iv_check, R.mipmap.icon_selected);
            } else {
                helper.setImageResource(R.id.iv_check, R.mipmap.icon_unselected);
            }
        } else {
            // Outside selection mode the icon is hidden and reset to unselected, so a recycled row
            // never carries a stale selected image into a later selection session.
            helper.setGone(R.id.iv_check, false);
            helper.setImageResource(R.id.iv_check, R.mipmap.icon_unselected);
        }

        if(item.status == DownloadManager.NONE) {
            helper.setText(R.id.tv_download_status, "未下载");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#666666"));
        } else if(item.status == DownloadManager.DOWNLOADING) {
            helper.setText(R.id.tv_download_status, "下载中...");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#666666"));
        } else if(item.status == DownloadManager.FINISH) {
            helper.setText(R.id.tv_download_status, "已下载");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#feb300"));
            if(isShow) {
                // In selection mode a finished item's check icon is made invisible rather than
                // gone, so the row keeps its layout but offers nothing to tick.
                helper.setVisible(R.id.iv_check, false);
            }
        }else if(item.status == DownloadManager.ERROR){
            helper.setText(R.id.tv_download_status, "下载错误");
            helper.setTextColor(R.id.tv_download_status, Color.parseColor("#f3493a"));
        }
        // Taps on the check icon reach the adapter's child-click listener, where selection is
        // toggled.
        helper.addOnClickListener(R.id.iv_check);
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getShow() {
        return isShow;
    }
}
