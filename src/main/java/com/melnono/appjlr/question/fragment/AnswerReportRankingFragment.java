/*
 * Shows the ranking table for a test result. afterCreate reads the library, ranking type and
 * result ids from the arguments and asks the view model for the ranking. The view model answers
 * through getMokaoRanking, which adds one table row per entry and then notifies the optional
 * callback.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.widget.TableLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.adapter.RankingItemView;
import com.melnono.data.question.model.MokaoRankingBean;
import com.melnono.viewmodel.question.MokaoRankingViewModel;
import com.melnono.viewmodel.question.presenter.MokaoRankingPresenter;
import com.wikikii.bannerlib.banner.util.DensityUtil;

/**
 * 测试结果 -- 排名fragment
 */

public class AnswerReportRankingFragment extends BaseFragment implements MokaoRankingPresenter {

    private int libraryId;
    private int rankingType;
    private int resultId;
    private TableLayout tableLayout;
    private AnswerReportRankingCallBack callBack;
    private MokaoRankingViewModel viewModel;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Arguments must be set with these keys before the fragment is created; a missing key
        // reads as 0.
        libraryId = getArguments().getInt("library_id");
        rankingType = getArguments().getInt("mokao_ranking");
        resultId = getArguments().getInt("testpaper_result_id");
        initView();
        initNet();
    }

    private void initView() {
        tableLayout = (TableLayout) mRootView.findViewById(R.id.tableLayout);
    }

    private void initNet() {
        // The view model is created once and then reused. This fragment is passed twice, and as a
        // MokaoRankingPresenter it receives the result in getMokaoRanking.
        if (viewModel == null) {
            viewModel = new MokaoRankingViewModel(mContext, this, this);
        }
        viewModel.getMokaoRanking(libraryId, rankingType, resultId);
    }

    public void setCallBack(AnswerReportRankingCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void getMokaoRanking(MokaoRankingBean mokaoRankingBean) {
        // A null or empty list adds no rows and leaves the callback uncalled.
        if (mokaoRankingBean.getRanking_list() != null && mokaoRankingBean.getRanking_list().size() > 0) {
            for (MokaoRankingBean.RankingItemBean rankingItemBean : mokaoRankingBean.getRanking_list()) {
                RankingItemView rankingItemView = new RankingItemView(mContext);
                rankingItemView.setData(rankingItemBean, rankingType);
                // Each row fills the table width and is 40dp tall, converted to pixels.
                TableLayout.LayoutParams tableRow = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, DensityUtil.dp2px(40));
                tableLayout.addView(rankingItemView.getRoot(), tableRow);
            }
            // Runs once per result, after all its rows have been added.
            if (callBack != null) {
                callBack.afterGetData();
            }
        }
    }

    public interface AnswerReportRankingCallBack {
        void afterGetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initNet creates the view model, so it is released here along with the fragment.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }
}
