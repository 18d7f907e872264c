package com.melnono.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Helpers shared by the handlers: records as lists, paging, dates ("yyyy-MM-dd" and
 * "yyyy-MM-dd HH:mm[:ss]" text in the data), money text.
 */
final class Util {

    private Util() {
    }

    /** The records of a JSON array as a list (a copy; the array is left as it is). */
    static List<JSONObject> records(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    /** The given page (from 1) of a list, size records a page. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A new object with the named fields of the record (missing ones as null). */
    static JSONObject pick(JSONObject record, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String f : fields) {
            out.put(f, record.get(f));
        }
        return out;
    }

    /** A list of ints from a JSON array field (empty when absent). */
    static List<Integer> ints(JSONObject record, String field) {
        List<Integer> out = new ArrayList<>();
        JSONArray a = record.getJSONArray(field);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getIntValue(i));
            }
        }
        return out;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Money as the app shows it: "299", "8.5". */
    static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Parses a data date or date-time; null for empty or unreadable text. */
    static Date parse(String text) {
        if (isEmpty(text)) {
            return null;
        }
        String t = text.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (t.length() == p.length()) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat(p);
                    f.setLenient(false);
                    return f.parse(t);
                } catch (ParseException ignored) {
                    // try the next pattern
                }
            }
        }
        return null;
    }

    /** The "yyyy-MM-dd" day of a data date or date-time ("" when empty). */
    static String day(String dateTime) {
        return isEmpty(dateTime) || dateTime.trim().length() < 10 ? "" : dateTime.trim().substring(0, 10);
    }

    /** Compares dotted version names numerically ("2.10.0" after "2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A coupon or order code: prefix + 10 upper-case hex digits. */
    static String newCode(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
    }
}
