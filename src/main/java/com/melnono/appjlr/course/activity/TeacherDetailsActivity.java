/*
 * Shows one teacher's profile above a paged list of that teacher's courses. The teacher id comes
 * from the launching intent, and the view model fetches one page at a time. Each result returns
 * through getTeacherDetails, which fills the header only for page 1 and either replaces or appends
 * the course list. Pull-to-refresh resets page to 1 and the adapter's load-more callback
 * increments it; both then request through initNet. Tapping a course opens CourseCommentActivity
 * for that course and teacher.
 */
package com.melnono.appjlr.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.CourseDetailsEvaluateAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.course.model.TeacherDetailsBean;
import com.melnono.viewmodel.course.TeacherDetailsViewModel;
import com.melnono.viewmodel.course.presenter.TeacherDetailsPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeacherDetailsActivity extends BaseActivity implements
        OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        TeacherDetailsPresenter {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Read once from the intent in initView. It is 0 when the extra is missing, and it is sent as
     * a string with every request.
     */
    private int teacher_id;
    /**
     * 1-based number of the page to request next. Page 1 also means the header is refilled and the
     * list is replaced rather than appended.
     */
    private int page = 1;
    private TeacherDetailsViewModel mTeacherDetailsViewModel;
    private CourseDetailsEvaluateAdapter mCourseDetailsEvaluateAdapter;
    private TextView mTvNickName;
    private TextView mTvSchool;
    private TextView mTvEducation;
    private TextView mTvTeacherAge;
    private TextView mTvScore;
    private TextView mTvCommonIntro;
    private CircleImageView mIvAvatar;
    /**
     * Set only from a page-1 response and forwarded when a course is opened.
     */
    private String teacherName;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so that teacher_id and the adapter exist before the first
        // request and its callback.
        initView();
        initNet();
    }

    private void initNet() {
        // Created lazily once and reused for every page; onDestroy releases it.
        if (mTeacherDetailsViewModel == null)
            mTeacherDetailsViewModel = new TeacherDetailsViewModel(mContext, this, this);
        // Both values are sent as strings, e.g. teacher 42 on page 3 gives "42" and "3".
        mTeacherDetailsViewModel.getTeacherDetails(teacher_id + "", page + "");
    }

    private void initView() {
        Intent intent = getIntent();
        teacher_id = intent.getIntExtra("teacher_id", 0);
        getToolBarHelper().getToolbarBack().setImageResource(R.mipmap.icon_back_white);
        getToolBarHelper().getToolbarTitle().setTextColor(getResources().getColor(R.color.app_color_white));
        getToolBarHelper().getToolBar().setBackgroundColor(getResources().getColor(R.color.color_FFDC46));
        getToolBarHelper().setToolbarTitle("老师详情");
        getToolBarHelper().setIsShownDividerLine(false);
        mRefreshLayout = findViewById(R.id.swipe_refresh);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is driven by the adapter at the end of the list, not by the refresh layout,
        // which only handles pull-down.
        mRefreshLayout.setEnableLoadMore(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCourseDetailsEvaluateAdapter = new CourseDetailsEvaluateAdapter(R.layout.item_history_course, mContext);
        mCourseDetailsEvaluateAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Keeps the header with the teacher info visible when the empty view is shown.
        mCourseDetailsEvaluateAdapter.setHeaderAndEmpty(true);

        // Inflated with the list's parent for its layout params but not attached. It is handed to
        // the adapter only after a response or a failure, so the hint does not appear while the
        // first page loads.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tv = emptyView.findViewById(R.id.tv_hint);
        tv.setText("课程空空如也");
        //添加HeadView
        View headView = View.inflate(mContext, R.layout.layout_teacher_details, null);
        //老师信息
        mTvNickName = headView.findViewById(R.id.tv_nickname);
        mTvSchool = headView.findViewById(R.id.tv_school);
        mTvEducation = headView.findViewById(R.id.tv_education);
        mTvTeacherAge = headView.findViewById(R.id.tv_teacher_age);
        mTvScore = headView.findViewById(R.id.tv_score);
        mTvCommonIntro = headView.findViewById(R.id.tv_common_intro);
        mIvAvatar = headView.findViewById(R.id.iv_avatar);

        mCourseDetailsEvaluateAdapter.addHeaderView(headView);
        mRecyclerView.setAdapter(mCourseDetailsEvaluateAdapter);

        // position indexes getData(), which holds only courses; the header view is not part of
        // that list.
        mCourseDetailsEvaluateAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent1 = new Intent();
            intent1.putExtra("title", mCourseDetailsEvaluateAdapter.getData().get(position).getName());
            intent1.putExtra("teacher_id", teacher_id);
            intent1.putExtra("class_id", mCourseDetailsEvaluateAdapter.getData().get(position).getId());
            intent1.putExtra("teacher_name", teacherName);
            intent1.putExtra("is_show_show_comment_button",false);
            ActivityNavigator.navigator().navigateTo(CourseCommentActivity.class, intent1);
        });
    }

    @Override
    protected int setStatusBarColor() {
        return R.color.color_FFDC46;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTeacherDetailsViewModel != null)
            mTeacherDetailsViewModel.onDestroy();
    }


    @Override
    public void onLoadMoreRequested() {
        // Advances before requesting so that the next response is treated as a later page and
        // appended.
        page++;
        // Pull-to-refresh waits until this page has answered, so its reply is never read as page 1.
        mRefreshLayout.setEnableRefresh(false);
        initNet();
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        // Errors stop the refresh spinner and re-enable load-more, which a pull-to-refresh had
        // disabled, so the user can retry either way.
        mCourseDetailsEvaluateAdapter.setEnableLoadMore(true);
        if (page > 1) {
            page--;
            mCourseDetailsEvaluateAdapter.loadMoreFail();
        }
        mCourseDetailsEvaluateAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        // After the base class's own logInError, this is handled the same way as requestError.
        super.logInError();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        mCourseDetailsEvaluateAdapter.setEnableLoadMore(true);
        mCourseDetailsEvaluateAdapter.setEmptyView(emptyView);
    }

    @Override
    public void getTeacherDetails(TeacherDetailsBean mTeacherDetailsBean) {
        // Header fields and the teacher name are filled only from the first page; later pages only
        // feed the list.
        if (page == 1) {
            teacherName = mTeacherDetailsBean.getNickname();
            Glide.with(mContext.getApplicationContext()).load(mTeacherDetailsBean.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.default_head).error(R.mipmap.default_head).dontAnimate().into(mIvAvatar);
            mTvNickName.setText(mTeacherDetailsBean.getNickname());
            mTvSchool.setText(mTeacherDetailsBean.getSchool());
            mTvEducation.setText(mTeacherDetailsBean.getEducation());
            mTvTeacherAge.setText(mTeacherDetailsBean.getTeacher_age() + "年教龄");
            mTvScore.setText(mTeacherDetailsBean.getScore() + "分");
            mTvCommonIntro.setText(mTeacherDetailsBean.getCommon_intro());
            mCourseDetailsEvaluateAdapter.setTeacherName(mTeacherDetailsBean.getNickname());
        }

        // A null course list counts as zero items.
        int size = mTeacherDetailsBean.getCourse_list() == null ? 0 : mTeacherDetailsBean.getCourse_list().size();

        if (page == 1) {
            // Page 1 replaces the list, so a refresh drops earlier pages. An empty later page
            // leaves the list unchanged.
            mCourseDetailsEvaluateAdapter.setNewData(mTeacherDetailsBean.getCourse_list());
        } else {
            if (size > 0) {
                mCourseDetailsEvaluateAdapter.addData(mTeacherDetailsBean.getCourse_list());
            }
        }
        // A short page ends paging. With 7 courses, loadMoreEnd stops further requests; with
        // exactly 10, load-more stays armed for another page.
        if (size < 10) {
            mCourseDetailsEvaluateAdapter.loadMoreEnd();
        } else {
            mCourseDetailsEvaluateAdapter.loadMoreComplete();
        }

        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        // Re-enabled here because onRefresh turned it off for the duration of the reload.
        mCourseDetailsEvaluateAdapter.setEnableLoadMore(true);
        mCourseDetailsEvaluateAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        // Prevents a load-more request from firing while page 1 is being reloaded.
        mCourseDetailsEvaluateAdapter.setEnableLoadMore(false);
        initNet();
    }
}
