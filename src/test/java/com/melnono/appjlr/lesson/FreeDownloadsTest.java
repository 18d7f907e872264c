/*
 * Downloads free materials from FreeInfoActivity, then opens the download manager from the more
 * popup and checks that it lists the finished downloads, opens the PDF one, refuses the other as
 * not a PDF, and deletes one after confirmation, file and task both. The second test shows that
 * the list belongs to the logged-in user: a download made as one user does not appear for another.
 * The base class clears every download task before each test, so the task counts here cover only
 * this test's downloads.
 */
package com.melnono.appjlr.lesson;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lzy.okserver.download.DownloadService;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.home.freeinfo.activity.DownloadManagerActivity;
import com.melnono.appjlr.home.freeinfo.activity.FreeInfoActivity;
import com.melnono.appjlr.home.freeinfo.adapter.FreeDownloadAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage the downloaded free materials. */
public class FreeDownloadsTest extends LessonAppTest {

    /**
     * Row titles, used to find and click the rows in both lists.
     */
    private static final String GWY_REAL = "2026国考行测真题";
    private static final String ESSAYS = "银行招聘申论范文精选";

    @Test
    public void openAndDeleteDownloadedMaterials() throws Exception {
        logIn("13800000000");
        FreeInfoActivity free = launch(FreeInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FreeInfoActivity.class));
        // The free list loads after launch, so this waits for a shown list with that title before
        // clicking.
        waitUntil(() -> listWith(free.getWindow().getDecorView(), GWY_REAL) != null);
        RecyclerView materials = listWith(free.getWindow().getDecorView(), GWY_REAL);
        clickRow(materials, GWY_REAL);
        clickRow(materials, ESSAYS);
        // Both downloads are started before waiting, and the wait ends only when both rows show
        // 已下载.
        waitUntil(() -> texts(rowWith(materials, GWY_REAL)).contains("已下载") && texts(rowWith(materials, ESSAYS)).contains("已下载"));

        free.findViewById(R.id.iv_more).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The first choice of the more popup starts the download manager screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_choose1).performClick();
        DownloadManagerActivity downloads = launch(DownloadManagerActivity.class, nextIntent(DownloadManagerActivity.class));
        RecyclerView list = listOf(downloads.getWindow().getDecorView(), FreeDownloadAdapter.class);
        // Two finished downloads, two rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(downloads).contains("资料下载管理"));

        rowWith(list, GWY_REAL).findViewById(R.id.ll_root).performClick();
        Intent pdf = nextIntent(PdfLookActivity.class);
        assertEquals("free_recourse", pdf.getStringExtra("type"));
        File file = new File(pdf.getStringExtra("pdfpath"));
        // The opened file has the same bytes as the served one.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/free/gwy-2026-real-exam.pdf").toPath()),
                Files.readAllBytes(file.toPath()));
        rowWith(list, ESSAYS).findViewById(R.id.ll_root).performClick();
        // The essays download is not a PDF, so opening it only toasts.
        assertEquals("该文件不是pdf文件", ShadowToast.getTextOfLatestToast());

        rowWith(list, GWY_REAL).findViewById(R.id.btn_delete).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要删除该文件？"));
        // Deletion happens only through the confirm dialog's 确认删除; settle lets the list update
        // before the checks.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除");
        settle();
        assertNull(rowWith(list, GWY_REAL));
        assertFalse(file.exists());
        // One task is left in the DownloadService manager, the essays download.
        assertEquals(1, DownloadService.getDownloadManager().getAllTask().size());
    }

    @Test
    public void onlyTheUsersFinishedDownloadsShow() throws Exception {
        logIn("13800000000");
        FreeInfoActivity free = launch(FreeInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FreeInfoActivity.class));
        waitUntil(() -> listWith(free.getWindow().getDecorView(), GWY_REAL) != null);
        RecyclerView materials = listWith(free.getWindow().getDecorView(), GWY_REAL);
        clickRow(materials, GWY_REAL);
        waitUntil(() -> texts(rowWith(materials, GWY_REAL)).contains("已下载"));

        // Logging in as a second user without restarting anything, so the first user's finished
        // download still exists.
        logIn("13900000000");
        DownloadManagerActivity downloads = launch(DownloadManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadManagerActivity.class));
        RecyclerView list = listOf(downloads.getWindow().getDecorView(), FreeDownloadAdapter.class);
        // There is no count to wait for, so the main looper is settled before checking that the
        // list is empty.
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
