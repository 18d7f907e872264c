/*
 * Shows the newcomer task list and sends a tapped task to its action link. onCreate sets up the
 * back button, a toolbar offset below the status bar, and a vertical list with its adapter. Every
 * onResume asks the view model for the tasks again. The view model answers through
 * getNewComerTaskList, which fills the list or hides it when nothing comes back. The view model is
 * created lazily on the first resume and released in onDestroy.
 */
package com.melnono.appjlr.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.user.adapter.NewComerTaskAdapter;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.common.sys.RuleUtils;
import com.melnono.data.user.model.NewComerTaskBean;
import com.melnono.viewmodel.user.NewComerTasksViewModel;
import com.melnono.viewmodel.user.presenter.NewComerTaskPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * NewComerTaskActivity 新手任务
 */

public class NewComerTaskActivity extends BaseActivity implements NewComerTaskPresenter {

    private ImageView ivBack;
    private RecyclerView rv_newcomer;
    /**
     * Created on the first onResume, reused for every later refresh, and released in onDestroy.
     */
    private NewComerTasksViewModel viewModel;
    private NewComerTaskAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int setLayoutToolbarID() {
        return R.id.toolbar;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rv_newcomer = (RecyclerView) findViewById(R.id.rv_newcomer);
        // The cast requires the toolbar's parent to be a RelativeLayout. Setting the top margin to
        // the status bar height keeps the toolbar from drawing under the status bar.
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        titleParam.topMargin = RuleUtils.getStatusBarHeight(mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_newcomer.setLayoutManager(layoutManager);
        adapter = new NewComerTaskAdapter(R.layout.adapter_newcomer_task);
        // Loading more is turned off, so the list only ever holds what a single fetch returned.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the task is whatever the
                // last setNewData call placed there.
                NewComerTaskBean task = (NewComerTaskBean) adapter.getData().get(position);
                ActionUtils.generalJump(NewComerTaskActivity.this,task.getAction_url());

                // Set on every tap, after the jump is started, so the caller sees RESULT_OK once
                // any task has been opened and this screen finishes.
                setResult(Activity.RESULT_OK);
            }
        });
        rv_newcomer.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the list each time the user comes back,
        // for example after finishing a task opened from it.
        initNet();
    }

    private void initNet() {
        if (viewModel == null) {
            viewModel = new NewComerTasksViewModel(mContext, this, this);
        }
        viewModel.getNewComerTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newcomer_task;
    }

    @Override
    public void getNewComerTaskList(List<NewComerTaskBean> datas) {
        // A null or empty list hides the list view. setNewData is skipped in that case, so the
        // adapter still holds the previous data if it is shown again.
        if (datas != null && datas.size() > 0) {
            adapter.setNewData(datas);
            rv_newcomer.setVisibility(View.VISIBLE);
        } else {
            rv_newcomer.setVisibility(View.GONE);
        }
    }
}
