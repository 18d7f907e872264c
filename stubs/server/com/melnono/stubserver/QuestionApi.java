package com.melnono.stubserver;

import com.melnono.data.home.url.HomeUrl;
import com.melnono.data.question.url.QuestionUrl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The question bank. "libraries" is a tree of records (id, name, parent_id: 0 at the top); the
 * leaves are question libraries, those with mokao: true hold mock / online tests, grouped by
 * their tags [{id, name}]. Settings "question_info" gives the filter lists of the bank home;
 * "online_tests" and "mokaos" are the assessment tests and mock competitions.
 * <p>
 * "questions" (library_id, knowledge_point_id, type, type_title, stem, options [{id, content}],
 * answer: the indexes of the right options, analysis, score) are grouped by "knowledge_points"
 * (library_id, parent_id: 0 at the top, name); "papers" (library_id, title, limit_time in seconds,
 * parts [{id, name, question_ids}]) are the papers of the tests (their testpaper_id). A hand-in
 * is marked against the answers held here and kept in "question_results" (user_id, library_id,
 * testpaper_type, testpaper_id, exam_mock_id, title, start_answer_time and submit_time in unix
 * seconds, answers [{id, parent_id, part_id, answer, is_mark, status right / wrong / none}],
 * right_num, answer_num, question_num, score). "question_favorites" (user_id, library_id,
 * question_id), "mokao_applies" (user_id, exam_mock_id, real_name, mobile), "question_materials"
 * (library_id, title, file_type, file_size_human, created_at, file: a file of
 * {@link ApiServer#FILES_DIR}); settings "answer_report": share_file (the picture shared from a
 * report). Mock times are data date-times, sent as unix seconds;
 * before_exam_time_limit / after_exam_time_limit are seconds. Online tests and mocks give their
 * paper in testpaper_id.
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
        routes.add(QuestionUrl.DAILY_EXERCISE, this::exercise);
        routes.add(QuestionUrl.SPECIAL_EXERCISE_NODE, this::knowledgeNodes);
        routes.add(QuestionUrl.HANDIN_ANSWER, this::handIn);
        routes.add(HomeUrl.ANSWER_REPORT, this::report);
        routes.add(QuestionUrl.MOKAO_RANKING, this::ranking);
        routes.add(QuestionUrl.WRONG_QUESTION_ANALYSIS, this::analysis);
        routes.add(QuestionUrl.FLAW_SWEEPER_LIST, this::wrongPapers);
        routes.add(QuestionUrl.FLAW_SWEEPER, this::wrongQuestions);
        routes.add(QuestionUrl.COLLECTE_QUESTION, this::favourite);
        routes.add(QuestionUrl.COLLECTED_QUESTION_LIST, this::favouriteGroups);
        routes.add(QuestionUrl.COLLECTE_QUESTION_DETAIL, this::favouriteQuestions);
        routes.add(HomeUrl.ONLINE_TEST, this::onlineTests);
        routes.add(QuestionUrl.ONLINE_TEST_DETAIL, this::testPaper);
        routes.add(QuestionUrl.MOKAO_LIST, this::mokaoList);
        routes.add(QuestionUrl.MOKAO_INFO, this::mokaoInfo);
        routes.add(QuestionUrl.APPLY_MOKAO, this::applyMokao);
        routes.add(QuestionUrl.MOKAO_FLAW_SWEEPER_LIST, this::testResults);
        routes.add(QuestionUrl.QUESTION_FREE_INFO, this::materials);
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

    // ---- practice ----

    /** How many questions a daily practice gives. */
    private static final int DAILY_SIZE = 10;

    /**
     * DAILY_EXERCISE: library_id, testpaper_type (daily: the library's first questions; specify:
     * the questions of knowledge_point_id and the points under it).
     */
    Object exercise(Request r) throws ApiException {
        int libraryId = r.intParam("library_id", 0);
        String type = r.need("testpaper_type");
        List<JSONObject> questions = new ArrayList<>();
        String title;
        if ("specify".equals(type)) {
            JSONObject point = data().byId("knowledge_points", r.intParam("knowledge_point_id", 0));
            if (point == null || point.getIntValue("library_id") != libraryId) {
                throw ApiException.fail("知识点不存在");
            }
            Set<Integer> points = subtree(point.getIntValue("id"));
            for (JSONObject q : libraryQuestions(libraryId)) {
                if (points.contains(q.getIntValue("knowledge_point_id"))) {
                    questions.add(q);
                }
            }
            title = "专项练习";
        } else if ("daily".equals(type)) {
            questions = Util.page(libraryQuestions(libraryId), 1, DAILY_SIZE);
            title = "每日一练";
        } else {
            throw ApiException.fail("试卷类型错误");
        }
        if (questions.isEmpty()) {
            throw ApiException.fail("暂无试题");
        }
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("question_num", questions.size());
        o.put("start_answer_time", nowSeconds());
        o.put("question_list", questionItems(questions, r.user, null));
        return o;
    }

    private List<JSONObject> libraryQuestions(int libraryId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : Util.records(data().list("questions"))) {
            if (q.getIntValue("library_id") == libraryId) {
                out.add(q);
            }
        }
        return out;
    }

    /** The knowledge point and all points under it. */
    private Set<Integer> subtree(int pointId) {
        Set<Integer> out = new HashSet<>();
        out.add(pointId);
        for (JSONObject p : Util.records(data().list("knowledge_points"))) {
            if (p.getIntValue("parent_id") == pointId) {
                out.addAll(subtree(p.getIntValue("id")));
            }
        }
        return out;
    }

    /**
     * The questions as the app reads them, numbered from 1; answers (question id to the user's
     * answer record) fill user_answer when given.
     */
    private List<JSONObject> questionItems(List<JSONObject> questions, JSONObject user, Map<Integer, JSONObject> answers) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : questions) {
            JSONObject o = Util.pick(q, "id", "type", "type_title", "stem", "options", "answer", "analysis", "source");
            o.put("parent_id", q.getIntValue("parent_id"));
            JSONObject point = data().byId("knowledge_points", q.get("knowledge_point_id"));
            o.put("knowledge_point", point == null ? "" : point.getString("name"));
            o.put("right_rate", rightRate(q.getIntValue("id")));
            o.put("easy_option", easyOption(q));
            o.put("is_favorite", user != null && favouriteOf(user, q.getIntValue("id")) != null ? 1 : 0);
            JSONObject answer = answers == null ? null : answers.get(q.getIntValue("id"));
            o.put("is_mark", answer == null ? 0 : answer.getIntValue("is_mark"));
            o.put("user_answer", answer == null ? new JSONArray() : answer.getJSONArray("answer"));
            o.put("seq", out.size() + 1);
            o.put("show_seq", String.valueOf(out.size() + 1));
            out.add(o);
        }
        return out;
    }

    /** Share of right answers among all handed-in answers to the question, e.g. "67%". */
    private String rightRate(int questionId) {
        int answered = 0;
        int right = 0;
        for (JSONObject result : Util.records(data().list("question_results"))) {
            for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
                if (a.getIntValue("id") == questionId && !"none".equals(a.getString("status"))) {
                    answered++;
                    if ("right".equals(a.getString("status"))) {
                        right++;
                    }
                }
            }
        }
        return percent(right, answered) + "%";
    }

    /** The wrong option chosen most often in handed-in answers, as its letter ("" when none). */
    private String easyOption(JSONObject q) {
        List<Integer> key = Util.ints(q, "answer");
        Map<Integer, Integer> picks = new HashMap<>();
        for (JSONObject result : Util.records(data().list("question_results"))) {
            for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
                if (a.getIntValue("id") == q.getIntValue("id")) {
                    for (int option : Util.ints(a, "answer")) {
                        if (!key.contains(option)) {
                            picks.merge(option, 1, Integer::sum);
                        }
                    }
                }
            }
        }
        int best = -1;
        for (Map.Entry<Integer, Integer> e : picks.entrySet()) {
            if (best < 0 || e.getValue() > picks.get(best)) {
                best = e.getKey();
            }
        }
        return best < 0 ? "" : String.valueOf((char) ('A' + best));
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    /** SPECIAL_EXERCISE_NODE: library_id; the knowledge-point tree with the user's practice. */
    Object knowledgeNodes(Request r) throws ApiException {
        return nodes(r.intParam("library_id", 0), 0, 1, r.user);
    }

    private List<JSONObject> nodes(int libraryId, int parentId, int level, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Util.records(data().list("knowledge_points"))) {
            if (p.getIntValue("library_id") != libraryId || p.getIntValue("parent_id") != parentId) {
                continue;
            }
            Set<Integer> points = subtree(p.getIntValue("id"));
            Set<Integer> questionIds = new HashSet<>();
            for (JSONObject q : libraryQuestions(libraryId)) {
                if (points.contains(q.getIntValue("knowledge_point_id"))) {
                    questionIds.add(q.getIntValue("id"));
                }
            }
            Set<Integer> done = new HashSet<>();
            int answered = 0;
            int right = 0;
            for (JSONObject result : userResults(user, libraryId, null)) {
                for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
                    if (questionIds.contains(a.getIntValue("id")) && !"none".equals(a.getString("status"))) {
                        done.add(a.getIntValue("id"));
                        answered++;
                        if ("right".equals(a.getString("status"))) {
                            right++;
                        }
                    }
                }
            }
            JSONObject o = Util.pick(p, "id", "name");
            o.put("level", level);
            o.put("answer_num", done.size());
            o.put("question_num", questionIds.size());
            o.put("right_rate", percent(right, answered) + "%");
            o.put("children", nodes(libraryId, p.getIntValue("id"), level + 1, user));
            out.add(o);
        }
        return out;
    }

    /** The user's results in the library (newest first), of one paper type when type is given. */
    private List<JSONObject> userResults(JSONObject user, int libraryId, String type) {
        List<JSONObject> out = new ArrayList<>();
        if (user == null) {
            return out;
        }
        for (JSONObject result : Util.records(data().list("question_results"))) {
            if (result.getIntValue("user_id") == user.getIntValue("id")
                    && result.getIntValue("library_id") == libraryId
                    && (type == null || type.equals(result.getString("testpaper_type")))) {
                out.add(0, result);
            }
        }
        return out;
    }

    // ---- hand-in and results ----

    /**
     * HANDIN_ANSWER: library_id, testpaper_type (daily / specify / normal / mock),
     * start_answer_time, testpaper_id (the paper of a test; the knowledge point of a specify
     * practice), user_answer_list (JSON [{id, parent_id, answer: [option indexes], is_mark}]).
     * Marks every answer against the question's answer; a test's questions not handed in count as
     * not answered.
     */
    Object handIn(Request r) throws ApiException {
        JSONObject user = r.needUser();
        int libraryId = r.intParam("library_id", 0);
        String type = r.need("testpaper_type");
        int paperId = r.intParam("testpaper_id", 0);
        List<JSONObject> given;
        try {
            given = Util.records(JSON.parseArray(r.need("user_answer_list")));
        } catch (JSONException e) {
            throw ApiException.fail("答题数据格式错误");
        }
        Map<Integer, JSONObject> byId = new HashMap<>();
        for (JSONObject a : given) {
            byId.put(a.getIntValue("id"), a);
        }
        JSONObject result = new JSONObject(true);
        // question id -> part id, in paper order
        Map<Integer, Integer> questions = new LinkedHashMap<>();
        if ("normal".equals(type) || "mock".equals(type)) {
            JSONObject test = testOfPaper("normal".equals(type) ? "online_tests" : "mokaos", paperId);
            JSONObject paper = data().byId("papers", paperId);
            if (test == null || paper == null || test.getIntValue("library_id") != libraryId) {
                throw ApiException.fail("试卷不存在");
            }
            if ("mock".equals(type)) {
                if (apply(user, test.getIntValue("id")) == null) {
                    throw ApiException.fail("您还没有报名本次模考");
                }
                if (mokaoResult(user, test.getIntValue("id")) != null) {
                    throw ApiException.fail("您已参加过本次模考");
                }
            }
            for (JSONObject part : Util.records(paper.getJSONArray("parts"))) {
                for (int id : Util.ints(part, "question_ids")) {
                    questions.put(id, part.getIntValue("id"));
                }
            }
            result.put("exam_mock_id", test.getIntValue("id"));
            result.put("title", test.getString("title"));
        } else if ("daily".equals(type) || "specify".equals(type)) {
            if (given.isEmpty()) {
                throw ApiException.fail("没有答题记录");
            }
            for (JSONObject a : given) {
                JSONObject q = data().byId("questions", a.getIntValue("id"));
                if (q == null || q.getIntValue("library_id") != libraryId) {
                    throw ApiException.fail("试题不存在");
                }
                questions.put(q.getIntValue("id"), q.getIntValue("knowledge_point_id"));
            }
            JSONObject point = data().byId("knowledge_points", paperId);
            result.put("title", "specify".equals(type) && point != null ? point.getString("name") : "每日一练");
        } else {
            throw ApiException.fail("试卷类型错误");
        }
        List<JSONObject> answers = new ArrayList<>();
        int right = 0;
        int answered = 0;
        int score = 0;
        for (Map.Entry<Integer, Integer> e : questions.entrySet()) {
            JSONObject q = data().byId("questions", e.getKey());
            JSONObject a = byId.get(e.getKey());
            List<Integer> chosen = a == null ? new ArrayList<>() : Util.ints(a, "answer");
            String status;
            if (chosen.isEmpty()) {
                status = "none";
            } else if (new HashSet<>(chosen).equals(new HashSet<>(Util.ints(q, "answer")))
                    && chosen.size() == Util.ints(q, "answer").size()) {
                status = "right";
                right++;
                score += q.containsKey("score") ? q.getIntValue("score") : 1;
            } else {
                status = "wrong";
            }
            if (!chosen.isEmpty()) {
                answered++;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", e.getKey());
            o.put("parent_id", q.getIntValue("parent_id"));
            o.put("part_id", e.getValue());
            o.put("answer", chosen);
            o.put("is_mark", a == null ? 0 : a.getIntValue("is_mark"));
            o.put("status", status);
            answers.add(o);
        }
        long now = nowSeconds();
        long start;
        try {
            start = Long.parseLong(r.need("start_answer_time"));
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数start_answer_time格式错误");
        }
        result.put("user_id", user.getIntValue("id"));
        result.put("library_id", libraryId);
        result.put("testpaper_type", type);
        result.put("testpaper_id", paperId);
        result.put("start_answer_time", start > 0 && start <= now ? start : now);
        result.put("submit_time", now);
        result.put("answers", answers);
        result.put("right_num", right);
        result.put("answer_num", answered);
        result.put("question_num", answers.size());
        result.put("score", score);
        data().insert("question_results", result);
        JSONObject o = new JSONObject(true);
        o.put("testpaper_result_id", result.getIntValue("id"));
        return o;
    }

    private JSONObject testOfPaper(String collection, int paperId) {
        return data().find(collection, "testpaper_id", paperId);
    }

    /** The user's result of the request's testpaper_result_id; fails when it is not the user's. */
    private JSONObject ownResult(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject result = data().byId("question_results", r.intParam("testpaper_result_id", 0));
        if (result == null || result.getIntValue("user_id") != user.getIntValue("id")
                || result.getIntValue("library_id") != r.intParam("library_id", 0)) {
            throw ApiException.fail("答题记录不存在");
        }
        return result;
    }

    /** ANSWER_REPORT: library_id, testpaper_result_id, testpaper_type. */
    Object report(Request r) throws ApiException {
        JSONObject result = ownResult(r);
        List<JSONObject> answers = Util.records(result.getJSONArray("answers"));
        int total = answers.size();
        JSONObject o = new JSONObject(true);
        o.put("score", result.getIntValue("score"));
        o.put("right_rate", percent(result.getIntValue("right_num"), total));
        o.put("right_num", result.getIntValue("right_num"));
        o.put("question_num", total);
        o.put("answer_rate", percent(result.getIntValue("answer_num"), total));
        long used = result.getLongValue("submit_time") - result.getLongValue("start_answer_time");
        o.put("hours", String.format("%02d", used / 3600));
        o.put("minute", String.format("%02d", used / 60 % 60));
        o.put("second", String.format("%02d", used % 60));
        o.put("submit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(result.getLongValue("submit_time") * 1000L)));
        o.put("is_show_analysis", analysisOpen(result));
        o.put("share_image_url", server.fileUrl(data().object("answer_report").getString("share_file")));
        List<JSONObject> parts = new ArrayList<>();
        for (Map.Entry<Integer, String> part : parts(result).entrySet()) {
            int right = 0;
            int count = 0;
            for (JSONObject a : answers) {
                if (a.getIntValue("part_id") == part.getKey()) {
                    count++;
                    if ("right".equals(a.getString("status"))) {
                        right++;
                    }
                }
            }
            JSONObject p = new JSONObject(true);
            p.put("id", part.getKey());
            p.put("name", part.getValue());
            p.put("right_num", right);
            p.put("question_num", count);
            p.put("right_rate", percent(right, count) + "%");
            parts.add(p);
        }
        o.put("parts", parts);
        List<JSONObject> card = new ArrayList<>();
        for (JSONObject a : answers) {
            JSONObject c = new JSONObject(true);
            c.put("seq", card.size() + 1);
            c.put("status", a.getString("status"));
            card.add(c);
        }
        o.put("answer_card", card);
        return o;
    }

    /** A mock's answers and rankings open when the competition has ended; other papers at once. */
    private boolean analysisOpen(JSONObject result) {
        if (!"mock".equals(result.getString("testpaper_type"))) {
            return true;
        }
        JSONObject mokao = data().byId("mokaos", result.get("exam_mock_id"));
        return mokao == null || nowSeconds() >= seconds(mokao.getString("end_time"));
    }

    /** The parts of a result's paper (id to name): the paper's parts, or the knowledge points. */
    private Map<Integer, String> parts(JSONObject result) {
        Map<Integer, String> out = new LinkedHashMap<>();
        JSONObject paper = result.containsKey("exam_mock_id") ? data().byId("papers", result.get("testpaper_id")) : null;
        if (paper != null) {
            for (JSONObject part : Util.records(paper.getJSONArray("parts"))) {
                out.put(part.getIntValue("id"), part.getString("name"));
            }
        } else {
            for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
                JSONObject point = data().byId("knowledge_points", a.get("part_id"));
                out.put(a.getIntValue("part_id"), point == null ? "其他" : point.getString("name"));
            }
        }
        return out;
    }

    /**
     * MOKAO_RANKING: library_id, ranking_type (0: the whole paper, else a part id),
     * testpaper_result_id; every result of the same mock, best score first, then the quickest.
     */
    Object ranking(Request r) throws ApiException {
        JSONObject own = ownResult(r);
        int part = r.intParam("ranking_type", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject result : Util.records(data().list("question_results"))) {
            if (!"mock".equals(result.getString("testpaper_type"))
                    || result.getIntValue("exam_mock_id") != own.getIntValue("exam_mock_id")) {
                continue;
            }
            int right = 0;
            int count = 0;
            int score = 0;
            for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
                if (part != 0 && a.getIntValue("part_id") != part) {
                    continue;
                }
                count++;
                if ("right".equals(a.getString("status"))) {
                    right++;
                    JSONObject q = data().byId("questions", a.get("id"));
                    score += q != null && q.containsKey("score") ? q.getIntValue("score") : 1;
                }
            }
            long used = result.getLongValue("submit_time") - result.getLongValue("start_answer_time");
            JSONObject user = data().byId("users", result.get("user_id"));
            JSONObject apply = apply(user, own.getIntValue("exam_mock_id"));
            String mobile = apply != null ? apply.getString("mobile") : user == null ? "" : user.getString("mobile");
            JSONObject o = new JSONObject(true);
            o.put("score", String.valueOf(score));
            o.put("right_rate", percent(right, count) + "%");
            o.put("hour", used / 3600);
            o.put("minute", used / 60 % 60);
            o.put("second", used % 60);
            o.put("is_current_user", result.getIntValue("id") == own.getIntValue("id"));
            o.put("real_name", apply == null ? "" : apply.getString("real_name"));
            o.put("mobile", mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            o.put("used", used);
            rows.add(o);
        }
        rows.sort((a, b) -> a.getIntValue("score") != b.getIntValue("score")
                ? b.getIntValue("score") - a.getIntValue("score")
                : Long.compare(a.getLongValue("used"), b.getLongValue("used")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).remove("used");
            rows.get(i).put("seq", i + 1);
        }
        JSONObject o = new JSONObject(true);
        o.put("ranking_list", rows);
        return o;
    }

    /**
     * WRONG_QUESTION_ANALYSIS: library_id, testpaper_result_id, testpaper_type, switch_type (wrong:
     * the questions answered wrongly; all: every question), with the user's answers.
     */
    Object analysis(Request r) throws ApiException {
        JSONObject result = ownResult(r);
        if (!analysisOpen(result)) {
            throw ApiException.fail("模考结束后才能查看解析");
        }
        return "wrong".equals(r.param("switch_type")) ? resultQuestions(result, r.user, "wrong")
                : resultQuestions(result, r.user);
    }

    /** The result's questions with the user's answers: all, or only those of the given statuses. */
    private JSONObject resultQuestions(JSONObject result, JSONObject user, String... statuses) {
        List<JSONObject> questions = new ArrayList<>();
        Map<Integer, JSONObject> answers = new HashMap<>();
        for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
            if (statuses.length > 0 && !Arrays.asList(statuses).contains(a.getString("status"))) {
                continue;
            }
            JSONObject q = data().byId("questions", a.get("id"));
            if (q != null) {
                questions.add(q);
                answers.put(q.getIntValue("id"), a);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("title", result.getString("title"));
        o.put("question_num", questions.size());
        o.put("start_answer_time", result.getLongValue("start_answer_time"));
        o.put("question_list", questionItems(questions, user, answers));
        return o;
    }

    /**
     * FLAW_SWEEPER_LIST: library_id, testpaper_type, page; the user's papers of that type with
     * questions not answered right (wrong or left out: the wrong-question book), newest first.
     */
    Object wrongPapers(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject result : userResults(user, r.intParam("library_id", 0), r.need("testpaper_type"))) {
            int wrong = wrongCount(result);
            if (wrong == 0) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("testspaper_result_id", result.getIntValue("id"));
            o.put("title", result.getString("title"));
            o.put("wrong_num", wrong);
            o.put("question_num", result.getIntValue("question_num"));
            o.put("user_join_num", joinCount(result));
            o.put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(result.getLongValue("submit_time") * 1000L)));
            out.add(o);
        }
        return Util.page(out, r.page(), Request.PAGE_SIZE);
    }

    private static int wrongCount(JSONObject result) {
        int wrong = 0;
        for (JSONObject a : Util.records(result.getJSONArray("answers"))) {
            if (!"right".equals(a.getString("status"))) {
                wrong++;
            }
        }
        return wrong;
    }

    /** How many users handed in the same test (one for a practice). */
    private int joinCount(JSONObject result) {
        if (!result.containsKey("exam_mock_id")) {
            return 1;
        }
        Set<Integer> users = new HashSet<>();
        for (JSONObject other : Util.records(data().list("question_results"))) {
            if (other.getIntValue("exam_mock_id") == result.getIntValue("exam_mock_id")
                    && result.getString("testpaper_type").equals(other.getString("testpaper_type"))) {
                users.add(other.getIntValue("user_id"));
            }
        }
        return users.size();
    }

    /**
     * FLAW_SWEEPER: library_id, testpaper_type, testpaper_result_id; its questions not answered
     * right (a mock's once the competition has ended).
     */
    Object wrongQuestions(Request r) throws ApiException {
        JSONObject result = ownResult(r);
        if (!analysisOpen(result)) {
            throw ApiException.fail("模考结束后才能查看解析");
        }
        return resultQuestions(result, r.user, "wrong", "none");
    }

    /**
     * MOKAO_FLAW_SWEEPER_LIST: library_id, testpaper_type (normal / mock), page; the user's handed-in
     * tests that have questions not answered right, newest first.
     */
    Object testResults(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject result : userResults(user, r.intParam("library_id", 0), r.need("testpaper_type"))) {
            int total = result.getIntValue("question_num");
            if (result.getIntValue("right_num") == total) {
                continue;
            }
            long used = result.getLongValue("submit_time") - result.getLongValue("start_answer_time");
            JSONObject o = new JSONObject(true);
            o.put("testpaper_result_id", result.getIntValue("id"));
            o.put("testpaper_name", result.getString("title"));
            o.put("score", String.valueOf(result.getIntValue("score")));
            o.put("right_rate", String.valueOf(percent(result.getIntValue("right_num"), total)));
            o.put("right_num", result.getIntValue("right_num"));
            o.put("question_num", total);
            o.put("hour", String.format("%02d", used / 3600));
            o.put("minute", String.format("%02d", used / 60 % 60));
            o.put("second", String.format("%02d", used % 60));
            o.put("submit_time", result.getLongValue("submit_time"));
            out.add(o);
        }
        return Util.page(out, r.page(), Request.PAGE_SIZE);
    }

    // ---- favourites ----

    private JSONObject favouriteOf(JSONObject user, int questionId) {
        for (JSONObject f : Util.records(data().list("question_favorites"))) {
            if (f.getIntValue("user_id") == user.getIntValue("id") && f.getIntValue("question_id") == questionId) {
                return f;
            }
        }
        return null;
    }

    /** COLLECTE_QUESTION: library_id, question_id, type (1: add, 2: remove). */
    Object favourite(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject q = data().byId("questions", r.intParam("question_id", 0));
        if (q == null || q.getIntValue("library_id") != r.intParam("library_id", 0)) {
            throw ApiException.fail("试题不存在");
        }
        JSONObject f = favouriteOf(user, q.getIntValue("id"));
        int type = r.intParam("type", 0);
        if (type == 1) {
            if (f == null) {
                JSONObject record = new JSONObject(true);
                record.put("user_id", user.getIntValue("id"));
                record.put("library_id", q.getIntValue("library_id"));
                record.put("question_id", q.getIntValue("id"));
                data().insert("question_favorites", record);
            }
        } else if (type == 2) {
            if (f != null) {
                data().list("question_favorites").remove(f);
            }
        } else {
            throw ApiException.fail("参数type错误");
        }
        return true;
    }

    /** The user's favourite questions of the library, of one type when type is given. */
    private List<JSONObject> favouriteQuestions(JSONObject user, int libraryId, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : Util.records(data().list("question_favorites"))) {
            if (f.getIntValue("user_id") != user.getIntValue("id") || f.getIntValue("library_id") != libraryId) {
                continue;
            }
            JSONObject q = data().byId("questions", f.get("question_id"));
            if (q != null && (type == null || type.equals(q.getString("type")))) {
                out.add(q);
            }
        }
        return out;
    }

    /** COLLECTED_QUESTION_LIST: library_id, page; the favourites grouped by question type. */
    Object favouriteGroups(Request r) throws ApiException {
        JSONObject user = r.needUser();
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject q : favouriteQuestions(user, r.intParam("library_id", 0), null)) {
            JSONObject g = groups.get(q.getString("type"));
            if (g == null) {
                g = new JSONObject(true);
                g.put("title", q.getString("type_title"));
                g.put("question_type", q.getString("type"));
                g.put("question_type_title", q.getString("type_title"));
                g.put("question_num", 0);
                groups.put(q.getString("type"), g);
            }
            g.put("question_num", g.getIntValue("question_num") + 1);
        }
        for (JSONObject g : groups.values()) {
            g.put("question_num", String.valueOf(g.getIntValue("question_num")));
        }
        return Util.page(new ArrayList<>(groups.values()), r.page(), Request.PAGE_SIZE);
    }

    /** COLLECTE_QUESTION_DETAIL: library_id, question_type, page; favourite questions of a type. */
    Object favouriteQuestions(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> all = favouriteQuestions(user, r.intParam("library_id", 0), r.need("question_type"));
        List<JSONObject> items = questionItems(all, user, null);
        return Util.page(items, r.page(), Request.PAGE_SIZE);
    }

    // ---- online tests and mock competitions ----

    /** ONLINE_TEST: library_id, page, tag_id; newest first. */
    Object onlineTests(Request r) throws ApiException {
        int libraryId = r.intParam("library_id", 0);
        int tagId = r.intParam("tag_id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Util.records(data().list("online_tests"))) {
            if (t.getIntValue("library_id") != libraryId || (tagId != 0 && t.getIntValue("tag_id") != tagId)) {
                continue;
            }
            JSONObject o = Util.pick(t, "id", "title");
            Set<Integer> users = new HashSet<>();
            for (JSONObject result : Util.records(data().list("question_results"))) {
                if ("normal".equals(result.getString("testpaper_type")) && result.getIntValue("exam_mock_id") == t.getIntValue("id")) {
                    users.add(result.getIntValue("user_id"));
                }
            }
            o.put("user_join_num", users.size());
            o.put("created_at", seconds(t.getString("created_at")));
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("created_at"), a.getLongValue("created_at")));
        return Util.page(out, r.page(), Request.PAGE_SIZE);
    }

    /**
     * ONLINE_TEST_DETAIL: library_id, exam_mock_id, testpaper_type (normal: an online test; mock:
     * a mock competition the user registered for, while it admits candidates).
     */
    Object testPaper(Request r) throws ApiException {
        String type = r.need("testpaper_type");
        boolean mock = "mock".equals(type);
        if (!mock && !"normal".equals(type)) {
            throw ApiException.fail("试卷类型错误");
        }
        JSONObject test = data().byId(mock ? "mokaos" : "online_tests", r.need("exam_mock_id"));
        if (test == null || test.getIntValue("library_id") != r.intParam("library_id", 0)) {
            throw ApiException.fail(mock ? "模考不存在" : "测评不存在");
        }
        long now = nowSeconds();
        if (mock) {
            JSONObject user = r.needUser();
            long start = seconds(test.getString("start_time"));
            if (apply(user, test.getIntValue("id")) == null) {
                throw ApiException.fail("您还没有报名本次模考");
            }
            if (mokaoResult(user, test.getIntValue("id")) != null) {
                throw ApiException.fail("您已参加过本次模考");
            }
            if (now < start) {
                throw ApiException.fail("考试尚未开始");
            }
            if (now >= start + test.getLongValue("after_exam_time_limit")) {
                throw ApiException.fail("考试已关闭");
            }
        }
        JSONObject paper = data().byId("papers", test.get("testpaper_id"));
        if (paper == null) {
            throw ApiException.fail("暂无试题");
        }
        List<JSONObject> parts = new ArrayList<>();
        for (JSONObject part : Util.records(paper.getJSONArray("parts"))) {
            List<JSONObject> questions = new ArrayList<>();
            for (int id : Util.ints(part, "question_ids")) {
                JSONObject q = data().byId("questions", id);
                if (q != null) {
                    questions.add(q);
                }
            }
            JSONObject p = new JSONObject(true);
            p.put("name", part.getString("name"));
            p.put("title", part.getString("name"));
            p.put("question_num", questions.size());
            p.put("question_list", questionItems(questions, r.user, null));
            parts.add(p);
        }
        // numbered through the whole paper
        int seq = 1;
        for (JSONObject p : parts) {
            for (JSONObject q : Util.records(p.getJSONArray("question_list"))) {
                q.put("seq", seq);
                q.put("show_seq", String.valueOf(seq++));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("testpaper_id", paper.getIntValue("id"));
        o.put("limit_time", paper.getIntValue("limit_time"));
        o.put("start_answer_time", now);
        o.put("parts", parts);
        o.put("mock_end_time", mock ? seconds(test.getString("end_time")) : 0);
        return o;
    }

    private JSONObject apply(JSONObject user, int mokaoId) {
        if (user == null) {
            return null;
        }
        for (JSONObject a : Util.records(data().list("mokao_applies"))) {
            if (a.getIntValue("user_id") == user.getIntValue("id") && a.getIntValue("exam_mock_id") == mokaoId) {
                return a;
            }
        }
        return null;
    }

    private JSONObject mokaoResult(JSONObject user, int mokaoId) {
        if (user == null) {
            return null;
        }
        for (JSONObject result : Util.records(data().list("question_results"))) {
            if (result.getIntValue("user_id") == user.getIntValue("id") && "mock".equals(result.getString("testpaper_type"))
                    && result.getIntValue("exam_mock_id") == mokaoId) {
                return result;
            }
        }
        return null;
    }

    private int applyCount(int mokaoId) {
        int n = 0;
        for (JSONObject a : Util.records(data().list("mokao_applies"))) {
            if (a.getIntValue("exam_mock_id") == mokaoId) {
                n++;
            }
        }
        return n;
    }

    /**
     * The status of a mock for the user: 1 register, 2 registered, 3 about to start, 4 admitting,
     * 5 closed to entry, 6 over, 7 handed in.
     */
    private int status(JSONObject mokao, JSONObject user, long now) {
        if (mokaoResult(user, mokao.getIntValue("id")) != null) {
            return 7;
        }
        long start = seconds(mokao.getString("start_time"));
        long end = seconds(mokao.getString("end_time"));
        if (apply(user, mokao.getIntValue("id")) == null) {
            return now < start ? 1 : now < end ? 5 : 6;
        }
        if (now < start - mokao.getLongValue("before_exam_time_limit")) {
            return 2;
        }
        if (now < start) {
            return 3;
        }
        if (now < start + mokao.getLongValue("after_exam_time_limit")) {
            return 4;
        }
        return now < end ? 5 : 6;
    }

    private static final String[] STATUS_TITLES = {"", "去报名", "报名成功", "开始考试", "开始考试", "考试已关闭", "考试已结束", "查看报告"};

    /**
     * MOKAO_LIST: library_id, library_type, page, switch_type (all / not_join: not registered /
     * has_join: registered, not handed in / has_exam: handed in).
     */
    Object mokaoList(Request r) throws ApiException {
        int libraryId = r.intParam("library_id", 0);
        String switchType = r.param("switch_type");
        long now = nowSeconds();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Util.records(data().list("mokaos"))) {
            if (m.getIntValue("library_id") != libraryId) {
                continue;
            }
            int status = status(m, r.user, now);
            boolean applied = apply(r.user, m.getIntValue("id")) != null;
            if ("not_join".equals(switchType) && applied
                    || "has_join".equals(switchType) && (!applied || status == 7)
                    || "has_exam".equals(switchType) && status != 7) {
                continue;
            }
            JSONObject o = Util.pick(m, "title", "image", "subject", "province_name", "week",
                    "before_exam_time_limit", "after_exam_time_limit");
            o.put("exam_mock_id", String.valueOf(m.getIntValue("id")));
            o.put("status", status);
            o.put("status_title", STATUS_TITLES[status]);
            o.put("current_time", now);
            o.put("start_time", seconds(m.getString("start_time")));
            o.put("end_time", seconds(m.getString("end_time")));
            o.put("user_join_num", String.valueOf(applyCount(m.getIntValue("id"))));
            JSONObject result = mokaoResult(r.user, m.getIntValue("id"));
            o.put("testpaper_result_id", result == null ? 0 : result.getIntValue("id"));
            out.add(o);
        }
        return Util.page(out, r.page(), Request.PAGE_SIZE);
    }

    /** MOKAO_INFO: library_id, exam_mock_id; with the user's registration when there is one. */
    Object mokaoInfo(Request r) throws ApiException {
        JSONObject m = mokao(r);
        JSONObject o = Util.pick(m, "title", "subject", "province_name", "week", "share_url", "intro");
        o.put("exam_mock_id", String.valueOf(m.getIntValue("id")));
        o.put("start_time", seconds(m.getString("start_time")));
        o.put("end_time", seconds(m.getString("end_time")));
        o.put("user_join_num", String.valueOf(applyCount(m.getIntValue("id"))));
        JSONObject apply = apply(r.user, m.getIntValue("id"));
        o.put("real_name", apply == null ? null : apply.getString("real_name"));
        o.put("mobile", apply == null ? null : apply.getString("mobile"));
        return o;
    }

    private JSONObject mokao(Request r) throws ApiException {
        JSONObject m = data().byId("mokaos", r.need("exam_mock_id"));
        if (m == null || m.getIntValue("library_id") != r.intParam("library_id", 0)) {
            throw ApiException.fail("模考不存在");
        }
        return m;
    }

    /**
     * APPLY_MOKAO: library_id, real_name, mobile, exam_mock_id; registers the user (or changes the
     * registration) until the competition starts.
     */
    Object applyMokao(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject m = mokao(r);
        String name = r.param("real_name");
        String mobile = r.param("mobile");
        if (Util.isEmpty(name)) {
            throw ApiException.fail("请输入姓名");
        }
        if (!Util.isMobile(mobile)) {
            throw ApiException.fail("请输入正确的手机号码");
        }
        if (nowSeconds() >= seconds(m.getString("start_time"))) {
            throw ApiException.fail("报名已截止");
        }
        JSONObject a = apply(user, m.getIntValue("id"));
        if (a == null) {
            a = new JSONObject(true);
            a.put("user_id", user.getIntValue("id"));
            a.put("exam_mock_id", m.getIntValue("id"));
            data().insert("mokao_applies", a);
        }
        a.put("real_name", name.trim());
        a.put("mobile", mobile);
        return null;
    }

    // ---- free materials ----

    /**
     * QUESTION_FREE_INFO: id (the library), page, rank_one_id, rank_two_id (the groups above the
     * library, which its id already fixes).
     */
    Object materials(Request r) throws ApiException {
        int libraryId = r.intParam("id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Util.records(data().list("question_materials"))) {
            if (m.getIntValue("library_id") != libraryId) {
                continue;
            }
            JSONObject o = Util.pick(m, "id", "title", "file_type", "file_size_human", "created_at");
            o.put("type", "free_recourse");
            o.put("download_url", server.fileUrl(m.getString("file")));
            o.put("down_url", server.fileUrl(m.getString("file")));
            out.add(o);
        }
        return Util.page(out, r.page(), Request.PAGE_SIZE);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** A data date-time as unix seconds (0 when empty). */
    private static long seconds(String dateTime) {
        Date d = Util.parse(dateTime);
        return d == null ? 0 : d.getTime() / 1000L;
    }
}
