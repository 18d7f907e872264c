/*
 * Lists the special exercise knowledge points for one library and opens question detail for the
 * one tapped. onCreate runs initView first, which sets library_id and the adapter, then initNet,
 * which asks the view model for the list. The view model answers through the SpecifyNodePresenter
 * callbacks, which fill the adapter or show the empty hint.
 */
package com.melnono.appjlr.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.question.adapter.SpecialExerciseAdapter;
import com.melnono.data.question.model.SpecifyNodeBean;
import com.melnono.viewmodel.question.SpecifyNodeListViewModel;
import com.melnono.viewmodel.question.presenter.SpecifyNodePresenter;

import java.util.List;

/**
 * 专项练习
 */
public class SpecialExerciseActivity extends BaseActivity implements SpecifyNodePresenter {

    private RecyclerView mRecyclerView;
    private SpecialExerciseAdapter mSpecialExerciseAdapter;

    private int library_id;
    private View emptyView;

    //专项
    private SpecifyNodeListViewModel mSpecifyNodeListViewModel;

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        initView();
        initNet();
    }

    private void initNet() {
        // The view model is created only once and handed to unSubscribeViewModel; later calls just
        // repeat the request.
        if (mSpecifyNodeListViewModel == null) {
            mSpecifyNodeListViewModel = new SpecifyNodeListViewModel(mContext, this, this);
            unSubscribeViewModel(mSpecifyNodeListViewModel);
        }

        mSpecifyNodeListViewModel.getSpecifyNodeList(library_id, "all", null);
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("专项练习");
        // The library id defaults to 1 when the Intent has none, the same default
        // QuestionLibraryActivity uses.
        library_id = getIntent().getIntExtra("library_id", 1);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSpecialExerciseAdapter = new SpecialExerciseAdapter(R.layout.item_special_exercise);
        mRecyclerView.setAdapter(mSpecialExerciseAdapter);

        // The empty view is inflated against the RecyclerView's parent without attaching it. Its
        // hint is set once here and reused for both the empty and the error states.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        hint.setText("暂无专项练习试题");

        // The whole list arrives in one response, so paging is turned off.
        mSpecialExerciseAdapter.setEnableLoadMore(false);
        mSpecialExerciseAdapter.setOnItemClickListener((adapter, view, pos) -> {
            Intent intent = new Intent();
            intent.putExtra("library_id", library_id);
            intent.putExtra("test_paper_type", "specify");
            // The id of the tapped bean becomes knowledge_point_id, paired with the "specify"
            // paper type.
            intent.putExtra("knowledge_point_id", mSpecialExerciseAdapter.getData().get(pos).getId());
            intent.putExtra("question_type", 1);
            intent.setClass(mContext, QuestionDetailActivity.class);
            mContext.startActivity(intent);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_exercise;
    }

    @Override
    public void getSpecifyNode(List<SpecifyNodeBean> specifyNodeBeans) {
        // The empty view is set only after data arrives, so the "no exercises" hint does not show
        // while the request is still loading.
        mSpecialExerciseAdapter.setNewData(specifyNodeBeans);
        mSpecialExerciseAdapter.setEmptyView(emptyView);
    }


    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        // On a request or login error the list stays as it was and the empty hint is shown.
        mSpecialExerciseAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mSpecialExerciseAdapter.setEmptyView(emptyView);
    }
}
