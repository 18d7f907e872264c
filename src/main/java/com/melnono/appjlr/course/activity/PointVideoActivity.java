/*
 * Plays one course video and manages its comments, sharing and offline download on a single
 * screen. At startup the video comes straight from the intent's id, or, when that id is 0, from
 * class details fetched by sid. The class-details route also supplies the token. The comment list
 * is loaded page by page. pageIndex is shared between the refresh, load-more, result and error
 * callbacks, which move it forward, reset it or roll it back. The download task being watched is
 * kept in listenedTask, so onDestroy can detach its listener along with the player and the
 * keyboard layout listener.
 */
package com.melnono.appjlr.course.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.mocklive.OnPlayerListener;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.adapter.CommentAdapter;
import com.melnono.appjlr.utils.DownloadUtils;
import com.melnono.appjlr.utils.VideoExtraInfoBean;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CircleProgressBar;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.course.model.ClassMessageBean;
import com.melnono.data.course.model.VideoCommentBean;
import com.melnono.viewmodel.common.CourseShareContentViewModel;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.course.ClassOnlineViewModel;
import com.melnono.viewmodel.course.CommentListViewModel;
import com.melnono.viewmodel.course.CommentViewModel;
import com.melnono.viewmodel.course.presenter.ClassOnlinePresenter;
import com.melnono.viewmodel.course.presenter.CommentListPresenter;
import com.melnono.viewmodel.course.presenter.CommentPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each implemented presenter interface is the callback target of one view model built below with
 * this activity passed in, so results arrive through the overridden methods getCommentList,
 * Comment, getClassOnline and getCourseShareContent.
 */
public class PointVideoActivity extends BaseActivity implements CommentPresenter, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, CommentListPresenter, View.OnClickListener, ClassOnlinePresenter, CourseShareContentPresenter {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommentAdapter commentAdapter;
    /**
     * One-based page number of the comment list; reset to 1 by onRefresh, advanced by
     * onLoadMoreRequested and stepped back by requestError when a load-more fails.
     */
    private int pageIndex = 1;
    private String title;
    private String videoId;
    private int sid;
    private CommentViewModel commentViewModel;
    private CommentListViewModel commentListViewModel;
    private ClassOnlineViewModel classOnlineViewModel;
    private BJYVideoView playerView;
    /**
     * Only assigned in getClassOnline, so on the intent-id path it is still null when the player
     * and the download are set up.
     */
    private String videoToken;
    private IBJYVideoPlayer videoPlayer;
    /**
     * Preferred definitions in order from 1080P down to audio only, handed to the player builder;
     * wrapped in an ArrayList so the list is a resizable copy.
     */
    private List<VideoDefinition> definitionList = new ArrayList<>(Arrays.asList(VideoDefinition._1080P, VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition.Audio));

    private RelativeLayout rl_send;
    private ClearAllEditText edComment;
    /**
     * Window height minus the status bar, the baseline the global layout listener compares the
     * visible frame against to detect the soft keyboard.
     */
    private int screenHeight;//屏幕高度
    private boolean keyboardShow = false;
    private DownloadUtils downloadUtils;
    private CircleProgressBar mPbProgress;
    private CourseShareContentViewModel mCourseShareContentViewModel;
    /**
     * The download task whose listener this activity set, kept so onDestroy can set its listener
     * back to null.
     */
    private DownloadTask listenedTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is set on the window before super.onCreate, so it is already in place
        // when the layout is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        //获取界面高度(除去状态栏)
        Display display = getWindowManager().getDefaultDisplay();
        // Computed before initView registers the layout listener that reads it.
        screenHeight = display.getHeight() - DimensUtils.getStatusHeight(this);
        initView();
        initNet();
        // Triggers the first page-1 comment load through the refresh listener.
        autoRefresh();
    }

    private void initView() {
        downloadUtils = DownloadUtils.getInstance(mContext);
        title = getIntent().getStringExtra("title");
        // Long titles are cut for the toolbar: a 20-character title keeps its first 14 characters
        // plus "...", 17 in all. The untruncated extra is read again in downLoadVideo.
        if (!TextUtils.isEmpty(title) && title.length() > 14) {
            title = title.substring(0, 14) + "...";
        }
        getToolBarHelper().setToolbarTitle(title);
        // A missing extra yields the long 0, so the string becomes "0" and the check below routes
        // to the class-details request instead of playing directly.
        videoId = getIntent().getLongExtra("videoid", 0) + "";
        sid = getIntent().getIntExtra("sid", 0);
        View mRightMoreView = LayoutInflater.from(mContext).inflate(R.layout.layout_download_progress, null);
        mPbProgress = mRightMoreView.findViewById(R.id.pb_progress);
        getToolBarHelper().getLlRightMore().addView(mRightMoreView);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_download);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        edComment = findViewById(R.id.ed_comment);
        edComment.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        findViewById(R.id.btn_send).setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.swipe_refresh);
        mRecyclerView = findViewById(R.id.recyclerview);
        playerView = findViewById(R.id.bjyvideoview);
        mRefreshLayout.setOnRefreshListener(this);
        // Pull-up loading is left to the adapter's own load-more listener, registered a few lines
        // below, rather than the refresh layout.
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commentAdapter = new CommentAdapter(R.layout.item_comment, mContext);
        mRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // When the id is usable, the player starts at once. Otherwise the video id and token come
        // back asynchronously in getClassOnline, which then calls setPlayerVideo.
        if (!TextUtils.isEmpty(videoId) && !"0".equals(videoId)) {
            setPlayerVideo();
        } else {
            initClassOnlineViewModel();
        }
    }

    /**
     * 控制播放器
     */
    private void setPlayerVideo() {
        // Any exception while building or starting the player is printed and reported with a
        // toast, and the screen stays open without playback.
        try {
            // Looping is off, which is why the completion callback below rewinds to 0 by hand. The
            // lifecycle hook lets the player follow the activity's resume and pause.
            videoPlayer = new VideoPlayerFactory.Builder()
                    .setSupportLooping(false)
                    .setSupportBackgroundAudio(false)
                    .setSupportBreakPointPlay(false, this)
                    .setPreferredDefinitions(definitionList)
                    .setLifecycle(getLifecycle())// 在Activity onResume，onPause方法中更改播放器状态
                    .build();
            playerView.initPlayer(videoPlayer);
            // Two component event codes are handled. -80007 leaves landscape for portrait, or
            // closes the screen when already portrait. -80006 toggles between portrait and
            // landscape using the inherited isLandscape flag.
            playerView.setComponentEventListener((eventCode, bundle) -> {
                switch (eventCode) {
                    case -80007:
                        if (isLandscape) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            finish();
                        }
                        break;
                    case -80006:
                        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            });
            // A non-numeric id makes new Long throw, which lands in the catch below. The returned
            // task decides whether to play a local file, play online while following a running
            // download, or play online with the download icon shown.
            DownloadTask currentTask = downloadUtils.getCurrentTask(new Long(videoId), 0);
            if (currentTask != null && currentTask.getTaskStatus().equals(TaskStatus.Finish)) {//已下载的视频
                getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
                getToolBarHelper().getLlRightMore().setVisibility(View.VISIBLE);
                mPbProgress.setProgress(100);
                // A finished download plays from the file on disk, built from the task's target
                // folder and file name, with the progress ring full and the download icon hidden.
                playerView.setupLocalVideoWithFilePath(currentTask.getVideoDownloadInfo().targetFolder + currentTask.getVideoFileName());
            } else if (currentTask != null && currentTask.getTaskStatus().equals(TaskStatus.Downloading)) {
                playerView.setupOnlineVideoWithId(Long.valueOf(videoId), videoToken);
                getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
                getToolBarHelper().getLlRightMore().setVisibility(View.VISIBLE);
                // Stored so onDestroy can detach the listener added next; until then progress
                // updates from the running download drive the toolbar ring.
                listenedTask = currentTask;
                currentTask.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onStarted(DownloadTask task) {

                    }

                    @Override
                    public void onProgress(DownloadTask task) {
                        mPbProgress.setProgress((int) task.getProgress());
                    }

                    @Override
                    public void onError(DownloadTask task, HttpException e) {
                        ToastUtils.showShort(mContext, "下载失败");
                        // On failure the progress ring is swapped back for the download icon so
                        // the user can start again.
                        getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
                        getToolBarHelper().getLlRightMore().setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish(DownloadTask task) {
                        mPbProgress.setProgress(100);
                    }

                    @Override
                    public void onPaused(DownloadTask task) {

                    }

                    @Override
                    public void onDeleted(DownloadTask task) {

                    }
                });
            } else {
                playerView.setupOnlineVideoWithId(Long.valueOf(videoId), videoToken);
                getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
                getToolBarHelper().getLlRightMore().setVisibility(View.GONE);
            }
            videoPlayer.addOnPlayerStatusChangeListener(new OnPlayerListener() {
                @Override
                public void onError(PlayerError playerError) {
                    ToastUtils.showShort(mContext, "播放出错");
                }

                @Override
                public void onBufferingStart() {

                }

                @Override
                public void onBufferingEnd() {

                }

                @Override
                public void onStatusChange(PlayerStatus currentStatus) {
                    if (currentStatus.equals(PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
                        // Rewinds to the start on completion so that pressing play again begins
                        // from the beginning.
                        playerView.seek(0);
                    }
                }

                @Override
                public void onPlayingTimeChange(int position, int max) {

                }
            });
            playerView.play();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(mContext, "视频获取异常");
        }
    }

    @Override
    protected void requestLayout(boolean landscape) {
        super.requestLayout(landscape);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerView.getLayoutParams();
        if (landscape) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getToolBarHelper().getToolBarView().setVisibility(View.GONE);
            rl_send.setVisibility(View.GONE);
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getToolBarHelper().getToolBarView().setVisibility(View.VISIBLE);
            rl_send.setVisibility(View.VISIBLE);
            params.width = Utils.getScreenWidthPixels(this);
            params.height = DimensUtils.dip2px(mContext, 200);
        }
        playerView.setLayoutParams(params);
        // Passes the new landscape flag to the video view's components as custom event -80006, the
        // same code the component listener above handles.
        playerView.sendCustomEvent(-80006, BundlePool.obtain(landscape));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_video;
    }

    private void initNet() {
        // Created once and reused. Each view model is handed to unSubscribeViewModel right after
        // creation, here and in the other init methods.
        if (commentViewModel == null) {
            commentViewModel = new CommentViewModel(mContext, this, this);
            unSubscribeViewModel(commentViewModel);
        }
    }

    private void initCommentListViewMode() {
        if (commentListViewModel == null) {
            commentListViewModel = new CommentListViewModel(mContext, this, this);
            unSubscribeViewModel(commentListViewModel);
        }
        // Requests the page held in pageIndex for this sid, both sent as strings.
        commentListViewModel.getCommentList(pageIndex + "", sid + "");
    }

    private void initClassOnlineViewModel() {
        if (classOnlineViewModel == null) {
            classOnlineViewModel = new ClassOnlineViewModel(mContext, this, this);
            unSubscribeViewModel(classOnlineViewModel);
        }
        classOnlineViewModel.goToClassDetails(sid);
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posted so the refresh starts after the layout is attached. autoRefresh then calls
            // onRefresh, which loads page 1.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex = pageIndex + 1;
        // Pull-to-refresh is disabled while a next page loads so a page-1 reset cannot interleave
        // with it; getCommentList or requestError turns it back on.
        mRefreshLayout.setEnableRefresh(false);
        initCommentListViewMode();
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        // Only a failed load-more is rolled back. If page 3 fails, pageIndex returns to 2, so the
        // adapter's retry asks for page 3 again. A failed page-1 refresh leaves pageIndex at 1.
        if (pageIndex > 1 && commentAdapter.isLoading()) {
            pageIndex = pageIndex - 1;
            commentAdapter.loadMoreFail();
        }
    }

    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The global layout listener, the player and the download listener are released here so
        // later layout passes and download progress no longer reach this activity's views.
        edComment.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (playerView != null) {
            playerView.onDestroy();
        }
        if (listenedTask != null) {
            listenedTask.setDownloadListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            if (!isFastDoubleClick()) {
                initShareContent();
            }

        } else if (v.getId() == R.id.toolbar_img_right) {
            // The network type from SystemUtil chooses the branch: type 1 downloads at once, type
            // 0 only shows a toast, and any other value asks for confirmation in a dialog whose
            // first button (which == 0) starts the download.
            if (SystemUtil.getAPNType(mContext) == 1) {
                downLoadVideo();
            } else if (SystemUtil.getAPNType(mContext) == 0) {
                ToastUtils.showShort(mContext, "暂时没有网络");
            } else {
                AlertDialog.creatAlertDialog(mContext, "移动网络使用提醒", "您正在使用移动网络，请允许离线下载", "下载", "取消", true, (context, dialog, which) -> {
                    switch (which) {
                        case 0:
                            downLoadVideo();
                            break;
                        default:
                            break;
                    }
                }).show();
            }
        } else if (v.getId() == R.id.btn_send) {
            // Sending is guarded against double taps and empty input; text is trimmed first, so a
            // comment of only spaces is rejected.
            if (!isFastDoubleClick()) {
                String comment = edComment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showShort(mContext, "留言不能为空");
                } else {
                    if (commentViewModel != null) {
                        // A loading dialog is shown in the inherited dialog field while the
                        // comment request runs; the request only goes out once commentViewModel
                        // exists, which initNet ensures.
                        dialog = new CustomLoadingDialog(mContext);
                        dialog.setNotifyMessage("加载中...");
                        dialog.show();
                        commentViewModel.goToSendComment(sid + "", comment);
                    }
                }
            }
        }
        // Every click, whichever branch ran, is reported to the analytics tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 下载
     */
    private void downLoadVideo() {
        if (TextUtils.isEmpty(videoId)) {
            ToastUtils.showShort(mContext, "视频获取异常");
            return;
        }
        // The download icon is replaced by the progress ring as soon as the download is requested,
        // before any callback arrives.
        getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
        getToolBarHelper().getLlRightMore().setVisibility(View.VISIBLE);
        // The nickname, sid and id extras are packed into a JSON string and passed with the
        // download, along with the full title from the intent rather than the shortened toolbar
        // title.
        VideoExtraInfoBean videoExtraInfoBean = new VideoExtraInfoBean();
        videoExtraInfoBean.setNickName(getIntent().getStringExtra("nickname"));
        videoExtraInfoBean.setSid(sid);
        videoExtraInfoBean.setId(getIntent().getStringExtra("id"));
        String jsonString = JSON.toJSONString(videoExtraInfoBean);
        downloadUtils.pointDownload(getIntent().getStringExtra("title"), Long.parseLong(videoId), videoToken, jsonString, new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {

            }

            @Override
            public void onProgress(DownloadTask task) {
                mPbProgress.setProgress((int) task.getProgress());
            }

            @Override
            public void onError(DownloadTask task, HttpException e) {
                ToastUtils.showShort(mContext, "下载失败");
                getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
                getToolBarHelper().getLlRightMore().setVisibility(View.GONE);
            }

            @Override
            public void onFinish(DownloadTask task) {
                mPbProgress.setProgress(100);
            }

            @Override
            public void onPaused(DownloadTask task) {

            }

            @Override
            public void onDeleted(DownloadTask task) {

            }
        });
        // The task is looked up after pointDownload so onDestroy can detach the listener passed
        // above.
        listenedTask = downloadUtils.getCurrentTask(Long.parseLong(videoId), 0);
    }

    @Override
    public void Comment() {
        ToastUtils.showShort(mContext, "留言成功");
        edComment.setText("");
        KeyBoardUtils.closeKeyBoard(mContext, edComment);
        onRefresh(mRefreshLayout);
    }

    //视频评价
    @Override
    public void getCommentList(List<VideoCommentBean> bean) {
        // A null result counts as zero items. Page 1 replaces the list, even with null. Later
        // pages append only when they carry items.
        int i = bean == null ? 0 : bean.size();
        if (pageIndex == 1) {
            commentAdapter.setNewData(bean);
        } else {
            if (i > 0) {
                commentAdapter.addData(bean);
            }
        }
        // A page with fewer than 10 items is taken as the last one: 7 items on page 2 calls
        // loadMoreEnd, while exactly 10 leaves load-more available for page 3.
        if (i < 10) {
            commentAdapter.loadMoreEnd();
        } else {
            commentAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(true);
        // Load-more was disabled by onRefresh during the page-1 request and is re-enabled once any
        // page arrives.
        commentAdapter.setEnableLoadMore(true);
    }

    @Override
    public void getClassOnline(ClassMessageBean bean) {
        // The class-details response supplies both the video id and token, then the player is
        // built with them.
        videoId = bean.getBjvid();
        videoToken = bean.getToken();
        setPlayerVideo();
    }

    /**
     * Detects the soft keyboard from the visible frame. With screenHeight 1848, top 72 and bottom
     * 1920 the difference is 0 (hidden). A keyboard that lifts the bottom to 1100 gives 1848 -
     * 1100 + 72 = 820, so the send bar is lifted by 820 px. Some devices add the status height, as
     * decided by UUtils.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            Rect r = new Rect();
            //获取当前界面可视部分
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //判断键盘是否显示
            int heightDifference = screenHeight - r.bottom + r.top + (UUtils.isCalculationChinHeight(PointVideoActivity.this) ? DimensUtils.getStatusHeight(mContext) : 0);
            // Gaps up to 100 px are treated as no keyboard. keyboardShow makes each state change
            // animate once rather than on every layout pass.
            if (heightDifference > 100) {
                if (!keyboardShow) {
                    keyboardShow = true;
                    rl_send.animate().translationY(-heightDifference).setDuration(0).start();
                }
            } else {
                if (keyboardShow) {
                    keyboardShow = false;
                    // translationY sets an absolute offset, not a relative one. When the keyboard
                    // hides, an offset of zero puts the bar back at its resting position rather
                    // than pushing it down by the earlier lift.
                    rl_send.animate().translationY(0).setDuration(0).start();
                }
            }
        }
    };

    private void initShareContent() {
        // Created on first share tap and reused. The content is requested for this sid with type
        // "lesson"; the popup opens when getCourseShareContent is called back.
        if (mCourseShareContentViewModel == null) {
            mCourseShareContentViewModel = new CourseShareContentViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseShareContentViewModel);
        }
        mCourseShareContentViewModel.getCourseShareContent(sid + "", "lesson", "");
    }

    @Override
    public void getCourseShareContent(CourseShareContentBean bean) {
        // The popup gets the same sid and "lesson" type as the request, plus the title, message,
        // url and cover from the response.
        UmengSharePop.Builder(this)
                .setShareId(sid + "")
                .setShareType("lesson")
                .setShareData(bean.getTitle(), bean.getMessage(), bean.getUrl(), bean.getCover())
                .open();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1. Load-more is switched off until getCommentList
        // answers, so a load-more cannot run at the same time.
        pageIndex = 1;
        commentAdapter.setEnableLoadMore(false);
        initCommentListViewMode();
    }
}
