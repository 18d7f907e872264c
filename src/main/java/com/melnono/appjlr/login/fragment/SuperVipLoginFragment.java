/*
 * Runs a two-step login inside a dialog, keyed by a card password. In step one the card password
 * is typed or read from a QR scan, its length is checked, and VipCardAvailabilityViewModel is
 * asked whether it is usable. The getVipCardAvailability callback then swaps the visible layout to
 * step two. Step two takes a phone number and an SMS code, using the same slider screen, bus event
 * and 120-second countdown as a plain code login. It then sends the card password, number and code
 * to SuperUserLoginViewModel, whose logInUserInfo callback stores the session, sets the push
 * alias, posts LOGIN_SUCCESS and opens HomeActivity.
 */
package com.melnono.appjlr.login.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseDialogFragment;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.login.activity.SlideValidateActivity;
import com.melnono.appjlr.user.activity.QrCodeScanningActivity;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.rxbus.RxBus;
import com.melnono.common.rxbus.Subscribe;
import com.melnono.common.rxbus.ThreadMode;
import com.melnono.common.rxbus.event.SlideValidateSuccess;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.common.presenter.SendCodePresenter;
import com.melnono.viewmodel.user.SuperUserLoginViewModel;
import com.melnono.viewmodel.user.presenter.LogInPresenter;
import com.melnono.viewmodel.user.presenter.VipCardAvailabilityPresenter;
import com.melnono.viewmodel.user.presenter.VipCardAvailabilityViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements the presenter interfaces for the send-code, login and card-check results, so each
 * view model reports back to this dialog.
 */
public class SuperVipLoginFragment extends BaseDialogFragment implements View.OnClickListener, SendCodePresenter, LogInPresenter, VipCardAvailabilityPresenter {
    private TextView mTvQrScan;
    private ImageView mIvClose;
    private TextView mTvSendCode;
    private TextView mTvNextStep;
    private ClearAllEditText mEdtCardPassWord;
    private ClearAllEditText mEdtPhoneNum;
    private ClearAllEditText mEdtVerifyCode;
    /**
     * getVipCardAvailability hides mLlSuperVipInputNum and shows mLlSuperVipLogin; nothing in this
     * class switches them back.
     */
    private LinearLayout mLlSuperVipInputNum;
    private LinearLayout mLlSuperVipLogin;
    private TextView mTvGoToLogin;
    /**
     * Both view models are created on first use and then reused.
     */
    private VipCardAvailabilityViewModel mVipCardAvailabilityViewModel;
    private SuperUserLoginViewModel mSuperUserLoginViewModel;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_super_vip_login;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unRegister in onDestroy; handleEvent needs it to receive
        // SlideValidateSuccess.
        RxBus.getDefault().register(this);
        mTvQrScan =(TextView)view.findViewById(R.id.tv_qr_scan);
        mIvClose = (ImageView)view.findViewById(R.id.iv_close);
        mTvSendCode = (TextView)view.findViewById(R.id.tv_send_code);
        mTvNextStep = (TextView)view.findViewById(R.id.tv_next_step);
        mEdtCardPassWord = (ClearAllEditText)view.findViewById(R.id.edt_card_password);
        mEdtPhoneNum = (ClearAllEditText)view.findViewById(R.id.edt_phone_num);
        mEdtVerifyCode = (ClearAllEditText)view.findViewById(R.id.edt_verify_code);
        mLlSuperVipInputNum = (LinearLayout)view.findViewById(R.id.ll_super_vip_input_num);
        mLlSuperVipLogin = (LinearLayout)view.findViewById(R.id.ll_super_vip_login);
        mTvGoToLogin = (TextView)view.findViewById(R.id.tv_goto_login);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLintener() {
        mTvQrScan.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvNextStep.setOnClickListener(this);
        mTvGoToLogin.setOnClickListener(this);
        mTvSendCode.setOnClickListener(this);
    }


    /**
     * superCardNum is the raw text of the card password field. The view model is built and handed
     * to unSubscribeViewModel only once.
     */
    private void initVipCardAvailabilityViewModel(String superCardNum) {
        if(mVipCardAvailabilityViewModel == null) {
            mVipCardAvailabilityViewModel = new VipCardAvailabilityViewModel(mContext, this, this);
            unSubscribeViewModel(mVipCardAvailabilityViewModel);
        }
        mVipCardAvailabilityViewModel.vipCardAvailability(superCardNum);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v.getId() == R.id.tv_qr_scan) {
            // 打开二维码扫描页
            RxPermissions rxPermissions = new RxPermissions(mActivity);
            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                try {
                                    // Request code 1 here is the value onActivityResult checks
                                    // for.
                                    ActivityNavigator.navigator().navigateTo(QrCodeScanningActivity.class, 1);
                                } catch (SecurityException e) {

                                }

                            } else {
                                // Oups permission denied
                                ToastUtils.showShort(mContext, "请开启相机权限");
                            }
                        }
                    });
        }else if(v.getId() == R.id.iv_close) {
            // 关闭
            dismissAllowingStateLoss();
        }else if(v.getId() == R.id.tv_next_step) {
            // 下一步
            if(TextUtils.isEmpty(mEdtCardPassWord.getText().toString()) || mEdtCardPassWord.getText().toString().length() < 18) {
                // Empty text or text under 18 characters is rejected before any request. Longer
                // text passes this check, while a scan result must be exactly 18 characters.
                ToastUtils.showShort(mContext, "请输入正确的卡密");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The loading dialog is shown before the card check starts.
            dialog = new CustomLoadingDialog(mContext);
            dialog.setNotifyMessage("请稍后...");
            dialog.show();
            // The result arrives in getVipCardAvailability. The card text is read again from the
            // same field at login time.
            initVipCardAvailabilityViewModel(mEdtCardPassWord.getText().toString());
        }else if(v.getId() == R.id.tv_goto_login) {
            goToLogin();
        }else if(v.getId() == R.id.tv_send_code) {
            // 发送验证码
            if(TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
                // A bad number stops here, and the click is tracked before the return skips the
                // call at the end.
                ToastUtils.getCenterMessageToast(mContext, "请输入正确的手机号").show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Opens the same slider screen with the same purpose string as the plain code login;
            // the countdown starts on SlideValidateSuccess or getSendCode.
            SlideValidateActivity.start(mContext, mEdtPhoneNum.getText().toString(),"login");
        }

        // Reached by every branch that does not return early; the two early returns track the
        // click themselves, so each tap counts once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void goToLogin() {
        // Checks for a valid phone number, then a code of at least four characters. There is no
        // agreement box on this screen.
        if(TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
            ToastUtils.getCenterMessageToast(mContext, "请输入正确的手机号").show();
            return;
        }

        if(TextUtils.isEmpty(mEdtVerifyCode.getText().toString()) || mEdtVerifyCode.getText().toString().length() < 4) {
            ToastUtils.getCenterMessageToast(mContext, "请输入正确的验证码").show();
            return;
        }

        // 加载中
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("正在登录...");
        dialog.show();

        initLoginViewModel();
    }

    private void initLoginViewModel() {
        // Built and handed to unSubscribeViewModel only once; later taps reuse it.
        if(mSuperUserLoginViewModel == null) {
            mSuperUserLoginViewModel = new SuperUserLoginViewModel(mContext, this, this);
            unSubscribeViewModel(mSuperUserLoginViewModel);
        }
        // Reads all three fields at call time, so the card password comes from the step-one field,
        // which is hidden by now.
        mSuperUserLoginViewModel.login(mEdtCardPassWord.getText().toString(), mEdtPhoneNum.getText().toString(), mEdtVerifyCode.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code used to open the scanner and a result code of 1 must both match; any
        // other result is ignored, as is a null intent.
        if(requestCode == 1 && resultCode == 1) {
            // 拿到扫码结果
            if (data != null) {
                String qrCodeResult = data.getStringExtra("result");
                // Only text of exactly 18 characters is accepted. A 17-character scan, for
                // example, leaves the field unchanged and shows the card error toast.
                if (TextUtils.isEmpty(qrCodeResult) || qrCodeResult.length() != 18) {
                    // 提示错误格式
                    ToastUtils.showShort(mContext, "请输入正确的卡密");
                    return;
                }
                // 设置输入框值
                mEdtCardPassWord.setText(qrCodeResult);
                // 光标移到末尾
                mEdtCardPassWord.setSelection(mEdtCardPassWord.getText().toString().length());
            }
        }
    }


    /**
     * Presenter callback after a code is sent; it starts the same countdown as the slider event.
     */
    @Override
    public void getSendCode() {
        // 开始计时
        verifyCodeCountDown();
        ToastUtils.getCenterMessageToast(mContext, "验证码发送成功").show();
    }

    /**
     * Counts from 120 to 0 at one-second steps. The first tick shows 120s at once, the tick after
     * 30 seconds shows 90s, and after 0s onCompleted restores the label, the colour and the click.
     */
    private void verifyCodeCountDown() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(121)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 120 - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on subscribe, before the first tick, so the button cannot be tapped
                        // again while the count runs.
                        mTvSendCode.setEnabled(false);
                        mTvSendCode.setTextColor(Color.GRAY);
                    }
                })
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            // Ticks come off the main thread; observeOn moves these callbacks to the main thread
            // for the TextView updates.
            @Override
            public void onCompleted() {
                // The destroy binding can end the stream as the dialog goes away. isAdded guards
                // getResources, which needs an attached fragment.
                if(isAdded()){
                    mTvSendCode.setText("发送验证码");
                    mTvSendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                    mTvSendCode.setEnabled(true);
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                mTvSendCode.setText(aLong + "s");
            }
        });

    }

    @Override
    public void logInUserInfo(LoginInBean loginInBean) {
        // A response counts only when both the bean and its user info are present; otherwise
        // nothing is stored and no screen opens.
        if(loginInBean != null && loginInBean.getUser_info() != null) {
            saveUserInfo(loginInBean);
        }
    }


    /**
     * 保存用户信息
     */
    private void saveUserInfo(LoginInBean loginInBean) {
        mACache.put("access_token", loginInBean.getToken());
        mACache.put("user_phone", loginInBean.getUser_info().getMobile());
        // The id becomes a string by concatenation; the cache keys match the plain code login.
        mACache.put("my_user_id", "" + loginInBean.getUser_info().getId());
        mACache.put("student_num", loginInBean.getUser_info().getStu_id());
        mACache.put("nick_name", loginInBean.getUser_info().getNickname());
        mACache.put("user_avatar", loginInBean.getUser_info().getAvatar());

        Set<String> tag = new HashSet<>();
        // One tag, chosen by whether the APK is debuggable; the alias is the user id.
        tag.add(UUtils.isApkDebugable(mContext) ? "development" : "production");
        JPushInterface.setAliasAndTags(mContext, "" + loginInBean.getUser_info().getId(), tag, new JPushTagAliasCallBack());

        // Posted on the tag-based RxBus in common.utils, not on the annotation-based bus this
        // dialog registers on.
        com.melnono.common.utils.RxBus.get().post("LOGIN_SUCCESS", "登录成功");

        // 神策埋点登录事件
        try {
            // Errors while building or sending the analytics event are only printed, so the home
            // screen still opens.
            JSONObject properties = new JSONObject();
            properties.put("login_way", "超级会员登录");
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_login", properties);
        } catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK with CLEAR_TASK empties the existing task, so pressing back from HomeActivity
        // does not return to this dialog or its host.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void getVipCardAvailability() {
        // Called after the card check succeeds. It only swaps layouts and leaves the card text in
        // place for initLoginViewModel to read.
        mLlSuperVipInputNum.setVisibility(View.GONE);
        mLlSuperVipLogin.setVisibility(View.VISIBLE);
    }


    /**
     * MAIN thread mode allows the direct view update. The button is disabled at once, before the
     * countdown's doOnSubscribe greys it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SlideValidateSuccess slideValidateSuccess) {
        // 开始计时
        mTvSendCode.setEnabled(false);
        verifyCodeCountDown();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling into a destroyed dialog.
        RxBus.getDefault().unRegister(this);
    }
}
