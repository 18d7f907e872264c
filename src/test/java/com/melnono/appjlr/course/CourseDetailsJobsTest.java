package com.melnono.appjlr.course;

import android.app.Activity;

import com.melnono.appjlr.course.activity.CourseDetailsActivity;

import org.junit.Test;

public class CourseDetailsJobsTest extends CourseAppTest {

    /** C1: a course of the home feed opens with its header, buy bar and tabs. */
    @Test
    public void viewCourseDetails() throws Exception {
        Activity home = launchApp();
        settle();
        clickRow(listWith(home.getWindow().getDecorView(), "2027国考行测高分冲刺直播班"), "2027国考行测高分冲刺直播班");
        CourseDetailsActivity details = openNext(CourseDetailsActivity.class);
        waitUntil(() -> texts(details).contains("2027国考行测高分冲刺直播班"));
        settle();
        System.out.println(texts(details));
    }
}
