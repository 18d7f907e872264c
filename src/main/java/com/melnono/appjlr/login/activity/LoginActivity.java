/*
 * Runs the login screen, where two tabbed fragments handle phone-number login and a toolbar action
 * opens a super-member login dialog, while the QQ and WeChat icons start third-party login through
 * the Umeng SDK. After the user confirms, the platform profile arrives in mUMAuthListener, which
 * stores it in the activity fields and asks CheckBandPhoneNumViewModel whether that openid is
 * bound to a phone number. The answer returns through logInUserInfo: a bound account is saved to
 * the cache, registered with JPush, reported to Sensors Analytics and sent to HomeActivity, while
 * an unbound one goes to BindingPhoneActivity with the stored profile.
 */
package com.melnono.appjlr.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.login.fragment.PasswordLoginFragment;
import com.melnono.appjlr.login.fragment.QuickLoginFragment;
import com.melnono.appjlr.login.fragment.SuperVipLoginFragment;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.user.model.CheckBandPhoneNumBean;
import com.melnono.umengshare.UmengShareUtil;
import com.melnono.viewmodel.user.CheckBandPhoneNumViewModel;
import com.melnono.viewmodel.user.presenter.CheckBandPhoneNumPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CheckBandPhoneNumPresenter {
    private ImageView mIvQQLogin;
    private ImageView mIvWeiXinLogin;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles are matched to pages by index, so this order must stay the same as the order
     * fragments are added to mFragments.
     */
    private String[] title = new String[]{"快捷登录", "密码登录"};
    private InformationPageAdapter fragmentAdapter;
    private ArrayList<Fragment> mFragments;
    private QuickLoginFragment mQuickLoginFragment;
    private PasswordLoginFragment mPasswordLoginFragment;
    /**
     * Login channel sent with the bind check; it stays "mobile" until onComplete sets it to "wx"
     * or "qq".
     */
    private String method = "mobile";
    /**
     * Profile of the last third-party authorization, written in onComplete and read later by
     * logInUserInfo when the account has no bound phone.
     */
    private String openId, nickName, avatar, sex;
    /**
     * Created on first use in initCheckBandPhoneNumViewModel and reused for every later bind
     * check.
     */
    private CheckBandPhoneNumViewModel mCheckBandPhoneNumViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it assigns the icon views that initLintener registers
        // listeners on.
        initView();
        initLintener();
    }

    private void initLintener() {
        mIvQQLogin.setOnClickListener(this);
        mIvWeiXinLogin.setOnClickListener(this);
    }

    private void initView() {
        setSwipeBackEnable(false);
        getToolBarHelper().setToolbarTitle("登录");
        getToolBarHelper().getToolbarBack().setVisibility(View.GONE);
        getToolBarHelper().setToolbarRightTextVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarTextRight().setText("超级会员");
        getToolBarHelper().getToolbarTextRight().setTextSize(14);
        getToolBarHelper().getToolbarTextRight().setTextColor(getResources().getColor(R.color.app_main_color));
        getToolBarHelper().getToolbarTextRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataUtil.buttonClickTrack("登录","登录","普通按钮","超级会员");
                // The super-member login opens as a dialog fragment over this screen instead of as
                // another activity.
                SuperVipLoginFragment superVipLoginFragment= (SuperVipLoginFragment) SuperVipLoginFragment.newInstance(SuperVipLoginFragment.class);
                superVipLoginFragment.show(getSupportFragmentManager(),"SuperVipLoginFragment");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mIvQQLogin = (ImageView) findViewById(R.id.iv_qq_login);
        mIvWeiXinLogin = (ImageView) findViewById(R.id.iv_weixin_login);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 covers both pages, so neither login fragment is destroyed when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        //创建一个空集合
        mFragments = new ArrayList<>();
        // In onCreate these fields are still unset, so both fragments are created here and then
        // shared with the adapter.
        if (mQuickLoginFragment == null) {
            mQuickLoginFragment = new QuickLoginFragment();
        }
        if (mPasswordLoginFragment == null) {
            mPasswordLoginFragment = new PasswordLoginFragment();
        }
        //为集合添加数据
        mFragments.add(mQuickLoginFragment);
        mFragments.add(mPasswordLoginFragment);
        //创建ViewPager适配器
        fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //tablayout下划线长度
        UUtils.reflex(mTabLayout, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qq_login:
                // Both icons ask for confirmation first; only button index 0 goes on to the
                // install check and login, and any other index does nothing here.
                AlertDialog.creatAlertDialog(mContext, "“示例应用”想要打开QQ", "", "确定", "取消", true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            case 0:
                                // Checking for the installed app first means the Umeng request is
                                // never sent when QQ is missing, and the user gets a toast
                                // instead.
                                if (UmengShareUtil.Builder(mContext).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                                    thirdLogin(SHARE_MEDIA.QQ);
                                } else {
                                    ToastUtils.getCenterMessageToast(mContext, "您未安装QQ,请安装后使用").show();
                                }
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.iv_weixin_login:
                AlertDialog.creatAlertDialog(mContext, "“示例应用”想要打开微信", "", "确定", "取消", true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            case 0:
                                if (UmengShareUtil.Builder(mContext).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                                    thirdLogin(SHARE_MEDIA.WEIXIN);
                                } else {
                                    ToastUtils.getCenterMessageToast(mContext, "您未安装微信,请安装后使用").show();
                                }
                                break;
                        }
                    }
                }).show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initCheckBandPhoneNumViewModel() {
        if (mCheckBandPhoneNumViewModel == null) {
            // Passing this twice registers the activity both as context owner and as the
            // CheckBandPhoneNumPresenter that receives the result in logInUserInfo.
            mCheckBandPhoneNumViewModel = new CheckBandPhoneNumViewModel(mContext, this, this);
            unSubscribeViewModel(mCheckBandPhoneNumViewModel);
        }
        // Uses the method and openId set by onComplete, so this must run only after a successful
        // authorization.
        mCheckBandPhoneNumViewModel.checkBandPhoneNum(method, openId);
    }

    @Override
    public void logInUserInfo(CheckBandPhoneNumBean checkBandPhoneNumBean) {
        // A bound account logs in at once; otherwise the whole profile is handed to
        // BindingPhoneActivity so the phone binding can finish the account there.
        if (checkBandPhoneNumBean.isIs_bind()) {
            saveUserInfo(checkBandPhoneNumBean);
        } else {
            Intent intent = new Intent();
            intent.putExtra("method", method);
            intent.putExtra("openId", openId);
            intent.putExtra("nickName", nickName);
            intent.putExtra("avatar", avatar);
            intent.putExtra("sex", sex);
            ActivityNavigator.navigator().navigateTo(BindingPhoneActivity.class, intent);
        }
    }

    //保存用户数据
    private void saveUserInfo(CheckBandPhoneNumBean checkBandPhoneNumBean) {
        // Each value is stored under a fixed key in mACache, and the numeric user id is stored as
        // a string by concatenating it with an empty string.
        mACache.put("access_token", checkBandPhoneNumBean.getToken());
        mACache.put("user_phone", checkBandPhoneNumBean.getUser_info().getMobile());
        mACache.put("my_user_id", "" + checkBandPhoneNumBean.getUser_info().getId());
        mACache.put("student_num", checkBandPhoneNumBean.getUser_info().getStu_id());
        mACache.put("nick_name", checkBandPhoneNumBean.getUser_info().getNickname());
        mACache.put("user_avatar", checkBandPhoneNumBean.getUser_info().getAvatar());
        //极光标签
        Set<String> tag = new HashSet<>();
        // Debuggable builds are tagged "development" and others "production", so pushes can be
        // aimed at one kind of build; the JPush alias is the user id.
        tag.add(UUtils.isApkDebugable(mContext) ? "development" : "production");
        JPushInterface.setAliasAndTags(mContext, "" + checkBandPhoneNumBean.getUser_info().getId(), tag, new JPushTagAliasCallBack());
        // Subscribers listening on the "LOGIN_SUCCESS" tag are told that login has finished.
        RxBus.get().post("LOGIN_SUCCESS", "登录成功");
        //神策
        try {
            org.json.JSONObject mProperties = new org.json.JSONObject();
            // Any method other than "wx" is reported as QQ login in the login_way property.
            if ("wx".equals(method)) {
                mProperties.put("login_way", "微信登录");
            } else {
                mProperties.put("login_way", "QQ登录");
            }
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_login", mProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // HomeActivity starts with SINGLE_TOP, CLEAR_TASK and NEW_TASK added to the intent.
        startActivity(intent);
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(SHARE_MEDIA platform) {
        // The fast double-click guard stops a second authorization request while the first is
        // still in progress; the result is delivered to mUMAuthListener.
        if (!isFastDoubleClick()) {
            UmengShareUtil.Builder(mContext).getPlatformInfo(platform, mUMAuthListener);
        }
    }

    /**
     * 授权信息转为日志文本，不含令牌类字段
     */
    private static String toLogText(Map<String, String> data) {
        // Builds a new map so the caller's map stays unchanged. Keys containing "token" in any
        // case, such as "access_token" or "refreshToken", are dropped, and a null key is kept.
        Map<String, String> logData = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().toLowerCase().contains("token")) {
                logData.put(entry.getKey(), entry.getValue());
            }
        }
        // The filtered map is serialized with fastjson only to be written to the log.
        return JSONObject.toJSONString(logData);
    }

    /**
     * 第三方授权监听
     */
    private UMAuthListener mUMAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            try {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    method = "wx";
                    openId = data.get("openid");
                    // A four-digit random suffix is added to the name: Math.random() of 0.5 gives
                    // (0.5*9+1)*1000 = 5500, and the int cast keeps every result between 1000 and
                    // 9999.
                    nickName = data.get("name") + ((int) ((Math.random() * 9 + 1) * 1000));
                    avatar = data.get("iconurl");
                    // A missing or empty gender becomes "1", "男" becomes "1" and "女" becomes "0";
                    // any other non-empty value leaves sex as it was before.
                    if (!TextUtils.isEmpty(data.get("gender"))) {
                        if ("男".equals(data.get("gender"))) {
                            sex = "1";
                        } else if ("女".equals(data.get("gender"))) {
                            sex = "0";
                        }
                    } else {
                        sex = "1";
                    }
                    // Logged through toLogText so token fields of the authorization data do not
                    // appear in the log.
                    LogUtils.e("微信个人信息：" + toLogText(data));
                } else if (platform == SHARE_MEDIA.QQ) {
                    method = "qq";
                    openId = data.get("openid");
                    nickName = data.get("name") + ((int) ((Math.random() * 9 + 1) * 1000));
                    avatar = data.get("iconurl");
                    if (!TextUtils.isEmpty(data.get("gender"))) {
                        if ("男".equals(data.get("gender"))) {
                            sex = "1";
                        } else if ("女".equals(data.get("gender"))) {
                            sex = "0";
                        }
                    } else {
                        sex = "1";
                    }
                    LogUtils.e("QQ个人信息：" + toLogText(data));
                }
                // The loading dialog uses the dialog field from the base class and is shown for
                // both platforms before the bind check starts.
                dialog = new CustomLoadingDialog(mContext);
                dialog.setNotifyMessage("正在登录...");
                dialog.show();
                initCheckBandPhoneNumViewModel();
            } catch (Exception e) {
                // Any exception while reading the profile or starting the check, for example a
                // null data map, ends the login with a short toast and adds the exception message
                // when it has one.
                ToastUtils.showShort(mContext, "授权失败 " + (TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            //授权出错的处理
            ToastUtils.getCenterMessageToast(mContext, "授权失败 " + (TextUtils.isEmpty(t.getMessage()) ? "" : t.getMessage())).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };
}
