/*
 * Hosts four MokaoItemFragment tabs for one library. Each tab gets the same library id and type,
 * and differs only in its "mokao_switch" value: "all", "not_join", "has_join" and "has_exam".
 * refreshList reloads all four tabs at once, for example after the user signs up elsewhere.
 */
package com.melnono.appjlr.question.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.NoScrollViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;

import java.util.ArrayList;

public class MokaoListFragment extends BaseFragment {

    private NoScrollViewPager viewPager;

    private TabLayout mTabLayout;

    private int libraryId; //题库id

    private String libraryType;

    /**
     * Titles are matched to fragments by index, so this order must stay the same as the order of
     * fragments.add below.
     */
    private String[] title = {"全部", "未报名", "已报名", "已考试"};

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private MokaoItemFragment allFragment;
    private MokaoItemFragment noApplyFragment;
    private MokaoItemFragment hasApplyFragment;
    private MokaoItemFragment hasDoneFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mokaolist;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        libraryId = getArguments().getInt("library_id");
        libraryType = getArguments().getString("library_type");
        initView();
    }

    private void initView() {
        // Each page gets its own Bundle because each fragment keeps the Bundle it is given as its
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("library_id", libraryId);
        bundle.putString("library_type", libraryType);
        bundle.putString("mokao_switch", "all");
        allFragment = new MokaoItemFragment();
        allFragment.setArguments(bundle);
        fragments.add(allFragment);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("library_id", libraryId);
        bundle2.putString("library_type", libraryType);
        bundle2.putString("mokao_switch", "not_join");
        noApplyFragment = new MokaoItemFragment();
        noApplyFragment.setArguments(bundle2);
        fragments.add(noApplyFragment);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("library_id", libraryId);
        bundle3.putString("library_type", libraryType);
        bundle3.putString("mokao_switch", "has_join");
        hasApplyFragment = new MokaoItemFragment();
        hasApplyFragment.setArguments(bundle3);
        fragments.add(hasApplyFragment);

        Bundle bundle4 = new Bundle();
        bundle4.putInt("library_id", libraryId);
        bundle4.putString("library_type", libraryType);
        bundle4.putString("mokao_switch", "has_exam");
        hasDoneFragment = new MokaoItemFragment();
        hasDoneFragment.setArguments(bundle4);
        fragments.add(hasDoneFragment);

        mTabLayout = (TabLayout) mRootView.findViewById(R.id.rd_tab_layout);
        viewPager = (NoScrollViewPager) mRootView.findViewById(R.id.viewpager);
        mTabLayout.setupWithViewPager(viewPager);
        // A limit of 4 keeps all four pages alive, so switching tabs does not recreate them and
        // refreshList can reach every page's list.
        viewPager.setOffscreenPageLimit(4);

        // The child fragment manager is used because the pages are nested inside this fragment.
        InformationPageAdapter adapter = new InformationPageAdapter(getChildFragmentManager(), title, fragments);
        viewPager.setAdapter(adapter);

        mTabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Every child must already have run afterCreate, because refreshList on a child touches that
     * child's adapter.
     */
    public void refreshList() {
        allFragment.refreshList();
        noApplyFragment.refreshList();
        hasApplyFragment.refreshList();
        hasDoneFragment.refreshList();
    }


}
