/*
 * Shows four tabs in a ViewPager kept in step with a RadioGroup. The first three are
 * PublicClassListFragment pages with index 0 to 2, and the fourth is a ContactCourseFragment;
 * every page gets the "bank" category. Only the fourth tab unlocks a right-hand drawer and shows
 * the location label. The drawer browses a branch-school tree two levels deep, loaded through
 * BranchSchoolViewModel from a local root with id -1. current tracks the level on screen, and each
 * child links back to its parent through setRoot. Picking a second-level item posts its id on
 * RxBus under "REFRESH_CONTACT_COURSE", shortens the label and closes the drawer.
 */
package com.melnono.appjlr.home.activity;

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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

public class BankCourseActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
                                                                RadioGroup.OnCheckedChangeListener,
                                                                View.OnClickListener,
                                                                BranchSchoolPresenter,
                                                                BaseQuickAdapter.OnItemClickListener {


    private RadioGroup mRadioGroup;
    private RadioButton mRb01;
    private RadioButton mRb02;
    private RadioButton mRb03;
    private RadioButton mRb04;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    /**
     * Local root node with id -1, created in initView rather than loaded.
     */
    private BranchSchoolBean root;
    /**
     * Node whose branch list the drawer shows. getBranchSchoolList attaches a reply to it only
     * while it is still the node the reply was requested for.
     */
    private BranchSchoolBean current;
    /**
     * Node that was current when the latest branch list request was sent.
     */
    private BranchSchoolBean requested;
    /**
     * Its only assignment is this initializer, so ContactCourseFragment always receives -1 as
     * "course_oid".
     */
    private int oid = -1;
    private DrawerLayout drawerlayout;
    private LinearLayout llContent;
    private TextView mLocation;
    private RecyclerView rvBranchSchool;
    private BranchSchoolViewModel branchSchoolViewModel;
    private ContactCourseDrawerAdapter contactCourseDrawerAdapter;
    private TextView tvBack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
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
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("银行课程");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_bank_course);
        mRb01 = (RadioButton) findViewById(R.id.rb_01);
        mRb02 = (RadioButton) findViewById(R.id.rb_02);
        mRb03 = (RadioButton) findViewById(R.id.rb_03);
        mRb04 = (RadioButton) findViewById(R.id.rb_04);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        mLocation = (TextView) findViewById(R.id.tv_location);
        mLocation.setText("全国");
        mLocation.setOnClickListener(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);



        rvBranchSchool = (RecyclerView) findViewById(R.id.rv_branch_school);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBranchSchool.setLayoutManager(linearLayoutManager);
        contactCourseDrawerAdapter = new ContactCourseDrawerAdapter(R.layout.adapter_contact_course_drawer);
        contactCourseDrawerAdapter.setOnItemClickListener(this);
        rvBranchSchool.setAdapter(contactCourseDrawerAdapter);
        // The first request fetches the root's children using id -1. showDrawer(false) locks the
        // drawer, because the first page is not the fourth tab.
        root = new BranchSchoolBean();
        root.setId(-1);
        current = root;
        initBranchSchool(current.getId());
        showDrawer(false);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 6 exceeds the four pages, so every fragment stays alive once it is created.
        mViewPager.setOffscreenPageLimit(6);

        mFragments = new ArrayList<>();
        mFragments.clear();

        Bundle bundle;
        // Page order must match rb_01 to rb_04, because onPageSelected and onCheckedChanged map
        // positions 0 to 3 onto those buttons. Pages 0 to 2 get their position as "index", and
        // page 3 gets the oid instead.
        for (int i = 0; i < 4; i++)
            if (i == 3) {
                ContactCourseFragment contactCourseFragment = new ContactCourseFragment();
                bundle = new Bundle();
                bundle.putString("course_category", "bank");
                bundle.putInt("course_oid", oid);
                contactCourseFragment.setArguments(bundle);
                mFragments.add(contactCourseFragment);
            } else {
                bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putString("course_category", "bank");
                bundle.putBoolean("isfree", false);
                PublicClassListFragment publicClassListFragment = new PublicClassListFragment();
                publicClassListFragment.setArguments(bundle);
                mFragments.add(publicClassListFragment);
            }


        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // 内容区随抽屉一起向左平移
                float leftScale = -drawerView.getWidth() * slideOffset;
                llContent.setTranslationX(leftScale);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rcc_course;
    }

    private void initListener() {
        // ViewPager滑动监听
        mViewPager.addOnPageChangeListener(this);
        // 底部选项卡点击切换监听
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initBranchSchool(int oid) {
        if (branchSchoolViewModel == null) {
            branchSchoolViewModel = new BranchSchoolViewModel(mContext, this, this);
            unSubscribeViewModel(branchSchoolViewModel);
        }
        requested = current;
        branchSchoolViewModel.getBranchSchoolList(oid);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // setChecked also fires onCheckedChanged, which sets the same page again and repeats the
        // showDrawer call.
        if (position == 0) {
            mRb01.setChecked(true);
            showDrawer(false);
        } else if (position == 1) {
            mRb02.setChecked(true);
            showDrawer(false);
        } else if (position == 2) {
            mRb03.setChecked(true);
            showDrawer(false);
        } else if (position == 3) {
            mRb04.setChecked(true);
            showDrawer(true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_01) {
            // Passing false jumps without the scroll animation. Only rb_04 unlocks the drawer.
            mViewPager.setCurrentItem(0, false);
            showDrawer(false);
        } else if (checkedId == R.id.rb_02) {
            mViewPager.setCurrentItem(1, false);
            showDrawer(false);
        } else if (checkedId == R.id.rb_03) {
            mViewPager.setCurrentItem(2, false);
            showDrawer(false);
        } else if (checkedId == R.id.rb_04) {
            mViewPager.setCurrentItem(3, false);
            showDrawer(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLocation) {
            drawerlayout.openDrawer(Gravity.RIGHT);
        } else if (v == tvBack) {
            // At the root this closes the drawer. Deeper, it moves to the parent and shows that
            // parent's cached list, with no new request.
            if (current == root) {
                drawerlayout.closeDrawers();
            } else {
                current = current.getRoot();
                contactCourseDrawerAdapter.setNewData(current.getBranchList());
            }
        }
    }

    @Override
    public void getBranchSchoolList(List<BranchSchoolBean> data) {
        // A non-empty reply parents each child to current and caches the list on it, so a later
        // tap in onItemClick reuses it. An empty or null reply below the root steps current back
        // to the parent; the adapter still shows the parent's list, since it was never replaced.
        // At the root it only shows a failure toast. A reply that arrives after the user has left
        // the requested node is ignored.
        if (requested != current) {
            return;
        }
        if (data != null && data.size() > 0) {
            for (BranchSchoolBean it : data) {
                it.setRoot(current);
            }
            current.setBranchList(data);
            contactCourseDrawerAdapter.setNewData(current.getBranchList());
        } else {
            if (current != root) {
                current = current.getRoot();
                ToastUtils.show(mContext, "该分校没有学习中心", 1);
            } else {
                ToastUtils.show(mContext, "获取分校列表失败", 1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //假如是返回键
            case KeyEvent.KEYCODE_BACK:
                // An open drawer swallows the back key and closes instead of leaving the activity.
                if (drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerlayout.closeDrawers();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * INVISIBLE keeps the label's space in the layout. LOCK_MODE_LOCKED_CLOSED stops the drawer
     * from being swiped open, so the label's onClick is the only way in.
     */
    private void showDrawer(boolean show) {
        if (show) {
            mLocation.setVisibility(View.VISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mLocation.setVisibility(View.INVISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // At the root a tap descends into the chosen child. It uses the child's cached list if
        // present, otherwise it requests it. If the root has no list yet, the tap is ignored.
        if (current == root) {
            if (current.getBranchList() != null) {
                current = current.getBranchList().get(position);
            } else {
                // do nothing
                return;
            }
            if (current.getBranchList() != null) {
                contactCourseDrawerAdapter.setNewData(current.getBranchList());
            } else {
                initBranchSchool(current.getId());
            }
        } else if (current.getRoot() == root && current.getBranchList() != null) {
            // At the second level an item counts as a leaf. Its id goes out on RxBus and current
            // stays put, so no deeper level is ever entered.
            RxBus.get().post("REFRESH_CONTACT_COURSE", current.getBranchList().get(position).getId());
            String text = current.getBranchList().get(position).getName();
            // Names longer than two characters are cut to their first two characters plus "...",
            // so a five-character name shows as two characters followed by "...".
            if (text.length() > 2) {
                text = current.getBranchList().get(position).getName().substring(0, 2) + "...";
            }
            mLocation.setText(text);
            drawerlayout.closeDrawers();
        }
    }
}
