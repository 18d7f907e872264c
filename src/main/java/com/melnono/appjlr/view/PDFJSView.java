package com.melnono.appjlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * WebView that shows a PDF document, either from a local file or from a URL. A WebView has no PDF
 * renderer, so the view loads a viewer page (assets/pdfjs/viewer.html) that draws the pages with
 * pdf.js. The page, pdf.js (from the pdfjs-dist web jar) and the document are all answered under
 * {@link #VIEWER_BASE}, so the page reads them from its own origin. Links inside the document open
 * in the same view.
 */
public class PDFJSView extends WebView {

    /** Origin under which the viewer page and everything it reads are answered. */
    static final String VIEWER_BASE = "https://pdfjs.local/";
    private static final String PDFJS_BUILD = "META-INF/resources/webjars/pdfjs-dist/3.11.174/legacy/build/";

    /** The document the viewer shows: a local file, or else a URL. */
    private File documentFile;
    private String documentUrl;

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
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return answer(url);
            }
        });
    }

    /** Shows the PDF stored at path on the device. */
    public void loadFromFile(String path) {
        documentFile = new File(path);
        documentUrl = null;
        loadUrl(VIEWER_BASE + "viewer.html");
    }

    /** Shows the PDF at url. */
    public void loadFromUrl(String url) {
        documentFile = null;
        documentUrl = url;
        loadUrl(VIEWER_BASE + "viewer.html");
    }

    /**
     * The viewer page, pdf.js and the document for a request under {@link #VIEWER_BASE}; null lets
     * the WebView load any other address itself.
     */
    WebResourceResponse answer(String url) {
        if (!url.startsWith(VIEWER_BASE)) {
            return null;
        }
        String name = url.substring(VIEWER_BASE.length());
        try {
            InputStream in;
            String mimeType = "application/javascript";
            if (name.equals("viewer.html")) {
                in = getContext().getAssets().open("pdfjs/viewer.html");
                mimeType = "text/html";
            } else if (name.equals("pdf.min.js") || name.equals("pdf.worker.min.js")) {
                in = PDFJSView.class.getClassLoader().getResourceAsStream(PDFJS_BUILD + name);
            } else if (name.equals("document.pdf")) {
                in = documentFile != null ? new FileInputStream(documentFile) : new URL(documentUrl).openStream();
                mimeType = "application/pdf";
            } else {
                return null;
            }
            return new WebResourceResponse(mimeType, "utf-8", in);
        } catch (IOException e) {
            // No data: the WebView fails the request, and the viewer shows no pages.
            return new WebResourceResponse("application/pdf", "utf-8", null);
        }
    }
}
