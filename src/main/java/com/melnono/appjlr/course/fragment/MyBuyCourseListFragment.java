/*
 * Shows the user's purchased courses as a paged list filtered by a type taken from the arguments
 * and by a selected date, loading pages through MyBuyCourseListViewModel, which answers through
 * getMyBuyCourseList, requestError or logInError. A refresh sets pageIndex to 1 and replaces the
 * rows, a load-more raises it and appends, and a failed load-more lowers it again. Row taps open a
 * live/playback or video screen. Child buttons pin or delete a course through
 * CourseTopOrDeleteViewModel, and a delete also removes that course's download tasks on an IO
 * thread. The COURSE_BUY_SUCCESS and SELECT_DATE bus events reload from page 1, and the parent
 * MyBuyCourseFragment's refresh layout is finished together with the local one.
 */
package com.melnono.appjlr.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baijiayun.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.course.adapter.MyBuyCoursePageAdapter;
import com.melnono.appjlr.utils.DownloadUtils;
import com.melnono.appjlr.utils.HideScrollListener;
import com.melnono.appjlr.utils.RvHideScrollListener;
import com.melnono.appjlr.utils.VideoExtraInfoBean;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.CourseTopOrDeleteBean;
import com.melnono.data.course.model.MyBuyCourseListBean;
import com.melnono.viewmodel.course.CourseTopOrDeleteViewModel;
import com.melnono.viewmodel.course.MyBuyCourseListViewModel;
import com.melnono.viewmodel.course.presenter.CourseTopOrDeletePresenter;
import com.melnono.viewmodel.course.presenter.MyBuyCourseListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBuyCourseListFragment extends BaseFragment implements MyBuyCourseListPresenter, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,CourseTopOrDeletePresenter {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based page number sent with each request; page 1 means the response replaces the list,
     * any higher page means it is appended.
     */
    private int pageIndex = 1;
    private View emptyView;
    private MyBuyCoursePageAdapter myBuyCoursePageAdapter;
    private MyBuyCourseListViewModel myBuyCourseListViewModel;
    /**
     * Stays null when the fragment has no arguments, and is then sent as null.
     */
    private String type = null;
    /**
     * Empty until a SELECT_DATE event arrives, and kept across later refreshes.
     */
    private String selectDate = "";
    /**
     * Created on the first pin or delete tap, not in initView.
     */
    private CourseTopOrDeleteViewModel mCourseTopOrDeleteViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mybuy_course_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        if(getArguments()!=null){
            int i=getArguments().getInt("type");
            // Argument 0 maps to "all", 1 to "live", and any other value, for example 2 or -1, to
            // "video".
            if(i==0){
                type="all";
            }else if(i==1){
                type="live";
            }else{
              type="video";
            }

        }
        initView();
    }

    @Override
    protected void lazyLoadData() {
        autoRefresh();
    }

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);
        mRefreshLayout.setOnRefreshListener(this);
        // Both pulls of the layout are off, so loading is started only by the adapter's load-more,
        // the parent's refresh or direct onRefresh calls.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myBuyCoursePageAdapter = new MyBuyCoursePageAdapter(new ArrayList<>(),mContext);
        mRecyclerView.setAdapter(myBuyCoursePageAdapter);
        // Inflated against the list's parent for its layout params but not attached; it is handed
        // to the adapter after every response or failure.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tvHint.setText("课程空空如也");
        myBuyCoursePageAdapter.setOnLoadMoreListener(this,mRecyclerView);
        myBuyCoursePageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            if (viewId == R.id.tv_top) {
                initCourseTopOrDeleteViewModel();
                mCourseTopOrDeleteViewModel.goToCourseTopOrDelete(myBuyCoursePageAdapter.getData().get(position).getId(), "sticky");
            } else if (viewId == R.id.tv_delete) {
                AlertDialog.creatAlertDialog(mContext, "您好，删除该课程将无法进行观看请谨慎操作！", "", "确认删除", "还没想好", true, (context, dialog, which) -> {
                    switch (which) {
                        case 0:
                            // Both ids are read before the row is removed at its position, because
                            // after the removal that position refers to the next course.
                            deleteCourseVideo(myBuyCoursePageAdapter.getData().get(position).getId());
                            initCourseTopOrDeleteViewModel();
                            mCourseTopOrDeleteViewModel.goToCourseTopOrDelete(myBuyCoursePageAdapter.getData().get(position).getId(), "delete");
                            myBuyCoursePageAdapter.getData().remove(position);
                            myBuyCoursePageAdapter.notifyDataSetChanged();
                            break;
                    }
                }).show();
            }
        });
        // Scrolling hides or shows the parent's menu button; nothing happens when the parent is
        // not a MyBuyCourseFragment.
        mRecyclerView.addOnScrollListener(new RvHideScrollListener(new HideScrollListener() {
            @Override
            public void onHide() {
                if (getParentFragment() instanceof MyBuyCourseFragment) {
                    ((MyBuyCourseFragment) getParentFragment()).hideMenuButton();
                }
            }

            @Override
            public void onShow() {
                if (getParentFragment() instanceof MyBuyCourseFragment) {
                    ((MyBuyCourseFragment) getParentFragment()).showMenuButton();
                }
            }
        }));
        myBuyCoursePageAdapter.setOnItemClickListener((adapter, view, position) -> {
            String lessonType = myBuyCoursePageAdapter.getData().get(position).getType();
            // "live" and "playback" rows both open the live list with their tab status extras,
            // "video" opens the video screen, and any other type, null included, does nothing.
            if ("live".equals(lessonType) || "playback".equals(lessonType)) {
                Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                intent.putExtra("title", myBuyCoursePageAdapter.getData().get(position).getTitle());
                intent.putExtra("id", myBuyCoursePageAdapter.getData().get(position).getId());
                intent.putExtra("live_tab_status", myBuyCoursePageAdapter.getData().get(position).getLive_tab_status());
                intent.putExtra("playback_tab_status", myBuyCoursePageAdapter.getData().get(position).getPlayback_tab_status());
                intent.putExtra("type", lessonType);
                startActivity(intent);
            } else if ("video".equals(lessonType)) {
                Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                intent.putExtra("title", myBuyCoursePageAdapter.getData().get(position).getTitle());
                intent.putExtra("id", myBuyCoursePageAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        // The subscription ends at DESTROY; exceptions are caught because the stream has no error
        // handler.
        RxBus.get().register2("COURSE_BUY_SUCCESS", String.class).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((v) -> {
                    try {
                        onRefresh();
                        mRecyclerView.scrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        RxBus.get().register2("SELECT_DATE", String.class).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((date) -> {
                    try {
                        // The date is stored before reloading so that initNet sends it with the
                        // page 1 request.
                        selectDate = date;
                        onRefresh();
                        mRecyclerView.scrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    public void goTop(){
        mRecyclerView.scrollToPosition(0);
    }


    private void initNet() {
        // Built once and handed to unSubscribeViewModel; later calls reuse it.
        if (myBuyCourseListViewModel == null) {
            myBuyCourseListViewModel = new MyBuyCourseListViewModel(mContext, this, this);
            unSubscribeViewModel(myBuyCourseListViewModel);
        }
        // The page goes out as text, for example pageIndex 3 becomes "3", and the last argument is
        // always "1".
        myBuyCourseListViewModel.getMyBuyCourseList(pageIndex + "", type,selectDate,"1");
    }

    private void initCourseTopOrDeleteViewModel() {
        if (mCourseTopOrDeleteViewModel == null) {
            mCourseTopOrDeleteViewModel = new CourseTopOrDeleteViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseTopOrDeleteViewModel);
        }
    }

    /**
     * When the parent's refresh layout is idle the parent is asked to refresh; otherwise this list
     * reloads itself. If the parent is not a MyBuyCourseFragment or has no refresh layout, nothing
     * is loaded.
     */
    private void autoRefresh() {
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            if (((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().getState() == RefreshState.None) {
                ((MyBuyCourseFragment) getParentFragment()).autoRefresh();
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is raised before the request and is lowered again if the request fails.
        pageIndex=pageIndex+1;
        initNet();
    }

    @Override
    public void requestError(String errorMsg) {
        super.requestError(errorMsg);
        mRefreshLayout.finishRefresh();
        // The page is stepped back only while a load-more is running; for example a failed page 3
        // returns to 2, so the next load-more asks for 3 again, while a failed page 1 stays at 1.
        if (pageIndex > 1 && myBuyCoursePageAdapter.isLoading()) {
            pageIndex = pageIndex - 1;
            myBuyCoursePageAdapter.loadMoreFail();
        }
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().finishRefresh();
        }
        // Setting the empty view here makes an empty list show the hint even after a failure.
        myBuyCoursePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        // Same cleanup as requestError, so a login failure also ends every spinner and rolls back
        // a failed load-more.
        super.logInError();
        mRefreshLayout.finishRefresh();
        if (pageIndex > 1 && myBuyCoursePageAdapter.isLoading()) {
            pageIndex = pageIndex - 1;
            myBuyCoursePageAdapter.loadMoreFail();
        }
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().finishRefresh();
        }
        myBuyCoursePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void getMyBuyCourseList(List<MyBuyCourseListBean> myBuyCourseListBeans) {
        int pageSize = 0;
        // A null response counts as zero rows, so on a later page nothing is appended.
        if (myBuyCourseListBeans == null) {
            pageSize = 0;
        } else {
            pageSize = myBuyCourseListBeans.size();
        }
        if (pageIndex == 1) {
            myBuyCoursePageAdapter.setNewData(myBuyCourseListBeans);
        } else {
            if (pageSize > 0) {
                myBuyCoursePageAdapter.addData(myBuyCourseListBeans);
            }
        }
        // Fewer than 10 rows marks the last page: 7 rows call loadMoreEnd and 10 call
        // loadMoreComplete, so a final page of exactly 10 leads to one more request.
        if (pageSize < 10) {
            myBuyCoursePageAdapter.loadMoreEnd();
        } else {
            myBuyCoursePageAdapter.loadMoreComplete();
        }
        if (getParentFragment() instanceof MyBuyCourseFragment && ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout() != null) {
            ((MyBuyCourseFragment) getParentFragment()).getRefreshLayout().finishRefresh();
        }
        mRefreshLayout.finishRefresh();
        // Load-more is turned back on here because onRefresh turns it off until the first page has
        // arrived.
        myBuyCoursePageAdapter.setEnableLoadMore(true);
        myBuyCoursePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void goToCourseTopOrDelete(CourseTopOrDeleteBean courseTopOrDeleteBean) {
        // A "delete" type shows the deleted message, otherwise a "set" status shows the pinned
        // message and any other status the unpinned message.
        if("delete".equals(courseTopOrDeleteBean.getType())){
            ToastUtils.showShort(mContext, "删除成功");
        }else if("set".equals(courseTopOrDeleteBean.getStatus())){
            ToastUtils.showShort(mContext, "置顶成功");
        }else {
            ToastUtils.showShort(mContext, "取消成功");
        }

        // Posting COURSE_BUY_SUCCESS makes this fragment reload from page 1, so the new order or
        // the removal comes from the server.
        RxBus.get().post("COURSE_BUY_SUCCESS", "课程购买成功");
    }

    // Removes the downloaded videos of the given course in the background
    private void deleteCourseVideo(String id) {
        // Goes through every download task from last to first, parses each task's extraInfo JSON,
        // and deletes the tasks whose parsed id equals the course id; tasks whose info parses to
        // null are skipped.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                List<DownloadTask> list = DownloadUtils.getInstance(mContext).getAllTask();
                for (int i = list.size() - 1; i >= 0; i--) {
                    DownloadTask task = list.get(i);
                    VideoExtraInfoBean videoExtraInfoBean = JSON.parseObject(task.getVideoDownloadInfo().extraInfo, VideoExtraInfoBean.class);
                    if (videoExtraInfoBean != null) {
                        if (TextUtils.equals(id, videoExtraInfoBean.getId())) {
                            DownloadUtils.getInstance(mContext).deleteTask(task);
                        }
                    }
                }
                // Completes without emitting any item, so only onCompleted does work.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Back on the main thread, the grandparent MyCourseFragment, if it is one,
                        // is told to reload its download list.
                        if (getParentFragment().getParentFragment() instanceof MyCourseFragment) {
                            ((MyCourseFragment) getParentFragment().getParentFragment()).onRefreshVideoDownLoadList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Load-more is turned off until the page 1 response arrives, so no load-more request is
        // sent while the first page is loading.
        pageIndex = 1;
        if (myBuyCoursePageAdapter != null) {
            myBuyCoursePageAdapter.setEnableLoadMore(false);
        }
        initNet();
    }

    /**
     * Lets bus handlers and autoRefresh reload without holding a RefreshLayout.
     */
    public void onRefresh() {
        onRefresh(mRefreshLayout);
    }

}
