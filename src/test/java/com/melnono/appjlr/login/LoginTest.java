/*
 * Drives the login screens through the LoginScreens helpers. Each test fills fields in a login
 * fragment, clicks, and then waits for a toast, a started activity or values in the cache. A
 * successful login shows up as HomeActivity starting and the user's id, phone and profile fields
 * appearing in the cache. A refused login shows up as a toast and an empty cache. The SMS paths
 * use passSlider to clear the slider check and get back the code the stub server issued for that
 * phone.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.fragment.PasswordLoginFragment;
import com.melnono.appjlr.login.fragment.QuickLoginFragment;
import com.melnono.appjlr.user.activity.UserInfoActivity;

import org.junit.Test;

/** Quick login with an SMS code, password login, log in before a protected action. */
public class LoginTest extends LoginScreens {

    @Test
    public void quickLoginWithSmsCode() {
        // The returned user record supplies the id that the cached my_user_id must equal after
        // login.
        JSONObject user = addUser("13811110001", "abc12345", "小王");
        LoginActivity login = open(LoginActivity.class, new Intent());
        View quick = fragmentView(login, QuickLoginFragment.class);
        type(quick, R.id.edt_phone_num, "13811110001");
        click(quick, R.id.tv_send_code);
        String code = passSlider("13811110001");
        TextView send = quick.findViewById(R.id.tv_send_code);
        // Once the code is sent, the button shows a countdown. The pattern accepts 100s to 129s,
        // so it matches right after sending, while the button is still disabled.
        waitUntil(() -> send.getText().toString().matches("1[0-2][0-9]s"));
        assertFalse(send.isEnabled());

        type(quick, R.id.edt_verify_code, code);
        ((CheckBox) quick.findViewById(R.id.cb_user_agreement)).setChecked(true);
        click(quick, R.id.tv_goto_login);
        Intent home = waitForStart(HomeActivity.class);
        // Login starts HomeActivity with FLAG_ACTIVITY_CLEAR_TASK, so the login screens are not
        // left underneath it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(user.getString("id"), cached("my_user_id"));
        assertEquals("13811110001", cached("user_phone"));
        assertEquals("小王", cached("nick_name"));
        assertEquals("20260001", cached("student_num"));
    }

    @Test
    public void passwordLoginAndLaterRequestsCarryTheToken() {
        JSONObject user = addUser("13811110002", "abc12345", "小李");
        // Setting coin on the stored user record gives the user centre a value that can only be
        // read with the login token.
        user.put("coin", 77);
        LoginActivity login = open(LoginActivity.class, new Intent());
        View page = fragmentView(login, PasswordLoginFragment.class);
        type(page, R.id.edt_phone_num, "13811110002");
        type(page, R.id.edt_password, "abc12345");
        ((CheckBox) page.findViewById(R.id.cb_user_agreement)).setChecked(true);
        click(page, R.id.tv_goto_login);
        Intent intent = waitForStart(HomeActivity.class);
        assertEquals(user.getString("id"), cached("my_user_id"));

        // the user centre's BASE_INFO answers only a request with the stored token
        Activity home = open(HomeActivity.class, intent);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The wait ends only when the coin view on tab index 3 reads 77.
        waitUntil(() -> "77".contentEquals(((TextView) home.findViewById(R.id.tv_coin_num)).getText()));
    }

    @Test
    public void quickLoginChecksPhoneCodeAgreementAndTheServersAnswer() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        View quick = fragmentView(login, QuickLoginFragment.class);
        // Seven digits are too short for a phone number, so both login and send-code are stopped
        // locally with the same toast, and nothing is started.
        type(quick, R.id.edt_phone_num, "1381111");
        click(quick, R.id.tv_goto_login);
        assertEquals("请输入正确的手机号", toast());
        click(quick, R.id.tv_send_code);
        assertEquals("请输入正确的手机号", toast());
        assertNull(started());

        type(quick, R.id.edt_phone_num, "13811110003");
        // A three-digit code is refused. Four digits pass the length check, so the next missing
        // step, the agreement box, is reported instead.
        type(quick, R.id.edt_verify_code, "123");
        click(quick, R.id.tv_goto_login);
        assertEquals("请输入正确的验证码", toast());

        type(quick, R.id.edt_verify_code, "1234");
        click(quick, R.id.tv_goto_login);
        assertEquals("请同意软件使用协议", toast());

        // no code was sent to this phone
        ((CheckBox) quick.findViewById(R.id.cb_user_agreement)).setChecked(true);
        // Every local check now passes, so the request reaches the server, and its refusal arrives
        // asynchronously; hence the waitUntil.
        click(quick, R.id.tv_goto_login);
        waitUntil(() -> "验证码错误或已过期".equals(toast()));
        assertNull(cached("my_user_id"));
        assertNull(started());
    }

    @Test
    public void passwordLoginChecksThePasswordRuleAndTheServersAnswer() {
        // Seeds a user with the password abc12345, so a wrong password later reaches the server.
        addUser("13811110004", "abc12345", "");
        LoginActivity login = open(LoginActivity.class, new Intent());
        View page = fragmentView(login, PasswordLoginFragment.class);
        type(page, R.id.edt_phone_num, "13811110004");
        // abcdefgh has no digit, so the local password rule refuses it before any request is made.
        type(page, R.id.edt_password, "abcdefgh");
        ((CheckBox) page.findViewById(R.id.cb_user_agreement)).setChecked(true);
        click(page, R.id.tv_goto_login);
        assertEquals("请输入正确密码", toast());

        // abc123456 passes the local rule but differs from the stored password, so the server's
        // refusal leaves no token in the cache.
        type(page, R.id.edt_password, "abc123456");
        click(page, R.id.tv_goto_login);
        waitUntil(() -> "密码错误".equals(toast()));
        assertNull(cached("access_token"));
    }

    @Test
    public void protectedActionAsksForLoginAndGoesOnAfterIt() throws Exception {
        addUser("13811110005", "abc12345", "小赵");
        // Nobody is logged in, so tapping the avatar on tab 3 leads to LoginActivity instead of
        // the protected screen.
        Activity home = openApp();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        settle();
        home.findViewById(R.id.iv_avatar).performClick();
        LoginActivity login = open(LoginActivity.class, waitForStart(LoginActivity.class));

        View page = fragmentView(login, PasswordLoginFragment.class);
        type(page, R.id.edt_phone_num, "13811110005");
        type(page, R.id.edt_password, "abc12345");
        ((CheckBox) page.findViewById(R.id.cb_user_agreement)).setChecked(true);
        click(page, R.id.tv_goto_login);
        // After login, a fresh HomeActivity is opened from the started intent, and the same tap
        // now reaches UserInfoActivity.
        Activity again = open(HomeActivity.class, waitForStart(HomeActivity.class));
        ((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        settle();
        again.findViewById(R.id.iv_avatar).performClick();
        waitForStart(UserInfoActivity.class);
    }
}
