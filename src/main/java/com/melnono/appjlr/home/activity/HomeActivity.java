/*
 * The app's main screen: it hosts a bottom tab bar of fragments and, on creation, starts a
 * version-update check, requests runtime permissions, starts location lookup when GPS is on, and
 * runs the startup config. The update check's callbacks decide when coupons are loaded. If no
 * update is found, or the user cancels or ignores it, the coupon list is requested once. The first
 * non-empty coupon page opens a dialog, and later pages are pushed into that same dialog.
 * Switching tabs recolours the indicators, adjusts the status bar and content padding for the
 * chosen fragment, and records an analytics click.
 */
package com.melnono.appjlr.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.course.fragment.MyCourseFragment;
import com.melnono.appjlr.home.fragment.HomeCouponListDialog;
import com.melnono.appjlr.home.fragment.HomePageFragment;
import com.melnono.appjlr.question.fragment.QuestionMainFragment;
import com.melnono.appjlr.user.fragment.UserCenterFragment;
import com.melnono.appjlr.utils.InitConfigInterface;
import com.melnono.appjlr.utils.LocationManagerUtil;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.utils.TabUtils;
import com.melnono.appjlr.view.FragmentTabHost;
import com.melnono.appjlr.view.MyNeedUpdateCreator;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.RuleUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.common.url.CommonUrl;
import com.melnono.data.model.VersionUpdateBean;
import com.melnono.data.user.model.CouponBean;
import com.melnono.viewmodel.user.CouponListViewModel;
import com.melnono.viewmodel.user.presenter.CouponListPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import spring.update.UpdateBuilder;
import spring.update.UpdateConfig;
import spring.update.callback.UpdateCheckCB;
import spring.update.callback.UpdateDownloadCB;
import spring.update.creator.DefaultNeedDownloadCreator;
import spring.update.creator.DefaultNeedInstallCreator;
import spring.update.model.CheckEntity;
import spring.update.model.HttpMethod;
import spring.update.model.Update;
import spring.update.model.UpdateParser;
import spring.update.strategy.MyStrategy;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener, CouponListPresenter {
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime;
    /**
     * The activity's content root. Its top padding is changed per tab in updateTabStatusBarColor.
     */
    private ViewGroup mViewGroup;
    private FragmentTabHost tabHost;
    private TabUtils tabUtils;
    /**
     * The fragment found for the most recently selected tab. It is set only inside the delayed
     * status-bar update.
     */
    private Fragment fragment;

    /**
     * Stays null until the first non-empty coupon result arrives. Several callbacks use null as
     * the test for "coupons not loaded/shown yet".
     */
    private HomeCouponListDialog couponListDialog; //优惠券
    /**
     * 1-based page number sent with every coupon request. It is raised by the dialog's next-page
     * callback and reset to 1 on refresh.
     */
    private int couponPage = 1;
    private CouponListViewModel couponListViewModel;

    //定位
    private LocationManagerUtil locationManagerUtil=new LocationManagerUtil();
    /**
     * Created during field initialisation, so it posts to the thread that builds the activity,
     * which is the main thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);  //设置是否可滑动关闭
        // The update configuration must be installed before check() runs, because check() uses the
        // global UpdateConfig set up here.
        UpdateConfig();
        UpdateBuilder.create().check(this);
        initView();
        initPermissions();
        showGPSContacts();
        new InitConfigInterface(this);

    }

    //判断权限
    @SuppressLint("CheckResult")
    private void initPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // With several permissions, RxPermissions emits true only if all of them are granted. A
        // single denial therefore shows the hint once.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> {

                    if (!granted) {
                        ToastUtils.showShort(mContext, "请开启相关权限");
                    }
                });
    }

    /**
     * gps判断
     */
    @SuppressLint("CheckResult")
    public void showGPSContacts() {
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Location permissions are requested only when the GPS provider is on. Otherwise the user
        // gets a hint and no location is fetched.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            locationManagerUtil.getLocation(mContext);
                        } else {
                            ToastUtils.showShort(mContext, "请开启定位权限");
                        }
                    });
        } else {
            ToastUtils.showShort(mContext, "系统检测到未开启GPS定位服务,请开启");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }

    private void initView() {
        mViewGroup = findViewById(android.R.id.content);
        tabHost = findViewById(android.R.id.tabhost);
        // Fragments for the tabs are placed into R.id.contentLayout through the support fragment
        // manager. setup must come before any tab is added.
        tabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        tabUtils = new TabUtils(this);
        initTab();
    }

    /**
     * 切换到对应tab
     */
    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /*
    初始化tabHost
     */
    private void initTab() {
        // Clears existing tabs first so a repeated call does not duplicate them. The tab count
        // comes from getTabsText, so getFragments, getTabsImg and getTabsImgLight must have at
        // least that many entries.
        tabHost.clearAllTabs();
        String[] tabsText = tabUtils.getTabsText();
        for (int i = 0; i < tabsText.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tabsText[i]).setIndicator(getTabView(i));
            tabHost.addTab(spec, tabUtils.getFragments()[i], null);
            tabHost.setTag(i);
        }
    }

    /**
     * 初始化tab上的文本和icon
     *
     * @param index 需要初始化的tab
     */
    private View getTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.footer_tabs, null);
        ImageView imageView = view.findViewById(R.id.ivImg);
        TextView textView = view.findViewById(R.id.tvTab);
        textView.setText(tabUtils.getTabsText()[index]);
        // Tab 0 is the selected tab right after setup, so only it gets the highlight colour and
        // light icon here. Other tabs keep the layout's default text colour until updateTab runs.
        if (index == 0) {
            // 初始化首页
            textView.setTextColor(tabUtils.getTabsTextColor());
            imageView.setImageResource(tabUtils.getTabsImgLight()[index]);
        } else {
            imageView.setImageResource(tabUtils.getTabsImg()[index]);
        }

        return view;
    }

    /**
     * 捕获back建,判断连续点击两次back键时,关闭应用程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat events from a held key, so only distinct presses
        // count. Example: a press at t=10000 with exitTime=0 differs by more than 2000, so it
        // shows the hint and sets exitTime=10000. A press at t=11500 differs by 1500 and closes
        // every tracked activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort(mContext, "再按一次退出星河学堂");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityNavigator.navigator();
                ActivityNavigator.removeAll();
                finish();

            }
            // Returning true consumes the back key, so the default finish never runs on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 切换tab时更新界面并统计点击
     */
    @SensorsDataInstrumented
    @Override
    public void onTabChanged(String tabId) {
        updateTab();
        updateTabStatusBarColor(tabId);
        // tabId is the tab text given to newTabSpec in initTab, so the analytics event is named
        // after the visible tab label.
        SensorsDataUtil.buttonClickTrack(tabId, null, null, null);
        SensorsDataAutoTrackHelper.trackTabHost(tabId);
    }

    /**
     * 更新tabHost,设置字体颜色和背景
     */
    private void updateTab() {
        TabWidget tabWidget = tabHost.getTabWidget();
        final int count = tabWidget.getChildCount();
        // Every indicator is reset on each change. The selected one gets the highlight colour and
        // light icon, and all others get the normal colour and plain icon, so only one tab ever
        // looks active.
        for (int i = 0; i < count; i++) {
            final View v = tabWidget.getChildAt(i);
            if (i == tabHost.getCurrentTab()) {
                TextView textView = v.findViewById(R.id.tvTab);
                textView.setTextColor(tabUtils.getTabsTextColor());

                ImageView imageView = v.findViewById(R.id.ivImg);
                imageView.setImageResource(tabUtils.getTabsImgLight()[i]);
            } else {
                TextView textView = v.findViewById(R.id.tvTab);
                textView.setTextColor(getApplicationContext().getResources().getColor(R.color.app_buttontext_normal));

                ImageView imageView = v.findViewById(R.id.ivImg);
                imageView.setImageResource(tabUtils.getTabsImg()[i]);
            }
        }
    }

    /**
     * 更新状态栏颜色
     */
    private void updateTabStatusBarColor(String tabId) {
        // The lookup runs 20 ms later on the main thread, after the current tab-change handling
        // has returned, rather than inside the listener call.
        handler.postDelayed(() -> {
            //更新状态栏颜色
            fragment = getSupportFragmentManager().findFragmentByTag(tabId);
            // Below KitKat, or when no fragment has the tag, nothing changes. A fragment of any
            // other type also keeps the previous padding and tint.
            if (fragment != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (fragment instanceof HomePageFragment) {
                    mViewGroup.setPadding(0, 0, 0, 0);
                    setStatusBarTint(android.R.color.transparent);
                } else if (fragment instanceof UserCenterFragment) {
                    mViewGroup.setPadding(0, 0, 0, 0);
                    setStatusBarTint(android.R.color.transparent);
                } else if (fragment instanceof MyCourseFragment || fragment instanceof QuestionMainFragment) {
                    // These tabs draw below a white status bar, so the content is pushed down by
                    // the status-bar height. The home and user tabs use zero padding and draw
                    // under a transparent bar.
                    mViewGroup.setPadding(0, RuleUtils.getStatusBarHeight(mContext), 0, 0);
                    setStatusBarTint(R.color.app_color_white);
                }
            }
        },20);
    }

    private void UpdateConfig(){
        CheckEntity checkEntity = new CheckEntity();
        checkEntity.setMethod(HttpMethod.POST);
        checkEntity.setUrl(CommonUrl.CHECK_VERSION);
        checkEntity.setParams(new HashMap<String, String>());
        UpdateConfig.getConfig().checkEntity(checkEntity).
                jsonParser(new UpdateParser() {
                    @Override public Update parse(String data) {
                        // The default Update is returned whenever the request fails, the JSON
                        // cannot be parsed, or the response is an error, has a status other than
                        // 100000, or has no data. Any exception is printed and swallowed, so parse
                        // never throws.
                        Update update = new Update("");
                        try {
                            VersionUpdateBean versionUpdateBean = JSON.parseObject(data,VersionUpdateBean.class);
                            if (!versionUpdateBean.isError()&&100000==versionUpdateBean.getStatus()&&versionUpdateBean.getData()!=null){
                                // Each successful parse stamps the update with the current time
                                // and resets ignore to false, so a new check can offer an
                                // earlier-ignored version again.
                                update.setUpdateTime(System.currentTimeMillis());
                                update.setUpdateUrl(versionUpdateBean.getData().getUpdate_url());
                                update.setVersionName(versionUpdateBean.getData().getNew_version());
                                update.setUpdateContent(versionUpdateBean.getData().getUpdate_content());
                                update.setForced(versionUpdateBean.getData().isForce_upgrade());
                                update.setIs_upgrade(versionUpdateBean.getData().isIs_upgrade());
                                update.setIgnore(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return update;
                    }
                }).
                updateDialogCreator(new MyNeedUpdateCreator()).
                downloadDialogCreator(new DefaultNeedDownloadCreator()).
                installDialogCreator(new DefaultNeedInstallCreator()).
                strategy(new MyStrategy()).
                checkCB(new UpdateCheckCB() {
                    @Override public void hasUpdate(Update update) {
                        ToastUtils.showShort(getApplicationContext(),"检查到有更新");
                    }

                    @Override public void noUpdate() {
                        // The null check keeps a completed coupon dialog from being requested and
                        // created a second time.
                        if (couponListDialog==null){
                            initCouponListData();
                        }
                    }

                    @Override public void onUserCancel() {
                        ToastUtils.showShort(getApplicationContext(),"用户取消更新");
                        if (couponListDialog==null){
                            initCouponListData();
                        }
                    }

                    @Override public void onCheckError(int code, String errorMsg) {

                    }
                    @Override public void onCheckIgnore(Update updateEntity) {
                        ToastUtils.showShort(getApplicationContext(),"用户忽略此版本更新");
                        if (couponListDialog==null){
                            initCouponListData();
                        }
                    }
                }).downloadCB(new UpdateDownloadCB() {
            @Override
            public void onUpdateProgress(long current, long total) {
            }

            @Override
            public void onUpdateStart() {
                ToastUtils.showShort(getApplicationContext(),"下载开始");
            }

            @Override
            public void onUpdateComplete(File file) {
                ToastUtils.showShort(getApplicationContext(),"下载完成");

            }

            @Override
            public void onUpdateError(int code, String errorMsg) {

            }
        });
    }

    private void initCouponListData(){
        // The view model is created and passed to unSubscribeViewModel only once. Later calls just
        // request another page.
        if (couponListViewModel==null){
            couponListViewModel=new CouponListViewModel(mContext,this,this);
            unSubscribeViewModel(couponListViewModel);
        }
        // couponPage decides which page is fetched. Its results come back through getCouponList.
        couponListViewModel.getCouponList(String.valueOf(3),"",couponPage);
    }

    @Override
    public void requestError(String message) {
        super.requestError(message);
        // A failed next page of coupons is stepped back and marked failed, so a tap asks again.
        if (couponListDialog != null && couponPage > 1) {
            couponPage--;
            couponListDialog.loadMoreFail();
        }
    }

    @Override
    public void getCouponList(List<CouponBean> couponBeans) {
        // The first call creates the dialog, but only for a non-empty list. An empty or null first
        // result leaves couponListDialog null, so no dialog appears. Every later result, empty or
        // not, goes to the existing dialog together with the page number it was requested for.
        if (couponListDialog==null){
            if (couponBeans!=null&&couponBeans.size()>0){
                Bundle bundle=new Bundle();
                // The coupons are handed to the dialog as a JSON string under the key "data" in
                // the fragment arguments.
                bundle.putString("data",new Gson().toJson(couponBeans));
                couponListDialog = (HomeCouponListDialog) HomeCouponListDialog.newInstance(HomeCouponListDialog.class,bundle);
                couponListDialog.show(getSupportFragmentManager(),"couponListDialog");
                couponListDialog.setCallBack(new HomeCouponListDialog.CouponDialogCallBack() {
                    @Override
                    public void getNextPage() {
                        // Example: after page 1 has been shown, scrolling for more sets couponPage
                        // to 2 and requests page 2. The result then arrives in the else branch as
                        // setCouponList(2, list).
                        couponPage++;
                        initCouponListData();
                    }

                    @Override
                    public void onRefresh() {
                        couponPage=1;
                        initCouponListData();
                    }
                });
            }
        }else {
            couponListDialog.setCouponList(couponPage,couponBeans);
        }
    }
}
