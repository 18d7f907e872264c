/*
 * Checks the order centre against seeded orders, which is reached from the user centre through
 * `orderCenter`. It covers completed orders and their detail, a book's delivery trace, the
 * no-logistics case, pending and expired group-buy orders, and face-to-face orders. Before each
 * test, `orders` adds group-buy settings, orders and a logistics record to the stub server's data,
 * so every test sees the same starting rows.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.user.activity.LookLogisticsActivity;
import com.melnono.appjlr.user.activity.OrderCenterActivity;
import com.melnono.appjlr.user.activity.SpellDetailActivity;
import com.melnono.appjlr.user.activity.StudentServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Completed course orders, pending group orders, order detail, delivery, face-to-face orders. */
@Config(qualifiers = "w360dp-h1600dp")
public class OrdersTest extends UserJobs {

    /**
     * Runs before every test and only adds or changes rows in the server data; the text each test
     * asserts depends on these rows.
     */
    @Before
    public void orders() {
        // 3600000 ms is one hour, so both group orders of course 102 count as paid an hour ago in
        // this format.
        String anHourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000L));
        // Course 101 is switched to group-buy with a group price of 199 and a group size of 3.
        JSONObject course = server.data().byId("courses", 101);
        course.put("can_pintuan", true);
        course.put("pintuan_price", 199);
        course.put("pintuan_need", 3);
        // user 1 started a group of course 102, user 2 joined it: one more needed
        server.data().byId("courses", 102).put("pintuan_need", 3);
        // This order and the next share invite code PTGROUP1, which is what puts them in the same
        // group: 2 paid of the 3 needed.
        server.data().insert("orders", JSON.parseObject("{\"sn\":\"JLR-PT-1\",\"user_id\":1,\"course_id\":102,\"type\":\"pintuan\","
                + "\"invite_code\":\"PTGROUP1\",\"status\":\"paid\",\"amount\":149,\"price\":149,\"paid_at\":\"" + anHourAgo + "\"}"));
        // The 19-character timestamp keeps its first 18 characters and ends in 9, so this member
        // pays in the same ten-second span as user 1, and never earlier.
        server.data().insert("orders", JSON.parseObject("{\"sn\":\"JLR-PT-2\",\"user_id\":2,\"course_id\":102,\"type\":\"pintuan\","
                + "\"invite_code\":\"PTGROUP1\",\"status\":\"paid\",\"amount\":149,\"price\":149,\"paid_at\":\"" + anHourAgo.substring(0, 18) + "9\"}"));
        // an expired group of course 105
        server.data().byId("courses", 105).put("pintuan_need", 2);
        // A single paid member of a two-person group under its own invite code, PTGROUP2.
        server.data().insert("orders", JSON.parseObject("{\"sn\":\"JLR-PT-3\",\"user_id\":1,\"course_id\":105,\"type\":\"pintuan\","
                + "\"invite_code\":\"PTGROUP2\",\"status\":\"paid\",\"amount\":59,\"paid_at\":\"2026-11-01 10:00:00\"}"));
        // a shipped book
        server.data().insert("orders", JSON.parseObject("{\"sn\":\"JLR-BOOK-1\",\"user_id\":1,\"course_id\":107,\"status\":\"paid\","
                + "\"amount\":68,\"address_id\":1,\"logistic_code\":\"SF1234567890\",\"paid_at\":\"2026-12-16 10:00:00\"}"));
        // The trace is linked to the book order by `logistic_code`, and its steps are listed
        // oldest first; `trackTheBooksDelivery` expects the screen to reverse them.
        server.data().list("logistics").add(JSON.parseObject("{\"logistic_code\":\"SF1234567890\",\"shipper_code\":\"SF\","
                + "\"shipper_name\":\"顺丰速运\",\"state\":2,\"traces\":[{\"time\":\"2026-12-16 18:00:00\",\"station\":\"【北京】已揽收\"},"
                + "{\"time\":\"2026-12-17 09:30:00\",\"station\":\"【北京海淀】派送中，快递员电话13712345678\"}]}"));
    }

    /**
     * Taps the `rel_tospell` row of the user centre, then opens the order centre from the intent
     * that row started.
     */
    private static OrderCenterActivity orderCenter() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.rel_tospell).performClick();
        return next(home, OrderCenterActivity.class);
    }

    @Test
    public void completedOrdersAndTheirDetail() throws Exception {
        OrderCenterActivity orders = orderCenter();
        // The book is the last of the completed orders this test looks for, so waiting for it
        // means the list has loaded.
        waitUntil(() -> texts(orders).contains("2027国考行测真题精解（图书）"));
        String shown = texts(orders);
        assertTrue(shown.contains("2027国考行测高分冲刺直播班"));
        assertTrue(shown.contains("公务员结构化面试公开课"));
        assertFalse(shown.contains("申论写作精讲录播课"));  // its group is not complete yet
        assertTrue(shown.contains("交易成功"));

        // Tapping a completed order's row opens `SpellDetailActivity`, the same screen used for a
        // pending group's detail below.
        clickRow(orders.getWindow().getDecorView(), "2027国考行测高分冲刺直播班");
        SpellDetailActivity detail = next(orders, SpellDetailActivity.class);
        waitUntil(() -> texts(detail).contains("购买成功\n欢迎您继续挑选别的课程！"));
        assertTrue(texts(detail).contains("¥249"));
        assertTrue(texts(detail).contains("王老师"));
    }

    @Test
    public void trackTheBooksDelivery() throws Exception {
        OrderCenterActivity orders = orderCenter();
        waitUntil(() -> texts(orders).contains("2027国考行测真题精解（图书）"));
        // The logistics button is found inside the book's own row, so another row's button cannot
        // be clicked by mistake.
        row(orders.getWindow().getDecorView(), "2027国考行测真题精解（图书）").findViewById(R.id.tv_look_logistics).performClick();
        LookLogisticsActivity logistics = next(orders, LookLogisticsActivity.class);
        waitUntil(() -> texts(logistics).contains("2026-12-17 09:30:00"));
        String shown = texts(logistics);
        // Newest trace first: the delivery step must come before the pickup step in the shown
        // text.
        assertTrue(shown.indexOf("派送中") < shown.indexOf("已揽收"));
    }

    @Test
    public void noShipmentShowsNoLogistics() {
        logIn(MOBILE);
        // Launches the logistics screen directly with an order number that has no logistics record
        // in the data.
        Intent intent = new Intent().putExtra("sn", "JLR2026112000001");
        LookLogisticsActivity logistics = launch(LookLogisticsActivity.class, intent);
        // The toast is awaited because it only appears after the server has answered.
        waitUntil(() -> "暂无物流信息".equals(toast()));
        assertTrue(texts(logistics).contains("暂无物流信息"));
    }

    @Test
    public void pendingGroupOrdersAndTheirDetail() throws Exception {
        OrderCenterActivity orders = orderCenter();
        // Waits for the tab label itself to appear before switching to the pending tab.
        waitUntil(() -> texts(orders).contains("待拼单"));
        clickText(orders.getWindow().getDecorView(), "待拼单");
        waitUntil(() -> texts(orders).contains("申论写作精讲录播课"));
        assertTrue(texts(orders).contains("事业单位公共基础知识精讲"));

        // the expired group cannot be shared any more
        row(orders.getWindow().getDecorView(), "事业单位公共基础知识精讲").findViewById(R.id.tv_share).performClick();
        // No wait comes between the click and the assertion, so the toast must appear on the click
        // itself.
        assertEquals("订单已过期", toast());

        clickRow(orders.getWindow().getDecorView(), "申论写作精讲录播课");
        SpellDetailActivity detail = next(orders, SpellDetailActivity.class);
        waitUntil(() -> texts(detail).contains("拼单还未成功\n小伙伴们都快来拼单吧！"));
        // Course 102 needs 3 members and 2 have paid, so the group is 3 − 2 = 1 short.
        assertTrue(texts(detail).contains("待分享，还差1人"));
    }

    @Test
    public void faceToFaceOrders() throws Exception {
        OrderCenterActivity orders = orderCenter();
        clickText(orders.getWindow().getDecorView(), "面授订单");
        waitUntil(() -> texts(orders).contains("2027国考面试封闭集训营"));
        assertTrue(texts(orders).contains("结构化面试"));
        // `row` matches part of a text, so this checks that no text in the whole row contains the
        // cancel label.
        assertFalse(texts(row(orders.getWindow().getDecorView(), "2027国考面试封闭集训营")).contains("取消订单"));
        row(orders.getWindow().getDecorView(), "2027国考面试封闭集训营").findViewById(R.id.tv_go_to_look).performClick();
        Intent service = started(orders, StudentServiceActivity.class);
        // The button hands the order's H5 page to `StudentServiceActivity` under the `H5_URL`
        // extra.
        assertEquals("https://h5.vendor.example/snj/order/1", service.getStringExtra("H5_URL"));
    }
}
