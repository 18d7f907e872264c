package com.melnono.stubserver;

import com.melnono.data.common.url.CommonUrl;
import com.melnono.data.course.url.CourseUrl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Courses and what users bought. "courses" records: title, type (live / video / book), is_book,
 * price, course_picture, cover, categories (codes of the home labels, "book" for books),
 * teacher_ids, sold_type, limit_num, course_num and package_title (for a package), duration
 * (optional text), lessons [{id, title, type, start_time, end_time, is_free (1: free preview),
 * teacher_id (default: the course's first teacher), chapter, section, playback_ready (false: no
 * playback yet)}]; optional: status (published default / soldout / offline), summary (HTML),
 * origin_price with discount_end (a discount running until then), can_single (default true),
 * can_pintuan with pintuan_price and pintuan_need (group size), can_jizan with jizan_need (likes
 * needed), package_ids (the courses of one package, this one included), qq_group {number,
 * ios_key, android_key}. "orders": sn, user_id, course_id, type (common / pintuan / jizan),
 * status (unpaid / paid / cancelled / refunding / refunded), amount, coupon (code used), coin
 * (coins used), address_id, payment, invite_code (the group of a pintuan order), created_at,
 * paid_at, sticky (1 = pinned), deleted. "learn_records": user_id, course_id, lesson_id, date (a
 * lesson studied on a day). "favorites": user_id, course_id, created_at. "comments": user_id,
 * teacher_id, class_id (the lesson), score (0-10), comment, date. "jizans": user_id, course_id,
 * code, helpers (ids of the users who liked). "shares": user_id, type, target_id, platform, url,
 * message, created_at.
 */
final class CourseApi {

    private final ApiServer server;

    CourseApi(ApiServer server) {
        this.server = server;
    }

    void register(Routes routes) {
        routes.add(CourseUrl.MY_BUY_COURSE, this::myBuyCourse);
        routes.add(CourseUrl.BUY_COURSE_CALENDAR, this::buyCourseCalendar);
        routes.add(CourseUrl.COURSE_INFO, this::courseInfo);
        routes.add(CourseUrl.COURSE_DETAILS, this::courseDetails);
        routes.add(CourseUrl.COURSE_COLLECT, this::courseCollect);
        routes.add(CourseUrl.MY_COLLECTION_COURSE, this::myCollectionCourse);
        routes.add(CourseUrl.CREATED_COURSE_ORDER, this::createOrder);
        routes.add(CourseUrl.ORDER_AMOUNT, this::orderAmount);
        routes.add(CourseUrl.PAYMENT_COURSE_ORDER, this::payOrder);
        routes.add(CourseUrl.CANCEL_COURSE_ORDER, this::cancelOrder);
        routes.add(CourseUrl.COURSE_JIZAN, this::courseJiZan);
        routes.add(CourseUrl.GET_TEACHER_DETAILS, this::teacherDetails);
        routes.add(CourseUrl.GET_COURSE_COMMENT, this::courseComments);
        routes.add(CourseUrl.COURSE_COMMENT, this::comment);
        routes.add(CourseUrl.COURSE_TOP_OR_DELETE, this::topOrDelete);
        routes.add(CourseUrl.CLASS_DETAILS, this::classDetails);
        routes.add(CommonUrl.COURSE_SHARE_CONTENT, this::shareContent);
        routes.add(CommonUrl.SHARE_CALL_BACK, this::shareCallBack);
    }

    private ServerData data() {
        return server.currentData();
    }

    /**
     * MY_BUY_COURSE: page, course_type (all / live / video), date (yyyy-MM-dd, optional),
     * date_type (1: courses with a lesson that day; 0: courses the user studied that day).
     */
    Object myBuyCourse(Request r) throws ApiException {
        JSONObject user = r.needUser();
        int userId = user.getIntValue("id");
        String type = r.param("course_type");
        String date = r.param("date");
        boolean studied = "0".equals(r.param("date_type"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : purchases(data(), userId)) {
            JSONObject course = data().byId("courses", order.get("course_id"));
            if (course == null || !typeMatches(course, type)) {
                continue;
            }
            if (!Util.isEmpty(date) && !(studied ? studiedOn(userId, course, date.trim()) : hasLessonOn(course, date.trim()))) {
                continue;
            }
            out.add(myCourseItem(course, order, userId));
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** BUY_COURSE_CALENDAR: time (yyyy-MM); the days of that month with lessons of my courses. */
    Object buyCourseCalendar(Request r) throws ApiException {
        JSONObject user = r.needUser();
        String month = r.need("time");
        if (!month.matches("\\d{4}-\\d{2}")) {
            throw ApiException.fail("time格式应为yyyy-MM");
        }
        Map<String, Integer> lessonsPerDay = new TreeMap<>();
        for (JSONObject order : purchases(data(), user.getIntValue("id"))) {
            JSONObject course = data().byId("courses", order.get("course_id"));
            if (course == null) {
                continue;
            }
            for (JSONObject lesson : lessons(course)) {
                String day = Util.day(lesson.getString("start_time"));
                if (day.startsWith(month)) {
                    Integer n = lessonsPerDay.get(day);
                    lessonsPerDay.put(day, n == null ? 1 : n + 1);
                }
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : lessonsPerDay.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("date", e.getKey());
            o.put("status", String.valueOf(e.getValue()));
            out.add(o);
        }
        return out;
    }

    /** COURSE_INFO: the course filter lists of settings "course_info". */
    Object courseInfo(Request r) {
        JSONObject cfg = data().object("course_info");
        JSONObject o = new JSONObject(true);
        for (String list : new String[]{"bank_list", "qualification_list", "common_course_category"}) {
            o.put(list, infoItems(cfg.getJSONArray(list)));
        }
        return o;
    }

    private static List<JSONObject> infoItems(JSONArray items) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : Util.records(items)) {
            JSONObject o = Util.pick(item, "name", "code");
            o.put("child", infoItems(item.getJSONArray("child")));
            out.add(o);
        }
        return out;
    }

    // ---- course details, collect ----

    /** Coins worth one yuan when they pay part of an order. */
    static final int COINS_PER_YUAN = 100;
    /** How long a group purchase stays open after its first member paid. */
    static final long GROUP_OPEN_MILLIS = 24 * 3600 * 1000L;

    /** COURSE_DETAILS: id. The CourseDetailsBean of the course, for the user if logged in. */
    Object courseDetails(Request r) throws ApiException {
        JSONObject course = course(r.need("id"));
        JSONObject user = r.user;
        int courseId = course.getIntValue("id");
        JSONObject o = new JSONObject(true);
        o.put("id", courseId);
        o.put("title", course.getString("title"));
        o.put("cover", Util.isEmpty(course.getString("cover")) ? course.getString("course_picture") : course.getString("cover"));
        o.put("type", course.getString("type"));
        o.put("course_type", course.getString("type"));
        o.put("is_book", course.getBooleanValue("is_book"));
        o.put("summary", course.getString("summary"));
        o.put("duration", duration(course));
        o.put("task_num", lessons(course).size());
        BigDecimal price = price(course, "price");
        long discountLeft = discountRemainSeconds(course);
        o.put("price", priceText(price));
        o.put("is_free", price.signum() == 0);
        o.put("origin_price", discountLeft > 0 ? priceText(price(course, "origin_price")) : priceText(price));
        o.put("discount_remain_time", discountLeft);
        o.put("status", status(course));
        o.put("limit_num", course.getIntValue("limit_num"));
        o.put("can_single", !Boolean.FALSE.equals(course.getBoolean("can_single")));
        o.put("can_pintuan", course.getBooleanValue("can_pintuan"));
        o.put("pintuan_price", priceText(price(course, "pintuan_price")));
        o.put("pintuan_need", course.getIntValue("pintuan_need"));
        o.put("can_jizan", course.getBooleanValue("can_jizan"));
        o.put("single_purchase_order_num", paidCount(courseId, "common"));
        o.put("pintuan_order_num", paidCount(courseId, "pintuan"));
        o.put("jizan_order_num", paidCount(courseId, "jizan"));
        List<JSONObject> groups = openGroups(course, user);
        o.put("pintuan_num", groups.size());
        o.put("pintuan_list", groups);
        o.put("fav_num", favoriteCount(courseId));
        o.put("is_favor", user != null && favorite(user.getIntValue("id"), courseId) != null);
        JSONObject order = user == null ? null : order(data(), user.getIntValue("id"), courseId);
        o.put("is_purchased", order != null);
        o.put("pindan_status", order == null ? null : pindanStatus(order, course));
        o.put("teachers", teachers(data(), course));
        o.put("schedule", tree(course, lessons(course), this::scheduleRow));
        o.put("package", packages(course));
        putTabStatus(o, course);
        return o;
    }

    /** COURSE_COLLECT: id. Adds the course to the user's favourites, or removes it when there. */
    Object courseCollect(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject course = course(r.need("id"));
        JSONObject fav = favorite(user.getIntValue("id"), course.getIntValue("id"));
        JSONObject o = new JSONObject(true);
        if (fav != null) {
            data().list("favorites").remove(fav);
            o.put("status", "canceled");
        } else {
            fav = new JSONObject(true);
            fav.put("user_id", user.getIntValue("id"));
            fav.put("course_id", course.getIntValue("id"));
            fav.put("created_at", Util.now());
            data().list("favorites").add(fav);
            o.put("status", "collected");
        }
        return o;
    }

    /** MY_COLLECTION_COURSE: page. The user's favourite courses, newest first. */
    Object myCollectionCourse(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> favs = new ArrayList<>();
        for (JSONObject fav : Util.records(data().list("favorites"))) {
            if (fav.getIntValue("user_id") == user.getIntValue("id")) {
                favs.add(fav);
            }
        }
        favs.sort((a, b) -> String.valueOf(b.getString("created_at")).compareTo(String.valueOf(a.getString("created_at"))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject fav : favs) {
            JSONObject course = data().byId("courses", fav.get("course_id"));
            if (course != null) {
                out.add(listItem(data(), course, user));
            }
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    // ---- orders ----

    /**
     * CREATED_COURSE_ORDER: id, type (common / pintuan), invite_code (the group to join). A course
     * already bought answers its paid order; an unpaid order of the same kind is handed out again.
     */
    Object createOrder(Request r) throws ApiException {
        JSONObject user = r.needUser();
        int userId = user.getIntValue("id");
        JSONObject course = course(r.need("id"));
        int courseId = course.getIntValue("id");
        String type = Util.isEmpty(r.param("type")) ? "common" : r.param("type").trim();
        String inviteCode = Util.isEmpty(r.param("invite_code")) ? null : r.param("invite_code").trim();
        if (!"common".equals(type) && !"pintuan".equals(type)) {
            throw ApiException.fail("type参数错误");
        }
        JSONObject paid = order(data(), userId, courseId);
        if (paid != null) {
            return orderBean(paid, course, user);
        }
        for (JSONObject o : Util.records(data().list("orders"))) {
            if (o.getIntValue("user_id") == userId && o.getIntValue("course_id") == courseId
                    && "refunding".equals(o.getString("status"))) {
                return orderBean(o, course, user);
            }
        }
        if (!"published".equals(status(course))) {
            throw ApiException.fail("soldout".equals(status(course)) ? "课程已售尽" : "课程已下架");
        }
        if ("pintuan".equals(type)) {
            if (!course.getBooleanValue("can_pintuan")) {
                throw ApiException.fail("该课程不支持拼团");
            }
            if (inviteCode != null) {
                List<JSONObject> members = groupMembers(inviteCode);
                if (members.isEmpty() || members.get(0).getIntValue("course_id") != courseId) {
                    throw ApiException.fail("拼团不存在");
                }
                if (groupComplete(members, course) || groupExpired(members)) {
                    throw ApiException.fail("该拼团已结束");
                }
            }
        } else if (Boolean.FALSE.equals(course.getBoolean("can_single")) && price(course, "price").signum() != 0) {
            throw ApiException.fail("该课程不支持单独购买");
        }
        for (JSONObject o : Util.records(data().list("orders"))) {
            if (o.getIntValue("user_id") == userId && o.getIntValue("course_id") == courseId
                    && "unpaid".equals(o.getString("status")) && type.equals(orderType(o))
                    && ("common".equals(type) || Util.isEmpty(inviteCode) || inviteCode.equals(o.getString("invite_code")))) {
                return orderBean(o, course, user);
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("sn", "JLR" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%05d", data().nextId("orders")));
        order.put("user_id", userId);
        order.put("course_id", courseId);
        order.put("type", type);
        order.put("status", "unpaid");
        order.put("price", price(course, "pintuan".equals(type) ? "pintuan_price" : "price"));
        order.put("invite_code", "pintuan".equals(type) ? (inviteCode != null ? inviteCode : Util.newCode("PT")) : null);
        order.put("created_at", Util.now());
        order.put("paid_at", null);
        order.put("sticky", 0);
        order.put("deleted", false);
        data().insert("orders", order);
        return orderBean(order, course, user);
    }

    /** ORDER_AMOUNT: sn, coupon (a coupon code; empty for none). What the order costs with it. */
    Object orderAmount(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject order = myOrder(user, r.need("sn"));
        JSONObject a = amounts(data(), order, user, r.param("coupon"));
        JSONObject o = new JSONObject(true);
        o.put("amount", a.getBigDecimal("amount"));
        o.put("coin", user.getIntValue("coin"));
        o.put("coin_amount", a.getBigDecimal("coin_amount"));
        o.put("coupon_discount", a.getBigDecimal("coupon_discount"));
        return o;
    }

    /**
     * PAYMENT_COURSE_ORDER: sn, payment (alipay / wxpay; none for an order that costs nothing),
     * address_id, coupon. An order costing nothing is paid at once; otherwise the answer carries
     * the parameters for the payment app, and the payment service reports the payment later
     * ({@link ApiServer#paymentNotify}).
     */
    Object payOrder(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject order = myOrder(user, r.need("sn"));
        JSONObject o = new JSONObject(true);
        if (!"unpaid".equals(order.getString("status"))) {
            o.put("status", appStatus(order));
            return o;
        }
        JSONObject address = data().byId("addresses", r.need("address_id"));
        if (address == null || (address.get("user_id") != null && address.getIntValue("user_id") != user.getIntValue("id"))) {
            throw ApiException.fail("收货地址不存在");
        }
        String payment = r.need("payment");
        JSONObject a = amounts(data(), order, user, r.param("coupon"));
        BigDecimal amount = a.getBigDecimal("amount");
        order.put("address_id", address.getIntValue("id"));
        order.put("coupon", Util.isEmpty(r.param("coupon")) ? null : r.param("coupon").trim());
        order.put("coin", a.getIntValue("coin"));
        order.put("amount", amount);
        order.put("payment", payment);
        JSONObject course = data().byId("courses", order.get("course_id"));
        if ("none".equals(payment)) {
            if (amount.signum() != 0) {
                throw ApiException.fail("订单需支付" + Util.money(amount) + "元");
            }
            markPaid(data(), order);
        } else if ("alipay".equals(payment)) {
            // The app-pay string is only the sn, amount and course title joined as a query. The
            // string Alipay's app payment expects also carries app_id, method and biz_content,
            // plus an RSA signature made by the merchant's backend. An SDK handed this one cannot
            // start a real payment; the order is paid only through ApiServer.paymentNotify.
            o.put("alipay_params", "out_trade_no=" + order.getString("sn") + "&total_amount=" + Util.money(amount)
                    + "&subject=" + (course == null ? "" : course.getString("title")));
        } else if ("wxpay".equals(payment)) {
            JSONObject pay = data().object("pay");
            JSONObject wx = new JSONObject(true);
            wx.put("appid", pay.getString("wx_appid"));
            wx.put("partnerid", pay.getString("wx_partnerid"));
            // The prepayid is made from the order sn rather than fetched from WeChat Pay's order
            // API. The sign is the hex hash code of sn plus amount, where WeChat Pay expects an
            // MD5 or HMAC-SHA256 signature over the parameters with the merchant key. These
            // parameters suit only a client that does not check them with WeChat Pay.
            wx.put("prepayid", "wx" + order.getString("sn"));
            wx.put("noncestr", Util.newCode(""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            wx.put("sign", Integer.toHexString((order.getString("sn") + amount).hashCode()).toUpperCase());
            o.put("wx_params", wx);
        } else {
            throw ApiException.fail("不支持的支付方式");
        }
        o.put("status", appStatus(order));
        return o;
    }

    /** CANCEL_COURSE_ORDER: sn. Gives up an unpaid order. */
    Object cancelOrder(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject order = myOrder(user, r.need("sn"));
        if (!"unpaid".equals(order.getString("status"))) {
            throw ApiException.fail("订单无法取消");
        }
        order.put("status", "cancelled");
        return true;
    }

    /**
     * Marks an unpaid order paid (payment done, or nothing to pay): its coupon is used up and its
     * coins are taken from the user.
     */
    static void markPaid(ServerData data, JSONObject order) {
        if (!"unpaid".equals(order.getString("status"))) {
            return;
        }
        order.put("status", "paid");
        order.put("paid_at", Util.now());
        if (!Util.isEmpty(order.getString("coupon"))) {
            JSONObject mine = data.find("user_coupons", "code", order.getString("coupon"));
            if (mine != null) {
                mine.put("status", "used");
            }
        }
        JSONObject user = data.byId("users", order.get("user_id"));
        if (user != null && order.getIntValue("coin") > 0) {
            user.put("coin", Math.max(0, user.getIntValue("coin") - order.getIntValue("coin")));
        }
    }

    /**
     * What an order costs with the coupon code (empty: none): coupon_discount, coin (coins used),
     * coin_amount and amount. The user's coins pay what the coupon leaves, up to all of it.
     */
    static JSONObject amounts(ServerData data, JSONObject order, JSONObject user, String couponCode) throws ApiException {
        BigDecimal base = order.getBigDecimal("price") != null ? order.getBigDecimal("price")
                : order.getBigDecimal("amount") != null ? order.getBigDecimal("amount") : BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        if (!Util.isEmpty(couponCode)) {
            JSONObject mine = data.find("user_coupons", "code", couponCode.trim());
            JSONObject kind = mine == null ? null : data.byId("coupons", mine.get("coupon_id"));
            if (kind == null || mine.getIntValue("user_id") != user.getIntValue("id") || !"unused".equals(mine.getString("status"))
                    || CouponApi.expired(kind) || !CouponApi.appliesTo(kind, order.getIntValue("course_id"))) {
                throw ApiException.fail("优惠券不可用");
            }
            BigDecimal rate = new BigDecimal(kind.getString("rate"));
            discount = "discount".equals(kind.getString("type"))
                    ? base.multiply(BigDecimal.TEN.subtract(rate)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP)
                    : rate;
            discount = discount.min(base);
        }
        BigDecimal rest = base.subtract(discount);
        BigDecimal coinAmount = new BigDecimal(user.getIntValue("coin")).divide(new BigDecimal(COINS_PER_YUAN), 2, RoundingMode.DOWN).min(rest);
        JSONObject a = new JSONObject(true);
        a.put("coupon_discount", discount.stripTrailingZeros());
        a.put("coin", coinAmount.multiply(new BigDecimal(COINS_PER_YUAN)).intValue());
        a.put("coin_amount", coinAmount.stripTrailingZeros());
        a.put("amount", rest.subtract(coinAmount).stripTrailingZeros());
        return a;
    }

    /** The CreatedCourseOrderBean of an order. */
    private JSONObject orderBean(JSONObject order, JSONObject course, JSONObject user) throws ApiException {
        JSONObject o = new JSONObject(true);
        o.put("status", appStatus(order));
        o.put("sn", order.getString("sn"));
        o.put("type", course.getString("type"));
        o.put("course_id", course.getIntValue("id"));
        JSONObject a = amounts(data(), order, user, null);
        o.put("coin", user.getIntValue("coin"));
        o.put("coinAmount", a.getBigDecimal("coin_amount"));
        o.put("amount", a.getBigDecimal("amount"));
        int coupons = 0;
        for (JSONObject mine : CouponApi.validCoupons(data(), user.getIntValue("id"))) {
            if (CouponApi.appliesTo(data().byId("coupons", mine.get("coupon_id")), course.getIntValue("id"))) {
                coupons++;
            }
        }
        o.put("coupon_num", coupons);
        return o;
    }

    /** The order status as the app names it (an unpaid order is "created"). */
    private static String appStatus(JSONObject order) {
        return "unpaid".equals(order.getString("status")) ? "created" : order.getString("status");
    }

    private static String orderType(JSONObject order) {
        return Util.isEmpty(order.getString("type")) ? "common" : order.getString("type");
    }

    private JSONObject myOrder(JSONObject user, String sn) throws ApiException {
        JSONObject order = data().find("orders", "sn", sn);
        if (order == null || order.getIntValue("user_id") != user.getIntValue("id")) {
            throw ApiException.fail("订单不存在");
        }
        return order;
    }

    private int paidCount(int courseId, String type) {
        int n = 0;
        for (JSONObject o : Util.records(data().list("orders"))) {
            if (o.getIntValue("course_id") == courseId && "paid".equals(o.getString("status")) && type.equals(orderType(o))) {
                n++;
            }
        }
        return n;
    }

    // ---- group purchase, likes ----

    /** The paid orders of a group, first (its starter) first. */
    private List<JSONObject> groupMembers(String inviteCode) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Util.records(data().list("orders"))) {
            if (inviteCode.equals(o.getString("invite_code")) && "paid".equals(o.getString("status"))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> String.valueOf(a.getString("paid_at")).compareTo(String.valueOf(b.getString("paid_at"))));
        return out;
    }

    private static boolean groupComplete(List<JSONObject> members, JSONObject course) {
        return members.size() >= Math.max(1, course.getIntValue("pintuan_need"));
    }

    private static boolean groupExpired(List<JSONObject> members) {
        return groupSecondsLeft(members) <= 0;
    }

    private static long groupSecondsLeft(List<JSONObject> members) {
        Date started = members.isEmpty() ? null : Util.parse(members.get(0).getString("paid_at"));
        return started == null ? 0 : (started.getTime() + GROUP_OPEN_MILLIS - System.currentTimeMillis()) / 1000;
    }

    /** "no" (not a group order), "success" (group complete), "waiting" or "failure" (expired). */
    private String pindanStatus(JSONObject order, JSONObject course) {
        if (!"pintuan".equals(orderType(order)) || Util.isEmpty(order.getString("invite_code"))) {
            return "no";
        }
        List<JSONObject> members = groupMembers(order.getString("invite_code"));
        return groupComplete(members, course) ? "success" : groupExpired(members) ? "failure" : "waiting";
    }

    /** The course's open groups the user is not in, soonest to close first. */
    private List<JSONObject> openGroups(JSONObject course, JSONObject user) {
        Set<String> codes = new java.util.LinkedHashSet<>();
        for (JSONObject o : Util.records(data().list("orders"))) {
            if (o.getIntValue("course_id") == course.getIntValue("id") && "paid".equals(o.getString("status"))
                    && "pintuan".equals(orderType(o)) && !Util.isEmpty(o.getString("invite_code"))) {
                codes.add(o.getString("invite_code"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (String code : codes) {
            List<JSONObject> members = groupMembers(code);
            boolean mine = false;
            for (JSONObject m : members) {
                mine |= user != null && m.getIntValue("user_id") == user.getIntValue("id");
            }
            if (mine || groupComplete(members, course) || groupExpired(members)) {
                continue;
            }
            JSONObject master = data().byId("users", members.get(0).get("user_id"));
            JSONObject g = new JSONObject(true);
            g.put("invite_code", code);
            g.put("master_mobile", master == null ? "" : maskMobile(master.getString("mobile")));
            g.put("master_avatar", master == null ? "" : master.getString("avatar"));
            g.put("expired_remian_seconds", groupSecondsLeft(members));
            g.put("still_need", Math.max(1, course.getIntValue("pintuan_need")) - members.size());
            out.add(g);
        }
        out.sort((a, b) -> Long.compare(a.getLongValue("expired_remian_seconds"), b.getLongValue("expired_remian_seconds")));
        return out;
    }

    /**
     * COURSE_JIZAN: class_id (the course). The user's likes campaign for the course (started on
     * the first call); once enough friends liked, the course is the user's.
     */
    Object courseJiZan(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject course = course(r.need("class_id"));
        if (!course.getBooleanValue("can_jizan")) {
            throw ApiException.fail("该课程不支持集赞");
        }
        JSONObject jizan = null;
        for (JSONObject j : Util.records(data().list("jizans"))) {
            if (j.getIntValue("user_id") == user.getIntValue("id") && j.getIntValue("course_id") == course.getIntValue("id")) {
                jizan = j;
            }
        }
        if (jizan == null) {
            jizan = new JSONObject(true);
            jizan.put("user_id", user.getIntValue("id"));
            jizan.put("course_id", course.getIntValue("id"));
            jizan.put("code", Util.newCode("JZ"));
            jizan.put("helpers", new JSONArray());
            data().insert("jizans", jizan);
        }
        int current = Util.ints(jizan, "helpers").size();
        int need = course.getIntValue("jizan_need");
        if (current >= need && order(data(), user.getIntValue("id"), course.getIntValue("id")) == null) {
            JSONObject order = new JSONObject(true);
            order.put("sn", "JLR" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%05d", data().nextId("orders")));
            order.put("user_id", user.getIntValue("id"));
            order.put("course_id", course.getIntValue("id"));
            order.put("type", "jizan");
            order.put("status", "unpaid");
            order.put("price", BigDecimal.ZERO);
            order.put("amount", BigDecimal.ZERO);
            order.put("created_at", Util.now());
            order.put("sticky", 0);
            order.put("deleted", false);
            data().insert("orders", order);
            markPaid(data(), order);
        }
        JSONObject o = new JSONObject(true);
        o.put("current_point", current);
        o.put("need_more_point", Math.max(0, need - current));
        String base = data().object("h5").getString("base_url");
        o.put("h5_url", (Util.isEmpty(base) ? "" : base) + "/jizan?code=" + jizan.getString("code"));
        return o;
    }

    // ---- teachers and ratings ----

    /** GET_TEACHER_DETAILS: id, page. The teacher and the lessons they teach, with their ratings. */
    Object teacherDetails(Request r) throws ApiException {
        JSONObject teacher = data().byId("teachers", r.need("id"));
        if (teacher == null) {
            throw ApiException.fail("老师不存在");
        }
        int teacherId = teacher.getIntValue("id");
        JSONObject o = Util.pick(teacher, "nickname", "avatar", "school", "education");
        o.put("teacher_age", teacher.getIntValue("teacher_age"));
        List<JSONObject> all = commentsOf(teacherId, null);
        o.put("score", all.isEmpty() ? "0" : Util.money(average(all).setScale(1, RoundingMode.HALF_UP)));
        o.put("common_intro", Util.isEmpty(teacher.getString("common_intro")) ? teacher.getString("intro") : teacher.getString("common_intro"));
        List<JSONObject> lessons = new ArrayList<>();
        for (JSONObject course : Util.records(data().list("courses"))) {
            for (JSONObject lesson : lessons(course)) {
                if (teacherIdOf(course, lesson) == teacherId) {
                    List<JSONObject> cs = commentsOf(teacherId, lesson.getIntValue("id"));
                    JSONObject l = new JSONObject(true);
                    l.put("id", lesson.getIntValue("id"));
                    l.put("name", lesson.getString("title"));
                    l.put("review_score", cs.isEmpty() ? 0 : average(cs).setScale(0, RoundingMode.HALF_UP).intValue());
                    l.put("review_number", cs.size());
                    lessons.add(l);
                }
            }
        }
        o.put("course_list", Util.page(lessons, r.page(), r.pageSize()));
        return o;
    }

    /**
     * GET_COURSE_COMMENT: teacher_id, class_id (the lesson), comment_id (the last one shown; the
     * page after it). The lesson's ratings of the teacher, newest first, with their summary.
     */
    Object courseComments(Request r) throws ApiException {
        int teacherId = r.intParam("teacher_id", 0);
        int classId = r.intParam("class_id", 0);
        int after = r.intParam("comment_id", 0);
        List<JSONObject> all = commentsOf(teacherId, classId);
        all.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        JSONObject o = new JSONObject(true);
        o.put("score", all.isEmpty() ? 0 : average(all).setScale(0, RoundingMode.HALF_UP).intValue());
        o.put("count", all.size());
        int mine = 0;
        int[] stars = new int[6];
        for (JSONObject c : all) {
            if (r.user != null && c.getIntValue("user_id") == r.user.getIntValue("id")) {
                mine++;
            }
            stars[Math.min(5, (c.getIntValue("score") + 1) / 2)]++;
        }
        o.put("is_commented", mine);
        JSONObject star = new JSONObject(true);
        for (int i = 1; i <= 5; i++) {
            star.put("star_" + i, stars[i]);
        }
        o.put("star", star);
        List<JSONObject> info = new ArrayList<>();
        for (JSONObject c : all) {
            if (after > 0 && c.getIntValue("id") >= after) {
                continue;
            }
            if (info.size() == Request.PAGE_SIZE) {
                break;
            }
            JSONObject u = data().byId("users", c.get("user_id"));
            JSONObject i = new JSONObject(true);
            i.put("id", c.getIntValue("id"));
            i.put("name", u == null ? "" : !Util.isEmpty(u.getString("nickname")) ? u.getString("nickname") : maskMobile(u.getString("mobile")));
            i.put("score", c.getIntValue("score"));
            i.put("comment", c.getString("comment"));
            i.put("date", Util.day(c.getString("date")));
            info.add(i);
        }
        o.put("info", info);
        return o;
    }

    /** COURSE_COMMENT: teacher_id, class_id, score (0-10), comment. Rates a lesson's teacher once. */
    Object comment(Request r) throws ApiException {
        JSONObject user = r.needUser();
        int teacherId = r.intParam("teacher_id", 0);
        int classId = r.intParam("class_id", 0);
        int score = r.intParam("score", -1);
        JSONObject course = courseOfLesson(classId);
        if (course == null) {
            throw ApiException.fail("课时不存在");
        }
        if (teacherIdOf(course, lessonById(course, classId)) != teacherId) {
            throw ApiException.fail("该课时未设置老师");
        }
        if (order(data(), user.getIntValue("id"), course.getIntValue("id")) == null) {
            throw ApiException.fail("购买课程后才能评论");
        }
        if (score < 0 || score > 10) {
            throw ApiException.fail("评分应为0-10分");
        }
        for (JSONObject c : commentsOf(teacherId, classId)) {
            if (c.getIntValue("user_id") == user.getIntValue("id")) {
                throw ApiException.fail("您已评论过该课时");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("user_id", user.getIntValue("id"));
        c.put("teacher_id", teacherId);
        c.put("class_id", classId);
        c.put("score", score);
        c.put("comment", r.param("comment") == null ? "" : r.param("comment").trim());
        c.put("date", Util.now());
        data().insert("comments", c);
        return null;
    }

    private List<JSONObject> commentsOf(int teacherId, Integer classId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Util.records(data().list("comments"))) {
            if (c.getIntValue("teacher_id") == teacherId && (classId == null || c.getIntValue("class_id") == classId)) {
                out.add(c);
            }
        }
        return out;
    }

    private static BigDecimal average(List<JSONObject> comments) {
        int sum = 0;
        for (JSONObject c : comments) {
            sum += c.getIntValue("score");
        }
        return new BigDecimal(sum).divide(new BigDecimal(comments.size()), 2, RoundingMode.HALF_UP);
    }

    // ---- my courses ----

    /**
     * COURSE_TOP_OR_DELETE: id (a bought course), type: sticky (pins it, or unpins a pinned one) or
     * delete (takes it off my courses).
     */
    Object topOrDelete(Request r) throws ApiException {
        JSONObject user = r.needUser();
        String type = r.need("type");
        JSONObject order = null;
        for (JSONObject o : purchases(data(), user.getIntValue("id"))) {
            if (o.getString("course_id").equals(r.need("id"))) {
                order = o;
            }
        }
        if (order == null) {
            throw ApiException.fail("课程不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        if ("sticky".equals(type)) {
            boolean set = order.getIntValue("sticky") == 0;
            order.put("sticky", set ? 1 : 0);
            o.put("status", set ? "set" : "unset");
        } else if ("delete".equals(type)) {
            order.put("deleted", true);
            o.put("status", "deleted");
        } else {
            throw ApiException.fail("type参数错误");
        }
        return o;
    }

    /**
     * CLASS_DETAILS: id (a bought course). Its live (ended ones closed), playback (ended live
     * lessons) and video lesson trees, and its QQ group.
     */
    Object classDetails(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject course = course(r.need("id"));
        if (order(data(), user.getIntValue("id"), course.getIntValue("id")) == null) {
            throw ApiException.fail("您还没有购买该课程");
        }
        List<JSONObject> live = new ArrayList<>();
        List<JSONObject> playback = new ArrayList<>();
        List<JSONObject> video = new ArrayList<>();
        for (JSONObject lesson : lessons(course)) {
            String kind = Util.isEmpty(lesson.getString("type")) ? course.getString("type") : lesson.getString("type");
            if ("video".equals(kind)) {
                video.add(lesson);
            } else if ("live".equals(kind)) {
                live.add(lesson);
                if (ended(lesson)) {
                    playback.add(lesson);
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("id", course.getIntValue("id"));
        o.put("title", course.getString("title"));
        o.put("type", course.getString("type"));
        o.put("qq_group", course.getJSONObject("qq_group"));
        o.put("live_schedule", tree(course, live, (c, l) -> classRow(c, l, "live")));
        o.put("playback_schedule", tree(course, playback, (c, l) -> classRow(c, l, "playback")));
        o.put("video_schedule", tree(course, video, (c, l) -> classRow(c, l, "video")));
        return o;
    }

    // ---- sharing ----

    /**
     * COURSE_SHARE_CONTENT: id, type (course / lesson), invite_code (a group to invite to). The
     * title, message, link and cover of the share.
     */
    Object shareContent(Request r) throws ApiException {
        String type = r.need("type");
        String base = data().object("h5").getString("base_url");
        base = Util.isEmpty(base) ? "" : base;
        JSONObject course;
        JSONObject o = new JSONObject(true);
        if ("lesson".equals(type)) {
            course = courseOfLesson(Integer.parseInt(r.need("id")));
            if (course == null) {
                throw ApiException.fail("课时不存在");
            }
            JSONObject lesson = lessonById(course, Integer.parseInt(r.need("id")));
            o.put("title", lesson.getString("title"));
            o.put("message", course.getString("title"));
            o.put("url", base + "/lesson/" + lesson.getIntValue("id"));
        } else if ("course".equals(type)) {
            course = course(r.need("id"));
            String invite = r.param("invite_code");
            o.put("title", course.getString("title"));
            o.put("message", Util.isEmpty(invite) ? priceText(price(course, "price")) + "，" + lessons(course).size() + "课时"
                    : "拼团价" + priceText(price(course, "pintuan_price")) + "，快来和我一起拼团");
            o.put("url", base + "/course/" + course.getIntValue("id") + (Util.isEmpty(invite) ? "" : "?invite_code=" + invite.trim()));
        } else {
            throw ApiException.fail("type参数错误");
        }
        o.put("cover", course.getString("course_picture"));
        return o;
    }

    /** SHARE_CALL_BACK: id, type (what was shared), platform, url, message. Records a share. */
    Object shareCallBack(Request r) throws ApiException {
        JSONObject share = new JSONObject(true);
        share.put("user_id", r.user == null ? null : r.user.getIntValue("id"));
        share.put("type", r.need("type"));
        share.put("target_id", r.param("id"));
        share.put("platform", r.need("platform"));
        share.put("url", r.param("url"));
        share.put("message", r.param("message"));
        share.put("created_at", Util.now());
        data().insert("shares", share);
        return null;
    }

    // ---- lesson trees ----

    /** Chapters (name, child) of sections (name, child) of lesson rows, in lesson order. */
    private List<JSONObject> tree(JSONObject course, List<JSONObject> lessons,
                                  java.util.function.BiFunction<JSONObject, JSONObject, JSONObject> row) {
        Map<String, Map<String, List<JSONObject>>> chapters = new java.util.LinkedHashMap<>();
        for (JSONObject lesson : lessons) {
            String chapter = Util.isEmpty(lesson.getString("chapter")) ? course.getString("title") : lesson.getString("chapter");
            String section = Util.isEmpty(lesson.getString("section")) ? "课时" : lesson.getString("section");
            chapters.computeIfAbsent(chapter, k -> new java.util.LinkedHashMap<>())
                    .computeIfAbsent(section, k -> new ArrayList<>()).add(row.apply(course, lesson));
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<JSONObject>>> c : chapters.entrySet()) {
            List<JSONObject> sections = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> s : c.getValue().entrySet()) {
                JSONObject section = new JSONObject(true);
                section.put("name", s.getKey());
                section.put("child", s.getValue());
                sections.add(section);
            }
            JSONObject chapter = new JSONObject(true);
            chapter.put("name", c.getKey());
            chapter.put("child", sections);
            out.add(chapter);
        }
        return out;
    }

    /** A CourseScheduleBean lesson row of the course page. */
    private JSONObject scheduleRow(JSONObject course, JSONObject lesson) {
        JSONObject o = new JSONObject(true);
        o.put("id", lesson.getIntValue("id"));
        o.put("title", lesson.getString("title"));
        JSONObject teacher = data().byId("teachers", teacherIdOf(course, lesson));
        o.put("nickname", teacher == null ? "" : teacher.getString("nickname"));
        o.put("course_time", lessonTime(lesson));
        o.put("is_free", lesson.getIntValue("is_free"));
        return o;
    }

    /** A ClassDetailsScheduleBean lesson row of a bought course's live / playback / video tab. */
    private JSONObject classRow(JSONObject course, JSONObject lesson, String tab) {
        JSONObject o = scheduleRow(course, lesson);
        o.remove("is_free");
        long now = System.currentTimeMillis();
        Date start = Util.parse(lesson.getString("start_time"));
        if ("live".equals(tab)) {
            boolean over = ended(lesson);
            o.put("status", over ? "已结束" : start != null && start.getTime() <= now ? "正在直播" : "未开始");
            o.put("enabled", over ? 0 : 1);
        } else {
            o.put("status", "");
            o.put("enabled", "playback".equals(tab) && Boolean.FALSE.equals(lesson.getBoolean("playback_ready")) ? 0 : 1);
        }
        o.put("count_comments", commentsOf(teacherIdOf(course, lesson), lesson.getIntValue("id")).size());
        JSONObject teacher = data().byId("teachers", teacherIdOf(course, lesson));
        o.put("task_teacher_setting", teacher == null ? 0 : 1);
        List<JSONObject> teachers = new ArrayList<>();
        if (teacher != null) {
            teachers.add(Util.pick(teacher, "id", "nickname", "avatar", "intro"));
        }
        o.put("teachers", teachers);
        return o;
    }

    private static boolean ended(JSONObject lesson) {
        Date end = Util.parse(lesson.getString("end_time"));
        return end != null && end.getTime() < System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm-HH:mm" of a live lesson, the duration text of a video one. */
    private static String lessonTime(JSONObject lesson) {
        String start = lesson.getString("start_time");
        if (Util.isEmpty(start)) {
            return lesson.getString("duration") == null ? "" : lesson.getString("duration");
        }
        String end = lesson.getString("end_time");
        return start.trim() + (Util.isEmpty(end) || end.trim().length() < 16 ? "" : "-" + end.trim().substring(11, 16));
    }

    /** The teacher of a lesson: its own, else the course's first; 0 when none. */
    static int teacherIdOf(JSONObject course, JSONObject lesson) {
        if (lesson != null && lesson.getInteger("teacher_id") != null) {
            return lesson.getIntValue("teacher_id");
        }
        List<Integer> ids = Util.ints(course, "teacher_ids");
        return ids.isEmpty() ? 0 : ids.get(0);
    }

    private JSONObject courseOfLesson(int lessonId) {
        for (JSONObject course : Util.records(data().list("courses"))) {
            if (lessonById(course, lessonId) != null) {
                return course;
            }
        }
        return null;
    }

    private static JSONObject lessonById(JSONObject course, int lessonId) {
        for (JSONObject lesson : lessons(course)) {
            if (lesson.getIntValue("id") == lessonId) {
                return lesson;
            }
        }
        return null;
    }

    // ---- course helpers ----

    private JSONObject course(String id) throws ApiException {
        JSONObject course = data().byId("courses", id);
        if (course == null) {
            throw ApiException.fail("课程不存在");
        }
        return course;
    }

    private static String status(JSONObject course) {
        return Util.isEmpty(course.getString("status")) ? "published" : course.getString("status");
    }

    private static BigDecimal price(JSONObject course, String field) {
        BigDecimal p = course.getBigDecimal(field);
        return p == null ? BigDecimal.ZERO : p;
    }

    /** "免费" for nothing, else the amount ("299", "45.5"). */
    private static String priceText(BigDecimal price) {
        return price.signum() == 0 ? "免费" : Util.money(price);
    }

    /** Seconds left of the course's discount (0: none running). */
    private static long discountRemainSeconds(JSONObject course) {
        Date end = Util.parse(course.getString("discount_end"));
        if (end == null || price(course, "origin_price").compareTo(price(course, "price")) <= 0) {
            return 0;
        }
        return Math.max(0, (end.getTime() - System.currentTimeMillis()) / 1000);
    }

    /** The packages the course belongs with: pid and the title of each course of package_ids. */
    private List<JSONObject> packages(JSONObject course) {
        List<JSONObject> out = new ArrayList<>();
        for (int id : Util.ints(course, "package_ids")) {
            JSONObject c = data().byId("courses", id);
            if (c != null) {
                JSONObject p = new JSONObject(true);
                p.put("pid", id);
                p.put("title", Util.isEmpty(c.getString("package_title")) ? c.getString("title") : c.getString("package_title"));
                out.add(p);
            }
        }
        return out;
    }

    private JSONObject favorite(int userId, int courseId) {
        for (JSONObject fav : Util.records(data().list("favorites"))) {
            if (fav.getIntValue("user_id") == userId && fav.getIntValue("course_id") == courseId) {
                return fav;
            }
        }
        return null;
    }

    private int favoriteCount(int courseId) {
        int n = 0;
        for (JSONObject fav : Util.records(data().list("favorites"))) {
            if (fav.getIntValue("course_id") == courseId) {
                n++;
            }
        }
        return n;
    }

    /** 13800000000 as 138****0000. */
    private static String maskMobile(String mobile) {
        return mobile == null || mobile.length() < 11 ? String.valueOf(mobile) : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** live_tab_status / playback_tab_status / video_tab_status: which lesson tabs the course has. */
    private static void putTabStatus(JSONObject o, JSONObject course) {
        boolean live = false;
        boolean playback = false;
        boolean video = false;
        for (JSONObject lesson : lessons(course)) {
            String kind = Util.isEmpty(lesson.getString("type")) ? course.getString("type") : lesson.getString("type");
            if ("video".equals(kind)) {
                video = true;
            } else if ("live".equals(kind)) {
                if (ended(lesson)) {
                    playback = true;
                } else {
                    live = true;
                }
            }
        }
        o.put("live_tab_status", live ? 1 : 0);
        o.put("playback_tab_status", playback ? 1 : 0);
        o.put("video_tab_status", video ? 1 : 0);
    }

    // ---- shared by the course lists ----

    /** The DiscoveryCourseListBean of a course, for the user (null: not logged in). */
    static JSONObject listItem(ServerData data, JSONObject course, JSONObject user) {
        JSONObject o = Util.pick(course, "id", "title", "type", "course_picture");
        o.put("duration", duration(course));
        o.put("task_num", lessons(course).size());
        BigDecimal price = course.getBigDecimal("price") == null ? BigDecimal.ZERO : course.getBigDecimal("price");
        o.put("price", price.signum() == 0 ? "免费" : Util.money(price));
        o.put("sold_num", soldNum(data, course.getIntValue("id")));
        o.put("limit_num", course.getIntValue("limit_num"));
        o.put("course_num", Math.max(1, course.getIntValue("course_num")));
        o.put("sold_type", soldType(course));
        o.put("is_purchased", user != null && order(data, user.getIntValue("id"), course.getIntValue("id")) != null);
        o.put("is_book", course.getBooleanValue("is_book"));
        o.put("teachers", teachers(data, course));
        return o;
    }

    /** "live", "video", ... or all / empty for any. */
    static boolean typeMatches(JSONObject course, String type) {
        return Util.isEmpty(type) || "all".equals(type) || type.equals(course.getString("type"));
    }

    /** Number of paid orders of the course. */
    static int soldNum(ServerData data, int courseId) {
        int n = 0;
        for (JSONObject order : Util.records(data.list("orders"))) {
            if (order.getIntValue("course_id") == courseId && "paid".equals(order.getString("status"))) {
                n++;
            }
        }
        return n;
    }

    /** The user's paid order of the course, null if not bought. */
    static JSONObject order(ServerData data, int userId, int courseId) {
        for (JSONObject order : Util.records(data.list("orders"))) {
            if (order.getIntValue("user_id") == userId && order.getIntValue("course_id") == courseId
                    && "paid".equals(order.getString("status"))) {
                return order;
            }
        }
        return null;
    }

    /** The user's paid, not deleted orders, one a course: pinned first, then newest first. */
    static List<JSONObject> purchases(ServerData data, int userId) {
        List<JSONObject> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (JSONObject order : Util.records(data.list("orders"))) {
            if (order.getIntValue("user_id") == userId && "paid".equals(order.getString("status"))
                    && !order.getBooleanValue("deleted") && seen.add(order.getIntValue("course_id"))) {
                out.add(order);
            }
        }
        out.sort((a, b) -> {
            if (a.getIntValue("sticky") != b.getIntValue("sticky")) {
                return b.getIntValue("sticky") - a.getIntValue("sticky");
            }
            return String.valueOf(b.getString("paid_at")).compareTo(String.valueOf(a.getString("paid_at")));
        });
        return out;
    }

    static List<JSONObject> lessons(JSONObject course) {
        return Util.records(course.getJSONArray("lessons"));
    }

    static List<JSONObject> teachers(ServerData data, JSONObject course) {
        List<JSONObject> out = new ArrayList<>();
        for (int id : Util.ints(course, "teacher_ids")) {
            JSONObject t = data.byId("teachers", id);
            if (t != null) {
                out.add(Util.pick(t, "id", "nickname", "avatar", "intro"));
            }
        }
        return out;
    }

    private static List<String> soldType(JSONObject course) {
        List<String> out = new ArrayList<>();
        JSONArray a = course.getJSONArray("sold_type");
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getString(i));
            }
        }
        return out;
    }

    /** The course's duration text; for a live course without one, its first to last lesson day. */
    private static String duration(JSONObject course) {
        if (!Util.isEmpty(course.getString("duration"))) {
            return course.getString("duration");
        }
        if (!"live".equals(course.getString("type"))) {
            return "";
        }
        String first = null;
        String last = null;
        for (JSONObject lesson : lessons(course)) {
            String day = Util.day(lesson.getString("start_time"));
            if (day.isEmpty()) {
                continue;
            }
            first = first == null || day.compareTo(first) < 0 ? day : first;
            last = last == null || day.compareTo(last) > 0 ? day : last;
        }
        return first == null ? "" : first + "~" + last;
    }

    // ---- my courses ----

    /** The MyBuyCourseListBean of a bought course. */
    private JSONObject myCourseItem(JSONObject course, JSONObject order, int userId) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(course.getIntValue("id")));
        o.put("title", course.getString("title"));
        o.put("cover", Util.isEmpty(course.getString("cover")) ? course.getString("course_picture") : course.getString("cover"));
        o.put("course_picture", course.getString("course_picture"));
        o.put("duration", duration(course));
        o.put("course_type", course.getString("type"));
        o.put("type", course.getString("type"));
        o.put("sticky", order.getIntValue("sticky"));
        o.put("task_num", lessons(course).size());
        o.put("sold_type", soldType(course));
        o.put("course_num", Math.max(1, course.getIntValue("course_num")));
        o.put("course_title", course.getString("package_title"));
        o.put("learn_progress", learnProgress(userId, course));
        o.put("is_book", course.getBooleanValue("is_book"));
        o.put("teachers", teachers(data(), course));
        putTabStatus(o, course);
        return o;
    }

    /** Per cent of the course's lessons the user has studied. */
    private int learnProgress(int userId, JSONObject course) {
        List<JSONObject> lessons = lessons(course);
        if (lessons.isEmpty()) {
            return 0;
        }
        Set<Integer> lessonIds = new HashSet<>();
        for (JSONObject lesson : lessons) {
            lessonIds.add(lesson.getIntValue("id"));
        }
        Set<Integer> learned = new HashSet<>();
        for (JSONObject rec : Util.records(data().list("learn_records"))) {
            if (rec.getIntValue("user_id") == userId && rec.getIntValue("course_id") == course.getIntValue("id")
                    && lessonIds.contains(rec.getIntValue("lesson_id"))) {
                learned.add(rec.getIntValue("lesson_id"));
            }
        }
        return learned.size() * 100 / lessons.size();
    }

    private static boolean hasLessonOn(JSONObject course, String day) {
        for (JSONObject lesson : lessons(course)) {
            if (day.equals(Util.day(lesson.getString("start_time")))) {
                return true;
            }
        }
        return false;
    }

    private boolean studiedOn(int userId, JSONObject course, String day) {
        for (JSONObject rec : Util.records(data().list("learn_records"))) {
            if (rec.getIntValue("user_id") == userId && rec.getIntValue("course_id") == course.getIntValue("id")
                    && day.equals(Util.day(rec.getString("date")))) {
                return true;
            }
        }
        return false;
    }
}
