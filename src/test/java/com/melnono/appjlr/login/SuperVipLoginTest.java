/*
 * Runs the super-member login in two stages on one fragment. First the server checks a card
 * password, then the user logs in with phone and SMS code. Afterwards the card record on the stub
 * server is tied to the user, who gets a VIP expiry.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.fragment.SuperVipLoginFragment;

import org.junit.Test;

/** Log in as a super member with a study-card password. */
public class SuperVipLoginTest extends LoginScreens {

    /**
     * The toolbar's right-hand text switches LoginActivity to the super-member fragment, whose
     * view is returned.
     */
    private View openSuperVip(LoginActivity login) {
        click(login.getWindow().getDecorView(), R.id.toolbar_text_right);
        return fragmentView(login, SuperVipLoginFragment.class);
    }

    @Test
    public void studyCardLogsInAndMakesTheUserVip() {
        JSONObject card = new JSONObject(true);
        card.put("card_number", "JLRVIP202612340041");
        card.put("days", 90);
        // user_id starts at 0, so the later check proves that login wrote the user's id into the
        // card.
        card.put("user_id", 0);
        server.data().list("cards").add(card);
        JSONObject user = addUser("13811110041", "abc12345", "老会员");

        LoginActivity login = open(LoginActivity.class, new Intent());
        View dialog = openSuperVip(login);
        type(dialog, R.id.edt_card_password, "JLRVIP202612340041");
        click(dialog, R.id.tv_next_step);
        // A valid card replaces the card input with the phone-login section.
        waitUntil(() -> dialog.findViewById(R.id.ll_super_vip_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_super_vip_input_num).getVisibility());

        type(dialog, R.id.edt_phone_num, "13811110041");
        click(dialog, R.id.tv_send_code);
        type(dialog, R.id.edt_verify_code, passSlider("13811110041"));
        click(dialog, R.id.tv_goto_login);
        waitForStart(HomeActivity.class);

        assertEquals(user.getString("id"), cached("my_user_id"));
        assertEquals(user.getIntValue("id"), card.getIntValue("user_id"));
        assertNotNull(user.getString("vip_expire"));
    }

    @Test
    public void shortOrUnknownCardIsRefused() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        View dialog = openSuperVip(login);
        // This 10-character card is refused locally, before any request. The 18-character one
        // reaches the server, which rejects it, and the card input stays visible.
        type(dialog, R.id.edt_card_password, "JLRVIP2026");
        click(dialog, R.id.tv_next_step);
        assertEquals("请输入正确的卡密", toast());

        type(dialog, R.id.edt_card_password, "JLRVIP209999999999");
        click(dialog, R.id.tv_next_step);
        waitUntil(() -> "卡密无效".equals(toast()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_super_vip_input_num).getVisibility());
    }
}
