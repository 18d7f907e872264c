/*
 * Tests the forgotten-password flow. It goes from the password login tab to the reset screen and
 * through the slider step to the code screen. There, typing the SMS code sets the new password and
 * reopens login with a cleared task, while a wrong code leaves the old password. verification runs
 * the shared steps and returns the code screen.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.login.activity.ForgetPasswordActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.activity.PhoneNumVerificationActivity;
import com.melnono.appjlr.login.fragment.PasswordLoginFragment;

import org.junit.Test;

/** Reset a forgotten password. */
public class ForgetPasswordTest extends LoginScreens {

    private PhoneNumVerificationActivity verification(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(fragmentView(login, PasswordLoginFragment.class), R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        View root = forget.getWindow().getDecorView();
        type(root, R.id.edt_phone_num, mobile);
        type(root, R.id.edt_password, password);
        // The next step starts the slider screen, which passSlider plays; after that the app
        // starts the code screen.
        click(root, R.id.tv_next_step);
        passSlider(mobile);
        return next(PhoneNumVerificationActivity.class);
    }

    @Test
    public void newPasswordIsSetAndLoginOpens() {
        JSONObject user = addUser("13811110061", "old12345", "");
        PhoneNumVerificationActivity verify = verification("13811110061", "new12345");
        assertEquals("forgetPassWord", verify.getIntent().getStringExtra("from"));
        // Typing the code is enough to submit it; no button is clicked.
        type(verify.getWindow().getDecorView(), R.id.etCode, server.lastCode("13811110061"));
        Intent login = waitForStart(LoginActivity.class);
        assertEquals("密码修改成功", toast());
        // Only the CLEAR_TASK bit is compared, so other flags on the Intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Reads the record that addUser returned, so this relies on the server updating that same
        // object.
        assertEquals("new12345", user.getString("password"));
    }

    @Test
    public void wrongCodeKeepsTheOldPassword() {
        JSONObject user = addUser("13811110062", "old12345", "");
        PhoneNumVerificationActivity verify = verification("13811110062", "new12345");
        // One more than the sent code, wrapped to four digits: 1234 becomes 1235 and 9999 becomes
        // 0000, so the result differs from any four-digit sent code.
        String wrong = String.format("%04d", (Integer.parseInt(server.lastCode("13811110062")) + 1) % 10000);
        type(verify.getWindow().getDecorView(), R.id.etCode, wrong);
        waitUntil(() -> "验证码错误或已过期".equals(toast()));
        assertEquals("old12345", user.getString("password"));
    }
}
