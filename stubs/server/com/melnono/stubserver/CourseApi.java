package com.melnono.stubserver;

import com.melnono.data.course.url.CourseUrl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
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
 * (optional text), lessons [{id, title, type, start_time, end_time}]. "orders": sn, user_id,
 * course_id, status (paid / unpaid / cancelled), paid_at, sticky (1 = pinned), deleted.
 * "learn_records": user_id, course_id, lesson_id, date (a lesson studied on a day).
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
        boolean live = false;
        boolean playback = false;
        boolean video = false;
        long now = System.currentTimeMillis();
        for (JSONObject lesson : lessons(course)) {
            String kind = Util.isEmpty(lesson.getString("type")) ? course.getString("type") : lesson.getString("type");
            if ("video".equals(kind)) {
                video = true;
            } else if ("live".equals(kind)) {
                Date end = Util.parse(lesson.getString("end_time"));
                if (end != null && end.getTime() < now) {
                    playback = true;
                } else {
                    live = true;
                }
            }
        }
        o.put("live_tab_status", live ? 1 : 0);
        o.put("playback_tab_status", playback ? 1 : 0);
        o.put("video_tab_status", video ? 1 : 0);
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
