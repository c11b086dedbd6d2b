/*
 * Checks the main screen's bottom tabs under Robolectric against the stub server's Db. Each test
 * inserts rows directly, logs a user in through AppTest, opens MainActivity and clicks tab ids. It
 * then judges each tab by the visible texts it gathers, waiting where content comes from server
 * calls. The three cases cover a logged-in user, a screen recreated as on rotation, and a
 * logged-out user whose taps lead to login.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.view.View;

import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTest {

    @Test
    public void eachTabShowsWhatTheServerHoldsAndTheAliasIsSet() throws Exception {
        // The profile tab's greeting is built from this user_name, so the name asserted later must
        // match it.
        Db.Row me = user("13800000002", 2).with("user_name", "张师傅");
        db.insert("posts", new Db.Row().with("uid", me.i("id")).with("post_title", "求推荐瓷砖").with("post_content", "哪种好")
                .with("post_img", new ArrayList<String>()).with("post_area", "昆明市").with("if_show", 1).with("post_view", 0)
                .with("create_time", "2026-12-01 10:00:00"));
        logIn(me);
        final Activity main = open(MainActivity.class, null);
        final View root = main.getWindow().getDecorView();
        // The alias is mjpro_ followed by the user's id, e.g. id 7 gives mjpro_7; it is waited for
        // rather than asserted because it is set after the screen opens.
        waitFor(() -> ("mjpro_" + me.s("id")).equals(JPushInterface.alias));

        click(root, R.id.ll_three);
        waitFor(() -> texts(root).contains("求推荐瓷砖"));
        click(root, R.id.ll_four);
        waitFor(() -> texts(root).contains("您好，张师傅"));
        // With the profile tab chosen, the forum post must be gone from the texts, so only one
        // tab's content shows at a time.
        assertTrue(!texts(root).contains("求推荐瓷砖"));
        click(root, R.id.ll_two);
        waitFor(() -> !texts(root).contains("您好，张师傅"));
        click(root, R.id.ll_first);
        // The home tab's 找工人 is checked at once, with no wait, since it needs no server data.
        assertTrue(texts(root).contains("找工人"));
    }

    @Test
    public void afterTheScreenIsRecreatedATabShowsAlone() throws Exception {
        Db.Row me = user("13800000003", 2).with("user_name", "李师傅");
        db.insert("posts", new Db.Row().with("uid", me.i("id")).with("post_title", "求推荐瓷砖").with("post_content", "哪种好")
                .with("post_img", new ArrayList<String>()).with("post_area", "昆明市").with("if_show", 1).with("post_view", 0)
                .with("create_time", "2026-12-01 10:00:00"));
        logIn(me);
        // Built with a controller instead of open so the screen can be recreated and then torn
        // down by hand.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get().getWindow().getDecorView(), R.id.ll_three);
        // Turned, as a rotation does: the same tabs come back from the saved state.
        final View root = screen.recreate().get().getWindow().getDecorView();
        // The forum tab chosen before recreation must come back showing the post; the wait covers
        // its reload.
        waitFor(() -> texts(root).contains("求推荐瓷砖"));
        click(root, R.id.ll_four);
        waitFor(() -> texts(root).contains("您好，李师傅"));
        assertFalse(texts(root).contains("求推荐瓷砖"));
        // The hand-built controller is taken through pause, stop and destroy in that order.
        screen.pause().stop().destroy();
    }

    @Test
    public void loggedOutTheOrderTabAndThePostButtonLeadToLogin() throws Exception {
        Activity main = open(MainActivity.class, null);
        View root = main.getWindow().getDecorView();

        click(root, R.id.ll_two);
        // Logged out, the orders tab starts LoginActivity instead of showing; the centre button
        // below does the same.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(root, R.id.ll_center);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After both refusals the home tab is still the one in view.
        assertTrue(texts(root).contains("找工人"));
    }
}
