package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melnono.appjlr.R;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.fragment.CaptchaDialogFragment;

import org.junit.Test;

/** Z4 the picture captcha dialog, when shown. */
public class CaptchaTest extends LoginScreens {

    @Test
    public void captchaPictureLoadsAndTheTypedCodeIsHandedOn() {
        LoginActivity host = open(LoginActivity.class, new Intent());
        CaptchaDialogFragment captcha = new CaptchaDialogFragment();
        StringBuilder typed = new StringBuilder();
        captcha.setOnInputCompletedListener(typed::append);
        captcha.show(host.getSupportFragmentManager(), "captcha");
        settle();
        View root = captcha.getView();
        ImageView picture = root.findViewById(R.id.iv_captcha);
        settle(); settle();
        System.out.println("DBG captchas=" + server.data().list("captchas") + " drawable=" + picture.getDrawable() + " toast=" + toast());
        waitUntil(() -> picture.getDrawable() != null && server.data().list("captchas").size() == 1);

        String code = server.data().list("captchas").getJSONObject(0).getString("code");
        ((TextView) root.findViewById(R.id.fill_blank_view)).setText(code);
        assertEquals(code, typed.toString());

        // the picture of a captcha the server no longer has
        JSONArray captchas = server.data().list("captchas");
        captchas.clear();
        click(root, R.id.iv_refresh_code);
        waitUntil(() -> "加载图形验证码失败".equals(toast()));
    }
}
