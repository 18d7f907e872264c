package com.melnono.stubserver;

import com.melnono.data.home.url.HomeUrl;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: category labels ("labels": name, code, img_url, child [{name, code, img_url,
 * action_url}]), banners ("banners": position top / recommend / certificate / mock, image_url,
 * bg_image_url, action_url) and the course feed.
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
}
