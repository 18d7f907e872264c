/*
 * Shows a choice of six resume templates and opens the chosen one as a PDF. Tapping a template
 * image asks the view model for a PDF URL, passing the resume id and that template's key. The view
 * model answers through getUrl, which opens PdfLookActivity and closes the dialog. Tapping the
 * root layout closes the dialog without a request. onClick relies on initData having created the
 * view model and on initView having read the id and title from the arguments.
 */
package com.melnono.appjlr.user.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseDialogFragment;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.data.user.model.ResumesUrlBean;
import com.melnono.viewmodel.user.ResumesPDFUrlViewModel;
import com.melnono.viewmodel.user.presenter.ResumesPDFUrlPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChooseTemplateDialog extends BaseDialogFragment implements View.OnClickListener, ResumesPDFUrlPresenter {
    private ImageView mIvUniversal;
    private ImageView mIvBoc;
    private ImageView mIvAbc;
    private ImageView mIvIcbc;
    private ImageView mIvCcb;
    private ImageView mIvComm;
    private RelativeLayout mRoot;
    /**
     * Read from the "id" and "title" arguments; both stay null when the dialog has no arguments,
     * and a null id is still passed to getPDFUrl.
     */
    private String id;
    private String title;
    private ResumesPDFUrlViewModel viewModel;

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
        mIvUniversal = view.findViewById(R.id.iv_universal);
        mIvBoc = view.findViewById(R.id.iv_boc);
        mIvAbc = view.findViewById(R.id.iv_abc);
        mIvIcbc = view.findViewById(R.id.iv_icbc);
        mIvCcb = view.findViewById(R.id.iv_ccb);
        mIvComm = view.findViewById(R.id.iv_comm);
        mRoot = view.findViewById(R.id.rl_root);
    }

    @Override
    protected void initData() {
        // Created only once per instance. This dialog is passed for two of the constructor's
        // parameters, and it also serves as the presenter whose getUrl receives the result.
        if (viewModel == null) {
            viewModel = new ResumesPDFUrlViewModel(mContext, this, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_resumes_choose_template;
    }

    @Override
    protected void initLintener() {
        mIvUniversal.setOnClickListener(this);
        mIvBoc.setOnClickListener(this);
        mIvAbc.setOnClickListener(this);
        mIvIcbc.setOnClickListener(this);
        mIvCcb.setOnClickListener(this);
        mIvComm.setOnClickListener(this);
        mRoot.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because initData may never have run, which would leave viewModel null.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, and each image maps to one
        // template key. For example, tapping mIvBoc requests getPDFUrl(id, "boc"), and the
        // universal image sends "default".
        if (v == mIvUniversal) {
            viewModel.getPDFUrl(id, "default");
        } else if (v == mIvBoc) {
            viewModel.getPDFUrl(id, "boc");
        } else if (v == mIvAbc) {
            viewModel.getPDFUrl(id, "abc");
        } else if (v == mIvIcbc) {
            viewModel.getPDFUrl(id, "icbc");
        } else if (v == mIvCcb) {
            viewModel.getPDFUrl(id, "ccb");
        } else if (v == mIvComm) {
            viewModel.getPDFUrl(id, "comm");
        } else if (v == mRoot) {
            dismiss();
        }
        // Runs for every click, including the root tap that only dismisses.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void getUrl(ResumesUrlBean bean) {
        Intent intent = new Intent();
        intent.putExtra("download_url", bean.getUrl());
        intent.putExtra("title", title);
        intent.putExtra("type", "resume");
        intent.putExtra("id", id);
        intent.setClass(mContext, PdfLookActivity.class);
        mContext.startActivity(intent);
        dismiss();
    }

}
