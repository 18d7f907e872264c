/*
 * Hosts two tabbed pages of graded mock records for one library. afterCreate reads library_id from
 * its arguments and builds one MokaoFlawSweeperItemFragment per tab. Both children share that
 * library_id and differ only in testMode, 0 or 1. They feed a FragmentPagerAdapter whose titles
 * come from the parallel title list. The TabLayout is bound to the ViewPager so tabs and pages
 * stay in step.
 */
package com.melnono.appjlr.home.mokao.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.data.model.RadioTabLayoutBean;

import java.util.ArrayList;
import java.util.List;

public class MokaoFlawSweeperFragment extends BaseFragment {
    private InterceptHorizontalViewPager mVpFlawsweeper;
    private TabLayout mTabFlawsweeper;
    private List<Fragment> fragments;
    private int libraryId;
    /**
     * Tab titles, kept index-aligned with fragments: position 0 is the testMode 0 page and
     * position 1 the testMode 1 page.
     */
    private List<MokaFlawSweeperRadioBean> title = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mokao_flawsweeper;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so this fragment must be given arguments before
        // it is created.
        libraryId = getArguments().getInt("library_id");
        fragments = new ArrayList<>();
        mTabFlawsweeper = (TabLayout)mRootView. findViewById(R.id.tab_flawsweeper);
        mVpFlawsweeper = (InterceptHorizontalViewPager) mRootView.findViewById(R.id.vp_flawsweeper);
        mTabFlawsweeper.setupWithViewPager(mVpFlawsweeper);
        MokaFlawSweeperRadioBean mokaFlawSweeperRadioBean = new MokaFlawSweeperRadioBean();
        mokaFlawSweeperRadioBean.name = "在线模考";
        MokaFlawSweeperRadioBean mokaFlawSweeperRadioBean1 = new MokaFlawSweeperRadioBean();
        mokaFlawSweeperRadioBean1.name = "模考大赛";
        title.add(mokaFlawSweeperRadioBean);
        title.add(mokaFlawSweeperRadioBean1);

        MokaoFlawSweeperItemFragment mokaoFlawSweeperItemFragment = new MokaoFlawSweeperItemFragment();
        Bundle mokaoFlawSweeperItemBundle = new Bundle();
        mokaoFlawSweeperItemBundle.putInt("library_id",libraryId);
        // testMode 0 makes the child request the "normal" list and testMode 1 the "mock" list.
        mokaoFlawSweeperItemBundle.putInt("testMode",0);
        mokaoFlawSweeperItemFragment.setArguments(mokaoFlawSweeperItemBundle);
        fragments.add(mokaoFlawSweeperItemFragment);
        MokaoFlawSweeperItemFragment mokaoFlawSweeperItemFragment1 = new MokaoFlawSweeperItemFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("library_id",libraryId);
        bundle1.putInt("testMode",1);
        mokaoFlawSweeperItemFragment1.setArguments(bundle1);
        fragments.add(mokaoFlawSweeperItemFragment1);

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()){

            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            public int getCount() {
                return fragments.size();
            }
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return  title.get(position).getName();
            }
        };
        // A limit of 2 keeps both pages attached, so switching tabs does not destroy the other
        // page's view.
        mVpFlawsweeper.setOffscreenPageLimit(2);
        mVpFlawsweeper.setAdapter(fragmentPagerAdapter);
        mTabFlawsweeper.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
    /**
     * Supplies a tab title through RadioTabLayoutBean; name is assigned directly after
     * construction.
     */
    public class MokaFlawSweeperRadioBean implements RadioTabLayoutBean {

        public String name;

        @Override
        public String getName() {
            return name;
        }
    }
}
