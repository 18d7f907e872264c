/*
 * Tests the news screens against the test server's data: a home label opens the recruitment list,
 * the more-menu popup filters it by bank type, an article screen loads its HTML into a WebView and
 * raises the server's click count, an unknown article id shows the server's message, and the
 * exam-guide screen pages through its tabs. Each test waits for text in the view tree, since
 * loading runs off the main thread.
 */
package com.melnono.appjlr.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.home.information.activity.InformationAndCareerTalkActivity;
import com.melnono.appjlr.home.information.activity.InformationDetailActivity;
import com.melnono.appjlr.home.information.activity.RecruitmentInfoActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recruitment and accounting news, one article. */
public class NewsTest extends NewsAppTest {

    @Test
    public void recruitmentNewsFromAHomeLabelNewestFirstAndByBank() throws Exception {
        // The label's action link decides the screen, and the returned Intent carries whatever
        // extras the link produced.
        InformationAndCareerTalkActivity news = launch(InformationAndCareerTalkActivity.class,
                openFromHomeLabel("招考资讯", "c=article&a=list"));
        waitUntil(() -> texts(news).contains("1280人"));
        // The list's rows read title, bank, date and head count, in that order, with the newer
        // date (12-12) before the older one (12-10).
        assertTrue(texts(news), texts(news).contains("2027年北京农商银行招聘公告\n北京农商银行\n2026-12-12\n356人\n"
                + "2027年中国银行校园招聘公告\n中国银行\n2026-12-10\n1280人\n"));

        news.findViewById(R.id.iv_more).performClick();
        // The popup's second choice keeps only the rural-credit-cooperative news, so the Bank of
        // China notice leaves the list while the Beijing one stays.
        latestPopup().getContentView().findViewById(R.id.tv_choose2).performClick(); // 农信社资讯
        waitUntil(() -> !texts(news).contains("2027年中国银行校园招聘公告"));
        assertTrue(texts(news).contains("2027年北京农商银行招聘公告"));
    }

    @Test
    public void readAnArticleCountsTheReadAndShares() throws Exception {
        // An empty Intent opens the list with its default filter, which still shows the Bank of
        // China row.
        InformationAndCareerTalkActivity news = launch(InformationAndCareerTalkActivity.class, new Intent());
        waitUntil(() -> texts(news).contains("1280人"));
        tapText(news, "2027年中国银行校园招聘公告");
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
        InformationDetailActivity article = launch(InformationDetailActivity.class, next);
        WebView web = article.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("2027年中国银行校园招聘公告") && html.contains("中国银行官网")
                && html.contains("2026-12-10") && html.contains("网申截止时间为2026年12月31日"));
        // After one read of article 1, the server record's click count is expected to be 1281.
        assertEquals(1281, server.data().byId("news", 1).getIntValue("click"));
        assertTrue(texts(article).contains("资讯详情"));

        article.findViewById(R.id.toolbar_img_right).performClick();
        assertTrue(latestPopup() instanceof UmengSharePop && latestPopup().isShowing());
    }

    @Test
    public void anArticleThatIsGoneShowsTheServersWord() {
        Intent intent = new Intent();
        // The id goes in as a String extra; the test expects the server to have no article with id
        // 99.
        intent.putExtra("id", "99");
        launch(InformationDetailActivity.class, intent);
        // The toast must show the server's "article does not exist" text.
        waitUntil(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void examGuideAndAccountingNewsPages() throws Exception {
        RecruitmentInfoActivity news = launch(RecruitmentInfoActivity.class, new Intent());
        waitUntil(() -> texts(news).contains("1280人"));
        ViewPager pages = news.findViewById(R.id.viewpager);

        // The second page is the exam-guide list.
        pages.setCurrentItem(1);
        waitUntil(() -> texts(news).contains("银行笔试备考指导：行测部分"));

        // The third page is accounting news, and the popup's second choice switches it to
        // intermediate accounting, which has no items here, so the "nothing here" text shows.
        pages.setCurrentItem(2);
        waitUntil(() -> texts(news).contains("2027年初级会计备考指导：经济法基础"));
        news.findViewById(R.id.iv_more).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_choose2).performClick(); // 中级会计
        waitUntil(() -> texts(news).contains("空空如也"));
        assertFalse(texts(news).contains("2027年初级会计备考指导：经济法基础"));
    }
}
