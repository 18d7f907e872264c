/*
 * Plays back a recorded class through a playback room that either streams online by room id and
 * token or reads video and signal files that an earlier download saved locally. onCreate calls
 * initView, which starts setPlayerVideo directly when the intent carries a room id. Otherwise it
 * asks ClassOnlineViewModel for the class details, and the getClassOnline callback fills videoId
 * and videoToken before calling setPlayerVideo. setPlayerVideo builds the room, player, whiteboard
 * and chat subscription and then enters the room. The toolbar shows either a download icon or a
 * progress ring, and listenedTask remembers the download whose listener this page installed so
 * onDestroy can detach it.
 */
package com.melnono.appjlr.course.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.util.Utils;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.BackMessageAdapter;
import com.melnono.appjlr.utils.DownloadUtils;
import com.melnono.appjlr.utils.VideoExtraInfoBean;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CircleProgressBar;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.course.model.ClassMessageBean;
import com.melnono.viewmodel.common.CourseShareContentViewModel;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.course.ClassOnlineViewModel;
import com.melnono.viewmodel.course.presenter.ClassOnlinePresenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 回放
 */
public class PlayBackActivity extends BaseActivity implements View.OnClickListener, ClassOnlinePresenter ,CourseShareContentPresenter{

    /**
     * Created in setPlayerVideo, but added to the container only when the room launches
     * successfully; destroyed in onDestroy.
     */
    private WhiteboardView whiteboardView;
    private RecyclerView mRecyclerView;
    private CheckBox mCbOnlyLookTeacher;
    private BJYVideoView bjyVideoView;
    private BJYPlaybackContainer bigContainer;
    /**
     * Stays null until setPlayerVideo runs, so the checkbox listener and onDestroy check for null
     * before using it.
     */
    private PBRoom mRoom;
    private IBJYVideoPlayer videoPlayer;
    private BackMessageAdapter backMessageAdapter;
    /**
     * Room id kept as text; it is turned back into a long with new Long or Long.parseLong wherever
     * the SDK or DownloadUtils needs it.
     */
    private String videoId;
    private CircleProgressBar mPbProgress;
    private DownloadUtils downloadUtils;
    /**
     * Defaults to 0 when the intent lacks it; used for the class-detail request, the share id and
     * the download's extra info.
     */
    private int sid;
    private String title;
    /**
     * Assigned only in getClassOnline, so it is still null when the room id came straight from the
     * intent.
     */
    private String videoToken;
    private ClassOnlineViewModel classOnlineViewModel;
    private CourseShareContentViewModel mCourseShareContentViewModel;
    /**
     * The download task whose listener points at this page; onDestroy clears that listener.
     */
    private DownloadTask listenedTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is requested only on API 21 and above; keeping the screen on stops
        // the device from sleeping during playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView runs after super.onCreate because it looks up views and the toolbar helper.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_back;
    }

    private void initView(){
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            // Titles longer than 14 characters are cut, for example a 20-character title becomes
            // its first 14 characters plus "...", 17 in all; null or empty titles pass through
            // unchanged.
            if (title.length() > 14 ){
                title = title.substring(0,14) + "...";
            }
        }
        getToolBarHelper().setToolbarTitle(title);

        // A missing extra yields the string "0", never an empty string, so the check below relies
        // on the "0" test to choose the network lookup.
        videoId = "" + getIntent().getLongExtra("roomid",0);
        sid = getIntent().getIntExtra("sid",0);
        downloadUtils = DownloadUtils.getInstance(mContext);
        findViewById(R.id.tv_share).setOnClickListener(this);
        // The progress ring is inflated without a parent and placed in the toolbar's right area;
        // it and the download icon are shown one at a time.
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_download_progress,null);
        mPbProgress = view.findViewById(R.id.pb_progress);
        getToolBarHelper().getLlRightMore().addView(view);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_download);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(this);


        mCbOnlyLookTeacher = findViewById(R.id.cb_only_look_teacher);
        // Kept disabled until setPlayerVideo has a room to apply the teacher-only filter to.
        mCbOnlyLookTeacher.setEnabled(false);
        mRecyclerView = findViewById(R.id.recyclerview);
        bjyVideoView = findViewById(R.id.pb_bjy_videoview);
        bigContainer = findViewById(com.baijiayun.videoplayer.ui.R.id.fl_pb_container_big);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        backMessageAdapter = new BackMessageAdapter(R.layout.item_comment,mContext);
        mRecyclerView.setAdapter(backMessageAdapter);

        mCbOnlyLookTeacher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mRoom != null){
                if (isChecked){
                    mRoom.setMessageModeTAOnly(true);
                }else {
                    mRoom.setMessageModeTAOnly(false);
                }
            }
        });

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // No usable room id means the id and token must first be fetched by sid; getClassOnline
        // then continues with setPlayerVideo.
        if (TextUtils.isEmpty(videoId) || "0".equals(videoId)){
            initNet();
        }else {
            setPlayerVideo();
        }



    }

    /**
     * Chooses the source from the existing download task: a finished task plays the local files, a
     * running task keeps streaming while its progress is shown, and no task or any other status
     * streams with the download icon visible. getCurrentTask is called with the same arguments in
     * downLoadVideo.
     */
    private void setPlayerVideo() {
        //先判断是否已经下载完成了，下载完成直接播放本地文件
        DownloadTask currentTask = downloadUtils.getCurrentTask(new Long(videoId), 1);
        //如果已经下载完成了，显示100的progress
        if (null != currentTask && currentTask.getTaskStatus().equals(TaskStatus.Finish)){
            // Hide the download icon and show a full ring, since nothing remains to download.
            getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
            getToolBarHelper().getLlRightMore().setVisibility(View.VISIBLE);
            mPbProgress.setProgress(100);
            // Each local path is built by concatenating the task's target folder with the stored
            // file name, once for the video and once for the signal file.
            mRoom = BJYPlayerSDK.newPlayBackRoom(mContext
                    , currentTask.getVideoDownloadInfo().targetFolder + currentTask.getVideoFileName()
                    , currentTask.getSignalDownloadInfo().targetFolder +currentTask.getSignalFileName());
        }   else  if (null != currentTask && currentTask.getTaskStatus().equals(TaskStatus.Downloading)){//下载中，继续播放线上视频
            // Streams online because the local files are not complete yet.
            mRoom = BJYPlayerSDK.newPlayBackRoom(this, new Long(videoId), videoToken);
            getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
            getToolBarHelper().getLlRightMore().setVisibility(View.VISIBLE);
            // This replaces the listener on the running task so that its progress drives this
            // page's progress ring. An error brings the download button back; pauses and deletes
            // leave the ring unchanged.
            listenedTask = currentTask;
            currentTask.setDownloadListener(new DownloadListener() {
                @Override
                public void onStarted(DownloadTask task) {
                }

                @Override
                public void onProgress(DownloadTask task) {
                    // Progress is truncated to an int, so 42.9 shows as 42.
                    mPbProgress.setProgress((int)task.getProgress());
                }

                @Override
                public void onFinish(DownloadTask task) {
                    mPbProgress.setProgress(100);
                }

                @Override
                public void onError(DownloadTask task, HttpException e) {
                    // On failure the icon returns so the user can start the download again.
                    ToastUtils.showShort(mContext, "下载失败");
                    getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
                    getToolBarHelper().getLlRightMore().setVisibility(View.GONE);
                }

                @Override
                public void onPaused(DownloadTask task) {

                }

                @Override
                public void onDeleted(DownloadTask task) {

                }
            });
        } else {
            // Covers a null task and every status other than Finish and Downloading.
            mRoom = BJYPlayerSDK.newPlayBackRoom(this, new Long(videoId), videoToken);
            getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
            getToolBarHelper().getLlRightMore().setVisibility(View.GONE);
        }

        whiteboardView = new WhiteboardView(this);
        whiteboardView.setBackgroundColor(ContextCompat.getColor(this, com.baijiayun.videoplayer.ui.R.color.lp_ppt_bg));
        // Looping, background audio and break-point resume are turned off, and the lifecycle is
        // passed so the player follows this activity.
        videoPlayer = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false,this)
                .setLifecycle(getLifecycle())
                .build();

        // Order matters here: the player is set into the view and bound to the room, and the
        // container and whiteboard are attached, all before enterRoom is called.
        bjyVideoView.initPlayer(videoPlayer,false);
        mRoom.bindPlayer(videoPlayer);
        bigContainer.attachPBRoom(mRoom);
        whiteboardView.attachPBRoom(mRoom);
        bigContainer.setComponentEventListener((eventCode, extra) -> {
            // Only two event codes are acted on; all others are ignored.
            switch (eventCode){
                case -80007: // 返回：横屏时先切回竖屏，否则关闭页面
                    if (isLandscape){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else {
                        finish();
                    }
                    break;
                case -80006: // 切换横竖屏
                    // Requests the opposite of the current orientation; requestLayout then resizes
                    // the container.
                    setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    break;
            }
        });

        // LATEST backpressure keeps only the newest message list if the UI falls behind. The
        // subscription ends on ON_DESTROY, and errors are logged.
        mRoom.getChatVM().getObservableOfNotifyDataChange()
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(iMessageModels -> {
                    // Replaces the whole list with the latest snapshot and scrolls to its last
                    // item.
                    backMessageAdapter.setNewData(iMessageModels);
                    mRecyclerView.scrollToPosition(backMessageAdapter.getData().size()-1);
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });

        // The room now exists, so the filter checkbox can be used.
        mCbOnlyLookTeacher.setEnabled(true);
        enterRoom();
    }

    /**
     * Launch-step progress is ignored; success adds the whiteboard full-size into the container,
     * and failure shows a toast and notifies the container.
     */
    private void enterRoom() {
        // 进入房间
        mRoom.enterRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int i, int i1) {

            }

            @Override
            public void onLaunchSuccess(PBRoom pbRoom) {
                bigContainer.addPPTView(whiteboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }

            @Override
            public void onLaunchError(LPError lpError) {
                ToastUtils.showShort(mContext,"播放失败");
                // 通知播放容器出错
                bigContainer.sendCustomEvent(-80018, null);
            }
        });
    }


    @Override
    protected void requestLayout(boolean isLandscape) {
        super.requestLayout(isLandscape);
        // The cast assumes the container's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bigContainer.getLayoutParams();
        if (isLandscape){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getToolBarHelper().getToolBarView().setVisibility(View.GONE);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getToolBarHelper().getToolBarView().setVisibility(View.VISIBLE);
            layoutParams.width = Utils.getScreenWidthPixels(this);
            layoutParams.height = DimensUtils.dip2px(mContext,200);
        }
        bigContainer.setLayoutParams(layoutParams);
        // 通知播放容器屏幕方向已切换
        bigContainer.sendCustomEvent(-80006, BundlePool.obtain(isLandscape));
    }


    /**
     * The view model is created once and reused; its result arrives in getClassOnline, or failures
     * go to requestError or logInError.
     */
    private void initNet() {
        if (classOnlineViewModel == null) {
            classOnlineViewModel = new ClassOnlineViewModel(mContext,this,this);
        }
        classOnlineViewModel.goToClassDetails(sid);
    }


    /**
     * Requests share data for this sid as a lesson; the result arrives in getCourseShareContent,
     * which opens the share popup.
     */
    private void initShareContent() {
        if (mCourseShareContentViewModel == null) {
            mCourseShareContentViewModel =new CourseShareContentViewModel(mContext,this,this);
        }
        mCourseShareContentViewModel.getCourseShareContent(""+sid,"lesson","");
    }


    /**
     * Passes request failures from either view model to the base class handling.
     */
    @Override
    public void requestError(String message) {
        super.requestError(message);
    }

    @Override
    public void logInError() {
        super.logInError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (whiteboardView != null){
            whiteboardView.destroy();
        }

        if (mRoom != null){
            mRoom.quitRoom();
        }

        if (videoPlayer != null ){
            videoPlayer.release();
        }

        if (bigContainer != null){
            bigContainer.onDestroy();
        }
        if (classOnlineViewModel != null) {
            classOnlineViewModel.onDestroy();
        }
        if (mCourseShareContentViewModel != null){
            mCourseShareContentViewModel.onDestroy();
        }
        if (listenedTask != null) {
            listenedTask.setDownloadListener(null);
        }
    }


    @Override
    public void onClick(View v) {
        // isFastDoubleClick blocks repeated share requests from quick taps.
        if (v.getId()==R.id.tv_share){
            if (!isFastDoubleClick()) {
                initShareContent();
            }
        }else if (v.getId()==R.id.toolbar_img_right){
            // Network type 1 starts the download at once, 0 only shows a toast, and any other
            // value asks for confirmation in a dialog first.
            if (SystemUtil.getAPNType(mContext)==1) {
                downLoadVideo();
            }else if (SystemUtil.getAPNType(mContext)==0){
                ToastUtils.showShort(mContext, "暂时没有网络");
            }else {
                AlertDialog.creatAlertDialog(mContext,
                        "移动网络使用提醒",
                        "您正在使用移动网络，请允许离线下载",
                        "下载",
                        "取消",
                        true,
                        (mContext, builder, which) -> {
                            // Only the first button index starts the download; any other choice
                            // does nothing.
                            switch (which){
                                case 0:
                                    downLoadVideo();
                                    break;
                                default:
                                    break;
                            }

                        }
                ).show();
            }

        }

    }

    /**
     * Refuses to start without a room id, then swaps the icon for the progress ring before the
     * download begins.
     */
    private void downLoadVideo() {
        if (TextUtils.isEmpty(videoId)){
            ToastUtils.showShort(mContext,"视频获取异常");
            return;
        }
        getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
        getToolBarHelper().getLlRightMore().setVisibility(View.VISIBLE);
        VideoExtraInfoBean videoExtraInfoBean = new VideoExtraInfoBean();
        videoExtraInfoBean.setNickName(getIntent().getStringExtra("nickname"));
        videoExtraInfoBean.setId(getIntent().getStringExtra("id"));
        videoExtraInfoBean.setSid(sid);
        // The extra info is the nickname, id and sid from the intent, serialized to JSON with
        // fastjson and stored with the download.
        String extraInfo = JSON.toJSONString(videoExtraInfoBean);
        // Passes the full title from the intent, not the shortened toolbar title; the listener
        // drives the progress ring just as in setPlayerVideo.
        downloadUtils.backplayDownload(getIntent().getStringExtra("title"),Long.parseLong(videoId),0,videoToken,extraInfo, new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {

            }


            @Override
            public void onProgress(DownloadTask task) {
                mPbProgress.setProgress((int)task.getProgress());
            }


            @Override
            public void onFinish(DownloadTask task) {
                mPbProgress.setProgress(100);
            }

            @Override
            public void onError(DownloadTask task, HttpException e) {
                ToastUtils.showShort(mContext, "下载失败");
                getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
                getToolBarHelper().getLlRightMore().setVisibility(View.GONE);
            }

            @Override
            public void onPaused(DownloadTask task) {

            }

            @Override
            public void onDeleted(DownloadTask task) {

            }
        });
        // Fetched after the download starts so onDestroy can detach the listener passed above.
        listenedTask = downloadUtils.getCurrentTask(Long.parseLong(videoId), 1);
    }



    @Override
    public void getClassOnline(ClassMessageBean classMessageBean) {
        videoId = ""+classMessageBean.getRoom_id();//房间号(视频播放识别码)
        videoToken = classMessageBean.getToken();//TOKEN(回放播放参数)
        setPlayerVideo();
    }

    @Override
    public void getCourseShareContent(CourseShareContentBean courseShareContentBean) {
        UmengSharePop.Builder(this)
                .setShareId(""+sid)
                .setShareType("lesson")
                .setShareData(courseShareContentBean.getTitle(),
                        courseShareContentBean.getMessage(),
                        courseShareContentBean.getUrl(),
                        courseShareContentBean.getCover())
                .open();
    }
}
