/*
 * Shows one group of question libraries as a three-column grid built from a JSON list in the
 * fragment arguments, and opens QuestionLibraryActivity for the tapped entry. afterCreate decodes
 * the "library_list" argument with Gson and reads the two rank ids. It then wires the RecyclerView
 * with its adapter, empty view and click listener, and fills the adapter only when the decoded
 * list has entries. The click handler indexes the same decoded list that fills the adapter, and
 * passes the rank ids on unchanged in the Intent.
 */
package com.melnono.appjlr.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.activity.QuestionLibraryActivity;
import com.melnono.appjlr.question.adapter.QuestionLibraryAdapter;
import com.melnono.data.question.model.QuestionLibraryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库 主页item项
 */
public class QuestionLibraryTabItemFragment extends BaseFragment {

    private int rankOneId = -1;
    private int rankTwoId = -1;
    private RecyclerView rvQuestionLibraryTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_library_tab_item;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        final String libraryList = getArguments().getString("library_list");
        // The default of 0 replaces the fields' initial -1 whenever an argument is missing, so
        // after these lines both fields hold 0 rather than -1 in that case.
        rankOneId = getArguments().getInt("rank_one_id",0);
        rankTwoId = getArguments().getInt("rank_two_id",0);
        // Gson returns null for a null or empty JSON string, which is why the list is null-checked
        // before the adapter is filled.
        final List<QuestionLibraryBean> questionLibraryBeanList = new Gson()
                .fromJson(libraryList,new TypeToken<ArrayList<QuestionLibraryBean>>(){}.getType());

        rvQuestionLibraryTab = (RecyclerView) mRootView.findViewById(R.id.rv_question_library_tab);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
        rvQuestionLibraryTab.setLayoutManager(layoutManager);
        final QuestionLibraryAdapter questionLibraryAdapter = new QuestionLibraryAdapter(R.layout.adapter_question_library);
        rvQuestionLibraryTab.setAdapter(questionLibraryAdapter);
        // Inflated against the RecyclerView's parent only to get layout params; attachToRoot false
        // keeps it out of the hierarchy so the adapter can show it when it has no data.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view,(ViewGroup) rvQuestionLibraryTab.getParent(),false);
        ((TextView)emptyView.findViewById(R.id.tv_hint)).setText("暂无题库数据");
        questionLibraryAdapter.setEmptyView(emptyView);
        questionLibraryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext,QuestionLibraryActivity.class);
                // position indexes the decoded list directly, which lines up because the adapter
                // is filled from this same list; with a null or empty list there are no rows, so
                // no click reaches here.
                intent.putExtra("library_id",questionLibraryBeanList.get(position).getId());
                intent.putExtra("title",questionLibraryBeanList.get(position).getName());
                intent.putExtra("rank_one_id",rankOneId);
                intent.putExtra("rank_two_id",rankTwoId);
                mContext.startActivity(intent);
            }
        });
        // With a null or empty list the adapter keeps no data and the empty view with its hint is
        // shown instead.
        if(questionLibraryBeanList != null && questionLibraryBeanList.size() > 0){
            questionLibraryAdapter.setNewData(questionLibraryBeanList);
        }
    }

}
