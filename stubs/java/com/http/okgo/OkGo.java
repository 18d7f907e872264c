/** Stand-in for com.http.okgo.OkGo (renamed OkGo 2.x, library not served): the shared OkHttp client (cookie store, interceptors) and the request factory. */
package com.http.okgo;

import android.app.Application;
import android.content.Context;

import com.http.okgo.cookie.CookieStore;
import com.http.okgo.request.GetRequest;
import com.http.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkGo {

    /** Connect/read/write timeout. */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static volatile Application context;
    private static volatile OkGo instance;

    private final List<Interceptor> interceptors = new ArrayList<>();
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
                    .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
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
}
