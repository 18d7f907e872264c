/** Stand-in for com.http.okgo.OkGo (renamed OkGo 2.x, library not served): the shared OkHttp client (cookie store, timeouts, common headers/params) and the request factory. */
package com.http.okgo;

import android.app.Application;
import android.content.Context;

import com.http.okgo.cookie.CookieStore;
import com.http.okgo.request.GetRequest;
import com.http.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkGo {

    /** Default connect/read/write timeout. */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static volatile Application context;
    private static volatile OkGo instance;

    private final Map<String, String> commonHeaders = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, String> commonParams = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<Interceptor> interceptors = new ArrayList<>();
    private long connectTimeout = DEFAULT_MILLISECONDS;
    private long readTimeout = DEFAULT_MILLISECONDS;
    private long writeTimeout = DEFAULT_MILLISECONDS;
    private CookieStore cookieStore;
    private OkHttpClient okHttpClient;

    private OkGo() {
    }

    /** Called once from the Application: keeps its context and gives OkGo a cookie store saved on disk. */
    public static void init(Application app) {
        synchronized (OkGo.class) {
            // another application (a test's new one) starts from a fresh client, without the
            // interceptors the earlier one added
            if (context != app) instance = new OkGo();
        }
        context = app;
        getInstance().setCookieStore(new CookieStore(app));
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) instance = new OkGo();
            }
        }
        return instance;
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("call OkGo.init(application) in Application.onCreate first");
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            if (cookieStore != null) builder.cookieJar(cookieStore);
            for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public synchronized OkGo setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        okHttpClient = null;
        return this;
    }

    public synchronized CookieStore getCookieStore() {
        return cookieStore;
    }

    public synchronized OkGo addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        okHttpClient = null;
        return this;
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        connectTimeout = millis;
        okHttpClient = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        readTimeout = millis;
        okHttpClient = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        writeTimeout = millis;
        okHttpClient = null;
        return this;
    }

    /** A header sent with every request (a request's own header of that name wins). */
    public OkGo addCommonHeader(String key, String value) {
        if (value == null) commonHeaders.remove(key); else commonHeaders.put(key, value);
        return this;
    }

    /** A param sent with every request (a request's own param of that name wins). */
    public OkGo addCommonParam(String key, String value) {
        if (value == null) commonParams.remove(key); else commonParams.put(key, value);
        return this;
    }

    public Map<String, String> getCommonHeaders() {
        synchronized (commonHeaders) {
            return new LinkedHashMap<>(commonHeaders);
        }
    }

    public Map<String, String> getCommonParams() {
        synchronized (commonParams) {
            return new LinkedHashMap<>(commonParams);
        }
    }

    /** Cancels the queued and running calls made with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
