package com.melnono.stubserver;

import com.melnono.data.question.url.QuestionUrl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The question bank. "libraries" is a tree of records (id, name, parent_id: 0 at the top); the
 * leaves are question libraries, those with mokao: true hold mock / online tests, grouped by
 * their tags [{id, name}]. Settings "question_info" gives the filter lists of the bank home;
 * "online_tests" and "mokaos" are the assessment tests and mock competitions.
 */
final class QuestionApi {

    private final ApiServer server;

    QuestionApi(ApiServer server) {
        this.server = server;
    }

    void register(Routes routes) {
        routes.add(QuestionUrl.QUESTION_MAIN_PAGE, this::mainPage);
        routes.add(QuestionUrl.QUESTION_INFO, this::questionInfo);
        routes.add(QuestionUrl.MOKAO_ONLINE_TEST_LABEL, this::mokaoLabels);
    }

    private ServerData data() {
        return server.currentData();
    }

    /** QUESTION_MAIN_PAGE: the library tree. */
    Object mainPage(Request r) {
        return children(0);
    }

    private List<JSONObject> children(int parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject lib : Util.records(data().list("libraries"))) {
            if (lib.getIntValue("parent_id") == parentId) {
                JSONObject o = Util.pick(lib, "id", "name");
                List<JSONObject> sub = children(lib.getIntValue("id"));
                if (!sub.isEmpty()) {
                    o.put("sub_list", sub);
                }
                out.add(o);
            }
        }
        return out;
    }

    /** QUESTION_INFO: counts of the tests and the bank home's lists. */
    Object questionInfo(Request r) {
        JSONObject cfg = data().object("question_info");
        JSONObject o = new JSONObject(true);
        o.put("exam_online_num", data().list("online_tests").size());
        o.put("exam_mock_num", data().list("mokaos").size());
        o.put("accounting_list", items(cfg, "accounting_list", "title", "id"));
        o.put("bank_list", items(cfg, "bank_list", "title", "id"));
        o.put("library_list", items(cfg, "library_list", "type", "type_title", "library_id"));
        o.put("province_list", items(cfg, "province_list", "title", "id"));
        o.put("mokao_list", items(cfg, "mokao_list", "type", "type_title", "library_id"));
        o.put("open_screen_params", cfg.getIntValue("open_screen_params"));
        return o;
    }

    private static List<JSONObject> items(JSONObject cfg, String list, String... fields) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : Util.records(cfg.getJSONArray(list))) {
            out.add(Util.pick(item, fields));
        }
        return out;
    }

    /** MOKAO_ONLINE_TEST_LABEL: the libraries with tests, each with its tags. */
    Object mokaoLabels(Request r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject lib : Util.records(data().list("libraries"))) {
            if (!lib.getBooleanValue("mokao")) {
                continue;
            }
            JSONObject o = Util.pick(lib, "id", "name");
            List<JSONObject> tags = new ArrayList<>();
            JSONArray a = lib.getJSONArray("tags");
            for (JSONObject tag : Util.records(a)) {
                tags.add(Util.pick(tag, "id", "name"));
            }
            o.put("sub_list", tags);
            out.add(o);
        }
        return out;
    }
}
