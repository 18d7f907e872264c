/*
 * Drives the user center screen: it binds the header, VIP, coupon and coin views, routes taps on
 * its entries to other screens or actions, and refreshes profile data whenever the fragment is
 * resumed or shown again. afterCreate runs initView before initListener because the listener setup
 * uses the avatar and developer-option views that initView finds. Server data arrives through the
 * presenter callbacks getBaseInfo, shareApp and goToVersionUpdate, which the view models call back
 * on this fragment. VIP state is shared between getBaseInfo, the countdown Subscriber and the VIP
 * click handler through isVip, vipRemindDate, vipRemindTime, timer and timerStart.
 */
package com.melnono.appjlr.user.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.signin.activity.SignInActivity;
import com.melnono.appjlr.user.activity.AddressListActivity;
import com.melnono.appjlr.user.activity.CouponListActivity;
import com.melnono.appjlr.user.activity.MyCoinActivity;
import com.melnono.appjlr.user.activity.OrderCenterActivity;
import com.melnono.appjlr.user.activity.SettingActivity;
import com.melnono.appjlr.user.activity.SuperVipActivity;
import com.melnono.appjlr.user.activity.TestSettingActivity;
import com.melnono.appjlr.user.activity.UserInfoActivity;
import com.melnono.appjlr.user.activity.UserResumesActivity;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.utils.sobotutils.SobotApiUtils;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.RuleUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.common.model.UpdateBean;
import com.melnono.data.user.model.AppShareBean;
import com.melnono.data.user.model.BaseInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.common.VersionUpdateViewModel;
import com.melnono.viewmodel.common.presenter.VersionUpdatePresenter;
import com.melnono.viewmodel.home.SignInViewModel;
import com.melnono.viewmodel.home.presenter.SignInPresenter;
import com.melnono.viewmodel.user.AppShareViewModel;
import com.melnono.viewmodel.user.UserCenterViewModel;
import com.melnono.viewmodel.user.presenter.AppSharePresenter;
import com.melnono.viewmodel.user.presenter.UserCenterPresenter;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * desc:个人中心
 */

public class UserCenterFragment extends BaseFragment implements
        View.OnClickListener, UserCenterPresenter, AppSharePresenter, VersionUpdatePresenter, SignInPresenter {
    private UserCenterViewModel mUserCenterViewModel;
    private CircleImageView mIvAvatar, mIvAvatarBg;
    private TextView mTvPhone;
    private TextView mTvUserId;
    private TextView mTvVipNum;
    private TextView mTvCouponNum;
    private TextView mTvCoinNum;
    private TextView tvUpdate;
    private RelativeLayout mRlTestSetting;
    /**
     * Tracks whether the developer-option row is visible, so each SHOW_DEV_OPTION event can flip
     * it; it starts from the debuggable check in initView.
     */
    private boolean isShowDevOption;

    private AppShareViewModel mAppShareViewModel;
    private VersionUpdateViewModel mVersionUpdateViewModel;
    private ImageView mIvUserCenterBg;
    private ImageView mIvVip;

    /**
     * Cached from the last getBaseInfo and passed to SuperVipActivity on a VIP tap; vipRemindTime
     * is also overwritten on every countdown tick.
     */
    private boolean isVip = false;
    private int vipRemindDate = 0;
    private long vipRemindTime = 0;

    private SignInViewModel signInViewModel;
    /**
     * Callbacks for the sign-in view model: a completed request opens SignInActivity, each next
     * result shows a success toast, and start, error and login errors are ignored.
     */
    private BasePresenter signBasePresenter = new BasePresenter() {
        @Override
        public void requestStart() {

        }

        @Override
        public void requestComplete() {
            ActivityNavigator.navigator().navigateTo(SignInActivity.class);
        }

        @Override
        public void requestError(String result) {

        }

        @Override
        public void logInError() {

        }

        @Override
        public void requestNext(String result) {
            ToastUtils.showLong(mContext, "签到成功");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Order matters: initListener reads mIvAvatar and mRlTestSetting, which stay null until
        // initView has run.
        initView();
        initListener();
        initSignInViewModel();
        initVersionUpdateViewModel();
    }

    /**
     * Builds the view model only once, but requests base info on every call; it runs on resume,
     * when the fragment is shown again, and when a VIP countdown finishes.
     */
    private void initNet() {
        if (mUserCenterViewModel == null) {
            mUserCenterViewModel = new UserCenterViewModel(mContext, this, this);
            unSubscribeViewModel(mUserCenterViewModel);
        }
        mUserCenterViewModel.getBaseInfo();
    }

    private void initSignInViewModel() {
        if (signInViewModel == null) {
            signInViewModel = new SignInViewModel(mContext, signBasePresenter, this);
            unSubscribeViewModel(signInViewModel);
        }
    }

    private void initListener() {
        mRootView.findViewById(R.id.rel_share).setOnClickListener(this);
        mRootView.findViewById(R.id.rel_tospell).setOnClickListener(this);
        mRootView.findViewById(R.id.rel_address).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_kefu).setOnClickListener(this);
        mRootView.findViewById(R.id.rel_user_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_signin).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_coupon).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_mycoin).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_vip).setOnClickListener(this);
        mRootView.findViewById(R.id.rel_user_resumes).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_grade).setOnClickListener(this);
        //个人中心
        mIvUserCenterBg = (ImageView) mRootView.findViewById(R.id.iv_user_center_bg);
        mIvAvatarBg = (CircleImageView) mRootView.findViewById(R.id.iv_avatar_bg);
        // Pivot is half of 63dp on both axes, the center of a 63dp avatar ring, so the ring
        // shrinks toward its middle to 10% and, with REVERSE and INFINITE, grows back forever in a
        // 1.3 second pulse.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, DimensUtils.dip2px(mContext, 63.0f) / 2.0f, DimensUtils.dip2px(mContext, 63.0f) / 2.0f);
        animation.setDuration(1300);// 设置动画持续时间
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        mIvAvatarBg.startAnimation(animation);
        mIvAvatar.setOnClickListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_user_center);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The header sits below the status bar plus 20dp, and the background image grows by the
        // status bar height on top of 165dp, so both line up whatever the bar size is.
        linearParams.topMargin = RuleUtils.getStatusBarHeight(mContext) + DimensUtils.dip2px(mContext, 20);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mIvUserCenterBg.getLayoutParams();
        imgParams.height = RuleUtils.getStatusBarHeight(mContext) + DimensUtils.dip2px(mContext, 165);
        mRlTestSetting.setOnClickListener(this);
        // Each SHOW_DEV_OPTION event toggles the developer-option row and shows a toast; the
        // matching registration is removed in onDestroy.
        RxBus.get().register("SHOW_DEV_OPTION", String.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String showDev) {
                        try {
                            if (isShowDevOption) {
                                mRlTestSetting.setVisibility(View.GONE);
                                isShowDevOption = false;
                                ToastUtils.showShort(mContext, "开发者选项已隐藏");
                            } else {
                                mRlTestSetting.setVisibility(View.VISIBLE);
                                isShowDevOption = true;
                                ToastUtils.showShort(mContext, "开发者选项已显示");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        mIvAvatar = (CircleImageView) mRootView.findViewById(R.id.iv_avatar);
        mTvUserId = (TextView) mRootView.findViewById(R.id.tv_user_id);
        mTvPhone = (TextView) mRootView.findViewById(R.id.tv_phone);
        mRlTestSetting = (RelativeLayout) mRootView.findViewById(R.id.rl_test_setting);
        tvUpdate = (TextView) mRootView.findViewById(R.id.tv_is_update);
        mIvVip = (ImageView) mRootView.findViewById(R.id.iv_vip);
        mTvVipNum = (TextView) mRootView.findViewById(R.id.tv_vip_num);
        mTvCouponNum = (TextView) mRootView.findViewById(R.id.tv_coupon_num);
        mTvCoinNum = (TextView) mRootView.findViewById(R.id.tv_coin_num);
        // A debuggable build shows the developer-option row from the start; other builds hide it
        // until a SHOW_DEV_OPTION event toggles it.
        if (UUtils.isApkDebugable(mContext)) {
            mRlTestSetting.setVisibility(View.VISIBLE);
            isShowDevOption = true;
        } else {
            mRlTestSetting.setVisibility(View.GONE);
            isShowDevOption = false;
        }

    }

    /**
     * Asks for update info once at creation; goToVersionUpdate then shows or hides the update
     * marker.
     */
    private void initVersionUpdateViewModel() {
        if (mVersionUpdateViewModel == null) {
            mVersionUpdateViewModel = new VersionUpdateViewModel(mContext, this, this);
            unSubscribeViewModel(mVersionUpdateViewModel);
        }
        mVersionUpdateViewModel.goToVersionUpdate();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id with no branch here is ignored.
        int i = view.getId();
        if (i == R.id.rel_user_setting) {
            ActivityNavigator.navigator().navigateTo(SettingActivity.class);

        } else if (i == R.id.rel_tospell) {
            ActivityNavigator.navigator().navigateTo(OrderCenterActivity.class);

        } else if (i == R.id.rel_share) {
            //神策埋点
            SensorsDataUtil.buttonClickTrack("个人中心", "个人中心", "普通按钮", "分享好友");
            // The share view model is created lazily on the first share tap and reused on later
            // taps.
            if (mAppShareViewModel == null) {
                mAppShareViewModel = new AppShareViewModel(mContext, this, this);
                unSubscribeViewModel(mAppShareViewModel);
            }
            mAppShareViewModel.shareApp();
        } else if (i == R.id.rel_address) {
            ActivityNavigator.navigator().navigateTo(AddressListActivity.class);
        } else if (i == R.id.iv_kefu) {
            //神策埋点
            SensorsDataUtil.buttonClickTrack("个人中心", "个人中心", "普通按钮", "客服");
            SobotApiUtils.getInstance().startSobotChat(mContext);
        } else if (i == R.id.rl_test_setting) {
            ActivityNavigator.navigator().navigateTo(TestSettingActivity.class);
        } else if (i == R.id.iv_signin) {
            //神策埋点
            SensorsDataUtil.buttonClickTrack("个人中心", "个人中心", "普通按钮", "签到");
            // The sign-in view model is built in afterCreate, so this check only matters if a tap
            // arrives before that has run.
            if (signInViewModel != null) {
                signInViewModel.SignInCalendar();
            }
        } else if (i == R.id.ll_coupon) {
            ActivityNavigator.navigator().navigateTo(CouponListActivity.class);
        } else if (i == R.id.ll_mycoin) {
            ActivityNavigator.navigator().navigateTo(MyCoinActivity.class);

        } else if (i == R.id.iv_avatar) {
            // Tracking and navigation to UserInfoActivity run as the callback passed to
            // startLogInForResult, not immediately.
            startLogInForResult(() -> {
                //神策埋点
                SensorsDataUtil.buttonClickTrack("个人中心", "个人中心", "普通按钮", "头像");
                ActivityNavigator.navigator().navigateTo(UserInfoActivity.class);
            });
        } else if (i == R.id.ll_vip) {
            Intent intent = new Intent(mContext, SuperVipActivity.class);
            // These extras are whatever the last getBaseInfo and countdown tick left, so before
            // the first response they are false and zero.
            intent.putExtra("is_vip", isVip);
            intent.putExtra("vip_remind_time", vipRemindTime);
            intent.putExtra("vip_remind_date", vipRemindDate);
            startActivity(intent);
        } else if (i == R.id.rel_user_resumes) {
            ActivityNavigator.navigator().navigateTo(UserResumesActivity.class);
        } else if (i == R.id.rl_grade) {
            //神策埋点
            SensorsDataUtil.buttonClickTrack("个人中心", "个人中心", "普通按钮", "给我打分");
            UUtils.goToMarket(mContext);
        }
    }

    @Override
    public void getBaseInfo(BaseInfoBean baseInfoBean) {
        // Stores VIP state first, so a VIP tap made at any later point uses these values.
        isVip = baseInfoBean.isIs_vip();
        vipRemindDate = baseInfoBean.getVip_remain_date();
        vipRemindTime = baseInfoBean.getVip_remain_second();
        if (baseInfoBean.isIs_vip()) {
            mIvVip.setVisibility(View.VISIBLE);
            // VIP users get either a day count or a live countdown, depending on vipDate in
            // startTimer.
            startTimer(baseInfoBean.getVip_remain_date(), baseInfoBean.getVip_remain_second());
        } else {
            // A user who has lost VIP stops any running countdown, so it cannot overwrite the "0
            // days" text set below. timerStart is reset so a later VIP response can start a new
            // one.
            if (timer != null && !timer.isUnsubscribed()) {
                timer.unsubscribe();
                timerStart = false;
            }
            mIvVip.setVisibility(View.GONE);
            mTvVipNum.setText(Html.fromHtml("0<font color='#FEB300'><small>天</small></font>"));
        }
        mTvCouponNum.setText(baseInfoBean.getCoupon() + "");
        mTvCoinNum.setText(String.valueOf(baseInfoBean.getCoin()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().remove("SHOW_DEV_OPTION");
    }

    /**
     * Shares a link for type "h5" and a downloaded picture for type "pic"; any other type does
     * nothing, and a null bean shows an "no data to share" toast.
     */
    @Override
    public void shareApp(AppShareBean appShareBean) {
        if (appShareBean == null) {
            ToastUtils.showShort(mContext, "暂无可分享数据");
            return;
        }
        // The final copy lets the inner subscriber read the picture URL after the asynchronous
        // download.
        final AppShareBean bean = appShareBean;
        if ("h5".equals(appShareBean.getType())) {
            UmengSharePop.Builder(getActivity())
                    .setShareType("app")
                    .setShareData(appShareBean.getTitle(), appShareBean.getDesc(), appShareBean.getH5_url(), appShareBean.getImage_url())
                    .open();
        } else if ("pic".equals(appShareBean.getType())) {
            // Glide downloads the picture to a file, then the file is compressed off the main
            // thread before the share popup opens on the main thread.
            Glide.with(mContext).load(appShareBean.getPic_url()).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    Observable.just(resource)
                            .map(new Func1<File, File>() {
                                @Override
                                public File call(File file) {
                                    try {
                                        // Luban leaves files under its 400 KB ignore threshold
                                        // uncompressed; any failure returns null, which the filter
                                        // below drops, so no popup appears.
                                        return Luban.with(mContext).ignoreBy(400).load(file).get(file.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())//指定 subscribe() 发生在 IO 线程
                            .compose(UserCenterFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread()) //指定 Subscriber 的回调发生在主线程
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    //当返回的对象不符合预期的时候 后续的操作无法执行 不反馈
                                }
                            })
                            .onErrorResumeNext(Observable.<File>empty())
                            .filter(new Func1<File, Boolean>() {
                                @Override
                                public Boolean call(File bitmap) {
                                    return bitmap != null;
                                }
                            })
                            .subscribe(new Action1<File>() {
                                @Override
                                public void call(File bitmap) {
                                    UmengSharePop.Builder(mActivity)
                                            .setShareType("app")
                                            .setSendPic(BitmapFactory.decodeFile(bitmap.getAbsolutePath()), bean.getPic_url())
                                            .open();
                                }
                            });
                }
            });
        }
    }

    @Override
    public void goToVersionUpdate(UpdateBean bean) {
        // A null bean leaves the update marker as it was.
        if (bean != null) {
            if (bean.isIs_upgrade()) {
                tvUpdate.setVisibility(View.VISIBLE);
            } else {
                tvUpdate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void signIn() {

    }

    /**
     * Holds the current countdown's Subscriber; startTimer subscribes a new one each time, and
     * getBaseInfo unsubscribes it when the user is no longer VIP.
     */
    private Subscriber<Long> timer = createTimer();

    /**
     * Each countdown needs a new Subscriber, because an RxJava Subscriber that has been
     * unsubscribed cannot be subscribed again.
     */
    private Subscriber<Long> createTimer() {
        return new Subscriber<Long>() {
        @Override
        public void onCompleted() {
            // When the countdown ends, the guard is cleared and the fragment requests base info
            // again, so the server decides whether VIP has lapsed.
            timerStart = false;
            this.unsubscribe();
            initNet();
        }

        @Override
        public void onError(Throwable e) {
            timerStart = false;
        }

        @Override
        public void onNext(Long l) {
            vipRemindTime = l;
            if (l > 3600) {
                mTvVipNum.setText((l / 3600) + "小时");
            } else if (l > 60) {
                mTvVipNum.setText((l / 60) + "分钟");
            } else {
                mTvVipNum.setText(l + "秒");
            }
        }

        };
    }

    /**
     * Stops startTimer from starting a second countdown while one is running; it is cleared on
     * completion, on error, and when getBaseInfo stops a non-VIP timer.
     */
    private boolean timerStart = false;

    /**
     * With days left, only the day count is shown and no timer runs; with zero days, a seconds
     * countdown starts from time, unless one is already active.
     */
    private void startTimer(int vipDate, long time) {
        if (vipDate > 0) {
            mTvVipNum.setText(Html.fromHtml(vipDate + "<font color='#FEB300'><small>天</small></font>"));
        } else {
            if (!timerStart) {
                timerStart = true;
                final long temp = time;
                timer = createTimer();
                // Ticks 0, 1, 2 and so on each second for about time+1 seconds, and the map turns
                // each tick into seconds left. For time=5 that gives 5, 4, 3, 2, 1, 0, and then
                // onCompleted triggers a refresh.
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(time + 1, TimeUnit.SECONDS)
                        .map(new Func1<Long, Long>() {
                            @Override
                            public Long call(Long aLong) {
                                return temp - aLong;
                            }
                        })
                        .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(timer);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume keeps the avatar, name and VIP data current after returning from
        // the profile, VIP or other screens.
        upDataUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show/hide fragment switching, onResume does not run when this tab is shown again,
        // so the refresh is repeated here.
        if (!hidden) {
            upDataUserInfo();
        }
    }

    private void upDataUserInfo() {
        initNet();
        // Loads the avatar URL saved in the cache, falling back to the default head image while it
        // loads or if it fails.
        Glide.with(this)
                .load(mACache.getAsString("user_avatar"))
                .dontAnimate()
                .placeholder(R.mipmap.default_head)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.mipmap.default_head)
                .into(mIvAvatar);
        // Shows the nickname if one is saved, and otherwise the student number.
        if (!TextUtils.isEmpty(mACache.getAsString("nick_name"))) {
            mTvUserId.setText(mACache.getAsString("nick_name"));
        } else {
            mTvUserId.setText(mACache.getAsString("student_num"));
        }
        if (!TextUtils.isEmpty(mACache.getAsString("user_phone"))) {
            // Masks the middle four digits of an 11-digit run, so "12345678901" becomes
            // "123****8901"; with no phone saved, the old text stays.
            mTvPhone.setText(mACache.getAsString("user_phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }
}
