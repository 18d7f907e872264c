/*
 * Hosts a web page in a WebView, configured by intent extras for the URL, title, user id, toolbar
 * and bottom bar. onCreate reads the display flags, binds the views, and reads the other extras.
 * It then copies matching cookies from the app cookie store into the WebView cookie manager,
 * configures the WebView, loads the URL and finally builds the bottom bar. After each finished
 * page the cookies are copied again, each link is either handed to an in-app jump or loaded in the
 * same WebView, and the back key walks page history before closing.
 */
package com.melnono.appjlr.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.app.MApp;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.common.string.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

public class DefaultWebActivity extends BaseActivity {

    //绑定的Title
    public static final String TITLE_NAME = "TITLE_NAME";
    //跳转url
    public static final String H5_URL = "H5_URL";
    public static final String IS_SHOW_TITLE = "IS_SHOW_TITLE";
    public static final String USER_ID = "USER_ID";
    //是否展示底部工具栏
    public static final String IS_SHOW_BUTTOM_CONTROL = "IS_SHOW_BUTTOM_CONTROL";


    /**
     * mH5Url, mTitleName and mUserId are filled from extras only while still empty, so a subclass
     * may preset them before initExtras runs.
     */
    protected String mH5Url;
    protected String mTitleName;
    protected String mUserId;
    private String mUrl;
    protected boolean mIsShowTitle;
    protected boolean mIsShowBpttomControl = false;

    private View bottomBar = null;
    protected WebView mWebView;
    private WebSettings webset;
    private LinearLayout mLlWebView;
    private RelativeLayout rlWebview;

    /**
     * Optional hook that is null-checked before every call.
     */
    protected WebClientListener webClientListener;

    public interface WebClientListener {
        void onPageStart(WebView view, String url, Bitmap favicon);

        void onPageFinished(final WebView view, final String url);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the flags must be read before initExtras and initBottomBar use them,
        // and the views must be bound before initExtras touches mWebView and rlWebview.
        initDataBeforeOnCreate();
        initView();
        initExtras();
        initBottomBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_web;
    }

    /**
     * 初始化传递的参数
     */
    private void initExtras() {
        // The intent must carry an extras bundle, since this method and initDataBeforeOnCreate
        // both read from it directly.
        Bundle extras = getIntent().getExtras();
        if (TextUtils.isEmpty(mTitleName)) {
            mTitleName = extras.getString(TITLE_NAME);
        }
        if (TextUtils.isEmpty(mH5Url)) {
            mH5Url = extras.getString(H5_URL);
        }
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = extras.getString(USER_ID);
        }
        mUrl = mH5Url;

        if (!mIsShowTitle) {
            // Without the title flag the toolbar is removed from rlWebview; otherwise the passed
            // title is shown, and a page title can replace it only when none was passed.
            setToolBarGone(rlWebview);
        } else {
            mToolBarHelper.setToolbarTitle(mTitleName);
        }
        // Cookies are copied before loadUrl so the first request already carries them, and the
        // WebView is configured before it loads.
        synCookies(mUrl);
        initWebView();
        mWebView.loadUrl(mUrl);
    }

    /**
     * Appends params with '&' when the URL already has query parameters and with '?' otherwise, so
     * "/p?a=1" with "b=2" gives "/p?a=1&b=2" and "/p" gives "/p?b=2"; empty params leave the URL
     * unchanged.
     */
    private String getH5Url(String h5Url, String params) {
        if (!TextUtils.isEmpty(params)) {
            Set<String> url = Uri.parse(h5Url).getQueryParameterNames();
            if (url != null && url.size() > 0) {//已经有参数
                h5Url += "&" + params;
            } else {
                h5Url += "?" + params;
            }
        }

        return h5Url;
    }


    /**
     * 初始化控件
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        mLlWebView = (LinearLayout) findViewById(R.id.ll_webView);
        rlWebview = (RelativeLayout) findViewById(R.id.rl_webview);
    }

    /*****************************   WebView初始化  *****************************/
    /**
     * 初始化WebView
     */
    private void initWebView() {
        webset = mWebView.getSettings();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.requestFocus();
        mWebView.setFocusable(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webset.setSafeBrowsingEnabled(false);
        }
        webset.setTextSize(WebSettings.TextSize.NORMAL);
        webset.setJavaScriptEnabled(true);
        webset.setDefaultTextEncodingName("UTF-8");
        webset.setAllowFileAccess(true);//设置可以访问文件
        webset.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webset.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webset.setUserAgentString(null);
        webset.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，始终从网络加载
        //设置支持Dom Storage
        webset.setDomStorageEnabled(true);
        //启用地理定位
        webset.setGeolocationEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webset.setAllowFileAccessFromFileURLs(false);
            webset.setAllowUniversalAccessFromFileURLs(false);
            webset.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /*****************************  底部控制栏逻辑  *****************************/
    private void initBottomBar() {
        // The flag alone does not show the bar: a null getBottomView hides the container anyway,
        // so it is visible only with the flag set and a non-null view.
        if (mIsShowBpttomControl) {
            mLlWebView.setVisibility(View.VISIBLE);
        } else {
            mLlWebView.setVisibility(View.GONE);
        }
        bottomBar = getBottomView();
        if (bottomBar == null) {
            mLlWebView.setVisibility(View.GONE);
        } else {
            mLlWebView.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Override point for a bottom toolbar; the default null keeps the container hidden.
     */
    protected View getBottomView() {
        return null;
    }

    /*****************************  WebView的Client  *****************************/

    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webClientListener != null) {
                webClientListener.onPageStart(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Cookies are copied again for the host of each finished page, which may differ from
            // the start URL after link navigation.
            synCookies(url);
            if (webClientListener != null) {
                // The same listener is also called from onProgressChanged at 100 percent, so it
                // can receive onPageFinished more than once for one page.
                webClientListener.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    // The match is case-insensitive because the URL is lowered first; such links
                    // go to ActionUtils.generalJump instead of being loaded.
                    if (url.toLowerCase().contains("htjr://jump.example/h5")) {
                        Uri uriLink = Uri.parse(url);
                        ActionUtils.generalJump(DefaultWebActivity.this, uriLink);

                        return true;
                    }
                }
                // Any other URL, including other schemes, is loaded in this same WebView.
                view.loadUrl(url);
            } catch (Exception e) {
                // Exceptions are printed and swallowed, and the method still returns true.
                e.printStackTrace();
            }

            // Returning true means the WebView never navigates on its own, so every link goes
            // through this method.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };


    /**
     * 同步一下cookie
     */
    public void synCookies(String url) {
        // Returns without copying when the URL is empty or has no host.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        host = host.toLowerCase();
        List<Cookie> allCookie = MApp.getCookieStore().getAllCookie();
        if (allCookie != null && allCookie.size() > 0) {
            for (Cookie cookie : allCookie) {
                if (!cookieDomainMatches(cookie, host)) {
                    continue;
                }
                // Each matching cookie is passed on in its Set-Cookie string form, so its
                // attributes travel with it.
                String coString = cookie.toString();
                LogUtils.e(coString);
                synCookies(this, url, coString);
            }

        }
    }

    /**
     * Exact host equality always matches, while a suffix match needs a cookie that is not
     * host-only. For example, domain "example.com" matches host "m.example.com", but the leading
     * dot keeps it from matching "badexample.com".
     */
    private static boolean cookieDomainMatches(Cookie cookie, String host) {
        String domain = cookie.domain();
        if (host.equals(domain)) {
            return true;
        }
        return !cookie.hostOnly() && host.endsWith("." + domain);
    }

    /**
     * 同步Web URL的cookie
     */
    protected void synCookies(Context context, String url, String cookies) {
        try {
            URL mURL = new URL(url);
            // createInstance must run before CookieSyncManager.getInstance; the cookie is stored
            // under the URL's host, and sync then flushes it.
            CookieSyncManager.createInstance(context);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(mURL.getHost(), cookies);
            CookieSyncManager.getInstance().sync();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /*****************************  WebView的ChromeClient  *****************************/

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title is shown only when no title came from the intent or a subclass.
            if (TextUtils.isEmpty(mTitleName) && !TextUtils.isEmpty(title)) {
                mToolBarHelper.setToolbarTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            CrashReport.setJavascriptMonitor(view, true);
            super.onProgressChanged(view, newProgress);

            if (newProgress == 100) {
                if (webClientListener != null) {
                    webClientListener.onPageFinished(view, view.getUrl());
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }
    };

    /*****************************  监听返回键  *****************************/
    /**
     * 改写物理按键——返回的逻辑
     */
    private void webviewBack() {
        // Back walks the WebView history and closes the activity only once there is none left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed here, so the base class never sees it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            webviewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.clearHistory();
            // The blank page is loaded and both clients are detached before destroy, so no further
            // client callbacks reach this activity.
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }

    /**
     * Runs first in onCreate, before the views are bound; missing flags default to showing the
     * title and hiding the bottom bar.
     */
    protected void initDataBeforeOnCreate() {
        mIsShowTitle = getIntent().getExtras().getBoolean(IS_SHOW_TITLE, true);
        mIsShowBpttomControl = getIntent().getExtras().getBoolean(IS_SHOW_BUTTOM_CONTROL, false);
    }

}
