/*
 * Binds rows of a downloads list, where each DownloadInfo carries a FreeInfoBean as its data. Each
 * row shows title, size and time, plus a red marker for items flagged as newly downloaded, and
 * routes delete-button and row-root taps to the child-click listener.
 */
package com.melnono.appjlr.home.freeinfo.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.FreeInfoBean;
import com.lzy.okserver.download.DownloadInfo;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/***
 * 免费资料下载adapter
 */

public class FreeDownloadAdapter extends
    BaseQuickAdapter<DownloadInfo, BaseViewHolder> {

    public FreeDownloadAdapter(int layoutRes) {
        super(layoutRes);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Each newly inflated row view goes through the screen adaptation tool before the holder
        // wraps it, so scaling happens once per created view rather than on every bind.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadInfo item) {
        // Data of another type throws ClassCastException here, and null data leaves the text views
        // and red marker as they were last bound.
        FreeInfoBean data = (FreeInfoBean)item.getData();
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.ll_root);
        if (data != null) {
            helper.setText(R.id.tv_title, data.getTitle());
            helper.setText(R.id.tv_size, data.getFile_size_human());
            helper.setText(R.id.tv_time, data.getCreated_at());
            if(data.isNewDownload) {
                helper.setGone(R.id.iv_red, true);
            } else {
                helper.setGone(R.id.iv_red, false);
            }
        }
        helper.setGone(R.id.iv_check, false);
        helper.setGone(R.id.tv_download_status, false);
    }
}
