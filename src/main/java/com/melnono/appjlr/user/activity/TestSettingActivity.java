/*
 * Lets a developer choose which backend address the app uses, then applies the choice by
 * restarting the whole process. The picked label and URL live in tv_test_url and test_url until
 * the save button is pressed. If a user is logged in, saving first needs a confirmed logout
 * through LogOutViewModel. logOutSuccess then stores the URL, clears the cookies and cached user
 * data, and restarts. If no one is logged in, the URL is stored and the restart happens at once.
 * restartApplication schedules a relaunch with AlarmManager and kills the current process.
 */
package com.melnono.appjlr.user.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melnono.appjlr.R;
import com.melnono.appjlr.app.MApp;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.jpush.JPushTagAliasCallBack;
import com.melnono.appjlr.utils.DownloadUtils;
import com.melnono.common.cache.ACache;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.data.UrlNet;
import com.melnono.viewmodel.user.LogOutViewModel;
import com.melnono.viewmodel.user.presenter.LogOutPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.HashSet;

/**
 * 开发者选项设置地址的界面
 */
public class TestSettingActivity extends BaseActivity implements View.OnClickListener, LogOutPresenter {

    private LinearLayout ll_test_url;
    private TextView tv_test_url;
    private Button bt_save;
    private AlertDialog test_url_dialog;
    /**
     * Index into the dialog's item array. It is updated on every radio tap but only applied when
     * the positive button is pressed.
     */
    private int choice_test_url;//选择的url
    /**
     * Starts as the current base URL, so saving without choosing anything keeps the same address.
     */
    private String test_url = UrlNet.BASE_TEST_URL;//默认的基本url
    private LogOutViewModel logOutViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("开发者选项");
        ll_test_url = (LinearLayout) findViewById(R.id.ll_test_url);
        tv_test_url = (TextView) findViewById(R.id.tv_test_url);
        bt_save = (Button) findViewById(R.id.bt_save);
        ll_test_url.setOnClickListener(this);
        //根据url显示当前的服务器
        if (UrlNet.IS_RELEASE) {
            tv_test_url.setText("PROD");
        } else {
            tv_test_url.setText(UrlNet.TestUrl.getTitleByUrl(UrlNet.BASE_TEST_URL));
        }
        bt_save.setOnClickListener(this);

        if (logOutViewModel == null) {
            // Created once here and released in onDestroy. The bt_save handler uses it to log out.
            logOutViewModel = new LogOutViewModel(this,this,this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logOutViewModel != null){
            logOutViewModel.onDestroy();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_test_url) {
            showTestUrlDialog(v);

        } else if (i == R.id.bt_save) {
            // A logged-in user must confirm a logout. Only button index 0 starts the logout, and
            // the URL is saved later in logOutSuccess. With no login, the URL is saved and the app
            // restarts immediately.
            if (isLogIn()) {
                com.melnono.appjlr.view.AlertDialog.creatAlertDialog(mContext,"保存测试设置需要退出登录","","确定","取消",true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                logOutViewModel.logOut();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                mACache.put("base_test_url", test_url);
                restartApplication();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 选择测试环境
     *
     * @param view
     */
    public void showTestUrlDialog(View view) {
        // The item order (RAP, TEST, BETA, PROD) defines the indices stored in choice_test_url.
        final String items[] = {UrlNet.TestUrl.RAP.toString(), UrlNet.TestUrl.TEST.toString(), UrlNet.TestUrl.BETA.toString(), UrlNet.TestUrl.PROD.toString()};
        int select_url = 0;
        // Preselects the item whose text equals the current label. If nothing matches, index 0
        // (RAP) is used. The loop keeps the last match.
        for (int i = 0; i < items.length; i++) {
            if (tv_test_url.getText().toString().equals(items[i])) {
                select_url = i;
            }
        }
        choice_test_url = select_url;

        // Picking an item only records its index. The positive button copies that item into the
        // label and test_url, and the negative button discards it.
        AlertDialog.Builder builder = new AlertDialog.Builder(TestSettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("切换测试地址");
        //    指定下拉列表的显示数据
        //    设置一个下拉的列表选择项
        builder.setSingleChoiceItems(items, select_url, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                choice_test_url = which;
                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // The label shows the enum text, and test_url gets the URL mapped from that title.
                tv_test_url.setText(items[choice_test_url]);
                test_url = UrlNet.TestUrl.getUrlByTitle(items[choice_test_url]);
                test_url_dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog,which);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                test_url_dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
            }
        });
        // test_url_dialog is assigned before show(), so the listeners above can dismiss it when
        // tapped.
        test_url_dialog = builder.create();
        test_url_dialog.show();
        //改变文字颜色
        Button nBtn = test_url_dialog.getButton(DialogInterface.BUTTON_POSITIVE);//确定按钮
        Button nBt2 = test_url_dialog.getButton(DialogInterface.BUTTON_NEGATIVE);//取消按钮
        nBtn.setTextColor(Color.BLACK);
        nBt2.setTextColor(Color.BLACK);
    }

    @Override
    public void logOutSuccess() {
        // The chosen URL is written first, before the cleanup and the process kill that ends this
        // method.
        mACache.put("base_test_url", test_url);//重新设置url
        LogUtils.d("收到退出登录成功");//清除缓存
        if (MApp.getCookieStore().removeAllCookie()) {
            LogUtils.d("清除 cookie 成功");
        }
        // Removes each cached user key one by one.
        ACache.get(mContext).remove("access_token");
        ACache.get(mContext).remove("user_phone");
        ACache.get(mContext).remove("my_user_id");
        ACache.get(mContext).remove("student_num");
        ACache.get(mContext).remove("nick_name");
        ACache.get(mContext).remove("user_avatar");
        // Clears the push alias and tags with an empty alias and an empty set.
        JPushInterface.setAliasAndTags(this, "", new HashSet<String>(), new JPushTagAliasCallBack());
        //删除下载任务
        DownloadUtils.getInstance(mContext).clearInstance();
        RxBus.get().post("LOGOUT_SUCCESS", "退出登录成功");
        restartApplication();
    }

    //重启应用
    private void restartApplication() {
        //重新启动只创建默认的任务栈
        ActivityNavigator.removeAll();
        Intent intent = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        // The flags start the launcher activity in a fresh task without the old activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the pending launch fire only once; FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The relaunch is scheduled 300 ms ahead on the wall clock. The process is then killed
        // right away, so the alarm starts the app anew.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, pendingIntent); //重启应用，得注意下这三个参数
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
