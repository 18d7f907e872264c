/*
 * Checks the question bank from the app's home tab down to a library, and the download-then-open
 * path of a library's free PDF material. The downloaded file is compared by length with the stub
 * server's copy.
 */
package com.melnono.appjlr.question;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.melnono.appjlr.question.activity.QuestionLibraryActivity;
import com.melnono.appjlr.home.activity.PdfLookActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank's libraries, a library's home and its free materials. */
public class QuestionBankTest extends QuestionTestBase {

    @Test
    public void browseLibrariesAndOpenOne() throws Exception {
        logIn(MOBILE);
        Activity home = launchApp();
        settle();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Tab index 2 of the home TabHost is the question bank. The library list loads
        // asynchronously, hence the wait.
        tabs.setCurrentTab(2);
        waitUntil(() -> findText(home, "国考行测") != null);
        String shown = texts(home);
        assertTrue(shown, shown.contains("公务员") && shown.contains("银行") && shown.contains("省考"));
        clickText(home, "国考行测");
        QuestionLibraryActivity library = next(home, QuestionLibraryActivity.class);
        // The library home lists its free materials by title once loaded.
        waitUntil(() -> texts(library).contains("国考行测常识判断高频考点汇总"));
        assertTrue(texts(library), texts(library).contains("国考言语理解真题精讲"));
    }

    @Test
    public void downloadAndOpenFreeMaterial() {
        logIn(MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionLibraryActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("title", "国考行测");
        QuestionLibraryActivity library = open(QuestionLibraryActivity.class, intent);
        clickText(library, "国考行测常识判断高频考点汇总");
        settle();
        // The confirm dialog appears only on a metered network, so it is clicked only if one is
        // showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickDialog("下载");   // on mobile data the app asks first
        }
        waitUntil(() -> texts(library).contains("已下载"));
        // A second click on a downloaded material opens it instead of downloading again.
        clickText(library, "国考行测常识判断高频考点汇总");
        Intent pdf = shadowOf(library).getNextStartedActivity();
        assertEquals(PdfLookActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("free_recourse", pdf.getStringExtra("type"));
        File file = new File(pdf.getStringExtra("pdfpath"));
        // Equal lengths show the whole stub file was written to the path handed to the PDF screen.
        assertTrue(file.getPath(), file.length() == new File("stubs/server/files/question/gk-changshi.pdf").length());
    }
}
