/*
 * Checks the materials tab of bought course 101: each row shows the file size and download state,
 * a click downloads, and a second click opens the PDF in PdfLookActivity with exactly the served
 * bytes. A second test covers the rules for a click with no network and for a downloaded file that
 * is not a PDF. materials() opens the course screen as my courses would, switches to the tab and
 * finds the list by its adapter class.
 */
package com.melnono.appjlr.lesson;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.course.adapter.CourseDataAdapter;
import com.melnono.appjlr.home.activity.PdfLookActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Download and open course materials. */
public class CourseMaterialsTest extends LessonAppTest {

    /**
     * The row text used to find the notes row, also expected as the "title" extra of the PDF
     * screen.
     */
    private static final String NOTES = "言语理解高频考点讲义.pdf";

    /** The 资料 tab of bought course 101 with its materials listed. */
    private static RecyclerView materials() {
        MyLiveCourseListActivity course = liveCourse("101", "2027国考行测高分冲刺直播班");
        ((ViewPager) course.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView list = listOf(course.getWindow().getDecorView(), CourseDataAdapter.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void downloadAndOpenMaterial() throws Exception {
        logIn("13800000000");
        RecyclerView list = materials();
        // The file the server sends; the row must show its length in bytes with a "B" suffix.
        File served = new File("stubs/server/files/course101-verbal-notes.pdf");
        String row = texts(rowWith(list, NOTES));
        assertTrue(row, row.contains(served.length() + "B") && row.contains("未下载"));

        clickRow(list, NOTES);
        // Right after the click the row already shows the downloading state, before it later turns
        // to downloaded.
        assertTrue(texts(rowWith(list, NOTES)).contains("下载中..."));
        waitUntil(() -> texts(rowWith(list, NOTES)).contains("已下载"));
        clickRow(list, NOTES);
        Intent pdf = nextIntent(PdfLookActivity.class);
        assertEquals("class_recourse", pdf.getStringExtra("type"));
        assertEquals(NOTES, pdf.getStringExtra("title"));
        // The file at "pdfpath" must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(served.toPath()),
                Files.readAllBytes(new File(pdf.getStringExtra("pdfpath")).toPath()));
    }

    @Test
    public void networkAndFileTypeRules() {
        logIn("13800000000");
        RecyclerView list = materials();
        // With no active network a click only toasts, and the row stays not downloaded.
        network(ConnectivityManager.TYPE_WIFI, false);
        clickRow(list, "课程大纲.txt");
        assertEquals("暂时没有网络", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(rowWith(list, "课程大纲.txt")).contains("未下载"));

        network(ConnectivityManager.TYPE_WIFI, true);
        clickRow(list, "课程大纲.txt");
        waitUntil(() -> texts(rowWith(list, "课程大纲.txt")).contains("已下载"));
        // A downloaded .txt file is refused with a toast instead of being opened.
        clickRow(list, "课程大纲.txt");
        assertEquals("该文件不是pdf文件", ShadowToast.getTextOfLatestToast());
    }
}
