package com.melnono.appjlr.utils;

import android.support.v4.content.ContextCompat;

import com.melnono.appjlr.R;
import com.melnono.appjlr.course.fragment.MyCourseFragment;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.home.fragment.HomePageFragment;
import com.melnono.appjlr.question.fragment.QuestionMainFragment;
import com.melnono.appjlr.user.fragment.UserCenterFragment;

/**
 * The four tabs of the home screen, in order: label, fragment class, icon and selected icon. The
 * label is also the tab's tag.
 */
public class TabUtils {

    private final HomeActivity mActivity;

    public TabUtils(HomeActivity activity) {
        mActivity = activity;
    }

    public String[] getTabsText() {
        return new String[]{"首页", "课程", "题库", "我的"};
    }

    public Class[] getFragments() {
        return new Class[]{HomePageFragment.class, MyCourseFragment.class,
                QuestionMainFragment.class, UserCenterFragment.class};
    }

    public int[] getTabsImg() {
        return new int[]{R.mipmap.tab_home, R.mipmap.tab_course, R.mipmap.tab_question, R.mipmap.tab_user};
    }

    public int[] getTabsImgLight() {
        return new int[]{R.mipmap.tab_home_light, R.mipmap.tab_course_light,
                R.mipmap.tab_question_light, R.mipmap.tab_user_light};
    }

    /**
     * Text colour of the selected tab.
     */
    public int getTabsTextColor() {
        return ContextCompat.getColor(mActivity, R.color.app_main_color);
    }
}
