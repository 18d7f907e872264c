/*
 * Shows a course's comment page: a header with the average score, star rating and per-star
 * progress bars, then a paged list of comments, plus a button that opens a dialog for posting a
 * new comment. initNet sends every list request through GetCourseCommentListViewModel, and the
 * answer comes back in getCourseCommentList. The shared field comment_id picks the mode: null
 * means a first page, which refills the header and replaces the list, and a last-item id means a
 * next page, which is appended. Pull-to-refresh clears comment_id, and scrolling to the end sets
 * it. A posted comment returns through goToCourseComment, which refreshes the page and sends an
 * analytics event.
 */
package com.melnono.appjlr.course.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.CourseCommentAdapter;
import com.melnono.appjlr.view.dialog.CourseEvaluateDialog;
import com.melnono.appjlr.view.xlhratingbar.XLHRatingBar;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.CourseCommentBean;
import com.melnono.viewmodel.course.CourseCommentViewModel;
import com.melnono.viewmodel.course.GetCourseCommentListViewModel;
import com.melnono.viewmodel.course.presenter.CourseCommentPresenter;
import com.melnono.viewmodel.course.presenter.GetCourseCommentListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseCommentActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        CourseCommentPresenter, GetCourseCommentListPresenter {
    private TextView mTvCourseComment;
    private RecyclerView mRecyList;
    private SmartRefreshLayout mRefreshLayout;
    private View emptyView;
    private CourseCommentAdapter mCourseCommentAdapter;
    private GetCourseCommentListViewModel mGetCourseCommentListViewModel;
    /**
     * Null or empty asks for the first page; otherwise it holds the id of the last loaded comment,
     * which the request uses as the paging cursor.
     */
    private String comment_id;
    private TextView mTvScoreAndCount;
    private ProgressBar mProgressBarOne;
    private ProgressBar mProgressBarTwo;
    private ProgressBar mProgressBarThree;
    private ProgressBar mProgressBarFour;
    private ProgressBar mProgressBarFive;
    private XLHRatingBar mXlhRatingbarTotalScore;
    private CourseCommentViewModel mCourseCommentViewModel;
    private CourseEvaluateDialog courseEvaluateDialog;
    private int teacher_id;
    private int class_id;
    /**
     * Score chosen in the dialog, kept so goToCourseComment can report it after the post succeeds.
     */
    private String score;
    //是否显示评论按钮 默认显示
    private boolean isShowCommentButton = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initNet, because its callbacks write straight into them.
        initView();
        initNet();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("评论");
        // Missing extras default to 0, so requests then carry "0" as the teacher or class id.
        teacher_id = getIntent().getIntExtra("teacher_id", 0);
        class_id = getIntent().getIntExtra("class_id", 0);
        isShowCommentButton = getIntent().getBooleanExtra("is_show_show_comment_button", true);
        mTvCourseComment = findViewById(R.id.tv_course_comment);
        mRecyList = findViewById(R.id.recy_list);
        mRefreshLayout = findViewById(R.id.swipe_refresh);
        mRecyList.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshLayout.setOnRefreshListener(this);
        // The refresh layout only handles pull-down; loading more is left to the adapter's own
        // listener below.
        mRefreshLayout.setEnableLoadMore(false);
        mCourseCommentAdapter = new CourseCommentAdapter(R.layout.item_course_comment);
        mCourseCommentAdapter.setOnLoadMoreListener(this, mRecyList);
        // Lets the empty view show together with the header, so the score summary stays visible
        // when there are no comments.
        mCourseCommentAdapter.setHeaderAndEmpty(true);
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyList.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("评论空空如也");
        View inflate = View.inflate(mContext, R.layout.layout_course_comment_head, null);
        // Disables the header's rating bars so they only display scores and cannot be changed by
        // touch.
        setXLHRatingBarEnabled(inflate);
        mTvScoreAndCount = inflate.findViewById(R.id.tv_score_and_count);
        mProgressBarOne = inflate.findViewById(R.id.pb_one_score);
        mProgressBarTwo = inflate.findViewById(R.id.pb_two_score);
        mProgressBarThree = inflate.findViewById(R.id.pb_three_score);
        mProgressBarFour = inflate.findViewById(R.id.pb_four_score);
        mProgressBarFive = inflate.findViewById(R.id.pb_five_score);
        mXlhRatingbarTotalScore = inflate.findViewById(R.id.xlh_ratingbar_total_score);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        mCourseCommentAdapter.addHeaderView(inflate);
        mRecyList.setAdapter(mCourseCommentAdapter);
        mTvCourseComment.setOnClickListener(v -> {
            // The dialog is built once and reused; each click sets its listener again, which
            // replaces the earlier one.
            if (courseEvaluateDialog == null) {
                courseEvaluateDialog = new CourseEvaluateDialog(mContext);
            }
            courseEvaluateDialog.show();
            courseEvaluateDialog.setOnGoToCommentListener((score, content) -> {
                // The lambda parameter score hides the field, so this. is needed to store it.
                this.score = score;
                initCourseCommentViewModel(score, content);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_comment;
    }

    private void initNet() {
        if (mGetCourseCommentListViewModel == null) {
            // Created only once, so refreshes and page loads reuse the same view model.
            mGetCourseCommentListViewModel = new GetCourseCommentListViewModel(mContext, this, this);
            unSubscribeViewModel(mGetCourseCommentListViewModel);
        }
        mGetCourseCommentListViewModel.getCourseCommentList(comment_id, "" + teacher_id, "" + class_id);
    }

    private void setXLHRatingBarEnabled(View view) {
        int[] ids = new int[]{R.id.xlh_ratingbar_total_score, R.id.xlh_ratingbar_five_score,R.id.xlh_ratingbar_four_score,
                R.id.xlh_ratingbar_three_score,R.id.xlh_ratingbar_two_score,R.id.xlh_ratingbar_one_score};
        for (int i = 0; i <ids.length; i++) {
            ((XLHRatingBar) view.findViewById(ids[i])).setEnabled(false);
        }
    }

    private void initCourseCommentViewModel(String score, String content) {
        if (mCourseCommentViewModel == null) {
            mCourseCommentViewModel = new CourseCommentViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseCommentViewModel);
        }
        mCourseCommentViewModel.goToCourseComment("" + teacher_id, "" + class_id, score, content);
    }

    @Override
    public void onLoadMoreRequested() {
        // With no data there is no last id to page from, so nothing is requested.
        if (mCourseCommentAdapter.getData() != null && mCourseCommentAdapter.getData().size() > 0) {
            comment_id = "" + mCourseCommentAdapter.getData().get(mCourseCommentAdapter.getData().size() - 1).getId();
            mRefreshLayout.setEnableRefresh(false);
            initNet();
        }
    }

    @Override
    public void requestError(String errorMessage) {
        super.requestError(errorMessage);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        if (mCourseCommentAdapter.isLoading()) {
            mCourseCommentAdapter.loadMoreFail();
        }
        // Loading more is disabled during a refresh, so every response path, errors included, must
        // enable it again.
        mCourseCommentAdapter.setEnableLoadMore(true);
        mCourseCommentAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();
        mCourseCommentAdapter.setEnableLoadMore(true);
        mCourseCommentAdapter.setEmptyView(emptyView);
    }

    /**
     * Runs after a comment is posted. It hides the button so the user cannot post twice, then
     * refreshes to show the new comment and updated totals.
     */
    @Override
    public void goToCourseComment() {
        if (courseEvaluateDialog != null) {
            courseEvaluateDialog.dismiss();
        }
        mTvCourseComment.setVisibility(View.GONE);
        ToastUtils.showShort(mContext, "评论成功");
        onRefresh(mRefreshLayout);
        try {
            JSONObject object = new JSONObject();
            object.put("course_id", "" + class_id);
            object.put("course_title", getIntent().getStringExtra("title"));
            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArray1 = new JSONArray();
            jsonArray.put( "" + teacher_id);
            jsonArray1.put(getIntent().getStringExtra("teacher_name"));
            object.put("teacher_id", jsonArray);
            object.put("teacher_name", jsonArray1);
            // A score string that is not an integer makes Integer.valueOf throw; the catch below
            // then swallows it and no event is sent.
            object.put("give_score", Integer.valueOf(score));
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_commentCourse", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCourseCommentList(CourseCommentBean courseCommentBean) {
        // Only a first-page response fills the header, so loading more pages leaves the summary
        // unchanged.
        if (TextUtils.isEmpty(comment_id)) {
            // map the 10-point score to 1-5 stars
            int i = 0;
            if (8 <= courseCommentBean.getScore() && courseCommentBean.getScore() <= 10) {
                i = 5;
            } else if (6 <= courseCommentBean.getScore() && courseCommentBean.getScore() < 8) {
                i = 4;
            } else if (4 <= courseCommentBean.getScore() && courseCommentBean.getScore() < 6) {
                i = 3;
            } else if (2 <= courseCommentBean.getScore() && courseCommentBean.getScore() < 4) {
                i = 2;
            } else if (0 <= courseCommentBean.getScore() && courseCommentBean.getScore() < 2) {
                i = 1;
            } else {
                // Scores outside 0 to 10 land here and also show five stars; for example a score
                // of 7 gives 4 stars, and 12 gives 5.
                i = 5;
            }
            mXlhRatingbarTotalScore.setRating(i);
            // The caller's extra can hide the button for good; otherwise it shows only while
            // getIs_commented() is 0 or less.
            if (isShowCommentButton) {
                if (courseCommentBean.getIs_commented() > 0) {
                    mTvCourseComment.setVisibility(View.GONE);
                } else {
                    mTvCourseComment.setVisibility(View.VISIBLE);
                }
            }else {
                mTvCourseComment.setVisibility(View.GONE);
            }
            mTvScoreAndCount.setText(courseCommentBean.getScore() + "分 " + courseCommentBean.getCount() + "个评论");
            mProgressBarOne.setProgress(courseCommentBean.getStar().getStar_1());
            mProgressBarTwo.setProgress(courseCommentBean.getStar().getStar_2());
            mProgressBarThree.setProgress(courseCommentBean.getStar().getStar_3());
            mProgressBarFour.setProgress(courseCommentBean.getStar().getStar_4());
            mProgressBarFive.setProgress(courseCommentBean.getStar().getStar_5());
        }
        // A null info list counts as zero items, so the list is cleared on a first page and
        // nothing is appended on later pages.
        int size = 0;
        if (courseCommentBean.getInfo() != null) {
            size = courseCommentBean.getInfo().size();
        }
        if (TextUtils.isEmpty(comment_id)) {
            mCourseCommentAdapter.setNewData(courseCommentBean.getInfo());
        } else {
            if (size > 0) {
                mCourseCommentAdapter.addData(courseCommentBean.getInfo());
            }
        }
        // A page of 10 or more items allows another load; fewer means the end, so the adapter
        // stops asking for more. For example, 10 items keeps paging on and 7 ends it.
        if (size >= 10) {
            mCourseCommentAdapter.loadMoreComplete();
        } else {
            mCourseCommentAdapter.loadMoreEnd();
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        mCourseCommentAdapter.setEnableLoadMore(true);
        mCourseCommentAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Stops a scroll-triggered load from running alongside the refresh, and clearing
        // comment_id makes the response count as a new first page.
        mCourseCommentAdapter.setEnableLoadMore(false);
        comment_id = null;
        initNet();
    }
}
