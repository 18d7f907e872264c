/*
 * Hosts the home screen: a title bar with an unread-message badge, sign-in and search shortcuts,
 * and a tab strip whose course-list pages are built from label buttons fetched at startup.
 * afterCreate runs the setup steps in a fixed order: views first, because the listeners, badge and
 * async callbacks all use them; the label request goes last. The badge count is stored per user
 * under "messageNumber_" plus the cached user id. It is raised by "get_message" bus events, reset
 * by "click_notice" events or a tap on the message area, and reloaded from that store on creation.
 * A chosen label index returned from the label picker switches the visible page.
 */
package com.melnono.appjlr.home.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.activity.HomeLabelTypeSelectActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.home.message.activity.MessageListActivity;
import com.melnono.appjlr.home.search.activity.SearchActivity;
import com.melnono.appjlr.home.signin.activity.SignInActivity;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.sys.RuleUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.HomeLabelButtonBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.home.HomeLabelButtonViewModel;
import com.melnono.viewmodel.home.SignInViewModel;
import com.melnono.viewmodel.home.presenter.HomeLabelButtonPresenter;
import com.melnono.viewmodel.home.presenter.SignInPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class HomePageFragment extends BaseFragment implements View.OnClickListener, SignInPresenter, HomeLabelButtonPresenter {
    private TabLayout mTabLayout;
    private ViewPager mVpHomeCourseList;
    private ImageView mIvHomeLabelType;

    private RelativeLayout mRlTitleBar;
    private RelativeLayout mRlMessage;
    private TextView mTvMessageNumber;
    private TextView mTvTitle;
    private ImageView mIvSignIn;

    private InformationPageAdapter informationPageAdapter;

    private SignInViewModel signInViewModel;
    private HomeLabelButtonViewModel mHomeLabelButtonViewModel;
    /**
     * Callbacks for the sign-in request: a response shows a toast, and completion opens the
     * sign-in screen; start, error and login-error are ignored.
     */
    private BasePresenter signBasePresenter = new BasePresenter() {
        @Override
        public void requestStart() {
        }

        @Override
        public void requestError(String message) {
        }

        @Override
        public void requestNext(String response) {
            ToastUtils.showLong(mContext, "签到成功");
        }

        @Override
        public void requestComplete() {
            HomePageFragment.this.startActivity(new Intent(mContext, SignInActivity.class));
        }

        @Override
        public void logInError() {

        }
    };
    /**
     * Pages for the pager, one per label button; rebuilt in place by getHomeLabelButton.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
        initData();
        initSignInViewModel();
        initHomeLabelButtonViewModel();
    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        // Tab indicator width is 19dp converted to pixels for this device.
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mVpHomeCourseList = mRootView.findViewById(R.id.viewpager);
        mTabLayout.setupWithViewPager(mVpHomeCourseList);
        mIvHomeLabelType = mRootView.findViewById(R.id.iv_home_label_type);

        mRlTitleBar = mRootView.findViewById(R.id.rl_title_bar);
        // Title bar height is the status bar height plus 48dp, so its content sits below the
        // status bar.
        mRlTitleBar.getLayoutParams().height = RuleUtils.getStatusBarHeight(mContext) + DimensUtils.dip2px(mContext, 48);

        mRlMessage = mRootView.findViewById(R.id.rl_message);
        mTvMessageNumber = mRootView.findViewById(R.id.tv_message_number);
        mIvSignIn = mRootView.findViewById(R.id.iv_signin);
        mTvTitle = mRootView.findViewById(R.id.tv_title);

        // Each non-empty "get_message" event adds one to the stored count for the current user and
        // shows it. The subscription ends when the fragment is destroyed.
        RxBus.get().register("get_message", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(s -> {
                    if (!TextUtils.isEmpty(s)) {
                        int number = mNoClearACache.getAsInteger("messageNumber_" + mACache.getAsString("my_user_id")) + 1;
                        mTvMessageNumber.setVisibility(View.VISIBLE);
                        // The badge caps its text: a stored 99 plus one gives 100, which is shown
                        // as "99+". The real count is still saved.
                        if (number <= 99) {
                            mTvMessageNumber.setText(String.valueOf(number));
                        } else {
                            mTvMessageNumber.setText("99+");
                        }
                        mNoClearACache.put("messageNumber_" + mACache.getAsString("my_user_id"), number);
                    }
                });

        // A "click_notice" event clears the count the same way as tapping the message area.
        RxBus.get().register("click_notice", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(s -> {
                    mNoClearACache.put("messageNumber_" + mACache.getAsString("my_user_id"), 0);
                    mTvMessageNumber.setText("0");
                    mTvMessageNumber.setVisibility(View.INVISIBLE);
                });
    }

    private void initListener() {
        mRlMessage.setOnClickListener(this);
        mIvSignIn.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mIvHomeLabelType.setOnClickListener(this);
    }

    private void initSignInViewModel() {
        // Created once; later calls reuse the existing view model.
        if (signInViewModel == null) {
            signInViewModel = new SignInViewModel(mContext, signBasePresenter, this);
            unSubscribeViewModel(signInViewModel);
        }
    }

    private void initHomeLabelButtonViewModel() {
        if (mHomeLabelButtonViewModel == null) {
            // This fragment acts as both presenters; the label list arrives through
            // getHomeLabelButton.
            mHomeLabelButtonViewModel = new HomeLabelButtonViewModel(mContext, this, this);
            unSubscribeViewModel(mHomeLabelButtonViewModel);
        }
        // Runs on every call, not just the first, so the label request is always sent.
        mHomeLabelButtonViewModel.getHomeLabelButton();
    }

    private void initData() {
        int messageNumber = mNoClearACache.getAsInteger("messageNumber_" + mACache.getAsString("my_user_id"));
        // Zero or less hides the badge. Otherwise it uses the same 99+ cap as the live update.
        if (messageNumber > 0) {
            mTvMessageNumber.setVisibility(View.VISIBLE);
            if (messageNumber <= 99) {
                mTvMessageNumber.setText(String.valueOf(messageNumber));
            } else {
                mTvMessageNumber.setText("99+");
            }
        } else {
            mTvMessageNumber.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.rl_message) {
            SensorsDataUtil.buttonClickTrack("首页", "首页", "普通按钮", "消息");
            startActivity(new Intent(mContext, MessageListActivity.class));
            // Opening the message list counts as reading everything, so the stored count and badge
            // are reset.
            mNoClearACache.put("messageNumber_" + mACache.getAsString("my_user_id"), 0);
            mTvMessageNumber.setText("0");
            mTvMessageNumber.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.iv_signin) {
            SensorsDataUtil.buttonClickTrack("首页", "首页", "普通按钮", "签到");
            if (signInViewModel != null) {
                signInViewModel.SignInCalendar();
            }
        } else if (v.getId() == R.id.tv_title) {
            Intent intent = new Intent();
            intent.putExtra("type", "home_page");
            ActivityNavigator.navigator().navigateTo(SearchActivity.class, intent);
        } else if (v.getId() == R.id.iv_home_label_type) {
            Intent intent = new Intent(mContext, HomeLabelTypeSelectActivity.class);
            // The request code must match the check in onActivityResult for the picked tab to be
            // applied.
            startActivityForResult(intent, 0x1111);
        }
        // Reached for every click, whichever branch ran, so every tap is reported to the analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void signIn() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must match and data must exist. A missing "index"
        // extra falls back to the first page.
        if (requestCode == 0x1111 && resultCode == 0x2222 && data != null) {
            mVpHomeCourseList.setCurrentItem(data.getIntExtra("index", 0));
        }
    }

    @Override
    public void getHomeLabelButton(List<HomeLabelButtonBean> buttonBeans) {
        // A null or empty list leaves the current pages and adapter untouched.
        if (buttonBeans != null && buttonBeans.size() > 0) {
            mFragments.clear();
            String[] titleName = new String[buttonBeans.size()];
            for (int i = 0; i < buttonBeans.size(); i++) {
                titleName[i] = buttonBeans.get(i).getName();
                Bundle bundle = new Bundle();
                // Each page gets its label's children as a JSON string, plus the label code and
                // name, through its arguments Bundle.
                bundle.putString("child", JSON.toJSONString(buttonBeans.get(i).getChild()));
                bundle.putString("course_category", buttonBeans.get(i).getCode());
                bundle.putString("parent_name", buttonBeans.get(i).getName());
                HomeCourseListFragment courseListFragment = new HomeCourseListFragment();
                courseListFragment.setArguments(bundle);
                mFragments.add(courseListFragment);
            }
            informationPageAdapter = new InformationPageAdapter(getChildFragmentManager(), titleName, mFragments);
            // The offscreen limit equals the page count, so every page is kept alive once created
            // and is not rebuilt when swiping.
            mVpHomeCourseList.setOffscreenPageLimit(buttonBeans.size());
            mVpHomeCourseList.setAdapter(informationPageAdapter);
            mTabLayout.setTabSelectTextSize(DimensUtils.dip2px(mContext, 17));
            mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }
}
