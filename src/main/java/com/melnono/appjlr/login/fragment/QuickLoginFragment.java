/*
 * Drives a phone-number and SMS-code login screen. Tapping the send-code text checks the number
 * and opens SlideValidateActivity. A SlideValidateSuccess event on the annotation-based RxBus, or
 * the getSendCode presenter callback, then starts a 120-second countdown that locks that button.
 * Tapping login checks the number, the code and the agreement box, shows a loading dialog and asks
 * LogInViewModel to log in. Its logInUserInfo callback stores the session in mACache, sets the
 * push alias, posts LOGIN_SUCCESS and opens HomeActivity.
 */
package com.melnono.appjlr.login.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.login.activity.SlideValidateActivity;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.web.DefaultWebActivity;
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
import com.melnono.viewmodel.user.LogInViewModel;
import com.melnono.viewmodel.user.presenter.LogInPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Acts as its own click listener and as the presenter for the send-code and login view models, so
 * their results come back through getSendCode and logInUserInfo.
 */
public class QuickLoginFragment extends BaseFragment implements View.OnClickListener, SendCodePresenter, LogInPresenter {
    private ClearAllEditText mEdtPhoneNum;
    private ClearAllEditText mEdtVerifyCode;
    private TextView mTvSendCode;
    private CheckBox mCbUserAgreement;
    private TextView mTvUserAgreement;

    /**
     * Created on the first login attempt and reused for later ones.
     */
    private LogInViewModel mLogInViewModel;
    /**
     * phoneNum and verifyCode are copies of the two fields taken when login is submitted, not live
     * values.
     */
    private String phoneNum;
    private String verifyCode;

    private TextView mTvGoToLogin;
    /**
     * These social-profile fields and method go straight into LogInViewModel.login, and goToLogin
     * resets them before each call.
     */
    private String openId;
    private String method = "mobile";
    private String nickName;
    private String avatar;
    private String sex;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_login;
    }

    @Override
    protected void afterCreate(Bundle saveInstanceState) {
        // initView must run first because initLintener attaches listeners to the views it looks
        // up.
        initView();
        initLintener();
    }

    private void initView() {
        // Paired with the unRegister in onDestroy; without this registration handleEvent never
        // receives SlideValidateSuccess.
        RxBus.getDefault().register(this);
        mEdtVerifyCode = (ClearAllEditText) mRootView.findViewById(R.id.edt_verify_code);
        mTvGoToLogin = (TextView) mRootView.findViewById(R.id.tv_goto_login);

        mEdtPhoneNum = (ClearAllEditText)mRootView.findViewById(R.id.edt_phone_num);
        mTvSendCode = (TextView)mRootView.findViewById(R.id.tv_send_code);
        mCbUserAgreement = (CheckBox)mRootView.findViewById(R.id.cb_user_agreement);
        mTvUserAgreement = (TextView)mRootView.findViewById(R.id.tv_user_agreement);
    }

    private void initLintener() {
        mTvSendCode.setOnClickListener(this);
        mTvUserAgreement.setOnClickListener(this);
        mTvGoToLogin.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v.getId() == R.id.tv_goto_login) {
            goToLogin();
        }else if(v.getId() == R.id.tv_send_code) {
            // 发送验证码
            if(TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
                // An empty or malformed number stops here, before the slider screen is opened.
                ToastUtils.getCenterMessageToast(mContext, "请输入正确的手机号").show();
                // The return below skips the tracking call at the end of the method, so the click
                // is recorded here instead.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            goToSendCode();
        }else if(v.getId() == R.id.tv_user_agreement) {
            // 进入使用协议
            Bundle bundle = new Bundle();
            // The page is a local asset file, passed under the TITLE_NAME and H5_URL bundle keys.
            bundle.putString("TITLE_NAME", "使用协议");
            bundle.putString("H5_URL", "file:///android_asset/UseProtocol.html");
            ActivityNavigator.navigator().navigateTo(DefaultWebActivity.class, bundle);
        }

        // Reached by every branch that does not return early, so each tap is tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only opens the slider screen with the number and the purpose string login; the countdown
     * waits for SlideValidateSuccess or getSendCode.
     */
    private void goToSendCode() {
        // 弹出滑块验证框
        SlideValidateActivity.start(mContext, mEdtPhoneNum.getText().toString(),"login");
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling into a destroyed fragment.
        RxBus.getDefault().unRegister(this);
    }

    /**
     * MAIN thread mode allows the direct view update. The button is disabled at once, before the
     * countdown's doOnSubscribe also greys it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SlideValidateSuccess slideValidateSuccess) {
        // 开始计时
        mTvSendCode.setEnabled(false);
        verifyCodeCountDown();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 快速登录
     */
    private void goToLogin() {
        // Checks run in order and stop at the first failure: a valid phone number, then a code of
        // at least four characters, then the agreement box.
        if(TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
            ToastUtils.getCenterMessageToast(mContext, "请输入正确的手机号").show();
            return;
        }

        if(TextUtils.isEmpty(mEdtVerifyCode.getText().toString()) || mEdtVerifyCode.getText().toString().length() < 4) {
            ToastUtils.getCenterMessageToast(mContext, "请输入正确的验证码").show();
            return;
        }

        if(!mCbUserAgreement.isChecked()) {
            ToastUtils.getCenterMessageToast(mContext, "请同意软件使用协议").show();
            return;
        }
        // 加载中
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("正在登录...");
        dialog.show();

        phoneNum = mEdtPhoneNum.getText().toString();
        verifyCode = mEdtVerifyCode.getText().toString();

        // Resetting these makes every request from this screen a mobile login with blank social
        // fields, whatever values were held before.
        method = "mobile";
        openId = "";
        nickName = "";
        avatar = "";
        sex = "";

        initLoginViewModel();

    }

    private void initLoginViewModel() {
        // The view model is built and handed to unSubscribeViewModel only once; later taps reuse
        // it.
        if(mLogInViewModel == null) {
            mLogInViewModel = new LogInViewModel(mContext, this, this);
            unSubscribeViewModel(mLogInViewModel);
        }
        // Sends the copies taken in goToLogin, with an empty string as the third argument.
        mLogInViewModel.login(method, phoneNum, "", verifyCode, openId, nickName, avatar, sex);
    }


    /**
     * interval(0, 1s) emits 0, 1, 2 and so on, starting at once. take(121) keeps 0 through 120,
     * and the map turns those into 120 down to 0. The button therefore shows 120s, 119s and so on
     * down to 0s over about two minutes, and onCompleted then resets it.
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
                        // Runs on subscribe, before the first tick, so the button is locked from
                        // the start.
                        mTvSendCode.setEnabled(false);
                        mTvSendCode.setTextColor(Color.GRAY);
                    }
                })
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            // interval ticks off the main thread; observeOn moves onNext and onCompleted to the
            // main thread for the TextView updates.
            @Override
            public void onCompleted() {
                // bindUntilEvent(DESTROY) can end the stream once the fragment is going away.
                // isAdded guards getResources, which needs an attached fragment.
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
                // Receives 120 down to 0; for example, the tick 5 seconds in shows 115s.
                mTvSendCode.setText(aLong + "s");
            }
        });

    }

    @Override
    public void logInUserInfo(LoginInBean loginInBean) {
        // Nothing is saved and no screen opens unless both the bean and its user info are present.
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
        // The numeric id is turned into a string by concatenating it with an empty string.
        mACache.put("my_user_id", "" + loginInBean.getUser_info().getId());
        mACache.put("student_num", loginInBean.getUser_info().getStu_id());
        mACache.put("nick_name", loginInBean.getUser_info().getNickname());
        mACache.put("user_avatar", loginInBean.getUser_info().getAvatar());

        Set<String> tag = new HashSet<>();
        // The single tag depends on whether the APK is debuggable, which keeps debug and release
        // installs apart. The alias is the user id.
        tag.add(UUtils.isApkDebugable(mContext) ? "development" : "production");
        JPushInterface.setAliasAndTags(mContext, "" + loginInBean.getUser_info().getId(), tag, new JPushTagAliasCallBack());

        // This is a different RxBus class from the annotation-based one the fragment registers on;
        // it posts by the tag LOGIN_SUCCESS.
        com.melnono.common.utils.RxBus.get().post("LOGIN_SUCCESS", "登录成功");
        // 神策埋点登录事件
        try {
            // JSONObject.put declares JSONException. Any failure here is only printed, so the home
            // screen still opens.
            JSONObject properties = new JSONObject();
            properties.put("login_way", "验证码登录");
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_login", properties);
        } catch (Exception e){
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, HomeActivity.class);
        // SINGLE_TOP stops a second HomeActivity from being stacked if one is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TASK removes the login screens from the back stack. It only takes effect together
        // with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
