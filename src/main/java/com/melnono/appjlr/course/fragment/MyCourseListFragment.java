/*
 * Shows one schedule list of a single course, chosen by the "type" argument: "live", "playback"
 * or, for any other value, video. afterCreate reads the "id" and "type" arguments, builds only the
 * adapter for that type, then triggers a refresh. The refresh listener calls initNet, which asks
 * ClassDetailsViewModel for the course details. The view model answers through the
 * ClassDetailsPresenter callbacks below. Each callback picks the same adapter by the same type
 * check, fills it or shows the empty view, and ends the refresh animation.
 */
package com.melnono.appjlr.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.LiveActivity;
import com.melnono.appjlr.course.activity.PlayBackActivity;
import com.melnono.appjlr.course.activity.PointVideoActivity;
import com.melnono.appjlr.course.adapter.MyBuyBackCoursePageAdapter;
import com.melnono.appjlr.course.adapter.MyBuyLiveCoursePageAdapter;
import com.melnono.appjlr.course.adapter.MyBuyVideoCoursePageAdapter;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.ClassDetailsBean;
import com.melnono.data.course.model.ClassDetailsScheduleBean;
import com.melnono.viewmodel.course.ClassDetailsViewModel;
import com.melnono.viewmodel.course.presenter.ClassDetailsPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MyCourseListFragment extends BaseFragment implements ClassDetailsPresenter, OnRefreshListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyBuyBackCoursePageAdapter myBuyBackCoursePageAdapter;
    private MyBuyLiveCoursePageAdapter myBuyLiveCoursePageAdapter;
    private MyBuyVideoCoursePageAdapter myBuyVideoCoursePageAdapter;
    private View emptyView;
    private ClassDetailsViewModel classDetailsViewModel;
    /**
     * Course id from the "id" argument; sent with each details request and passed on to every
     * player screen as the "id" extra.
     */
    private String id_2;
    /**
     * Selects the list kind; read once and compared again in every callback, because only the
     * matching adapter is created and the other two stay null.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mybuy_course_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        id_2 = getArguments().getString("id");
        type = getArguments().getString("type");
        initView();
        // Runs after initView so mRefreshLayout exists; the refresh it starts performs the first
        // load.
        autoRefresh();
    }

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);

        mRefreshLayout.setOnRefreshListener(this);
        // 不需要加载更多
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //缺省页面
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView mTv = emptyView.findViewById(R.id.tv_hint);
        ImageView mIvImg = emptyView.findViewById(R.id.iv_empty);
        mIvImg.setImageResource(R.mipmap.icon_empyt_2);
        // Default hint, kept by the video list; the live and playback branches below replace it
        // with their own text.
        mTv.setText("课程空空如也");

        if ("live".equals(type)) {
            mTv.setText("快去回放列表看看吧！");
            myBuyLiveCoursePageAdapter = new MyBuyLiveCoursePageAdapter(new ArrayList<>());
            myBuyLiveCoursePageAdapter.setOnItemClickListener((adapter, view, position) -> {
                ClassDetailsScheduleBean data = myBuyLiveCoursePageAdapter.getItem(position);
                // A session whose enabled value is 0 only shows a toast; any other value opens the
                // player with the course id, session id, title and nickname.
                if (data.getEnabled() == 0) {
                    ToastUtils.showShort(mContext, "直播已结束，谢谢学习~");
                } else {
                    Intent intent = new Intent(mContext, LiveActivity.class);
                    intent.putExtra("id", id_2);
                    intent.putExtra("sid", data.getId());
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("nickname", data.getNickname());
                    startActivity(intent);
                }
            });
            mRecyclerView.setAdapter(myBuyLiveCoursePageAdapter);
            myBuyLiveCoursePageAdapter.setEnableLoadMore(false);
        } else if ("playback".equals(type)) {
            mTv.setText("快去直播列表看看吧！");
            myBuyBackCoursePageAdapter = new MyBuyBackCoursePageAdapter(new ArrayList<>());
            myBuyBackCoursePageAdapter.setOnItemClickListener((adapter, view, position) -> {
                ClassDetailsScheduleBean data = myBuyBackCoursePageAdapter.getItem(position);
                if (data.getEnabled() == 0) {
                    ToastUtils.showShort(mContext, "回放暂未生成，请稍后再试~");
                } else {
                    Intent intent = new Intent(mContext, PlayBackActivity.class);
                    intent.putExtra("id", id_2);
                    intent.putExtra("sid", data.getId());
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("nickname", data.getNickname());
                    startActivity(intent);
                }
            });

            mRecyclerView.setAdapter(myBuyBackCoursePageAdapter);
            myBuyBackCoursePageAdapter.setEnableLoadMore(false);
        } else {
            myBuyVideoCoursePageAdapter = new MyBuyVideoCoursePageAdapter(new ArrayList<>());
            myBuyVideoCoursePageAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(mContext, PointVideoActivity.class);
                intent.putExtra("id", id_2);
                // Video items have no enabled check, so every tap opens the player; the same row
                // is read from getData() three times for id, title and nickname.
                intent.putExtra("sid", myBuyVideoCoursePageAdapter.getData().get(position).getId());
                intent.putExtra("title", myBuyVideoCoursePageAdapter.getData().get(position).getTitle());
                intent.putExtra("nickname", myBuyVideoCoursePageAdapter.getData().get(position).getNickname());
                startActivity(intent);
            });

            mRecyclerView.setAdapter(myBuyVideoCoursePageAdapter);
            myBuyVideoCoursePageAdapter.setEnableLoadMore(false);
        }
    }

    private void initNet() {
        // The view model is built once and kept, so later pulls reuse it; it is also handed to
        // unSubscribeViewModel at creation.
        if (classDetailsViewModel == null) {
            classDetailsViewModel = new ClassDetailsViewModel(mContext, this, this);
            unSubscribeViewModel(classDetailsViewModel);
        }
        classDetailsViewModel.goToClassDetails(id_2);
    }

    private void autoRefresh() {
        if (mRefreshLayout != null)
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
    }

    @Override
    public void requestError(String error) {
        super.requestError(error);
        // On failure the spinner is stopped and the empty view is set on the active adapter, using
        // the same branch order as getClassDetailsList.
        mRefreshLayout.finishRefresh();
        if ("playback".equals(type)) {
            myBuyBackCoursePageAdapter.setEmptyView(emptyView);
        } else if ("live".equals(type)) {
            myBuyLiveCoursePageAdapter.setEmptyView(emptyView);
        } else {
            myBuyVideoCoursePageAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void logInError() {
        // Same handling as requestError, after the base class has dealt with the login failure.
        super.logInError();
        mRefreshLayout.finishRefresh();
        if ("playback".equals(type)) {
            myBuyBackCoursePageAdapter.setEmptyView(emptyView);
        } else if ("live".equals(type)) {
            myBuyLiveCoursePageAdapter.setEmptyView(emptyView);
        } else {
            myBuyVideoCoursePageAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void getClassDetailsList(ClassDetailsBean data) {
        // Example: type "playback" fills the back adapter with getPlayback_schedule(), and "live"
        // uses getLive_schedule(); any other type falls to getVideo_schedule().
        if ("playback".equals(type)) {
            myBuyBackCoursePageAdapter.setNewData(data.getPlayback_schedule());
            myBuyBackCoursePageAdapter.setEmptyView(emptyView);
        } else if ("live".equals(type)) {
            myBuyLiveCoursePageAdapter.setNewData(data.getLive_schedule());
            myBuyLiveCoursePageAdapter.setEmptyView(emptyView);
        } else {
            myBuyVideoCoursePageAdapter.setNewData(data.getVideo_schedule());
            myBuyVideoCoursePageAdapter.setEmptyView(emptyView);
        }
        // Ended only after the adapter holds the new data, so the spinner stops once the list has
        // been replaced.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every pull, and the automatic refresh from afterCreate, reloads the full details;
        // load-more is disabled, so this is the only fetch path.
        initNet();
    }
}
