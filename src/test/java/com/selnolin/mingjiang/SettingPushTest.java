/*
 * Covers the settings screen and the app's handling of push broadcasts. The settings tests tap
 * rows and dialogs, then compare the screen against the stub server's tables, the app's
 * preferences and the cache directory. The push tests send broadcasts to the application through
 * push, which runs the main looper and returns the activity the receiver started. openNotice then
 * opens that activity with the same intent and waits for its content, so each notice type is
 * checked both for its target screen and for what that screen loads.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.activity.home.FindWorkInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.MessageActivity;
import com.selnolin.mingjiang.ui.activity.home.PingTaiMessageActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.activity.my.SettingActivity;
import com.selnolin.mingjiang.ui.activity.order.FadanOrderInfoActivity;
import com.selnolin.mingjiang.ui.activity.order.JiedanOrderInfoActivity;
import com.selnolin.mingjiang.ui.dialog.UpdateDialog;
import com.selnolin.mingjiang.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.Db;
import stubserver.PublicApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the push notices. */
public class SettingPushTest extends AppTest {

    /** The new-order push switch; flipped as a user taps it. */
    private static Switch pushSwitch(View root, boolean flip) {
        // Looked up on every call, so the same helper works on each settings screen the test
        // opens.
        Switch s = (Switch) root.findViewById(R.id.s_new_order);
        if (flip) {
            // performClick toggles the switch and runs its listener as a tap would; with flip
            // false the helper only reads the state.
            s.performClick();
        }
        return s;
    }

    private SettingActivity settings() {
        // A new instance each time, so the switch state is read again from wherever the screen
        // loads it.
        return open(SettingActivity.class, null);
    }

    @Test
    public void thePushSwitchIsKeptOnTheServer() throws Exception {
        final Db.Row me = user("13800000011", 2);
        logIn(me);
        View root = settings().getWindow().getDecorView();
        // A new user starts with new-order pushes on.
        assertTrue(pushSwitch(root, false).isChecked());

        assertFalse(pushSwitch(root, true).isChecked());
        // Turning the switch off reaches both the preference and the server's if_receive column.
        waitFor(() -> PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), SpParam.IS_PUSH) == 0);
        assertEquals(0, me.i("if_receive"));
        // A second screen opens with the switch off, taking the state the first one stored.
        final View again = settings().getWindow().getDecorView();
        assertFalse(pushSwitch(again, false).isChecked());

        pushSwitch(again, true);
        waitFor(() -> me.i("if_receive") == 1);
        waitFor(() -> PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), SpParam.IS_PUSH) == 1);
        assertTrue(pushSwitch(again, false).isChecked());

        // Switched on the server from another phone, off on this one: a tap sends one toggle, and the switch shows its answer.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), SpParam.IS_PUSH, 0);
        // This screen reads the local 0 while the server still holds 1.
        View other = settings().getWindow().getDecorView();
        pushSwitch(other, true);
        // Lets the pending request and its answer finish before checking.
        settle();
        // The tap sent one toggle, which turned the server's 1 into 0; the switch ends unchecked
        // to match that answer, not the tap.
        assertEquals(0, me.i("if_receive"));
        assertFalse(pushSwitch(other, false).isChecked());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadOpens() throws Exception {
        SettingActivity setting = settings();
        View root = setting.getWindow().getDecorView();
        // The screen shows the installed version name.
        assertTrue(texts(root).contains("v1.0.0"));
        String apk = server.url() + "uploads/mingjiang-1.0.1.apk";
        // A newer row on the server, which the version check compares against.
        db.insert("version", new Db.Row().with("version_number", "1.0.1").with("version_url", apk).with("content", "修复了若干问题"));

        click(root, R.id.rl_update_version);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("检测到新版本:1.0.1"));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复了若干问题"));
        click(dialog.getWindow().getDecorView(), R.id.btn_down);
        // The download button closes the dialog and hands the apk URL to whatever app views it.
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // 3072 zero bytes, which the screen shows as 3072 / 1024 = 3.00KB.
        Files.write(new File(cache, "pictures.cache").toPath(), new byte[3072]);
        View root = settings().getWindow().getDecorView();
        assertTrue(texts(root).contains("3.00KB"));

        click(root, R.id.rl_clear);
        // The clear row asks for confirmation first.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The size is worked out again after clearing, and the file itself is gone.
        assertTrue(texts(root).contains("0B"));
        assertFalse(new File(cache, "pictures.cache").exists());
    }

    @Test
    public void loggingOutClearsTheLoginAndReturnsToMainLoggedOut() throws Exception {
        logIn(user("13800000012", 2));
        SettingActivity setting = settings();
        click(setting.getWindow().getDecorView(), R.id.tv_logout);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        // Logging out sets the flag to 0 and the user id to empty.
        assertEquals(0, PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), SpParam.IS_LOGIN));
        assertEquals("", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), SpParam.USER_ID));
        assertTrue(setting.isFinishing());
        Activity main = next(setting);
        assertTrue(main instanceof MainActivity);
        // With no login, the second bottom tab sends the user to the login screen.
        click(main.getWindow().getDecorView(), R.id.ll_two);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsTheServersPageAndTheServicePhoneIsDialled() throws Exception {
        logIn(user("13800000013", 2));
        SettingActivity setting = settings();
        View root = setting.getWindow().getDecorView();
        click(root, R.id.rl_about);
        Activity web = next(setting);
        assertTrue(web instanceof WebActivity);
        assertTrue(texts(web.getWindow().getDecorView()).contains("关于我们"));
        // The about page is a web view loading the stub server's agreement path of type 3.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.url() + "common/agreement?type=3", url);
        // Fetching the same URL outside the app checks that the page the web view was given
        // carries the about text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("名匠是连接业主、工人、工头与装修公司的施工服务平台。"));
        }

        click(root, R.id.rl_phone);
        // The service phone here is the logged-in user's; tapping call only opens the dialler.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("4000000000"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void withoutAServicePhoneOrANewVersionTheScreenSaysSo() throws Exception {
        // No one is logged in here, so there is no service phone to show.
        View root = settings().getWindow().getDecorView();
        click(root, R.id.rl_phone);
        assertEquals("未设置客服电话", toast());
        click(root, R.id.rl_update_version);
        // The stub's stored version matches the installed one, so the check ends in a toast and no
        // update dialog.
        waitFor(() -> "当前已是最新版本".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /**
     * The extra key under which these broadcasts carry the notice's JSON.
     */
    private static final String EXTRA = "cn.jpush.android.EXTRA";

    /** JPush hands the app a broadcast with the extra; returns the screen the receiver started, or null. */
    private static Intent push(String action, String key, String extra) {
        // The category is the app's package, so the broadcast reaches the app's receiver.
        Intent intent = new Intent(action).addCategory("com.selnolin.mingjiang").putExtra(key, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it runs until idle before the test looks
        // for a started screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads and removes the next recorded start; null when the receiver started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the notice of the type and waits until the screen it starts shows the text. */
    @SuppressWarnings("unchecked")
    private void openNotice(String json, Class<?> screen, String shows) throws Exception {
        Intent intent = push("cn.jpush.android.intent.NOTIFICATION_OPENED", EXTRA, json);
        // The receiver must choose the screen from the notice's type.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is opened with the receiver's own intent, so the extras the receiver put
        // there are what the screen loads from.
        final View root = open((Class<Activity>) screen, intent).getWindow().getDecorView();
        waitFor(() -> texts(root).contains(shows));
    }

    @Test
    public void aTappedNoticeOpensTheScreenOfItsType() throws Exception {
        // The poster gets a pay password, stored as an MD5 hash.
        Db.Row poster = user("13800000021", 3).with("pay_pwd", PublicApi.md5("123456"));
        Db.Row worker = user("13800000022", 2);
        call("order/add_workaddress", "uid", poster.i("id"), "prov", "云南省", "city", "昆明市", "area", "五华区", "addname", "翠湖小区",
                "address", "翠湖南路1号", "mobile", "13800000021", "range", 90, "is_default", 1);
        for (String work : new String[]{"刷卧室墙面", "铺客厅地砖"}) {
            call("order/pub", "uid", poster.i("id"), "type", 1, "work_type", 4, "price_type", 2, "work_day", 3, "num", 1,
                    "single_price", 400, "work_time", 1, "start_time", "2099-01-01", "end_time", "2099-01-03", "work_detail", work,
                    "addressid", db.table("workaddresses").get(0).i("id"));
        }
        // The second of the two orders, so each detail screen must show this order's work text and
        // not the first order's.
        int order = db.table("orders").get(1).i("id");
        call("order/invite", "id", order, "ids", worker.i("id"));
        // The worker's sign-up makes the join row whose id the taker-side notices carry.
        call("single/join", "uid", worker.i("id"), "id", order, "type", 1);
        int join = db.table("joins").get(0).i("id");

        logIn(poster);
        // Types 1, 3 and 5 are opened as the poster: order detail, order messages and platform
        // messages; type 5 needs no order id.
        openNotice("{\"type\":\"1\",\"orderid\":\"" + order + "\"}", FadanOrderInfoActivity.class, "铺客厅地砖");
        openNotice("{\"type\":\"3\",\"orderid\":\"" + order + "\"}", MessageActivity.class, "新的报名");
        openNotice("{\"type\":\"5\",\"orderid\":\"\"}", PingTaiMessageActivity.class, "欢迎使用名匠");
        logIn(worker);
        // Types 2 and 4 carry the sign-up's id rather than the order's; type 6 needs a serviceid
        // next to the order id.
        openNotice("{\"type\":\"2\",\"orderid\":\"" + join + "\"}", JiedanOrderInfoActivity.class, "铺客厅地砖");
        openNotice("{\"type\":\"4\",\"orderid\":\"" + join + "\"}", MessageActivity.class, "订单邀请");
        openNotice("{\"type\":\"6\",\"orderid\":\"" + order + "\",\"serviceid\":\"" + order + "\"}", FindWorkInfoActivity.class, "铺客厅地砖");
    }

    @Test
    public void otherBroadcastsAndIncompleteNoticesOpenNothing() {
        // A registration, a received notification and a received message start nothing, even with
        // a complete notice.
        assertNull(push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a"));
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", EXTRA, "{\"type\":\"1\",\"orderid\":\"1\"}"));
        assertNull(push("cn.jpush.android.intent.MESSAGE_RECEIVED", EXTRA, "{\"type\":\"1\",\"orderid\":\"1\"}"));
        // An opened notice without an orderid, or of type 6 without a serviceid, starts nothing
        // either.
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_OPENED", EXTRA, "{\"type\":\"1\"}"));
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_OPENED", EXTRA, "{\"type\":\"6\",\"orderid\":\"1\"}"));
    }
}
