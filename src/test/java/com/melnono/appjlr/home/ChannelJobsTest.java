/*
 * Opens the course channels that action links lead to and checks what each one lists against the
 * stub server's data. A test launches the app and drops the starts the launch made. It then
 * follows a link through generalJump and launches the started intent as a real activity with open.
 * The recommended-books test instead reaches its screen by tapping the label on the home page.
 * Courses are added to the server data before launch so that the pbc and rcc channels each have a
 * course of their own to list.
 */
package com.melnono.appjlr.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.fragment.ContactCourseFragment;
import com.melnono.appjlr.home.fragment.HomeCourseListFragment;
import com.melnono.appjlr.home.search.activity.SearchActivity;
import com.melnono.appjlr.utils.ActionUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channels opened by action links (banners, labels). */
public class ChannelJobsTest extends HomeScreens {

    /**
     * Set from launchApp in each test; follow hands it to generalJump.
     */
    private Activity home;

    /** Follows an action link from the home screen and opens the screen it starts. */
    private Activity follow(String link) throws Exception {
        ActionUtils.generalJump(home, link);
        // open launches the activity named in the started intent; if the link started nothing,
        // nextStarted is null and open fails on getComponent.
        return open(nextStarted());
    }

    /** The bank channel (course tabs, face-to-face tab), the PBC bank tabs and the RCC channel. */
    @Test
    public void browseTrainingChannels() throws Exception {
        // Copies of course 104 whose categories are replaced by a single pbc or rcc entry, giving
        // those channels one course each (301 and 302) while the bank list still shows only 104.
        addCourse(104, 301, "人民银行招录笔试班").put("categories", JSONArray.parseArray("[\"pbc\"]"));
        addCourse(104, 302, "军转安置考试直播班").put("categories", JSONArray.parseArray("[\"rcc\"]"));
        home = launchApp();
        // Without this, the first nextStarted in follow would return a start made during launch.
        clearStarted();

        Activity bank = follow("c=course&a=list&type=bank");
        assertTrue(texts(bank).contains("银行课程"));
        assertEquals(Collections.singletonList(104), ids(bank));
        // The location filter is hidden on the course tabs and becomes visible only once the
        // fourth tab, rb_04, switches to the face-to-face fragment.
        assertEquals(View.INVISIBLE, bank.findViewById(R.id.tv_location).getVisibility());
        bank.findViewById(R.id.rb_04).performClick();
        RecyclerView faceToFace = fragment((FragmentActivity) bank, ContactCourseFragment.class).getView().findViewById(R.id.recyclerview);
        // The face-to-face list loads asynchronously; an empty view set on its adapter is taken as
        // the sign that loading ended, the same test that ids uses.
        waitUntil(() -> adapter(faceToFace).getEmptyView() != null);
        assertTrue(texts(faceToFace).contains("银行秋招笔试面授班"));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.tv_location).getVisibility());

        Activity pbc = follow("c=course&a=list&type=pbc_bank");
        // The pbc tabs depend on the server reply, so the test waits for them before reading the
        // list.
        waitUntil(() -> texts(pbc).contains("人民银行\n政策性银行\n国有大行"));
        assertEquals(Collections.singletonList(301), ids(pbc));

        Activity rcc = follow("c=course&a=list&type=rcc");
        assertEquals(Collections.singletonList(302), ids(rcc));
    }

    /** One tab per common category; the free courses, most sold first. */
    @Test
    public void browsePublicClasses() throws Exception {
        home = launchApp();
        clearStarted();
        Activity classes = follow("c=course&a=list&type=public_class");
        // Tab names come from the common course categories and are awaited; ids keeps adapter
        // order, so asList(103, 106) checks the order and not only the members.
        waitUntil(() -> texts(classes).contains("全部\n公务员\n银行\n事业单位"));
        assertTrue(texts(classes).contains("最热\n视频\n直播"));
        assertEquals(Arrays.asList(103, 106), ids(classes));
    }

    /** Without categories: "加载失败". */
    @Test
    public void publicClassesWithoutCategories() throws Exception {
        // Empties common_course_category before launch, so the public class screen has no tabs to
        // build and must show its empty frame with the failure text.
        server.data().object("course_info").put("common_course_category", new JSONArray());
        home = launchApp();
        clearStarted();
        Activity none = follow("c=course&a=list&type=public_class");
        waitUntil(() -> none.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertTrue(texts(none).contains("加载失败"));
    }

    /** The book label opens the recommended books; a book opens its details. */
    @Test
    public void browseRecommendedBooks() throws Exception {
        home = launchApp();
        clearStarted();
        // The label row lives in the HomeCourseListFragment page; fragment waits until that page
        // exists and has a view.
        View page = fragment((FragmentActivity) home, HomeCourseListFragment.class).getView();
        waitUntil(() -> findText(page, "推荐图书") != null);
        clickText(page, "推荐图书");
        Activity books = open(nextStarted());
        assertTrue(texts(books).contains("推荐图书"));
        RecyclerView list = books.findViewById(R.id.recy_list);
        assertEquals(Arrays.asList(107, 108), ids(list));
        assertTrue(texts(list).contains("¥45.5"));

        // Row 1 is the second book, 108, and its start carries that id as an int.
        row(list, 1).performClick();
        Intent book = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(108, book.getIntExtra("id", 0));
    }

    /** The certificate types (first selected), a sub-type's courses, the certificate search. */
    @Test
    public void browseCertificateCourses() throws Exception {
        home = launchApp();
        clearStarted();
        Activity certificate = follow("c=course&a=list&type=qualification");
        RecyclerView types = certificate.findViewById(R.id.rv_certificate_type);
        RecyclerView courses = certificate.findViewById(R.id.rv_certificate_class);
        // The first type is selected on open, and its course list holds only 109.
        assertEquals(Collections.singletonList(109), ids(courses));
        assertTrue(texts(types).contains("全部\n银行从业\n证券从业"));

        // Tapping type 1 expands its sub-types into the same list, so rows are read again after
        // each tap: row 3 is then a sub-type whose empty course list shows the empty text, and row
        // 2 brings course 109 back.
        row(types, 1).performClick();
        waitUntil(() -> texts(types).contains("银行从业\n法律法规\n个人理财"));
        row(types, 3).performClick();
        waitUntil(() -> adapter(courses).getData().isEmpty());
        assertTrue(texts(courses).contains("课程空空如也"));
        row(types, 2).performClick();
        waitUntil(() -> ids(courses).equals(Collections.singletonList(109)));

        // The right toolbar icon starts the search with type certificate.
        certificate.findViewById(R.id.toolbar_img_right).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("certificate", search.getStringExtra("type"));
    }
}
