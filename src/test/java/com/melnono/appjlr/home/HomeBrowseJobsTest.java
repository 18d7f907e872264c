/*
 * Checks the home screen against the stub server's data: the category tabs, label row, banner and
 * paged course feed. It also covers the category grid that selects a tab, and the feed's retry and
 * empty states. Tests that need a second feed page add nine copies of course 102 before launch.
 * That takes the feed from 10 items to 12 once page two loads. The failure test stops the server
 * and asks for the next page. It then restarts the server on the same port with the same data, so
 * the app's later requests reach it again.
 */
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
import com.melnono.appjlr.home.fragment.HomePageFragment;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.stubserver.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the home feed and the course categories. */
public class HomeBrowseJobsTest extends HomeScreens {

    /** The first category's labels, banners and paged feed; a course and a teacher open. */
    @Test
    public void browseHomeFeed() throws Exception {
        // Adds nine copies of course 102 with ids 201 to 209 and titles 国考专项课1 to 国考专项课9. Twelve
        // feed items in all means 2 arrive on page two, and the ninth copy comes last.
        for (int i = 1; i <= 9; i++) {
            addCourse(102, 200 + i, "国考专项课" + i);
        }
        FragmentActivity home = (FragmentActivity) launchApp();
        HomeCourseListFragment page = fragment(home, HomeCourseListFragment.class);
        RecyclerView feed = page.getView().findViewById(R.id.rv_home_page_list);
        // The first page holds 10 items; waiting for that count also waits for the server reply.
        waitUntil(() -> adapter(feed).getData().size() == 10);

        String shown = texts(home);
        assertTrue(shown, shown.contains("公务员\n银行\n事业单位"));
        assertTrue(shown, shown.contains("直播课\n录播课\n公开课\n面授课\n推荐图书"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_recommend).getVisibility());
        // currentBanner picks the pager child whose left edge equals the scroll offset, that is,
        // the page on show; its start opens course 101.
        currentBanner(page.getView().findViewById(R.id.loop_layout)).performClick();
        Intent banner = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(101, banner.getIntExtra("id", 0));

        // scrollToEnd binds the load-more row, which asks for page two.
        scrollToEnd(feed);
        waitUntil(() -> adapter(feed).getData().size() == 12);
        List<DiscoveryCourseListBean> courses = HomeScreens.<DiscoveryCourseListBean>adapter(feed).getData();
        assertEquals("2027国考行测高分冲刺直播班", courses.get(0).getTitle());
        assertEquals("国考专项课9", courses.get(11).getTitle());

        // row skips header rows, so row 1 is the second course, 102.
        row(feed, 1).performClick();
        Intent course = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(102, course.getIntExtra("id", 0));

        // The second avatar of the first course opens teacher 2.
        View avatars = row(feed, 0).findViewById(R.id.ll_teachers_avatar);
        ((android.view.ViewGroup) avatars).getChildAt(1).performClick();
        Intent teacher = nextStarted();
        assertEquals(TeacherDetailsActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(2, teacher.getIntExtra("teacher_id", 0));
    }

    /** The category grid lists the categories; the chosen one is selected on the home tab. */
    @Test
    public void jumpToCategoryFromGrid() throws Exception {
        FragmentActivity home = (FragmentActivity) launchApp();
        View homePage = fragment(home, HomePageFragment.class).getView();
        // The grid finishes on a pick, and receiveResult hands its result code and intent back to
        // home as the answer to gridIntent, which moves the pager to the picked index 2.
        homePage.findViewById(R.id.iv_home_label_type).performClick();
        Intent gridIntent = nextStarted();
        Activity grid = open(gridIntent);
        RecyclerView cells = grid.findViewById(R.id.recy_list);
        waitUntil(() -> cells.getAdapter().getItemCount() == 3);
        assertTrue(texts(grid), texts(grid).contains("公务员\n银行\n事业单位"));

        row(cells, 2).performClick();
        ShadowActivity result = shadowOf(grid);
        assertTrue(grid.isFinishing());
        shadowOf(home).receiveResult(gridIntent, result.getResultCode(), result.getResultIntent());
        assertEquals(2, ((ViewPager) homePage.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Home labels of the first category open its live, free and other course lists. */
    @Test
    public void browseLabelCategories() throws Exception {
        // Adds a third child label with an empty action_url to the first category before launch;
        // tapping it still opens a course list, here of courses 102 and 105.
        server.data().list("labels").getJSONObject(0).getJSONArray("child")
                .add(com.alibaba.fastjson.JSON.parseObject("{\"name\":\"事业单位\",\"code\":\"sydw\",\"action_url\":\"\"}"));
        FragmentActivity home = (FragmentActivity) launchApp();
        View page = fragment(home, HomeCourseListFragment.class).getView();
        waitUntil(() -> findText(page, "直播课") != null);

        clickText(page, "直播课");
        Intent liveIntent = nextStarted();
        assertEquals(HomeLabelCourseActivity.class.getName(), liveIntent.getComponent().getClassName());
        // The live label passes its own code and the parent category's code gwy, and its list
        // holds only course 101.
        assertEquals("live", liveIntent.getStringExtra("code"));
        assertEquals("gwy", liveIntent.getStringExtra("parent_code"));
        Activity live = open(liveIntent);
        assertEquals(java.util.Arrays.asList(101), ids(live));
        assertTrue(texts(live).contains("直播课"));

        clickText(page, "公开课");
        Activity free = open(nextStarted());
        assertEquals(java.util.Arrays.asList(103), ids(free));
        assertTrue(texts(free).contains("最热\n视频\n直播"));

        clickText(page, "事业单位");
        Activity other = open(nextStarted());
        assertTrue(texts(other).contains("最热\n公开课\n视频\n直播"));
        assertEquals(java.util.Arrays.asList(102, 105), ids(other));
    }

    /** With the network down while page 2 is asked for: the row offers a retry, a tap loads page 2. */
    @Test
    public void failedNextPageRetriesOnTap() throws Exception {
        for (int i = 1; i <= 9; i++) {
            addCourse(102, 200 + i, "国考专项课" + i);
        }
        FragmentActivity home = (FragmentActivity) launchApp();
        RecyclerView feed = fragment(home, HomeCourseListFragment.class).getView().findViewById(R.id.rv_home_page_list);
        waitUntil(() -> adapter(feed).getData().size() == 10);
        // The port is kept so the restarted server, given the same data object, answers at the
        // same address.
        int port = server.port();
        server.stop();
        // The finally block restarts the server even if scrolling throws, so the rest of the test
        // has a server again.
        try {
            scrollToEnd(feed);
            settle();
        } finally {
            server = ApiServer.start(port, server.data());
        }
        scrollToEnd(feed);
        // The last adapter position is the load-more footer; after the failed request its text is
        // the retry prompt.
        View footer = feed.findViewHolderForAdapterPosition(feed.getAdapter().getItemCount() - 1).itemView;
        assertEquals("加载失败，点击重试", texts(footer).trim());

        // Tapping the footer asks for page two again; the list is laid out so the request goes
        // out, and the wait ends once the adapter stops loading.
        footer.performClick();
        scrollToEnd(feed);
        waitUntil(() -> !adapter(feed).isLoading());
        List<DiscoveryCourseListBean> courses = HomeScreens.<DiscoveryCourseListBean>adapter(feed).getData();
        assertEquals("国考专项课9", courses.get(courses.size() - 1).getTitle());
        assertEquals(12, courses.size());
    }

    /** With a category that has no courses: the feed shows its empty text under the headers. */
    @Test
    public void emptyHomeFeed() throws Exception {
        // Removes every course in category gwy, so the feed's first page comes back empty.
        server.data().list("courses").removeIf(c -> ((com.alibaba.fastjson.JSONObject) c)
                .getJSONArray("categories").contains("gwy"));
        FragmentActivity home = (FragmentActivity) launchApp();
        RecyclerView feed = fragment(home, HomeCourseListFragment.class).getView().findViewById(R.id.rv_home_page_list);
        // A set empty view means loading ended; layout then draws it so its text can be read.
        waitUntil(() -> adapter(feed).getEmptyView() != null);
        layout(feed);
        assertTrue(adapter(feed).getData().isEmpty());
        assertTrue(texts(feed), texts(feed).contains("首页空空如也"));
    }
}
