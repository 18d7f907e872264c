/*
 * Hosts the purchased-course screen: a month calendar whose days are marked from
 * GetBuyCourseCalendarViewModel, and a ViewPager of four child lists. Pages 0 to 2 are
 * MyBuyCourseListFragment and page 3 is MyBuyContactCourseListFragment. A sector menu button
 * switches pages. onPageSelected keeps mPosition, which decides the child returned by
 * getCurrentFragment, and the shared refresh layout forwards pulls to that child. Children call
 * back into getRefreshLayout, autoRefresh and show/hideMenuButton. Month changes and a
 * course-purchase RxBus event reload the calendar marks, and a day selection is broadcast on RxBus
 * under "SELECT_DATE".
 */
package com.melnono.appjlr.course.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.adapter.FragmentAdapter;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.appjlr.view.MyCourseCalender.MNCalendar;
import com.melnono.appjlr.view.MyCourseCalender.listeners.OnCalendarItemClickListener;
import com.melnono.appjlr.view.MyCourseCalender.model.MNCalendarEventModel;
import com.melnono.appjlr.view.NoScrollViewPager;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.data.course.model.BuyCourseCalendarBean;
import com.melnono.viewmodel.course.GetBuyCourseCalendarViewModel;
import com.melnono.viewmodel.course.presenter.GetBuyCourseCalendarPresenter;
import com.rance.library.ButtonData;
import com.rance.library.ButtonEventListener;
import com.rance.library.SectorMenuButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MyBuyCourseFragment extends BaseFragment implements OnRefreshListener, GetBuyCourseCalendarPresenter, AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {

    private MNCalendar mnCalendar;
    /**
     * The month pattern formats the request parameter; the day pattern both formats the selected
     * day for broadcast and parses the dates in the server response.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    private GetBuyCourseCalendarViewModel mGetBuyCourseCalendarViewModel;

    private SmartRefreshLayout mRefreshLayout;
    private SectorMenuButton sectorMenuButton;

    private AppBarLayout mAppBarLayout;
    /**
     * Set only by onOffsetChanged and null before the first callback; null does not count as
     * COLLAPSED, so the go-top check still passes then.
     */
    private CollapsingToolbarLayoutState state;

    private NoScrollViewPager mViewPager;
    private List<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment__mybuy_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initTopSectorMenuButton();
        // The current month's marks load as soon as the view is built, while the children wait for
        // their lazy load.
        initNet(sdf.format(new Date()));
    }

    private void initView() {
        mAppBarLayout = mRootView.findViewById(R.id.appbar);
        mnCalendar = mRootView.findViewById(R.id.mnCalendar);
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        sectorMenuButton = mRootView.findViewById(R.id.top_sector_menu);

        mViewPager = mRootView.findViewById(R.id.viewpager);
        // A limit of 3 with four pages keeps every page alive once it has been created.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);

        mFragments = new ArrayList<>();
        mFragments.clear();
        // Fragments that the child fragment manager already holds are reused in the order it
        // returns them; new ones are built only when it holds none.
        if (getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
            mFragments.addAll(getChildFragmentManager().getFragments());
        } else {
            for (int i = 0; i < 4; i++) {
                Fragment fragment;
                // Page order matches the menu titles: types 0, 1 and 2 go to 全部, 直播 and 视频, and
                // index 3 is the 面授 list, which takes no type argument.
                if (i == 3) {
                    fragment = new MyBuyContactCourseListFragment();
                } else {
                    fragment = new MyBuyCourseListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", i);
                    fragment.setArguments(bundle);
                }
                mFragments.add(fragment);
            }
        }

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(fragmentAdapter);

        // 日历控件切换监听
        mnCalendar.setOnCalendarChangeListener((date) -> {
            // Old marks are cleared at once. The request is delayed 200 ms through handler, and
            // the date is kept so a purchase event can reload the same month.
            mnCalendar.setEventDatas(new ArrayList<>());
            mSelectDate = date;
            handler.postDelayed(() -> initNet(sdf.format(date)), 200);
        });

        // 日历控件item点击监听
        mnCalendar.setOnCalendarItemClickListener(new OnCalendarItemClickListener() {
            @Override
            public void onClick(Date selectedDate) {

            }

            @Override
            public void onLongClick(Date selectedDate) {

            }
        });


        // 日历控件选中监听
        mnCalendar.setOnCalendarSelectedChangeListener((isSelected, calendarBean) -> {
            // An analytics event is sent for every selection change, whether the day was selected
            // or cleared.
            SensorsDataUtil.buttonClickTrack("我的课程", "我的课程", "普通按钮", "课程日历");
            if (isSelected) {
                String selectDate = sdf_yyyy_MM_dd.format(calendarBean.getTime());
                RxBus.get().post("SELECT_DATE", selectDate);
            } else {
                // A deselection posts an empty string under the same tag.
                RxBus.get().post("SELECT_DATE", "");
            }
        });

        // 监听 “购买课程”成功
        RxBus.get().register2("COURSE_BUY_SUCCESS", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((date) -> {
                    // The subscription is bound until DESTROY, so purchase events stop reloading
                    // once the fragment is destroyed.
                    if (mSelectDate != null) {
                        initNet(sdf.format(mSelectDate));
                    }
                });
    }

    /**
     * A single list reused for every response and cleared before each fill.
     */
    private ArrayList<MNCalendarEventModel> mEventDatas = new ArrayList<>();

    private void initNet(String month) {
        if (mGetBuyCourseCalendarViewModel == null) {
            mGetBuyCourseCalendarViewModel = new GetBuyCourseCalendarViewModel(mContext, this, this);
            unSubscribeViewModel(mGetBuyCourseCalendarViewModel);
        }
        mGetBuyCourseCalendarViewModel.getBuyCourseCalendar(month);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is only attached while the fragment is resumed (it is removed in
        // onPause), so state is not updated while paused.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    public void showMenuButton() {
        if (sectorMenuButton != null) {
            // Show slides the button back to its laid-out x; hide pushes it 60dp to the right,
            // converted to pixels for the device density.
            sectorMenuButton.animate().translationX(0).setInterpolator(new DecelerateInterpolator(3));
        }
    }

    public void hideMenuButton() {
        if (sectorMenuButton != null) {
            sectorMenuButton.animate().translationX(DimensUtils.dip2px(mContext, 60)).setInterpolator(new AccelerateInterpolator(3));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    private void initTopSectorMenuButton() {
        // The array is changed by clicks: the clicked title is swapped into slot 0, so the main
        // button always names the current page. From 全部,直播,视频,面授, clicking index 2 gives
        // 视频,直播,全部,面授 and shows page 2. Because positions shift, the page is chosen by the text of
        // the title, not by its index.
        final String[] title = {"全部", "直播", "视频", "面授"};
        createMenuButton(title);
        sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                String firstTitle = title[0];
                String selectedTitle = title[index];
                title[0] = title[index];
                title[index] = firstTitle;

                List<ButtonData> buttonDatas = sectorMenuButton.getButtonDatas();
                if (buttonDatas != null && buttonDatas.size() > 0) {
                    // Writes all four texts back into the existing buttons, which relies on
                    // createMenuButton having built one button per title.
                    for (int i = 0; i < title.length; i++) {
                        buttonDatas.get(i).setText(title[i]);
                    }
                }
                switch (selectedTitle) {
                    case "直播":
                        mViewPager.setCurrentItem(1, true);
                        break;
                    case "视频":
                        mViewPager.setCurrentItem(2, true);
                        break;
                    case "面授":
                        mViewPager.setCurrentItem(3, true);
                        break;
                    case "全部":
                    default:
                        mViewPager.setCurrentItem(0, true);
                        break;
                }
                SensorsDataUtil.buttonClickTrack("我的课程", "已购课程", "悬浮按钮", selectedTitle);
                // Scrolls to the top only when the app bar is not fully collapsed and the current
                // page is a MyBuyCourseListFragment; the face-to-face list is never asked to.
                if (state != CollapsingToolbarLayoutState.COLLAPSED && getCurrentFragment() != null
                        && getCurrentFragment() instanceof MyBuyCourseListFragment) {
                    ((MyBuyCourseListFragment) getCurrentFragment()).goTop();
                }
            }

            @Override
            public void onExpand() {
            }

            @Override
            public void onCollapse() {
            }
        });

    }

    private void createMenuButton(String[] title) {
        List<ButtonData> buttonDatas = new ArrayList<>();
        // The first button gets the main icon and the other three get the child icon, all on a
        // transparent background.
        int[] drawable = {R.mipmap.icon_main_button, R.mipmap.icon_child_button, R.mipmap.icon_child_button, R.mipmap.icon_child_button};
        for (int i = 0; i < 4; i++) {
            ButtonData buttonData = ButtonData.buildIconButton(mContext, drawable[i], 0);
            buttonData.setBackgroundColorId(mContext, android.R.color.transparent);
            buttonData.setText(title[i]);
            buttonDatas.add(buttonData);
        }
        sectorMenuButton.setButtonDatas(buttonDatas);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pulls are passed to the current child, which starts the reload and finishes this layout;
        // if no child is added at mPosition, nothing happens.
        if (getCurrentFragment() instanceof MyBuyCourseListFragment) {
            ((MyBuyCourseListFragment) getCurrentFragment()).onRefresh();
        } else if (getCurrentFragment() instanceof MyBuyContactCourseListFragment) {
            ((MyBuyContactCourseListFragment) getCurrentFragment()).onRefresh();
        }
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void autoRefresh() {
        if (mRefreshLayout != null) {
            // The call to autoRefresh is posted to the view's message queue rather than made at
            // once.
            mRefreshLayout.post(() -> mRefreshLayout.autoRefresh());
        }
    }

    public Fragment getCurrentFragment() {
        // Returns null while the page at mPosition has not been added yet, so callers must check
        // the result.
        if (mFragments != null && mFragments.size() > 0 && mFragments.get(mPosition).isAdded()) {
            return mFragments.get(mPosition);
        }
        return null;
    }

    private Date mSelectDate = new Date();

    /**
     * Delays the calendar request after a month change; the handler is bound to the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void getBuyCourseCalendar(List<BuyCourseCalendarBean> buyCourseCalendarBeanList) {
        // A date that fails to parse ends the loop and skips setEventDatas, leaving the marks
        // cleared on the month change; an empty or null response also leaves the calendar as it
        // was.
        try {
            mEventDatas.clear();
            if (buyCourseCalendarBeanList != null && buyCourseCalendarBeanList.size() > 0) {
                for (BuyCourseCalendarBean buyCourseCalendarBean : buyCourseCalendarBeanList) {
                    MNCalendarEventModel eventModel = new MNCalendarEventModel();
                    eventModel.setEventDate(sdf_yyyy_MM_dd.parse(buyCourseCalendarBean.getDate()));
                    eventModel.setEventInfo(buyCourseCalendarBean.getStatus());
                    mEventDatas.add(eventModel);
                }
                mnCalendar.setEventDatas(mEventDatas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Starts at 0 to match the pager's first page before any onPageSelected call.
     */
    private int mPosition = 0;

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means expanded, and a magnitude at or beyond the total scroll range means
        // collapsed. With a range of 300, an offset of -120 gives INTERNEDIATE and -300 gives
        // COLLAPSED.
        if (verticalOffset == 0) {
            if (state != CollapsingToolbarLayoutState.EXPANDEN) {
                state = CollapsingToolbarLayoutState.EXPANDEN;
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                state = CollapsingToolbarLayoutState.COLLAPSED;
            }
        } else {
            if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                state = CollapsingToolbarLayoutState.INTERNEDIATE;
            }
        }
    }

    /**
     * Only COLLAPSED is tested elsewhere, in the menu click's go-top check.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDEN,
        COLLAPSED,
        INTERNEDIATE
    }
}
