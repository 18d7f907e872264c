/*
 * Serves the user-centre endpoints from the ServerData that server.currentData() gives. Each
 * handler is registered by its path in register, and all of them but appShare need a logged-in
 * user. They read and change that user's records in place and answer a JSON object, a list or
 * null. Avatars and résumé PDFs are written under UPLOAD_DIR and addressed through server.fileUrl.
 */
package com.melnono.stubserver;

import com.melnono.data.user.url.UserUrl;
import com.alibaba.fastjson.JSONObject;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The user centre: profile, orders, coins, addresses, settings, résumés and sharing.
 * Collections: "addresses" (user_id, name, phone, province, city, area, province_code, city_code,
 * area_code, detail, is_default "1"/"0"); "uploads" (user_id, file, file_url: uploaded pictures,
 * kept under {@link #UPLOAD_DIR}); "coin_records" (user_id, type inflow / outflow, title, amount,
 * created_at); "newcomer_tasks" (title, description, coin, action_url, check: avatar / nickname /
 * bind_wx / bind_qq / sign_in / buy / share — what the user must have done); "shares" (user_id,
 * type, created_at: what the user shared); "contact_orders" (user_id, title, time, subjects, url:
 * face-to-face orders); "resumes" (user_id, title, name, updated_at); "emails" (user_id, to, url,
 * file_name, type, sent_at); "logistics" (logistic_code, shipper_code, shipper_name, state 0-4,
 * traces [{time, station, remark}], oldest first). Orders (see CourseApi) may carry
 * logistic_code (a shipped book) and address_id. Settings: "app_share" {type h5 / pic, title,
 * desc, h5_url, image_url, pic_url}, "h5" {base_url}, "daily_tasks" [{title, coin, check}],
 * "invite_task" {title, goal: how many friends to invite}.
 * Users may carry invited_by (the id of the user who invited them).
 */
final class UserCenterApi {

    /** Where uploaded pictures and made PDFs are kept (served under /files/uploads/). */
    static final String UPLOAD_DIR = ApiServer.FILES_DIR + "/uploads";

    /** The résumé templates RESUMES_PDF_URL knows. */
    private static final String[] TEMPLATES = {"default", "boc", "abc", "icbc", "ccb", "comm"};

    private final ApiServer server;

    UserCenterApi(ApiServer server) {
        this.server = server;
    }

    private ServerData data() {
        return server.currentData();
    }

    void register(Routes routes) {
        routes.add(UserUrl.CHANGE_NICKNAME, this::changeInfo);
        routes.add(UserUrl.UPLOAD_AVATAR, this::uploadAvatar);
        routes.add(UserUrl.USER_AUTHOR, this::userAuthor);
        routes.add(UserUrl.BIND_STUDY_CARD, this::bindStudyCard);
        routes.add(UserUrl.APP_SHARE, this::appShare);
        routes.add(UserUrl.TOSPELL_LIST, this::tospellList);
        routes.add(UserUrl.SPELL_DETAIL, this::spellDetail);
        routes.add(UserUrl.LOGISTICE_INFO, this::logisticsInfo);
        routes.add(UserUrl.CONTACT_ORDER_LIST, this::contactOrderList);
        routes.add(UserUrl.MY_COIN, this::myCoin);
        routes.add(UserUrl.MAKE_COIN, this::makeCoin);
        routes.add(UserUrl.NEWCOMER_TASK, this::newcomerTasks);
        routes.add(UserUrl.INVITE_FRIEND_TASK, this::inviteFriendTask);
        routes.add(UserUrl.ADDRESS_LIST, this::addressList);
        routes.add(UserUrl.ADDRESS_EDIT, this::addressEdit);
        routes.add(UserUrl.DEFAULT_ADDRESS, this::defaultAddress);
        routes.add(UserUrl.USER_RESUMES, this::userResumes);
        routes.add(UserUrl.RESUMES_PDF_URL, this::resumePdfUrl);
        routes.add(UserUrl.SEND_EMAIL, this::sendEmail);
    }

    // ---- profile ----

    /** CHANGE_NICKNAME: nickname, or avatar_id (an upload of the user). */
    Object changeInfo(Request r) throws ApiException {
        JSONObject user = r.needUser();
        if (r.param("avatar_id") != null) {
            JSONObject upload = data().byId("uploads", r.need("avatar_id"));
            if (upload == null || upload.getIntValue("user_id") != user.getIntValue("id")) {
                throw ApiException.fail("头像不存在");
            }
            user.put("avatar", upload.getString("file_url"));
            return null;
        }
        String nickname = r.need("nickname");
        if (nickname.length() > 20) {
            throw ApiException.fail("昵称不能超过20个字");
        }
        user.put("nickname", nickname);
        return null;
    }

    /** UPLOAD_AVATAR: multipart part "file" (a picture); answers id and file_url. */
    Object uploadAvatar(Request r) throws ApiException {
        JSONObject user = r.needUser();
        Request.Part part = r.file("file");
        if (part == null || part.bytes.length == 0) {
            throw ApiException.fail("请选择图片");
        }
        // Only the leading bytes are checked (see isPicture). The picture is never decoded, and
        // the file's extension follows its first byte.
        if (!isPicture(part.bytes)) {
            throw ApiException.fail("只能上传jpg或png图片");
        }
        String name = "avatar-" + user.getIntValue("id") + "-" + UUID.randomUUID().toString().substring(0, 8)
                + (part.bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        save(name, part.bytes);
        JSONObject upload = new JSONObject(true);
        upload.put("user_id", user.getIntValue("id"));
        upload.put("file", "uploads/" + name);
        upload.put("file_url", server.fileUrl("uploads/" + name));
        upload.put("created_at", Util.now());
        data().insert("uploads", upload);
        return Util.pick(upload, "id", "file_url");
    }

    /**
     * USER_AUTHOR: {} for the binding state; platform (wx / qq), openid, nickname, avatar, sex
     * binds that account (its nickname / avatar become the user's, as the app shows them after a
     * bind). Answers wx, qq.
     */
    Object userAuthor(Request r) throws ApiException {
        JSONObject user = r.needUser();
        String platform = r.param("platform");
        if (!Util.isEmpty(platform)) {
            if (!"wx".equals(platform) && !"qq".equals(platform)) {
                throw ApiException.fail("不支持的平台");
            }
            String openid = r.need("openid");
            String field = platform + "_openid";
            JSONObject owner = data().find("users", field, openid);
            if (owner != null && owner.getIntValue("id") != user.getIntValue("id")) {
                throw ApiException.fail("该" + ("wx".equals(platform) ? "微信" : "QQ") + "已绑定其他账号");
            }
            user.put(field, openid);
            replaceIfGiven(user, "nickname", r.param("nickname"));
            replaceIfGiven(user, "avatar", r.param("avatar"));
            replaceIfGiven(user, "sex", r.param("sex"));
        }
        JSONObject o = new JSONObject(true);
        o.put("wx", !Util.isEmpty(user.getString("wx_openid")));
        o.put("qq", !Util.isEmpty(user.getString("qq_openid")));
        return o;
    }

    /** BIND_STUDY_CARD: card_number; an unused card adds its days to the user's VIP time. */
    Object bindStudyCard(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject card = data().find("cards", "card_number", r.need("card_number"));
        if (card == null) {
            throw ApiException.fail("卡密无效");
        }
        if (card.getIntValue("user_id") != 0) {
            throw ApiException.fail("该学习卡已被使用");
        }
        long now = System.currentTimeMillis();
        Date expire = Util.parse(user.getString("vip_expire"));
        long from = expire != null && expire.getTime() > now ? expire.getTime() : now;
        // The card's days count from the later of now and the current expiry, so 30 days on an
        // expiry 10 days ahead gives 40 days from now.
        user.put("vip_expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(from + card.getIntValue("days") * 86400000L)));
        card.put("user_id", user.getIntValue("id"));
        card.put("activated_at", Util.now());
        return null;
    }

    /** APP_SHARE: the settings "app_share"; null when nothing is set up to share. */
    Object appShare(Request r) {
        JSONObject share = data().root().getJSONObject("app_share");
        if (share == null || Util.isEmpty(share.getString("type"))) {
            return null;
        }
        return Util.pick(share, "type", "title", "desc", "h5_url", "image_url", "pic_url");
    }

    // ---- orders ----

    /**
     * TOSPELL_LIST: page, type all (my completed orders: paid, groups complete) or pintuan (my
     * paid group orders whose group is not complete); newest first.
     */
    Object tospellList(Request r) throws ApiException {
        JSONObject user = r.needUser();
        boolean pending = "pintuan".equals(r.need("type"));
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : Util.records(data().list("orders"))) {
            if (order.getIntValue("user_id") != user.getIntValue("id") || !"paid".equals(order.getString("status"))
                    || order.getBooleanValue("deleted")) {
                continue;
            }
            JSONObject course = data().byId("courses", order.get("course_id"));
            if (course == null) {
                continue;
            }
            boolean group = "pintuan".equals(orderType(order));
            boolean done = !group || "success".equals(pindanStatus(order, course));
            if (pending ? group && !done : done) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> String.valueOf(b.getString("paid_at")).compareTo(String.valueOf(a.getString("paid_at"))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : Util.page(orders, r.page(), r.pageSize())) {
            JSONObject course = data().byId("courses", order.get("course_id"));
            JSONObject o = orderItem(order, course);
            o.put("order_type_name", typeName(orderType(order)));
            o.put("logistic_code", order.getString("logistic_code"));
            o.put("live_tab_status", 0);
            o.put("playback_tab_status", 0);
            for (JSONObject lesson : CourseApi.lessons(course)) {
                Date end = Util.parse(lesson.getString("end_time"));
                boolean over = end != null && end.getTime() < System.currentTimeMillis();
                o.put(over ? "playback_tab_status" : "live_tab_status", 1);
            }
            out.add(o);
        }
        return out;
    }

    /** SPELL_DETAIL: sn of one of my orders. */
    Object spellDetail(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject order = myOrder(user, r.need("sn"));
        JSONObject course = data().byId("courses", order.get("course_id"));
        if (course == null) {
            throw ApiException.fail("课程不存在");
        }
        JSONObject o = orderItem(order, course);
        o.put("cover", Util.isEmpty(course.getString("cover")) ? course.getString("course_picture") : course.getString("cover"));
        BigDecimal price = order.getBigDecimal("price") != null ? order.getBigDecimal("price")
                : course.getBigDecimal("price") != null ? course.getBigDecimal("price") : BigDecimal.ZERO;
        o.put("total_price", Util.money(price));
        o.put("coin_amount", order.getIntValue("coin") / CourseApi.COINS_PER_YUAN);
        int couponDiscount = 0;
        if (!Util.isEmpty(order.getString("coupon"))) {
            BigDecimal paid = amount(order);
            couponDiscount = price.subtract(paid).intValue() - order.getIntValue("coin") / CourseApi.COINS_PER_YUAN;
        }
        o.put("coupin_discount", Math.max(0, couponDiscount));
        List<JSONObject> staff = new ArrayList<>();
        if ("pintuan".equals(orderType(order)) && !Util.isEmpty(order.getString("invite_code"))) {
            for (JSONObject member : groupMembers(order.getString("invite_code"))) {
                JSONObject u = data().byId("users", member.get("user_id"));
                if (u != null) {
                    staff.add(Util.pick(u, "nickname", "avatar"));
                }
            }
        }
        o.put("pintun_staff", staff);
        JSONObject address = new JSONObject(true);
        JSONObject a = order.get("address_id") == null ? null : data().byId("addresses", order.get("address_id"));
        address.put("receiver", a == null ? "" : a.getString("name"));
        address.put("receiver_phone", a == null ? "" : a.getString("phone"));
        address.put("receiver_address", a == null ? "" : fullAddress(a));
        o.put("address", address);
        return o;
    }

    /** LOGISTICE_INFO: sn of one of my orders; its shipment's traces, newest first. */
    Object logisticsInfo(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject order = myOrder(user, r.need("sn"));
        // Traces are read from the stored logistics record that has the order's logistic_code, not
        // from a carrier. A state outside 0 to 4 gives an empty State_Name.
        String code = order.getString("logistic_code");
        JSONObject shipment = Util.isEmpty(code) ? null : data().find("logistics", "logistic_code", code);
        if (shipment == null) {
            throw ApiException.fail("暂无物流信息");
        }
        String[] states = {"暂无轨迹", "已揽收", "运输中", "已签收", "问题件"};
        int state = shipment.getIntValue("state");
        JSONObject o = new JSONObject(true);
        o.put("ShipperCode", shipment.getString("shipper_code"));
        o.put("ShipperName", shipment.getString("shipper_name"));
        o.put("LogisticCode", code);
        o.put("Success", true);
        o.put("State", state);
        o.put("State_Name", state >= 0 && state < states.length ? states[state] : "");
        List<JSONObject> traces = new ArrayList<>();
        for (JSONObject t : Util.records(shipment.getJSONArray("traces"))) {
            JSONObject trace = new JSONObject(true);
            trace.put("AcceptTime", t.getString("time"));
            trace.put("AcceptStation", t.getString("station"));
            trace.put("Remark", t.getString("remark"));
            traces.add(0, trace);
        }
        o.put("Traces", traces);
        return o;
    }

    /** CONTACT_ORDER_LIST: page_num; my face-to-face orders, newest first. */
    Object contactOrderList(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : mine("contact_orders", user)) {
            out.add(Util.pick(o, "title", "time", "subjects", "url"));
        }
        out.sort((a, b) -> String.valueOf(b.getString("time")).compareTo(String.valueOf(a.getString("time"))));
        return Util.page(out, r.page(), r.pageSize());
    }

    // ---- coins ----

    /** MY_COIN: type inflow / outflow, page; the balance and that page of records, newest first. */
    Object myCoin(Request r) throws ApiException {
        JSONObject user = r.needUser();
        String type = r.need("type");
        if (!"inflow".equals(type) && !"outflow".equals(type)) {
            throw ApiException.fail("type参数错误");
        }
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject c : mine("coin_records", user)) {
            if (type.equals(c.getString("type"))) {
                JSONObject o = Util.pick(c, "title", "created_at");
                o.put("amount", ("inflow".equals(type) ? "+" : "-") + Math.abs(c.getIntValue("amount")));
                records.add(o);
            }
        }
        records.sort((a, b) -> String.valueOf(b.getString("created_at")).compareTo(String.valueOf(a.getString("created_at"))));
        JSONObject o = new JSONObject(true);
        o.put("total_coin", user.getIntValue("coin"));
        o.put("tasks", Util.page(records, r.page(), r.pageSize()));
        return o;
    }

    /** MAKE_COIN: the balance, today's daily tasks and the newcomer tasks' progress. */
    Object makeCoin(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> daily = new ArrayList<>();
        for (JSONObject t : Util.records(data().root().getJSONArray("daily_tasks"))) {
            JSONObject o = Util.pick(t, "title", "coin");
            o.put("is_done", done(user, t.getString("check"), true));
            daily.add(o);
        }
        List<JSONObject> newcomer = Util.records(data().list("newcomer_tasks"));
        int finished = 0;
        for (JSONObject t : newcomer) {
            if (done(user, t.getString("check"), false)) {
                finished++;
            }
        }
        List<JSONObject> newTask = new ArrayList<>();
        if (!newcomer.isEmpty()) {
            JSONObject n = new JSONObject(true);
            n.put("title", "新手任务");
            n.put("all_tasks", newcomer.size());
            n.put("finished_tasks", finished);
            newTask.add(n);
        }
        JSONObject invite = data().root().getJSONObject("invite_task");
        if (invite != null) {
            JSONObject n = new JSONObject(true);
            n.put("title", invite.getString("title"));
            n.put("all_tasks", invite.getIntValue("goal"));
            n.put("finished_tasks", Math.min(invite.getIntValue("goal"), invitedBy(user).size()));
            newTask.add(n);
        }
        JSONObject o = new JSONObject(true);
        o.put("total_coin", user.getIntValue("coin"));
        o.put("tasks", daily);
        o.put("new_task", newTask);
        return o;
    }

    /** NEWCOMER_TASK: the newcomer tasks, each done or not for the user. */
    Object newcomerTasks(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Util.records(data().list("newcomer_tasks"))) {
            JSONObject o = Util.pick(t, "title", "description", "coin", "action_url");
            o.put("is_done", done(user, t.getString("check"), false));
            out.add(o);
        }
        return out;
    }

    /** INVITE_FRIEND_TASK: page; my invitation link and the users I invited, newest first. */
    Object inviteFriendTask(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> invited = new ArrayList<>();
        for (JSONObject u : invitedBy(user)) {
            {
                JSONObject o = new JSONObject(true);
                o.put("date", Util.day(u.getString("created_at")));
                String m = u.getString("mobile");
                o.put("mobile", m == null || m.length() < 11 ? m : m.substring(0, 3) + "****" + m.substring(7));
                invited.add(o);
            }
        }
        invited.sort((a, b) -> String.valueOf(b.getString("date")).compareTo(String.valueOf(a.getString("date"))));
        String base = data().object("h5").getString("base_url");
        JSONObject o = new JSONObject(true);
        o.put("h5_url", Util.isEmpty(base) ? "" : base + "/invite?uid=" + user.getIntValue("id"));
        o.put("tasks", Util.page(invited, r.page(), r.pageSize()));
        return o;
    }

    // ---- addresses ----

    /** ADDRESS_LIST: page; my addresses, the default first. */
    Object addressList(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> list = mine("addresses", user);
        list.sort((a, b) -> {
            int d = String.valueOf(b.getString("is_default")).compareTo(String.valueOf(a.getString("is_default")));
            return d != 0 ? d : b.getIntValue("id") - a.getIntValue("id");
        });
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Util.page(list, r.page(), r.pageSize())) {
            out.add(Util.pick(a, "id", "name", "phone", "province", "city", "area", "province_code", "city_code",
                    "area_code", "detail", "is_default"));
        }
        return out;
    }

    /** ADDRESS_EDIT: type add / edit / del, id (edit, del), the fields (add, edit). */
    Object addressEdit(Request r) throws ApiException {
        JSONObject user = r.needUser();
        String type = r.need("type");
        if ("del".equals(type)) {
            JSONObject a = myAddress(user, r.need("id"));
            data().list("addresses").remove(a);
            if ("1".equals(a.getString("is_default"))) {
                List<JSONObject> rest = mine("addresses", user);
                if (!rest.isEmpty()) {
                    rest.get(rest.size() - 1).put("is_default", "1");
                }
            }
            return null;
        }
        JSONObject a;
        if ("add".equals(type)) {
            a = new JSONObject(true);
            a.put("user_id", user.getIntValue("id"));
            a.put("is_default", mine("addresses", user).isEmpty() ? "1" : "0");
        } else if ("edit".equals(type)) {
            a = myAddress(user, r.need("id"));
        } else {
            throw ApiException.fail("type参数错误");
        }
        String name = r.need("name");
        String phone = r.need("phone");
        if (!Util.isMobile(phone)) {
            throw ApiException.fail("手机号格式不正确");
        }
        a.put("name", name);
        a.put("phone", phone);
        for (String f : new String[]{"province", "city", "area", "detail"}) {
            a.put(f, r.need(f));
        }
        for (String f : new String[]{"province_code", "city_code", "area_code"}) {
            a.put(f, Util.isEmpty(r.param(f)) ? "000000" : r.param(f).trim());
        }
        if ("add".equals(type)) {
            data().insert("addresses", a);
        }
        return null;
    }

    /** DEFAULT_ADDRESS: id of one of my addresses, made my only default one. */
    Object defaultAddress(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject chosen = myAddress(user, r.need("id"));
        for (JSONObject a : mine("addresses", user)) {
            a.put("is_default", a == chosen ? "1" : "0");
        }
        return null;
    }

    // ---- résumés ----

    /** USER_RESUMES: page; my résumés, latest change first. */
    Object userResumes(Request r) throws ApiException {
        JSONObject user = r.needUser();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject res : mine("resumes", user)) {
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(res.getIntValue("id")));
            o.put("title", res.getString("title"));
            o.put("updated_at", res.getString("updated_at"));
            list.add(o);
        }
        list.sort((a, b) -> String.valueOf(b.getString("updated_at")).compareTo(String.valueOf(a.getString("updated_at"))));
        JSONObject o = new JSONObject(true);
        o.put("lists", Util.page(list, r.page(), r.pageSize()));
        return o;
    }

    /** RESUMES_PDF_URL: resume_id, type (template); makes the PDF and answers its url. */
    Object resumePdfUrl(Request r) throws ApiException {
        JSONObject user = r.needUser();
        JSONObject resume = data().byId("resumes", r.need("resume_id"));
        if (resume == null || resume.getIntValue("user_id") != user.getIntValue("id")) {
            throw ApiException.fail("简历不存在");
        }
        String template = r.need("type");
        if (!java.util.Arrays.asList(TEMPLATES).contains(template)) {
            throw ApiException.fail("模板不存在");
        }
        // Every template gives the same four-line Helvetica page with the template's name in its
        // title. The file name depends only on the résumé id and the template, so a later request
        // overwrites the file.
        String name = "resume-" + resume.getIntValue("id") + "-" + template + ".pdf";
        save(name, pdf("Resume " + resume.getIntValue("id") + " (" + template.toUpperCase(Locale.ROOT) + " template)",
                "Name: " + resume.getString("name"),
                "Mobile: " + user.getString("mobile"),
                "Updated: " + resume.getString("updated_at")));
        JSONObject o = new JSONObject(true);
        o.put("url", server.fileUrl("uploads/" + name));
        return o;
    }

    /** SEND_EMAIL: type, url (a file of this server), to (an e-mail address), file_name. */
    Object sendEmail(Request r) throws ApiException {
        JSONObject user = r.needUser();
        String to = r.need("to");
        if (!to.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw ApiException.fail("邮箱格式不正确");
        }
        String url = r.need("url");
        // No mail is sent: the address is checked, and the request is stored in emails with the
        // time it was sent.
        JSONObject mail = new JSONObject(true);
        mail.put("user_id", user.getIntValue("id"));
        mail.put("type", r.param("type"));
        mail.put("to", to);
        mail.put("url", url);
        mail.put("file_name", r.need("file_name"));
        mail.put("sent_at", Util.now());
        data().insert("emails", mail);
        return null;
    }

    // ---- helpers ----

    private List<JSONObject> invitedBy(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Util.records(data().list("users"))) {
            if (u.getIntValue("invited_by") == user.getIntValue("id")) {
                out.add(u);
            }
        }
        return out;
    }

    private List<JSONObject> mine(String collection, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Util.records(data().list(collection))) {
            if (o.getIntValue("user_id") == user.getIntValue("id")) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject myAddress(JSONObject user, String id) throws ApiException {
        JSONObject a = data().byId("addresses", id);
        if (a == null || a.getIntValue("user_id") != user.getIntValue("id")) {
            throw ApiException.fail("地址不存在");
        }
        return a;
    }

    private JSONObject myOrder(JSONObject user, String sn) throws ApiException {
        JSONObject order = data().find("orders", "sn", sn);
        if (order == null || order.getIntValue("user_id") != user.getIntValue("id")) {
            throw ApiException.fail("订单不存在");
        }
        return order;
    }

    /** The fields TospellListBean and SpellDetailBean share. */
    private JSONObject orderItem(JSONObject order, JSONObject course) {
        JSONObject o = new JSONObject(true);
        o.put("id", course.getIntValue("id"));
        o.put("sn", order.getString("sn"));
        o.put("type", course.getString("type"));
        o.put("order_type", orderType(order));
        String status = pindanStatus(order, course);
        o.put("pindan_status", status);
        o.put("invite_code", order.getString("invite_code"));
        o.put("is_book", course.getBooleanValue("is_book"));
        o.put("title", course.getString("title"));
        o.put("course_picture", course.getString("course_picture"));
        o.put("duration", course.getString("duration"));
        o.put("task_num", CourseApi.lessons(course).size());
        BigDecimal paid = amount(order);
        o.put("amount", paid.signum() == 0 ? "免费" : Util.money(paid));
        int need = 0;
        long left = 0;
        if ("pintuan".equals(orderType(order)) && !Util.isEmpty(order.getString("invite_code"))) {
            List<JSONObject> members = groupMembers(order.getString("invite_code"));
            need = "waiting".equals(status) ? Math.max(0, groupSize(course) - members.size()) : 0;
            left = "waiting".equals(status) ? Math.max(0, secondsLeft(members)) : 0;
        }
        o.put("still_need", need);
        o.put("expired_remian_seconds", left);
        o.put("teachers", CourseApi.teachers(data(), course));
        return o;
    }

    private static BigDecimal amount(JSONObject order) {
        return order.getBigDecimal("amount") == null ? BigDecimal.ZERO : order.getBigDecimal("amount");
    }

    private static String orderType(JSONObject order) {
        return Util.isEmpty(order.getString("type")) ? "common" : order.getString("type");
    }

    private static String typeName(String orderType) {
        return "pintuan".equals(orderType) ? "拼团购买" : "jizan".equals(orderType) ? "集赞领取" : "单独购买";
    }

    /** The paid orders of a group, its starter first. */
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

    private static int groupSize(JSONObject course) {
        return Math.max(1, course.getIntValue("pintuan_need"));
    }

    private static long secondsLeft(List<JSONObject> members) {
        Date started = members.isEmpty() ? null : Util.parse(members.get(0).getString("paid_at"));
        return started == null ? 0 : (started.getTime() + CourseApi.GROUP_OPEN_MILLIS - System.currentTimeMillis()) / 1000;
    }

    /** "no" (not a group order), "success", "waiting" or "failure" (closed before it filled). */
    private String pindanStatus(JSONObject order, JSONObject course) {
        if (!"pintuan".equals(orderType(order)) || Util.isEmpty(order.getString("invite_code"))) {
            return "no";
        }
        List<JSONObject> members = groupMembers(order.getString("invite_code"));
        return members.size() >= groupSize(course) ? "success" : secondsLeft(members) <= 0 ? "failure" : "waiting";
    }

    private static String fullAddress(JSONObject a) {
        return nz(a.getString("province")) + nz(a.getString("city")) + nz(a.getString("area")) + nz(a.getString("detail"));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Whether the user has done what a task checks; today only (daily tasks) or ever.
     * avatar, nickname, bind_wx, bind_qq, sign_in, buy, share, share_course, share_report.
     */
    private boolean done(JSONObject user, String check, boolean today) {
        int id = user.getIntValue("id");
        if (check == null) {
            return false;
        }
        switch (check) {
            case "avatar":
                return !Util.isEmpty(user.getString("avatar"));
            case "nickname":
                return !Util.isEmpty(user.getString("nickname"));
            case "bind_wx":
                return !Util.isEmpty(user.getString("wx_openid"));
            case "bind_qq":
                return !Util.isEmpty(user.getString("qq_openid"));
            case "sign_in":
                return has("sign_ins", id, "date", null, today);
            case "buy":
                for (JSONObject o : Util.records(data().list("orders"))) {
                    if (o.getIntValue("user_id") == id && "paid".equals(o.getString("status"))
                            && (!today || Util.today().equals(Util.day(o.getString("paid_at"))))) {
                        return true;
                    }
                }
                return false;
            case "share":
                return has("shares", id, "created_at", null, today);
            case "share_course":
                return has("shares", id, "created_at", "course", today);
            case "share_report":
                return has("shares", id, "created_at", "report", today);
            default:
                return false;
        }
    }

    private boolean has(String collection, int userId, String dateField, String type, boolean today) {
        for (JSONObject o : Util.records(data().list(collection))) {
            if (o.getIntValue("user_id") == userId && (type == null || type.equals(o.getString("type")))
                    && (!today || Util.today().equals(Util.day(o.getString(dateField))))) {
                return true;
            }
        }
        return false;
    }

    private static void replaceIfGiven(JSONObject user, String field, String value) {
        if (!Util.isEmpty(value)) {
            user.put(field, value);
        }
    }

    /**
     * JPEG is recognised by FF D8 and PNG by 0x89 followed by "PNG". Any other content is refused,
     * whatever the part's content type says.
     */
    private static boolean isPicture(byte[] b) {
        boolean jpeg = b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
        boolean png = b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png;
    }

    private static void save(String name, byte[] bytes) throws ApiException {
        try {
            File dir = new File(UPLOAD_DIR);
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), bytes);
        } catch (IOException e) {
            throw new ApiException(ApiServer.STATUS_SERVER_ERROR, "文件保存失败");
        }
    }

    /** A one-page PDF with the given lines (Helvetica; characters outside printable ASCII as '?'). */
    static byte[] pdf(String... lines) throws ApiException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            // uncompressed, so that the lines can be read in the file
            try (PDPageContentStream text = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, false)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                text.setLeading(20);
                text.newLineAtOffset(60, 780);
                for (String line : lines) {
                    text.showText(String.valueOf(line).replaceAll("[^ -~]", "?"));
                    text.newLine();
                }
                text.endText();
            }
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new ApiException(ApiServer.STATUS_SERVER_ERROR, "文件生成失败");
        }
    }
}
