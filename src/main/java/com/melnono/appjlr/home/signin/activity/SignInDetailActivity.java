/*
 * Shows the check-in diary for one date, passed in the "sign_in_detail" extra, with that day's
 * purchased courses paged in below it. A SignInDetailFragment holding the diary sits in a pager
 * that is the list's header. onCreate and onNewIntent set the date and call onRefresh, which
 * starts again at page 1 and asks the view model for courses, and results arrive in
 * getMyBuyCourseList. The fragment's requestSuccess callback and each course result both raise
 * requestSuccessNum and message the handler. The handler shows the empty view only after both have
 * returned while the diary content is hidden. The app bar offset drives the toolbar's fade,
 * colours and title.
 */
package com.melnono.appjlr.home.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.home.adapter.FragmentAdapter;
import com.melnono.appjlr.home.signin.adapter.SignInDetailCourseAdapter;
import com.melnono.appjlr.home.signin.fragment.SignInDetailFragment;
import com.melnono.appjlr.view.WrapContentViewPager;
import com.melnono.appjlr.view.flipView.FlipView;
import com.melnono.common.sys.RuleUtils;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.course.model.MyBuyCourseListBean;
import com.melnono.viewmodel.course.MyBuyCourseListViewModel;
import com.melnono.viewmodel.course.presenter.MyBuyCourseListPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡日记详情
 */
public class SignInDetailActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, MyBuyCourseListPresenter, BaseQuickAdapter.RequestLoadMoreListener {
    private View nav_bg;
    private ImageView iv_back;
    private RecyclerView rv_signin_detail;
    private AppBarLayout appbar;
    private TextView toolbar_text_right, toolbar_title;
    private FlipView mFlipView;
    private String date;
    private WrapContentViewPager viewpager;
    private View viewpagerWrap;
    private FragmentAdapter pagerAdapter;
    private ArrayList<Fragment> detailFragmentList = new ArrayList<>();
    private SignInDetailFragment signInDetailFragment;
    private SignInDetailCourseAdapter adapter;
    private MyBuyCourseListViewModel myBuyCourseListViewMode;
    /**
     * One-based course page. onRefresh resets it and onLoadMoreRequested raises it.
     * getMyBuyCourseList reads it to choose between replacing and appending the list.
     */
    private int page = 1;
    /**
     * Day count from the fragment's setAllDay callback, kept as text for the collapsed toolbar
     * title; it stays "0" until that callback runs.
     */
    private String allDay = "0";
    /**
     * Reset only in initEmptyView. Both the fragment callback and every course page raise it, so
     * it reaches 2 once the diary and the first course page have both replied.
     */
    private int requestSuccessNum = 0; // 请求成功的次数
    private View emptyView;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Callbacks post to it instead of touching the adapter directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 两个请求都已返回且日记内容隐藏时显示空视图
            if (requestSuccessNum >= 2 && signInDetailFragment.getLlContent() != null && signInDetailFragment.getLlContent().getVisibility() == View.GONE) {
                adapter.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Can be null if the extra is missing; onNewIntent then treats the next intent as always
        // needing a reload.
        date = getIntent().getStringExtra("sign_in_detail");
        initView();
        onRefresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.isEmpty(date)) {
            initEmptyView();
            date = intent.getStringExtra("sign_in_detail");
            signInDetailFragment.refreshData(date);
            onRefresh();
        } else {
            String stringDate = intent.getStringExtra("sign_in_detail");
            if (!date.equals(stringDate)) {
                // 当前日期与新打开的日期不相同时需要重新刷新
                initEmptyView();
                date = stringDate;
                signInDetailFragment.refreshData(date);
                onRefresh();
            }
        }
    }

    /**
     * Zeroes the reply counter so the handler waits for two fresh replies. If the current empty
     * view is a FrameLayout it is cleared, so the old empty hint is not shown during the reload.
     */
    private void initEmptyView() {
        requestSuccessNum = 0;
        if (adapter != null && adapter.getEmptyView() != null) {
            if (adapter.getEmptyView() instanceof FrameLayout) {
                ((FrameLayout) adapter.getEmptyView()).removeAllViews();
            }
        }
    }

    public void onRefresh() {
        // Only the course list is reset here; the fragment is refreshed separately through
        // refreshData.
        page = 1;
        initNet();
    }

    @Override
    protected int setLayoutToolbarID() {
        return R.id.layout_toolbar;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }

    /**
     * 初始化
     */
    private void initView() {
        nav_bg = findViewById(R.id.nav_bg);
        iv_back = findViewById(R.id.toolbar_back);
        iv_back.setOnClickListener(this);
        toolbar_text_right = findViewById(R.id.toolbar_text_right);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_text_right.setOnClickListener(this);
        mFlipView = findViewById(R.id.flip_view);
        rv_signin_detail = findViewById(R.id.rv_signin_detail);
        // Toolbar height is the status bar height plus 48dp in pixels, so the bar's content clears
        // the status bar. For example, 72px of status bar plus 48dp at density 3 (144px) gives
        // 216px.
        findViewById(R.id.layout_toolbar).getLayoutParams().height = RuleUtils.getStatusBarHeight(mContext) + DimensUtils.dip2px(mContext,48);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_signin_detail.setLayoutManager(manager);
        appbar = findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(this);
        // Inflated against the list's parent without attaching it, so its layout params resolve
        // but it appears only once passed to setEmptyView.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view,(ViewGroup) rv_signin_detail.getParent(),false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("课程空空如也");
        signInDetailFragment = new SignInDetailFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same date under the same key, so both halves of the screen
        // show the same day.
        bundle.putString("sign_in_detail", date);
        signInDetailFragment.setArguments(bundle);
        signInDetailFragment.setSignInDetailCallBack(new SignInDetailFragment.SignInDetailCallBack() {
            @Override
            public void setAllDay(int position) {
                // Jumps to one less than the count, then after 300 ms smooth-flips to the count
                // itself, so only the last step animates. For example, position 7 shows 6 and then
                // rolls to 7.
                mFlipView.flip(position - 1);
                new Handler().postDelayed(() -> mFlipView.smoothFlip(position, true), 300);
                allDay = position + "";
            }

            @Override
            public void requestSuccess() {
                // Counts the fragment's reply.
                requestSuccessNum++;
                handler.sendEmptyMessage(0);
            }
        });
        detailFragmentList.add(signInDetailFragment);
        // Inflated with no parent because it is used only as the adapter's first header. It holds
        // the single diary fragment, with up to 3 offscreen pages kept.
        viewpagerWrap = LayoutInflater.from(mContext).inflate(R.layout.view_signin_detail_viewpager, null);
        viewpager = viewpagerWrap.findViewById(R.id.viewpager);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), detailFragmentList);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOffscreenPageLimit(3);
        adapter = new SignInDetailCourseAdapter(new ArrayList<>(),mContext);
        adapter.addHeaderView(viewpagerWrap,0,1);
        adapter.setOnLoadMoreListener(this, rv_signin_detail);
        // Keeps the header shown alongside the empty view, so the diary stays above the "课程空空如也"
        // hint.
        adapter.setHeaderAndEmpty(true);
        rv_signin_detail.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter's data list. The course type picks the screen: live and
            // playback open the live list with their tab states, video opens the video screen, and
            // any other type does nothing.
            String type = ((MyBuyCourseListBean) this.adapter.getData().get(position)).getType();
            if ("live".equals(type) || "playback".equals(type)) {
                // 直播和回放
                Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                intent.putExtra("title", ((MyBuyCourseListBean) this.adapter.getData().get(position)).getTitle());
                intent.putExtra("id", ((MyBuyCourseListBean) this.adapter.getData().get(position)).getId());
                intent.putExtra("live_tab_status", ((MyBuyCourseListBean) this.adapter.getData().get(position)).getLive_tab_status());
                intent.putExtra("playback_tab_status", ((MyBuyCourseListBean) this.adapter.getData().get(position)).getPlayback_tab_status());
                intent.putExtra("type", type);
                startActivity(intent);
            } else if ("video".equals(type)) {
                // 视频
                Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                intent.putExtra("title", ((MyBuyCourseListBean) this.adapter.getData().get(position)).getTitle());
                intent.putExtra("id", ((MyBuyCourseListBean) this.adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化网络请求
     */
    private void initNet() {
        try {
            if (myBuyCourseListViewMode == null) {
                myBuyCourseListViewMode = new MyBuyCourseListViewModel(mContext, this, this);
                unSubscribeViewModel(myBuyCourseListViewMode);
            }
            // The date string is parsed to milliseconds and then formatted back by DateUtils for
            // the request. A failed parse lands in the catch, so no request is sent and nothing
            // else happens.
            long stringToLong = DateUtils.getStringToLong(date);
            myBuyCourseListViewMode.getMyBuyCourseList(page + "", "all", DateUtils.getLong2Sting(stringToLong), "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin_detail;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back closes the screen, and the right toolbar text opens the full diary list.
        if (v == iv_back) {
            finish();
        } else if (v == toolbar_text_right) {
            startActivity(new Intent(this, SignInListActivity.class));
        }
        // Every click is reported to Sensors Data analytics after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 改变透明度
        float alpha = Math.abs(verticalOffset) / 200f;
        nav_bg.setAlpha(alpha);
        if (alpha <= 0) {
            toolbar_text_right.setTextColor(getResources().getColor(R.color.app_color_white));
            toolbar_title.setTextColor(getResources().getColor(R.color.app_color_white));
            toolbar_title.setText("打卡日记");
            iv_back.setImageResource(R.mipmap.icon_back_white);
        } else {
            toolbar_text_right.setTextColor(getResources().getColor(R.color.app_six_three));
            toolbar_title.setTextColor(getResources().getColor(R.color.app_six_three));
            toolbar_title.setText("打卡" + allDay + "天");
            iv_back.setImageResource(R.mipmap.ic_black);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as the app bar's offset listener, since addOnOffsetChangedListener
        // was called in initView.
        appbar.removeOnOffsetChangedListener(this);
    }

    @Override
    public void getMyBuyCourseList(List<MyBuyCourseListBean> data) {
        // Null data counts as size 0. Page 1 always replaces the list, while later pages append
        // only when they hold items.
        int size = data == null ? 0 : data.size();
        if (page == 1) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        // 10 is the expected page size: a shorter page ends load-more, while a full page allows
        // the next request.
        if (size < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // Counts this course reply for the empty-view check, including replies to later pages.
        requestSuccessNum++;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested for the same date; getMyBuyCourseList sees page above 1 and
        // appends.
        page++;
        initNet();
    }
}
