/*
 * Drives the SMS-code step shared by registration and password reset, switching on the "from"
 * extra ("register" versus anything else). When every code box is filled, the code, phone number
 * and password go to the register or forget-password view model, which calls back through the
 * presenter methods. A successful registration chains into a password login, and its result is
 * cached before the home screen opens. A resend countdown shown on the send button is mirrored
 * into static UConfig fields, so the remaining seconds outlive this screen and RegisterActivity
 * can skip the slider check while a sent code is still fresh.
 */
package com.melnono.appjlr.login.activity;

import android.content.Intent;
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
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.rxbus.RxBus;
import com.melnono.common.rxbus.Subscribe;
import com.melnono.common.rxbus.ThreadMode;
import com.melnono.common.rxbus.event.SlideValidateSuccess;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UConfig;
import com.melnono.common.utils.UUtils;
import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.common.presenter.SendCodePresenter;
import com.melnono.viewmodel.user.ForgetPasswordViewModel;
import com.melnono.viewmodel.user.LogInViewModel;
import com.melnono.viewmodel.user.UserRegisterViewModel;
import com.melnono.viewmodel.user.presenter.ForgetPasswordPresenter;
import com.melnono.viewmodel.user.presenter.LogInPresenter;
import com.melnono.viewmodel.user.presenter.UserRegisterPresenter;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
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

public class PhoneNumVerificationActivity extends BaseActivity implements View.OnClickListener,
		UserRegisterPresenter, ForgetPasswordPresenter, LogInPresenter, SendCodePresenter {
	
	/**
	 * Phone number, password and flow name all come from intent extras set by the previous screen;
	 * the password is only forwarded to the view models and is never displayed.
	 */
	private String phoneNum;
	private String passWord;
	/**
	 * "register" selects the registration flow; any other non-empty value selects password reset,
	 * and an empty value disables both submitting and resending.
	 */
	private String from;
	
	private TextView mTvPhoneNum;
	private TextView mTvSendCode;
	private VerificationCodeEditText mVerificationCodeEditText;
	
	private UserRegisterViewModel mUserRegisterViewModel;
	private ForgetPasswordViewModel mForgetPasswordViewModel;
	private LogInViewModel mLogInViewModel;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_num_verification;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		initListener();
	}
	
	private void initListener() {
		mTvSendCode.setOnClickListener(this);
	}
	
	private void initView() {
		RxBus.getDefault().register(this);
		
		getToolBarHelper().setToolbarTitle("手机号验证");
		
		phoneNum = getIntent().getStringExtra("phone_num");
		passWord = getIntent().getStringExtra("password");
		from = getIntent().getStringExtra("from");
		
		mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
		mVerificationCodeEditText = (VerificationCodeEditText) findViewById(R.id.etCode);
		mTvPhoneNum.setText("您的手机号：" + phoneNum);
		
		mVerificationCodeEditText.setFocusable(true);
		mVerificationCodeEditText.setFocusableInTouchMode(true);
		//设置验证码变化监听
		mVerificationCodeEditText.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
			
			/**
			 * 当输入验证码数量达到预设后回调此方法
			 */
			@Override
			public void onInputCompleted(CharSequence content) {
				// Submits the full code as soon as the last box is filled; with no flow name
				// nothing is sent and no dialog appears.
				if (!TextUtils.isEmpty(from)) {
					dialog = new CustomLoadingDialog(mContext);
					dialog.setNotifyMessage("加载中...");
					dialog.show();
					if ("register".equals(from)) {
						initUserRegisterViewModel(String.valueOf(content));
					} else {
						initForgetPasswordViewModel(String.valueOf(content));
					}
				}
			}
			
			/**
			 * 验证码变化回调此方法
			 */
			@Override
			public void onVerCodeChanged(CharSequence content, int start, int before, int count) {
			
			}
		});
		
		// Resumes a countdown left running from an earlier visit, so reopening the screen within
		// the window keeps the send button disabled and shows the remaining seconds instead of
		// allowing an immediate resend.
		if ("register".equals(from)) {
			if (UConfig.REGISTE_REMAIN_TIME > 0) {
				verifyCodeCountDown(UConfig.REGISTE_REMAIN_TIME);
			}
		} else {
			if (UConfig.FORGET_REMAIN_TIME > 0) {
				verifyCodeCountDown(UConfig.FORGET_REMAIN_TIME);
			}
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Resending always passes through the slider check first; the slider reports back through
		// a SlideValidateSuccess event, handled in handleEvent, rather than through an activity
		// result.
		if (v.getId() == R.id.tv_send_code && !TextUtils.isEmpty(from)) {
			if ("register".equals(from)) {
				SlideValidateActivity.start(mContext, phoneNum, "regist");
			} else {
				SlideValidateActivity.start(mContext, phoneNum, "retrieve");
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void initUserRegisterViewModel(String code) {
		// The view model is built on first use and reused for later attempts, so re-entering a
		// wrong code resubmits through the same instance.
		if (mUserRegisterViewModel == null) {
			mUserRegisterViewModel = new UserRegisterViewModel(mContext, this, this);
			unSubscribeViewModel(mUserRegisterViewModel);
		}
		mUserRegisterViewModel.goToUserRegister(phoneNum, passWord, code);
	}
	
	private void initForgetPasswordViewModel(String code) {
		if (mForgetPasswordViewModel == null) {
			mForgetPasswordViewModel = new ForgetPasswordViewModel(mContext, this, this);
			unSubscribeViewModel(mForgetPasswordViewModel);
		}
		mForgetPasswordViewModel.forgetPassword(phoneNum, passWord, code);
	}
	
	/**
	 * Delivered on the main thread after the slider check passes; it starts a fresh 120-second
	 * window, which also overwrites the remaining time stored in UConfig for this flow.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(SlideValidateSuccess slideValidateSuccess) {
		//滑动验证成功,进行倒计时操作
		mTvSendCode.setEnabled(false);
		verifyCodeCountDown(120);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.getDefault().unRegister(this);
		// When a remaining time is stored and the finish flag is set, a detached countdown keeps
		// updating UConfig, so the value keeps falling while no screen shows it.
		if ("register".equals(from)) {
			if (UConfig.REGISTE_REMAIN_TIME > 0 && UConfig.REGISTE_COUNT_DOWN_FINISH) {
				//倒计时未完成
				new Thread(new RegisterRunnable()).start();
			}
		} else {
			if (UConfig.FORGET_REMAIN_TIME > 0 && UConfig.FORGET_COUNT_DOWN_FINISH) {
				//倒计时未完成
				new Thread(new ForgetRunnable()).start();
			}
		}
	}
	
	/**
	 * Counts down from count to 0 once per second. On subscribe it disables the send button, then
	 * labels it with the seconds left and stores each value in the UConfig field for the current
	 * flow; on completion the button is re-enabled and the stored time cleared.
	 */
	private void verifyCodeCountDown(final long count) {
		Observable.interval(0, 1, TimeUnit.SECONDS)
				.take(count + 1, TimeUnit.SECONDS)
				.map(new Func1<Long, Long>() {
					@Override
					public Long call(Long time) {
						// interval emits 0, 1, 2, …, so for a count of 120 the labels run 120s,
						// 119s, … down to 0s; the time-based take of count + 1 seconds ends the
						// stream after that last tick.
						return count - time;
					}
				})
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						mTvSendCode.setEnabled(false);
					}
				})
				.compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Long>() {
					@Override
					public void onCompleted() {
						mTvSendCode.setText("重新获取");
						mTvSendCode.setEnabled(true);
						if ("register".equals(from)) {
							UConfig.REGISTE_REMAIN_TIME = 0;
							UConfig.REGISTE_COUNT_DOWN_FINISH = true;
						} else {
							UConfig.FORGET_REMAIN_TIME = 0;
							UConfig.FORGET_COUNT_DOWN_FINISH = true;
						}
					}
					
					@Override
					public void onError(Throwable e) {
						// An error clears the stored time and marks the countdown finished, just
						// like completion, so the next visit does not resume a broken count.
						e.printStackTrace();
						if ("register".equals(from)) {
							UConfig.REGISTE_REMAIN_TIME = 0;
							UConfig.REGISTE_COUNT_DOWN_FINISH = true;
						} else {
							UConfig.FORGET_REMAIN_TIME = 0;
							UConfig.FORGET_COUNT_DOWN_FINISH = true;
						}
					}
					
					@Override
					public void onNext(Long time) {
						mTvSendCode.setText(time + "s");
						if ("register".equals(from)) {
							UConfig.REGISTE_REMAIN_TIME = time;
						} else {
							UConfig.FORGET_REMAIN_TIME = time;
						}
					}
				});
	}
	
	@Override
	public void getSendCode() {
		// Presenter callback for a successful code send: it starts the resend window and confirms
		// with a toast.
		verifyCodeCountDown(120);
		ToastUtils.showShort(mContext, "发送验证码成功");
	}
	
	@Override
	public void forgetPassword() {
		KeyBoardUtils.closeKeyBoard(mContext, mVerificationCodeEditText);
		ToastUtils.showShort(mContext, "密码修改成功");
		// After a reset the user is sent back to the login screen to sign in with the new
		// password.
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	@Override
	public void userRegisterSuccess() {
		KeyBoardUtils.closeKeyBoard(mContext, mVerificationCodeEditText);
		//神策统计事件
		try {
			// Analytics failures are caught and only logged, so a tracking error never blocks the
			// automatic login that follows.
			JSONObject properties = new JSONObject();
			properties.put("sign_up_type", "手机号注册");
			SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_signUp", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToastUtils.showShort(mContext, "注册成功");
		dialog = new CustomLoadingDialog(mContext);
		dialog.setNotifyMessage("正在登录...");
		dialog.show();
		initLoginViewModel();
	}
	
	private void initLoginViewModel() {
		if (mLogInViewModel == null) {
			mLogInViewModel = new LogInViewModel(mContext, this, this);
			unSubscribeViewModel(mLogInViewModel);
		}
		// Logs in with the phone number and password just registered, so the user does not have to
		// sign in by hand; the trailing empty strings fill the remaining login parameters.
		mLogInViewModel.login("password", phoneNum, passWord, "", "", "", "", "");
	}
	
	@Override
	public void logInUserInfo(LoginInBean loginInBean) {
		// A response without user info is ignored: nothing is cached and the screen stays open.
		if (loginInBean != null && loginInBean.getUser_info() != null) {
			saveUserInfo(loginInBean);
		}
	}
	
	/**
	 * 保存数据到ACache
	 */
	private void saveUserInfo(LoginInBean response) {
		//保存token
		mACache.put("access_token", response.getToken());
		//保存用户手机号
		mACache.put("user_phone", response.getUser_info().getMobile());
		//保存用户id
		mACache.put("my_user_id", response.getUser_info().getId() + "");
		//保存用户学号
		mACache.put("student_num", response.getUser_info().getStu_id());
		mACache.put("nick_name", response.getUser_info().getNickname());
		mACache.put("user_avatar", response.getUser_info().getAvatar());
		// JPush receives the user id as the alias and a single tag for the build type:
		// "development" for debuggable APKs and "production" otherwise.
		Set<String> set = new HashSet<>();
		String env = (UUtils.isApkDebugable(mContext) ? "development" : "production");
		set.add(env);
		String alias = response.getUser_info().getId() + "";
		JPushInterface.setAliasAndTags(mContext, alias, set, new JPushTagAliasCallBack());
		
		// Notifies subscribers of the "LOGIN_SUCCESS" tag; this is a different bus class from the
		// RxBus used for SlideValidateSuccess.
		com.melnono.common.utils.RxBus.get().post("LOGIN_SUCCESS", "登录成功");
		//神策统计事件
		try {
			JSONObject properties = new JSONObject();
			properties.put("login_way", "密码登录");
			SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_login", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	/**
	 * Continues a password-reset countdown after its screen is gone, starting from the stored
	 * remaining time.
	 */
	static class ForgetRunnable implements Runnable {
		
		@Override
		public void run() {
			// Clearing the finish flag first marks the countdown as running, which keeps onDestroy
			// from starting a second one while this one is alive.
			final long count = UConfig.FORGET_REMAIN_TIME;
			UConfig.FORGET_COUNT_DOWN_FINISH = false;
			// interval runs on RxJava's computation scheduler, so the new thread only subscribes
			// and then ends. The subscription keeps writing the seconds left into UConfig until it
			// completes, and nothing unsubscribes it.
			Observable.interval(0, 1, TimeUnit.SECONDS)
					.take(count + 1, TimeUnit.SECONDS)
					.map(new Func1<Long, Long>() {
						@Override
						public Long call(Long time) {
							return count - time;
						}
					})
					.subscribe(new Subscriber<Long>() {
						@Override
						public void onCompleted() {
							UConfig.FORGET_REMAIN_TIME = 0;
							UConfig.FORGET_COUNT_DOWN_FINISH = true;
						}
						
						@Override
						public void onError(Throwable e) {
							UConfig.FORGET_REMAIN_TIME = 0;
							UConfig.FORGET_COUNT_DOWN_FINISH = true;
						}
						
						@Override
						public void onNext(Long time) {
							UConfig.FORGET_REMAIN_TIME = time;
						}
					});
		}
	}
	
	/**
	 * Same detached countdown as ForgetRunnable, but it drives the registration fields of UConfig
	 * instead.
	 */
	static class RegisterRunnable implements Runnable {
		
		@Override
		public void run() {
			final long count = UConfig.REGISTE_REMAIN_TIME;
			UConfig.REGISTE_COUNT_DOWN_FINISH = false;
			Observable.interval(0, 1, TimeUnit.SECONDS)
					.take(count + 1, TimeUnit.SECONDS)
					.map(new Func1<Long, Long>() {
						@Override
						public Long call(Long time) {
							return count - time;
						}
					})
					.subscribe(new Subscriber<Long>() {
						@Override
						public void onCompleted() {
							UConfig.REGISTE_REMAIN_TIME = 0;
							UConfig.REGISTE_COUNT_DOWN_FINISH = true;
						}
						
						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							UConfig.REGISTE_REMAIN_TIME = 0;
							UConfig.REGISTE_COUNT_DOWN_FINISH = true;
						}
						
						@Override
						public void onNext(Long time) {
							UConfig.REGISTE_REMAIN_TIME = time;
						}
					});
		}
	}
}
