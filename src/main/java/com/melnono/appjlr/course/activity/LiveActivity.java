/*
 * Runs a student's view of a live lesson. It reads a lesson id and title, asks a view model for
 * the class details, and passes them from getClassOnline to LiveSDK.enterRoom. When the room
 * launches, enterRommSucces attaches the slide view, plays the teacher's video and subscribes to
 * the room's streams: active speakers, chat, media publishing, users leaving, login conflicts and
 * debug commands. Each subscription is disposed at ON_DESTROY. Chat lists are copied into
 * iMessageAll and filtered to teacher messages while the checkbox is on. A global layout listener
 * lifts the send bar above the soft keyboard, and onDestroy quits the room.
 */
package com.melnono.appjlr.course.activity;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.LiveBackMessageAdapter;
import com.melnono.appjlr.utils.JsonObjectUtil;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.string.LogUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.course.model.ClassMessageBean;
import com.melnono.viewmodel.common.CourseShareContentViewModel;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.course.ClassOnlineViewModel;
import com.melnono.viewmodel.course.presenter.ClassOnlinePresenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：直播授课
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, ClassOnlinePresenter, CourseShareContentPresenter {
    /**
     * Lesson id, read from the "sid" extra or from saved state with a default of 0. It is sent
     * both to the class-details request and, as a string, to the share-content request.
     */
    private int sid;//课程
    private String title;//课程标题
    private FrameLayout flContainerProgress;
    /**
     * Created in getClassOnline just before entering the room. It is dismissed when launch
     * progress reaches 100%, on a launch error, or in onDestroy.
     */
    private CustomLoadingDialog loadingDialog;
    /**
     * Whether the teacher video frame is visible. The eye button toggles it, and media-publish and
     * user-out events set it.
     */
    private boolean isEye = true;
    private boolean isFullScreen = false;
    /**
     * Toggled by tapping the slides. When true, the bottom controller is shown and the video frame
     * has a 50dp bottom margin; when false, it is hidden with a 0dp margin.
     */
    private boolean isShowBottomController = true;//控制累显示底部视图
    /**
     * Makes keyboard handling edge-triggered, so the send bar is moved only once per show and once
     * per hide, not on every layout pass.
     */
    private boolean keyboardShow = false;//软键盘是否显示
    private RecyclerView mRecyclerView;
    private LiveBackMessageAdapter liveBackMessageAdapter;
    /**
     * Read by the chat subscription on each new list, so incoming messages are filtered the same
     * way the checkbox last chose.
     */
    private boolean isOnlyLookTeacher;//是不是只看老师
    /**
     * Unfiltered copy of the latest chat list. The checkbox filters from it, so toggling does not
     * have to wait for the next chat emission.
     */
    private List<IMessageModel> iMessageAll = new ArrayList<>();
    private ClassOnlineViewModel classOnlineViewModel;
    /**
     * Obtained from the room in enterRommSucces and null until the launch succeeds.
     */
    private LPPlayer player;
    /**
     * Display height minus the status bar, computed once in onCreate. It is the baseline for
     * detecting the keyboard in onGlobalLayoutListener.
     */
    private int screenHeight;
    private ImageView ivFullScreen, ivTeacherUser;//全屏按钮，老师音频视频按钮
    private CheckBox mCbOnlyLookTeacher;//只看老师
    private RelativeLayout rlPPt, rlSend;
    private FrameLayout flVideo;
    private CourseShareContentViewModel mCourseShareContentViewModel;
    /**
     * Set once the launch succeeds. It is null before that and is cleared again in onDestroy after
     * quitting the room.
     */
    private LiveRoom mliveRoom;
    private EmojIconActions emojIcon;
    private ImageButton ibSmile;
    private EmojiconEditText edComment;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is requested only on API 21 and above; keeping the screen on
        // applies to every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        //获取屏幕高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight() - DimensUtils.getStatusHeight(LiveActivity.this);
        // initView must run before initNet, because it sets the sid that initNet sends with the
        // class-details request.
        initView(savedInstanceState);
        initNet();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    private void initView(Bundle savedInstanceState) {
        // On recreation, the values written by onSaveInstanceState win over the launching intent.
        if (savedInstanceState == null) {
            sid = getIntent().getIntExtra("sid", 0);
            title = getIntent().getStringExtra("title");
        } else {
            sid = savedInstanceState.getInt("sid", 0);
            title = savedInstanceState.getString("title");
        }
        getToolBarHelper().setToolbarTitle(title);
        //x86 设备不支持直播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS[0].contains("x86")) {
                ToastUtils.showShort(mContext, "直播不支持x86架构设备");
                super.finish();
            }
        } else if (Build.CPU_ABI.contains("x86")) {
            ToastUtils.showShort(mContext, "直播不支持x86架构设备");
            super.finish();
        }
        mCbOnlyLookTeacher = findViewById(R.id.cb_only_look_teacher);
        // Stays disabled until enterRommSucces enables it, once the chat stream is feeding
        // iMessageAll.
        mCbOnlyLookTeacher.setEnabled(false);
        ibSmile = findViewById(R.id.ib_smile);
        btnSend = findViewById(R.id.btn_send);
        edComment = findViewById(R.id.ed_comment);
        // Drives keyboard detection. The same listener object is removed in onDestroy.
        edComment.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        rlSend = findViewById(R.id.rl_send);
        setPlayerVideo();
        findViewById(R.id.tv_share).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        liveBackMessageAdapter = new LiveBackMessageAdapter(R.layout.item_comment, mContext);
        mRecyclerView.setAdapter(liveBackMessageAdapter);
        //表情
        emojIcon = new EmojIconActions(this, findViewById(R.id.ll_rootview), edComment, ibSmile);
        emojIcon.setIconsIds(R.mipmap.ic_keyboard, R.mipmap.ic_smile);
        emojIcon.ShowEmojIcon();
        // Each toggle rebuilds the shown list from iMessageAll. For example, with five messages of
        // which two are from a teacher, checking shows two and unchecking passes iMessageAll
        // itself back to the adapter.
        mCbOnlyLookTeacher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isOnlyLookTeacher = true;
            } else {
                isOnlyLookTeacher = false;
            }
            if (isOnlyLookTeacher) {
                List<IMessageModel> list = new ArrayList<>();
                for (IMessageModel model : iMessageAll) {
                    if (model.getFrom().getType().equals(LPConstants.LPUserType.Teacher)) {
                        list.add(model);
                    }
                }
                liveBackMessageAdapter.setNewData(list);
            } else {
                liveBackMessageAdapter.setNewData(iMessageAll);
            }
            // Jumps to the newest message after the list is replaced.
            mRecyclerView.scrollToPosition(liveBackMessageAdapter.getData().size() - 1);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones initView reads back when savedInstanceState is not null.
        outState.putInt("sid", sid);
        outState.putString("title", title);
    }

    //设置播放器
    private void setPlayerVideo() {
        flVideo = findViewById(R.id.fl_video);
        rlPPt = findViewById(R.id.rl_ppt);
        flContainerProgress = findViewById(R.id.fl_pb_container_progress);
        // Inflated without a parent and then added to flContainerProgress, so hiding that
        // container on a slide tap also hides these controls.
        View controllerContainer = LayoutInflater.from(this).inflate(R.layout.live_bottom_controller, null, false);
        ivTeacherUser = controllerContainer.findViewById(R.id.bjy_eye);
        flContainerProgress.addView(controllerContainer);
        ivFullScreen = controllerContainer.findViewById(R.id.bjplayer_orientation_switch_btn);
        // Closes the soft keyboard before switching orientation. While full screen, the send bar
        // is hidden.
        ivFullScreen.setOnClickListener(view -> {
            //关闭软键盘
            KeyBoardUtils.closeKeyBoard(mContext, edComment);
            switchFullScreen();
        });
        // Only changes the icon and the frame's visibility. Nothing here calls the player, so the
        // stream keeps its state.
        ivTeacherUser.setOnClickListener(v -> {
            if (isEye) {
                isEye = false;
                ((ImageView) v).setImageResource(R.mipmap.ic_eye_close);
                flVideo.setVisibility(View.GONE);
            } else {
                isEye = true;
                ((ImageView) v).setImageResource(R.mipmap.ic_eye);
                flVideo.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Called from onLaunchSuccess once the room exists. It wires the slides, the video and every
     * room stream, then enables chat filtering and sending.
     */
    private void enterRommSucces(LiveRoom mliveRoom) {
        this.mliveRoom = mliveRoom;
        //请求当前发言用户列表
        mliveRoom.getSpeakQueueVM().requestActiveUsers();
        player = mliveRoom.getPlayer(); //已经进入直播间，获取player
        // A new slide view is bound to this room and added to ppt_container.
        PPTView pptView = new PPTView(this);
        pptView.attachLiveRoom(mliveRoom); //绑定房间
        pptView.setAnimPPTEnable(true);
        pptView.setFlingEnable(true);
        // Flips isShowBottomController. It sets the video frame's bottom margin to 0 or 50dp and
        // hides or shows the controller container to match.
        pptView.setOnViewTapListener((onesome, x, y) -> {
            //点击ppt 切换显示或隐藏底部工具栏
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flVideo.getLayoutParams();
            if (isShowBottomController) {
                isShowBottomController = false;
                layoutParams.bottomMargin = DimensUtils.dip2px(mContext, 0);
                flContainerProgress.setVisibility(View.GONE);
            } else {
                layoutParams.bottomMargin = DimensUtils.dip2px(mContext, 50);
                isShowBottomController = true;
                flContainerProgress.setVisibility(View.VISIBLE);
            }
        });
        ((FrameLayout) findViewById(R.id.ppt_container)).addView(pptView);
        // One video view is shared by the three handlers below. It is added to flVideo when the
        // teacher's video plays and removed when the camera is turned off or the teacher leaves.
        LPVideoView videoView = new LPVideoView(mContext);
        //老师
        mliveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LiveActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(iMediaModelList -> {
                    // For each teacher in the active list, it clears the black background,
                    // attaches the view and starts playback. Any exception in the loop is logged,
                    // and the subscription keeps running.
                    if (iMediaModelList != null) {
                        try {
                            for (IMediaModel iMediaModel : iMediaModelList) {
                                IUserModel currentUser = iMediaModel.getUser();
                                if (currentUser != null && currentUser.getType() == LPConstants.LPUserType.Teacher) {
                                    flVideo.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                    flVideo.addView(videoView);
                                    player.playVideo(currentUser.getUserId(), videoView);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    }
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
        //聊天
        mliveRoom.getChatVM().getObservableOfNotifyDataChange()//滚动聊天
                .subscribeOn(Schedulers.io())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(iMessageModels -> {
                    // Copies the list rather than keeping the reference, so the checkbox can
                    // re-filter it later.
                    iMessageAll.clear();
                    iMessageAll.addAll(iMessageModels);
                    // In teacher-only mode, a null list leaves the adapter's previous data as it
                    // was.
                    if (isOnlyLookTeacher) {
                        if (iMessageModels != null) {
                            List<IMessageModel> list = new ArrayList<>();
                            for (IMessageModel model : iMessageModels) {
                                if (model.getFrom().getType().equals(LPConstants.LPUserType.Teacher)) {
                                    list.add(model);
                                }
                            }
                            liveBackMessageAdapter.setNewData(list);
                        }
                    } else {
                        liveBackMessageAdapter.setNewData(iMessageModels);
                    }
                    mRecyclerView.scrollToPosition(liveBackMessageAdapter.getData().size() - 1);
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
        //老师视频开关
        mliveRoom.getSpeakQueueVM().getObservableOfMediaPublish().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(iMediaModel -> {
                    // Only events about a teacher are handled. Turning the camera on attaches and
                    // plays the video and resets the eye state to shown; turning it off detaches
                    // the view, blackens the background and hides the frame.
                    if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                        if (iMediaModel.isVideoOn()) {
                            ToastUtils.showShort(mContext, "老师打开了摄像头");
                            flVideo.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            // Android rejects adding a view that already has a parent. This check
                            // keeps repeated camera-on events from adding the view twice.
                            if (videoView.getParent() == null) {
                                flVideo.addView(videoView);
                            }
                            player.playVideo(iMediaModel.getUser().getUserId(), videoView);
                            isEye = true;
                            ivTeacherUser.setImageResource(R.mipmap.ic_eye);
                            flVideo.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showShort(mContext, "老师关闭了摄像头");
                            flVideo.removeView(videoView);
                            flVideo.setBackgroundColor(getResources().getColor(R.color.black));
                            isEye = false;
                            ivTeacherUser.setImageResource(R.mipmap.ic_eye_close);
                            flVideo.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
        //老师下线
        mliveRoom.getObservableOfUserOutWithUserModel().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(iUserModel -> {
                    // A teacher leaving puts the frame into the same hidden, black, detached state
                    // as the camera being turned off.
                    if (iUserModel.getType() == LPConstants.LPUserType.Teacher) {
                        ToastUtils.showShort(mContext, "老师退出教室");
                        isEye = false;
                        ivTeacherUser.setImageResource(R.mipmap.ic_eye_close);
                        flVideo.setVisibility(View.GONE);
                        flVideo.removeView(videoView);
                        flVideo.setBackgroundColor(getResources().getColor(R.color.black));
                    }
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
        //监听下线 顶号
        mliveRoom.getObservableOfLoginConflict().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(iLoginConflictModel -> {
                    // A login conflict (the same account entering elsewhere) shows a toast and
                    // closes the activity. Errors on this stream are ignored.
                    ToastUtils.showShort(mContext, "您被踢下线,请重新进入直播间");
                    finish();
                }, throwable -> {
                });
        mliveRoom.getObservableOfDebug().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe((debugModel)-> {
            if (debugModel != null && debugModel.data != null) {
                // Returns early when command_type is missing or JSON null, so only well-formed
                // commands reach getAsString.
                if (JsonObjectUtil.isJsonNull(debugModel.data, "command_type")) {
                    return;
                }
                String resultType = debugModel.data.get("command_type").getAsString();
                // Only the "logout" command acts. It shows a dialog that cannot be cancelled, and
                // pressing button index 0 finishes the activity.
                if ("logout".equals(resultType)) {
                    Dialog show = AlertDialog.creatAlertDialog(mContext, "用户被请出教室", "", "退出", "", false, ((context, dialog, which) -> {
                        switch (which) {
                            case 0:
                                finish();
                                break;
                        }
                    }));
                    show.setCancelable(false);
                    show.setCanceledOnTouchOutside(false);
                    show.show();
                }
            }

        });
        // Filtering is enabled only now that the chat subscription fills iMessageAll.
        mCbOnlyLookTeacher.setEnabled(true);
        //底部聊天
        btnSend.setOnClickListener((v) -> {
            String sendMsg = edComment.getText().toString().trim();
            if (TextUtils.isEmpty(sendMsg)) {
                ToastUtils.showShort(this, "内容不能为空哦");
            } else {
                mliveRoom.getChatVM().sendMessage(sendMsg); //发送文字信息
                edComment.setText("");
                KeyBoardUtils.closeKeyBoard(mContext, edComment);
            }
        });
    }

    //切换全屏
    private void switchFullScreen() {
        // Entering full screen sets the fullscreen flag, forces landscape, hides the toolbar and
        // send bar, and makes rlPPt fill the screen. Leaving reverses each step and restores rlPPt
        // to 200dp tall.
        if (!isFullScreen) {//全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ivFullScreen.setImageResource(R.mipmap.icon_exit_full_screen);
            rlSend.setVisibility(View.GONE);
            isFullScreen = true;
            getToolBarHelper().getToolBarView().setVisibility(View.GONE);
            // The cast requires rlPPt's parent in activity_live to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPPt.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rlPPt.setLayoutParams(layoutParams);
        } else {//还原
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivFullScreen.setImageResource(R.mipmap.icon_full_screen);
            rlSend.setVisibility(View.VISIBLE);
            isFullScreen = false;
            getToolBarHelper().getToolBarView().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPPt.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DimensUtils.dip2px(mContext, 200);
            rlPPt.setLayoutParams(layoutParams);
        }
    }

    //控制软件盘状态,给edcomment的activity的所有内容区域添加布局监听
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Compares the visible part of the window with screenHeight to guess whether the soft
            // keyboard is open.
            Rect r = new Rect();
            //获取当前界面可视部分
            LiveActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // For example, with screenHeight 1848, a visible frame 1100 px tall and no chin
            // adjustment, the difference is 748. That is above 100, so the send bar is raised by
            // 748 px. When UUtils reports a chin, the status bar height is added.
            int heightDifference = screenHeight - (r.bottom - r.top)
                    + (UUtils.isCalculationChinHeight(LiveActivity.this) ? DimensUtils.getStatusHeight(mContext) : 0);
            //判断高度是否大于100（可根据实际情况判断）
            if (heightDifference > 100) {//键盘显示
                if (!keyboardShow) {
                    //屏幕发生变化
                    keyboardShow = true;
                    // A duration of 0 makes the move immediate, so the bar tracks the keyboard
                    // without animating.
                    rlSend.animate().translationY(-heightDifference).setDuration(0).start();
                }
            } else {//键盘隐藏
                if (keyboardShow) {
                    keyboardShow = false;
                    // translationY sets an absolute offset, not a relative one. On hide the bar
                    // goes back to its resting position.
                    rlSend.animate().translationY(0).setDuration(0).start();
                }
            }
        }
    };

    private void initNet() {
        // The view model is created and registered for unsubscription only once. Later calls just
        // repeat the request, whose result arrives in getClassOnline.
        if (classOnlineViewModel == null) {
            classOnlineViewModel = new ClassOnlineViewModel(mContext, this, this);
            //ViewModel防止内存泄露
            unSubscribeViewModel(classOnlineViewModel);
        }
        classOnlineViewModel.goToClassDetails(sid);
    }

    @Override
    public void onBackPressed() {
        // While full screen, back exits full screen instead of closing the activity.
        if (isFullScreen) {
            switchFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void requestError(String error) {
        // Both error callbacks only delegate to the base activity's handling.
        super.requestError(error);
    }

    @Override
    public void logInError() {
        super.logInError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener object that initView registered. The room subscriptions are
        // disposed through AutoDispose at ON_DESTROY.
        edComment.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Quits the room and clears the field, so a launch that completes later sees the destroyed
        // state and quits its own room.
        if (mliveRoom != null) {
            mliveRoom.quitRoom();
            mliveRoom = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // Debounces the share button, so a fast double tap sends only one share request.
                if (isFastDoubleClick())
                    return;
                //分享
                initShareContent();
                break;
        }
    }

    //获取分享内容
    private void initShareContent() {
        // Built lazily and reused. The request sends sid as a string with type "lesson", and the
        // reply arrives in getCourseShareContent.
        if (mCourseShareContentViewModel == null) {
            mCourseShareContentViewModel = new CourseShareContentViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseShareContentViewModel);
        }
        mCourseShareContentViewModel.getCourseShareContent(sid + "", "lesson", "");
    }

    @Override
    public void getClassOnline(ClassMessageBean bean) {
        // Shows the loading dialog first, then enters the room. Any exception thrown while
        // starting is only printed.
        try {
            loadingDialog = new CustomLoadingDialog(mContext);
            loadingDialog.show();
            enterRoom(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void enterRoom(ClassMessageBean bean) {
        // Joins as a student, using the room id, user number (as a string), name, avatar and
        // signature from the class details.
        LiveSDK.enterRoom(mContext, bean.getRoom_id(), bean.getUser_number() + "", bean.getUser_name(), LPConstants.LPUserType.Student, bean.getUser_avatar(),
                bean.getSign(), new LPLaunchListener() {
                    @Override
                    public void onLaunchSteps(int step, int totalSteps) {
                        // Integer percent; for example, step 3 of 4 gives 75. The dialog is
                        // dismissed only when step reaches totalSteps.
                        int precent = step * 100 / totalSteps;
                        if (precent >= 100 && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLaunchError(LPError error) {
                        LogUtils.e(TextUtils.isEmpty(error.getMessage()) ? "百家云初始化错误" : "百家云:" + error.getCode() + "----" + error.getMessage());
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Only code -4 shows a network toast. Other codes are only logged, after
                        // the dialog is dismissed.
                        if ((int) error.getCode() == -4) {
                            ToastUtils.showShort(mContext, "网络异常");
                        }
                    }

                    @Override
                    public void onLaunchSuccess(LiveRoom liveRoom) {
                        // The launch can finish after the activity is destroyed. In that case the
                        // new room is quit at once and no views or streams are bound.
                        if (LiveActivity.this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            liveRoom.quitRoom();
                            return;
                        }
                        try {
                            enterRommSucces(liveRoom);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * APP 分享内容
     */
    @Override
    public void getCourseShareContent(CourseShareContentBean courseShareContentBeans) {
        // Opens the share popup with this lesson's id, type "lesson", and the title, message, URL
        // and cover returned by the server.
        UmengSharePop.Builder(this)
                .setShareId(sid + "")
                .setShareType("lesson")
                .setShareData(courseShareContentBeans.getTitle(), courseShareContentBeans.getMessage(),
                        courseShareContentBeans.getUrl(), courseShareContentBeans.getCover())
                .open();
    }

}
