/*
 * Robolectric tests that drive the platform-message screens against the stub server's Db and then
 * check both the screen and the stored rows. Each test creates a user, logs in and opens
 * MessageActivity with TYPE 3. From there it reaches the message list either through rl_message or
 * through the rb_3 tab. The first test reads the stub's messages table for read and deleted marks,
 * and it writes the shared static Consts.No_pingtai_count. The second test opens one message's
 * page and checks what its WebView was given.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.ui.activity.home.MessageActivity;
import com.selnolin.mingjiang.ui.activity.home.PingTaiMessageInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Platform messages: their list, read marks and deleting, and one message's page. */
public class PlatformMessageTest extends AppTest {

    @Test
    public void theListMarksATappedMessageReadOnceAndDeletesAfterConfirming() throws Exception {
        Db.Row me = user("13800000011", 2);
        logIn(me);
        Activity messages = open(MessageActivity.class, new Intent().putExtra("TYPE", 3));
        // Tapping rl_message starts another activity, and next(messages) picks it up.
        click(messages.getWindow().getDecorView(), R.id.rl_message);
        final View root = next(messages).getWindow().getDecorView();
        final RecyclerView rv = root.findViewById(R.id.rv_info);
        // The list loads asynchronously, so the test polls until all three titles appear in this
        // order.
        waitFor(() -> CommunityTest.titles(rv).equals(Arrays.asList("春节服务安排", "平台规则更新", "欢迎使用名匠")));
        // An unread row starts with the is_read colour, and tapping it turns the row white.
        assertEquals(root.getResources().getColor(R.color.is_read), background(rv.getChildAt(0)));

        // The static count starts at 3 so that any decrement can be seen. After two taps on the
        // same row it must be 2, so only the first tap counts.
        Consts.No_pingtai_count = 3;
        for (int i = 0; i < 2; i++) {
            click(rv.getChildAt(0), R.id.ll_message);
            waitFor(() -> background(rv.getChildAt(0)) == root.getResources().getColor(R.color.white));
        }
        assertEquals(2, Consts.No_pingtai_count);

        // The second row holds object 2; once the dialog's 确定 is tapped, its messages row gets del
        // 1 rather than being removed from the table.
        assertTrue(rv.getChildAt(1).performLongClick());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> CommunityTest.titles(rv).equals(Arrays.asList("春节服务安排", "欢迎使用名匠")));
        assertEquals(1, db.first("messages", m -> m.i("uid") == me.i("id") && m.i("object_id") == 2).i("del"));
        // A message added on the server shows only after dragging refreshLayout down from 100 to
        // 300, and it then heads the list.
        db.insert("sysmessages", new Db.Row().with("title", "新消息").with("create_time", "2024-03-01 09:00:00").with("dese", "").with("content", ""));
        drag(root.findViewById(R.id.refreshLayout), 100, 300);
        waitFor(() -> CommunityTest.titles(rv).equals(Arrays.asList("新消息", "春节服务安排", "欢迎使用名匠")));
    }

    @Test
    public void aPlatformMessageShowsItsHtmlBodyAndIsMarkedRead() throws Exception {
        Db.Row me = user("13800000011", 2);
        logIn(me);
        Activity messages = open(MessageActivity.class, new Intent().putExtra("TYPE", 3));
        final View list = messages.getWindow().getDecorView();
        list.findViewById(R.id.rb_3).performClick();
        final RecyclerView rv = list.findViewById(R.id.rv_info);
        waitFor(() -> texts(rv).contains("春节服务安排"));
        // The first row is object 3, so opening it sets that object's status to 1 and leaves
        // object 2 at 0.
        assertTrue(rv.getChildAt(0).performClick());
        Activity info = next(messages);
        assertTrue(info instanceof PingTaiMessageInfoActivity);
        final View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("春节服务安排"));

        assertTrue(texts(root).contains("2024-02-05 09:00:00"));
        // The page puts the WebView as the first child of ll_web and hands it the HTML body
        // through loadDataWithBaseURL.
        WebView web = (WebView) ((ViewGroup) root.findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals("<p>春节期间客服服务时间为每日9:00至17:00。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(1, db.first("messages", m -> m.i("uid") == me.i("id") && m.i("object_id") == 3).i("status"));
        assertEquals(0, db.first("messages", m -> m.i("uid") == me.i("id") && m.i("object_id") == 2).i("status"));
    }

    private static int background(View row) {
        // The cast assumes that ll_message's background is a plain ColorDrawable; any other
        // drawable throws ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.ll_message).getBackground()).getColor();
    }
}
