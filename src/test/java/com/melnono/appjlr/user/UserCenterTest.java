/*
 * Checks what the user centre tab shows for the logged-in user: the masked phone, VIP time left,
 * coupon and coin counts. It also checks that sharing copies the link from the server, or toasts
 * when there is nothing to share, and that rating opens the app-store page.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Account summary, share the app, rate the app. */
public class UserCenterTest extends UserJobs {

    @Test
    public void summaryShowsMaskedPhoneVipDaysCouponsAndCoins() throws Exception {
        JSONObject user = server.data().find("users", "mobile", MOBILE);
        user.put("coin", 345);
        // Thirty days plus one hour of slack keeps the count at 30 days while the test runs.
        user.put("vip_expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 30L * 86400000 + 3600000)));
        Activity home = userCenter();
        // The coin count appearing means the server's summary has been applied.
        waitUntil(() -> "345".contentEquals(((TextView) home.findViewById(R.id.tv_coin_num)).getText()));
        // Of 13800000000, the first 3 and last 4 digits are kept and the middle four become
        // asterisks.
        assertEquals("138****0000", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("30天", ((TextView) home.findViewById(R.id.tv_vip_num)).getText().toString());
        // coupons of user 1 in the data: one valid, one expired, one used
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_coupon_num)).getText().toString());
    }

    @Test
    public void lessThanADayOfVipCountsDown() throws Exception {
        // Two hours ten minutes left; the screen is expected to show 2 hours.
        server.data().find("users", "mobile", MOBILE).put("vip_expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 2 * 3600000L + 600000)));
        Activity home = userCenter();
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_vip_num)).getText().toString().equals("2小时"));
    }

    @Test
    public void shareAppCopiesTheServersLink() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.rel_share).performClick();
        // The share popup appears only after the server answers.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ll_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the one the server's `app_share` data provides.
        assertEquals("https://h5.vendor.example/app/share", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void nothingToShareSaysSo() throws Exception {
        // Without `app_share` the server has nothing to share, so the app only shows a toast.
        server.data().root().remove("app_share");
        Activity home = userCenter();
        home.findViewById(R.id.rel_share).performClick();
        waitUntil(() -> "暂无可分享数据".equals(toast()));
    }

    @Test
    public void rateOpensTheAppStorePage() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.rl_grade).performClick();
        Intent market;
        // Skips other activities started meanwhile until the view intent for the store turns up.
        do {
            market = shadowOf(home).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(market.getAction()));
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
        // `FLAG_ACTIVITY_NEW_TASK` must be set on the intent.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
