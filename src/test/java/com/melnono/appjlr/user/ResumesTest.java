/*
 * Checks the résumé list reached from the user centre. Tapping a résumé opens the template dialog,
 * and choosing a template starts the PDF viewer, whose download URL must serve a real PDF. With
 * the résumés list emptied, the list shows the empty-state text instead.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.user.activity.UserResumesActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Export my résumé as PDF. */
public class ResumesTest extends UserJobs {

    @Test
    public void chooseATemplateAndOpenThePdf() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.rel_user_resumes).performClick();
        UserResumesActivity resumes = next(home, UserResumesActivity.class);
        waitUntil(() -> texts(resumes).contains("银行校园招聘简历"));
        clickRow(resumes.getWindow().getDecorView(), "银行校园招聘简历");
        // The dialog is looked up by its tag `choose_template`.
        DialogFragment dialog = (DialogFragment) resumes.getSupportFragmentManager().findFragmentByTag("choose_template");
        dialog.getView().findViewById(R.id.iv_boc).performClick();
        // The PDF screen starts only after the network answers, so `awaitStarted` polls for it
        // instead of `started`.
        Intent pdf = awaitStarted(resumes, PdfLookActivity.class);
        assertEquals("resume", pdf.getStringExtra("type"));
        assertEquals("1", pdf.getStringExtra("id"));
        assertEquals("银行校园招聘简历", pdf.getStringExtra("title"));
        String url = pdf.getStringExtra("download_url");
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one character, so the binary body survives. The `\A`
            // delimiter reads the whole stream as one token.
            String body = new Scanner(in, StandardCharsets.ISO_8859_1.name()).useDelimiter("\\A").next();
            assertTrue(body.startsWith("%PDF-"));
            assertTrue(body.contains("BOC template"));
        }
    }

    @Test
    public void noResumesSaysSo() throws Exception {
        // Empties the résumés in the server data before the screen loads.
        server.data().list("resumes").clear();
        Activity home = userCenter();
        home.findViewById(R.id.rel_user_resumes).performClick();
        UserResumesActivity resumes = next(home, UserResumesActivity.class);
        waitUntil(() -> texts(resumes).contains("空空如也"));
    }
}
