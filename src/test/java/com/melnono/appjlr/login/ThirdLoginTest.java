/*
 * Tests login through UMShareAPI with WeChat and QQ. signIn sets the account the platform returns,
 * and LoginActivity asks for confirmation in a dialog. The app then either logs in an account
 * whose openid is already stored or sends a new one to BindingPhoneActivity. signOutOfPlatforms
 * resets the platform state after each test.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.login.activity.BindingPhoneActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Log in with WeChat or QQ, binding a phone number the first time. */
public class ThirdLoginTest extends LoginScreens {

    /**
     * Clears both platform accounts and marks both apps as installed, so a test that changed
     * either leaves nothing behind.
     */
    @After
    public void signOutOfPlatforms() {
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ}) {
            UMShareAPI.setPlatformAccount(platform, null);
            UMShareAPI.setInstalled(platform, true);
        }
    }

    /**
     * Builds the profile map the platform returns. The icon URL is derived from the openid, so the
     * stored avatar can be checked later.
     */
    private static void signIn(SHARE_MEDIA platform, String openid, String name, String gender) {
        Map<String, String> account = new HashMap<>();
        account.put("openid", openid);
        account.put("name", name);
        account.put("iconurl", "https://img.example/" + openid + ".png");
        account.put("gender", gender);
        UMShareAPI.setPlatformAccount(platform, account);
    }

    @Test
    public void boundWeChatAccountLogsInAtOnce() {
        JSONObject user = addUser("13811110031", "", "阿明");
        // Storing wx_openid on the user makes this WeChat account a known one, so login skips
        // phone binding.
        user.put("wx_openid", "wx-open-31");
        signIn(SHARE_MEDIA.WEIXIN, "wx-open-31", "阿明", "男");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.getWindow().getDecorView(), R.id.iv_weixin_login);
        clickDialog("确定");
        waitForStart(HomeActivity.class);
        assertEquals(user.getString("id"), cached("my_user_id"));
        assertEquals("13811110031", cached("user_phone"));
        assertNotNull(cached("access_token"));
    }

    @Test
    public void firstQqLoginBindsAPhoneNumber() {
        signIn(SHARE_MEDIA.QQ, "qq-open-32", "小Q", "女");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.getWindow().getDecorView(), R.id.iv_qq_login);
        clickDialog("确定");
        BindingPhoneActivity bind = next(BindingPhoneActivity.class);
        // The method extra tells the binding screen which platform's openid to store.
        assertEquals("qq", bind.getIntent().getStringExtra("method"));

        View root = bind.getWindow().getDecorView();
        type(root, R.id.edt_phone_num, "13811110032");
        click(root, R.id.tv_send_code);
        type(root, R.id.edt_verify_code, passSlider("13811110032"));
        click(root, R.id.tv_completed);
        waitForStart(HomeActivity.class);

        JSONObject user = server.data().find("users", "mobile", "13811110032");
        assertEquals("qq-open-32", user.getString("qq_openid"));
        // The platform gender 女 is stored on the user as sex 0.
        assertEquals("0", user.getString("sex"));
        assertEquals("https://img.example/qq-open-32.png", user.getString("avatar"));
        assertEquals(user.getString("id"), cached("my_user_id"));
        // the platform's name with four random digits
        assertTrue(cached("nick_name").matches("小Q[1-9][0-9]{3}"));
        // The cached nickname equals the server's, so the random suffix was chosen once and saved
        // in both places.
        assertEquals(user.getString("nickname"), cached("nick_name"));
    }

    @Test
    public void missingAppFailedSignInAndShortCodeAreToldSo() {
        // With WeChat marked as not installed, the login stops at a toast.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.getWindow().getDecorView(), R.id.iv_weixin_login);
        clickDialog("确定");
        assertEquals("您未安装微信,请安装后使用", toast());

        // QQ answers no account
        click(login.getWindow().getDecorView(), R.id.iv_qq_login);
        clickDialog("确定");
        // Only the start of the authorization-failure toast is checked; whatever follows it is
        // ignored.
        assertTrue(toast().startsWith("授权失败 "));

        // The binding screen is opened directly with a method and an openId, the extras the QQ
        // path would have given it.
        Intent intent = new Intent();
        intent.putExtra("method", "qq");
        intent.putExtra("openId", "qq-open-33");
        BindingPhoneActivity bind = open(BindingPhoneActivity.class, intent);
        View root = bind.getWindow().getDecorView();
        type(root, R.id.edt_phone_num, "13811110033");
        // A two-digit code fails the local length check before any request is made.
        type(root, R.id.edt_verify_code, "12");
        click(root, R.id.tv_completed);
        assertEquals("请输入正确的验证码", toast());
    }
}
