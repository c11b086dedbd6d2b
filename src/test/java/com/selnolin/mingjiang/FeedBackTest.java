/*
 * Drives the feedback screen as a logged-in user and checks both outcomes against the stub
 * database. Text with spaces around it is trimmed, stored against the user's id and closes the
 * screen with a success toast. Text of spaces only is refused with a prompt, leaves the screen
 * open and stores nothing.
 */
package com.selnolin.mingjiang;

import android.view.View;

import com.selnolin.mingjiang.ui.activity.my.FeedBackActivity;

import org.junit.Test;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedBackTest extends AppTest {

    @Test
    public void sentFeedbackIsStoredAndClosesTheScreen() throws Exception {
        final Db.Row user = user("13800000001", 2);
        logIn(user);
        final FeedBackActivity screen = open(FeedBackActivity.class, null);
        View root = screen.getWindow().getDecorView();

        // The spaces around the text check that the content is trimmed before it is stored.
        type(root, R.id.et_feedback, "  派单太慢  ");
        click(root, R.id.tv_commit);
        waitFor(() -> screen.isFinishing());

        assertEquals("提交成功", toast());
        assertEquals(1, db.table("feedback").size());
        assertEquals(user.i("id"), db.table("feedback").get(0).i("uid"));
        assertEquals("派单太慢", db.table("feedback").get(0).s("content"));
    }

    @Test
    public void blankFeedbackIsNotSent() throws Exception {
        logIn(user("13800000001", 2));
        FeedBackActivity screen = open(FeedBackActivity.class, null);
        View root = screen.getWindow().getDecorView();

        // Only spaces counts as blank, the same as empty.
        type(root, R.id.et_feedback, "   ");
        click(root, R.id.tv_commit);

        assertEquals("请输入您的意见或建议", toast());
        assertFalse(screen.isFinishing());
        assertEquals(0, db.table("feedback").size());
    }
}
