/*
 * Scratch-paper screen that wraps a DraftView with undo, redo and clear buttons and a back button
 * that pops this fragment. DraftView reports operation codes through its listener, and each code
 * switches one button's icon and text colour between two looks. The status bar gets the main
 * colour when the screen is built and goes back to transparent in onDestroy.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.view.DraftView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 草稿纸 页面
 */

public class DraftFragment extends BaseFragment implements View.OnClickListener {
    private DraftView mDraftView;
    private ImageView mIvUnDo, mIvRedo, mIvDelete;
    private TextView mTvUnDo, mTvReDo, mTvDelete;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_draft;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // The listener writes to the views found in initView, so it is attached after them.
        initListener();
    }

    private void initListener() {
        mDraftView.setOnDraftOperationListener(new DraftView.onDraftOperationListener() {
            @Override
            public void onOperationType(int type) {
                // Codes 2 and 3 give undo and redo their plain icons with white text, while 4 and
                // 5 give them the "_default" icons with color_D19300 text. Code 6 sets the white
                // delete icon and 7 the yellow one. Any other code leaves the buttons unchanged.
                switch (type) {
                    case 4:
                        mIvUnDo.setImageResource(R.mipmap.icon_draftpaper_undo_default);
                        mTvUnDo.setTextColor(getResources().getColor(R.color.color_D19300));
                        break;
                    case 2:
                        mIvUnDo.setImageResource(R.mipmap.icon_draftpaper_undo);
                        mTvUnDo.setTextColor(getResources().getColor(R.color.app_color_white));
                        break;
                    case 3:
                        mIvRedo.setImageResource(R.mipmap.icon_draftpaper_redo);
                        mTvReDo.setTextColor(getResources().getColor(R.color.app_color_white));
                        break;
                    case 5:
                        mIvRedo.setImageResource(R.mipmap.icon_draftpaper_redo_default);
                        mTvReDo.setTextColor(getResources().getColor(R.color.color_D19300));
                        break;
                    case 7:
                        mIvDelete.setImageResource(R.mipmap.icon_delete_yellow);
                        mTvDelete.setTextColor(getResources().getColor(R.color.color_D19300));
                        break;
                    case 6:
                        mIvDelete.setImageResource(R.mipmap.icon_delete_white);
                        mTvDelete.setTextColor(getResources().getColor(R.color.app_color_white));
                        break;
                }
            }
        });
    }

    private void initView() {
        // This tint lasts only while the screen exists; onDestroy restores transparent.
        mActivity.setStatusBarTint(R.color.app_main_color);
        mDraftView = mRootView.findViewById(R.id.draft_view);
        mIvUnDo = mRootView.findViewById(R.id.iv_undo);
        mIvRedo = mRootView.findViewById(R.id.iv_redo);
        mIvDelete = mRootView.findViewById(R.id.iv_delete);
        mTvUnDo = mRootView.findViewById(R.id.tv_undo);
        mTvReDo = mRootView.findViewById(R.id.tv_redo);
        mTvDelete = mRootView.findViewById(R.id.tv_delete);
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_undo).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_redo).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_delete).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drawing view's resources are released before the status bar is reset.
        mDraftView.onDestroyResource();
        mActivity.setStatusBarTint(android.R.color.transparent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                // Pops synchronously, so the previous screen is back before the click is tracked.
                mActivity.getSupportFragmentManager().popBackStackImmediate();

                break;
            case R.id.ll_undo:
                mDraftView.undo();
                break;
            case R.id.ll_redo:
                mDraftView.redo();
                break;
            case R.id.ll_delete:
                mDraftView.removeAllPaint();
                break;
        }
        // Every click is tracked, including the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
