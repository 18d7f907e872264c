/*
 * Checks the message list screen end to end: it seeds the server's "messages" table, logs in,
 * opens the list from the home title bar and reads what the course and system pages show. The
 * helpers find a page's fragment by its "message_type" argument and read one row as its visible
 * date header plus its content. In readMessages the seeding has to come before logIn and launchApp
 * so the first load sees the rows, and the first page is checked before the pull that loads older
 * messages. messagesWithoutLogin opens the screen directly, logged out, on the system page.
 */
package com.melnono.appjlr.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.fragment.HomePageFragment;
import com.melnono.appjlr.home.message.activity.MessageListActivity;
import com.melnono.appjlr.home.message.fragment.MessageListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Course and system messages, newest first, older ones on pull. */
public class MessageJobTest extends HomeScreens {

    /**
     * Builds an ordered fastjson object (the true flag keeps keys in insertion order) and returns
     * what the server data's insert returns for the "messages" table.
     */
    private static JSONObject message(int userId, String type, String content, String at) {
        JSONObject m = new JSONObject(true);
        m.put("user_id", userId);
        m.put("type", type);
        m.put("biz_type", "1");
        m.put("content", content);
        m.put("created_at", at);
        return server.data().insert("messages", m);
    }

    /** The page of the message type (course / system). */
    private static View page(FragmentActivity messages, String type) {
        // Pages are matched by the "message_type" argument each fragment carries, not by pager
        // position; when none matches, the test fails with an AssertionError instead of getting
        // null.
        for (MessageListFragment f : fragments(messages, MessageListFragment.class)) {
            if (type.equals(f.getArguments().getString("message_type"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** The date header (when shown) and the text of the message at a position. */
    private static String message(RecyclerView list, int position) {
        // Scrolling and laying out first are needed because findViewHolderForAdapterPosition gives
        // null for a position with no bound view, so rows past the first screen could not be read.
        list.scrollToPosition(position);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView date = row.findViewById(R.id.tv_date);
        String content = ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
        // The date is prefixed only while its header is visible, so the same message reads
        // "2026-12-16 第11讲作业已批改" at the end of the first page but bare "第11讲作业已批改" once older rows
        // follow it.
        return date.getVisibility() == View.VISIBLE ? date.getText() + " " + content : content;
    }

    /** From the home title bar: my course messages with day headers, older ones on pull; system messages. */
    @Test
    public void readMessages() throws Exception {
        // Eleven course messages for user 1, i running 10 to 20, all on one day at 08:10 to 08:20,
        // so the newest-first first page of ten holds 20 down to 11.
        for (int i = 10; i <= 20; i++) {
            message(1, "course", "第" + i + "讲作业已批改", "2026-12-16 08:" + i + ":00");
        }
        // Newer than all of them but for user 2, so it must stay out of the list, which shows the
        // list is filtered by user and not only by date.
        message(2, "course", "别人的消息", "2026-12-17 08:00:00");
        logIn("13800000000");
        FragmentActivity home = (FragmentActivity) launchApp();
        clearStarted();
        fragment(home, HomePageFragment.class).getView().findViewById(R.id.rl_message).performClick();
        Intent intent = nextStarted();
        assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity messages = open(intent);
        // Without a "message_type" extra the pager opens on page 0, the course page.
        assertEquals(0, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());

        View course = page(messages, "course");
        RecyclerView list = course.findViewById(R.id.rv_messagelist);
        // Ten rows is one page; the eleventh seeded message, 第10讲, is not there yet.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        String shown = texts(list);
        assertTrue(shown, shown.contains("第20讲作业已批改"));
        assertFalse(shown, shown.contains("别人的消息"));

        assertEquals("2026-12-16 第11讲作业已批改", message(list, 9));
        ((SmartRefreshLayout) course.findViewById(R.id.swipe_refresh)).autoRefresh();
        // The pull takes the count from 10 to 13: 第10讲 plus two course messages already in the
        // server data, dated 2026-12-15 and 2026-12-10.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("第11讲作业已批改", message(list, 9));
        assertEquals("2026-12-16 第10讲作业已批改", message(list, 10));
        assertEquals("2026-12-15 《数量关系：工程问题速解》直播回放已生成", message(list, 11));
        assertEquals("2026-12-10 你购买的《2027国考行测高分冲刺直播班》将于今晚19:00开课", message(list, 12));

        // The system page loads its two messages although the course page is the one selected.
        View system = page(messages, "system");
        RecyclerView systemList = system.findViewById(R.id.rv_messagelist);
        waitUntil(() -> systemList.getAdapter().getItemCount() == 2);
        assertEquals("2026-12-12 2027国考行测全真模考（第一期）开放报名", message(systemList, 0));
        assertEquals("2026-12-01 欢迎加入，新人专享优惠券已放入你的账户", message(systemList, 1));
    }

    /** Without login only the messages to everyone come; an empty page shows the empty view. */
    @Test
    public void messagesWithoutLogin() throws Exception {
        // Launched logged out with "message_type" "system", which selects pager page 1.
        FragmentActivity messages = launch(MessageListActivity.class, new Intent().putExtra("message_type", "system"));
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());
        View course = page(messages, "course");
        // A logged-out user has no course messages, so that page shows rl_empty.
        waitUntil(() -> course.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        RecyclerView systemList = page(messages, "system").findViewById(R.id.rv_messagelist);
        // System messages still come without login, the same two as in readMessages.
        waitUntil(() -> systemList.getAdapter().getItemCount() == 2);
    }
}
