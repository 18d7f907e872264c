/*
 * Builds a tabbed pager of QuestionLibraryTabItemFragment pages, one for each second-level library
 * entry decoded from the "library_list" JSON argument. Each page gets that entry's sub list as
 * JSON, the shared rank_one_id, and the entry's own id as rank_two_id. Tabs and pages are added in
 * the same loop, so tab index i matches page i and entry i. If the list is empty or missing, a
 * full-size empty view is shown and no pager is set up.
 */
package com.melnono.appjlr.question.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.view.NoScrollViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.data.question.model.QuestionLibraryBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionLibraryTabFragment extends BaseFragment {

    private RelativeLayout rlRoot;
    private View view_line;
    private FrameLayout flTab;
    private int rankOneId = -1;
    private TabLayout tablayout;
    private NoScrollViewPager vpQuestionLibrary;
    private List<Fragment> fragmentList;
    private View emptyView;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        String subList = getArguments().getString("library_list");
        rankOneId = getArguments().getInt("rank_one_id", 0);
        Gson gson = new Gson();
        List<QuestionLibraryBean> dataList = gson.fromJson(subList, new TypeToken<ArrayList<QuestionLibraryBean>>
                () {
        }.getType());

        initView(dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_library_tab;
    }

    private void initView(List<QuestionLibraryBean> dataList) {
        rlRoot = (RelativeLayout) mRootView.findViewById(R.id.rl_root);
        view_line = mRootView.findViewById(R.id.view_line);

        // The empty view is inflated with the root's parent only for layout params, and it is
        // added over rlRoot at full size.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rlRoot.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无题库数据");

        emptyView.findViewById(R.id.ll_root).setBackgroundColor(getResources().getColor(R.color.F5F5F5));

        rlRoot.addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        flTab = (FrameLayout) mRootView.findViewById(R.id.fl_tab);

        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            tablayout = (TabLayout) mRootView.findViewById(R.id.tablayout);
            vpQuestionLibrary = (NoScrollViewPager) mRootView.findViewById(R.id.vp_question_library);
            fragmentList = new ArrayList<>();
            tablayout.setupWithViewPager(vpQuestionLibrary);
            for (QuestionLibraryBean questionLibraryBean : dataList) {
                QuestionLibraryTabItemFragment tabItemFragment = new QuestionLibraryTabItemFragment();

                Bundle bundle = new Bundle();

                bundle.putString("library_list", new Gson().toJson(questionLibraryBean.getSub_list()));
                bundle.putInt("rank_one_id", rankOneId);
                // The entry's own id becomes rank_two_id, which QuestionLibraryFilterFragment
                // instead fixes at 0.
                bundle.putInt("rank_two_id", questionLibraryBean.getId());

                tabItemFragment.setArguments(bundle);
                fragmentList.add(tabItemFragment);

                // Tabs are added by hand in list order, matching fragmentList and the page titles.
                tablayout.addTab(tablayout.newTab().setText(questionLibraryBean.getName()));
            }

            // If the first entry's id is 0, the tab strip is hidden and only the divider line
            // shows; any nonzero id shows the strip.
            if (dataList.get(0).getId() != 0) {
                view_line.setVisibility(View.GONE);
                flTab.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
                flTab.setVisibility(View.GONE);
            }

            // The adapter serves the fragments built above by index, and takes page titles from
            // dataList at the same index.
            FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
                    return dataList.get(position).getName();
                }
            };

            // Setting the offscreen limit to the page count keeps every page alive, so switching
            // tabs does not rebuild them. For example, 6 entries give a limit of 6.
            vpQuestionLibrary.setOffscreenPageLimit(fragmentList.size());
            vpQuestionLibrary.setAdapter(mFragmentPagerAdapter);

            boolean mIsShowAllTab = false;
            // More than four entries use tab mode 0, which shows all tabs; four or fewer use mode
            // 1, with equal-width tabs. For example, 4 entries use mode 1 and 5 use mode 0.
            if (dataList.size() > 4) {
                mIsShowAllTab = true;
            }

            if (mIsShowAllTab) {//显示所有选项卡的方式
                tablayout.setTabMode(0);
            } else {//选项卡等宽，重用空间的方式
                tablayout.setTabMode(1);
            }
            tablayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
