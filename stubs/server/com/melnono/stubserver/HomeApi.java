package com.melnono.stubserver;

import com.melnono.data.course.url.CourseUrl;
import com.melnono.data.home.url.HomeUrl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The home page: category labels ("labels": name, code, img_url, child [{name, code, img_url,
 * action_url}]), banners ("banners": position top / recommend / certificate / mock, image_url,
 * bg_image_url, action_url) and the course feed; the course lists of a category, certificate
 * types ("certificate_types": name, code, child [...]); search ("search_keys": keyword, category
 * all / qc, count — bumped by every search); messages ("messages": user_id (absent: to everyone),
 * type course / system, biz_type, content, created_at); branch schools ("branch_schools": name,
 * parent_id (0 for a top-level school)) and face-to-face courses ("ftf_courses": title, exam_type
 * (a category code), time, subjects, course_content, goods [{goods_name, goods_code, goods_price,
 * exam_type, subjects, class_time, class_place, lessons, max_people_number, is_stay, is_meal,
 * is_protocol, protocol_content, school_id}]).
 */
final class HomeApi {

    private final ApiServer server;

    HomeApi(ApiServer server) {
        this.server = server;
    }

    void register(Routes routes) {
        routes.add(HomeUrl.HOME_LABEL_BUTTON, this::labelButtons);
        routes.add(HomeUrl.HOME_PAGE_BANNER, this::banners);
        routes.add(HomeUrl.DISCOVERY_COURSE, this::discoveryCourses);
        routes.add(CourseUrl.CURRENCY_COURSE_LIST, this::currencyCourses);
        routes.add(HomeUrl.CERTIFICATE_TYPE, this::certificateTypes);
        routes.add(HomeUrl.SEARCH_KEY_HOT, this::searchKeyHot);
        routes.add(HomeUrl.SEARCH_AUTO_COMPLETE, this::searchAutoComplete);
        routes.add(HomeUrl.COURSE_SEARCH_LIST, this::courseSearch);
        routes.add(HomeUrl.MESSAGE_LIST, this::messages);
        routes.add(CourseUrl.BRANCH_SCHOOL_LIST, this::branchSchools);
        routes.add(CourseUrl.CONTACT_COURSE_LIST, this::contactCourses);
        routes.add(CourseUrl.INSTRUCT_COURSE_DETAILS, this::instructCourseDetails);
    }

    private ServerData data() {
        return server.currentData();
    }

    /** HOME_LABEL_BUTTON: the categories with their labels. */
    Object labelButtons(Request r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject label : Util.records(data().list("labels"))) {
            JSONObject o = Util.pick(label, "name", "code", "img_url");
            List<JSONObject> child = new ArrayList<>();
            for (JSONObject c : Util.records(label.getJSONArray("child"))) {
                JSONObject item = Util.pick(c, "name", "code", "img_url", "action_url");
                item.put("parent_code", label.getString("code"));
                child.add(item);
            }
            o.put("child", child);
            out.add(o);
        }
        return out;
    }

    /** HOME_PAGE_BANNER: position. */
    Object banners(Request r) throws ApiException {
        String position = r.need("position");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : Util.records(data().list("banners"))) {
            if (position.equals(b.getString("position"))) {
                out.add(Util.pick(b, "image_url", "bg_image_url", "action_url"));
            }
        }
        return out;
    }

    /**
     * DISCOVERY_COURSE: page, sort (0: as listed; 1: best-selling first), course_type (all / live
     * / video), course_category (a label code, "book"; empty or all for any).
     */
    Object discoveryCourses(Request r) throws ApiException {
        String category = r.param("course_category");
        String type = r.param("course_type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : Util.records(data().list("courses"))) {
            if (!CourseApi.typeMatches(course, type)) {
                continue;
            }
            if (!Util.isEmpty(category) && !"all".equals(category)
                    && (course.getJSONArray("categories") == null || !course.getJSONArray("categories").contains(category))) {
                continue;
            }
            out.add(CourseApi.listItem(data(), course, r.user));
        }
        if ("1".equals(r.param("sort"))) {
            out.sort((a, b) -> b.getIntValue("sold_num") - a.getIntValue("sold_num"));
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    // ---- course lists of a category ----

    /**
     * CURRENCY_COURSE_LIST: course_category (a category or certificate code, "all" for any, "qc"
     * for any certificate),
     * course_type (popular: any, best-selling first / all / video / live), is_free ("true": free
     * courses only, "false": paid ones only), page.
     */
    Object currencyCourses(Request r) throws ApiException {
        String category = r.param("course_category");
        String type = r.param("course_type");
        boolean popular = "popular".equals(type);
        String free = r.param("is_free");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : Util.records(data().list("courses"))) {
            if (!popular && !CourseApi.typeMatches(course, type)) {
                continue;
            }
            if (!Util.isEmpty(category) && !"all".equals(category) && !inCategory(course, category)) {
                continue;
            }
            boolean isFree = price(course).signum() == 0;
            if (("true".equals(free) && !isFree) || ("false".equals(free) && isFree)) {
                continue;
            }
            out.add(CourseApi.listItem(data(), course, r.user));
        }
        if (popular) {
            out.sort((a, b) -> b.getIntValue("sold_num") - a.getIntValue("sold_num"));
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** CERTIFICATE_TYPE: the certificate type tree. */
    Object certificateTypes(Request r) {
        return typeTree(data().list("certificate_types"));
    }

    private static List<JSONObject> typeTree(JSONArray items) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : Util.records(items)) {
            JSONObject o = Util.pick(item, "name", "code");
            o.put("child", typeTree(item.getJSONArray("child")));
            out.add(o);
        }
        return out;
    }

    /** The course is in the category, or (for a certificate type) in one of its sub-types. */
    private boolean inCategory(JSONObject course, String code) {
        JSONArray categories = course.getJSONArray("categories");
        if (categories == null) {
            return false;
        }
        Set<String> codes = new HashSet<>();
        codes.add(code);
        if ("qc".equals(code)) {
            collectCodes(data().list("certificate_types"), codes);
        } else {
            JSONObject type = findType(data().list("certificate_types"), code);
            if (type != null) {
                collectCodes(type.getJSONArray("child"), codes);
            }
        }
        return anyOf(categories, codes);
    }

    private static JSONObject findType(JSONArray items, String code) {
        for (JSONObject item : Util.records(items)) {
            if (code.equals(item.getString("code"))) {
                return item;
            }
            JSONObject inChild = findType(item.getJSONArray("child"), code);
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }

    private static void collectCodes(JSONArray items, Set<String> codes) {
        for (JSONObject item : Util.records(items)) {
            codes.add(item.getString("code"));
            collectCodes(item.getJSONArray("child"), codes);
        }
    }

    private static BigDecimal price(JSONObject course) {
        BigDecimal p = course.getBigDecimal("price");
        return p == null ? BigDecimal.ZERO : p;
    }

    // ---- search ----

    /** SEARCH_KEY_HOT: course_category (all / qc; all when absent): the most searched keywords. */
    Object searchKeyHot(Request r) {
        String category = Util.isEmpty(r.param("course_category")) ? "all" : r.param("course_category");
        List<JSONObject> keys = new ArrayList<>();
        for (JSONObject k : Util.records(data().list("search_keys"))) {
            if (category.equals(k.getString("category"))) {
                keys.add(k);
            }
        }
        keys.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
        List<String> out = new ArrayList<>();
        for (JSONObject k : Util.page(keys, 1, 10)) {
            out.add(k.getString("keyword"));
        }
        return out;
    }

    /**
     * SEARCH_AUTO_COMPLETE: position (home_page: all courses; otherwise certificate courses),
     * keyword: titles of the courses that contain the keyword, 10 at most.
     */
    Object searchAutoComplete(Request r) throws ApiException {
        String keyword = r.need("keyword");
        String scope = "home_page".equals(r.param("position")) ? "all" : "qc";
        List<String> out = new ArrayList<>();
        for (JSONObject course : searchCourses(keyword, scope)) {
            if (out.size() < 10) {
                out.add(course.getString("title"));
            }
        }
        return out;
    }

    /** COURSE_SEARCH_LIST: page, keyword, type (all / qc); counts the keyword for the hot list. */
    Object courseSearch(Request r) throws ApiException {
        String keyword = r.need("keyword");
        String scope = "qc".equals(r.param("type")) ? "qc" : "all";
        if (r.page() == 1) {
            countSearch(keyword, scope);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : searchCourses(keyword, scope)) {
            out.add(CourseApi.listItem(data(), course, r.user));
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** Courses (of the certificate types for scope qc) whose title contains the keyword. */
    private List<JSONObject> searchCourses(String keyword, String scope) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        Set<String> certificateCodes = new HashSet<>();
        collectCodes(data().list("certificate_types"), certificateCodes);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : Util.records(data().list("courses"))) {
            if (!String.valueOf(course.getString("title")).toLowerCase(Locale.ROOT).contains(k)) {
                continue;
            }
            if ("qc".equals(scope) && !anyOf(course.getJSONArray("categories"), certificateCodes)) {
                continue;
            }
            out.add(course);
        }
        return out;
    }

    private static boolean anyOf(JSONArray values, Set<String> set) {
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (set.contains(values.getString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void countSearch(String keyword, String scope) {
        String k = keyword.trim();
        for (JSONObject rec : Util.records(data().list("search_keys"))) {
            if (k.equals(rec.getString("keyword")) && scope.equals(rec.getString("category"))) {
                rec.put("count", rec.getIntValue("count") + 1);
                return;
            }
        }
        JSONObject rec = new JSONObject(true);
        rec.put("keyword", k);
        rec.put("category", scope);
        rec.put("count", 1);
        data().insert("search_keys", rec);
    }

    // ---- messages ----

    /**
     * MESSAGE_LIST: type (course / system), last_id (the oldest message held, 0 for the newest):
     * the user's messages and those to everyone, newest first, 10 older than last_id.
     */
    Object messages(Request r) throws ApiException {
        String type = r.need("type");
        int lastId = r.intParam("last_id", 0);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : Util.records(data().list("messages"))) {
            Object to = m.get("user_id");
            if (type.equals(m.getString("type"))
                    && (to == null || (r.user != null && r.user.getIntValue("id") == m.getIntValue("user_id")))) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> {
            int c = String.valueOf(b.getString("created_at")).compareTo(String.valueOf(a.getString("created_at")));
            return c != 0 ? c : b.getIntValue("id") - a.getIntValue("id");
        });
        int from = 0;
        if (lastId > 0) {
            from = mine.size();
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getIntValue("id") == lastId) {
                    from = i + 1;
                }
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : mine.subList(from, Math.min(mine.size(), from + Request.PAGE_SIZE))) {
            JSONObject o = Util.pick(m, "id", "biz_type", "content");
            Date at = Util.parse(m.getString("created_at"));
            o.put("created_at", at == null ? 0 : at.getTime() / 1000);
            out.add(o);
        }
        return out;
    }

    // ---- face-to-face courses ----

    /** BRANCH_SCHOOL_LIST: oid (absent: the top-level schools): the schools under it. */
    Object branchSchools(Request r) throws ApiException {
        int parent = r.intParam("oid", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Util.records(data().list("branch_schools"))) {
            if (s.getIntValue("parent_id") == parent) {
                JSONObject o = Util.pick(s, "id", "name");
                o.put("branchList", null);
                out.add(o);
            }
        }
        return out;
    }

    /**
     * CONTACT_COURSE_LIST: page_num, page_size, exam_type (a category code), oid (a school: only
     * courses with classes there or at a school under it); price range of those classes.
     */
    Object contactCourses(Request r) throws ApiException {
        String examType = r.param("exam_type");
        Integer oid = Util.isEmpty(r.param("oid")) ? null : r.intParam("oid", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : Util.records(data().list("ftf_courses"))) {
            if (!Util.isEmpty(examType) && !"all".equals(examType) && !examType.equals(course.getString("exam_type"))) {
                continue;
            }
            List<JSONObject> goods = goodsAt(course, oid);
            if (goods.isEmpty()) {
                continue;
            }
            BigDecimal min = null;
            BigDecimal max = null;
            for (JSONObject g : goods) {
                BigDecimal p = g.getBigDecimal("goods_price") == null ? BigDecimal.ZERO : g.getBigDecimal("goods_price");
                min = min == null || p.compareTo(min) < 0 ? p : min;
                max = max == null || p.compareTo(max) > 0 ? p : max;
            }
            JSONObject o = Util.pick(course, "id", "title", "time", "subjects");
            o.put("min_price", Util.money(min));
            o.put("max_price", Util.money(max));
            out.add(o);
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /**
     * INSTRUCT_COURSE_DETAILS: course_id, exam_type (optional), oid (optional: the classes at that
     * school or under it).
     */
    Object instructCourseDetails(Request r) throws ApiException {
        JSONObject course = data().byId("ftf_courses", r.need("course_id"));
        if (course == null) {
            throw ApiException.fail("课程不存在");
        }
        Integer oid = Util.isEmpty(r.param("oid")) ? null : r.intParam("oid", 0);
        JSONObject o = new JSONObject(true);
        o.put("course_content", course.getString("course_content"));
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : goodsAt(course, oid)) {
            JSONObject item = Util.pick(g, "goods_name", "goods_code", "exam_type", "subjects", "class_time",
                    "class_place", "lessons", "max_people_number", "is_stay", "is_meal", "is_protocol", "protocol_content");
            BigDecimal p = g.getBigDecimal("goods_price") == null ? BigDecimal.ZERO : g.getBigDecimal("goods_price");
            item.put("goods_price", Util.money(p));
            goods.add(item);
        }
        o.put("goods", goods);
        return o;
    }

    /** The course's classes at the school oid or a school under it (all when oid is null). */
    private List<JSONObject> goodsAt(JSONObject course, Integer oid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : Util.records(course.getJSONArray("goods"))) {
            if (oid == null || underSchool(g.getIntValue("school_id"), oid)) {
                out.add(g);
            }
        }
        return out;
    }

    private boolean underSchool(int schoolId, int oid) {
        Set<Integer> seen = new HashSet<>();
        int id = schoolId;
        while (id != 0 && seen.add(id)) {
            if (id == oid) {
                return true;
            }
            JSONObject s = data().byId("branch_schools", id);
            id = s == null ? 0 : s.getIntValue("parent_id");
        }
        return false;
    }
}
