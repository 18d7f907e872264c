/*
 * Screen for logging in with a phone number and password. afterCreate binds the views and click
 * listeners, and the login button runs goToLogin. goToLogin checks the phone number, the password
 * and the agreement box in that order, showing a centered toast and stopping at the first failure.
 * When all checks pass, it shows a loading dialog and asks LogInViewModel to log in. The view
 * model answers through logInUserInfo, which saves the session to mACache, sets the push alias and
 * tags, broadcasts LOGIN_SUCCESS on RxBus, records an analytics event and opens HomeActivity. The
 * view model's lifecycle hooks are forwarded from onDestroy and onDestroyView.
 */
package com.melnono.appjlr.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.login.activity.ForgetPasswordActivity;
import com.melnono.appjlr.login.activity.RegisterActivity;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.web.DefaultWebActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.user.LogInViewModel;
import com.melnono.viewmodel.user.presenter.LogInPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * @package: com.melnono.appjlr.login.fragment
 * @describe:  密码登录
 */
public class PasswordLoginFragment  extends BaseFragment implements View.OnClickListener, LogInPresenter {
    private TextView mTvUserAgreement;
    private TextView mTvGoToLogin;
    private CheckBox mCbUserAgreement;
    private ClearAllEditText mEdtPhoneNum;
    private ClearAllEditText mEdtPassWord;
    private CheckBox mCbLookPassWord;
    private TextView mTvRegister;
    private TextView mTvForgetPassWord;
    /**
     * Created lazily on the first login attempt that passes validation and reused after that. It
     * can still be null at teardown, which is why onDestroy and onDestroyView check it.
     */
    private LogInViewModel mLogInViewModel;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be bound before initListener, which dereferences every one of them.
        initView();
        initListener();
    }
    private void initListener() {
        //用户使用协议界面
        mTvUserAgreement.setOnClickListener(this);
        //跳转登录界面
        mTvGoToLogin.setOnClickListener(this);
        //注册
        mTvRegister.setOnClickListener(this);
        //忘记密碼
        mTvForgetPassWord.setOnClickListener(this);
        mCbLookPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the password is shown as plain text; when unchecked, it is masked.
                if(isChecked){
                    mEdtPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    mEdtPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after the transformation method
                // changes.
                mEdtPassWord.setSelection(mEdtPassWord.getText().toString().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private void initView() {
        mEdtPassWord = (ClearAllEditText) mRootView.findViewById(R.id.edt_password);
        mTvGoToLogin = (TextView) mRootView.findViewById(R.id.tv_goto_login);
        mEdtPhoneNum = (ClearAllEditText) mRootView.findViewById(R.id.edt_phone_num);
        mCbUserAgreement = (CheckBox) mRootView.findViewById(R.id.cb_user_agreement);
        mTvUserAgreement = (TextView) mRootView.findViewById(R.id.tv_user_agreement);
        mCbLookPassWord = (CheckBox) mRootView.findViewById(R.id.cb_look_password);
        mTvRegister = (TextView) mRootView.findViewById(R.id.tv_register);
        mTvForgetPassWord = (TextView) mRootView.findViewById(R.id.tv_forget_password);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_goto_login:
                goToLogin();
                break;

            case R.id.tv_user_agreement:
                // DefaultWebActivity receives the page title and the bundled agreement page under
                // the keys TITLE_NAME and H5_URL.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE_NAME", "使用协议");
                bundle.putString("H5_URL", "file:///android_asset/UseProtocol.html");
                ActivityNavigator.navigator().navigateTo(DefaultWebActivity.class, bundle);
                break;
            case R.id.tv_register:
                // An analytics failure is caught and printed, so it never stops the move to
                // registration.
                try{
                    SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_clickSignUp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityNavigator.navigator().navigateTo(RegisterActivity.class);
                break;
            case R.id.tv_forget_password:
                ActivityNavigator.navigator().navigateTo(ForgetPasswordActivity.class);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each check returns early with its own toast, so only the first problem is reported.
     */
    private void goToLogin() {
        //验证手机号
        if(!TextUtils.isEmpty(mEdtPhoneNum.getText().toString()) && StringUtils.isPhoneNumber(mEdtPhoneNum.getText().toString())){
            //输入正确手机号
        }else{
            ToastUtils.getCenterMessageToast(mContext, "请输入正确手机号").show();
            return;
        }

        if(TextUtils.isEmpty(mEdtPassWord.getText().toString())){
            ToastUtils.getCenterMessageToast(mContext,"请输入正确密码").show();
            return;
        }
        // Passwords shorter than 8 characters are rejected; for example, "abc1234" (7 characters)
        // fails here.
        if(mEdtPassWord.getText().toString().length()<8){
            ToastUtils.getCenterMessageToast(mContext,"请输入正确密码").show();
            return;
        }
        if(!mEdtPassWord.getText().toString().matches("^((.*?)([A-Za-z]+?)(.*?)([0-9]+?)(.*?))||((.*?)([0-9]+?)(.*?)([A-Za-z]+?)(.*?))$")){
            ToastUtils.getCenterMessageToast(mContext,"请输入正确密码").show();
            return;
        }

        // The agreement is checked last, so phone and password errors show first.
        if(!mCbUserAgreement.isChecked()){
            ToastUtils.getCenterMessageToast(mContext,"请同意软件使用协议").show();
            return;
        }

        // dialog is an inherited field, and each login attempt creates a new one.
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("正在登录...");
        dialog.show();

        initLoginViewModel();
    }

    /**
     * 登录模块
     */
    private void initLoginViewModel() {
        if (mLogInViewModel == null) {
            mLogInViewModel = new LogInViewModel(mContext, this, this);
        }

        // The first argument names the login type. The five trailing empty strings fill parameters
        // that this password flow does not supply.
        mLogInViewModel.login("password", mEdtPhoneNum.getText().toString(), mEdtPassWord.getText().toString(), "", "", "", "", "");
    }

    //登录 回调
    @Override
    public void logInUserInfo(LoginInBean mLoginInBean) {
        // A null response, or one without user_info, does nothing further.
        if (mLoginInBean != null && mLoginInBean.getUser_info()!=null) {
            saveUserInfo(mLoginInBean);
        }
    }

    /**
     * 保存用户数据
     *
     * @param mLoginInBean 登录返回数据
     */
    private void saveUserInfo(LoginInBean mLoginInBean) {
        // Session fields are stored under fixed string keys; numeric ids become strings by
        // appending "".
        mACache.put("access_token", mLoginInBean.getToken()); //token
        mACache.put("user_phone", mLoginInBean.getUser_info().getMobile()); //手机号
        mACache.put("my_user_id", mLoginInBean.getUser_info().getId() + ""); //id
        mACache.put("student_num", mLoginInBean.getUser_info().getStu_id()); //学号
        mACache.put("nick_name", mLoginInBean.getUser_info().getNickname());//昵称
        mACache.put("user_avatar", mLoginInBean.getUser_info().getAvatar());//头像

        // 创建Set
        Set<String> tags = new HashSet<>();

        // Debug builds get the push tag "development" and release builds get "production".
        tags.add(UUtils.isApkDebugable(mContext) ? "development" : "production"); //debug添加tag
        //设置推送别名
        JPushInterface.setAliasAndTags(mContext, mLoginInBean.getUser_info().getId() + "", tags, new JPushTagAliasCallBack());

        // Subscribers are notified only after the token and push alias are set.
        RxBus.get().post("LOGIN_SUCCESS", "登录成功");

        // An analytics failure is caught and printed, so it cannot stop the navigation that
        // follows.
        try{
            JSONObject properties = new JSONObject();
            properties.put("login_way", "密码登录");
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_login", properties);
        } catch (Exception e){
            e.printStackTrace();
        }

        // HomeActivity is opened last, after all session state is stored.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLogInViewModel != null) {
            // Passes the fragment's destroy to the view model when one was created.
            mLogInViewModel.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLogInViewModel != null) {
            // Passes the view teardown to the view model as well.
            mLogInViewModel.onDestroyView();
        }
    }
}
