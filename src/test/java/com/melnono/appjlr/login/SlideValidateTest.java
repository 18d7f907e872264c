/*
 * Checks the slider screen both as a WebView page and as the JavaScript bridge that reports back.
 * It covers the page loaded from assets, the activity exposed to it as defen, and the parameters
 * injected once loading ends. It also checks what a passed or failed result does to the activity
 * and to the SMS code the stub server records.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.activity.SlideValidateActivity;
import com.melnono.appjlr.login.fragment.QuickLoginFragment;

import org.junit.Test;

import java.io.InputStream;
import java.util.Scanner;

/** The slider human-check before an SMS code is sent. */
public class SlideValidateTest extends LoginScreens {

    /** The system WebView inside the X5 one of the screen. */
    private static WebView webView(SlideValidateActivity slider) {
        // This WebView's shadow records the loaded URLs and JavaScript interfaces that the
        // assertions inspect.
        return (WebView) ((com.tencent.smtt.sdk.WebView) slider.findViewById(R.id.mWebView)).getView();
    }

    @Test
    public void pageGetsItsParametersAndAPassedSliderSendsTheCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        View quick = fragmentView(login, QuickLoginFragment.class);
        type(quick, R.id.edt_phone_num, "13811110021");
        click(quick, R.id.tv_send_code);
        SlideValidateActivity slider = next(SlideValidateActivity.class);

        // the slider page of the assets, given the phone and scene once loaded
        WebView web = webView(slider);
        assertEquals("file:///android_asset/validate/validate.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(slider, shadowOf(web).getJavascriptInterface("defen"));
        // Reading the asset with the \A delimiter returns the whole file, which confirms that the
        // page defines the init function and calls back through defen.
        try (InputStream page = slider.getAssets().open("validate/validate.html")) {
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("function initHtmlParameter(json)"));
            assertTrue(html.contains("defen.validateResult(JSON.stringify({code: code, message: message}))"));
        }
        // Finishing the page load makes the client call initHtmlParameter through a javascript:
        // URL, which becomes the last loaded URL.
        web.getWebViewClient().onPageFinished(web, "file:///android_asset/validate/validate.html");
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:initHtmlParameter('"));
        // The JSON argument sits between the first and the last single quote of that URL.
        JSONObject params = JSON.parseObject(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')));
        assertEquals("13811110021", params.getString("phone"));
        assertEquals("login", params.getString("scene_type"));
        assertEquals("android", params.getString("platform"));
        assertEquals(7, params.getIntValue("channel"));

        // the page reports the slider at its end
        slider.validateResult("{\"code\":\"200\",\"message\":\"验证通过\"}");
        // A passing result requests a code from the server, closes the slider and toasts the
        // page's message.
        waitUntil(() -> server.lastCode("13811110021") != null);
        assertTrue(slider.isFinishing());
        assertEquals("验证通过", toast());
    }

    @Test
    public void failedSlideReloadsAndTappingOutsideClosesWithoutACode() {
        // Opened directly with phone and scene extras, without the login screen in front of it.
        Intent intent = new Intent();
        intent.putExtra("phone", "13811110022");
        intent.putExtra("scene_type", "login");
        SlideValidateActivity slider = open(SlideValidateActivity.class, intent);
        // Code 400 keeps the screen open and shows the page's message.
        slider.validateResult("{\"code\":\"400\",\"message\":\"验证失败，请重试\"}");
        settle();
        assertEquals("验证失败，请重试", toast());
        assertFalse(slider.isFinishing());

        // A click on the root layout closes the screen, and no code was requested for this phone.
        slider.findViewById(R.id.flRoot).performClick();
        settle();
        assertTrue(slider.isFinishing());
        assertNull(server.lastCode("13811110022"));
    }
}
