/*
 * Shows one tab and one MokaoFlawSweeperFragment per label, and each fragment gets its label's id
 * as "library_id". Labels come from the "mokao_online_test_label" entry in mNoClearACache when it
 * holds a non-empty list. Otherwise they come from MoKaoOnlineTestLabelViewModel, whose callback
 * leads into the same setFragment path. An empty view with a hint sits over the content area, and
 * setFragment swaps it with the pager depending on whether any labels exist.
 */
package com.melnono.appjlr.home.mokao.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.mokao.fragment.MokaoFlawSweeperFragment;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;
import com.melnono.viewmodel.question.MoKaoOnlineTestLabelViewModel;
import com.melnono.viewmodel.question.presenter.MoKaoOnlineTestLabelPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MokaoFlawSweeperActivity extends BaseActivity implements View.OnClickListener, MoKaoOnlineTestLabelPresenter {

    private ImageView mToolbarBack;
    private TabLayout mTlTab;
    private InterceptHorizontalViewPager mViewpager;
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentAdapter;
    private MoKaoOnlineTestLabelViewModel mMoKaoOnlineTestLabelViewModel;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mokao_flawsweeper;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.Default;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, so a horizontal swipe is left to the pager.
        setSwipeBackEnable(false);
        mToolBarHelper.setToolbarTitle("错题本");
        mTlTab = findViewById(R.id.tl_tab);
        mTlTab.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext,17));
        mViewpager = findViewById(R.id.viewpager);
        mTlTab.setupWithViewPager(mViewpager);
        fragments = new ArrayList<>();
        // Inflated with no parent, then added to rl_content with MATCH_PARENT params so it fills
        // the content area until setFragment hides it.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        TextView tv_hint = emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("还没有错题哦！");
        RelativeLayout rl_content = findViewById(R.id.rl_content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_content.addView(emptyView,layoutParams);

        // Unchecked cast of the entry OnlineTestActivity writes its fetched labels under, using
        // the same key.
        List<MoKaoOnlineTestLabelBean> mokao_online_test_label = (List<MoKaoOnlineTestLabelBean>) mNoClearACache.getAsObject("mokao_online_test_label");
        // A null or empty cached list falls through to a network request.
        if (mokao_online_test_label!=null&&mokao_online_test_label.size() > 0) {
            setFragment(mokao_online_test_label);
        } else {
            initMoKaoOnlineTestLabelViewModel();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v == mToolbarBack) {
            finish();
        }
        // The click is reported to the SensorsData tracker after it is handled, for every view,
        // not only the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initMoKaoOnlineTestLabelViewModel() {
        // The view model is created and registered once; each call after that only issues a new
        // label request.
        if (mMoKaoOnlineTestLabelViewModel == null) {
            mMoKaoOnlineTestLabelViewModel = new MoKaoOnlineTestLabelViewModel(mContext, this, this);
            unSubscribeViewModel(mMoKaoOnlineTestLabelViewModel);
        }
        mMoKaoOnlineTestLabelViewModel.getMoKaoOnlineTestLabelList();
    }

    @Override
    public void getMoKaoOnlineTestLabelList(List<MoKaoOnlineTestLabelBean> moKaoOnlineTestLabelBeanList) {
        // The fetched list goes straight to setFragment and is not written to the cache here.
        setFragment(moKaoOnlineTestLabelBeanList);
    }

    private void setFragment(final List<MoKaoOnlineTestLabelBean> moKaoOnlineTestLabelBeanList) {
        // A null or empty list shows the empty view and hides the pager.
        if (moKaoOnlineTestLabelBeanList != null && moKaoOnlineTestLabelBeanList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mViewpager.setVisibility(View.VISIBLE);
            for (MoKaoOnlineTestLabelBean moKaoOnlineTestLabelBean : moKaoOnlineTestLabelBeanList) {
                MokaoFlawSweeperFragment mokaoFlawSweeperFragment = new MokaoFlawSweeperFragment();
                final Bundle bundle = new Bundle();
                // Each page learns its label only through this id argument.
                bundle.putInt("library_id", moKaoOnlineTestLabelBean.getId());
                mokaoFlawSweeperFragment.setArguments(bundle);
                fragments.add(mokaoFlawSweeperFragment);
                mTlTab.addTab(mTlTab.newTab().setText(moKaoOnlineTestLabelBean.getName()));
            }
            // getItem reads fragments and getPageTitle reads the label list by the same index.
            // Both lists are filled in the same label order, so tab i names page i.
            fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return moKaoOnlineTestLabelBeanList.get(position).getName();
                }
            };
            // Keeps every page alive; with 6 labels, for example, the limit is 6, so no tab's
            // fragment is torn down while swiping.
            mViewpager.setOffscreenPageLimit(fragments.size());
            mViewpager.setAdapter(fragmentAdapter);
            // More than four labels gives a scrollable strip, and four or fewer share the width.
            // For example, 5 labels scroll while 4 stay fixed.
            if (moKaoOnlineTestLabelBeanList.size()>4){
                mTlTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            }else {
                mTlTab.setTabMode(TabLayout.MODE_FIXED);
            }
            mTlTab.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置标题选中字体加粗
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mViewpager.setVisibility(View.GONE);
        }
    }
}
