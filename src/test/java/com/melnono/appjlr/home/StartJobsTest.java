package com.melnono.appjlr.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.fragment.HomeCouponListDialog;
import com.melnono.appjlr.view.dialog.NeedUpdateDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher with its four tabs, the update check and the launch
 * coupons, against the stand-in server.
 */
@Config(qualifiers = "w360dp-h800dp")
public class StartJobsTest extends AppTest {

    private static final String MOBILE = "13800000000";

    /** The launcher opens on the home tab; each tab of the bottom bar opens with its data. */
    @Test
    public void launchAndSwitchTabs() throws Exception {
        server.data().byId("courses", 101).put("title", "国考冲刺S1班");
        server.data().byId("libraries", 1).put("name", "S1公考题库");
        server.data().find("users", "mobile", MOBILE).put("coin", 345);
        logIn(MOBILE);
        Activity home = launchApp();
        View content = home.findViewById(R.id.contentLayout);
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        assertEquals("首页\n课程\n题库\n我的\n", texts(tabs));
        assertTrue(tabs.getChildAt(3).getLeft() >= tabs.getChildAt(0).getRight() * 3);
        waitForText(content, "国考冲刺S1班");
        assertTrue(texts(content).contains("公务员\n银行\n事业单位"));

        tabs.getChildAt(1).performClick();
        waitForText(content, "已购课程");
        waitForText(content, "国考冲刺S1班\n2026-12-10~2027-01-05");

        tabs.getChildAt(2).performClick();
        waitForText(content, "S1公考题库");

        tabs.getChildAt(3).performClick();
        waitForText(content, "345\n金币");
        assertFalse(texts(content).contains("S1公考题库"));
    }

    /** A newer version on the server shows the update dialog; declining it (ignore this version) goes on to the coupons. */
    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        JSONObject version = server.data().object("app_version");
        version.put("is_upgrade", true);
        version.put("new_version", "2.5.0");
        version.put("update_content", "新增错题本,修复已知问题");

        Activity home = launchApp();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NeedUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.5.0", ((android.widget.TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
        assertEquals("新增错题本\n修复已知问题", ((android.widget.TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());

        dialog.findViewById(R.id.tv_update_cancel).performClick();
        assertEquals("用户忽略此版本更新", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> couponDialog(home) != null);
    }

    /** The same version (no upgrade) shows no update dialog, only the launch coupons. */
    @Test
    public void sameVersionShowsNoUpdateDialog() throws Exception {
        JSONObject version = server.data().object("app_version");
        version.put("new_version", "2.4.0"); // the installed version
        version.put("is_upgrade", false);

        Activity home = launchApp();
        waitUntil(() -> couponDialog(home) != null);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof NeedUpdateDialog);
        }
    }

    /** The launch coupons dialog lists the offers not yet got; claiming them shows 领取成功 and closes it. */
    @Test
    public void claimLaunchCoupons() throws Exception {
        JSONObject offer = new JSONObject();
        offer.put("title", "S3新春立减券");
        offer.put("type", "minus");
        offer.put("rate", "30");
        offer.put("deadline", "2027-02-28");
        offer.put("target_type", "all");
        offer.put("launch", true);
        int offerId = server.data().insert("coupons", offer).getIntValue("id");
        logIn(MOBILE);

        Activity home = launchApp();
        waitUntil(() -> couponDialog(home) != null);
        View dialog = couponDialog(home).getView();
        waitForText(dialog, "国考课程8折券\n有效期截止：2027-06-30");
        assertTrue(texts(dialog).contains("S3新春立减券\n有效期截止：2027-02-28"));
        assertFalse(texts(dialog).contains("新人专享立减券")); // got already

        dialog.findViewById(R.id.tv_get_coupon).performClick();
        waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(couponDialog(home));
        List<Integer> got = new ArrayList<>();
        for (Object c : server.data().list("user_coupons")) {
            if (((JSONObject) c).getIntValue("user_id") == 1) {
                got.add(((JSONObject) c).getIntValue("coupon_id"));
            }
        }
        assertTrue(got.contains(2) && got.contains(offerId));
    }

    /** A claim the server fails keeps the dialog open with the code's hint. */
    @Test
    public void claimFailureShowsHint() throws Exception {
        logIn(MOBILE);
        Activity home = launchApp();
        waitUntil(() -> couponDialog(home) != null);
        server.data().root().put("user_coupons", "broken");

        couponDialog(home).getView().findViewById(R.id.tv_get_coupon).performClick();
        waitUntil(() -> "网络请求失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(couponDialog(home).isVisible());
    }

    /** Waits until the view shows the text, letting frames pass so lists lay out what arrived. */
    private static void waitForText(View view, String text) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(view).contains(text);
        });
    }

    private static HomeCouponListDialog couponDialog(Activity home) {
        return (HomeCouponListDialog) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("couponListDialog");
    }
}
