/*
 * Shows coin income and expense as two tabs, each an IncomeCoinFragment filtered by its
 * coin_list_type argument ("inflow" or "outflow"). The income list reports its total coin count
 * through its callback. This fragment forwards that count to the IncomeCallback set by the host.
 * refreshDate reloads only the income list.
 */
package com.melnono.appjlr.user.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.view.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IncomeAndExpensesFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private IncomeCoinFragment income;
    private IncomeCoinFragment expense;
    /**
     * Set by the host through setCallback. It may be null, and it is read each time a count
     * arrives, so it can be set after afterCreate.
     */
    private IncomeCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_income_and_expenses;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        tabLayout = mRootView.findViewById(R.id.tablayout);
        tabLayout.setIndicatorWidthWrapContent(true);
        tabLayout.addTab(tabLayout.newTab().setText("收入"));
        tabLayout.addTab(tabLayout.newTab().setText("支出"));
        viewPager = mRootView.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        final List<Fragment> fragmentList = new ArrayList<>();
        // Uses FragmentPagerAdapter's tag format for the page at position 0. When the fragment is
        // recreated, the income fragment already restored by the child manager is reused, so the
        // count callback is attached to the instance actually on screen.
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        income = restored instanceof IncomeCoinFragment ? (IncomeCoinFragment) restored : new IncomeCoinFragment();
        // Forwards the count only when a host callback is set; otherwise the count is dropped.
        income.setCallBack(count -> {
            if (callback != null) {
                callback.setCount(count);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("coin_list_type", "inflow");
        income.setArguments(bundle);
        fragmentList.add(income);
        expense = new IncomeCoinFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("coin_list_type", "outflow");
        expense.setArguments(bundle2);
        fragmentList.add(expense);
        // Serves the fixed two-item list built above, so position 0 is income and position 1 is
        // expense.
        FragmentPagerAdapter myPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 is titled as expense; with two pages that is position
                // 1.
                if (position == 0) {
                    return "收入";
                }
                return "支出";
            }
        };
        tabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Only the income tab is reloaded, through IncomeCoinFragment.refreshData, which resets it to
     * page 1. Nothing happens if afterCreate has not run.
     */
    public void refreshDate() {
        if (income != null) {
            income.refreshData();
        }
    }

    public void setCallback(IncomeCallback callback) {
        this.callback = callback;
    }

    public interface IncomeCallback {
        void setCount(int p);
    }
}
