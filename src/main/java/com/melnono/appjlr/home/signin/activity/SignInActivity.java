/*
 * Shows a sign-in calendar: a flip counter of total sign-in days above a seven-column grid of
 * months loaded in batches. initData asks for the first batch with an empty lastMonth. Each
 * response updates the counter, share URL, hasNext and lastMonth, then builds grid cells on a
 * background thread and appends them to calendarBeans. Scrolling to the last cell asks for the
 * next batch from lastMonth while hasNext holds. The share button downloads the share image,
 * compresses it and opens a share popup.
 */
package com.melnono.appjlr.home.signin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.signin.adapter.SignInCalendarAdapter;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.flipView.FlipView;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.sys.RuleUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.SignInCalendarBean;
import com.melnono.data.home.model.SignInCalendarItemBean;
import com.melnono.viewmodel.home.SignInCalendarViewModel;
import com.melnono.viewmodel.home.presenter.SignInCalendarPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class SignInActivity extends BaseActivity implements View.OnClickListener, SignInCalendarPresenter {

    private ImageView iv_back, iv_share;

    private FlipView mFlipView;

    private RecyclerView rv_calendar;
    private SignInCalendarAdapter adapter;
    /**
     * Flat cell list shared by the span lookup, adapter, click listener and scroll check. Each
     * month adds a header entry with monthTag true, then its day cells, with date 0 for leading
     * blanks.
     */
    private ArrayList<SignInCalendarItemBean> calendarBeans = new ArrayList<>();
    private SignInCalendarViewModel signInCalendarViewModel;
    /**
     * Stays empty until a response carries a non-empty share URL; while empty, the share button
     * only records the click.
     */
    private String shareUrl = "";

    /**
     * Cleared when a batch has fewer than 12 months or none, which stops scroll-triggered loads.
     */
    private boolean hasNext = true;
    /**
     * Paging cursor "year-month" from the last month of the latest batch; parseInt strips a
     * leading zero, so month "03" becomes "3". Empty for the first request.
     */
    private String lastMonth = "";
    /**
     * Cursor of the most recent request, so the same lastMonth is not requested twice.
     */
    private String requestedMonth;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initData();
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }

    @Override
    protected int setLayoutToolbarID() {
        return R.id.layout_toolbar;
    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.toolbar_back);
        iv_back.setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.toolbar_img_right);
        iv_share.setOnClickListener(this);

        mFlipView = (FlipView) findViewById(R.id.flip_view);

        rv_calendar = (RecyclerView) findViewById(R.id.rv_calendar);
        // Toolbar height is the status bar height plus 48dp, so the toolbar content sits below the
        // status bar.
        findViewById(R.id.layout_toolbar).getLayoutParams().height =
                RuleUtils.getStatusBarHeight(mContext) + DimensUtils.dip2px(mContext, 48);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        // Month headers fill a whole row of 7 spans; each day cell takes one span.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (calendarBeans.get(position).monthTag) {
                    return 7;
                }
                return 1;
            }
        });
        rv_calendar.setLayoutManager(gridLayoutManager);
        adapter = new SignInCalendarAdapter(this);
        adapter.setData(calendarBeans);
        rv_calendar.setAdapter(adapter);
        adapter.setItemClickListener(new SignInCalendarAdapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(SignInActivity.this, SignInDetailActivity.class);
                SignInCalendarItemBean bean = calendarBeans.get(position);
                // Passes the cell's date as a "year-month-date" string to the detail screen.
                intent.putExtra("sign_in_detail", bean.year + "-" + bean.month + "-" + bean.date);
                startActivity(intent);
            }
        });
        // Triggers a load when scrolling stops with the last cell fully visible and hasNext is
        // true; the request continues from lastMonth.
        rv_calendar.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == calendarBeans.size() - 1) {
                        if (hasNext && !lastMonth.equals(requestedMonth)) {
                            requestedMonth = lastMonth;
                            signInCalendarViewModel.getSignInCalendar(lastMonth);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        if (signInCalendarViewModel == null) {
            signInCalendarViewModel = new SignInCalendarViewModel(mContext, this, this);
        }
        // lastMonth is still empty here, so this requests the first batch.
        requestedMonth = lastMonth;
        signInCalendarViewModel.getSignInCalendar(lastMonth);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the view model exists only after initData has run.
        if (signInCalendarViewModel != null) {
            signInCalendarViewModel.onDestroy();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == iv_share) {
            // Records the share tap for analytics before anything is checked.
            SensorsDataUtil.buttonClickTrack("", "打卡日历", "普通按钮", "日历分享");
            // Nothing is shared until a response has supplied shareUrl.
            if (!TextUtils.isEmpty(shareUrl)) {
                // Downloads the share image to a file. onLoadStarted shows the loading dialog held
                // in the dialog field, and the failure and success paths dismiss it.
                Glide.with(mContext)
                        .load(shareUrl)
                        .downloadOnly(new SimpleTarget<File>() {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                dialog = new CustomLoadingDialog(mContext);
                                dialog.setNotifyMessage("加载中...");
                                dialog.show();
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtils.showShort(mContext, "哎呀,分享失败了!!!");
                            }

                            @SuppressLint("CheckResult")
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                Observable.just(resource)
                                        .map(new Func1<File, File>() {
                                            @Override
                                            public File call(File file) {
                                                try {
                                                    // Compresses the downloaded file with threshold 400
                                                    // passed to ignoreBy. Any exception yields null,
                                                    // which the filter below drops.
                                                    return Luban.with(mContext)
                                                            .ignoreBy(400)
                                                            .load(file).get(file.getAbsolutePath());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    return null;
                                                }
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnError(new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        })
                                        .onErrorResumeNext(Observable.<File>empty())
                                        .filter(new Func1<File, Boolean>() {
                                            @Override
                                            public Boolean call(File file) {
                                                if (file == null) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    ToastUtils.showShort(mContext, "哎呀,分享失败了!!!");
                                                }
                                                return file != null;
                                            }
                                        })
                                        .subscribe(new Action1<File>() {
                                            @Override
                                            public void call(File compressFile) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                // Decodes the compressed file into a bitmap and
                                                // opens the share popup with the "sign_in" type and
                                                // the share URL.
                                                UmengSharePop.Builder(SignInActivity.this)
                                                        .setShareType("sign_in")
                                                        .setSendPic(BitmapFactory.decodeFile(compressFile.getAbsolutePath()),shareUrl)
                                                        .open();
                                            }
                                        });
                            }
                        });
            }
        }
        // Runs for every click, including back, after the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void requestError(String message) {
        super.requestError(message);
        // A failed batch may be asked for again.
        requestedMonth = null;
    }

    @Override
    public void getSignInCalendar(SignInCalendarBean data) {
        // Jumps the counter to one below the total, then after 300 ms flips smoothly to the total,
        // so only the final step animates; for a total of 15 it shows 14, then animates to 15.
        mFlipView.flip(data.getAll_days() - 1);
        new Handler().postDelayed(() -> {
            mFlipView.smoothFlip(data.getAll_days(), true);
        }, 300);
        if (!TextUtils.isEmpty(data.getShare_url())) {
            shareUrl = data.getShare_url();
        }
        if (data.getYear_array() != null && data.getYear_array().size() > 0) {
            // A full batch of 12 months means more may follow; a shorter batch is taken as the
            // end.
            if (data.getYear_array().size() < 12) {
                hasNext = false;
            } else {
                hasNext = true;
            }
            // The last month in this batch becomes the cursor for the next request.
            SignInCalendarBean.SignInCalendarMonthBean lastMonthBean = data.getYear_array().get(data.getYear_array().size() - 1);
            lastMonth = lastMonthBean.getYear() + "-" + Integer.parseInt(lastMonthBean.getMonth());
            // Cells are built off the main thread. onNext appends them to the shared list,
            // onCompleted refreshes the grid, and errors are ignored.
            dealCalendarData(data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<SignInCalendarItemBean>>() {
                        @Override
                        public void onCompleted() {
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<SignInCalendarItemBean> signInCalendarItemBeans) {
                            calendarBeans.addAll(signInCalendarItemBeans);
                        }
                    });
        } else {
            hasNext = false;
        }
    }

    private Observable<List<SignInCalendarItemBean>> dealCalendarData(final SignInCalendarBean data) {
        return Observable.create(new Observable.OnSubscribe<List<SignInCalendarItemBean>>() {
            @Override
            public void call(Subscriber<? super List<SignInCalendarItemBean>> subscriber) {
                List<SignInCalendarItemBean> itemBeans = new ArrayList<SignInCalendarItemBean>();
                // One header cell per month, then day cells padded so day 1 falls under its
                // weekday column, with weeks starting on Sunday.
                int length = data.getYear_array().size();
                for (int i = 0; i < length; i++) {
                    // add month title
                    SignInCalendarItemBean monthBean = new SignInCalendarItemBean();
                    monthBean.year = data.getYear_array().get(i).getYear();

                    monthBean.month = data.getYear_array().get(i).getMonth();
                    monthBean.monthTag = true;
                    itemBeans.add(monthBean);
                    // add days array
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, Integer.valueOf(monthBean.year));
                    // Calendar months are zero-based, so the one-based month string is reduced by
                    // one.
                    cal.set(Calendar.MONTH, Integer.valueOf(monthBean.month) - 1);
                    cal.set(Calendar.DATE, 1);
                    int weekDay = cal.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK counts Sunday as 1. For a month starting on Wednesday (4) with
                    // 30 days, j runs from -3 to 29, giving three blank cells and then dates 1 to
                    // 30.
                    int dateNum = -(weekDay - 1);
                    int dayLength = cal.getActualMaximum(Calendar.DATE);
                    for (int j = dateNum; j < dayLength; j++) {
                        SignInCalendarItemBean dayBean = new SignInCalendarItemBean();
                        dayBean.year = monthBean.year;
                        dayBean.month = monthBean.month;
                        dayBean.monthTag = false;
                        if (j < 0) {
                            dayBean.date = 0;
                        } else {
                            dayBean.date = j + 1;
                        }
                        // A cell is marked when that month's day list contains its date.
                        if (data.getYear_array().get(i).getDay().contains(dayBean.date)) {
                            dayBean.isMark = true;
                        } else {
                            dayBean.isMark = false;
                        }
                        itemBeans.add(dayBean);
                    }
                }
                // Emits the whole batch as one list, then completes, so the subscriber refreshes
                // the grid once.
                subscriber.onNext(itemBeans);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }
}
