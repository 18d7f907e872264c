package com.melnono.appjlr.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.melnono.appjlr.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends AppTest {
    @Test
    public void debug() throws Exception {
        Activity a = launchApp();
        settle();
        dump(a.getWindow().getDecorView(), "");
    }
    static String name(View v){try{return v.getResources().getResourceEntryName(v.getId());}catch(Exception e){return "-";}}
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + name(v) + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "' c=" + Integer.toHexString(((android.widget.TextView) v).getCurrentTextColor()) : ""));
        if (v instanceof ViewGroup && ind.length() < 60) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
