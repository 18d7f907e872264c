/*
 * Shows the user's coin balance above two pager tabs, income and expense details and ways to earn
 * coins. The first fragment reports the balance through its callback into the count text, and any
 * RESULT_OK returning to this activity refreshes that fragment. The layout provides its own
 * toolbar, chosen through setToolBarType and setLayoutToolbarID, and its back icon closes the
 * screen.
 */
package com.melnono.appjlr.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.user.fragment.IncomeAndExpensesFragment;
import com.melnono.appjlr.user.fragment.MakeCoinFragment;
import com.melnono.common.sys.RuleUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MyCoinActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private IncomeAndExpensesFragment incomeAndExpensesFragment;
    private MakeCoinFragment makeCoinFragment;
    private TextView tvCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvCount = findViewById(R.id.tv_coin_count);
        tabLayout = findViewById(R.id.tab_mycoin);
        viewPager = findViewById(R.id.viewpager);
        // Adds the status bar height to the toolbar's top margin so it sits below the status bar.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        params.topMargin= RuleUtils.getStatusBarHeight(mContext);
        // getPageTitle in the pager adapter returns the same two titles, so the tab labels match
        // either way.
        tabLayout.addTab(tabLayout.newTab().setText("收支明细"));
        tabLayout.addTab(tabLayout.newTab().setText("赚取金币"));
        // A limit of 2 covers both pages, so swiping between them keeps both fragments in place.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        List<Fragment> fragmentList = new ArrayList<>();
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        incomeAndExpensesFragment = restored instanceof IncomeAndExpensesFragment
                ? (IncomeAndExpensesFragment) restored : new IncomeAndExpensesFragment();
        // The balance comes from the income fragment; the lambda writes each count it reports into
        // the header.
        incomeAndExpensesFragment.setCallback(count -> tvCount.setText(String.valueOf(count)));
        fragmentList.add(incomeAndExpensesFragment);
        makeCoinFragment = new MakeCoinFragment();
        fragmentList.add(makeCoinFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 2 to match fragmentList; adding a page means changing this and
                // getPageTitle as well.
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Every position other than 0 gets the second title.
                if (position == 0) {
                    return "收支明细";
                } else
                    return "赚取金币";
            }
        };
        viewPager.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycoin;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }

    @Override
    protected int setLayoutToolbarID() {
        return R.id.toolbar;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == ivBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK makes the income fragment refresh its data.
        if (resultCode == RESULT_OK) {
            incomeAndExpensesFragment.refreshDate();
        }
    }

}
