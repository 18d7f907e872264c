/*
 * Shows the detail page of one campus career talk: on create it reads the talk id from the intent,
 * shows a loading dialog and asks the details view model for the data, which comes back through
 * getCareerTalkDetails. That callback stores the bean, fills the title, school, address and time
 * views, and sets the collect icon from the server flag. It also checks calendar permission to
 * mark whether a reminder already exists, then loads the HTML description into the WebView. Clicks
 * then add a calendar event, toggle the collect state through a second view model whose callback
 * flips isCollect, open a share popup, or leave. Both view models and the WebView are released in
 * onDestroy.
 */
package com.melnono.appjlr.home.careertalk.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.utils.CalendarUtils;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.CareerTalkDetailsBean;
import com.melnono.viewmodel.home.CareerTalkCollectViewModel;
import com.melnono.viewmodel.home.CareerTalkDetailsViewModel;
import com.melnono.viewmodel.home.presenter.CareerTalkCollectPresenter;
import com.melnono.viewmodel.home.presenter.CareerTalkDetailsPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 校园宣讲会详情页面
 */

public class CareerTalkDetailsActivity extends BaseActivity implements View.OnClickListener, CareerTalkDetailsPresenter, CareerTalkCollectPresenter {
    private ImageView ivBack;
    /**
     * 是否是收藏
     */
    private boolean isCollect;
    private ImageView mIvCollect;
    /**
     * 详情Model
     */
    private CareerTalkDetailsViewModel mCareerTalkDetailsViewModel;
    /**
     * 收藏Model
     */
    private CareerTalkCollectViewModel mCareerTalkCollectViewModel;
    /**
     * Read once from the intent extra "id", defaulting to 0 when absent; sent to both view models
     * as a string.
     */
    private int careerTalkId;
    /**
     * Null until the details callback delivers a non-null bean; the calendar and share clicks do
     * nothing while it is null.
     */
    private CareerTalkDetailsBean careerTalkDetailsBean;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvSchool;
    private TextView mTvAddress;
    /**
     * 分享
     */
    private ImageView mIvShare;
    private WebView mWebView;
    private TextView mTvAddCalendarRemind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preaching_conference_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initNet();
    }

    private void initView() {
        careerTalkId = getIntent().getIntExtra("id", 0);
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        dialog.show();
        ivBack = findViewById(R.id.toolbar_back);
        mWebView = findViewById(R.id.webView);
        mIvCollect = findViewById(R.id.iv_collect);
        mIvShare = findViewById(R.id.iv_share);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTime = findViewById(R.id.tv_time);
        mTvSchool = findViewById(R.id.tv_school);
        mTvAddress = findViewById(R.id.tv_address);
        mTvAddCalendarRemind = findViewById(R.id.tv_add_calendar_remind);
        mTvAddCalendarRemind.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        // setSafeBrowsingEnabled exists only from API 26, so the call is guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setJavaScriptEnabled(true);
        // SINGLE_COLUMN layout, together with the image resize after each load, keeps the
        // description HTML within the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finishes, including the description HTML and any link
                // followed inside the view, so each page gets its images resized.
                imgReset();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of an external app; returning true marks
                // the load as handled here, and these pages form the history that webviewBack
                // walks.
                view.loadUrl(url);
                return true;
            }
        });
    }

    // 限制图片宽度不超出屏幕
    private void imgReset() {
        // Injects a script through a javascript: URL that sets every img to max-width 100% with
        // auto height, so an image wider than the view scales down to the view width while keeping
        // its aspect ratio.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * 网络请求
     */
    private void initNet() {
        // The view model is created once and reused; the activity is passed in and implements
        // CareerTalkDetailsPresenter, whose getCareerTalkDetails receives the result.
        if (mCareerTalkDetailsViewModel == null) {
            mCareerTalkDetailsViewModel = new CareerTalkDetailsViewModel(mContext, this, this);
        }
        // The int id is joined with an empty string to send it as text, e.g. "0" when the intent
        // carried no id.
        mCareerTalkDetailsViewModel.getCareerTalkDetails(careerTalkId + "");
    }

    @Override
    protected ToolBarType setToolBarType() {
        // No base toolbar is used; the layout supplies its own back button, toolbar_back.
        return ToolBarType.NO;
    }

    /**
     * 回退按钮，让webview一层一层的回退
     */
    private void webviewBack() {
        //如果有上一个网页，就回退上一个网页
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {//不然退出activity
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it walks WebView history first and closes the activity
        // only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            webviewBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view model may still be null if its feature was never used, e.g. the collect model
        // when collect was never tapped.
        if (mCareerTalkCollectViewModel != null) {
            mCareerTalkCollectViewModel.onDestroy();
        }
        if (mCareerTalkDetailsViewModel != null) {
            mCareerTalkDetailsViewModel.onDestroy();
        }
        if (mWebView != null) {
            // 结束webview
            mWebView.clearHistory();
            // A blank page, a stopped load and null clients before destroy mean no further page
            // callbacks such as onPageFinished reach imgReset after teardown.
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_add_calendar_remind) {
            // 添加到日程提醒
            if (careerTalkDetailsBean != null) {
                // The permission request runs on every tap; the callback gets true only when both
                // calendar permissions are granted.
                new RxPermissions(this)
                        .request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    try {
                                        // Timestamps are multiplied by 1000L to turn seconds into
                                        // milliseconds, e.g. 1600000000 becomes 1600000000000; the
                                        // long literal forces long arithmetic. The description
                                        // passed is the college followed by the address.
                                        boolean isSuccess = CalendarUtils.addCalendarEvent(mContext,
                                                careerTalkDetailsBean.getTitle(),
                                                careerTalkDetailsBean.getAddress(),
                                                careerTalkDetailsBean.getCollege() + careerTalkDetailsBean.getAddress(),
                                                careerTalkDetailsBean.getStart_timestamp() * 1000L,
                                                careerTalkDetailsBean.getEnd_timestamp() * 1000L, 2);
                                        if (isSuccess) {
                                            // On success the button is disabled and relabelled so
                                            // the same event is not added twice; on failure it is
                                            // restored to the enabled add state.
                                            mTvAddCalendarRemind.setEnabled(false);
                                            mTvAddCalendarRemind.setBackgroundResource(R.drawable.shape_have_calendar_bg);
                                            mTvAddCalendarRemind.setText("已添加到日历");
                                        } else {
                                            ToastUtils.showShort(mContext, "添加日程提醒失败");
                                            mTvAddCalendarRemind.setEnabled(true);
                                            mTvAddCalendarRemind.setBackgroundResource(R.drawable.shape_add_calendar_bg);
                                            mTvAddCalendarRemind.setText("添加到日程提醒");
                                        }
                                    } catch (Exception e) {
                                        ToastUtils.showShort(mContext, "添加日程提醒失败");
                                    }

                                } else {
                                    ToastUtils.showShort(mContext, "请开启日程提醒权限");
                                }
                            }
                        });
            }
        } else if (i == R.id.iv_collect) {
            // 收藏
            dialog = new CustomLoadingDialog(mContext);
            dialog.setNotifyMessage("加载中...");
            dialog.show();
            if (mCareerTalkCollectViewModel == null) {
                mCareerTalkCollectViewModel = new CareerTalkCollectViewModel(mContext, this, this);
            }
            // The action string follows the current state: collected sends "undo", otherwise "do";
            // the icon changes only when the collect callback arrives.
            if (isCollect) {
                mCareerTalkCollectViewModel.goToCareerTalkCollect(careerTalkId + "", "undo");
            } else {
                mCareerTalkCollectViewModel.goToCareerTalkCollect(careerTalkId + "", "do");
            }

        } else if (i == R.id.iv_share) {
            if (careerTalkDetailsBean != null) {
                // 分享
                UmengSharePop.Builder(this)
                        .setShareId(careerTalkId + "")
                        .setShareType("career_talk")
                        .setShareData(careerTalkDetailsBean.getTitle(),
                                careerTalkDetailsBean.getCollege() + careerTalkDetailsBean.getAddress(),
                                careerTalkDetailsBean.getH5_url(),
                                "")
                        .open();
            }
        } else if (i == R.id.toolbar_back) {
            finish();
        }
        // Tracking runs for every click, whichever branch handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void getCareerTalkDetails(final CareerTalkDetailsBean careerTalkDetailsBean) {
        // A null result returns early, leaving careerTalkDetailsBean unset so the calendar and
        // share clicks stay inactive.
        if (careerTalkDetailsBean == null) {
            return;
        }
        this.careerTalkDetailsBean = careerTalkDetailsBean;
        // 查询日程提醒
        new RxPermissions(this)
                .request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            try {
                                // An existing reminder is detected by matching the talk title
                                // only, so any calendar event with the same title also marks this
                                // talk as added.
                                if (CalendarUtils.isHaveTheTitleCalendarEvent(mContext, careerTalkDetailsBean.getTitle())) {
                                    mTvAddCalendarRemind.setEnabled(false);
                                    mTvAddCalendarRemind.setBackgroundResource(R.drawable.shape_have_calendar_bg);
                                    mTvAddCalendarRemind.setText("已添加到日历");
                                } else {
                                    mTvAddCalendarRemind.setEnabled(true);
                                    mTvAddCalendarRemind.setBackgroundResource(R.drawable.shape_add_calendar_bg);
                                    mTvAddCalendarRemind.setText("添加到日程提醒");
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            ToastUtils.showShort(mContext, "请开启日程提醒权限");
                        }
                    }
                });
        // The server's collected flag seeds isCollect, which later picks "do" or "undo" on the
        // collect click.
        if (careerTalkDetailsBean.isIs_collected()) {
            // 已经收藏
            isCollect = true;
            mIvCollect.setImageResource(R.mipmap.icon_is_collect);
        } else {
            // 未收藏
            isCollect = false;
            mIvCollect.setImageResource(R.mipmap.icon_collect_career_talk);
        }
        mTvTitle.setText(careerTalkDetailsBean.getTitle());
        mTvSchool.setText(careerTalkDetailsBean.getCollege());
        mTvAddress.setText(careerTalkDetailsBean.getAddress());
        // The time text is the date, a space, the start, then "-end" only when an end exists, e.g.
        // date text D, start "14:00" and end "16:00" give "D 14:00-16:00"; with no end it is "D
        // 14:00".
        mTvTime.setText(careerTalkDetailsBean.getDate() + " " +
                (TextUtils.isEmpty(careerTalkDetailsBean.getStart_at()) ? "" : careerTalkDetailsBean.getStart_at()) +
                (TextUtils.isEmpty(careerTalkDetailsBean.getEnd_at()) ? "" : ("-" + careerTalkDetailsBean.getEnd_at()))
        );

        // A null base URL loads the description HTML as an inline document; imgReset then runs
        // from onPageFinished.
        mWebView.loadDataWithBaseURL(null, careerTalkDetailsBean.getDescriptions(), "text/html", "UTF-8", null);
    }

    /**
     * 收藏状态切换回调
     */
    @Override
    public void goToCareerTalkCollect() {
        // Called after the collect request; it flips isCollect and the icon from the local state
        // rather than from a returned value, so it relies on the request having applied the action
        // chosen from that same state.
        if (isCollect) {
            // 取消收藏
            isCollect = false;
            mIvCollect.setImageResource(R.mipmap.icon_collect_career_talk);
            ToastUtils.showShort(mContext, "取消收藏");
        } else {
            // 收藏
            isCollect = true;
            mIvCollect.setImageResource(R.mipmap.icon_is_collect);
            ToastUtils.showShort(mContext, "收藏成功");
        }
    }
}
