/*
 * Shows a course summary HTML string, passed in as the "summary" argument, in a WebView, with a
 * fixed placeholder body when the string is empty. After each page finishes loading, injected
 * JavaScript scales images down to the view's width. Clicked links load inside the same WebView,
 * file-chooser requests are answered with no files, and the WebView is torn down in onDestroy.
 */
package com.melnono.appjlr.course.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.tencent.bugly.crashreport.CrashReport;

public class CourseDetailsBriefFragment extends BaseFragment {
    private String summary;
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_details_brief;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initData() {
        // TextUtils.isEmpty is true for both null and "", so both cases show the placeholder body.
        if (TextUtils.isEmpty(summary)) {
            mWebView.loadDataWithBaseURL(null, "<body>暂无简介！</body>", "text/html", "utf-8", null);
        } else {
            mWebView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
        }
    }

    private void initView() {
        // summary is read here, so initData, which runs after initView, sees the value.
        summary = getArguments().getString("summary");

        mWebView = (WebView) mRootView.findViewById(R.id.webView);

        WebSettings mWebSettings = mWebView.getSettings();
        // 自适应屏幕
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebSettings.setSafeBrowsingEnabled(false);
        }
        // JavaScript must be enabled for the image-resizing script in imgReset to run.
        mWebSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(webChromeClient);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs after every load finishes, including pages reached through links, so their
            // images are resized too.
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Runs on every progress update and registers the view for JavaScript error monitoring
            // each time.
            CrashReport.setJavascriptMonitor(view, true);//JS 异常捕捉
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns true after passing null to filePathCallback, which ends the request without
            // showing any file picker.
            filePathCallback.onReceiveValue(null);
            return true;
        }
    };

    /**
     * 网页图片自适应屏幕
     */
    private void imgReset() {
        // Gives each img element a max-width of 100% and an automatic height, so wide images
        // shrink to the view's width and keep their aspect ratio.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * 退出时销毁Webview
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loads a blank page and stops loading before detaching the clients and destroying the
            // view, so no callback runs on a destroyed WebView.
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }
}
