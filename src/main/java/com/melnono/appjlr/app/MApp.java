package com.melnono.appjlr.app;

import android.app.Application;
import android.text.TextUtils;

import com.http.okgo.OkGo;
import com.http.okgo.cookie.CookieStore;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.common.cache.ACache;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.data.UrlNet;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import cn.jpush.android.api.JPushInterface;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import rx.Subscription;

/**
 * The application: picks the backend host, sets up the HTTP client (cookies and the login token),
 * the screen adaptation, push and analytics, tracks the activities for ActivityNavigator and opens
 * the login screen whenever a screen asks for a login (RxBus "LOGIN_RXBUS").
 */
public class MApp extends Application {

    /**
     * The login-request subscription of the running application (one per process; a new
     * application, as in tests, replaces the previous one).
     */
    private static Subscription sLoginSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        initBaseUrl();
        initOkGo();
        ScreenAdapterTools.init(this);
        ActivityNavigator.init(this);
        JPushInterface.init(this);
        initSensorsData();
        initX5();
        listenForLogin();
    }

    /**
     * The host chosen in the developer options (TestSettingActivity saves it and restarts the
     * process). It must be set before any *Url class is loaded, as their URLs are fixed then.
     */
    private void initBaseUrl() {
        String baseTestUrl = ACache.get(this).getAsString("base_test_url");
        if (!TextUtils.isEmpty(baseTestUrl)) {
            UrlNet.BASE_TEST_URL = baseTestUrl;
        }
    }

    /**
     * The HTTP client with a persistent cookie store; the login token saved at login
     * ("access_token") goes with every request as its Authorization header, unless the request
     * sets one itself.
     */
    private void initOkGo() {
        OkGo.init(this);
        final ACache aCache = ACache.get(this);
        OkGo.getInstance().addInterceptor(chain -> {
            Request request = chain.request();
            String token = aCache.getAsString("access_token");
            if (!TextUtils.isEmpty(token) && request.header("Authorization") == null) {
                request = request.newBuilder().header("Authorization", token).build();
            }
            return chain.proceed(request);
        });
    }

    /**
     * Sensors Analytics. The app has no collection server configured, so events are kept on the
     * device and not sent.
     */
    private void initSensorsData() {
        try {
            SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
        } catch (Exception e) {
            LogUtils.e("神策初始化失败: " + e.getMessage());
        }
    }

    /**
     * X5 web views run on the system WebView: there is no X5 core to fetch, so the SDK's own
     * requests and uploads are off.
     */
    private void initX5() {
        Map<String, Object> settings = new HashMap<>();
        settings.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, false);
        QbSdk.initTbsSettings(settings);
        QbSdk.forceSysWebView();
    }

    /**
     * Screens post "LOGIN_RXBUS" (startLogInForResult) when an action needs a logged-in user.
     */
    private void listenForLogin() {
        synchronized (MApp.class) {
            if (sLoginSubscription != null) {
                sLoginSubscription.unsubscribe();
            }
            sLoginSubscription = RxBus.get().register("LOGIN_RXBUS", String.class)
                    .subscribe(message -> {
                        // One login screen at a time.
                        if (!ActivityNavigator.navigator().isThereActivity(LoginActivity.class)) {
                            ActivityNavigator.navigator().navigateTo(LoginActivity.class);
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * The cookies of the HTTP client (the server's session), for the web pages and logout.
     */
    public static CookieStore getCookieStore() {
        return OkGo.getInstance().getCookieStore();
    }
}
