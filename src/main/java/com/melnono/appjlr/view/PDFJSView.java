package com.melnono.appjlr.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * WebView that shows a PDF document, either from a local file or from a URL. Links inside the
 * document open in the same view.
 */
public class PDFJSView extends WebView {

    public PDFJSView(Context context) {
        super(context);
        init();
    }

    public PDFJSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        setWebViewClient(new WebViewClient());
    }

    /** Shows the PDF stored at path on the device. */
    public void loadFromFile(String path) {
        loadUrl(Uri.fromFile(new File(path)).toString());
    }

    /** Shows the PDF at url. */
    public void loadFromUrl(String url) {
        loadUrl(url);
    }
}
