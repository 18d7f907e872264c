package com.melnono.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.melnono.data.course.url.CourseUrl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Live, playback and recorded lessons and downloads: class entry, comments, course materials.
 * Lessons are the "lessons" of the "courses" records (see CourseApi); a live lesson also has
 * room_id (its live-class room, whose recording is the playback once the lesson has ended), a
 * video lesson bjvid (its video id). "video_comments": lesson_id, user_id, content,
 * created_time. "course_materials": course_id, title, file (a file of ApiServer.FILES_DIR,
 * downloaded from /files/&lt;file&gt;).
 */
final class LessonApi {

    /** The partner key the class rooms' signs and play tokens are made with. */
    private static final String PARTNER_KEY = "stand-in-partner-key";

    private final ApiServer server;

    LessonApi(ApiServer server) {
        this.server = server;
    }

    private ServerData data() {
        return server.currentData();
    }

    void register(Routes routes) {
        routes.add(CourseUrl.ONLINE_CLASS, this::onlineClass);
        routes.add(CourseUrl.VIDEO_COMMENT_LIST, this::commentList);
        routes.add(CourseUrl.VIDEO_COMMENT, this::comment);
        routes.add(CourseUrl.COURSE_DATA_LIST, this::courseDataList);
    }

    /**
     * ONLINE_CLASS: id (lesson id). For a bought course's lesson: a live lesson's room and the
     * user's entry (user_number, user_name, user_avatar, sign), plus the playback token once the
     * lesson has ended; a video lesson's bjvid and play token. Counts as studying the lesson today.
     */
    Object onlineClass(Request r) throws ApiException {
        JSONObject[] preview = lessonOf(lessonId(r.need("id")));
        if (preview != null && preview[1].getIntValue("is_free") == 1 && "video".equals(kind(preview[0], preview[1]))) {
            // a free preview lesson plays for anyone, bought or not, logged in or not
            return video(preview[1], "0");
        }
        JSONObject user = r.needUser();
        JSONObject[] found = boughtLesson(user, r.need("id"));
        JSONObject course = found[0];
        JSONObject lesson = found[1];
        String userNumber = String.valueOf(user.getIntValue("id"));
        JSONObject o;
        if ("video".equals(kind(course, lesson))) {
            o = video(lesson, userNumber);
        } else {
            o = new JSONObject(true);
            long roomId = lesson.getLongValue("room_id");
            if (roomId <= 0) {
                throw ApiException.fail("直播间暂未开通");
            }
            String name = Util.isEmpty(user.getString("nickname")) ? maskMobile(user.getString("mobile"))
                    : user.getString("nickname");
            o.put("room_id", roomId);
            o.put("user_number", userNumber);
            o.put("user_name", name);
            o.put("user_avatar", user.getString("avatar"));
            // the room's sign: md5 of the entry's parameters in name order, then the partner key
            o.put("sign", md5("room_id=" + roomId + "&user_avatar=" + nz(user.getString("avatar"))
                    + "&user_name=" + name + "&user_number=" + userNumber + "&user_role=0&partner_key=" + PARTNER_KEY));
            Date end = Util.parse(lesson.getString("end_time"));
            o.put("token", end != null && end.getTime() < System.currentTimeMillis()
                    ? md5("playback:" + roomId + ":" + userNumber + ":" + PARTNER_KEY) : null);
        }
        learned(user.getIntValue("id"), course.getIntValue("id"), lesson.getIntValue("id"));
        return o;
    }

    /** The video id of a lesson and the user's play token for it. */
    private static JSONObject video(JSONObject lesson, String userNumber) throws ApiException {
        long bjvid = lesson.getLongValue("bjvid");
        if (bjvid <= 0) {
            throw ApiException.fail("视频暂未上传");
        }
        JSONObject o = new JSONObject(true);
        o.put("bjvid", String.valueOf(bjvid));
        o.put("token", md5("video:" + bjvid + ":" + userNumber + ":" + PARTNER_KEY));
        return o;
    }

    /** VIDEO_COMMENT_LIST: page, id (lesson id); the lesson's messages, newest first. */
    Object commentList(Request r) throws ApiException {
        int lessonId = lessonId(r.need("id"));
        if (lessonOf(lessonId) == null) {
            throw ApiException.fail("课时不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Util.records(data().list("video_comments"))) {
            if (c.getIntValue("lesson_id") != lessonId) {
                continue;
            }
            JSONObject author = data().byId("users", c.get("user_id"));
            JSONObject o = new JSONObject(true);
            o.put("avatar", author == null ? "" : author.getString("avatar"));
            o.put("mobile", author == null ? "" : maskMobile(author.getString("mobile")));
            o.put("content", c.getString("content"));
            o.put("created_time", c.getString("created_time"));
            o.put("id", c.getIntValue("id"));
            out.add(o);
        }
        out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        for (JSONObject o : out) {
            o.remove("id");
        }
        return Util.page(out, r.page(), r.pageSize());
    }

    /** VIDEO_COMMENT: id (lesson id), content; a message of the user under a lesson of a bought course. */
    Object comment(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject lesson = boughtLesson(user, r.need("id"))[1];
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) {
            throw ApiException.fail("留言内容不能为空");
        }
        JSONObject c = new JSONObject(true);
        c.put("lesson_id", lesson.getIntValue("id"));
        c.put("user_id", user.getIntValue("id"));
        c.put("content", content);
        c.put("created_time", Util.now());
        data().insert("video_comments", c);
        return null;
    }

    /** COURSE_DATA_LIST: id (course id); the materials of a bought course with their size and download url. */
    Object courseDataList(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject course = data().byId("courses", r.need("id"));
        if (course == null) {
            throw ApiException.fail("课程不存在");
        }
        if (CourseApi.order(data(), user.getIntValue("id"), course.getIntValue("id")) == null) {
            throw ApiException.fail("您还没有购买该课程");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Util.records(data().list("course_materials"))) {
            if (m.getIntValue("course_id") != course.getIntValue("id")) {
                continue;
            }
            JSONObject o = Util.pick(m, "id", "title");
            File file = new File(ApiServer.FILES_DIR, m.getString("file"));
            o.put("size", size(file.isFile() ? file.length() : 0));
            o.put("dl_url", server.fileUrl(m.getString("file")));
            out.add(o);
        }
        return out;
    }

    // ---- helpers ----

    /** {course, lesson} of the lesson id, failing unless the user has bought the course. */
    private JSONObject[] boughtLesson(JSONObject user, String id) throws ApiException {
        JSONObject[] found = lessonOf(lessonId(id));
        if (found == null) {
            throw ApiException.fail("课时不存在");
        }
        if (CourseApi.order(data(), user.getIntValue("id"), found[0].getIntValue("id")) == null) {
            throw ApiException.fail("您还没有购买该课程");
        }
        return found;
    }

    private static int lessonId(String id) throws ApiException {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数id格式错误");
        }
    }

    /** {course, lesson} of a lesson id, null if no course has it. */
    private JSONObject[] lessonOf(int lessonId) {
        for (JSONObject course : Util.records(data().list("courses"))) {
            for (JSONObject lesson : CourseApi.lessons(course)) {
                if (lesson.getIntValue("id") == lessonId) {
                    return new JSONObject[]{course, lesson};
                }
            }
        }
        return null;
    }

    private static String kind(JSONObject course, JSONObject lesson) {
        return Util.isEmpty(lesson.getString("type")) ? course.getString("type") : lesson.getString("type");
    }

    /** Adds today's learn record of the lesson unless there is one. */
    private void learned(int userId, int courseId, int lessonId) {
        String today = Util.today();
        for (JSONObject rec : Util.records(data().list("learn_records"))) {
            if (rec.getIntValue("user_id") == userId && rec.getIntValue("lesson_id") == lessonId
                    && today.equals(Util.day(rec.getString("date")))) {
                return;
            }
        }
        JSONObject rec = new JSONObject(true);
        rec.put("user_id", userId);
        rec.put("course_id", courseId);
        rec.put("lesson_id", lessonId);
        rec.put("date", today);
        data().list("learn_records").add(rec);
    }

    /** 13800000000 as 138****0000. */
    private static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return nz(mobile);
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** File size as shown in lists: "512B", "12.5KB", "3.2MB". */
    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / (1024.0 * 1024));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
