/*
 * Checks the super-VIP screen opened from the user centre's VIP row. It covers activating an
 * 18-character study card, which extends `vip_expire` and links the card to the user, and the
 * local length check. It also covers the server rejecting a used card, and a member seeing the
 * days left that the centre has loaded.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.user.activity.SuperVipActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** See my super-VIP status or activate a study card. */
public class VipTest extends UserJobs {

    /**
     * An 18-character card that is unused in the seeded data.
     */
    private static final String CARD = "JLRVIP202600000001";

    @Test
    public void activateStudyCard() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.ll_vip).performClick();
        SuperVipActivity vip = next(home, SuperVipActivity.class);
        ((EditText) vip.findViewById(R.id.ed_vipcard_num)).setText(CARD);
        vip.findViewById(R.id.tv_ok).performClick();
        // The screen finishes only once the binding has succeeded.
        waitUntil(vip::isFinishing);
        assertEquals("绑定成功", toast());
        JSONObject user = server.data().find("users", "mobile", MOBILE);
        // Whole days left, with the division rounding down.
        long days = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(user.getString("vip_expire")).getTime()
                - System.currentTimeMillis()) / 86400000L;
        // 364 means between 364 and 365 days remain after activation.
        assertEquals(364, days);
        // The card row now points at this user's id.
        assertEquals(user.getIntValue("id"), server.data().find("cards", "card_number", CARD).getIntValue("user_id"));
    }

    @Test
    public void cardMustHave18CharactersAndBeUnused() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.ll_vip).performClick();
        SuperVipActivity vip = next(home, SuperVipActivity.class);
        EditText field = vip.findViewById(R.id.ed_vipcard_num);
        // Ten characters fail the 18-character check; the toast follows the click with no server
        // call awaited.
        field.setText("JLRVIP2026");
        vip.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入正确的18位卡密", toast());
        // The right length, but the server reports this card as already used.
        field.setText("JLRVIP202600000003");
        vip.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "该学习卡已被使用".equals(toast()));
        // The screen stays open after the rejection.
        assertTrue(!vip.isFinishing());
    }

    @Test
    public void memberSeesDaysLeft() throws Exception {
        // Ten days plus a minute, so the screen shows 10 days.
        server.data().find("users", "mobile", MOBILE).put("vip_expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 10L * 86400000 + 60000)));
        Activity home = userCenter();
        // The row hands the VIP screen what the centre has loaded: wait until it has (the days
        // the centre shows are the summary test's).
        waitUntil(() -> !"超级会员".contentEquals(((TextView) home.findViewById(R.id.tv_vip_num)).getText()));
        // Taps only after the centre has loaded its VIP data, which the row hands on to the VIP
        // screen.
        home.findViewById(R.id.ll_vip).performClick();
        SuperVipActivity vip = next(home, SuperVipActivity.class);
        // The validity period shows the 10 days set above.
        assertTrue(texts(vip).contains("有效期：10天"));
    }
}
