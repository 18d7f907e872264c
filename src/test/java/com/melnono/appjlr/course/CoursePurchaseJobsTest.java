/*
 * Runs the checkout flows that start from the course details page. They cover a purchase with a
 * coupon and coins, a payment that succeeds, a free claim, the checkout's input checks, abandoning
 * an order, and joining a group purchase. Each test seeds server rows, taps a buy bar button
 * through checkout, drives CourseBuyActivity, and checks toasts, dialogs, the next intent and the
 * last row of "orders". A payment succeeds only where @Config installs ShadowPaidAlipay. That
 * shadow tells the server the order is paid and posts a success result to the app's handler. Its
 * static paidTo field must be set before any tap that pays.
 */
package com.melnono.appjlr.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseBuyActivity;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.user.activity.OrderCenterActivity;
import com.melnono.common.alipayUtils.AlipayUtils;
import com.melnono.stubserver.ApiServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buy or claim a course and pay, and group purchase. */
public class CoursePurchaseJobsTest extends CourseAppTest {

    /**
     * Login of the account whose server records use id 1: its user row, address, coupons and
     * orders.
     */
    private static final String USER = "13800000000";

    /**
     * The payment app, as if the user paid: the payment service tells the backend, and the app
     * gets "9000" (paid). Only tests use it; the app's own AlipayUtils never reports a payment.
     */
    @Implements(AlipayUtils.class)
    public static class ShadowPaidAlipay {
        /**
         * Static because Robolectric creates shadow instances itself. Each test that installs the
         * shadow assigns its server here before paying.
         */
        static ApiServer paidTo;
        /**
         * The app's handler, captured by the constructor; aliPay posts its result through it.
         */
        private Handler handler;

        /**
         * Replaces the real constructor only to keep the handler the app passes in.
         */
        @Implementation
        protected void __constructor__(Context context, Handler handler) {
            this.handler = handler;
        }

        @Implementation
        protected void aliPay(String orderInfo) {
            // The regex matches the whole order string and keeps the value after out_trade_no= up
            // to the next '&'. For "a=1&out_trade_no=JLR42&b=2", sn becomes "JLR42". If
            // out_trade_no is absent, the string comes back unchanged.
            String sn = orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1");
            // The server marks that order paid before the app hears the result, just as a payment
            // service's notification would.
            paidTo.paymentNotify(sn);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            // Sends message what=1 carrying a map whose resultStatus is "9000", the paid code.
            handler.sendMessage(Message.obtain(handler, 1, result));
        }
    }

    /**
     * Opens the page by course id and waits for the buy bar to fill before any button is tapped.
     */
    private CourseDetailsActivity details(int courseId) {
        Intent intent = new Intent();
        intent.putExtra("id", courseId);
        CourseDetailsActivity details = launch(CourseDetailsActivity.class, intent);
        waitUntil(() -> buyBar(details).getChildCount() > 0);
        return details;
    }

    private static ViewGroup buyBar(CourseDetailsActivity details) {
        return details.findViewById(R.id.ll_course_buy_button);
    }

    /** Taps the buy bar's button with the title and opens the checkout it leads to. */
    private CourseBuyActivity checkout(CourseDetailsActivity details, String button) {
        // The button is found by its visible label, such as the price, and its grandparent view
        // receives the click.
        TextView title = findText(buyBar(details), button);
        ((View) title.getParent().getParent()).performClick();
        // A started activity must be pending before openNext. After that, the checkout is ready
        // once it shows either the default address or the 添加地址 prompt, which covers both the
        // with-address and the without-address case.
        waitUntil(() -> startedPending());
        CourseBuyActivity buy = openNext(CourseBuyActivity.class);
        waitUntil(() -> buy.findViewById(R.id.ll_address_details).getVisibility() == View.VISIBLE
                || "添加地址".contentEquals(((TextView) buy.findViewById(R.id.tv_add_address)).getText()));
        return buy;
    }

    /** Opens the coupon dialog of the checkout; its view. */
    private static View couponDialog(CourseBuyActivity buy) {
        // Both the fragment and its view are awaited, since the fragment can be registered before
        // its view exists.
        buy.findViewById(R.id.rl_select_coupon).performClick();
        waitUntil(() -> buy.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null
                && buy.getSupportFragmentManager().findFragmentByTag("CouponDialog").getView() != null);
        return buy.getSupportFragmentManager().findFragmentByTag("CouponDialog").getView();
    }

    /**
     * Orders are appended, so the last element is the newest. With an empty list,
     * getJSONObject(-1) throws.
     */
    private static JSONObject lastOrder() {
        return server.data().list("orders").getJSONObject(server.data().list("orders").size() - 1);
    }

    private static void tapDialogButton(String text) {
        // Looks up the button by its text in the most recent dialog, so the dialog being targeted
        // must be the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /**
     * A paid course with a coupon and the user's coins, paid with Alipay; the billing
     * stand-in makes no payment, so the order ends in 支付失败 and stays unpaid.
     */
    @Test
    public void buyWithCouponAndPayFails() {
        logIn(USER);
        // An unused coupon with coupon_id 2 is given to user 1, which the checkout reports as one
        // usable coupon.
        JSONObject coupon = new JSONObject();
        coupon.put("user_id", 1);
        coupon.put("coupon_id", 2);
        coupon.put("code", "CPTEST80OFF");
        coupon.put("receive_time", "2026-12-01 10:00:00");
        coupon.put("status", "unused");
        server.data().insert("user_coupons", coupon);

        CourseBuyActivity buy = checkout(details(102), "¥199");
        String page = texts(buy);
        assertTrue(page, page.contains("立即购买") && page.contains("申论写作精讲录播课"));
        assertTrue(page, page.contains("林小明") && page.contains("北京市北京市海淀区中关村大街1号"));
        // The user's 120 coins are shown as worth 1.2 yuan, so 199 − 1.2 = 197.8 is the total
        // shown before any coupon.
        assertTrue(page, page.contains("您拥有120金币可抵扣1.2元") && page.contains("¥197.8") && page.contains("有1张券可用"));

        RecyclerView coupons = couponDialog(buy).findViewById(R.id.recyclerview);
        waitUntil(() -> texts(coupons).contains("国考课程8折券"));
        clickRow(coupons, "国考课程8折券");
        buy.getSupportFragmentManager().findFragmentByTag("CouponDialog").getView().findViewById(R.id.tv_confirm).performClick();
        // The 80% coupon takes 20% of 199, which is 39.8. The total becomes 199 − 39.8 − 1.2 =
        // 158.
        waitUntil(() -> texts(buy).contains("-¥39.8"));
        assertTrue(texts(buy), texts(buy).contains("¥158"));

        buy.findViewById(R.id.tv_payment).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = lastOrder();
        assertEquals("unpaid", order.getString("status"));
        // compareTo is used because BigDecimal.equals also compares scale, so 158.00 would not
        // equal 158.
        assertEquals(0, order.getBigDecimal("amount").compareTo(new java.math.BigDecimal("158")));
        assertEquals("CPTEST80OFF", order.getString("coupon"));
    }

    /** The same purchase when the payment app reports it paid (test-only payment). */
    @Test
    @Config(shadows = ShadowPaidAlipay.class, instrumentedPackages = "com.melnono.common.alipayUtils")
    public void buyAndPayReachesTheCourse() {
        // Set before any payment, so the shadow reports to this test's server.
        ShadowPaidAlipay.paidTo = server;
        logIn(USER);
        CourseBuyActivity buy = checkout(details(102), "¥199");
        buy.findViewById(R.id.tv_payment).performClick();
        waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = lastOrder();
        assertEquals("paid", order.getString("status"));
        // All 120 coins were spent on the purchase, so the user's balance is 0.
        assertEquals(0, record("users", 1).getIntValue("coin"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买成功"));
        // The success dialog's 查看课程 button leads to the bought course's video page.
        tapDialogButton("查看课程");
        MyBuyCourseVideoActivity course = openNext(MyBuyCourseVideoActivity.class);
        waitUntil(() -> texts(course).contains("1课节"));
    }

    /** A free course is claimed without payment and opens as the user's course. */
    @Test
    public void claimFreeCourse() {
        logIn(USER);
        // Course 106's buy bar labels its button 购买. The checkout shows ¥0, and paying records
        // payment "none" without any payment app.
        CourseBuyActivity buy = checkout(details(106), "购买");
        assertTrue(texts(buy), texts(buy).contains("公开课") && texts(buy).contains("¥0"));
        buy.findViewById(R.id.tv_payment).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买成功"));
        JSONObject order = lastOrder();
        assertEquals(106, order.getIntValue("course_id"));
        assertEquals("paid", order.getString("status"));
        assertEquals("none", order.getString("payment"));
        tapDialogButton("查看课程");
        MyLiveCourseListActivity course = openNext(MyLiveCourseListActivity.class);
        waitUntil(() -> texts(course).contains("银行招聘综合知识公开课"));
    }

    /** The checkout's checks: no default address, no coupon picked, WeChat not installed. */
    @Test
    public void checkoutChecks() {
        logIn(USER);
        // is_default is stored as the string "0", so the user has no default address. Paying is
        // then refused with a toast and no order call.
        server.data().byId("addresses", 1).put("is_default", "0");
        JSONObject coupon = new JSONObject();
        coupon.put("user_id", 1);
        coupon.put("coupon_id", 2);
        coupon.put("code", "CPTEST80OFF");
        coupon.put("receive_time", "2026-12-01 10:00:00");
        coupon.put("status", "unused");
        server.data().insert("user_coupons", coupon);
        CourseBuyActivity buy = checkout(details(102), "¥199");
        assertTrue(texts(buy), texts(buy).contains("添加地址"));
        buy.findViewById(R.id.tv_payment).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        View coupons = couponDialog(buy);
        waitUntil(() -> texts(coupons).contains("国考课程8折券"));
        // Confirming with no coupon selected only toasts; cancel then closes the dialog.
        coupons.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择一张优惠券", ShadowToast.getTextOfLatestToast());
        coupons.findViewById(R.id.tv_cancel).performClick();

        // Restoring the default address lets a fresh checkout show it again.
        server.data().byId("addresses", 1).put("is_default", "1");
        CourseBuyActivity again = checkout(details(102), "¥199");
        // rb_02 selects WeChat pay. The order is still created with payment "wxpay" before the
        // not-installed toast appears.
        again.findViewById(R.id.rb_02).performClick();
        again.findViewById(R.id.tv_payment).performClick();
        waitUntil(() -> "您还没有安装微信,请安装后购买".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wxpay", lastOrder().getString("payment"));
    }

    /** Leaving the checkout and giving up cancels the order. */
    @Test
    public void giveUpOrder() {
        logIn(USER);
        CourseBuyActivity buy = checkout(details(102), "¥199");
        // The order exists as soon as checkout opens, so its sn can be read before any payment.
        String sn = lastOrder().getString("sn");
        // onKeyDown is called directly with BACK to raise the "order already created" confirm
        // dialog.
        buy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("订单已生成，确定放弃付款吗？"));
        tapDialogButton("暂时放弃");
        // Waits until giving up finishes the activity, and only then reads the order, which must
        // be cancelled.
        waitUntil(buy::isFinishing);
        assertEquals("cancelled", server.data().find("orders", "sn", sn).getString("status"));
    }

    /** Joining a listed group of another user and paying completes the group. */
    @Test
    @Config(shadows = ShadowPaidAlipay.class, instrumentedPackages = "com.melnono.common.alipayUtils")
    public void joinGroupPurchase() {
        ShadowPaidAlipay.paidTo = server;
        // Course 105 gets a group price of 49 that needs 2 members. User 2 already holds a paid
        // group order with an invite code.
        JSONObject course = record("courses", 105);
        course.put("can_pintuan", true);
        course.put("pintuan_price", 49);
        course.put("pintuan_need", 2);
        JSONObject group = new JSONObject();
        group.put("sn", "JLRTESTGROUP1");
        group.put("user_id", 2);
        group.put("course_id", 105);
        group.put("type", "pintuan");
        group.put("status", "paid");
        group.put("price", 49);
        group.put("amount", 49);
        group.put("invite_code", "PTGROUP0001");
        // paid_at is the current time, so the group counts as recently opened on whatever day the
        // test runs.
        group.put("paid_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        server.data().insert("orders", group);
        logIn(USER);

        CourseDetailsActivity details = details(105);
        // tv_more shows a dialog listing open groups. Joining from it is checked only for the
        // activity it targets, and the dialog is then dismissed.
        details.findViewById(R.id.tv_more).performClick();
        View more = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        rowWith((RecyclerView) more, "139****0000").findViewById(R.id.tv_pindan).performClick();
        waitUntil(() -> startedPending());
        assertEquals(CourseBuyActivity.class.getName(), nextIntent().getComponent().getClassName());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView groups = details.findViewById(R.id.rv_pintuan_list);
        assertTrue(texts(details), texts(details).contains("1人正在拼单，可直接参与"));
        View row = rowWith(groups, "139****0000");
        // Joining again from the inline group list opens the checkout for real.
        row.findViewById(R.id.tv_pindan).performClick();
        waitUntil(() -> startedPending());
        CourseBuyActivity buy = openNext(CourseBuyActivity.class);
        waitUntil(() -> buy.findViewById(R.id.ll_address_details).getVisibility() == View.VISIBLE);
        // The checkout charges the group price of 49.
        assertTrue(texts(buy), texts(buy).contains("¥49"));
        buy.findViewById(R.id.tv_payment).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("待拼单成功"));
        // The joiner's order carries the group's invite code, which ties it to user 2's group.
        assertEquals("PTGROUP0001", lastOrder().getString("invite_code"));
        assertEquals("paid", lastOrder().getString("status"));
        tapDialogButton("进入待拼单");
        Intent next = nextIntent();
        assertEquals(OrderCenterActivity.class.getName(), next.getComponent().getClassName());
        // The waiting-group button opens the order center with isPinDan set to true.
        assertTrue(next.getBooleanExtra("isPinDan", false));

        // Logging in as the group's starter: with 2 of the 2 needed members paid, the starter's
        // buy bar offers 去学习.
        logIn("13900000000");
        CourseDetailsActivity starter = details(105);
        assertTrue(texts(starter), texts(buyBar(starter)).contains("去学习"));
    }
}
