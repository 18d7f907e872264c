/*
 * Shows a paged, pull-to-refresh list of contact courses, filtered by the category and oid read
 * from the fragment arguments. A refresh sets pageIndex back to 1, and a load-more raises it by
 * one. Both paths go through initNet, which asks the shared ContactCourseViewModel for a page of
 * 10. The result comes back through getContactCourse, which either replaces or appends the rows
 * and decides whether more pages may exist. A "REFRESH_CONTACT_COURSE" RxBus event can swap in a
 * new oid and trigger a fresh reload. Tapping a row opens its details screen with the current
 * category and oid.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.InstructCourseDetailsActivity;
import com.melnono.appjlr.course.adapter.ContactCourseAdapter;
import com.melnono.common.utils.RxBus;
import com.melnono.data.course.model.ContactCourseBean;
import com.melnono.viewmodel.course.presenter.ContactCoursePresenter;
import com.melnono.viewmodel.course.presenter.ContactCourseViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ContactCourseFragment extends BaseFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        ContactCoursePresenter {
    private SmartRefreshLayout mRefreshLayout;
    private ContactCourseViewModel contactCourseViewModel;
    private RecyclerView mRecyclerView;
    private ContactCourseAdapter mHomePageAdapter;
    /**
     * One-based page counter. Refresh sets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again so the next attempt asks for the same page.
     */
    private int pageIndex = 1;
    private View emptyView;
    private String courseCategory;
    /**
     * Starts at -1, is then taken from the arguments, and can later be replaced by the RxBus
     * event. It is sent both in the list request and to the details screen.
     */
    private int oid = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_class_bank_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        courseCategory = getArguments().getString("course_category");
        // Bundle.getInt returns 0 when "course_oid" is absent, so -1 only lasts until this line
        // runs.
        oid = getArguments().getInt("course_oid");

        initView();
        // Must come after initView, because autoRefresh does nothing while mRefreshLayout is still
        // null.
        autoRefresh();

        // The subscription ends at DESTROY. oid is assigned before autoRefresh, so the reload that
        // follows already uses the new value.
        RxBus.get().register2("REFRESH_CONTACT_COURSE", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        oid = integer;
                        autoRefresh();
                    }
                });
    }

    /**
     * @bindsTo 动态初始化布局view
     */
    private void initView() {
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        // Loading more pages is handled by the adapter's load-more listener, not by the refresh
        // layout.
        mRefreshLayout.setEnableLoadMore(false);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        // Creates a vertical Layout Manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mHomePageAdapter = new ContactCourseAdapter(R.layout.adapter_contact_course);
        mRecyclerView.setAdapter(mHomePageAdapter);
        // The view is inflated against the list's parent without attaching it, and is shown only
        // after the first response or error, so no placeholder appears before data arrives.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("面授课空空如也");


        //启动上拉加载监听
        mHomePageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mHomePageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, InstructCourseDetailsActivity.class);
                intent.putExtra("course_id", ((ContactCourseBean) adapter.getData().get(position)).getId());
                intent.putExtra("exam_type", courseCategory);
                intent.putExtra("oid", oid);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * @bindsTo 获取接口数据
     */
    private void initNet() {
        // The view model is created on the first request and reused for every later page and
        // refresh.
        if (contactCourseViewModel == null) {
            contactCourseViewModel = new ContactCourseViewModel(mContext, this, this);
            unSubscribeViewModel(contactCourseViewModel);
        }
        // The page size of 10 must match the threshold of 10 used in getContactCourse.
        contactCourseViewModel.getContactCourseList(pageIndex, 10, courseCategory, oid);
    }

    /**
     * @bindsTo 请求错误
     */
    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        mRefreshLayout.finishRefresh();
        // The rollback applies only to load-more failures. A failed first page leaves pageIndex at
        // 1.
        if (pageIndex > 1) {
            pageIndex -= 1;
            mHomePageAdapter.loadMoreFail();
        }
        mHomePageAdapter.setEmptyView(emptyView);
    }

    /**
     * @bindsTo 登录错误
     */
    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with page 1 shown, this requests page 2. If the request fails, requestError
        // brings the counter back to 1.
        pageIndex += 1;
        initNet();
    }

    /**
     * 强制刷新
     */
    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posting defers autoRefresh to the view's message queue, so it runs after the current
            // setup has finished.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * @bindsTo 触发刷新事件
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageIndex = 1;
        // Load-more stays off while page 1 is loading, so no page-2 request can start first.
        // getContactCourse turns it back on.
        mHomePageAdapter.setEnableLoadMore(false);
        initNet();
    }

    /**
     * @bindsTo 回调获取的数据
     */
    @Override
    public void getContactCourse(List<ContactCourseBean> mContactCourse) {
        int mSize;
        // A null list counts as zero items.
        if (mContactCourse == null) {
            mSize = 0;
        } else {
            mSize = mContactCourse.size();
        }
        // Page 1 always replaces the data, even when it is null or empty. Later pages append only
        // when they bring at least one item.
        if (pageIndex == 1) {
            mHomePageAdapter.setNewData(mContactCourse);
        } else {
            if (mSize > 0) {
                mHomePageAdapter.addData(mContactCourse);
            }
        }
        // A full page of 10 calls loadMoreComplete, so scrolling can request the next page. A page
        // of 7 calls loadMoreEnd, which stops further loading.
        if (mSize < 10) {
            mHomePageAdapter.loadMoreEnd();
        } else {
            mHomePageAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        mHomePageAdapter.setEnableLoadMore(true);
        mHomePageAdapter.setEmptyView(emptyView);
    }
}
