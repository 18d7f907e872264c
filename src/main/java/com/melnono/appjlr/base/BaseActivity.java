package com.melnono.appjlr.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.cache.ACache;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * Base of the app's screens. onCreate sets the layout of getLayoutId() with the toolbar that
 * setToolBarType() asks for and colours the status bar; subclasses call super.onCreate first and
 * then build their views. Request callbacks of the view models land here unless overridden.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BasePresenter {

    protected Context mContext;
    protected ACache mACache;
    protected ACache mNoClearACache;

    protected CustomLoadingDialog dialog;

    /**
     * The toolbar: the one added for Default/Home/Suspension, else the layout's own one named by
     * setLayoutToolbarID(); null when there is neither.
     */
    protected ToolBarHelper mToolBarHelper;

    /**
     * Orientation of the screen; kept up to date for activities that handle orientation changes
     * themselves (requestLayout).
     */
    protected boolean isLandscape;

    private ToolBarType mToolBarType;
    private LogInRepository mLogInRepository;
    /**
     * Whether the screen may be closed by swiping from the edge. No swipe-back library is part of
     * the app, so the flag is only kept.
     */
    private boolean mSwipeBackEnable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mACache = ACache.get(this);
        mNoClearACache = ACache.get(this, "jlr_data");
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mToolBarType = setToolBarType();
        initContentView();
        initStatusBar();
    }

    protected abstract int getLayoutId();

    /**
     * Which toolbar the screen gets: Default/Home put the app toolbar above the layout,
     * Suspension lays it over the layout, NO adds none, and NO_01 adds none and lets the layout
     * draw under a transparent status bar.
     */
    protected ToolBarType setToolBarType() {
        return ToolBarType.Default;
    }

    /**
     * Id of the toolbar a layout brings itself (with ToolBarType.NO / NO_01); 0 for none.
     */
    protected int setLayoutToolbarID() {
        return 0;
    }

    /**
     * Colour resource of the status bar.
     */
    protected int setStatusBarColor() {
        return R.color.app_color_white;
    }

    /**
     * Whether the status bar shows dark icons (for light bars).
     */
    protected boolean isOpendDarkStatusBar() {
        return true;
    }

    private void initContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View content;
        switch (mToolBarType) {
            case Default:
            case Home: {
                LinearLayout root = new LinearLayout(this);
                root.setOrientation(LinearLayout.VERTICAL);
                View toolBar = inflater.inflate(R.layout.layout_base_toolbar, root, false);
                root.addView(toolBar);
                content = inflater.inflate(getLayoutId(), root, false);
                // The layout takes all the height the toolbar leaves, also when the toolbar hides.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
                params.height = 0;
                params.weight = 1;
                root.addView(content);
                setContentView(root);
                initToolBar(toolBar);
                break;
            }
            case Suspension: {
                FrameLayout root = new FrameLayout(this);
                content = inflater.inflate(getLayoutId(), root, false);
                root.addView(content);
                View toolBar = inflater.inflate(R.layout.layout_base_toolbar, root, false);
                root.addView(toolBar);
                setContentView(root);
                initToolBar(toolBar);
                break;
            }
            default: {
                ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
                content = inflater.inflate(getLayoutId(), contentParent, false);
                setContentView(content);
                if (setLayoutToolbarID() != 0) {
                    View layoutToolBar = findViewById(setLayoutToolbarID());
                    if (layoutToolBar != null) {
                        mToolBarHelper = new ToolBarHelper(layoutToolBar);
                    }
                }
                break;
            }
        }
        ScreenAdapterTools.getInstance().loadView(content);
    }

    private void initToolBar(View toolBar) {
        mToolBarHelper = new ToolBarHelper(toolBar);
        // Back closes the screen the way the back key does, unless the screen sets its own
        // listener.
        mToolBarHelper.getToolbarBack().setOnClickListener(v -> onBackPressed());
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = window.getDecorView().getSystemUiVisibility();
        if (mToolBarType == ToolBarType.NO_01) {
            // The layout draws under the status bar and makes room for it itself.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(ContextCompat.getColor(this, setStatusBarColor()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isOpendDarkStatusBar()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Colours the status bar with a colour resource.
     */
    public void setStatusBarTint(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public ToolBarHelper getToolBarHelper() {
        return mToolBarHelper;
    }

    /**
     * Hides the toolbar; the given view (the layout's root) no longer keeps room for it.
     */
    public void setToolBarGone(View contentView) {
        if (mToolBarHelper != null) {
            mToolBarHelper.getToolBarView().setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
            contentView.setLayoutParams(params);
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != isLandscape) {
            isLandscape = landscape;
            requestLayout(isLandscape);
        }
    }

    /**
     * Called when the orientation changes (for activities declaring configChanges orientation);
     * subclasses lay their views out for the new orientation.
     */
    protected void requestLayout(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * Puts the fragment in the container, in place of the fragment shown there.
     */
    protected void addFragment(int id, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(id, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment over what the container shows; with addToBackStack the back key removes
     * it again.
     */
    protected void addFragment(int id, Fragment fragment, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(id, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Number of fragment transactions on the back stack.
     */
    public int stackFragmentNum() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * 防止多次点击
     */
    private long lastClickTime;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        // Clicks within 500 ms count as repeats and do not move lastClickTime.
        if (0 < timeInterval && timeInterval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Ties the view model to this screen's lifecycle: its request is dropped when the screen is
     * destroyed.
     */
    public void unSubscribeViewModel(BaseViewModel viewModel) {
        getLifecycle().addObserver(viewModel);
    }

    /**
     * true登录，false没登录
     */
    public boolean isLogIn() {
        return !TextUtils.isEmpty(mACache.getAsString("my_user_id"));
    }

    /**
     * 让其去登录
     * 当登录成功需要点击啥东西的时候
     */
    public void startLogInForResult(LogInRepository logInRepository) {
        mLogInRepository = logInRepository;
        if (isLogIn()) {
            mLogInRepository.logInSuccess();
            return;
        }
        // MApp answers this by opening the login screen.
        RxBus.get().post("LOGIN_RXBUS", "去登录");
    }

    @Override
    public void requestStart() {
        LogUtils.e("=========开始请求============");
    }

    @Override
    public void requestComplete() {
        LogUtils.e("=========请求完成============");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void requestNext(String message) {
        LogUtils.e("=========请求成功============" + message);
    }

    @Override
    public void requestError(String message) {
        LogUtils.e("=========请求异常============" + message);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Empty messages and the login-failure message are not shown; offline, a generic network
        // message replaces the text.
        if (!TextUtils.isEmpty(message) && !"登录失败".equals(message)) {
            if (!SystemUtil.isNetworkAvailable(mContext)) {
                message = "网络异常";
            }
            ToastUtils.showShort(mContext, message);
        }
    }

    @Override
    public void logInError() {
        LogUtils.e("=========请求登录异常============");
    }
}
