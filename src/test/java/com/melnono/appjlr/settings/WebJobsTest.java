/*
 * Exercises the screens that show web content: the in-app browser opened from a push notification,
 * the PDF viewer backed by a local pdf.js page, its e-mail and share menu actions, and the
 * full-screen picture viewer. Tests either act as a user would (broadcasting, clicking) and then
 * fetch the resulting intent with started, or launch an activity directly with extras built by
 * hand. Web behaviour is checked through the Robolectric WebView shadow: the last loaded URL, the
 * CookieManager, and direct calls into the installed WebViewClient made as a real WebView would
 * make them. Server-side effects are read back from server.data() once asynchronous work has
 * finished.
 */
package com.melnono.appjlr.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.app.MApp;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.home.activity.SendEmailActivity;
import com.melnono.appjlr.question.activity.LargeImageActivity;
import com.melnono.appjlr.view.GlideTextView;
import com.melnono.appjlr.view.PDFJSView;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.appjlr.web.DefaultWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages, PDFs and pictures.
 */
public class WebJobsTest extends AppTest {

    /** An action link opens the in-app web page with the cookies the server set for its host. */
    @Test
    public void webPageGetsCookiesOfItsHost() throws Exception {
        logIn("13800000000");
        HttpUrl api = HttpUrl.parse(server.baseUrl());
        // Stores one cookie for the API host and one for an unrelated host; the page must receive
        // only the first.
        MApp.getCookieStore().saveFromResponse(api, Arrays.asList(
                Cookie.parse(api, "JLRSESSION=s3cr3t; Path=/"),
                Cookie.parse(HttpUrl.parse("https://other.vendor.example/"), "TRACK=1; Path=/")));
        // Any '&' in the page URL is escaped as %26 before being embedded, because the action
        // string uses '&' to separate its keys and an unescaped one would cut the url value short.
        String page = server.baseUrl() + "/h5/activity?id=3";
        launchApp();
        // Builds the intent JPush broadcasts when a notification is opened, limited to this app's
        // package; its extra JSON holds an action string that asks for the url to be shown in the
        // in-app browser.
        Intent open = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"c=web&a=url&url=" + page.replace("&", "%26") + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        // settle lets the receiver run so the start of DefaultWebActivity is recorded before it is
        // looked for.
        settle();

        // started discards earlier starts, such as any made by launchApp, until it reaches
        // DefaultWebActivity.
        Activity web = launch(DefaultWebActivity.class, started(DefaultWebActivity.class));
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(page);
        // The whole cookie string is the failure message, so a failed check shows what the page
        // actually received.
        assertTrue(cookies, cookies.contains("JLRSESSION=s3cr3t") && !cookies.contains("TRACK"));

        // links: the app's jump links open screens, others load in the page
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "htjr://jump.example/h5?c=course&a=detail&id=101");
        // The id=101 in the jump link must arrive as an int extra of the course screen.
        assertEquals(101, started(CourseDetailsActivity.class).getIntExtra("id", 0));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "/h5/rule");
        // An ordinary http link is not turned into a screen; it loads in the same WebView.
        assertEquals(server.baseUrl() + "/h5/rule", shadowOf(webView).getLastLoadedUrl());
    }

    /** A downloaded PDF is shown; "more" sends it to an e-mail address picked from the suggestions. */
    @Test
    public void readPdfAndEmailIt() throws Exception {
        logIn("13800000000");
        // Puts a copy of the server's file in the app's files directory, so the viewer finds it at
        // pdfpath without downloading it.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "言语理解高频考点讲义.pdf");
        java.nio.file.Files.copy(new File("stubs/server/files/course101-verbal-notes.pdf").toPath(), pdf.toPath());
        String url = server.fileUrl("course101-verbal-notes.pdf");
        Intent intent = new Intent().putExtra("id", "1").putExtra("download_url", url)
                .putExtra("title", "言语理解高频考点讲义.pdf").putExtra("pdfpath", pdf.getPath())
                .putExtra("type", "class_recourse");
        FragmentActivity look = (FragmentActivity) launch(PdfLookActivity.class, intent);
        PDFJSView view = look.findViewById(R.id.apdfjs);
        // The viewer always loads its page from a fixed local origin, and every file that page
        // asks for goes through shouldInterceptRequest.
        assertEquals("https://pdfjs.local/viewer.html", shadowOf(view).getLastLoadedUrl());
        // The page asks for document.pdf, and that name must be answered with the local file's
        // bytes (checked two lines down).
        assertTrue(new String(served(view, "viewer.html"), "UTF-8").contains("pdfjsLib.getDocument(\"document.pdf\")"));
        assertTrue(new String(served(view, "pdf.min.js"), "UTF-8").contains("pdfjsLib"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(pdf.toPath()), served(view, "document.pdf"));

        ((BaseActivity) look).getToolBarHelper().getToolbarImgRight().performClick();
        settle();
        look.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.tv_send_email).performClick();
        Intent sendIntent = started(SendEmailActivity.class);
        assertEquals("言语理解高频考点讲义.pdf", sendIntent.getStringExtra("fileName"));
        Activity send = launch(SendEmailActivity.class, sendIntent);
        TextView sendButton = ((BaseActivity) send).getToolBarHelper().getToolbarTextRight();

        sendButton.performClick();
        // With the address field still empty, sending is refused with a toast and nothing is sent.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        ((TextView) send.findViewById(R.id.ed_email)).setText("lin");
        RecyclerView suggestions = send.findViewById(R.id.rv_auto_fill);
        // Typing a prefix fills the suggestion list with 12 entries.
        assertEquals(12, suggestions.getAdapter().getItemCount());
        // RecyclerView creates view holders only after measure and layout; without these calls
        // findViewHolderForAdapterPosition would return null.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1000, 2000);
        // Position 3 is the fourth suggestion, which fills the field with the typed prefix joined
        // to that suggestion's domain.
        suggestions.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("lin@qq.com", ((TextView) send.findViewById(R.id.ed_email)).getText().toString());
        sendButton.performClick();

        // Sending is asynchronous; the success toast is awaited before checking that the screen
        // closes.
        waitUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isFinishing());
        // The first mail the server recorded must carry the chosen address plus the url, type and
        // file name from the viewer's extras.
        JSONObject mail = (JSONObject) server.data().list("emails").get(0);
        assertEquals("lin@qq.com", mail.getString("to"));
        assertEquals(url, mail.getString("url"));
        assertEquals("class_recourse", mail.getString("type"));
        assertEquals("言语理解高频考点讲义.pdf", mail.getString("file_name"));
    }

    /** "share" in the PDF menu opens the share panel. */
    @Test
    public void sharePdf() throws Exception {
        // No login and no pdfpath extra, so the viewer has to fetch the file from download_url;
        // the bytes it serves are compared with the server's copy on disk.
        Intent intent = new Intent().putExtra("id", "2").putExtra("download_url", server.fileUrl("course101-math-formulas.pdf"))
                .putExtra("title", "真题").putExtra("type", "free_recourse");
        FragmentActivity look = (FragmentActivity) launch(PdfLookActivity.class, intent);
        PDFJSView view = look.findViewById(R.id.apdfjs);
        assertEquals("https://pdfjs.local/viewer.html", shadowOf(view).getLastLoadedUrl());
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/server/files/course101-math-formulas.pdf").toPath()),
                served(view, "document.pdf"));
        ((BaseActivity) look).getToolBarHelper().getToolbarImgRight().performClick();
        settle();
        look.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.tv_share).performClick();
        settle();
        // Share opens UmengSharePop, so it must be the latest popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof UmengSharePop);
    }

    /** What the PDF view answers its viewer page for one of the files the page reads. */
    private static byte[] served(PDFJSView view, String name) throws Exception {
        // Calls the view's WebViewClient directly with the local origin plus the name, as the page
        // would, and reads the whole answer stream through Okio.
        WebResourceResponse answer = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "https://pdfjs.local/" + name);
        return okio.Okio.buffer(okio.Okio.source(answer.getData())).readByteArray();
    }

    /** A base64 picture in question text opens full screen. */
    @Test
    public void pictureFullScreen() throws Exception {
        // The home activity provides an activity context for building the GlideTextView.
        Activity home = launchApp();
        GlideTextView text = new GlideTextView(home);
        // The picture arrives inline as a base64 data URI; setRichText must turn the img tag into
        // a clickable span, and the first span is clicked.
        text.setRichText("<p>如图所示<img src=\"data:image/png;base64," + PNG + "\"/></p>");
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        spans[0].onClick(text);

        Activity large = launch(LargeImageActivity.class, started(LargeImageActivity.class));
        ImageView image = large.findViewById(R.id.iv_large_image);
        // The image is decoded asynchronously, so the test polls for the drawable.
        waitUntil(() -> image.getDrawable() != null);
        // Success means the viewer stays open and shows no toast.
        assertTrue(!large.isFinishing() && ShadowToast.getTextOfLatestToast() == null);
    }

    /** A picture that can't be loaded gives a hint and closes. */
    @Test
    public void pictureLoadFailure() throws Exception {
        // The file name points to nothing on the server, so loading must fail, show the failure
        // toast and finish the screen.
        Intent intent = new Intent().putExtra("image_url", server.fileUrl("question/missing.png"));
        Activity large = launch(LargeImageActivity.class, intent);
        waitUntil(() -> "加载失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(large.isFinishing());
    }

    /** A 2x2 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

    /**
     * Drains the application's start queue, dropping every intent that does not target cls, and
     * returns the first that does; the dropped intents cannot be checked afterwards, and an
     * emptied queue throws AssertionError naming the class.
     */
    private static Intent started(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }
}
