package com.melnono.stubserver;

import com.melnono.data.home.url.HomeUrl;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Check-in and study diaries, news, career talks and free materials.
 * <ul>
 * <li>"sign_ins": user_id, date (yyyy-MM-dd), one a day; settings "sign_in": share_file (the
 * picture shared from the calendar, a file of {@link ApiServer#FILES_DIR}). A day's diary is what
 * the user handed in that day ("question_results" of the question bank: user_id, library_id,
 * testpaper_type daily / specify / mock / normal, testpaper_id, title, start_answer_time and
 * submit_time in unix seconds, answers [{part_id, status}], question_num, right_num, answer_num,
 * score; the parts are those of the "papers" record).</li>
 * <li>"news": title, keywords, source, body (HTML), h5_url, pubdate (yyyy-MM-dd HH:mm), click,
 * kind ("accounting" for the accounting-exam list, else the recruitment news), category,
 * title_type, bank ("1" banks, "2" rural credit cooperatives), region (a province, empty for
 * the whole country).</li>
 * <li>"colleges": name, province, badge (picture); "industries": name; "career_talks": title,
 * college_id, industry_id, address, start_at / end_at (yyyy-MM-dd HH:mm), descriptions (HTML),
 * h5_url; "career_talk_collects": user_id, talk_id.</li>
 * <li>"free_infos": title, category (a common_course_category code of course_info), title_type
 * (real / secret / soft / teach), region, file (a file of {@link ApiServer#FILES_DIR}),
 * created_at, downloads.</li>
 * </ul>
 */
final class NewsApi {

    /** Months of the check-in calendar sent in one batch (the app asks again after a full one). */
    private static final int CALENDAR_MONTHS = 12;
    /** The all-diaries list is paged by 20 (the app takes a shorter page as the last one). */
    private static final int DIARY_PAGE_SIZE = 20;

    private final ApiServer server;

    NewsApi(ApiServer server) {
        this.server = server;
    }

    private ServerData data() {
        return server.currentData();
    }

    void register(Routes routes) {
        routes.add(HomeUrl.SIGN_IN, this::signIn);
        routes.add(HomeUrl.SIGN_IN_CALENDAR, this::signInCalendar);
        routes.add(HomeUrl.SIGN_IN_LIST, this::signInList);
        routes.add(HomeUrl.SIGN_IN_DETAIL_LIBRARY_LIST, this::signInDetailLibraryList);
        routes.add(HomeUrl.SIGN_IN_DETAIL, this::signInDetail);
        routes.add(HomeUrl.INFORMATION_LIST, this::informationList);
        routes.add(HomeUrl.ACC_LIST, this::accList);
        routes.add(HomeUrl.INFO_DETAIL, this::infoDetail);
        routes.add(HomeUrl.COLLEGES_AND_INDUSTRY, this::collegesAndIndustry);
        routes.add(HomeUrl.CAREERTALK_LIST, this::careerTalkList);
        routes.add(HomeUrl.CAREERTALK_DETAILS, this::careerTalkDetails);
        routes.add(HomeUrl.CAREERTALK_COLLECT, this::careerTalkCollect);
        routes.add(HomeUrl.FREE_INFO, this::freeInfo);
        routes.add(HomeUrl.DOWNLOAD_STATISTICS, this::downloadStatistics);
    }

    // ---- check-in ----

    /** SIGN_IN: checks the user in for today (once a day). */
    Object signIn(Request r) throws ApiException {
        int userId = r.needUser().getIntValue("id");
        String today = Util.today();
        if (signInDays(userId).contains(today)) {
            throw ApiException.fail("今天已经签到过了");
        }
        JSONObject record = new JSONObject(true);
        record.put("user_id", userId);
        record.put("date", today);
        data().list("sign_ins").add(record);
        return null;
    }

    /**
     * SIGN_IN_CALENDAR: last_year_month ("yyyy-M", empty for the first batch). Up to 12 months,
     * newest first, from the month before last_year_month (or this month) back to the month the
     * user joined or first checked in; each with the days checked in.
     */
    Object signInCalendar(Request r) throws ApiException {
        JSONObject user = r.needUser();
        TreeSet<String> days = signInDays(user.getIntValue("id"));
        Calendar month = Calendar.getInstance();
        String last = r.param("last_year_month");
        if (!Util.isEmpty(last)) {
            Date d = parseDay(last.trim() + "-1");
            if (d == null) {
                throw ApiException.fail("last_year_month格式错误");
            }
            month.setTime(d);
            month.add(Calendar.MONTH, -1);
        }
        String first = Util.day(user.getString("created_at"));
        if (!days.isEmpty() && (first.isEmpty() || days.first().compareTo(first) < 0)) {
            first = days.first();
        }
        String firstMonth = first.isEmpty() ? monthKey(Calendar.getInstance()) : first.substring(0, 7);
        List<JSONObject> months = new ArrayList<>();
        while (months.size() < CALENDAR_MONTHS && monthKey(month).compareTo(firstMonth) >= 0) {
            String key = monthKey(month);
            List<Integer> checked = new ArrayList<>();
            for (String day : days) {
                if (day.startsWith(key + "-")) {
                    checked.add(Integer.parseInt(day.substring(8)));
                }
            }
            JSONObject m = new JSONObject(true);
            m.put("year", String.valueOf(month.get(Calendar.YEAR)));
            m.put("month", String.valueOf(month.get(Calendar.MONTH) + 1));
            m.put("day", checked);
            months.add(m);
            month.add(Calendar.MONTH, -1);
        }
        JSONObject o = new JSONObject(true);
        o.put("all_days", days.size());
        o.put("year_array", months);
        o.put("share_url", server.fileUrl(data().object("sign_in").getString("share_file")));
        return o;
    }

    /** SIGN_IN_LIST: page; the days checked in, newest first, each with its running number. */
    Object signInList(Request r) throws ApiException {
        List<String> days = new ArrayList<>(signInDays(r.needUser().getIntValue("id")));
        List<JSONObject> out = new ArrayList<>();
        for (int i = days.size() - 1; i >= 0; i--) {
            JSONObject o = new JSONObject(true);
            o.put("date", days.get(i));
            o.put("all_days", i + 1);
            out.add(o);
        }
        return Util.page(out, r.page(), r.intParam("page_size", DIARY_PAGE_SIZE));
    }

    /** SIGN_IN_DETAIL_LIBRARY_LIST: date; the libraries the user handed papers in on that day. */
    Object signInDetailLibraryList(Request r) throws ApiException {
        int userId = r.needUser().getIntValue("id");
        String day = needDay(r);
        Map<Integer, JSONObject> libraries = new LinkedHashMap<>();
        for (JSONObject result : results(userId, day, null)) {
            int libraryId = result.getIntValue("library_id");
            JSONObject library = data().byId("libraries", libraryId);
            if (library != null && !libraries.containsKey(libraryId)) {
                libraries.put(libraryId, Util.pick(library, "id", "name"));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("all_days", signInDays(userId).size());
        o.put("library_list", new ArrayList<>(libraries.values()));
        return o;
    }

    /**
     * SIGN_IN_DETAIL: date, library_id; that day's daily and knowledge-point practice (added up)
     * and the last mock competition and online test handed in in the library.
     */
    Object signInDetail(Request r) throws ApiException {
        int userId = r.needUser().getIntValue("id");
        String day = needDay(r);
        String libraryId = r.need("library_id");
        List<JSONObject> results = results(userId, day, libraryId);
        JSONObject o = new JSONObject(true);
        o.put("all_days", signInDays(userId).size());
        o.put("daily_info", practice(results, "daily", "每日一练"));
        o.put("specify_info", practice(results, "specify", "专项练习"));
        o.put("mock_info", test(results, "mock"));
        o.put("online_info", test(results, "normal"));
        return o;
    }

    /** The user's check-in days, in order. */
    private TreeSet<String> signInDays(int userId) {
        TreeSet<String> days = new TreeSet<>();
        for (JSONObject s : Util.records(data().list("sign_ins"))) {
            if (s.getIntValue("user_id") == userId && !Util.isEmpty(s.getString("date"))) {
                days.add(Util.day(s.getString("date")));
            }
        }
        return days;
    }

    /** The "date" param as yyyy-MM-dd ("2026-12-5" as the calendar sends it is fine). */
    private static String needDay(Request r) throws ApiException {
        Date d = parseDay(r.need("date"));
        if (d == null) {
            throw ApiException.fail("date格式错误");
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    private static Date parseDay(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
            f.setLenient(false);
            return text.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? f.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String monthKey(Calendar c) {
        return String.format(Locale.ROOT, "%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** The user's papers handed in on the day (in one library when libraryId is given), in order. */
    private List<JSONObject> results(int userId, String day, String libraryId) {
        List<JSONObject> out = new ArrayList<>();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (JSONObject result : Util.records(data().list("question_results"))) {
            if (result.getIntValue("user_id") == userId
                    && day.equals(dayFormat.format(new Date(result.getLongValue("submit_time") * 1000)))
                    && (libraryId == null || libraryId.equals(result.getString("library_id")))) {
                out.add(result);
            }
        }
        out.sort((a, b) -> Long.compare(a.getLongValue("submit_time"), b.getLongValue("submit_time")));
        return out;
    }

    /** Seconds between the start and the hand-in of a paper. */
    private static int usedTime(JSONObject result) {
        return (int) Math.max(0, result.getLongValue("submit_time") - result.getLongValue("start_answer_time"));
    }

    /** The practice papers of a type added up (null when none). */
    private static JSONObject practice(List<JSONObject> results, String type, String title) {
        int questions = 0;
        int right = 0;
        int answered = 0;
        int seconds = 0;
        boolean any = false;
        for (JSONObject result : results) {
            if (type.equals(result.getString("testpaper_type"))) {
                any = true;
                questions += result.getIntValue("question_num");
                right += result.getIntValue("right_num");
                answered += result.getIntValue("answer_num");
                seconds += usedTime(result);
            }
        }
        if (!any) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("question_num", String.valueOf(questions));
        o.put("right_num", String.valueOf(right));
        o.put("right_rate", String.valueOf(percent(right, questions)));
        o.put("answer_num", String.valueOf(answered));
        o.put("answer_rate", String.valueOf(percent(answered, questions)));
        putTime(o, seconds);
        return o;
    }

    /** The last test paper of a type (null when none), with its score and its parts' results. */
    private JSONObject test(List<JSONObject> results, String type) {
        JSONObject last = null;
        for (JSONObject result : results) {
            if (type.equals(result.getString("testpaper_type"))) {
                last = result;
            }
        }
        if (last == null) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("title", last.getString("title"));
        o.put("score", last.getString("score") == null ? "0" : last.getString("score"));
        o.put("question_num", String.valueOf(last.getIntValue("question_num")));
        o.put("right_num", String.valueOf(last.getIntValue("right_num")));
        o.put("right_rate", String.valueOf(percent(last.getIntValue("right_num"), last.getIntValue("question_num"))));
        putTime(o, usedTime(last));
        List<JSONObject> parts = new ArrayList<>();
        JSONObject paper = data().byId("papers", last.get("testpaper_id"));
        for (JSONObject part : Util.records(paper == null ? null : paper.getJSONArray("parts"))) {
            int questions = 0;
            int right = 0;
            for (JSONObject answer : Util.records(last.getJSONArray("answers"))) {
                if (part.getIntValue("id") == answer.getIntValue("part_id")) {
                    questions++;
                    right += "right".equals(answer.getString("status")) ? 1 : 0;
                }
            }
            JSONObject p = new JSONObject(true);
            p.put("id", part.getString("id"));
            p.put("name", part.getString("name"));
            p.put("question_num", String.valueOf(questions));
            p.put("right_num", String.valueOf(right));
            p.put("right_rate", String.valueOf(percent(right, questions)));
            parts.add(p);
        }
        o.put("parts", parts);
        return o;
    }

    private static int percent(int part, int whole) {
        return whole <= 0 ? 0 : Math.round(part * 100f / whole);
    }

    /** hours, minute, second as the diary shows them ("0", "05", "30"). */
    private static void putTime(JSONObject o, int seconds) {
        o.put("hours", String.valueOf(seconds / 3600));
        o.put("minute", String.format(Locale.ROOT, "%02d", seconds % 3600 / 60));
        o.put("second", String.format(Locale.ROOT, "%02d", seconds % 60));
    }

    // ---- news ----

    /**
     * INFORMATION_LIST: page, category, title_type, bank (optional), region (optional); the
     * recruitment news of that column, newest first.
     */
    Object informationList(Request r) throws ApiException {
        String bank = r.param("bank");
        String region = r.param("region");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject news : newsOf(false, r.need("category"), r.need("title_type"))) {
            if ((Util.isEmpty(bank) || bank.trim().equals(news.getString("bank")))
                    && (Util.isEmpty(region) || region.trim().equals(news.getString("region")))) {
                out.add(newsItem(news));
            }
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** ACC_LIST: page, category (1 junior, 2 intermediate, 3 CPA), title_type; newest first. */
    Object accList(Request r) throws ApiException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject news : newsOf(true, r.need("category"), r.need("title_type"))) {
            out.add(newsItem(news));
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** INFO_DETAIL: id; the article (read once more). */
    Object infoDetail(Request r) throws ApiException {
        JSONObject news = data().byId("news", r.need("id"));
        if (news == null) {
            throw ApiException.fail("资讯不存在");
        }
        news.put("click", news.getIntValue("click") + 1);
        JSONObject o = Util.pick(news, "title", "source", "body", "h5_url");
        o.put("pubdate", seconds(news.getString("pubdate")));
        return o;
    }

    private List<JSONObject> newsOf(boolean accounting, String category, String titleType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject news : Util.records(data().list("news"))) {
            if ("accounting".equals(news.getString("kind")) == accounting
                    && category.equals(news.getString("category")) && titleType.equals(news.getString("title_type"))) {
                out.add(news);
            }
        }
        out.sort((a, b) -> Long.compare(seconds(b.getString("pubdate")), seconds(a.getString("pubdate"))));
        return out;
    }

    private static JSONObject newsItem(JSONObject news) {
        JSONObject o = Util.pick(news, "id", "title", "keywords");
        o.put("click", news.getIntValue("click"));
        o.put("pubdate", seconds(news.getString("pubdate")));
        return o;
    }

    /** Unix seconds of a data date-time (0 when empty). */
    private static long seconds(String dateTime) {
        Date d = Util.parse(dateTime);
        return d == null ? 0 : d.getTime() / 1000;
    }

    // ---- career talks ----

    /**
     * COLLEGES_AND_INDUSTRY: the college filter (an "不限" province first; each province's list
     * starts with an id-0 entry for all of them) and the industries (an id-0 entry first).
     */
    Object collegesAndIndustry(Request r) {
        Map<String, List<JSONObject>> provinces = new LinkedHashMap<>();
        provinces.put("不限", new ArrayList<>());
        for (JSONObject college : Util.records(data().list("colleges"))) {
            String province = college.getString("province");
            if (!provinces.containsKey(province)) {
                provinces.put(province, new ArrayList<>());
            }
            provinces.get(province).add(Util.pick(college, "id", "name"));
        }
        List<JSONObject> colleges = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : provinces.entrySet()) {
            List<JSONObject> list = new ArrayList<>();
            list.add(named(0, "全部高校"));
            list.addAll(e.getValue());
            JSONObject p = new JSONObject(true);
            p.put("province", e.getKey());
            p.put("college", list);
            colleges.add(p);
        }
        List<JSONObject> industries = new ArrayList<>();
        industries.add(named(0, "全部行业"));
        for (JSONObject industry : Util.records(data().list("industries"))) {
            industries.add(Util.pick(industry, "id", "name"));
        }
        JSONObject o = new JSONObject(true);
        o.put("colleges", colleges);
        o.put("industry", industries);
        return o;
    }

    private static JSONObject named(int id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    /**
     * CAREERTALK_LIST: page, province ("不限": any), college_id (comma list, 0: any of the
     * province), industry_id (0: any), keyword (in the title or college name), status (new: not
     * over yet, soonest first; old: over, latest first), collect (yes: only the user's).
     */
    Object careerTalkList(Request r) throws ApiException {
        boolean collected = "yes".equals(r.param("collect"));
        int userId = collected ? r.needUser().getIntValue("id") : 0;
        String province = r.param("province");
        List<String> collegeIds = new ArrayList<>();
        if (!Util.isEmpty(r.param("college_id"))) {
            for (String id : r.param("college_id").split(",")) {
                if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
                    collegeIds.add(id.trim());
                }
            }
        }
        int industryId = r.intParam("industry_id", 0);
        String keyword = Util.isEmpty(r.param("keyword")) ? null : r.param("keyword").trim();
        boolean old = "old".equals(r.param("status"));
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> talks = new ArrayList<>();
        for (JSONObject talk : Util.records(data().list("career_talks"))) {
            JSONObject college = data().byId("colleges", talk.get("college_id"));
            String collegeName = college == null ? "" : college.getString("name");
            if ((seconds(talk.getString("end_at")) < now) != old
                    || collected && collect(userId, talk.getIntValue("id")) == null
                    || !Util.isEmpty(province) && !"不限".equals(province)
                    && (college == null || !province.equals(college.getString("province")))
                    || !collegeIds.isEmpty() && !collegeIds.contains(talk.getString("college_id"))
                    || industryId != 0 && industryId != talk.getIntValue("industry_id")
                    || keyword != null && !talk.getString("title").contains(keyword) && !collegeName.contains(keyword)) {
                continue;
            }
            talks.add(talk);
        }
        talks.sort((a, b) -> old
                ? Long.compare(seconds(b.getString("start_at")), seconds(a.getString("start_at")))
                : Long.compare(seconds(a.getString("start_at")), seconds(b.getString("start_at"))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject talk : talks) {
            JSONObject o = talkFields(talk);
            o.put("id", talk.getIntValue("id"));
            JSONObject college = data().byId("colleges", talk.get("college_id"));
            o.put("badge", college == null ? null : college.getString("badge"));
            out.add(o);
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** CAREERTALK_DETAILS: id; the talk, and whether the user collected it. */
    Object careerTalkDetails(Request r) throws ApiException {
        JSONObject talk = needTalk(r);
        JSONObject o = talkFields(talk);
        o.put("start_timestamp", seconds(talk.getString("start_at")));
        o.put("end_timestamp", seconds(talk.getString("end_at")));
        o.put("descriptions", talk.getString("descriptions"));
        o.put("h5_url", talk.getString("h5_url"));
        o.put("is_collected", r.user != null && collect(r.user.getIntValue("id"), talk.getIntValue("id")) != null);
        return o;
    }

    /** CAREERTALK_COLLECT: id, collect (do / undo). */
    Object careerTalkCollect(Request r) throws ApiException {
        int userId = r.needUser().getIntValue("id");
        JSONObject talk = needTalk(r);
        String action = r.need("collect");
        JSONObject existing = collect(userId, talk.getIntValue("id"));
        if ("do".equals(action)) {
            if (existing != null) {
                throw ApiException.fail("已经收藏过了");
            }
            JSONObject record = new JSONObject(true);
            record.put("user_id", userId);
            record.put("talk_id", talk.getIntValue("id"));
            record.put("created_at", Util.now());
            data().list("career_talk_collects").add(record);
        } else if ("undo".equals(action)) {
            if (existing == null) {
                throw ApiException.fail("还没有收藏");
            }
            data().list("career_talk_collects").remove(existing);
        } else {
            throw ApiException.fail("collect应为do或undo");
        }
        return null;
    }

    private JSONObject needTalk(Request r) throws ApiException {
        JSONObject talk = data().byId("career_talks", r.need("id"));
        if (talk == null) {
            throw ApiException.fail("宣讲会不存在");
        }
        return talk;
    }

    private JSONObject collect(int userId, int talkId) {
        for (JSONObject c : Util.records(data().list("career_talk_collects"))) {
            if (c.getIntValue("user_id") == userId && c.getIntValue("talk_id") == talkId) {
                return c;
            }
        }
        return null;
    }

    /** title, college, address, date and the start / end times of a talk. */
    private JSONObject talkFields(JSONObject talk) {
        JSONObject college = data().byId("colleges", talk.get("college_id"));
        JSONObject o = Util.pick(talk, "title");
        o.put("college", college == null ? "" : college.getString("name"));
        o.put("address", talk.getString("address"));
        o.put("date", Util.day(talk.getString("start_at")));
        o.put("start_at", clock(talk.getString("start_at")));
        o.put("end_at", clock(talk.getString("end_at")));
        return o;
    }

    /** The "HH:mm" of a data date-time ("" when it has none). */
    private static String clock(String dateTime) {
        return dateTime == null || dateTime.trim().length() < 16 ? "" : dateTime.trim().substring(11, 16);
    }

    // ---- free materials ----

    /**
     * FREE_INFO: type (a category code, all: any), region (empty: any), page, title_type (hot: all
     * kinds, most downloaded first; else that kind, newest first).
     */
    Object freeInfo(Request r) throws ApiException {
        String category = r.param("type");
        String region = r.param("region");
        String titleType = r.param("title_type");
        boolean hot = Util.isEmpty(titleType) || "hot".equals(titleType);
        List<JSONObject> infos = new ArrayList<>();
        for (JSONObject info : Util.records(data().list("free_infos"))) {
            if ((Util.isEmpty(category) || "all".equals(category) || category.equals(info.getString("category")))
                    && (Util.isEmpty(region) || region.trim().equals(info.getString("region")))
                    && (hot || titleType.equals(info.getString("title_type")))) {
                infos.add(info);
            }
        }
        infos.sort((a, b) -> hot
                ? b.getIntValue("downloads") - a.getIntValue("downloads")
                : String.valueOf(b.getString("created_at")).compareTo(String.valueOf(a.getString("created_at"))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject info : Util.page(infos, r.page(), r.pageSize())) {
            String file = info.getString("file");
            File f = new File(ApiServer.FILES_DIR, file == null ? "" : file);
            JSONObject o = Util.pick(info, "id", "title");
            o.put("type", info.getString("title_type"));
            o.put("file_type", file != null && file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "");
            o.put("file_size_human", humanSize(f.isFile() ? f.length() : 0));
            o.put("created_at", Util.day(info.getString("created_at")));
            o.put("down_url", server.fileUrl(file));
            o.put("download_url", server.fileUrl(file));
            out.add(o);
        }
        return out;
    }

    /** DOWNLOAD_STATISTICS: resource_id (comma list); counts one download of each. */
    Object downloadStatistics(Request r) throws ApiException {
        List<JSONObject> infos = new ArrayList<>();
        for (String id : r.need("resource_id").split(",")) {
            JSONObject info = data().byId("free_infos", id.trim());
            if (info == null) {
                throw ApiException.fail("资料不存在: " + id.trim());
            }
            infos.add(info);
        }
        for (JSONObject info : infos) {
            info.put("downloads", info.getIntValue("downloads") + 1);
        }
        return null;
    }

    /** "812B", "35.2KB", "1.5MB". */
    private static String humanSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / (1024.0 * 1024));
    }
}
