/*
 * Bottom sheet of actions for a PDF: email it, share it, or dismiss. The file id, type, URL and
 * title come from the arguments Bundle in initData. onClick compares the tapped view with the
 * stored views, and every action closes the dialog.
 */
package com.melnono.appjlr.home.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseDialogFragment;
import com.melnono.appjlr.home.activity.SendEmailActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PDFMoreDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTvSendEmail, mTvShare, mTvCancel;

    private String fileId, type, fileUrl, title;

    private RelativeLayout mRoot;

    @Override
    protected void initData() {
        if (getArguments() != null) {
            fileId = getArguments().getString("id");
            type = getArguments().getString("type");
            fileUrl = getArguments().getString("url");
            title = getArguments().getString("title");

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pdfmore;
    }

    @Override
    protected void initView(View view) {
        mTvSendEmail = view.findViewById(R.id.tv_send_email);
        mTvShare = view.findViewById(R.id.tv_share);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mRoot = view.findViewById(R.id.rl_root);
    }

    @Override
    protected void initLintener() {
        mTvSendEmail.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mRoot.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == mTvSendEmail) {
            Intent intent = new Intent();
            intent.putExtra("type", type);// 文件来源
            intent.putExtra("url", fileUrl);
            // Guarantees a .pdf suffix: "Report" becomes "Report.pdf", while "a.pdf" stays
            // unchanged.
            intent.putExtra("fileName", title.endsWith(".pdf") ? title : title + ".pdf");
            intent.setClass(mContext, SendEmailActivity.class);
            mContext.startActivity(intent);
            dismiss();
        } else if (v == mTvShare) {
            initShareContent();
            dismiss();
        } else if (v == mTvCancel || v == mRoot) {
            dismiss();
        }
        // Reported for every click, including dismiss-only taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开分享弹窗
     */
    private void initShareContent() {
        // For the "resume" type, the share id is empty and the share type is "resume". Any other
        // type shares fileId as "free_files".
        UmengSharePop.Builder(getActivity())
                .setShareId("resume".equals(type) ? "" : fileId)
                .setShareType("resume".equals(type) ? "resume" : "free_files")
                .setShareData(title, "点击下载", fileUrl, "")
                .open();
    }


}
