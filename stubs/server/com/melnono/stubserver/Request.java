/*
 * Parses one HttpExchange into its path, Authorization header, parameters and uploaded files,
 * reading the query string first and then a urlencoded or multipart body whose values replace
 * query values of the same name. The token and user fields are not set here.
 */
package com.melnono.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One parsed request: its path, its parameters (query string plus a form body, urlencoded or
 * multipart), the uploaded files of a multipart body, and the user its token belongs to.
 */
public final class Request {

    /** Page size of the paged lists when the request gives none. */
    static final int PAGE_SIZE = 10;

    /** An uploaded file (a multipart part with a filename). */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final String authorization;

    /** The session token the request carries (header or form param), null if none. */
    String token;
    /** The user of a valid token, null when not logged in. */
    JSONObject user;

    private Request(String path, String authorization) {
        this.path = path;
        this.authorization = authorization;
    }

    static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Authorization"));
        r.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            r.parseMultipart(body, boundaryOf(type));
        } else if (body.length > 0) {
            r.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** The parameter, or null when the request has none. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, failing the request when it is missing or empty. */
    String need(String name) throws ApiException {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiException.fail("缺少参数" + name);
        }
        return v.trim();
    }

    int intParam(String name, int defaultValue) throws ApiException {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数" + name + "格式错误");
        }
    }

    /** The page asked for (page, or page_num), counted from 1. */
    int page() throws ApiException {
        int p = params.containsKey("page") ? intParam("page", 1) : intParam("page_num", 1);
        return Math.max(p, 1);
    }

    int pageSize() throws ApiException {
        int s = intParam("page_size", PAGE_SIZE);
        return s > 0 ? s : PAGE_SIZE;
    }

    public Part file(String name) {
        return files.get(name);
    }

    /** The logged-in user, failing with the not-logged-in answer when there is none. */
    JSONObject needUser() throws ApiException {
        if (user == null) {
            throw ApiException.notLoggedIn();
        }
        return user;
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body: parts with a filename are files, the rest params. */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            return;
        }
        pos += delimiter.length;
        // A part whose header end or following delimiter is not found stops parsing without an
        // error, and the parts read before it are kept.
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos = skipLineEnd(body, pos);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0) {
                return;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            int start = headerEnd + 4;
            int end = indexOf(body, nextDelimiter, start);
            if (end < 0) {
                return;
            }
            byte[] content = new byte[end - start];
            System.arraycopy(body, start, content, 0, content.length);
            addPart(headers, content);
            pos = end + nextDelimiter.length;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.put(name, new Part(name, filename, type, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** The value of a quoted attribute (name="x") of a Content-Disposition line. */
    private static String attribute(String line, String attr) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int pos) {
        if (pos + 1 < b.length && b[pos] == '\r' && b[pos + 1] == '\n') {
            return pos + 2;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
