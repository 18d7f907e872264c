/*
 * Collects a phone number and password for a new account, checks them locally, then moves to the
 * SMS step in PhoneNumVerificationActivity. If a registration-code countdown from an earlier
 * attempt is still running, it goes straight there. Otherwise it opens the slider check and waits
 * for its SlideValidateSuccess event on the RxBus, which is why the activity registers in initView
 * and unregisters in onDestroy.
 */
package com.melnono.appjlr.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.web.DefaultWebActivity;
import com.melnono.common.rxbus.RxBus;
import com.melnono.common.rxbus.Subscribe;
import com.melnono.common.rxbus.ThreadMode;
import com.melnono.common.rxbus.event.SlideValidateSuccess;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UConfig;
import com.melnono.viewmodel.common.presenter.SendCodePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, SendCodePresenter {
	
	private TextView mTvNextStep;
	private ClearAllEditText mEdtPassWord;
	private ClearAllEditText mEdtPhoneNum;
	private CheckBox mCbUserAgreement;
	private TextView mTvUserAgreement;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		initListener();
	}
	
	private void initListener() {
		mTvNextStep.setOnClickListener(this);
		mTvUserAgreement.setOnClickListener(this);
	}
	
	private void initView() {
		RxBus.getDefault().register(this);
		getToolBarHelper().setToolbarTitle("注册");
		mTvNextStep = (TextView) findViewById(R.id.tv_next_step);
		mEdtPassWord = (ClearAllEditText) findViewById(R.id.edt_password);
		mEdtPhoneNum = (ClearAllEditText) findViewById(R.id.edt_phone_num);
		mCbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);
		mTvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next_step://下一步
				goToNextStep();
				break;
			case R.id.tv_user_agreement://使用协议
				// The agreement page is a bundled HTML asset opened in the generic web screen.
				Bundle bundle = new Bundle();
				bundle.putString("TITLE_NAME", "使用协议");
				bundle.putString("H5_URL", "file:///android_asset/UseProtocol.html");
				ActivityNavigator.navigator().navigateTo(DefaultWebActivity.class, bundle);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void goToNextStep() {
		// Checks run in order and stop at the first failure with a centred toast: phone format,
		// non-empty password, length of at least 8, the letter-and-digit rule, then the agreement
		// box.
		if (TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确手机号").show();
			return;
		}
		if (TextUtils.isEmpty(mEdtPassWord.getText().toString())) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确密码").show();
			return;
		}
		if (mEdtPassWord.getText().toString().length() < 8) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确密码").show();
			return;
		}
		// Requires at least one ASCII letter and one digit anywhere, in either order; for example
		// "abcdefgh" fails and "abcdefg1" passes.
		if (!(mEdtPassWord.getText().toString()).matches("^((.*?)([A-Za-z]+?)(.*?)([0-9]+?)(.*?))||((.*?)([0-9]+?)(.*?)([A-Za-z]+?)(.*?))$")) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确密码").show();
			return;
		}
		if (!mCbUserAgreement.isChecked()) {
			ToastUtils.getCenterMessageToast(mContext, "请同意软件使用协议").show();
			return;
		}
		// A remaining time above zero means a registration code was sent recently, so the slider
		// check and resend are skipped and the user can enter the code already sent.
		if (UConfig.REGISTE_REMAIN_TIME > 0) {
			//进入下一步进行验证码验证
			goToPhoneNumVerificationActivity();
		} else {
			SlideValidateActivity.start(mContext, mEdtPhoneNum.getText().toString(), "regist");
		}
	}
	
	private void goToPhoneNumVerificationActivity() {
		Intent intent = new Intent();
		// PhoneNumVerificationActivity reads these extras; "register" selects its registration
		// flow.
		intent.putExtra("phone_num", mEdtPhoneNum.getText().toString());
		intent.putExtra("password", mEdtPassWord.getText().toString());
		intent.putExtra("from", "register");
		ActivityNavigator.navigator().navigateTo(PhoneNumVerificationActivity.class, intent);
	}
	
	/**
	 * Fired when the slider check passes; the phone number and password are read from the fields
	 * again at that moment, so any edits made meanwhile are what get sent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(SlideValidateSuccess slideValidateSuccess) {
		//滑动验证成功
		goToPhoneNumVerificationActivity();
	}
	
	@Override
	public void getSendCode() {
		ToastUtils.showShort(mContext, "发送验证码成功");
		//进入下一步进行验证码验证
		goToPhoneNumVerificationActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.getDefault().unRegister(this);
	}
}
