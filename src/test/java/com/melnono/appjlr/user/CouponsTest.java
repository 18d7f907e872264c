/*
 * Covers the coupon screens: the valid list, the expired list reached from it, a discount coupon
 * stored without a rate, and the empty state. Each test opens the list from the user centre and
 * waits for text loaded from server data it may first change.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnono.appjlr.R;
import com.melnono.appjlr.user.activity.CouponListActivity;
import com.melnono.appjlr.user.activity.ExpiredCouponActivity;

import org.junit.Test;

/** See my coupons (valid and expired). */
public class CouponsTest extends UserJobs {

    @Test
    public void validThenExpiredCoupons() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity coupons = next(home, CouponListActivity.class);
        waitUntil(() -> texts(coupons).contains("银行课程立减30元"));
        // Expired coupons are kept out of the valid list.
        assertFalse(texts(coupons).contains("双十一限时立减20元"));
        clickText(coupons.getWindow().getDecorView(), "已过期");
        ExpiredCouponActivity expired = next(coupons, ExpiredCouponActivity.class);
        waitUntil(() -> texts(expired).contains("双十一限时立减20元"));
        // Used coupons are listed on the expired screen too.
        assertTrue(texts(expired).contains("新人专享立减券"));  // used
        assertFalse(texts(expired).contains("银行课程立减30元"));
    }

    @Test
    public void discountCouponWithoutRateIsListed() throws Exception {
        // Deletes the rate from coupon 2 and points the user's coupon at it; the list must still
        // show it, labelled as a discount coupon.
        server.data().byId("coupons", 2).remove("rate");
        server.data().byId("user_coupons", 1).put("coupon_id", 2);
        Activity home = userCenter();
        home.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity coupons = next(home, CouponListActivity.class);
        waitUntil(() -> texts(coupons).contains("国考课程8折券"));
        assertTrue(texts(coupons).contains("折扣券"));
    }

    @Test
    public void noCouponsSaysSo() throws Exception {
        // With no user coupons the list shows its empty hint.
        server.data().list("user_coupons").clear();
        Activity home = userCenter();
        home.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity coupons = next(home, CouponListActivity.class);
        waitUntil(() -> texts(coupons).contains("优惠券空空如也"));
    }
}
