/*
 * Shows one top-level question-library category with an optional pull-down filter above it. The
 * "library_type" argument picks the filter: "rcc" gives a region list, "bank" gives a bank list,
 * and any other value gives none. The filter lists come from question info read from a cache. The
 * first entry of the JSON library list is handed to one embedded QuestionLibraryTabItemFragment.
 * If the list is empty, a full-size empty view is shown instead.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.adapter.QuestionFiltrateAdapter;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;
import com.melnono.appjlr.view.PullDownFiltrate.PullDownFiltrateView;
import com.melnono.data.question.model.QuestionInfoBean;
import com.melnono.data.question.model.QuestionLibraryBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionLibraryFilterFragment extends BaseFragment {

    private RelativeLayout rlRoot;
    private PullDownFiltrateView pullDownFiltrateView;
    private int rankOneId = -1;
    private QuestionLibraryTabItemFragment tabItemFragment;
    private View emptyView;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView must run first, because it creates emptyView, which is shown or hidden below.
        initView();

        rankOneId = getArguments().getInt("rank_one_id", 0);
        String type = getArguments().getString("library_type");

        // Putting the constant first makes a missing type safe. A null type falls to the last
        // branch, like any unknown value, and gets no filter.
        if ("bank".equals(type)) {
            initFilter(2);
        } else if ("rcc".equals(type)) {
            initFilter(1);
        } else {
            initFilter(0);
        }

        // Empty or missing JSON gives a null or empty list, and either one takes the else branch
        // that shows emptyView.
        String subList = getArguments().getString("library_list");
        Gson gson = new Gson();
        List<QuestionLibraryBean> dataList = gson.fromJson(subList, new TypeToken<ArrayList<QuestionLibraryBean>>
                () {
        }.getType());

        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);

            // Only the first entry's sub list is passed on, with rank_two_id fixed at 0. The child
            // fragment goes into ll_content under the tag "tabItem".
            tabItemFragment = new QuestionLibraryTabItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("library_list", gson.toJson(dataList.get(0).getSub_list()));
            bundle.putInt("rank_one_id", rankOneId);
            bundle.putInt("rank_two_id", 0);
            tabItemFragment.setArguments(bundle);
            addFragment(R.id.ll_content, tabItemFragment, "tabItem");
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_library_filter;
    }

    private void initView() {
        rlRoot = (RelativeLayout) mRootView.findViewById(R.id.rl_root);

        pullDownFiltrateView = (PullDownFiltrateView) mRootView.findViewById(R.id.pulldownview);

        // The empty view is inflated with a parent only for layout params, then added to rlRoot to
        // fill it. It starts visible until afterCreate decides.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rlRoot.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无题库数据");

        emptyView.findViewById(R.id.ll_root).setBackgroundColor(getResources().getColor(R.color.F5F5F5));

        rlRoot.addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initFilter(int type) {
        QuestionInfoBean mQuestionInfoBean = (QuestionInfoBean) mNoClearACache.getAsObject("question_info");
        // Type 0 hides the filter. Types 1 and 2 show it only when open_screen_params is 1, and
        // they still build their list item either way.
        if (type == 0) {
            pullDownFiltrateView.setVisibility(View.GONE);
        } else {
            if (mQuestionInfoBean.getOpen_screen_params() == 1) {
                pullDownFiltrateView.setVisibility(View.VISIBLE);
            } else {
                pullDownFiltrateView.setVisibility(View.GONE);
            }

            // The region item is added only for type 1 and only when the province list is not
            // empty.
            if (type == 1 && mQuestionInfoBean.getProvince_list() != null && mQuestionInfoBean.getProvince_list()
                    .size() > 0) {
                QuestionFiltrateAdapter mQuestionFiltrateAdapter = new QuestionFiltrateAdapter(R.layout
                        .item_select_city);
                mQuestionFiltrateAdapter.setNewData(mQuestionInfoBean.getProvince_list());

                BaseQuickPullDownFIlrateItem provinceFiltrateItem = new BaseQuickPullDownFIlrateItem(mContext,
                        "地区选择", mQuestionFiltrateAdapter);
                provinceFiltrateItem.setTextSize(15);
                provinceFiltrateItem.setOnItemSelectListener(new BaseQuickPullDownFIlrateItem.onItemSelectListener() {
                    @Override
                    public void onItemSelect(int position) {

                    }
                });

                pullDownFiltrateView.addFiltrateItem(provinceFiltrateItem);
            }

            // The bank item is added only for type 2 with a non-empty bank list. It reuses the
            // same row layout as the region list.
            if (type == 2 && mQuestionInfoBean.getBank_list() != null && mQuestionInfoBean.getBank_list().size() > 0) {
                QuestionFiltrateAdapter mQuestionFiltrateAdapter = new QuestionFiltrateAdapter(R.layout
                        .item_select_city);
                mQuestionFiltrateAdapter.setNewData(mQuestionInfoBean.getBank_list());

                BaseQuickPullDownFIlrateItem bankFiltrateItem = new BaseQuickPullDownFIlrateItem(mContext,
                        "银行选择", mQuestionFiltrateAdapter);

                bankFiltrateItem.setTextSize(15);
                bankFiltrateItem.setOnItemSelectListener(new BaseQuickPullDownFIlrateItem.onItemSelectListener() {
                    @Override
                    public void onItemSelect(int position) {

                    }
                });

                pullDownFiltrateView.addFiltrateItem(bankFiltrateItem);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment is hidden, for example by paging away, any open filter popup is closed
        // so it does not stay over another page. The null check covers a hint that arrives before
        // the views exist.
        if (isVisibleToUser == false) {
            if (pullDownFiltrateView != null) {
                pullDownFiltrateView.clearPopWindow();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }
}
