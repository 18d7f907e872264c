/*
 * Implements the settings screen, where the user can view and clear the local cache, log out,
 * check for an app update, and open the user info and about screens. onCreate sets the toolbar
 * title, then initListener wires the clicks and works out the cache size label. Clearing the cache
 * and logging out each go through a confirm dialog first. Clearing runs an Rx pipeline, while
 * logging out and the update check go through view models that call back into logOutSuccess or
 * goToVersionUpdate(UpdateBean). Each action puts a new loading dialog into the inherited dialog
 * field. The clear pipeline dismisses that dialog when it ends.
 */
package com.melnono.appjlr.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.melnono.appjlr.R;
import com.melnono.appjlr.app.MApp;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.utils.DownloadUtils;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.cache.ACache;
import com.melnono.common.file.FileUtils;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.RxBus;
import com.melnono.data.common.model.UpdateBean;
import com.melnono.viewmodel.common.VersionUpdateViewModel;
import com.melnono.viewmodel.common.presenter.VersionUpdatePresenter;
import com.melnono.viewmodel.user.LogOutViewModel;
import com.melnono.viewmodel.user.presenter.LogOutPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zhl.cbdialog.CBDialogBuilder;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import spring.update.UpdateBuilder;
import spring.update.util.UpdatePreference;

/**
 * Acts as its own click listener and as the presenter for both view models, so request results
 * come back into this activity.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, LogOutPresenter, VersionUpdatePresenter {
    private LogOutViewModel mLogOutViewModel;
    private TextView mTvSize;
    /**
     * Formatted total of the ACache and Glide caches, built once when the screen opens and not
     * measured again after clearing.
     */
    private String cacheSize;
    private TextView mTvIsUpdate;
    /**
     * Created on the first update check and reused by later taps.
     */
    private VersionUpdateViewModel mVersionUpdateViewModel;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        //各按钮的点击监听
        findViewById(R.id.rel_userinfo).setOnClickListener(this);
        findViewById(R.id.rel_clearcache).setOnClickListener(this);
        findViewById(R.id.rel_about).setOnClickListener(this);
        findViewById(R.id.rel_update).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        mTvSize = findViewById(R.id.tv_size);
        mTvIsUpdate = findViewById(R.id.tv_is_update);
        //这里总的缓存数是 Acache 的缓存加上 Glide 缓存
        long cacheKb = ACache.get(SettingActivity.this).getCacheSize() / 1024 + FileUtils.getDirSize(Glide.getPhotoCacheDir(mContext)) / 1024;
        // Values above 1024 KB are shown in MB with one decimal, so 3417 KB becomes 3417 / 1024.0
        // ≈ 3.34, shown as "3.3MB". Exactly 1024 KB stays "1024KB".
        if (cacheKb > 1024) {
            double cacheMb = cacheKb / 1024.0;
            cacheSize = new DecimalFormat("0.0").format(cacheMb) + "MB";
        } else {
            cacheSize = cacheKb + "KB";
        }

        mTvSize.setText(cacheSize);
        // The update label starts empty and is filled only when goToVersionUpdate(UpdateBean)
        // receives a non-null result.
        mTvIsUpdate.setText("");
    }

    /**
     * 初始化view
     */
    private void initView() {
        getToolBarHelper().setToolbarTitle("设置");
    }

    /**
     * 检查版本更新
     */
    private void initVersionUpdateViewModel() {
        // The view model is built and registered with unSubscribeViewModel only once, so repeated
        // taps reuse it rather than registering more instances.
        if (null == mVersionUpdateViewModel) {
            mVersionUpdateViewModel = new VersionUpdateViewModel(mContext, this, this);
            unSubscribeViewModel(mVersionUpdateViewModel);
        }
        mVersionUpdateViewModel.goToVersionUpdate();
    }

    //各按钮处理方法
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (v.getId() == R.id.rel_clearcache) {

            new CBDialogBuilder(SettingActivity.this, R.layout.user_cache_dialog, 1f)
                    .setTouchOutSideCancelable(false)
                    .setConfirmButtonText("清除确认")
                    .setCancelBackgroundResouce(R.drawable.bg_user_btn)
                    .setConfirmBackgroundResouce(R.drawable.bg_user_btn)
                    .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                        @Override
                        public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                            // Only button index 0 does anything. Cancel and any other index fall
                            // to the no-op default.
                            switch (whichBtn) {
                                //确认按钮
                                case 0:
                                    LogUtils.d("点击清理缓存");
                                    clearCache();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .create()
                    .show();
        } else if (v.getId() == R.id.tv_logout) {
            new CBDialogBuilder(SettingActivity.this, R.layout.user_cache_dialog, 1f)
                    .setTouchOutSideCancelable(false)
                    .setCancelBackgroundResouce(R.drawable.bg_user_btn)
                    .setConfirmBackgroundResouce(R.drawable.bg_user_btn)
                    .setConfirmButtonText("确认退出")
                    .setCancelButtonText("取消")
                    .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                        @Override
                        public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                            switch (whichBtn) {
                                //确认按钮
                                case 0:
                                    // The loading dialog is shown before the request starts, so it
                                    // covers the whole network call made by initLogOutViewModule.
                                    SettingActivity.this.dialog = new CustomLoadingDialog(SettingActivity.this.mContext);
                                    SettingActivity.this.dialog.setNotifyMessage("退出中...");
                                    SettingActivity.this.dialog.show();
                                    initLogOutViewModule();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .create()
                    .show();
        } else if (v.getId() == R.id.rel_userinfo) {
            ActivityNavigator.navigator().navigateTo(UserInfoActivity.class);
        } else if (v.getId() == R.id.rel_about) {
            ActivityNavigator.navigator().navigateTo(AboutActivity.class);
        } else if (v.getId() == R.id.rel_update) {
            // The check is asynchronous, so a loading dialog is shown before the view model is
            // created or reused.
            dialog = new CustomLoadingDialog(mContext);
            dialog.setNotifyMessage("检查更新中...");
            dialog.show();
            initVersionUpdateViewModel();
        }
        // The analytics call runs for every click, including ids that match none of the branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 退出登录的请求
     */
    private void initLogOutViewModule() {
        // Uses the same lazy, register-once pattern as the version view model, with this activity
        // receiving logOutSuccess.
        if (null == mLogOutViewModel) {
            mLogOutViewModel = new LogOutViewModel(mContext, this, this);
            unSubscribeViewModel(mLogOutViewModel);
        }
        mLogOutViewModel.logOut();
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        //清理acache
        //异步操作，需要加载框
        Observable
                .create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {

                        // ACache.clear wipes every entry, so the six login-related values are read
                        // first and written back afterwards. This keeps the user signed in while
                        // everything else is removed.
                        String accessToken = mACache.getAsString("access_token");
                        String userPhone = mACache.getAsString("user_phone");
                        String myUserId = mACache.getAsString("my_user_id");
                        String studentNum = mACache.getAsString("student_num");
                        String userName = mACache.getAsString("nick_name");
                        String userAvatar = mACache.getAsString("user_avatar");

                        mACache.clear();


                        mACache.put("access_token", accessToken);
                        mACache.put("user_phone", userPhone);
                        mACache.put("my_user_id", myUserId);
                        mACache.put("student_num", studentNum);
                        mACache.put("nick_name", userName);
                        mACache.put("user_avatar", userAvatar);

                        // Glide's disk cache clear must not run on the main thread, which is why
                        // the work is subscribed on the io scheduler.
                        Glide.get(mContext).clearDiskCache();
                        subscriber.onCompleted();
                    }
                })
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog = new CustomLoadingDialog(SettingActivity.this.mContext);
                        dialog.setNotifyMessage("清理中...");
                        dialog.show();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The label is set directly to zero, not measured again.
                        mTvSize.setText("0KB");
                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure only the dialog is closed, and the size label keeps its old
                        // value.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * 退出登录成功后的处理方法
     */
    @Override
    public void logOutSuccess() {
        LogUtils.d("收到退出登录成功");
        // removeAllCookie returns a boolean, which is used here only to decide whether to log.
        if (MApp.getCookieStore().removeAllCookie()) {
            LogUtils.d("清除 cookie 成功");
        }
        // Removes exactly the six keys that clearCache keeps, which ends the local session.
        ACache.get(mContext).remove("access_token");
        ACache.get(mContext).remove("user_phone");
        ACache.get(mContext).remove("my_user_id");
        ACache.get(mContext).remove("student_num");
        ACache.get(mContext).remove("nick_name");
        ACache.get(mContext).remove("user_avatar");
        // Sets an empty alias and an empty tag set on JPush, so this device is no longer tied to
        // the logged-out user for push.
        JPushInterface.setAliasAndTags(SettingActivity.this, "", new HashSet<String>(), new JPushTagAliasCallBack());
        //退出时清空下载实例
        DownloadUtils.getInstance(mContext).clearInstance();
        // Opens the login screen with the single-top and clear-task flags set.
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Broadcasts the logout on RxBus under the "LOGOUT_SUCCESS" tag, for other subscribers to
        // react to.
        RxBus.get().post("LOGOUT_SUCCESS", "退出登录成功");
    }

    @Override
    public void goToVersionUpdate(UpdateBean bean) {

        // A null result changes nothing, and the label stays empty.
        if (bean != null) {
            if (bean.isIs_upgrade()) {
                mTvIsUpdate.setText("有新版本可以更新");
                // Removes any version the user chose to ignore before, so the update prompt
                // started by UpdateBuilder is not suppressed when the check is run by hand.
                UpdatePreference.removeIgnoreVersion();
                UpdateBuilder.create().check(SettingActivity.this);
            } else {
                // Shows the installed version name taken from SystemUtil when no upgrade is
                // offered.
                mTvIsUpdate.setText("当前为" + SystemUtil.getVersionName(mContext) + "版本无需更新");
            }
        }
    }
}
