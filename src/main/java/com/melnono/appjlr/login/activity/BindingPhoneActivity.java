/*
 * Binds a phone number to a third-party login and completes the sign-in. The caller passes the
 * login method, openId, nickname, avatar and sex as intent extras. The user enters a phone number
 * and passes a slide check to get a code; the SlideValidateSuccess event or the getSendCode
 * callback then starts a 120-second resend countdown. Submitting calls ThirdLoginViewModel, whose
 * logInUserInfo callback caches the session, registers the JPush alias, reports analytics and
 * restarts the app at HomeActivity.
 */
package com.melnono.appjlr.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.rxbus.RxBus;
import com.melnono.common.rxbus.Subscribe;
import com.melnono.common.rxbus.ThreadMode;
import com.melnono.common.rxbus.event.SlideValidateSuccess;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.common.presenter.SendCodePresenter;
import com.melnono.viewmodel.user.ThirdLoginViewModel;
import com.melnono.viewmodel.user.presenter.ThirdLoginPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener, SendCodePresenter, ThirdLoginPresenter {
	/**
	 * 填写手机号
	 */
	private ClearAllEditText mEdtPhoneNum;
	/**
	 * 填写验证码
	 */
	private ClearAllEditText mEdtVerifyCode;
	/**
	 * 发送验证码
	 */
	private TextView mTvSendCode;
	/**
	 * 完成绑定
	 */
	private TextView mTvCompleted;
	
	/**
	 * Third-party login type from the intent; "wx" is reported to analytics as WeChat login, and
	 * any other value, including null, as QQ login.
	 */
	private String method;
	
	private String openId;
	private String nickName;
	private String avatar;
	private String sex;
	private ThirdLoginViewModel mThirdLoginViewModel;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}
	
	private void initListener() {
		mTvSendCode.setOnClickListener(this);
		mTvCompleted.setOnClickListener(this);
	}
	
	
	private void initView() {
		// Registered before the views are looked up, so handleEvent is live once onCreate runs;
		// the matching unRegister is in onDestroy.
		RxBus.getDefault().register(this);
		getToolBarHelper().setToolbarTitle("绑定手机");
		method = getIntent().getStringExtra("method");
		openId = getIntent().getStringExtra("openId");
		nickName = getIntent().getStringExtra("nickName");
		avatar = getIntent().getStringExtra("avatar");
		sex = getIntent().getStringExtra("sex");
		mEdtPhoneNum = (ClearAllEditText) findViewById(R.id.edt_phone_num);
		mEdtVerifyCode = (ClearAllEditText) findViewById(R.id.edt_verify_code);
		mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
		mTvCompleted = (TextView) findViewById(R.id.tv_completed);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_binding_phone;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_send_code:
				//发送验证码
				if (TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
					ToastUtils.getCenterMessageToast(mContext, "请输入正确手机号").show();
					// Tracked here too because the early return skips the tracking call at the end
					// of onClick.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				//跳转滑动校验界面
				SlideValidateActivity.start(mContext, mEdtPhoneNum.getText().toString(), "login");
				break;
			case R.id.tv_completed:
				goToBindPhone();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void goToBindPhone() {
		if (TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确的手机号").show();
			return;
		}
		// Any code of at least four characters is accepted here; for example, "123" is rejected
		// and "1234" passes on to the login request.
		if (TextUtils.isEmpty(mEdtVerifyCode.getText().toString()) || mEdtVerifyCode.getText().toString().length() < 4) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确的验证码").show();
			return;
		}
		dialog = new CustomLoadingDialog(mContext);
		dialog.setNotifyMessage("正在登录...");
		dialog.show();
		initThirdLoginViewModel();
	}
	
	private void initThirdLoginViewModel() {
		// The view model is created once and reused, so repeated submits send new requests through
		// the same instance.
		if (mThirdLoginViewModel == null) {
			mThirdLoginViewModel = new ThirdLoginViewModel(mContext, this, this);
		}
		mThirdLoginViewModel.thirdLogin(method, mEdtPhoneNum.getText().toString(), mEdtVerifyCode.getText().toString(), openId, nickName, avatar, sex);
	}
	
	
	private void verifyCodeCountDown() {
		// Counts down from 120 to 0 once per second: interval emits 0, 1, 2 and so on, take(121)
		// stops after the 121st tick, and map turns each tick n into 120 - n, so the label shows
		// "120s", "119s" and so on down to "0s".
		Observable
				.interval(0, 1, TimeUnit.SECONDS) // 按照秒来发送
				.take(120 + 1)
				.map(new Func1<Long, Long>() {
					@Override
					public Long call(Long aLong) {
						return 120 - aLong;
					}
				}) // 从120开始减
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						// Disabled as soon as the countdown is subscribed, before the first tick,
						// so a code cannot be requested again mid-count.
						mTvSendCode.setEnabled(false);
						mTvSendCode.setTextColor(Color.GRAY);
					}
				})
				.compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)) // 感应宿主的生命周期
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Long>() {
					@Override
					public void onCompleted() {
						// Runs after the last tick, "0s", to re-enable sending and restore the
						// main colour.
						mTvSendCode.setText("发送验证码");
						mTvSendCode.setTextColor(getResources().getColor(R.color.app_main_color));
						mTvSendCode.setEnabled(true);
					}
					
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
					
					@Override
					public void onNext(Long num) {
						mTvSendCode.setText(num + "s");
					}
				});
	}
	
	private void saveUserInfo(LoginInBean loginInBean) {
		// Session data goes into the inherited cache under fixed keys; the nickname and avatar
		// come from the intent extras, not from the login response.
		mACache.put("access_token", loginInBean.getToken());
		mACache.put("user_phone", loginInBean.getUser_info().getMobile());
		mACache.put("my_user_id", loginInBean.getUser_info().getId() + "");
		mACache.put("student_num", loginInBean.getUser_info().getStu_id());
		mACache.put("nick_name", nickName);
		mACache.put("user_avatar", avatar);
		
		Set<String> tagSet = new HashSet<>();
		// A single tag separates debuggable builds ("development") from other builds
		// ("production"); the alias is the user id as a string.
		tagSet.add(UUtils.isApkDebugable(mContext) ? "development" : "production");
		// Results are only logged by JPushTagAliasCallBack, so a failure here does not block the
		// rest of the login.
		JPushInterface.setAliasAndTags(mContext,
				loginInBean.getUser_info().getId() + "",
				tagSet,
				new JPushTagAliasCallBack());
		
		
		//发送登陆信息
		com.melnono.common.utils.RxBus.get().post("LOGIN_SUCCESS", "登录成功");

		// Analytics failures are caught so they cannot stop the navigation to HomeActivity below.
		try {
			JSONObject properties = new JSONObject();
			if ("wx".equals(method)){
				properties.put("login_way","微信登录");
			}else {
				properties.put("login_way","QQ登录");
			}

			SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_login", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it, so Back
		// from HomeActivity does not return to the login flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	@Override
	public void getSendCode() {
		// Starts the same countdown as a successful slide check.
		verifyCodeCountDown();
		ToastUtils.getCenterMessageToast(mContext, "验证码发送成功").show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.getDefault().unRegister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(SlideValidateSuccess slideValidateSuccess) {
		// Disabled right away so the button cannot be tapped before the countdown's own subscribe
		// hook runs.
		mTvSendCode.setEnabled(false);
		verifyCodeCountDown();
	}
	
	@Override
	public void logInUserInfo(LoginInBean inBean) {
		saveUserInfo(inBean);
	}
}
