package com.selnolin.mingjiang;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.WaitDialog;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Db;
import stubserver.PublicApi;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh stub server on a free port for each test, the app pointed at it,
 * and ways to drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PASSWORD = "12345678";

    protected StubServer server;
    protected Db db;

    @Before
    public void startServer() throws Exception {
        db = Db.seeded();
        server = new StubServer(db);
        String url = server.start(0);
        System.setProperty("mingjiang.server", url);
        HttpIP.IP = url;
    }

    /** Destroys the screens the test opened (they would go on taking events), then stops the server. */
    @After
    public void stopServer() {
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        server.stop();
    }

    /** The device lets the app locate it, as a user who allowed it once. */
    protected static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Opens a screen as the system does: created, started, resumed, shown. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Opens the screen that the given one started last, or fails when it started none. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen's views, from its window down. */
    protected static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Taps the screen's view and opens the screen that this starts. */
    protected static Activity tap(Activity from, int id) throws ClassNotFoundException {
        click(root(from), id);
        return next(from);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void result(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the screen, top to bottom. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown text view whose text is the given one, or null. */
    protected static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the shown text, as a finger on it does: the click goes to it or the row around it. A list given as the
     * root is scrolled to its end first when the text is further down.
     */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null && root instanceof RecyclerView) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            v = find(root, text);
        }
        assertNotNull("nothing shows " + text, v);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list in the refresh layout to its end and pulls it up past that, as a finger does to load the next page. */
    protected void pullUp(View root, int layout) throws Exception {
        ViewGroup refresh = root.findViewById(layout);
        RecyclerView list = (RecyclerView) refresh.getChildAt(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        drag(refresh, 300, 100);
    }

    /** A finger drags the view from one height to another and lets go: down at a list's top refreshes it. */
    protected static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered user whose verification passed (user type 2 worker, 3 foreman, 4 company). */
    protected Db.Row user(String phone, int userType) {
        return PublicApi.newUser(db, phone, userType, 1, PASSWORD, "").with("user_status", 2);
    }

    /** Logs the user in through the login screen, as a user does; the device then keeps the login. */
    protected void logIn(Db.Row user) throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_phone, user.s("user_tel"));
        type(root, R.id.et_pwd, PASSWORD);
        click(root, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    /**
     * Sends a form to the stub server as the other side's app does (key, value, key, value…), and
     * fails unless it is taken.
     */
    protected void call(String path, Object... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(path + ": " + answer, answer.contains("\"msgcode\":\"1\""));
    }

    /** Steps a user takes. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Takes the steps while the server can't be reached, as on a lost connection, then brings it back on its port. */
    protected void offline(Steps steps) throws Exception {
        int port = new URL(server.url()).getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            server.start(port);
        }
    }

    /** Pulls the list up once while the connection is lost, until the screen says the request failed. */
    protected void pullUpOffline(View root) throws Exception {
        offline(() -> {
            pullUp(root, R.id.refreshLayout);
            waitFor(() -> "网络请求失败，请稍后重试".equals(toast()));
        });
    }

    /**
     * Runs the main looper, its clock going on as the real one does (frames, timers), until the
     * condition holds (answers come from other threads), or fails.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a check box or radio button (they take the tap without a click listener). */
    protected static void tick(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row that shows the text. */
    protected static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Binds the row to the list's item at the position, as the list does when it reuses the row for that item. */
    @SuppressWarnings("unchecked")
    protected static View rebind(RecyclerView list, View row, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(row), position);
        return row;
    }

    /** Until the screen's request is answered (its wait dialog closes). */
    protected void settle() throws Exception {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof WaitDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
