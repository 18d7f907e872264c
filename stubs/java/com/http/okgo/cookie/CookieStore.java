/** Stand-in for the OkGo 2.x cookie store (renamed OkGo, library not served): the OkHttp CookieJar, cookies kept per host and saved in SharedPreferences. */
package com.http.okgo.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {

    private static final String PREFS_NAME = "okgo_cookie";
    private static final String SEPARATOR = "|";

    /** host -> (cookie key -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();
    private final SharedPreferences prefs;

    /** A store that also keeps its cookies in SharedPreferences, so they survive a restart. */
    public CookieStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String prefKey = entry.getKey();
            int sep = prefKey.indexOf(SEPARATOR);
            Object value = entry.getValue();
            Cookie cookie = null;
            if (sep > 0 && value instanceof String) {
                HttpUrl url = HttpUrl.parse("http://" + prefKey.substring(0, sep) + "/");
                if (url != null) cookie = Cookie.parse(url, (String) value);
            }
            // Saved entries are deleted here if their key has no host part, their value no longer
            // parses as a cookie for that host, or they expired while the app was closed.
            if (cookie == null || cookie.expiresAt() < now) {
                editor.remove(prefKey);
                continue;
            }
            hostCookies(prefKey.substring(0, sep)).put(prefKey.substring(sep + 1), cookie);
        }
        editor.apply();
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new LinkedHashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        String host = url.host();
        Map<String, Cookie> map = hostCookies(host);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            String key = cookieKey(cookie);
            if (cookie.expiresAt() < now) {
                // an expired cookie in a response deletes the stored one
                map.remove(key);
                editor.remove(host + SEPARATOR + key);
            } else {
                map.put(key, cookie);
                // A session cookie's text carries no expiry, so after a reload it parses as never
                // expiring.
                editor.putString(host + SEPARATOR + key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Cookie> map : cookies.values()) {
            Iterator<Cookie> it = map.values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                // Expired cookies leave the in-memory map here but stay saved until the next load
                // removes them.
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    /** Every stored cookie of every host. */
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> result = new ArrayList<>();
        for (Map<String, Cookie> map : cookies.values()) {
            result.addAll(map.values());
        }
        return result;
    }

    /** Forgets every cookie (also the saved ones). */
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        prefs.edit().clear().apply();
        return true;
    }
}
