/*
 * Registers an account through the password fragment's register link, RegisterActivity and the
 * phone verification screen. It then checks the new user on the stub server and in the cache,
 * while refusals appear as toasts.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.activity.PhoneNumVerificationActivity;
import com.melnono.appjlr.login.activity.RegisterActivity;
import com.melnono.appjlr.login.fragment.PasswordLoginFragment;

import org.junit.Test;

/** Register a new account. */
public class RegisterTest extends LoginScreens {

    /**
     * Opens login, follows the register link and fills in phone, password and the agreement box.
     * The next-step click is left to each test, so it can make that click at its own moment.
     */
    private RegisterActivity register(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(fragmentView(login, PasswordLoginFragment.class), R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        View root = register.getWindow().getDecorView();
        type(root, R.id.edt_phone_num, mobile);
        type(root, R.id.edt_password, password);
        ((CheckBox) root.findViewById(R.id.cb_user_agreement)).setChecked(true);
        return register;
    }

    @Test
    public void newAccountIsRegisteredAndLoggedIn() {
        RegisterActivity register = register("13811110051", "pass2026");
        click(register.getWindow().getDecorView(), R.id.tv_next_step);
        String code = passSlider("13811110051");
        PhoneNumVerificationActivity verify = next(PhoneNumVerificationActivity.class);
        // The from extra tells the verification screen that it is serving registration.
        assertEquals("register", verify.getIntent().getStringExtra("from"));

        // Typing the code alone completes registration; no button is clicked before HomeActivity
        // starts.
        type(verify.getWindow().getDecorView(), R.id.etCode, code);
        waitForStart(HomeActivity.class);
        JSONObject user = server.data().find("users", "mobile", "13811110051");
        assertEquals("pass2026", user.getString("password"));
        assertEquals(user.getString("id"), cached("my_user_id"));
    }

    @Test
    public void weakPasswordAndTakenPhoneAreRefused() {
        addUser("13811110052", "abc12345", "");
        // The local password rule refuses 12345678. pass2026 passes it, so the taken phone number
        // is only detected by the server after the slider.
        RegisterActivity register = register("13811110052", "12345678");
        View root = register.getWindow().getDecorView();
        click(root, R.id.tv_next_step);
        assertEquals("请输入正确密码", toast());

        type(root, R.id.edt_password, "pass2026");
        click(root, R.id.tv_next_step);
        // The slider page is bypassed by calling validateResult directly with a passing result.
        next(com.melnono.appjlr.login.activity.SlideValidateActivity.class)
                .validateResult("{\"code\":\"200\",\"message\":\"验证通过\"}");
        waitUntil(() -> "该手机号已注册".equals(toast()));
    }
}
