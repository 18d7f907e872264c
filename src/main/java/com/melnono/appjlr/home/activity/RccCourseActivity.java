/*
 * Hosts four course-list pages in a ViewPager kept in step with a four-button RadioGroup, plus a
 * right-side drawer for picking a branch from a two-level tree. Only the fourth page, a
 * ContactCourseFragment, unlocks the drawer and shows the location label; the other pages lock the
 * drawer closed. The tree starts at a synthetic root with id -1. Selecting a node either shows its
 * cached children or asks BranchSchoolViewModel to load them, and the reply arrives in
 * getBranchSchoolList, which hangs it under the current node. Choosing a second-level entry posts
 * its id on RxBus and shortens the label.
 */
package com.melnono.appjlr.home.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.course.fragment.ContactCourseFragment;
import com.melnono.appjlr.home.adapter.ContactCourseDrawerAdapter;
import com.melnono.appjlr.home.adapter.FragmentAdapter;
import com.melnono.appjlr.home.publicclass.fragment.PublicClassListFragment;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.BranchSchoolBean;
import com.melnono.viewmodel.course.BranchSchoolViewModel;
import com.melnono.viewmodel.course.presenter.BranchSchoolPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RccCourseActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, BranchSchoolPresenter, BaseQuickAdapter.OnItemClickListener {
    private RadioGroup mRadioGroup;
    private RadioButton mRb01, mRb02, mRb03, mRb04;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;

    private DrawerLayout drawerlayout;
    private LinearLayout llContent;
    private TextView mLocation;
    private RecyclerView rvBranchSchool;

    private ContactCourseDrawerAdapter contactCourseDrawerAdapter;
    /**
     * Passed as course_oid to the fourth page when it is created; nothing in this class reassigns
     * it, so that page always starts with -1.
     */
    private int oid = -1;
    /**
     * Top of the branch tree, created in initView with only id -1 and no parent; current is
     * compared to it by reference to tell which level the drawer is listing.
     */
    private BranchSchoolBean root;
    /**
     * Node whose children the drawer lists and to which getBranchSchoolList attaches a loaded
     * list; it moves down on an item tap and back up through tvBack or an empty reply.
     */
    private BranchSchoolBean current;
    /**
     * Node whose children were last requested; a reply is kept only while current is still it.
     */
    private BranchSchoolBean requested;
    private BranchSchoolViewModel branchSchoolViewModel;
    private TextView tvBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to the pager
        // and radio group that initView looks up.
        super.onCreate(savedInstanceState);

        initView();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rcc_course;
    }

    @Override
    protected int setLayoutToolbarID() {
        return R.id.toolbar;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    private void initView() {
        ((TextView) (findViewById(R.id.tv_title))).setText("农信社课程");

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRadioGroup = findViewById(R.id.rg_bank_course);
        mRb01 = findViewById(R.id.rb_01);
        mRb02 = findViewById(R.id.rb_02);
        mRb03 = findViewById(R.id.rb_03);
        mRb04 = findViewById(R.id.rb_04);

        drawerlayout = findViewById(R.id.drawerlayout);
        llContent = findViewById(R.id.ll_content);

        mLocation = findViewById(R.id.tv_location);
        mLocation.setText("全国");
        mLocation.setOnClickListener(this);
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);

        rvBranchSchool = findViewById(R.id.rv_branch_school);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvBranchSchool.setLayoutManager(linearLayoutManager);
        contactCourseDrawerAdapter = new ContactCourseDrawerAdapter(R.layout.adapter_contact_course_drawer);
        contactCourseDrawerAdapter.setOnItemClickListener(this);
        rvBranchSchool.setAdapter(contactCourseDrawerAdapter);

        // While current is root, initBranchSchool(-1) requests the top-level list, and
        // getBranchSchoolList attaches the reply to root.
        root = new BranchSchoolBean();
        root.setId(-1);
        current = root;
        initBranchSchool(current.getId());
        // Page 0 is shown first, so the drawer starts locked closed and the location label hidden.
        showDrawer(false);

        mViewPager = findViewById(R.id.viewpager);
        // A limit of 6 exceeds the four pages, so the pager keeps every fragment alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(6);
        mFragments = new ArrayList<>();
        mFragments.clear();
        PublicClassListFragment publicClassListFragment;
        // Indices 0 to 2 become PublicClassListFragment pages told their index, with isfree false;
        // index 3 becomes the ContactCourseFragment, the only page tied to the drawer.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                ContactCourseFragment contactCourseFragment = new ContactCourseFragment();
                Bundle bundle = new Bundle();
                bundle.putString("course_category", "rcc");
                bundle.putInt("course_oid", oid);
                contactCourseFragment.setArguments(bundle);
                mFragments.add(contactCourseFragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putString("course_category", "rcc");
                bundle.putBoolean("isfree", false);
                publicClassListFragment = new PublicClassListFragment();
                publicClassListFragment.setArguments(bundle);
                mFragments.add(publicClassListFragment);
            }
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(fragmentAdapter);

        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Shifts the main content left by the drawer's visible width, e.g. a 300px drawer
                // at slideOffset 0.5 moves llContent by -150px, so the content looks pushed rather
                // than covered.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                llContent.setTranslationX(-moveFactor);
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

    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initBranchSchool(int uid) {
        // Creates the view model only on the first call and passes it to unSubscribeViewModel,
        // then asks for the children of uid. The reply comes back later through
        // getBranchSchoolList, which keeps it only while current is still the requested node.
        if (branchSchoolViewModel == null) {
            branchSchoolViewModel = new BranchSchoolViewModel(mContext, this, this);
            unSubscribeViewModel(branchSchoolViewModel);
        }
        requested = current;
        branchSchoolViewModel.getBranchSchoolList(uid);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Mirrors a swipe onto the radio buttons. Checking a button fires onCheckedChanged, which
        // sets the same item again; setting the item already shown does not re-enter this method,
        // so the two listeners do not loop.
        if (i == 0) {
            mRb01.setChecked(true);
            showDrawer(false);
        } else if (i == 1) {
            mRb02.setChecked(true);
            showDrawer(false);
        } else if (i == 2) {
            mRb03.setChecked(true);
            showDrawer(false);
        } else if (i == 3) {
            mRb04.setChecked(true);
            showDrawer(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_01) {
            // Switches without animation, so the pager does not slide through the pages in
            // between; only rb_04 (page 3) unlocks the drawer.
            mViewPager.setCurrentItem(0, false);
            showDrawer(false);
        } else if (i == R.id.rb_02) {
            mViewPager.setCurrentItem(1, false);
            showDrawer(false);
        } else if (i == R.id.rb_03) {
            mViewPager.setCurrentItem(2, false);
            showDrawer(false);
        } else if (i == R.id.rb_04) {
            mViewPager.setCurrentItem(3, false);
            showDrawer(true);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The location label opens the right drawer. tvBack climbs one level using the parent's
        // cached list, so no request is made, or closes the drawer when already at the root.
        if (v == mLocation) {
            drawerlayout.openDrawer(Gravity.RIGHT);
        } else if (v == tvBack) {
            if (current == root) {
                drawerlayout.closeDrawers();
            } else {
                current = current.getRoot();
                contactCourseDrawerAdapter.setNewData(current.getBranchList());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void getBranchSchoolList(List<BranchSchoolBean> branchList) {
        // A non-empty reply becomes current's children, each linked back to current so tvBack can
        // climb; onItemClick reuses this cached list on later visits. A reply that arrives after
        // the user has left the requested node is ignored.
        if (requested != current) {
            return;
        }
        if (branchList != null && branchList.size() > 0) {
            for (BranchSchoolBean branchSchoolBean : branchList) {
                branchSchoolBean.setRoot(current);
            }
            current.setBranchList(branchList);
            contactCourseDrawerAdapter.setNewData(current.getBranchList());
        } else {
            // An empty or null reply for a selected branch undoes the descent done in onItemClick,
            // so the drawer keeps showing the parent's list. At the root, the same reply means the
            // top-level list was not obtained.
            if (current != root) {
                current = current.getRoot();
                ToastUtils.show(mContext, "该分校没有学习中心", Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(mContext, "获取分校列表失败", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open branch drawer; only when the drawer is closed does the key
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
     * 是否显示并解锁分校选择抽屉布局
     */
    private void showDrawer(boolean isShow) {
        // Locking closed also blocks the edge swipe, and an INVISIBLE label takes no clicks, so
        // the drawer is reachable only on page 3 while the label keeps its space in the layout.
        if (isShow) {
            mLocation.setVisibility(View.VISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mLocation.setVisibility(View.INVISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // At the root level a tap descends into the chosen branch and shows its cached children,
        // or else requests them; getBranchSchoolList then shows them or reverts. At the second
        // level, where current's parent is root, a tap selects the child entry.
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
            if (current.getRoot() == root && current.getBranchList() != null) {
                // Broadcasts the chosen entry's id under the key REFRESH_CONTACT_COURSE to
                // whatever subscribes to it on RxBus.
                RxBus.get().post("REFRESH_CONTACT_COURSE", current.getBranchList().get(position).getId());
                String name = current.getBranchList().get(position).getName();
                // Names longer than two characters are cut to their first two characters plus
                // "...", e.g. a five-character name shows as two characters followed by "...", so
                // it fits the label.
                if (name.length() > 2) {
                    name = current.getBranchList().get(position).getName().substring(0, 2) + "...";
                }
                mLocation.setText(name);
                drawerlayout.closeDrawers();
            }
        }
    }
}
