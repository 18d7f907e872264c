package com.melnono.appjlr.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.login.activity.SlideValidateActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class LoginTest extends AppTest {

    @Test
    public void explore() throws Exception {
        Intent i = new Intent();
        i.putExtra("phone", "13811112222");
        i.putExtra("scene_type", "login");
        SlideValidateActivity a = launch(SlideValidateActivity.class, i);
        View w = a.findViewById(R.id.mWebView);
        System.out.println(w.getClass() + " " + ((com.tencent.smtt.sdk.WebView) w).getView().getClass());
        dump(w, "");
        android.webkit.WebView sys = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) w).getView();
        System.out.println(Shadows.shadowOf(sys).getLastLoadedUrl());
        System.out.println(Shadows.shadowOf(sys).getJavascriptInterface("defen"));
        System.out.println(sys.getWebViewClient());
        sys.getWebViewClient().onPageFinished(sys, Shadows.shadowOf(sys).getLastLoadedUrl());
        settle();
        System.out.println(Shadows.shadowOf(sys).getLastLoadedUrl());
        System.out.println(a.getAssets().open("validate/validate.html").available());
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getName());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) dump(((ViewGroup) v).getChildAt(k), ind + "  ");
    }
}
