package com.melnono.appjlr.question;

import android.app.Activity;
import android.widget.TabHost;

import com.melnono.appjlr.question.activity.QuestionLibraryActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Q1, Q2, Q18: the bank's libraries, a library's home and its free materials. */
public class QuestionBankTest extends QuestionTestBase {

    @Test
    public void browseLibrariesAndOpenOne() throws Exception {
        logIn(MOBILE);
        Activity home = launchApp();
        settle();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        waitUntil(() -> findText(home, "国考行测") != null);
        String shown = texts(home);
        assertTrue(shown, shown.contains("公务员") && shown.contains("银行") && shown.contains("省考"));
        clickText(home, "国考行测");
        QuestionLibraryActivity library = next(home, QuestionLibraryActivity.class);
        waitUntil(() -> texts(library).contains("国考行测常识判断高频考点汇总"));
        System.out.println(texts(library));
    }
}
