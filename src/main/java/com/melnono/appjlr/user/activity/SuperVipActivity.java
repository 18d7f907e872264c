/*
 * Shows the super-VIP screen in one of two states, chosen from the Intent extras read in onCreate.
 * A member sees either a day count or a live countdown. A non-member sees an 18-character
 * card-code field and a toolbar scan action. The scan action asks for camera permission, starts
 * the QR scanner with request code 1 and puts the scanned code into the field in onActivityResult.
 * Tapping the OK button sends the code through a lazily created BindStudyCardViewModel, which gets
 * this activity as its presenter. When the countdown runs out, setVipStatus is called again to
 * switch the screen to card entry.
 */
package com.melnono.appjlr.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.user.BindStudyCardViewModel;
import com.melnono.viewmodel.user.presenter.BindStudyCardPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 超级vip验证界面
 */

public class SuperVipActivity extends BaseActivity implements View.OnClickListener,BindStudyCardPresenter {

    /**
     * Holds the remaining-time text: a whole number of days, or the hours/minutes/seconds label
     * that the countdown rewrites every second.
     */
    private TextView mTvVipRemindtime;//vip剩余时间
    private TextView mTvOk;
    private TextView mTvVipInstructions;//vip提示
    private EditText mEdVipcardNum;
    private LinearLayout mLlInputVipcard;
    /**
     * Stays null until the first valid code is submitted, then is reused for every later
     * submission.
     */
    private BindStudyCardViewModel bindStudyCardViewModel;//绑定的网络管理类

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_vip;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBarHelper().setToolbarTitle("超级会员");
        getToolBarHelper().getToolbarTextRight().setText("扫一扫");
        getToolBarHelper().getToolbarTextRight().setTextSize(14);
        getToolBarHelper().getToolbarTextRight().setTextColor(getResources().getColor(R.color.app_main_color));
        // The right toolbar text works as a scan button and is visible only in the non-VIP state.
        getToolBarHelper().getToolbarTextRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The camera permission is requested on every tap. If it is granted, the scanner
                // opens with request code 1, the same code onActivityResult checks. If it is
                // denied, only a toast is shown.
                RxPermissions rxPermissions = new RxPermissions(SuperVipActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    try {
                                        ActivityNavigator.navigator().navigateTo(QrCodeScanningActivity.class, 1);
                                    } catch (SecurityException e) {
                                    }
                                } else {
                                    ToastUtils.showShort(mContext, "请开启相机权限");
                                }
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        initView();
        // If the extras are missing, the defaults false, 0 and 0 produce the card-entry layout.
        setVipStatus(getIntent().getBooleanExtra("is_vip",false),getIntent().getIntExtra("vip_remind_date",0),getIntent().getLongExtra("vip_remind_time",0));
    }

    /**
     * 初始化
     */
    private void initView() {
        mTvVipRemindtime = (TextView) findViewById(R.id.tv_vip_remindtime);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvVipInstructions = (TextView) findViewById(R.id.tv_vip_instructions);
        mEdVipcardNum = (EditText) findViewById(R.id.ed_vipcard_num);
        mLlInputVipcard = (LinearLayout) findViewById(R.id.ll_input_vipcard);
        mTvOk.setOnClickListener(this);
    }

    /**
     * 设置会员状态
     * @param isVip
     * @param vip_remind_date
     * @param remindTime
     */
    private void setVipStatus(boolean isVip, int vip_remind_date,final long remindTime) {
        if (isVip) {
            //已经是超级会员
            getToolBarHelper().setToolbarRightTextVisibility(View.GONE);
            mTvVipInstructions.setVisibility(View.VISIBLE);
            mLlInputVipcard.setVisibility(View.GONE);
            mTvVipRemindtime.setVisibility(View.VISIBLE);
            // A positive day count takes priority, and remindTime is then ignored. The countdown
            // starts only when the day count is 0 or negative.
            if (vip_remind_date > 0){
                mTvVipRemindtime.setText("有效期："+vip_remind_date+"天");
            }else {
                //定时显示时间
                startTimer(remindTime);
            }
        } else {
            //输入卡密激活超级会员
            getToolBarHelper().setToolbarRightTextVisibility(View.VISIBLE);
            mTvVipInstructions.setVisibility(View.GONE);
            mLlInputVipcard.setVisibility(View.VISIBLE);
            mTvVipRemindtime.setVisibility(View.GONE);
        }
    }


    /**
     * 定时器
     * @param remindTime
     */
    private void startTimer(final long remindTime) {
        // The countdown emits ticks 0, 1, 2 and so on, and only for a window of remindTime+1
        // seconds. With remindTime = 5 it shows roughly 5, 4, 3, 2, 1, 0 and then completes.
        Observable.interval(0, 1, TimeUnit.SECONDS)//设置0延迟，每隔一秒发送一条数据
                .take(remindTime + 1, TimeUnit.SECONDS)//设置总时长
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        // Turns the elapsed tick into remaining seconds. For example, tick 2 of a
                        // 7200-second countdown gives 7198.
                        return remindTime - aLong;
                    }
                })
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        // Once time has run out, the screen drops to the non-VIP state so a new
                        // card can be entered.
                        setVipStatus(false,0,0);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Uses integer division with strict thresholds. For example, 7200 gives
                        // "2小时", exactly 3600 falls through to "60分钟", and 45 gives "45秒".
                        if (aLong > 3600L) {
                            mTvVipRemindtime.setText("有效期："+ aLong/3600 + "小时");
                        } else if (aLong > 60L) {
                            mTvVipRemindtime.setText("有效期" + aLong/60 + "分钟");
                        } else {
                            mTvVipRemindtime.setText("有效期" + aLong + "秒");
                        }
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == mTvOk) {
            String cardNum = mEdVipcardNum.getText().toString().trim();
            // Typed codes only need at least 18 characters, so a 20-character entry is accepted.
            // Scanned codes must be exactly 18.
            if (TextUtils.isEmpty(cardNum) || cardNum.length() < 18) {
                ToastUtils.showLong(mContext, "请输入正确的18位卡密");
            } else {
                if (bindStudyCardViewModel == null) {
                    bindStudyCardViewModel = new BindStudyCardViewModel(mContext, this, this);
                }
                // The activity is handed to the view model as both context owner and
                // BindStudyCardPresenter.
                bindStudyCardViewModel.bindStudyCard(cardNum);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void bindStudyCard() {
        // On a successful bind, a "REFRESH_HOME_PAGE" event is posted on RxBus for other screens,
        // a toast is shown and the screen closes.
        RxBus.get().post("REFRESH_HOME_PAGE", "刷新首页");
        ToastUtils.showShort(mContext, "绑定成功");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //二维码扫描回传数据
        if (requestCode == 1 && resultCode == 1) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("result");
            // A missing or wrong-length scan only shows a toast and leaves the current field text
            // as it is.
            if (TextUtils.isEmpty(result)|| result.length() != 18){
                ToastUtils.showShort(mContext,"请输入正确的卡密");
                return;
            }
            mEdVipcardNum.setText(result);
            // Moves the cursor to the end of the inserted code.
            mEdVipcardNum.setSelection(mEdVipcardNum.getText().toString().length());
        }
    }

}
