/*
 * Base for content fragments that inflate a subclass layout, keep it until the fragment is
 * destroyed, load data lazily once the view exists and the fragment is visible, and host child
 * fragments. onCreate captures the host activity and opens the two caches. onCreateView inflates
 * or reuses the root view and calls afterCreate. onViewCreated and setUserVisibleHint both drive
 * lazyLoad. Request callbacks dismiss the loading dialog and may toast, activity results go to
 * child fragments, and login state is read from the cache.
 */
package com.melnono.appjlr.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.cache.ACache;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

public abstract class BaseFragment extends RxFragment implements BasePresenter {

    protected Context mContext;
    protected BaseActivity mActivity;
    protected View mRootView;

    protected CustomLoadingDialog dialog;

    /**
     * Both flags gate lazyLoad, and both are reset to false once lazyLoadData has run.
     */
    protected boolean isViewCreated;// 界面是否已创建完成
    protected boolean isUIVisible;// 是否可见状态

    protected ACache mACache;
    protected ACache mNoClearACache;
    private LogInRepository mLogInRepository;

    protected BaseViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (mContext instanceof BaseActivity) {
            // mActivity is set only when the host activity is a BaseActivity, otherwise it stays
            // null.
            mActivity = (BaseActivity) mContext;
        }
        mACache = ACache.get(mContext);
        // Named cache kept apart from the default cache in mACache.
        mNoClearACache = ACache.get(mContext, "jlr_data");
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives onDestroyView and is cleared only in onDestroy, so a recreated
        // view reuses the first inflation, while loadView and afterCreate still run on every
        // onCreateView.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        ScreenAdapterTools.getInstance().loadView(mRootView);
        afterCreate(savedInstanceState);
        return mRootView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            // Hiding clears visibility, so a later onViewCreated alone does not trigger loading.
            isUIVisible = false;
        }
    }

    /**
     * Loads only when the view exists and the fragment is visible, whichever comes last. Example:
     * setUserVisibleHint(true) before the view exists only sets isUIVisible, then onViewCreated
     * sets isViewCreated and lazyLoadData runs. Resetting both flags blocks a repeat until the
     * view is recreated and the fragment shown again.
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            lazyLoadData();
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    /**
     * 懒加载数据
     */
    protected void lazyLoadData() {
    }

    protected abstract int getLayoutId();

    /**
     * Called from onCreateView after the root view is ready and adapted, once for every view
     * creation.
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the root view here makes a later onCreateView inflate a fresh layout.
        mRootView = null;
    }

    /**
     * 防止多次点击
     */
    private long lastClickTime;

    /**
     * A click counts as a repeat when it comes within 500 ms of the last accepted click, and
     * repeats leave lastClickTime unchanged. Example: clicks at 1000, 1300 and 1600 ms give false,
     * true, false, because 1300 is 300 ms after 1000 and 1600 is 600 ms after it. A zero or
     * negative interval counts as no repeat.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        if (0 < timeInterval && timeInterval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void unSubscribeViewModel(BaseViewModel viewModel) {
        // Registers the view model as a lifecycle observer of this fragment.
        getLifecycle().addObserver(viewModel);
    }

    protected void addFragment(int id, Fragment fragment, String fragmentBe) {
        //获取fragmentManager
        FragmentManager fragmentManager1 = getChildFragmentManager();
        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
        // replace removes whatever child fragment is in the container; commitAllowingStateLoss
        // avoids an exception when committing after state is saved, but then the change may not be
        // restored.
        transaction1.replace(id, fragment, fragmentBe);
        transaction1.commitAllowingStateLoss();
    }

    protected void addFragmentToBackStack(int id, Fragment fragment, String fragmentBe) {
        //获取fragmentManager
        FragmentManager fragmentManager1 = getChildFragmentManager();
        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
        transaction1.replace(id, fragment, fragmentBe);
        // The replace goes on the back stack without a name, so a back press undoes it.
        transaction1.addToBackStack(null);
        transaction1.commitAllowingStateLoss();
    }

    /**
     * 根据tag获取子Fragment
     */
    public <T extends Fragment> T getFragment(String tag) {
        // The cast is unchecked, so a wrong type argument fails at the caller's assignment; the
        // result is null when no child has the tag.
        return (T) getChildFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewModel != null) {
            // Forwards view teardown to the view model when one has been assigned.
            mViewModel.onDestroyView();
        }
    }

    /**
     * true登录，false没登录
     */
    public boolean isLogIn() {
        // Same rule as the dialog base: a non-empty "my_user_id" in the default cache means logged
        // in.
        return !TextUtils.isEmpty(mACache.getAsString("my_user_id"));
    }

    /**
     * 让其去登录
     * 当登录成功需要点击啥东西的时候
     */
    public void startLogInForResult(LogInRepository logInRepository) {
        mLogInRepository = logInRepository;
        // If already logged in, the callback runs at once; otherwise only a login request goes out
        // on RxBus.
        if (isLogIn()) {
            //成功了告诉他你做你想做的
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
        // Empty messages and "登录失败" show no toast; with no network any other message is shown as
        // "网络异常".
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
     * 将结果分发给子Fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to each non-null direct child fragment; deeper fragments receive it
        // only if their parent forwards it in turn.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
