/*
 * Collects a phone number and a new password for password recovery and forwards both to
 * PhoneNumVerificationActivity. The password must be non-empty, at least eight characters long and
 * contain both a letter and a digit. While UConfig.FORGET_REMAIN_TIME is positive, the slide check
 * is skipped. Otherwise SlideValidateActivity runs with "retrieve", and its SlideValidateSuccess
 * event, received through the event bus registered in initView, triggers the forward.
 */
package com.melnono.appjlr.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.ClearAllEditText;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, SendCodePresenter {
	/**
	 * 下一步
	 */
	private TextView mTvNextStep;
	/**
	 * 新密码
	 */
	private ClearAllEditText mEdtPassWord;
	/**
	 * 手机号
	 */
	private ClearAllEditText mEdtPhoneNum;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_password;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();

	}
	
	private void initView() {
		RxBus.getDefault().register(this);
		getToolBarHelper().setToolbarTitle("忘记密码");
		mTvNextStep = (TextView) findViewById(R.id.tv_next_step);
		mEdtPassWord = (ClearAllEditText) findViewById(R.id.edt_password);
		mEdtPhoneNum = (ClearAllEditText) findViewById(R.id.edt_phone_num);
	}
	
	private void initListener() {
		mTvNextStep.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next_step:
				goToNextStep();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 去下个界面
	 */
	private void goToNextStep() {
		if (TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) || !StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确手机号").show();
			return;
		}
		if (TextUtils.isEmpty(mEdtPassWord.getText().toString())) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确密码").show();
			return;
		}
		// Length is counted in chars, so "abc1234" (7) is rejected and "abc12345" (8) continues.
		if (mEdtPassWord.getText().toString().length() < 8) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确密码").show();
			return;
		}
		// Matched against the whole string, so it needs an ASCII letter and a digit in either
		// order: "abcdefgh" fails, while "12ab3456" and "ab123456" pass; non-ASCII letters do not
		// count as letters.
		String regex = "^((.*?)([A-Za-z]+?)(.*?)([0-9]+?)(.*?))||((.*?)([0-9]+?)(.*?)([A-Za-z]+?)(.*?))$";
		if (!mEdtPassWord.getText().toString().matches(regex)) {
			ToastUtils.getCenterMessageToast(mContext, "请输入正确密码").show();
			return;
		}
		
		// A positive shared remaining time takes the user straight on without another slide check.
		if (UConfig.FORGET_REMAIN_TIME > 0) {
			goToPhoneNumVerificationActivity();
		} else {
			SlideValidateActivity.start(mContext, mEdtPhoneNum.getText().toString(), "retrieve");
		}
	}
	
	private void goToPhoneNumVerificationActivity() {
		Intent intent = new Intent();
		// The password travels as an extra, with "from" set to "forgetPassWord" for the next
		// screen to read.
		intent.putExtra("phone_num", mEdtPhoneNum.getText().toString());
		intent.putExtra("password", mEdtPassWord.getText().toString());
		intent.putExtra("from", "forgetPassWord");
		ActivityNavigator.navigator().navigateTo(PhoneNumVerificationActivity.class, intent);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(SlideValidateSuccess slideValidateSuccess) {
		goToPhoneNumVerificationActivity();
	}
	
	
	
	@Override
	public void getSendCode() {
		ToastUtils.showShort(mContext, "发送验证码成功");
		// Also forwards after a successful code send, the same as a slide-check success.
		goToPhoneNumVerificationActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.getDefault().unRegister(this);
	}
}
