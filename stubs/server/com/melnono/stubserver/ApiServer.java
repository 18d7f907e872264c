package com.melnono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend API server (the real one can't be had). It answers the app's
 * endpoints (the paths of the com.melnono.data.*.url.*Url classes) on 127.0.0.1 with the app's
 * JSON envelope {error, status, msg, data} (status 100000 = success, 100401 = not logged in),
 * working on data kept in memory and loaded from a JSON file (stubs/server/data.json by default).
 * Logins hand out tokens that later requests carry as header "Authorization: <token>"
 * (or form param "token"). No SMS is sent: the code that would be sent is kept for lastCode().
 * Runs in-process in tests and in the app's start.
 */
public final class ApiServer {

    public static final int STATUS_OK = 100000;
    public static final int STATUS_FAIL = 100400;
    /** Same value as the app's RXSubscriber.STATUS_LOGIN_EXPIRED. */
    public static final int STATUS_LOGIN_EXPIRED = 100401;
    public static final int STATUS_NOT_FOUND = 100404;
    public static final int STATUS_SERVER_ERROR = 100500;

    /** URL path under which the files of {@link #FILES_DIR} are served by plain GET (downloads). */
    public static final String FILES_PATH = "/files/";
    /** The downloadable files (materials, ...), relative to the project directory. */
    public static final String FILES_DIR = "stubs/server/files";

    /** How long an SMS code can be used. */
    static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

    private static final class SmsCode {
        final String code;
        final long issuedAt;
        boolean used;

        SmsCode(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    private final HttpServer http;
    private ServerData data;
    private Routes routes;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(HttpServer http, ServerData data) {
        this.http = http;
        this.data = data;
    }

    /** Starts on the port (0: any free one) with the data of {@link ServerData#DEFAULT_FILE}. */
    public static ApiServer start(int port) throws IOException {
        return start(port, ServerData.load());
    }

    /** Starts on the port (0: any free one) with the given data. */
    public static ApiServer start(int port, ServerData data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final ApiServer server = new ApiServer(http, data);
        http.createContext("/", server::handle);
        http.createContext(FILES_PATH, ApiServer::serveFile);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The URL at which a file of {@link #FILES_DIR} is downloaded ("" for an empty name). */
    public String fileUrl(String name) {
        return name == null || name.trim().isEmpty() ? "" : baseUrl() + FILES_PATH + name.trim();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", the host to give UrlNet. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The data the server works on (changed by the write endpoints). */
    public synchronized ServerData data() {
        return data;
    }

    /** Replaces the data. Sessions and SMS codes are kept. */
    public synchronized void reload(ServerData newData) {
        this.data = newData;
    }

    /**
     * Issues a new 4-digit SMS code for the mobile, as the SMS service would send it (the app's
     * slider page gets it sent; SEND_CODE does the same after its checks). Returns the code.
     */
    public synchronized String sendCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, new SmsCode(code, System.currentTimeMillis()));
        return code;
    }

    /** The last SMS code issued for the mobile (used or not), null if none. */
    public synchronized String lastCode(String mobile) {
        SmsCode c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    /**
     * Opens a session for the registered user with this mobile, as a successful login does, and
     * returns its token (null when no user has the mobile).
     */
    public synchronized String loginToken(String mobile) {
        JSONObject user = data.find("users", "mobile", mobile);
        return user == null ? null : openSession(user);
    }

    /**
     * The payment service's report that the order with this sn was paid (what Alipay / WeChat Pay
     * would send the backend once the user paid in their app). False when no unpaid order has it.
     */
    public synchronized boolean paymentNotify(String sn) {
        JSONObject order = data.find("orders", "sn", sn);
        if (order == null || !"unpaid".equals(order.getString("status"))) {
            return false;
        }
        CourseApi.markPaid(data, order);
        return true;
    }

    // ---- used by the handlers (always called with the server's lock held) ----

    /** Uses up the mobile's code if it matches and is still valid. */
    boolean takeCode(String mobile, String code) {
        SmsCode c = codes.get(mobile);
        if (c == null || c.used || code == null || !c.code.equals(code.trim())
                || System.currentTimeMillis() - c.issuedAt > CODE_VALID_MILLIS) {
            return false;
        }
        c.used = true;
        return true;
    }

    String openSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getIntValue("id"));
        return token;
    }

    void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** Ends every session of the user (e.g. after a password change). */
    void closeSessionsOf(int userId) {
        for (Iterator<Map.Entry<String, Integer>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == userId) {
                it.remove();
            }
        }
    }

    ServerData currentData() {
        return data;
    }

    // ---- envelope ----

    public static JSONObject ok(Object data) {
        return envelope(false, STATUS_OK, "success", data);
    }

    private static JSONObject envelope(boolean error, int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("error", error);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        int httpStatus = 200;
        JSONObject answer;
        try {
            Request request = Request.parse(ex);
            synchronized (this) {
                if (routes == null) {
                    // Built at the first request, not at start: reading the *Url constants loads
                    // those classes, which fixes their host, and the app sets the host after
                    // the server has started.
                    routes = new Routes(this);
                }
                Handler handler = routes.get(request.path);
                if (handler == null) {
                    httpStatus = 404;
                    answer = envelope(true, STATUS_NOT_FOUND, "接口不存在: " + request.path, null);
                } else {
                    answer = dispatch(handler, request);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpStatus = 500;
            answer = envelope(true, STATUS_SERVER_ERROR, "服务器错误: " + e, null);
        }
        if (answer.get("data") instanceof Raw) {
            ((Raw) answer.get("data")).send(ex);
            return;
        }
        byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(httpStatus, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET /files/<name>: the bytes of that file of FILES_DIR, 404 when there is none. */
    private static void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(FILES_PATH.length());
        File dir = new File(FILES_DIR).getCanonicalFile();
        File file = new File(dir, name).getCanonicalFile();
        boolean found = "GET".equals(ex.getRequestMethod()) && file.isFile()
                && file.getPath().startsWith(dir.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
        String type = found ? URLConnection.guessContentTypeFromName(file.getName()) : null;
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject dispatch(Handler handler, Request request) {
        request.token = request.authorization != null && !request.authorization.trim().isEmpty()
                ? request.authorization.trim() : request.param("token");
        Integer userId = request.token == null ? null : sessions.get(request.token);
        request.user = userId == null ? null : data.byId("users", userId);
        try {
            return ok(handler.handle(request));
        } catch (ApiException e) {
            return envelope(true, e.status, e.getMessage(), null);
        }
    }
}
