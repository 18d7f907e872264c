package com.melnono.stubserver;

import com.melnono.data.user.url.UserUrl;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Coupons. "coupons" holds the kinds of coupon (title, type minus / discount, rate, deadline,
 * target_type all / course with course_ids, launch: offered at launch); "user_coupons" holds the
 * coupons users got (user_id, coupon_id, code, receive_time, status unused / used).
 */
final class CouponApi {

    private final ApiServer server;

    CouponApi(ApiServer server) {
        this.server = server;
    }

    void register(Routes routes) {
        routes.add(UserUrl.COUPON_LIST, this::couponList);
        routes.add(UserUrl.GET_COUPONS, this::getCoupons);
    }

    private ServerData data() {
        return server.currentData();
    }

    /**
     * COUPON_LIST: type 1 my usable coupons (sn: only those usable for that order), 2 my used or
     * expired ones, 3 the launch offers (without the ones the user already got); page.
     */
    Object couponList(Request r) throws ApiException {
        String type = r.need("type");
        List<JSONObject> out = new ArrayList<>();
        if ("1".equals(type)) {
            JSONObject user = r.needUser();
            Integer courseId = null;
            if (!Util.isEmpty(r.param("sn"))) {
                JSONObject order = data().find("orders", "sn", r.param("sn").trim());
                if (order == null || order.getIntValue("user_id") != user.getIntValue("id")) {
                    throw ApiException.fail("订单不存在");
                }
                courseId = order.getIntValue("course_id");
            }
            for (JSONObject mine : byReceiveTime(validCoupons(data(), user.getIntValue("id")))) {
                JSONObject kind = data().byId("coupons", mine.get("coupon_id"));
                if (courseId == null || appliesTo(kind, courseId)) {
                    out.add(bean(kind, mine, "unused"));
                }
            }
        } else if ("2".equals(type)) {
            JSONObject user = r.needUser();
            for (JSONObject mine : byReceiveTime(userCoupons(data(), user.getIntValue("id")))) {
                JSONObject kind = data().byId("coupons", mine.get("coupon_id"));
                if ("used".equals(mine.getString("status"))) {
                    out.add(bean(kind, mine, "used"));
                } else if (expired(kind)) {
                    out.add(bean(kind, mine, "expired"));
                }
            }
        } else if ("3".equals(type)) {
            for (JSONObject kind : offers(r.user)) {
                out.add(bean(kind, null, "available"));
            }
        } else {
            throw ApiException.fail("type参数错误");
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /**
     * GET_COUPONS: gets all launch offers not got yet.
     * Answers the coupons got (id, receive_time).
     */
    Object getCoupons(Request r) throws ApiException {
        JSONObject user = r.needUser();
        int userId = user.getIntValue("id");
        List<JSONObject> got = new ArrayList<>();
        for (JSONObject kind : offers(user)) {
            JSONObject mine = new JSONObject(true);
            mine.put("user_id", userId);
            mine.put("coupon_id", kind.getIntValue("id"));
            mine.put("code", Util.newCode("CP"));
            mine.put("receive_time", Util.now());
            mine.put("status", "unused");
            data().insert("user_coupons", mine);
            got.add(Util.pick(mine, "id", "receive_time"));
        }
        return got;
    }

    /** The user's unused coupons whose kind has not expired. */
    static List<JSONObject> validCoupons(ServerData data, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject mine : userCoupons(data, userId)) {
            JSONObject kind = data.byId("coupons", mine.get("coupon_id"));
            if (kind != null && "unused".equals(mine.getString("status")) && !expired(kind)) {
                out.add(mine);
            }
        }
        return out;
    }

    private static List<JSONObject> userCoupons(ServerData data, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject mine : Util.records(data.list("user_coupons"))) {
            if (mine.getIntValue("user_id") == userId && data.byId("coupons", mine.get("coupon_id")) != null) {
                out.add(mine);
            }
        }
        return out;
    }

    /** Launch offers still valid, less those the user (if any) has got. */
    private List<JSONObject> offers(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject kind : Util.records(data().list("coupons"))) {
            if (kind.getBooleanValue("launch") && !expired(kind)
                    && (user == null || !has(user.getIntValue("id"), kind))) {
                out.add(kind);
            }
        }
        return out;
    }

    private boolean has(int userId, JSONObject kind) {
        for (JSONObject mine : userCoupons(data(), userId)) {
            if (mine.getIntValue("coupon_id") == kind.getIntValue("id")) {
                return true;
            }
        }
        return false;
    }

    static boolean expired(JSONObject kind) {
        String deadline = Util.day(kind.getString("deadline"));
        return !deadline.isEmpty() && deadline.compareTo(Util.today()) < 0;
    }

    static boolean appliesTo(JSONObject kind, int courseId) {
        return !"course".equals(kind.getString("target_type")) || Util.ints(kind, "course_ids").contains(courseId);
    }

    /** Newest first, so coupons got on the same day follow each other. */
    private static List<JSONObject> byReceiveTime(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject c) -> String.valueOf(c.getString("receive_time"))).reversed());
        return list;
    }

    /** The CouponBean of a coupon kind, and of the user's coupon of it when there is one. */
    private static JSONObject bean(JSONObject kind, JSONObject mine, String status) {
        JSONObject o = new JSONObject(true);
        o.put("code", mine == null ? null : mine.getString("code"));
        o.put("deadline", Util.day(kind.getString("deadline")));
        o.put("rate", kind.getString("rate"));
        o.put("receive_time", mine == null ? null : Util.day(mine.getString("receive_time")));
        o.put("status", status);
        o.put("target_type", kind.getString("target_type"));
        o.put("title", kind.getString("title"));
        o.put("type", kind.getString("type"));
        return o;
    }
}
