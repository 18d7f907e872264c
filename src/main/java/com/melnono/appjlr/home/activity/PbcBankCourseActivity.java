/*
 * Hosts a tabbed course list with one CourseItemFragment per bank category, plus a right-side
 * drawer for choosing a branch school. Category data comes from the "course_info" entry in
 * mNoClearACache when present. Otherwise it comes from CourseInfoViewModel, whose getCourseInfo
 * callback caches it and builds the tabs. The drawer walks a two-level tree of BranchSchoolBean
 * under a placeholder with id -1, and root and current are shared by the click handlers and the
 * branch-list callback. Picking a second-level school posts its id on RxBus and shows a shortened
 * name on the location button. That button's visibility, and the drawer lock, follow the fragment
 * on the current page.
 */
package com.melnono.appjlr.home.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.adapter.ContactCourseDrawerAdapter;
import com.melnono.appjlr.home.fragment.CourseItemFragment;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.view.InterceptHorizontalViewPager;
import com.melnono.appjlr.view.tablayout.TabLayout;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.BranchSchoolBean;
import com.melnono.data.course.model.CourseInfoBean;
import com.melnono.data.course.model.CourseInfoItemBean;
import com.melnono.viewmodel.course.BranchSchoolViewModel;
import com.melnono.viewmodel.course.CourseInfoViewModel;
import com.melnono.viewmodel.course.presenter.BranchSchoolPresenter;
import com.melnono.viewmodel.course.presenter.CourseInfoPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PbcBankCourseActivity extends BaseActivity implements CourseInfoPresenter, BaseQuickAdapter.OnItemClickListener, BranchSchoolPresenter, View.OnClickListener {

    private List<Fragment> mFragments;
    private String[] title;
    private InterceptHorizontalViewPager mViewPager;
    private TabLayout tabLayout;
    private FrameLayout flEmpty;

    private CourseInfoViewModel courseInfoViewModel;

    //分校
    private DrawerLayout drawerlayout;
    private RecyclerView nvRecycler;
    private TextView tvBack, tvLocation;
    private BranchSchoolViewModel branchSchoolViewModel;
    private ContactCourseDrawerAdapter contactCourseDrawerAdapter;
    /**
     * root is a placeholder node with id -1 that is never replaced. current is the node whose
     * children the drawer lists, so current == root means the top level, and the first list
     * requested is stored as root's children.
     */
    private BranchSchoolBean root;
    private BranchSchoolBean current;
    /**
     * The node whose children were last requested; a reply is kept only while current is still it.
     */
    private BranchSchoolBean requested;
    private LinearLayout llContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_course;
    }

    @Override
    protected int setLayoutToolbarID() {
        return R.id.toolbar;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        nvRecycler = (RecyclerView) findViewById(R.id.rv_branch_school);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvLocation.setText("全国");
        tvLocation.setOnClickListener(this);
        nvRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactCourseDrawerAdapter = new ContactCourseDrawerAdapter(R.layout.adapter_contact_course_drawer);
        contactCourseDrawerAdapter.setOnItemClickListener(this);
        nvRecycler.setAdapter(contactCourseDrawerAdapter);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        root = new BranchSchoolBean();
        root.setId(-1);
        current = root;
        initBranchSchool(current.getId());

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mFragments = new ArrayList<Fragment>();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setSelectedTabIndicatorWidth(DimensUtils.dip2px(mContext, 19));
        mViewPager = ((InterceptHorizontalViewPager) findViewById(R.id.viewpager));
        //给TabLayout和VIewPager关联上
        tabLayout.setupWithViewPager(mViewPager);
        flEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        // The empty view is inflated against flEmpty's parent only for its layout params, without
        // attaching, then added to fill flEmpty. initFragment toggles it against the ViewPager.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) flEmpty.getParent(), false);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_hint);
        textView.setText("加载失败");
        flEmpty.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        CourseInfoBean courseInfoBean = (CourseInfoBean) mNoClearACache.getAsObject("course_info");
        // A cached bean is used only when its bank list is not null. An empty cached list still
        // goes to initFragment and shows the failure view instead of refetching.
        if (courseInfoBean != null && courseInfoBean.getBank_list() != null) {
            initFragment(courseInfoBean);
        } else {
            initNet();
        }
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // The content moves left by the drawer's width times the slide fraction, so it is
                // pushed aside as the drawer opens from the right; e.g. a 300px drawer half open
                // (0.5) shifts the content by -150px.
                float moveFactor = (drawerView.getWidth() * -1 * slideOffset);
                llContent.setTranslationX(moveFactor);
            }

            @Override
            @SensorsDataInstrumented
            public void onDrawerOpened(@NonNull View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }

            @Override
            @SensorsDataInstrumented
            public void onDrawerClosed(@NonNull View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void initNet() {
        if (courseInfoViewModel == null) {
            courseInfoViewModel = new CourseInfoViewModel(this, this, this);
            unSubscribeViewModel(courseInfoViewModel);
        }
        courseInfoViewModel.getCourseInfo();
    }

    private void initBranchSchool(int id) {
        // Same lazy setup as initNet: one view model serves every level of the tree, and the
        // caller picks the requested id.
        if (branchSchoolViewModel == null) {
            branchSchoolViewModel = new BranchSchoolViewModel(mContext, this, this);
            unSubscribeViewModel(branchSchoolViewModel);
        }
        requested = current;
        branchSchoolViewModel.getBranchSchoolList(id);
    }


    private void initFragment(CourseInfoBean courseInfoBean) {
        if (courseInfoBean.getBank_list() != null && courseInfoBean.getBank_list().size() > 0) {
            // Tabs are built one title and one fragment per bank entry, in list order, so tab i,
            // title[i] and mFragments.get(i) always line up. The page listeners rely on this when
            // they cast by position.
            title = new String[courseInfoBean.getBank_list().size()];
            // The offscreen limit equals the tab count, so no category page is destroyed when it
            // goes off screen.
            mViewPager.setOffscreenPageLimit(courseInfoBean.getBank_list().size());
            for (int i = 0; i < courseInfoBean.getBank_list().size(); i++) {
                CourseInfoItemBean bean = courseInfoBean.getBank_list().get(i);
                title[i] = bean.getName();
                Bundle bundle = new Bundle();
                bundle.putString("course_category", bean.getCode());
                // course_oid is current's id at build time, which is -1 while the drawer is still
                // at the root.
                bundle.putInt("course_oid", current.getId());
                CourseItemFragment fragment = new CourseItemFragment();
                // A fragment can switch the location button and drawer lock itself through this
                // callback.
                fragment.setCallBack(show -> isShowLocation(show));
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }
            InformationPageAdapter pageAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, mFragments);
            mViewPager.setOffscreenPageLimit(courseInfoBean.getBank_list().size());
            mViewPager.setAdapter(pageAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            flEmpty.setVisibility(View.GONE);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Both scroll and selection re-read the shown fragment's flag, so the button
                    // and drawer lock match the page even mid-swipe. During a scroll, position is
                    // the left page of the visible pair.
                    isShowLocation(((CourseItemFragment) mFragments.get(position)).isShowLocation());
                }

                @Override
                public void onPageSelected(int position) {
                    isShowLocation(((CourseItemFragment) mFragments.get(position)).isShowLocation());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            tabLayout.setTabSelectTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            mViewPager.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getCourseInfo(CourseInfoBean courseInfoBean) {
        // The fresh result is cached before the tabs are built, so the next launch skips the
        // request.
        mNoClearACache.put("course_info", courseInfoBean);
        initFragment(courseInfoBean);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // At the top level a tap descends into the chosen school. Its children are shown from the
        // stored list if already loaded; otherwise they are requested by its id and shown when
        // getBranchSchoolList answers. Nothing happens if root has no list yet.
        if (current == root) {
            if (current.getBranchList() != null) {
                current = current.getBranchList().get(position);
                if (current.getBranchList() != null) {
                    contactCourseDrawerAdapter.setNewData(current.getBranchList());
                } else {
                    initBranchSchool(current.getId());
                }
            }
        } else {
            // Only a tap on the second level selects a school, and this branch never changes
            // current, so no deeper level is entered.
            if (current.getRoot() == root && current.getBranchList() != null) {
                RxBus.get().post("REFRESH_CONTACT_COURSE", current.getBranchList().get(position).getId());
                String name = current.getBranchList().get(position).getName();
                // Names longer than two characters are cut to their first two plus "...", e.g.
                // "ABCD" becomes "AB..." while "AB" stays as is.
                name = name.length() > 2 ? current.getBranchList().get(position).getName().substring(0, 2) + "..." : name;
                tvLocation.setText(name);
                drawerlayout.closeDrawers();
            }
        }
    }

    @Override
    public void getBranchSchoolList(List<BranchSchoolBean> list) {
        // Each loaded node is linked back to current and stored as its children, so back
        // navigation and the second-level check in onItemClick can follow getRoot. A reply that
        // arrives after the user has left the requested node is ignored.
        if (requested != current) {
            return;
        }
        if (list != null && list.size() > 0) {
            for (BranchSchoolBean bean : list) {
                bean.setRoot(current);
            }
            current.setBranchList(list);
            contactCourseDrawerAdapter.setNewData(current.getBranchList());
        } else {
            // An empty or null answer for a school undoes the descent made in onItemClick, moving
            // current back to its parent while the drawer still lists the parent's children. At
            // the root, the same answer means the top list could not be loaded.
            if (current != root) {
                current = current.getRoot();
                ToastUtils.show(mContext, "该分校没有学习中心", Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(mContext, "获取分校列表失败", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == tvBack) {
            // Back inside the drawer closes it at the top level. Otherwise it climbs one level and
            // shows the parent's stored children again.
            if (current == root) {
                drawerlayout.closeDrawers();
            } else {
                current = current.getRoot();
                contactCourseDrawerAdapter.setNewData(current.getBranchList());
            }
        } else if (v == tvLocation) {
            drawerlayout.openDrawer(Gravity.RIGHT);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hardware back press first closes an open drawer and consumes the event, so only a
            // later press reaches the base handling.
            if (drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerlayout.closeDrawers();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * When hidden, the button keeps its space (INVISIBLE) and the drawer is locked closed, so it
     * cannot be swiped open either. Showing the button unlocks the drawer again.
     */
    private void isShowLocation(boolean isShow) {
        if (isShow) {
            tvLocation.setVisibility(View.VISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            tvLocation.setVisibility(View.INVISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
