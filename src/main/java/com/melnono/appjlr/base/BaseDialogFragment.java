/*
 * Base for full-screen, title-less dialog fragments whose back and cancel behaviour comes from
 * their arguments, and which react to request callbacks from a view model presenter. onAttach
 * captures the host context. onCreate then reads the argument flags and opens the two caches.
 * onCreateView inflates the subclass layout, configures the dialog window and calls initView,
 * initLintener and initData in that order. Request errors dismiss the loading dialog and may show
 * a toast, and login checks read a user id from the default cache.
 */
package com.melnono.appjlr.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.cache.ACache;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public abstract class BaseDialogFragment extends RxDialogFragment implements BasePresenter {

    /**
     * Argument keys read in onCreate; each flag defaults to true when its key is absent from the
     * bundle.
     */
    public static final String DIALOG_BACK = "dialog_back";
    public static final String DIALOG_CANCELABLE = "dialog_cancelable";
    public static final String DIALOG_CANCELABLE_TOUCH_OUT_SIDE = "dialog_cancelable_touch_out_side";

    /**
     * Set in the constructor to the simple name of the runtime subclass, not of this base class.
     */
    protected String TAG;

    protected Context mContext;
    protected BaseActivity mActivity;
    protected BaseViewModel mViewModel;

    /**
     * Loading dialog that requestComplete and requestError dismiss, but only when it is non-null
     * and currently showing.
     */
    protected CustomLoadingDialog dialog;

    protected Bundle bundle;
    /**
     * These stay false when the fragment has no arguments bundle, because onCreate assigns them
     * only when getArguments returns non-null.
     */
    protected boolean isBack;
    protected boolean isCancelable;
    protected boolean isCancelableTouchOutSide;


    protected ACache mACache;
    /**
     * Cache opened under the name "jlr_data", kept apart from the default cache in mACache.
     */
    protected ACache mNoClearACache;

    /**
     * Callback stored by startLogInForResult.
     */
    private LogInRepository mLogInRepository;

    public BaseDialogFragment() {
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here so that onCreate, which runs after onAttach, can open the caches with it;
        // mActivity stays null when the host is not a BaseActivity.
        mContext = getActivity();
        if (mContext instanceof BaseActivity) {
            mActivity = (BaseActivity) mContext;
        }
    }

    /**
     * Creates the subclass reflectively through its no-argument constructor and attaches the given
     * bundle as arguments, so the flags read in onCreate come from this bundle.
     */
    public static <T extends BaseDialogFragment> T newInstance(Class cls, Bundle bundle) {
        T f = null;
        try {
            f = (T) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        f.setArguments(bundle);
        return f;
    }

    public static <T extends BaseDialogFragment> T newInstance(Class cls) {
        // Passes an empty bundle, so all three dialog flags take their default of true.
        return newInstance(cls, new Bundle());
    }

    protected void unSubscribeViewModel(BaseViewModel viewModel) {
        // Registers the view model as an observer of this fragment's lifecycle so it receives its
        // lifecycle events.
        getLifecycle().addObserver(viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            isBack = bundle.getBoolean(DIALOG_BACK, true);
            isCancelable = bundle.getBoolean(DIALOG_CANCELABLE, true);
            isCancelableTouchOutSide = bundle.getBoolean(DIALOG_CANCELABLE_TOUCH_OUT_SIDE, true);
        }
        mACache = ACache.get(mContext);
        mNoClearACache = ACache.get(mContext, "jlr_data");
        // The style must be set before the dialog is created, which is why it is applied in
        // onCreate rather than later.
        setStyle(STYLE_NO_TITLE, R.style.MyDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        // Window setup runs before the subclass hooks, and the hooks run view, listener, data in
        // that order, so listeners can use the views and data loading can use both.
        initDialog();
        initView(view);
        initLintener();
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView(View rootView);

    protected abstract void initLintener();

    /**
     * 设置对话框窗口：无标题、透明背景、全屏，以及返回键处理
     */
    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width and height, zero decor padding and a transparent background together let the
        // layout fill the screen edge to edge.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Applies the argument flags; with the default values of true the dialog closes on back
        // and on outside taps.
        getDialog().setCancelable(isCancelable);
        getDialog().setCanceledOnTouchOutside(isCancelableTouchOutSide);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press calls onCancel once instead of
                // once for the down event and once for the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isBack) {
                        onCancel();
                    }
                    // Returning false when isBack is true leaves the normal back handling to
                    // cancel the dialog after onCancel, subject to isCancelable; when isBack is
                    // false the key is consumed and the dialog stays open.
                    return !isBack;
                }
                return false;
            }
        });
    }

    /**
     * Hook called on a back press when isBack is true; it does nothing by default.
     */
    protected void onCancel() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewModel != null) {
            mViewModel.onDestroyView();
        }
    }

    /**
     * 是否登录成功
     */
    public boolean isLogIn() {
        // Logged in means the default cache holds a non-empty "my_user_id"; a missing or empty
        // value counts as logged out.
        return !TextUtils.isEmpty(mACache.getAsString("my_user_id"));
    }

    /**
     * 让其去登录
     * 当登录成功需要点击啥东西的时候
     */
    public void startLogInForResult(LogInRepository logInRepository) {
        // When already logged in, the callback runs at once on the calling thread; otherwise a
        // login request is posted on the RxBus "LOGIN_RXBUS" channel and the callback is only kept
        // in the field.
        mLogInRepository = logInRepository;
        if (isLogIn()) {
            mLogInRepository.logInSuccess();
            return;
        }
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
        // No toast for an empty message or for "登录失败". Any other message becomes "网络异常" when the
        // network is unavailable, so "timeout" with no connection shows "网络异常".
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


    /**
     * 捕获 show 时抛出的异常
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from super.show is printed and swallowed, so a failed show leaves the
            // dialog undisplayed instead of crashing the caller.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            //捕获异常处理
        }
    }
}
