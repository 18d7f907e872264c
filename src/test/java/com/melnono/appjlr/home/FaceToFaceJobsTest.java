/*
 * Checks the face-to-face course screen that the home page's face-to-face label opens. It covers
 * the list, the branch-school drawer that filters it, and a course's detail screen with its
 * classes and consult button. openFaceToFace launches the app, waits for the label, clicks it and
 * opens the started screen, so each test starts from a newly launched app. Lists are read from
 * adapter data, and server-driven changes are awaited with waitUntil. The consult check counts the
 * chat requests that SobotApi records.
 */
package com.melnono.appjlr.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.InstructCourseDetailsActivity;
import com.melnono.appjlr.home.fragment.HomeCourseListFragment;
import com.melnono.data.course.model.ContactCourseBean;
import com.sobot.chat.SobotApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Face-to-face courses by branch school, a course's classes and the consult button. */
public class FaceToFaceJobsTest extends HomeScreens {

    /** The face-to-face list of the first home category, opened from its label. */
    private Activity openFaceToFace() throws Exception {
        // Cast because fragment needs a FragmentActivity.
        FragmentActivity home = (FragmentActivity) launchApp();
        View page = fragment(home, HomeCourseListFragment.class).getView();
        waitUntil(() -> findText(page, "面授课") != null);
        // clickText climbs from the text view to the nearest ancestor with a click listener, so
        // the label's clickable container receives the click.
        clickText(page, "面授课");
        return open(nextStarted());
    }

    /**
     * Reads titles from adapter data rather than views, so rows off screen count too; any item
     * that is not a ContactCourseBean makes the cast fail.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : adapter(list).getData()) {
            out.add(((ContactCourseBean) o).getTitle());
        }
        return out;
    }

    /** The drawer lists the schools, then a school's centres; a centre filters the list. */
    @Test
    public void filterByBranchSchool() throws Exception {
        Activity ftf = openFaceToFace();
        // shown takes the first visible view with this id in depth-first order, skipping hidden
        // subtrees.
        RecyclerView list = shown(ftf, R.id.recyclerview);
        waitUntil(() -> adapter(list).getEmptyView() != null);
        assertEquals(Arrays.asList("2027国考笔试面授集训营", "国考面试封闭特训班"), titles(list));
        // The whole screen text is passed as the failure message, so a miss prints everything on
        // show.
        assertTrue(texts(ftf), texts(ftf).contains("¥3580 - ¥3980"));

        ftf.findViewById(R.id.tv_location).performClick();
        RecyclerView schools = ftf.findViewById(R.id.rv_branch_school);
        // Three schools are listed; the third, row 2, has no centres and answers with a toast
        // instead of a centre list.
        waitUntil(() -> adapter(schools).getData().size() == 3);
        row(schools, 2).performClick();
        waitUntil(() -> "该分校没有学习中心".equals(ShadowToast.getTextOfLatestToast()));

        // The first school's centres replace the schools in the same list, so row 1 after this
        // wait is the second centre; picking it leaves one course and puts the centre's name, cut
        // to four characters plus "...", on the location button.
        row(schools, 0).performClick();
        waitUntil(() -> texts(schools).contains("海淀学习中心\n朝阳学习中心"));
        row(schools, 1).performClick();
        waitUntil(() -> titles(list).equals(Arrays.asList("国考面试封闭特训班")));
        assertEquals("朝阳学习...", ((TextView) ftf.findViewById(R.id.tv_location)).getText().toString());
        assertTrue(texts(ftf), texts(ftf).contains("¥6800"));
    }

    /** A school tapped twice, then left by the drawer's back before its centres arrive. */
    @Test
    public void tapsBeforeCentresArriveKeepTheSchools() throws Exception {
        Activity ftf = openFaceToFace();
        ftf.findViewById(R.id.tv_location).performClick();
        RecyclerView schools = ftf.findViewById(R.id.rv_branch_school);
        waitUntil(() -> adapter(schools).getData().size() == 3);
        // The row view is kept so that both clicks hit the same school before any centres can
        // arrive.
        View beijing = row(schools, 0);
        beijing.performClick();
        beijing.performClick();
        ftf.findViewById(R.id.tv_back).performClick();
        // After the pending replies settle and the list is laid out again, it must still hold the
        // three schools, and a later tap on the first school must still bring its centres.
        settle();
        layout(schools);
        assertTrue(texts(schools), texts(schools).contains("北京分校\n上海分校\n广州分校"));
        row(schools, 0).performClick();
        waitUntil(() -> texts(schools).contains("海淀学习中心\n朝阳学习中心"));
    }

    /** A course's classes, each shown on selection; the consult button opens customer service. */
    @Test
    public void viewFaceToFaceCourseAndConsult() throws Exception {
        // The consult check at the end runs as a logged-in user.
        logIn("13800000000");
        Activity ftf = openFaceToFace();
        RecyclerView list = shown(ftf, R.id.recyclerview);
        waitUntil(() -> adapter(list).getEmptyView() != null);
        row(list, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(InstructCourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The first course starts with course_id 1, exam_type gwy and oid -1; oid is read with a
        // default of 0, so the -1 proves it was sent.
        assertEquals(1, intent.getIntExtra("course_id", 0));
        assertEquals("gwy", intent.getStringExtra("exam_type"));
        assertEquals(-1, intent.getIntExtra("oid", 0));

        Activity details = open(intent);
        // Waits for the first class's number, then reads the whole screen once for the title
        // (shown cut with "..."), price, address and refund text.
        waitUntil(() -> texts(details).contains("班号：GK2701-HD"));
        String shown = texts(details);
        assertTrue(shown, shown.contains("国考笔试集训营（北京..."));
        assertTrue(shown, shown.contains("¥3980"));
        assertTrue(shown, shown.contains("北京市海淀区中关村大街1号"));
        assertTrue(shown, shown.contains("笔试未进面可退还学费的50%"));

        RadioGroup classes = details.findViewById(R.id.rg_select_meal);
        // Selecting the second class swaps the class number and price immediately, with no wait,
        // and the protocol block is gone.
        classes.getChildAt(1).performClick();
        shown = texts(details);
        assertTrue(shown, shown.contains("班号：GK2701-PD"));
        assertTrue(shown, shown.contains("¥3580"));
        assertEquals(View.GONE, details.findViewById(R.id.ll_protocol_content).getVisibility());

        // The count before the tap lets the checks find exactly one new request, with partner id
        // "1", followed by the unavailable toast.
        int asked = SobotApi.getChatRequests().size();
        details.findViewById(R.id.tv_kefu).performClick();
        assertEquals(asked + 1, SobotApi.getChatRequests().size());
        assertEquals("1", SobotApi.getChatRequests().get(asked).getPartnerid());
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
