/*
 * Lists mock-exam competitions with one tab per label, each tab backed by a MokaoListFragment for
 * that label's id. Labels come from the persistent cache key "mokao_online_test_label" when it
 * holds a non-empty list. Otherwise MoKaoOnlineTestLabelViewModel fetches them, and the result is
 * cached before the tabs are built. Posting an "apply_mokao" RxBus event makes the fragment of the
 * currently selected tab reload its list.
 */
package com.melnono.appjlr.question.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.question.fragment.MokaoListFragment;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;
import com.melnono.viewmodel.question.MoKaoOnlineTestLabelViewModel;
import com.melnono.viewmodel.question.presenter.MoKaoOnlineTestLabelPresenter;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 模考大赛列表 activity
 */

public class MokaoCompetitionListActivity extends BaseActivity implements MoKaoOnlineTestLabelPresenter {
    private LinearLayout ll_empty;
    private TabLayout mTabLayout;
    private InterceptHorizontalViewPager mViewPager;

    private MoKaoOnlineTestLabelViewModel mMoKaoOnlineTestLabelViewModel;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private InformationPageAdapter pagerAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        initView();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("模考大赛");
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext,19));
        mViewPager = (InterceptHorizontalViewPager) findViewById(R.id.viewpager);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        mTabLayout.setupWithViewPager(mViewPager);
        // The subscription is delivered on the main thread because it reads the tab layout and the
        // fragment list, and it lasts until DESTROY. The selected tab position indexes mFragments
        // because both are filled in label order.
        RxBus.get().register2("apply_mokao",String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(s -> {
                    int position = mTabLayout.getSelectedTabPosition();
                    MokaoListFragment fragment = (MokaoListFragment) mFragments.get(position);
                    fragment.refreshList();
                });
        // A non-empty cached list skips the network entirely, so a fresh fetch happens only when
        // that cache entry is missing or empty.
        List<MoKaoOnlineTestLabelBean> list = (List<MoKaoOnlineTestLabelBean>) mNoClearACache.getAsObject("mokao_online_test_label");
        if(list == null || list.size()<=0)
            initNet();
        else
            initFragment(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mokao_competition_list;
    }

    private void initNet() {
        // The view model is created and passed to unSubscribeViewModel once, then reused for any
        // later request.
        if(mMoKaoOnlineTestLabelViewModel == null){
            mMoKaoOnlineTestLabelViewModel = new MoKaoOnlineTestLabelViewModel(mContext,this,this);
            unSubscribeViewModel(mMoKaoOnlineTestLabelViewModel);
        }
        mMoKaoOnlineTestLabelViewModel.getMoKaoOnlineTestLabelList();
    }

    @Override
    protected void onDestroy() {
        // The bus key is removed before super.onDestroy(), in addition to the DESTROY-bound
        // subscription.
        RxBus.get().remove("apply_mokao");
        super.onDestroy();
    }

    @Override
    public void getMoKaoOnlineTestLabelList(List<MoKaoOnlineTestLabelBean> list) {
        // The result is cast to ArrayList for storage and cached even when empty. An empty entry
        // still leads to another fetch on the next launch, because the check above treats an empty
        // list like a missing one.
        mNoClearACache.put("mokao_online_test_label",(ArrayList) list);
        initFragment(list);
    }
    private void initFragment(List<MoKaoOnlineTestLabelBean> list) {
        // With no labels, the empty layout is shown and no tabs or pages are created.
        if(list == null || list.size() <=0){
            ll_empty.setVisibility(View.VISIBLE);
            return;
        }
        ll_empty.setVisibility(View.GONE);
        mFragments.clear();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
        // For example, 3 labels give fixed tabs with a 45dp right margin, while 6 labels switch to
        // scrolling tabs with no margin.
        if(list.size()<=4) {
            // fixed tab mode
            mTabLayout.setTabMode(1);
            layoutParams.rightMargin = DimensUtils.dip2px(mContext,45);
        }else{
            // scrollable tab mode
            mTabLayout.setTabMode(0);
            layoutParams.rightMargin = DimensUtils.dip2px(mContext,0);
        }
        // names[i] is filled in step with mFragments so each tab title matches its page.
        String[] names  = new String[list.size()];
        int i = 0;
        for(MoKaoOnlineTestLabelBean label : list){
            names[i] = label.getName();
            Bundle bundle = new Bundle();
            bundle.putInt("library_id",label.getId());
            MokaoListFragment fragment = new MokaoListFragment();
            fragment.setArguments(bundle);
            mFragments.add(fragment);
            mTabLayout.addTab(mTabLayout.newTab().setText(label.getName()));
            i++;
        }
        pagerAdapter = new InformationPageAdapter(getSupportFragmentManager(),names,mFragments);
        // Keeping as many offscreen pages as there are labels means no label's fragment is
        // destroyed while the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
