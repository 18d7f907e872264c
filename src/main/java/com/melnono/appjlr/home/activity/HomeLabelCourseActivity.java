/*
 * A course-category screen that picks its content fragment from the "code" intent extra, passing
 * "parent_code" or the code itself as the course category. For face-to-face courses ("ftf"), it
 * also enables a right-side drawer. The drawer lets the user browse a two-level branch-school tree
 * loaded page by page from BranchSchoolViewModel. The tree is built from BranchSchoolBean nodes
 * under a sentinel root with id -1, linked by setRoot/setBranchList. The field current marks the
 * level shown in the drawer, and onItemClick, onClick and getBranchSchoolList move it up and down.
 * Choosing a second-level entry broadcasts its id on RxBus as "REFRESH_CONTACT_COURSE" and shows a
 * shortened name in the toolbar.
 */
package com.melnono.appjlr.home.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.course.fragment.ContactCourseFragment;
import com.melnono.appjlr.home.adapter.ContactCourseDrawerAdapter;
import com.melnono.appjlr.home.publicclass.fragment.PublicClassItemFragment;
import com.melnono.appjlr.home.publicclass.fragment.PublicClassListFragment;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.BranchSchoolBean;
import com.melnono.viewmodel.course.BranchSchoolViewModel;
import com.melnono.viewmodel.course.presenter.BranchSchoolPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 培训课程
 */
public class HomeLabelCourseActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BranchSchoolPresenter, View.OnClickListener {
    /**
     * Passed to ContactCourseFragment as "course_oid". This class never changes it, so the
     * fragment always receives -1 from here.
     */
    private int oid = -1;

    private DrawerLayout drawerlayout;
    private RecyclerView nvRecycler;
    private ContactCourseDrawerAdapter contactCourseDrawerAdapter;
    private BranchSchoolViewModel branchSchoolViewModel;
    private LinearLayout llContent;
    private TextView tvBack;
    private TextView tvLocation;
    private String code;
    private String parentCode;
    /**
     * The drawer level being shown. It is root for the top list, or a chosen top-level school
     * whose children are listed. A getBranchSchoolList result is attached to it only while it is
     * still the node the result was requested for.
     */
    private BranchSchoolBean current;
    /**
     * Node whose children were last requested; a reply is kept only while current is still it.
     */
    private BranchSchoolBean requested;
    /**
     * A sentinel node with id -1 that is never displayed. It is compared by identity to tell the
     * top level from deeper levels.
     */
    private BranchSchoolBean root;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_label_course;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        code = getIntent().getStringExtra("code");
        parentCode = getIntent().getStringExtra("parent_code");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("title"));
        tvLocation = findViewById(R.id.tv_location);
        tvBack = findViewById(R.id.tv_back);
        drawerlayout = findViewById(R.id.drawerlayout);
        nvRecycler = findViewById(R.id.rv_branch_school);
        tvBack.setOnClickListener(this);
        tvLocation.setText("");
        tvLocation.setOnClickListener(this);

        nvRecycler.setLayoutManager(new LinearLayoutManager(this));

        contactCourseDrawerAdapter = new ContactCourseDrawerAdapter(R.layout.adapter_contact_course_drawer);
        contactCourseDrawerAdapter.setOnItemClickListener(this);
        nvRecycler.setAdapter(contactCourseDrawerAdapter);
        llContent = findViewById(R.id.ll_content);

        root = new BranchSchoolBean();
        root.setId(-1);
        current = root;

        // The top-level school list is requested with the root id -1 for every category, even when
        // the drawer stays locked.
        initBranchSchool(current.getId());
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Shifts the main content left by the part of the drawer that is showing, since
                // the drawer opens from the right. Example: a 300 px drawer at offset 0.5 moves
                // the content by -150 px.
                float moveFactor = -drawerView.getWidth() * slideOffset;
                llContent.setTranslationX(moveFactor);
            }

            @SensorsDataInstrumented
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }

            @SensorsDataInstrumented
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void initData() {
        // The location control is hidden and the drawer locked closed by default. Only the "ftf"
        // branch turns them on, so swiping cannot open the drawer in other categories.
        isShowLocation(false);
        // With no code, no fragment is added and the content area stays empty.
        if (!TextUtils.isEmpty(code)) {
            PublicClassItemFragment publicClassItemFragment;
            PublicClassListFragment publicClassListFragment;
            ContactCourseFragment contactCourseFragment;
            Bundle bundle = new Bundle();
            switch (code) {
                case "live":  //直播课程
                    // Live and recorded lists use the same fragment type, differing only in index
                    // (2 vs 1), and use different tags so they are distinct fragments.
                    bundle.putInt("index", 2);
                    bundle.putString("course_category", parentCode);
                    bundle.putBoolean("isfree", false);
                    publicClassListFragment = new PublicClassListFragment();
                    publicClassListFragment.setArguments(bundle);
                    addFragment(R.id.fl_content, publicClassListFragment, "mPublicClassListFragment");
                    break;
                case "video":  //录播课程
                    bundle.putInt("index", 1);
                    bundle.putString("course_category", parentCode);
                    bundle.putBoolean("isfree", false);
                    publicClassListFragment = new PublicClassListFragment();
                    publicClassListFragment.setArguments(bundle);
                    addFragment(R.id.fl_content, publicClassListFragment, "mPublicClassListFragment1");
                    break;
                case "free": //免费课程
                    publicClassItemFragment = new PublicClassItemFragment();
                    bundle.putString("course_category", parentCode);
                    bundle.putBoolean("isCanScroll", true);
                    publicClassItemFragment.setArguments(bundle);
                    addFragment(R.id.fl_content, publicClassItemFragment, "mPublicClassItemFragment");
                    break;
                case "ftf": //面授课程,可选分校
                    isShowLocation(true);
                    contactCourseFragment = new ContactCourseFragment();
                    bundle.putString("course_category", parentCode);
                    bundle.putInt("course_oid", oid);
                    contactCourseFragment.setArguments(bundle);
                    addFragment(R.id.fl_content, contactCourseFragment, "contactCourseFragment");
                    break;
                default:   //其他分类
                    publicClassItemFragment = new PublicClassItemFragment();
                    // Unknown codes are treated as categories themselves. They pass code, not
                    // parentCode, and also set isHavePublicClass.
                    bundle.putString("course_category", code);
                    bundle.putBoolean("isHavePublicClass", true);
                    bundle.putBoolean("isCanScroll", true);
                    publicClassItemFragment.setArguments(bundle);
                    addFragment(R.id.fl_content, publicClassItemFragment, "mPublicClassItemFragment1");
                    break;
            }
        }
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
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // At the top level, tapping a school descends into it. Its children are shown from cache
        // if already loaded, or fetched by its id otherwise. If the root list has not loaded yet,
        // the tap does nothing.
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
            // Only an entry one level below the root is selectable. Any deeper node would fall
            // through with no action.
            if (current.getRoot() == root && current.getBranchList() != null) {
                RxBus.get().post("REFRESH_CONTACT_COURSE", current.getBranchList().get(position).getId());
                String str = current.getBranchList().get(position).getName();
                // Names longer than four characters are cut to four plus an ellipsis. Example:
                // "ABCDEFG" shows as "ABCD...", while "ABCD" is shown as is.
                if (str.length() > 4) {
                    str = current.getBranchList().get(position).getName().substring(0, 4) + "...";
                }
                tvLocation.setText(str);
                // Removes the compound drawables set on the location text once a school has been
                // chosen.
                tvLocation.setCompoundDrawables(null, null, null, null);
                drawerlayout.closeDrawers();

            }
        }
    }


    @Override
    public void getBranchSchoolList(List<BranchSchoolBean> branchSchoolBeans) {
        // A result that arrives after the user has left the requested node is ignored.
        if (requested != current) {
            return;
        }
        if (branchSchoolBeans != null && branchSchoolBeans.size() > 0) {
            for (BranchSchoolBean branchSchoolBean : branchSchoolBeans) {
                // Each loaded child is linked back to current as its parent, which lets the back
                // control and empty results step up a level.
                branchSchoolBean.setRoot(current);
            }
            current.setBranchList(branchSchoolBeans);
            contactCourseDrawerAdapter.setNewData(current.getBranchList());
        } else {
            // An empty or failed child load moves current back up to the parent. The adapter is
            // not changed, so the parent's list, which is still on screen, stays consistent with
            // current.
            if (current != root) {
                current = current.getRoot();
                ToastUtils.show(mContext, "该分校没有学习中心", Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(mContext, "获取分校列表失败", Toast.LENGTH_LONG);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v == tvBack) {
            // The back control inside the drawer goes up one level, and closes the drawer when
            // already at the top.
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
            // Back first closes an open drawer and consumes the key. Only when the drawer is
            // closed does it leave the activity.
            if (drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerlayout.closeDrawers();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否显示Location
     */
    private void isShowLocation(boolean isShow){
        if (isShow){
            tvLocation.setVisibility(View.VISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }else{
            // INVISIBLE keeps the location view's space in the toolbar, and
            // LOCK_MODE_LOCKED_CLOSED blocks opening the drawer by swipe.
            tvLocation.setVisibility(View.INVISIBLE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }
}
