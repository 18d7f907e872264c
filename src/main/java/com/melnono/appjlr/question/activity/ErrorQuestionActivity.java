/*
 * Shows the wrong-question notebook as two swipeable tabs, one for daily practice and one for
 * special practice. Each tab is a fragment that receives the exam category library_id read from
 * the Intent, which is 0 if the extra is absent. initView builds the fragment list, hands it with
 * the tab titles to an InformationPageAdapter, and links the TabLayout to the ViewPager.
 */
package com.melnono.appjlr.question.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.question.fragment.ErrorEverydayPracticeFragment;
import com.melnono.appjlr.question.fragment.ErrorSpeciallyPracticeFragment;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;

import java.util.ArrayList;

public class ErrorQuestionActivity extends BaseActivity {
    private ImageButton ibBack;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * These titles are passed alongside mFragments in the same order: index 0 pairs with the daily
     * fragment and index 1 with the special fragment.
     */
    private String[] title = {"每日一练", "专项练习" };
    private ArrayList<Fragment> mFragments;
    private int libraryId;//考试分类ID
    private ErrorEverydayPracticeFragment errorEverydayPracticeFragment;
    private ErrorSpeciallyPracticeFragment errorSpeciallyPracticeFragment;
    private InformationPageAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        libraryId = getIntent().getIntExtra("library_id",0);
        initView();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_erro_question;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.Default;
    }

    private void initView() {
        mToolBarHelper.setToolbarTitle("错题本");
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        // The selected-tab indicator width is 19dp, converted to pixels for the device density.
        mTabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext,19));
        mFragments = new ArrayList<>();
        // A limit of 3 exceeds the two pages, so neither fragment is torn down when the user
        // swipes away from it.
        mViewPager.setOffscreenPageLimit(3);

        // One Bundle is set as the arguments of both fragments, so both use the same library_id.
        Bundle bundle = new Bundle();
        bundle.putInt("library_id",libraryId);
        if (errorEverydayPracticeFragment == null) {
            errorEverydayPracticeFragment = new ErrorEverydayPracticeFragment();
            errorEverydayPracticeFragment.setArguments(bundle);
        }
        if (errorSpeciallyPracticeFragment == null){
            errorSpeciallyPracticeFragment = new ErrorSpeciallyPracticeFragment();
            errorSpeciallyPracticeFragment.setArguments(bundle);
        }
        // Clearing the list first keeps it at exactly two entries if this setup runs more than
        // once.
        mFragments.clear();
        mFragments.add(errorEverydayPracticeFragment);
        mFragments.add(errorSpeciallyPracticeFragment);
        fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void initListener() {
    }


}
