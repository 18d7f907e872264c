package com.melnono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-in backend's data, kept in memory: one JSON object whose members are the collections
 * (arrays of records: users, courses, orders, ...) and settings objects (app_version,
 * question_info, ...). Record field names are the names the app's beans read, plus the server's
 * own bookkeeping fields (ids of related records, passwords, dates). Loaded from a file
 * (stubs/server/data.json by default).
 */
public final class ServerData {

    /** The data file used when a run gives none (relative to the project directory). */
    public static final String DEFAULT_FILE = "stubs/server/data.json";

    private final JSONObject root;

    private ServerData(JSONObject root) {
        this.root = root;
    }

    /** Loads {@link #DEFAULT_FILE}. */
    public static ServerData load() {
        return fromFile(new File(DEFAULT_FILE));
    }

    public static ServerData fromFile(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new ServerData(parse(text));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read data file " + file.getAbsolutePath(), e);
        }
    }

    private static JSONObject parse(String text) {
        JSONObject o = JSON.parseObject(text, Feature.OrderedField);
        return o == null ? new JSONObject(true) : o;
    }

    public JSONObject root() {
        return root;
    }

    /** The collection called name; an empty one is added when the data has none. */
    public JSONArray list(String name) {
        JSONArray a = root.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            root.put(name, a);
        }
        return a;
    }

    /** The settings object called name; an empty one is added when the data has none. */
    public JSONObject object(String name) {
        JSONObject o = root.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            root.put(name, o);
        }
        return o;
    }

    /** The first record of collection whose field, as text, equals value; null if none. */
    public JSONObject find(String collection, String field, Object value) {
        if (value == null) {
            return null;
        }
        String v = String.valueOf(value);
        for (int i = 0; i < list(collection).size(); i++) {
            JSONObject r = list(collection).getJSONObject(i);
            if (r.get(field) != null && v.equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    public JSONObject byId(String collection, Object id) {
        return find(collection, "id", id);
    }

    /** One more than the highest numeric id of the collection (1 for an empty one). */
    public int nextId(String collection) {
        int max = 0;
        for (int i = 0; i < list(collection).size(); i++) {
            max = Math.max(max, list(collection).getJSONObject(i).getIntValue("id"));
        }
        return max + 1;
    }

    /** Adds a record to a collection under a new id and returns it. */
    public JSONObject insert(String collection, JSONObject record) {
        record.put("id", nextId(collection));
        list(collection).add(record);
        return record;
    }
}
