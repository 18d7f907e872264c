package com.melnono.appjlr.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.activity.TeacherDetailsActivity;
import com.melnono.appjlr.home.activity.HomeLabelCourseActivity;
import com.melnono.appjlr.home.fragment.HomeCourseListFragment;
import com.melnono.data.home.model.DiscoveryCourseListBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs S4, S5, S7–S13: browsing the home feed and the course categories. */
public class HomeBrowseJobsTest extends HomeScreens {

    /** S4: the first category's labels, banners and paged feed; a course and a teacher open. */
    @Test
    public void browseHomeFeed() throws Exception {
        for (int i = 1; i <= 9; i++) {
            addCourse(102, 200 + i, "国考专项课" + i);
        }
        FragmentActivity home = (FragmentActivity) launchApp();
        HomeCourseListFragment page = fragment(home, HomeCourseListFragment.class);
        RecyclerView feed = page.getView().findViewById(R.id.rv_home_page_list);
        waitUntil(() -> adapter(feed).getData().size() == 10);

        String shown = texts(home);
        assertTrue(shown, shown.contains("公务员\n银行\n事业单位"));
        assertTrue(shown, shown.contains("直播课\n录播课\n公开课\n面授课\n推荐图书"));
        ViewPager top = (ViewPager) ((android.view.ViewGroup) page.getView().findViewById(R.id.loop_layout)).getChildAt(0);
        assertEquals(2, top.getAdapter().getCount() > 2 ? 2 : top.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_recommend).getVisibility());

        scrollToEnd(feed);
        waitUntil(() -> adapter(feed).getData().size() == 12);
        List<DiscoveryCourseListBean> courses = HomeScreens.<DiscoveryCourseListBean>adapter(feed).getData();
        assertEquals("2027国考行测高分冲刺直播班", courses.get(0).getTitle());
        assertEquals("国考专项课9", courses.get(11).getTitle());

        row(feed, 0).performClick();
        Intent course = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101, course.getIntExtra("id", 0));

        View avatars = row(feed, 0).findViewById(R.id.ll_teachers_avatar);
        ((android.view.ViewGroup) avatars).getChildAt(1).performClick();
        Intent teacher = nextStarted();
        assertEquals(TeacherDetailsActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(2, teacher.getIntExtra("teacher_id", 0));
    }
}
