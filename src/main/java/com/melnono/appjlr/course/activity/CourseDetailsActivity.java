/*
 * Shows one course or book and lets the user collect, share, consult, buy it alone or join a group
 * purchase. `onCreate` binds the views and builds the single video player, registers listeners and
 * event-bus subscriptions, then asks the details view model for the course in `courseId`. Every
 * details response arrives in `getCourseDetailsInfo`, which resets and rebuilds the header, buy
 * bar, package selector and the three tabs from `courseDetailsBean`. Most other handlers read that
 * bean. Purchases all go through `goToCreatedPinTuanCourseOrder`, and `goToCreatedCourseOrder`
 * routes on the returned status. `isSingleBuy` must be set before an order is requested, because
 * the order result and the success dialog read it later.
 */
package com.melnono.appjlr.course.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.mocklive.OnPlayerListener;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.CourseDetailsPinDanListAdapter;
import com.melnono.appjlr.course.fragment.CourseDetailsBriefFragment;
import com.melnono.appjlr.course.fragment.CourseDetailsTeacherFragment;
import com.melnono.appjlr.course.fragment.CourseDetailsTimeTableFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.user.activity.OrderCenterActivity;
import com.melnono.appjlr.utils.sobotutils.SobotApiUtils;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CourseBuyButtonView;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.WrapRadioGroup;
import com.melnono.appjlr.view.dialog.PinTuanMoreListDialog;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.course.model.ClassMessageBean;
import com.melnono.data.course.model.CourseCollectBean;
import com.melnono.data.course.model.CourseDetailsBean;
import com.melnono.data.course.model.CreatedCourseOrderBean;
import com.melnono.viewmodel.common.CourseShareContentViewModel;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.course.ClassOnlineViewModel;
import com.melnono.viewmodel.course.CourseCollectViewModel;
import com.melnono.viewmodel.course.CourseDetailsViewModel;
import com.melnono.viewmodel.course.CreatedCourseOrderViewModel;
import com.melnono.viewmodel.course.presenter.ClassOnlinePresenter;
import com.melnono.viewmodel.course.presenter.CourseCollectPresenter;
import com.melnono.viewmodel.course.presenter.CourseDetailsPresenter;
import com.melnono.viewmodel.course.presenter.CreatedCourseOrderPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each view model is built with this activity as its presenter, so its result comes back to the
 * matching override here: course details, collect toggle, created order, share content and lesson
 * playback.
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener,
        CourseDetailsPresenter, CourseCollectPresenter, CreatedCourseOrderPresenter,
        CourseShareContentPresenter, ClassOnlinePresenter {

    private AppBarLayout mAppBarLayout;
    private ViewPager mViewPager;
    private LayoutInflater inflater;
    private TabLayout mTabLayout;
    private LinearLayout mLlKeFu;
    private LinearLayout mLlCollect;
    private TextView mTvCollect;
    private ImageView mIvCollect;
    private FrameLayout mFlVideoContent;
    private ImageView mIvCourseIntroduce;
    private TextView mTvPinTuanOrderNum;
    private LinearLayout mLLPinTuanList;
    private TextView mTvPinTuanNum;
    private RecyclerView mRvPinTuanList;
    private CourseDetailsPinDanListAdapter mCourseDetailsPinDanListAdapter;
    private ArrayList<Fragment> mFragments;
    /**
     * Tab labels, in the same order the fragments are added in `initCourseDetailsDate` (brief,
     * timetable, teacher). The two must stay aligned or a tab shows the wrong page.
     */
    private String[] title = {"简介", "课表", "讲师"};
    private InformationPageAdapter fragmentAdapter;
    private CourseDetailsBriefFragment mCourseDetailsBriefFragment;
    private CourseDetailsTimeTableFragment mCourseDetailsTimeTableFragment;
    private CourseDetailsTeacherFragment mCourseDetailsTeacherFragment;
    private LinearLayout mLlCourseBuyButton;
    private WrapRadioGroup mWrapRadioGroup;
    private TextView mTvMore;
    private CourseDetailsViewModel mCourseDetailsViewModel;
    private ClassOnlineViewModel classOnlineViewModel;
    /**
     * Current course id, sent as a decimal string in every request. It comes from the intent or
     * saved state, falls back to 0 when absent, and is replaced when a package radio button is
     * chosen.
     */
    private int courseId;
    private PinTuanMoreListDialog pinTuanMoreListDialog;
    /**
     * Seeded from each details response and flipped by the collect response. The header icon and
     * the local favourite count follow it.
     */
    private boolean isFavor;
    private TextView mTvPrice;
    private TextView mTvOriginalPrice;
    private TextView mTvTitle;
    private TextView mTvDuration;
    /**
     * True for a plain or free purchase and false for a group purchase. Every buy click sets it
     * before ordering, and it is read later when the order comes back, in the purchase-success
     * handler and in the success dialog.
     */
    private boolean isSingleBuy;
    private BJYVideoView mBJYVideoView;
    private IBJYVideoPlayer videoPlayer;
    private CourseShareContentViewModel mCourseShareContentViewModel;
    private CreatedCourseOrderViewModel mCreatedCourseOrderViewModel;
    private CourseCollectViewModel mCourseCollectViewModel;
    /**
     * Invite code the page was opened with (null when none was passed). The main group-buy button
     * sends it, and it is saved across recreation together with `courseId`.
     */
    private String invite_code;
    /**
     * True while the shared `videoPlayer` is bound to a `BJYVideoView`. It tells later code to
     * stop playback before binding a new view or rebuilding the header.
     */
    private boolean isBindPlayerView;
    private boolean isPlayerListenerAdded;
    private CourseDetailsBean courseDetailsBean;
    /**
     * Subscriber of the running discount countdown, if any. Only one exists at a time, because
     * each header rebuild and `onDestroy` unsubscribe and clear it first.
     */
    private Subscriber<Long> subscriber;
    private TextView mTvDiscountTime;
    /**
     * Definitions handed to the player builder as its preferred list, from 1080P down to audio
     * only, in this order.
     */
    private List<VideoDefinition> definitionList = new ArrayList<>(Arrays.asList(
            VideoDefinition._1080P, VideoDefinition._720P, VideoDefinition.SHD,
            VideoDefinition.HD, VideoDefinition.SD, VideoDefinition.Audio));

    /**
     * Package selector handler. Radio ids are the package list indexes assigned in
     * `initCourseDetailsHeadDate`, so `checkedId` indexes `getPackage()` directly. For example,
     * with three packages, tapping the second gives `checkedId` 1, and `courseId` becomes
     * `getPackage().get(1).getPid()`. The whole page then reloads for that course.
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Guards the lookup by `checkedId` when no details or no package list have arrived
            // yet. In that case only the tracking call runs.
            if (courseDetailsBean != null && courseDetailsBean.getPackage() != null && courseDetailsBean.getPackage().size() > 0) {
                dialog = new CustomLoadingDialog(mContext);
                dialog.setNotifyMessage("加载中...");
                dialog.show();
                // Switching packages changes the course itself, so later orders, shares and saved
                // state all use the new id.
                courseId = courseDetailsBean.getPackage().get(checkedId).getPid();
                initNet();
            }
            // Runs whether or not a reload happened, so every selection change is tracked.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initListener();
        initNet();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", courseId);
        outState.putString("invite_code", invite_code);
    }

    private void initView(Bundle savedInstanceState) {

        // Loading dialog shown before the first details request.
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        dialog.show();

        // Saved state wins over the intent, so a recreated activity keeps any package switch made
        // since launch.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            courseId = intent.getIntExtra("id", 0);
            invite_code = intent.getStringExtra("invite_code");
        } else {
            courseId = savedInstanceState.getInt("id", 0);
            invite_code = savedInstanceState.getString("invite_code");
        }

        // Share button in the toolbar. `isFastDoubleClick` filters rapid repeats so one tap sends
        // one share-content request, whose answer opens the popup in `getCourseShareContent`.
        getToolBarHelper().setToolbarRightImgVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_share);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(view -> {
            if (!isFastDoubleClick()) {
                initShareContent();
            }
        });

        inflater = LayoutInflater.from(mContext);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mTvDiscountTime = (TextView) findViewById(R.id.tv_discount_time);
        mLlCourseBuyButton = (LinearLayout) findViewById(R.id.ll_course_buy_button);
        mWrapRadioGroup = (WrapRadioGroup) findViewById(R.id.rg_select_meal);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 keeps all three tab fragments alive while the user swipes between them.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTabLayout.setDefaultTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The tab titles come from the pager adapter, which is created later, on each details
        // response.
        mTabLayout.setupWithViewPager(mViewPager);
        mLlKeFu = (LinearLayout) findViewById(R.id.ll_kefu);
        mLlCollect = (LinearLayout) findViewById(R.id.ll_collect);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mFlVideoContent = (FrameLayout) findViewById(R.id.fl_video_content);
        mIvCourseIntroduce = (ImageView) findViewById(R.id.iv_course_introduce);
        mTvPinTuanOrderNum = (TextView) findViewById(R.id.tv_pintuan_order_num);
        mLLPinTuanList = (LinearLayout) findViewById(R.id.ll_pintuan_list);
        mTvPinTuanNum = (TextView) findViewById(R.id.tv_pintuan_num);
        mRvPinTuanList = (RecyclerView) findViewById(R.id.rv_pintuan_list);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);

        // Posted so the layout params already carry the coordinator behavior when it is read. The
        // drag callback always returns true, so the app bar can be dragged even when the content
        // below it cannot scroll. The cast requires the layout to give the app bar an
        // `AppBarLayout.Behavior`.
        mAppBarLayout.post(() -> ((AppBarLayout.Behavior)((CoordinatorLayout.LayoutParams)mAppBarLayout
                .getLayoutParams())
                .getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        }));

        mRvPinTuanList.setLayoutManager(new LinearLayoutManager(mContext));
        mCourseDetailsPinDanListAdapter = new CourseDetailsPinDanListAdapter(R.layout.item_pintuan_list, mContext);
        mRvPinTuanList.setAdapter(mCourseDetailsPinDanListAdapter);

        // One player serves every lesson shown on this page. It is tied to the activity lifecycle,
        // does not loop, does not keep playing audio in the background, and has breakpoint resume
        // turned off.
        videoPlayer = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false, this)
                .setPreferredDefinitions(definitionList)
                .setLifecycle(getLifecycle())
                .build();
    }

    private void initListener() {
        // All three views route to `onClick` and are told apart there by view id.
        mLlCollect.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        mLlKeFu.setOnClickListener(this);
        // The join button in a preview row joins that specific group by passing the row's invite
        // code, so it counts as a group purchase.
        mCourseDetailsPinDanListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_pindan) {
                isSingleBuy = false;
                goToCreatedPinTuanCourseOrder("pintuan",
                        mCourseDetailsPinDanListAdapter.getItem(position).getInvite_code());

            }
        });

        // Any post on this key reloads the details with a loading dialog. The subscription
        // delivers on the main thread and ends when the activity is destroyed.
        RxBus.get().register("REFRESH_JIZAN_COURSE", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(s -> {
                    dialog = new CustomLoadingDialog(mContext);
                    dialog.setNotifyMessage("加载中...");
                    dialog.show();
                    initNet();
                });

        // Posted by other screens and also by this activity when an order comes back already paid.
        // The buy bar is replaced without a reload, and the current `isSingleBuy` decides which
        // button appears.
        RxBus.get().register2("COURSE_BUY_SUCCESS", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(s -> {
                    try {
                        if (courseDetailsBean != null) {
                            // Only the in-memory bean is marked purchased. The server copy is
                            // fetched again only on the next reload.
                            courseDetailsBean.setIs_purchased(true);
                        }
                        mLLPinTuanList.setVisibility(View.GONE);
                        mLlCourseBuyButton.removeAllViews();
                        CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
                        courseBuyButtonView.getTvBuyCourseNum().setVisibility(View.GONE);
                        // A plain purchase becomes a study button. A group purchase shows a
                        // disabled purchased button instead, because the group is not yet
                        // complete.
                        if (isSingleBuy) {
                            courseBuyButtonView.setEnabled(true);
                            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
                            courseBuyButtonView.getTvBuyCourseButtonTitle().setText("去学习");
                            // Opens the lesson list for live and playback courses, passing both
                            // tab statuses, or the video list for video courses. Any other type
                            // does nothing, and the id is passed as a string.
                            courseBuyButtonView.setOnClickListener(view -> {
                                if (courseDetailsBean != null) {
                                    if ("live".equals(courseDetailsBean.getType()) ||
                                            "playback".equals(courseDetailsBean.getType())) {
                                        //直播或回放
                                        Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                                        intent.putExtra("title", courseDetailsBean.getTitle());
                                        intent.putExtra("id", "" + courseId);
                                        intent.putExtra("type", courseDetailsBean.getType());
                                        intent.putExtra("live_tab_status", courseDetailsBean.getLive_tab_status());
                                        intent.putExtra("playback_tab_status", courseDetailsBean.getPlayback_tab_status());
                                        startActivity(intent);
                                    } else if ("video".equals(courseDetailsBean.getType())) {
                                        //视频
                                        Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                                        intent.putExtra("title", courseDetailsBean.getTitle());
                                        intent.putExtra("id", "" + courseId);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            courseBuyButtonView.setEnabled(false);
                            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_is_purchased_button);
                            courseBuyButtonView.getTvBuyCourseButtonTitle().setText("已购");
                        }
                        mLlCourseBuyButton.addView(courseBuyButtonView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collect:
                //收藏
                startLogInForResult(() -> {
                    dialog = new CustomLoadingDialog(mContext);
                    dialog.setNotifyMessage("加载中...");
                    dialog.show();
                    initCourseCollectViewModel();
                });
                break;
            case R.id.tv_more:
                //更多
                if (pinTuanMoreListDialog == null) {
                    pinTuanMoreListDialog = new PinTuanMoreListDialog(mContext);
                }
                if (courseDetailsBean != null) {
                    pinTuanMoreListDialog.setPintuanListBean(courseDetailsBean.getPintuan_list());
                    pinTuanMoreListDialog.show();
                    pinTuanMoreListDialog.setOnItemChildClickListener((adapter, view, position) -> {
                        // Joining a listed group is a group purchase, so single-buy mode is
                        // cleared before the order is requested.
                        isSingleBuy = false;
                        goToCreatedPinTuanCourseOrder("pintuan",
                                ((List<CourseDetailsBean.PintuanListBean>) adapter.getData()).get(position).getInvite_code());
                    });
                }
                break;
            case R.id.ll_kefu:
                //客服
                startLogInForResult(() -> {
                    if (courseDetailsBean != null) {
                        setSensorsData("MelnoNoFinance_app_consultCourse", courseDetailsBean);
                        SobotApiUtils.getInstance().startSobotChat(mContext);
                    }
                });
                break;
        }
        // Every click is passed to the analytics helper, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initNet() {
        // Each view model in this class is created lazily on first use, passed to
        // `unSubscribeViewModel` once, and reused on later calls. Here the answer arrives in
        // `getCourseDetailsInfo`.
        if (mCourseDetailsViewModel == null) {
            mCourseDetailsViewModel = new CourseDetailsViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseDetailsViewModel);
        }
        mCourseDetailsViewModel.getCourseDetailsInfo(courseId + "");
    }

    private void initShareContent() {
        if (mCourseShareContentViewModel == null) {
            mCourseShareContentViewModel = new CourseShareContentViewModel(mContext,
                    this, this);
            unSubscribeViewModel(mCourseShareContentViewModel);
        }
        // The share request is always typed `"course"` with an empty third argument, and the
        // result opens the share popup.
        mCourseShareContentViewModel.getCourseShareContent(courseId + "",
                "course", "");
    }

    /**
     * Asks for playback data of lesson `taskId` and records a demo event. The playback answer
     * comes back in `getClassOnline`. Tracking is skipped before details load, and any error while
     * building the event is printed and swallowed without affecting the request.
     */
    public void initClassOnlineViewModel(int taskId) {
        if (classOnlineViewModel == null) {
            classOnlineViewModel = new ClassOnlineViewModel(mContext, this, this);
            unSubscribeViewModel(classOnlineViewModel);
        }
        classOnlineViewModel.goToClassDetails(taskId);

        try {
            if (courseDetailsBean != null) {
                JSONObject properties = new JSONObject();

                properties.put("course_id", "" + courseId);
                properties.put("course_title", courseDetailsBean.getTitle());
                JSONArray teacherId = new JSONArray();
                JSONArray teacherName = new JSONArray();
                // Teacher ids and names go into two parallel arrays, so index i in both refers to
                // the same teacher.
                for (int i = 0, size = courseDetailsBean.getTeachers().size(); i < size; i++) {
                    teacherId.put("" + courseDetailsBean.getTeachers().get(i).getId());
                    teacherName.put(courseDetailsBean.getTeachers().get(i).getNickname());
                }
                properties.put("teacher_id", teacherId);
                properties.put("teacher_name", teacherName);
                SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_demo", properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getClassOnline(ClassMessageBean classMessageBean) {
        // The cover image and the video container share one slot. Showing a lesson hides the
        // cover, and the next header rebuild reverses this.
        mFlVideoContent.setVisibility(View.VISIBLE);
        mIvCourseIntroduce.setVisibility(View.GONE);
        setPlayerVideo(classMessageBean.getBjvid(), classMessageBean.getToken());
    }

    private void setPlayerVideo(String id, String token) {
        // Stops the previous lesson before the player is bound to a fresh view.
        if (isBindPlayerView) {
            videoPlayer.stop();
            isBindPlayerView = false;
        }
        // A new view is created for every lesson, and the container is cleared first so it only
        // ever holds one.
        mBJYVideoView = new BJYVideoView(mContext);
        mBJYVideoView.setCanFullScreen(false);
        mFlVideoContent.removeAllViews();
        mFlVideoContent.addView(mBJYVideoView);
        mBJYVideoView.initPlayer(videoPlayer);
        mBJYVideoView.setPlayRate(1f);
        // The id must be numeric text, because `Long.valueOf` throws on anything else.
        mBJYVideoView.setupOnlineVideoWithId(Long.valueOf(id), token);
        isBindPlayerView = true;
        // Errors show a short playback-error toast. A completed video seeks back to 0 on the
        // newest view, so pressing play again restarts it from the beginning.
        if (!isPlayerListenerAdded) {
        isPlayerListenerAdded = true;
        videoPlayer.addOnPlayerStatusChangeListener(new OnPlayerListener() {
            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onPlayingTimeChange(int current, int total) {
            }

            @Override
            public void onError(PlayerError e) {
                ToastUtils.showShort(mContext, "播放出错");
            }

            @Override
            public void onStatusChange(PlayerStatus status) {
                if (status.equals(PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
                    mBJYVideoView.seek(0);
                }
            }
        });
        }
        // Playback starts as soon as the lesson is bound.
        mBJYVideoView.play();
    }

    private void initCourseCollectViewModel() {
        if (mCourseCollectViewModel == null) {
            mCourseCollectViewModel = new CourseCollectViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseCollectViewModel);
        }
        // The same call both adds and removes the favourite. The server toggles it, and the
        // returned status says which happened.
        mCourseCollectViewModel.goToCourseCollect(courseId + "");
    }

    @Override
    public void getCourseCollectStatsu(CourseCollectBean collectBean) {
        // Only the status `"canceled"` means the favourite was removed, and any other status is
        // treated as a successful collect.
        if ("canceled".equals(collectBean.getStatus())) {
            ToastUtils.showShort(mContext, "取消收藏");
            isFavor = false;
        } else {
            ToastUtils.showShort(mContext, "收藏成功");
            isFavor = true;
            setSensorsData("MelnoNoFinance_app_favouriteCourse", courseDetailsBean);
        }
        // The count is adjusted locally instead of reloading. For example, with `fav_num` 12,
        // collecting shows "收藏(13)" and cancelling afterwards returns it to "收藏(12)".
        if (isFavor) {
            courseDetailsBean.setFav_num(courseDetailsBean.getFav_num() + 1);
            mTvCollect.setText("收藏(" + courseDetailsBean.getFav_num() + ")");
            mIvCollect.setImageResource(R.mipmap.icon_collect_yellow);
        } else {
            courseDetailsBean.setFav_num(courseDetailsBean.getFav_num() - 1);
            mTvCollect.setText("收藏(" + courseDetailsBean.getFav_num() + ")");
            mIvCollect.setImageResource(R.mipmap.icon_collect);
        }
        // Tells other screens that the user's collections changed.
        RxBus.get().post("COURSE_COLLECTION", "课程收藏");
    }

    @Override
    public void getCourseDetailsInfo(CourseDetailsBean courseDetailsInfo) {
        try {
            // Expands the app bar first, so a reload after a package switch or countdown starts at
            // the top. Any exception during the rebuild is printed and leaves the page partly
            // updated.
            goToTop();
            courseDetailsBean = courseDetailsInfo;
            // `isFavor` must be set before the header is drawn, because the favourite icon reads
            // it.
            isFavor = courseDetailsBean.isIs_favor();
            initCourseDetailsHeadDate(courseDetailsInfo);
            initCourseDetailsDate(courseDetailsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToTop() {
        // Only an `AppBarLayout.Behavior` is reset. An offset of 0 means fully expanded, and any
        // other behavior type is left alone.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * Emits the remaining seconds once per second. For `remain_time` 3, the interval emits 0, 1,
     * 2, 3 at 0 to 3 s, the take window of 4 s closes after that, and the map turns the values
     * into 3, 2, 1, 0 before completing. Ticks run on the io scheduler and are delivered on the
     * main thread so the subscriber can update views.
     */
    private Observable<Long> createTimerObs(long remain_time) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(remain_time + 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(time -> remain_time - time)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds the header from one response. It first undoes everything an earlier response may
     * have set up: the countdown, buy buttons, video view and player binding, optional labels and
     * the group list. A reload therefore never shows stale state. It then picks the buy bar,
     * package selector, favourite state, cover, price and duration.
     */
    private void initCourseDetailsHeadDate(CourseDetailsBean courseDetailsInfo) {
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
            subscriber = null;
        }
        mLlCourseBuyButton.removeAllViews();
        mFlVideoContent.setVisibility(View.GONE);
        mFlVideoContent.removeAllViews();
        if (isBindPlayerView) {
            videoPlayer.stop();
            isBindPlayerView = false;
        }
        mIvCourseIntroduce.setVisibility(View.VISIBLE);
        mTvOriginalPrice.setVisibility(View.GONE);
        mTvDiscountTime.setVisibility(View.GONE);
        mTvPinTuanOrderNum.setVisibility(View.GONE);
        mLLPinTuanList.setVisibility(View.GONE);
        // Books and courses share this page, and only the toolbar title differs.
        if (courseDetailsInfo.isIs_book()) {
            getToolBarHelper().setToolbarTitle("图书详情");
        } else {
            getToolBarHelper().setToolbarTitle("课程详情");
        }
        // Purchased branch. The group list is hidden, and the page shows either the group count
        // or, without group buying, a running discount, followed by a single study or purchased
        // button.
        if (courseDetailsInfo.isIs_purchased()) {
            mLLPinTuanList.setVisibility(View.GONE);
            if (courseDetailsInfo.isCan_pintuan()) {
                //已拼xx件，xx人拼单
                mTvPinTuanOrderNum.setText("已拼" + courseDetailsInfo.getPintuan_order_num() + "件，" + courseDetailsInfo.getPintuan_need() + "人拼单");
                mTvPinTuanOrderNum.setVisibility(View.VISIBLE);
            } else {
                if(courseDetailsInfo.getDiscount_remain_time() > 0){
                    mTvOriginalPrice.setVisibility(View.VISIBLE);
                    mTvDiscountTime.setVisibility(View.VISIBLE);
                    //原价<span style="text-decoration:line-through;">39</span>
                    mTvOriginalPrice.setText(Html.fromHtml("原价" + "<span style=\"text-decoration:line-through;\">¥" + courseDetailsInfo.getOrigin_price() + "</span>"));
                    // When the countdown completes it shows zero, then reloads details so the page
                    // reflects the expired discount. The reload runs this method again, which
                    // replaces `subscriber`.
                    subscriber = new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            this.unsubscribe();
                            mTvDiscountTime.setText("剩余00天00时00分00秒");
                            initNet();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long value) {
                            mTvDiscountTime.setText("剩余" + DateUtils.formatDateTime(value));
                        }
                    };
                    createTimerObs(courseDetailsInfo.getDiscount_remain_time()).subscribe(subscriber);
                }

            }
            CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
            courseBuyButtonView.getTvBuyCourseNum().setVisibility(View.GONE);
            // Study access is given when `pindan_status` is `"no"` (not a group purchase) or
            // `"success"` (group complete). Any other status shows a disabled purchased button.
            if ("no".equals(courseDetailsInfo.getPindan_status()) || "success".equals(courseDetailsInfo.getPindan_status())) {
                courseBuyButtonView.setEnabled(true);
                courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
                courseBuyButtonView.getTvBuyCourseButtonTitle().setText("去学习");
                courseBuyButtonView.setOnClickListener(view -> {
                    if ("live".equals(courseDetailsInfo.getType()) ||
                            "playback".equals(courseDetailsInfo.getType())) {
                        //直播或回放
                        Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                        intent.putExtra("title", courseDetailsInfo.getTitle());
                        intent.putExtra("id", "" + courseId);
                        intent.putExtra("type", courseDetailsInfo.getType());
                        intent.putExtra("live_tab_status", courseDetailsInfo.getLive_tab_status());
                        intent.putExtra("playback_tab_status", courseDetailsInfo.getPlayback_tab_status());
                        startActivity(intent);
                    } else if ("video".equals(courseDetailsInfo.getType())) {
                        //视频
                        Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                        intent.putExtra("title", courseDetailsInfo.getTitle());
                        intent.putExtra("id", "" + courseId);
                        startActivity(intent);
                    }
                });
            } else {
                //已购
                courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_is_purchased_button);
                courseBuyButtonView.setEnabled(false);
                courseBuyButtonView.getTvBuyCourseButtonTitle().setText("已购");
            }
            mLlCourseBuyButton.addView(courseBuyButtonView);
        } else {
            // Not purchased: a published course gets free or paid buttons, and any other status
            // gets a disabled notice.
            if ("published".equals(courseDetailsInfo.getStatus())) {
                //已发布
                if (courseDetailsInfo.isIs_free()) {
                    //免费
                    CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
                    courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
                    courseBuyButtonView.getTvBuyCourseButtonTitle().setTextSize(14);
                    if (courseDetailsInfo.getDiscount_remain_time() > 0) {
                        courseBuyButtonView.getTvBuyCourseButtonTitle().setText("领取");
                        courseBuyButtonView.getTvBuyCourseNum().setText("已领取" + courseDetailsInfo.getSingle_purchase_order_num() + "件");
                    } else {
                        courseBuyButtonView.getTvBuyCourseButtonTitle().setText("购买");
                        courseBuyButtonView.getTvBuyCourseNum().setText("已购买" + courseDetailsInfo.getSingle_purchase_order_num() + "件");
                    }
                    courseBuyButtonView.setOnClickListener(view -> {
                        isSingleBuy = true;
                        goToCreatedPinTuanCourseOrder("common", null);
                    });
                    mLlCourseBuyButton.addView(courseBuyButtonView);
                } else {
                    //不免费
                    if (courseDetailsInfo.isCan_single()) {
                        //可单买
                        setCommonButtonStatus(courseDetailsInfo);

                        if (courseDetailsInfo.isCan_pintuan()) {
                            //可拼团
                            setPinTuanButtonStatus(courseDetailsInfo);
                        } else {
                            if (courseDetailsInfo.isCan_jizan()) {
                                //可集赞
                                setJiZanButtonStatus(courseDetailsInfo);
                            }
                        }
                    } else {
                        //不可单买
                        if (courseDetailsInfo.isCan_pintuan()) {
                            //可拼团
                            setPinTuanButtonStatus(courseDetailsInfo);

                            if (courseDetailsInfo.isCan_jizan()) {
                                //可集赞
                                setJiZanButtonStatus(courseDetailsInfo);
                            }
                        } else {
                            if (courseDetailsInfo.isCan_jizan()) {
                                //可集赞
                                setJiZanButtonStatus(courseDetailsInfo);
                            } else {
                                // Fallback when no purchase flag is set, so the bar is never left
                                // empty.
                                setCommonButtonStatus(courseDetailsInfo);
                            }
                        }
                    }
                }
            } else {
                // Unpublished course: no group information, just one disabled status button.
                mTvPinTuanOrderNum.setVisibility(View.GONE);
                mLLPinTuanList.setVisibility(View.GONE);
                CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
                courseBuyButtonView.getTvBuyCourseNum().setVisibility(View.GONE);
                courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_is_purchased_button);
                courseBuyButtonView.setEnabled(false);
                // `"soldout"` shows sold out, and every other non-published status shows taken off
                // sale.
                courseBuyButtonView.getTvBuyCourseButtonTitle().setText("soldout".equals(courseDetailsInfo.getStatus()) ? "已售尽" : "已下架");
                mLlCourseBuyButton.addView(courseBuyButtonView);
            }
        }

        // The listener is detached before the buttons are rebuilt and reattached afterwards.
        // Otherwise `setChecked` during the rebuild would fire `changeListener` and start another
        // reload in a loop.
        mWrapRadioGroup.removeAllViews();
        mWrapRadioGroup.setOnCheckedChangeListener(null);
        if (courseDetailsInfo.getPackage() != null && courseDetailsInfo.getPackage().size() > 0) {

            mWrapRadioGroup.setVisibility(View.VISIBLE);
            for (int i = 0, size = courseDetailsInfo.getPackage().size(); i < size; i++) {
                RadioButton mRadioButton = new RadioButton(mContext);
                // The radio id is set to the list index, which `changeListener` uses to find the
                // chosen package.
                mRadioButton.setId(i);
                // -2 is wrap content. The height is then fixed to 20 dp while the width stays wrap
                // content.
                RadioGroup.LayoutParams mLayoutParams = new RadioGroup.LayoutParams(-2, -2);
                mLayoutParams.setMargins(0, DimensUtils.dip2px(mContext, 8), DimensUtils.dip2px(mContext, 5), 0);
                mLayoutParams.width = -2;
                mLayoutParams.height = DimensUtils.dip2px(mContext, 20);
                mRadioButton.setLayoutParams(mLayoutParams);
                mRadioButton.setPadding(DimensUtils.dip2px(mContext, 4), 0, DimensUtils.dip2px(mContext, 4), 0);
                mRadioButton.setTextColor(ContextCompat.getColorStateList(mContext, R.color.rg_course_meal_text_color));
                mRadioButton.setTextSize(10);
                mRadioButton.setMaxLines(1);
                mRadioButton.setGravity(Gravity.CENTER);
                mRadioButton.setButtonDrawable(null);
                mRadioButton.setBackgroundResource(R.drawable.rg_course_meal);
                if (!TextUtils.isEmpty(courseDetailsInfo.getPackage().get(i).getTitle())) {
                    String title = courseDetailsInfo.getPackage().get(i).getTitle();
                    // Titles longer than 10 characters are cut to their first 10 plus "...". For
                    // example, a 14-character title shows 10 characters followed by "...".
                    if (courseDetailsInfo.getPackage().get(i).getTitle().length() > 10) {
                        title = title.substring(0, 10) + "...";
                    }
                    mRadioButton.setText(title);
                }
                // Checks the package whose pid equals the current course. If none matches, no
                // button is checked.
                if (courseDetailsInfo.getPackage().get(i).getPid() == courseId) {
                    mRadioButton.setChecked(true);
                }
                mWrapRadioGroup.addView(mRadioButton);
            }
            mWrapRadioGroup.setOnCheckedChangeListener(changeListener);
        } else {
            mWrapRadioGroup.setVisibility(View.GONE);
        }

        // The text is the same in both branches, and only the icon color follows `isFavor`.
        if (isFavor) {
            mTvCollect.setText("收藏(" + courseDetailsInfo.getFav_num() + ")");
            mIvCollect.setImageResource(R.mipmap.icon_collect_yellow);
        } else {
            mTvCollect.setText("收藏(" + courseDetailsInfo.getFav_num() + ")");
            mIvCollect.setImageResource(R.mipmap.icon_collect);
        }
        // Loads the cover with the application context, caches the transformed result on disk, and
        // uses the default banner both while loading and on failure.
        Glide.with(mContext.getApplicationContext())
                .load(courseDetailsInfo.getCover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.default_banner_pic)
                .dontAnimate()
                .error(R.mipmap.default_banner_pic)
                .into(mIvCourseIntroduce);
        // The price `"免费"` (free) marks a free course. It shows a limited-time claim label while a
        // discount runs and an open-course label otherwise. Any other price gets a small orange ¥
        // prefix.
        if ("免费".equals(courseDetailsInfo.getPrice())) {
            if (courseDetailsInfo.getDiscount_remain_time() > 0) {
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText("限时领取");
            } else {
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText("公开课");
            }
        } else {
            mTvPrice.setVisibility(View.VISIBLE);
            mTvPrice.setText(Html.fromHtml("<font color='#FF7400'><small>¥</small></font>" + courseDetailsInfo.getPrice()));
        }

        mTvTitle.setText(courseDetailsInfo.getTitle());
        mTvTitle.getPaint().setFakeBoldText(true);
        // When no duration text is given, the lesson count is shown instead. For example,
        // `task_num` 12 shows "共12课时".
        if (TextUtils.isEmpty(courseDetailsInfo.getDuration())) {
            mTvDuration.setText("共" + courseDetailsInfo.getTask_num() + "课时");
        } else {
            mTvDuration.setText(courseDetailsInfo.getDuration());
        }

        // The view event is recorded on every load, including reloads after a package switch or
        // countdown end.
        setSensorsData("MelnoNoFinance_app_viewCourseDetail", courseDetailsInfo);
    }

    /**
     * Adds the group-buy button and fills the group order count label, the "people grouping" line
     * and the two-row preview list. The background shape depends on where the button sits next to
     * the plain and likes-collecting buttons.
     */
    private void setPinTuanButtonStatus(CourseDetailsBean courseDetailsInfo) {
        CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
        courseBuyButtonView.getTvBuyCourseButtonTitle().setTextSize(14);
        if (courseDetailsInfo.isCan_jizan() && !courseDetailsInfo.isCan_single()) {
            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button_left);
        } else if (!courseDetailsInfo.isCan_jizan() && !courseDetailsInfo.isCan_single()) {
            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
        } else {
            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button_right);
        }

        courseBuyButtonView.getTvBuyCourseNum().setText("拼团（已拼" + courseDetailsInfo.getPintuan_order_num() + "件)");
        mTvPinTuanNum.setText(courseDetailsInfo.getPintuan_num() + "人正在拼单，可直接参与");
        //已拼xx件，xx人拼单
        mTvPinTuanOrderNum.setText("已拼" + courseDetailsInfo.getPintuan_order_num() + "件，" + courseDetailsInfo.getPintuan_need() + "人拼单");
        mTvPinTuanOrderNum.setVisibility(View.VISIBLE);
        // The preview section appears only while at least one group is open.
        if (courseDetailsInfo.getPintuan_num() > 0) {
            mLLPinTuanList.setVisibility(View.VISIBLE);
        } else {
            mLLPinTuanList.setVisibility(View.GONE);
        }
        List<CourseDetailsBean.PintuanListBean> pintuanListBeanList = new ArrayList<>();
        if (courseDetailsInfo.getPintuan_list() != null && courseDetailsInfo.getPintuan_list().size() > 0) {
            // Previews at most the first two groups. With 5 groups, only indexes 0 and 1 are
            // shown, and the rest are reachable through the more dialog.
            for (int i = 0, len = courseDetailsInfo.getPintuan_list().size() < 2 ? courseDetailsInfo.getPintuan_list().size() : 2; i < len; i++) {
                pintuanListBeanList.add(courseDetailsInfo.getPintuan_list().get(i));
            }
        }
        mCourseDetailsPinDanListAdapter.setNewData(pintuanListBeanList);
        // A free group price shows a buy label instead of an amount.
        if ("免费".equals(courseDetailsInfo.getPintuan_price())) {
            courseBuyButtonView.getTvBuyCourseButtonTitle().setText("购买");
        } else {
            courseBuyButtonView.getTvBuyCourseButtonTitle().setText(Html.fromHtml("<font color='#FFFFFF'><small>¥</small></font>"
                    + courseDetailsInfo.getPintuan_price()));
        }
        courseBuyButtonView.setOnClickListener(view -> {
            isSingleBuy = false;
            // Uses the field `invite_code`, the code the page was opened with, not one from a
            // preview row. With no invite, null is sent.
            goToCreatedPinTuanCourseOrder("pintuan", this.invite_code);
        });
        mLlCourseBuyButton.addView(courseBuyButtonView);
    }

    /**
     * Must be called after any other button has been added. The background is chosen by whether
     * the bar already has a child: right-hand shape next to another button, full shape when alone.
     * The click passes the id as an int extra, unlike the string ids used elsewhere.
     */
    private void setJiZanButtonStatus(CourseDetailsBean courseDetailsInfo) {
        CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
        courseBuyButtonView.getTvBuyCourseButtonTitle().setTextSize(14);
        if (mLlCourseBuyButton.getChildCount() > 0) {
            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button_right);
        } else {
            //只有集赞
            courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
        }
        courseBuyButtonView.getTvBuyCourseButtonTitle().setText("集赞领取");
        courseBuyButtonView.getTvBuyCourseNum().setText("已领取" + courseDetailsInfo.getJizan_order_num() + "件");
        courseBuyButtonView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("id", courseId);
            ActivityNavigator.navigator().navigateTo(CourseJiZanActivity.class, intent);
        });
        mLlCourseBuyButton.addView(courseBuyButtonView);
    }

    /**
     * Adds the plain-purchase button. During a discount it also shows the struck original price
     * and starts the countdown. Without a discount, its shape and count label depend on whether it
     * shares the bar with group or likes-collecting buttons.
     */
    private void setCommonButtonStatus(CourseDetailsBean courseDetailsInfo) {
        CourseBuyButtonView courseBuyButtonView = new CourseBuyButtonView(mContext);
        courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
        courseBuyButtonView.getTvBuyCourseButtonTitle().setTextSize(14);
        if ("免费".equals(courseDetailsInfo.getPrice())) {
            courseBuyButtonView.getTvBuyCourseButtonTitle().setText("购买");
        } else {
            courseBuyButtonView.getTvBuyCourseButtonTitle().setText(Html.fromHtml("<font color='#FFFFFF'><small>¥</small></font>" + courseDetailsInfo.getPrice()));
        }
        courseBuyButtonView.setOnClickListener(v -> {
            isSingleBuy = true;
            goToCreatedPinTuanCourseOrder("common", null);
        });
        // Discount branch. The button keeps its full background and shows the struck original
        // price plus the bought count. The header label shows the original price, and the
        // countdown starts. The purchased branch of the header starts its own countdown instead,
        // and the two never run for the same response.
        if (courseDetailsInfo.getDiscount_remain_time() > 0) {
            //限时优惠
            if (!courseDetailsInfo.isCan_pintuan() && !courseDetailsInfo.isCan_jizan()) {
                courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button);
            }
            mTvOriginalPrice.setVisibility(View.VISIBLE);
            mTvDiscountTime.setVisibility(View.VISIBLE);
            //原价<span style="text-decoration:line-through;">39</span>
            mTvOriginalPrice.setText(Html.fromHtml("原价" + "<span style=\"text-decoration:line-through;\">¥" + courseDetailsInfo.getOrigin_price() + "</span>"));
            // Same completion behavior as the purchased-branch countdown: show zero, then reload
            // the details.
            subscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    this.unsubscribe();
                    mTvDiscountTime.setText("剩余00天00时00分00秒");
                    initNet();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long value) {
                    mTvDiscountTime.setText("剩余" + DateUtils.formatDateTime(value));
                }
            };
            createTimerObs(courseDetailsInfo.getDiscount_remain_time()).subscribe(subscriber);
            courseBuyButtonView.getTvBuyCourseNum().setText(Html.fromHtml("原价" + "<span style=\"text-decoration:line-through;\">¥" + courseDetailsInfo.getOrigin_price()
                    + "</span>" + "已购" + courseDetailsInfo.getSingle_purchase_order_num() + "件"));
        } else {
            //无优惠
            if (courseDetailsInfo.isCan_pintuan() || courseDetailsInfo.isCan_jizan()) {
                //与拼团集赞并排的Button样式
                courseBuyButtonView.setBackgroundResource(R.drawable.bg_course_buy_button_left);
                courseBuyButtonView.getTvBuyCourseNum().setText("单买（已购" + courseDetailsInfo.getSingle_purchase_order_num() + "件)");
            } else {
                courseBuyButtonView.getTvBuyCourseNum().setText("已购买" + courseDetailsInfo.getSingle_purchase_order_num() + "件");
            }
        }
        mLlCourseBuyButton.addView(courseBuyButtonView);
    }

    /**
     * Sends one analytics event with course id, title, both prices and parallel teacher id and
     * name arrays. Prices that are empty or `"免费"` become 0.0, so "39" becomes 39.0. A non-numeric
     * price throws, which the catch swallows, so that event is not sent. `share_type` is added
     * only when a channel name is given, and a null bean sends nothing.
     */
    private void setSensorsData(String event, CourseDetailsBean courseDetailsInfo, String shareChannel) {
        if (courseDetailsInfo != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("course_id", "" + courseId);
                properties.put("course_title", courseDetailsInfo.getTitle());
                properties.put("course_price", TextUtils.isEmpty(courseDetailsInfo.getOrigin_price()) || "免费".equals(courseDetailsInfo.getOrigin_price()) ? 0.0 : Double.parseDouble(courseDetailsInfo.getOrigin_price()));
                properties.put("discount_price", TextUtils.isEmpty(courseDetailsInfo.getPrice()) || "免费".equals(courseDetailsInfo.getPrice()) ? 0.0 : Double.parseDouble(courseDetailsInfo.getPrice()));
                JSONArray teacherId = new JSONArray();
                JSONArray teacherName = new JSONArray();
                for (int i = 0, size = courseDetailsInfo.getTeachers().size(); i < size; i++) {
                    teacherId.put("" + courseDetailsInfo.getTeachers().get(i).getId());
                    teacherName.put(courseDetailsInfo.getTeachers().get(i).getNickname());
                }
                properties.put("teacher_id", teacherId);
                properties.put("teacher_name", teacherName);
                if (!TextUtils.isEmpty(shareChannel)) {
                    properties.put("share_type", shareChannel);
                }
                SensorsDataAPI.sharedInstance().track(event, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty channel means the event carries no `share_type`.
     */
    private void setSensorsData(String event, CourseDetailsBean courseDetailsInfo) {
        setSensorsData(event, courseDetailsInfo, "");
    }

    /**
     * Builds fresh tab fragments for every response, so a package switch shows the new course's
     * content. Teachers and schedule are passed as fastjson strings and the summary as plain text,
     * each under the key its fragment reads. A new adapter replaces the old one on the pager.
     */
    private void initCourseDetailsDate(CourseDetailsBean courseDetailsInfo) {
        mCourseDetailsBriefFragment = new CourseDetailsBriefFragment();
        mCourseDetailsTimeTableFragment = new CourseDetailsTimeTableFragment();
        mCourseDetailsTeacherFragment = new CourseDetailsTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teachers", JSON.toJSONString(courseDetailsInfo.getTeachers()));
        mCourseDetailsTeacherFragment.setArguments(bundle);
        Bundle bundle1 = new Bundle();
        bundle1.putString("schedule", JSON.toJSONString(courseDetailsInfo.getSchedule()));
        mCourseDetailsTimeTableFragment.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putString("summary", courseDetailsInfo.getSummary());
        mCourseDetailsBriefFragment.setArguments(bundle2);
        mFragments = new ArrayList<>();
        mFragments.clear();
        mFragments.add(mCourseDetailsBriefFragment);
        mFragments.add(mCourseDetailsTimeTableFragment);
        mFragments.add(mCourseDetailsTeacherFragment);
        fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
    }

    @Override
    protected void onDestroy() {
        // Releases the video view, and stops the countdown so its completion cannot call `initNet`
        // after the page is gone.
        super.onDestroy();
        if (mBJYVideoView != null) {
            mBJYVideoView.onDestroy();
        }
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
            subscriber = null;
        }
        RxBus.get().remove("REFRESH_JIZAN_COURSE");
    }

    private void goToCreatedPinTuanCourseOrder(String type, String invite_code) {
        // Every order path runs through the login gate, then shows loading and asks for an order.
        // The type is `"common"` or `"pintuan"`, and the invite code is null for plain purchases.
        startLogInForResult(() -> {
            dialog = new CustomLoadingDialog(mContext);
            dialog.setNotifyMessage("加载中...");
            dialog.show();
            if (mCreatedCourseOrderViewModel == null) {
                mCreatedCourseOrderViewModel = new CreatedCourseOrderViewModel(mContext, this, this);
                unSubscribeViewModel(mCreatedCourseOrderViewModel);
            }
            mCreatedCourseOrderViewModel.goToCreatedCourseOrder("" + courseId, type, invite_code);
        });
    }

    @Override
    public void goToCreatedCourseOrder(CreatedCourseOrderBean createdCourseOrderBean) {
        // Routes on the order status. `"created"` opens the payment screen, `"paid"` broadcasts
        // success and shows the dialog, the refund and cancel statuses show their own toasts, and
        // anything else shows an order-failed toast.
        if ("created".equals(createdCourseOrderBean.getStatus())) {
            //已创建
            if (courseDetailsBean != null) {
                Intent intent = new Intent();
                // The whole details bean travels as a fastjson string together with the order
                // number, coin values, amount and coupon count.
                intent.putExtra("courseInfo", JSON.toJSONString(courseDetailsBean));
                intent.putExtra("is_single_buy", isSingleBuy);
                intent.putExtra("orderId", createdCourseOrderBean.getSn());
                intent.putExtra("coin", createdCourseOrderBean.getCoin());
                intent.putExtra("coinAmount", createdCourseOrderBean.getCoinAmount());
                intent.putExtra("amount", createdCourseOrderBean.getAmount());
                intent.putExtra("coupon_num", createdCourseOrderBean.getCoupon_num());
                ActivityNavigator.navigator().navigateTo(CourseBuyActivity.class, intent);
                setSensorsData("MelnoNoFinance_app_buyCourse", courseDetailsBean);
            }
        } else if ("paid".equals(createdCourseOrderBean.getStatus())) {
            //已支付
            RxBus.get().post("COURSE_BUY_SUCCESS", "课程购买成功");
            // The success broadcast posted just before this is also received by this activity,
            // which swaps the buy bar. The dialog is given the course type and id from the order
            // response.
            showBuySuccessDialog(createdCourseOrderBean.getType(),
                    createdCourseOrderBean.getCourse_id() + "");
            setSensorsData("MelnoNoFinance_app_buyCourse", courseDetailsBean);
        } else if ("refunding".equals(createdCourseOrderBean.getStatus())) {
            //退款审核中
            ToastUtils.showShort(mContext, "退款审核中");
        } else if ("refunded".equals(createdCourseOrderBean.getStatus())) {
            //已退款
            ToastUtils.showShort(mContext, "订单已退款");
        } else if ("cancelled".equals(createdCourseOrderBean.getStatus())) {
            //已取消
            ToastUtils.showShort(mContext, "订单已取消");
        } else {
            ToastUtils.showShort(mContext, "订单创建失败");
        }
    }

    /**
     * Title and first button depend on `isSingleBuy`: purchase succeeded with view course, or
     * waiting for the group with open pending groups. The `courseId` parameter is the string from
     * the order and shadows the field. Only `btnType` 0 is acted on here.
     */
    private void showBuySuccessDialog(String type, String courseId) {
        Dialog buyCourseSuccessDialog = AlertDialog.creatAlertDialog(mContext,
                (isSingleBuy ? "购买成功" : "待拼单成功"), "", isSingleBuy ? "查看课程" : "进入待拼单",
                "返回详情", true,
                (mContext1, dialog, btnType) -> {
                    switch (btnType) {
                        case 0:
                            //查看课程
                            if (isSingleBuy) {
                                if (courseDetailsBean != null) {
                                    if ("live".equals(type) ||
                                            "playback".equals(type)) {
                                        //直播或回放
                                        Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                                        intent.putExtra("title", courseDetailsBean.getTitle());
                                        intent.putExtra("id", courseId);
                                        intent.putExtra("type", type);
                                        intent.putExtra("live_tab_status", courseDetailsBean.getLive_tab_status());
                                        intent.putExtra("playback_tab_status", courseDetailsBean.getPlayback_tab_status());
                                        startActivity(intent);
                                    } else if ("video".equals(type)) {
                                        //视频
                                        Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                                        intent.putExtra("title", courseDetailsBean.getTitle());
                                        intent.putExtra("id", courseId);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                // After a group purchase, the first button opens the order centre
                                // with the `isPinDan` flag instead of the lessons.
                                Intent intent = new Intent();
                                intent.putExtra("isPinDan", true);
                                ActivityNavigator.navigator().navigateTo(OrderCenterActivity.class,
                                        intent);
                            }
                            break;
                    }
                });
        // The dialog cannot be dismissed by touching outside or pressing back, so the user must
        // pick one of its buttons.
        buyCourseSuccessDialog.setCanceledOnTouchOutside(false);
        buyCourseSuccessDialog.setCancelable(false);
        buyCourseSuccessDialog.show();
    }

    @Override
    public void getCourseShareContent(CourseShareContentBean courseShareContentBean) {
        // Opens the share popup with the course id, type and returned content. When a channel is
        // picked, a share event is recorded with that channel's display name. An unlisted channel
        // leaves the name empty, so the event goes out without `share_type`.
        UmengSharePop.Builder(this)
                .setShareId("" + courseId)
                .setShareType("course")
                .setShareData(courseShareContentBean.getTitle(),
                        courseShareContentBean.getMessage(),
                        courseShareContentBean.getUrl(),
                        courseShareContentBean.getCover())
                .setOnClickShareTypeListener(type -> {
                    String shareName = "";
                    switch (type) {
                        case WEIXIN_CIRCLE:
                            shareName = "朋友圈";
                            break;
                        case WEIXIN:
                            shareName = "微信";
                            break;
                        case QQ:
                            shareName = "QQ";
                            break;
                        case QZONE:
                            shareName = "QQ空间";
                            break;
                        case SINA:
                            shareName = "微博";
                            break;
                    }
                    setSensorsData("MelnoNoFinance_app_shareCourse", courseDetailsBean, shareName);
                })
                .open();
    }

}
