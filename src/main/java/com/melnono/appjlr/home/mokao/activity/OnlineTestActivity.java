/*
 * Shows the online mock exams as one tab per label, each page an OnlineTestItemFragment given the
 * label's id and its sub list as JSON. Labels are read first from mNoClearACache under
 * "mokao_online_test_label". Only when that entry is missing or empty does the activity ask
 * MoKaoOnlineTestLabelViewModel, whose callback stores the answer under the same key before
 * building the pages. Both paths end in initFragment, which also picks the tab mode and right
 * margin from the label count.
 */
package com.melnono.appjlr.home.mokao.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.home.mokao.fragment.OnlineTestItemFragment;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;
import com.melnono.viewmodel.question.MoKaoOnlineTestLabelViewModel;
import com.melnono.viewmodel.question.presenter.MoKaoOnlineTestLabelPresenter;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestActivity extends BaseActivity implements MoKaoOnlineTestLabelPresenter {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private InformationPageAdapter fragmentAdapter;
    private LinearLayout ll_empty;
    private MoKaoOnlineTestLabelViewModel mMoKaoOnlineTestLabelViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initView();

    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("在线模考");
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext,19));
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        mFragments = new ArrayList<>();

        // Binding happens before any adapter exists; the adapter set later in initFragment
        // supplies the pages and titles.
        mTabLayout.setupWithViewPager(mViewPager);
        List<MoKaoOnlineTestLabelBean> mokao_online_test_label = (List<MoKaoOnlineTestLabelBean>) mNoClearACache.getAsObject("mokao_online_test_label");

        if (mokao_online_test_label!=null&&mokao_online_test_label.size()>0){
            initFragment(mokao_online_test_label);
        }else {
            initNet();
        }
    }

    private void initNet() {
        // Created and registered once; later calls only repeat the request.
        if (mMoKaoOnlineTestLabelViewModel == null) {
            mMoKaoOnlineTestLabelViewModel = new MoKaoOnlineTestLabelViewModel(mContext, this, this);
            unSubscribeViewModel(mMoKaoOnlineTestLabelViewModel);
        }
        mMoKaoOnlineTestLabelViewModel.getMoKaoOnlineTestLabelList();
    }

    private void initFragment(List<MoKaoOnlineTestLabelBean> data) {
        if (data != null && data.size() > 0) {
            ll_empty.setVisibility(View.GONE);
            // Clearing first stops a rebuild from adding to pages left from an earlier call.
            mFragments.clear();
            // The cast requires the tab strip's parent to be a RelativeLayout; any other parent
            // would throw ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
            // With 3 labels the tabs are fixed and get a 45dp right margin. With 5 they scroll and
            // the margin is 0.
            if (data.size() <= 4) {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                layoutParams.rightMargin = DimensUtils.dip2px(mContext,45);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                layoutParams.rightMargin = DimensUtils.dip2px(mContext,0);
            }
            // Titles and fragments are filled in the same loop through index, so title i always
            // names fragment i.
            String[] tabTitles = new String[data.size()];
            int index = 0;
            for (MoKaoOnlineTestLabelBean moKaoOnlineTestLabelBean : data) {
                tabTitles[index] = moKaoOnlineTestLabelBean.getName();
                Bundle bundle = new Bundle();
                bundle.putInt("library_id", moKaoOnlineTestLabelBean.getId());
                // The sub list is turned into a JSON string with fastjson so it can travel in the
                // Bundle.
                bundle.putString("sublist", JSON.toJSONString(moKaoOnlineTestLabelBean.getSub_list()));
                OnlineTestItemFragment mokaoExaminationFragment = new OnlineTestItemFragment();
                mokaoExaminationFragment.setArguments(bundle);
                mFragments.add(mokaoExaminationFragment);
                index++;
            }

            fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), tabTitles, mFragments);
            // Every page stays in memory, one per label.
            mViewPager.setOffscreenPageLimit(data.size());
            mViewPager.setAdapter(fragmentAdapter);
            mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置标题选中字体加粗
        } else {
            // The pager is left as it is; only the empty view is shown over it.
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_test;
    }

    @Override
    public void getMoKaoOnlineTestLabelList(List<MoKaoOnlineTestLabelBean> moKaoOnlineTestLabelBeanList) {
        //保存数据到缓存
        mNoClearACache.put("mokao_online_test_label",(ArrayList)moKaoOnlineTestLabelBeanList);
        // From now on, a start of this screen or the wrong-question screen finds the labels under
        // the same cache key and skips the network.
        initFragment(moKaoOnlineTestLabelBeanList);
    }

}
