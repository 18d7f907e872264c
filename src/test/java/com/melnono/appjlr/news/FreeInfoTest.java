/*
 * Drives the free-materials screen, opened from a home label's action link. It covers the list,
 * batch download through the more menu, the download manager, and the PDF viewer with its share
 * action. Each test starts logged in on a connected Wi-Fi network, and checks both the rows on
 * screen and the records on the stub server.
 */
package com.melnono.appjlr.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.home.freeinfo.activity.DownloadManagerActivity;
import com.melnono.appjlr.home.freeinfo.activity.FreeInfoActivity;
import com.melnono.appjlr.view.popwindow.ChoosePopWindow;
import com.melnono.appjlr.view.popwindow.UmengSharePop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Free professional materials, browsed, batch-downloaded and opened. */
public class FreeInfoTest extends NewsAppTest {

    private static final String GWY_REAL = "2026国考行测真题";
    private static final String BANK_REAL = "2026银行招聘笔试真题";
    private static final String ESSAYS = "银行招聘申论范文精选";

    /**
     * Before each test, the shadow ConnectivityManager is set to report a connected Wi-Fi network
     * as the active one.
     */
    @Before
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The materials screen as the action link opens it, its first list loaded. */
    private static FreeInfoActivity materials() throws Exception {
        // Logs in first, then launches the intent built from the 免费资料 label and its link, waiting
        // until GWY_REAL is listed.
        logIn("13800000000");
        FreeInfoActivity a = launch(FreeInfoActivity.class, openFromHomeLabel("免费资料", "c=free_resources&a=list"));
        waitUntil(() -> texts(a).contains(GWY_REAL));
        return a;
    }

    /**
     * Opens the more menu, waits for a visible ChoosePopWindow and clicks the given item in it.
     */
    private static void openMenu(FreeInfoActivity a, int item) {
        a.findViewById(R.id.iv_more).performClick();
        waitUntil(() -> latestPopup() instanceof ChoosePopWindow && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(item).performClick();
    }

    @Test
    public void batchDownloadTheMostDownloadedMaterialsAndOpenOne() throws Exception {
        FreeInfoActivity a = materials();
        String texts = texts(a);
        // The category tabs come before the rows, and the rows run GWY_REAL, then BANK_REAL, then
        // the mock paper.
        assertTrue(texts, texts.contains("全部\n公务员\n银行\n事业单位\n最热\n真题\n密卷\n软文\n教案\n"));
        assertTrue(texts, texts.indexOf(GWY_REAL) < texts.indexOf(BANK_REAL)
                && texts.indexOf(BANK_REAL) < texts.indexOf("2026银行招聘全真密卷"));
        // Each row shows title, size, date and download state, one per line.
        assertTrue(texts, texts.contains(GWY_REAL + "\n615B\n2026-10-15\n未下载\n"));

        // In batch mode a tap selects a row instead of downloading it, and the download button
        // fetches both selected materials.
        openMenu(a, R.id.tv_choose2); // 批量下载
        tapText(a, GWY_REAL);
        tapText(a, BANK_REAL);
        a.findViewById(R.id.tv_download).performClick();
        waitUntil(() -> texts(a).contains(GWY_REAL + "\n615B\n2026-10-15\n已下载\n")
                && texts(a).contains(BANK_REAL + "\n618B\n2026-11-01\n已下载\n"));
        // The stored download counters of records 4 and 1 are checked after the batch.
        assertEquals(513, server.data().byId("free_infos", 4).getIntValue("downloads"));
        assertEquals(321, server.data().byId("free_infos", 1).getIntValue("downloads"));

        // A downloaded row opens PdfLookActivity with a local path, and that file's bytes must
        // match the stub server's file.
        tapText(a, GWY_REAL);
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfLookActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("free_recourse", pdf.getStringExtra("type"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/free/gwy-2026-real-exam.pdf").toPath()),
                Files.readAllBytes(new File(pdf.getStringExtra("pdfpath")).toPath()));
    }

    @Test
    public void shareAPdfOpenedInTheDownloadManager() throws Exception {
        FreeInfoActivity a = materials();
        tapText(a, GWY_REAL);
        waitUntil(() -> texts(a).contains(GWY_REAL + "\n615B\n2026-10-15\n已下载\n"));
        openMenu(a, R.id.rl_choose1); // 下载管理
        DownloadManagerActivity manager = launch(DownloadManagerActivity.class, shadowOf(a).getNextStartedActivity());
        waitUntil(() -> texts(manager).contains(GWY_REAL));
        tapText(manager, GWY_REAL);
        PdfLookActivity pdf = launch(PdfLookActivity.class, shadowOf(manager).getNextStartedActivity());
        pdf.findViewById(R.id.toolbar_img_right).performClick();
        settle();
        // The viewer's toolbar button adds a fragment tagged more. Its share item opens
        // UmengSharePop, and the WeChat choice is recorded by the server.
        pdf.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.tv_share).performClick();
        waitUntil(() -> latestPopup() instanceof UmengSharePop && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.ll_weixin).performClick();
        waitUntil(() -> server.data().list("shares").size() > 0);
        // target_id 4 ties the share to the material that was opened, GWY_REAL.
        assertEquals("4", server.data().list("shares").getJSONObject(0).getString("target_id"));
    }

    @Test
    public void nothingSelectedAndAFileThatIsNoPdf() throws Exception {
        FreeInfoActivity a = materials();
        openMenu(a, R.id.tv_choose2);
        // Downloading with nothing selected only shows a toast, and cancel then leaves batch mode.
        a.findViewById(R.id.tv_download).performClick();
        assertEquals("请选择您要下载的资料", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_cancel).performClick();

        tapText(a, ESSAYS); // a tap outside batch mode downloads the one material
        waitUntil(() -> texts(a).contains(ESSAYS + "\n53B\n2026-12-01\n已下载\n"));
        // Once the file is downloaded, a second tap tries to open it, and because it is not a PDF,
        // only a toast appears.
        tapText(a, ESSAYS);
        assertEquals("该文件不是pdf文件", ShadowToast.getTextOfLatestToast());
    }
}
