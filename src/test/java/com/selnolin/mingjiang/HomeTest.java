/*
 * Covers the home tab and the screens it opens: the located city and the city swap, locked
 * accounts, and recommended workers, foremen and companies. It also covers the order marquee, the
 * banners and the wiki list, entry, favourite and share. Tests seed the stub server's db, call
 * allowLocation where the home tab locates, open MainActivity and wait on the rendered texts. The
 * shown and started helpers are static, so other test classes reuse them. Tests that set the
 * location city property clear it in finally.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.activity.home.BaiKeActivity;
import com.selnolin.mingjiang.ui.activity.home.BaiKeInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.FindCompanyActivity;
import com.selnolin.mingjiang.ui.activity.home.FindGongRenActivity;
import com.selnolin.mingjiang.ui.activity.home.FindGongTouActivity;
import com.selnolin.mingjiang.ui.activity.home.FindWorkInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.dialog.CheckCityDialog;
import com.selnolin.mingjiang.ui.dialog.FengTingDialog;
import com.selnolin.mingjiang.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheLocatedCityItsOrdersWikiUnreadAndBestWorkers() throws Exception {
        allowLocation();
        Db.Row me = user("13800000001", 3);
        // 李木工 has 4 diamonds and a 4-star rating, above 王泥工's 2. 曲靖工人's 5 are in another city and
        // must not show.
        Db.Row best = worker("13800000011", "李木工", "昆明市", 4);
        worker("13800000012", "王泥工", "昆明市", 2);
        worker("13800000013", "曲靖工人", "曲靖市", 5);
        // There are four orders in 昆明市, and the marquee is expected to hold three of them,
        // including the latest, 业主4.
        for (int i = 1; i <= 4; i++) {
            order("业主" + i, "昆明市", "2024-03-0" + i + " 10:00:00");
        }
        order("曲靖业主", "曲靖市", "2024-03-09 10:00:00");
        // The first banner gets a URL and open_type 1, so tapping it should start a view of that
        // URL.
        db.table("banners").get(0).with("url", "http://ad.example/").put("open_type", 1);
        logIn(me);
        Activity main = open(MainActivity.class, null);
        final View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("李木工") && texts(root).contains("瓷砖铺贴小知识"));

        assertEquals("昆明市", ((TextView) root.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("3", ((TextView) root.findViewById(R.id.tv_message_count)).getText().toString());
        RecyclerView marquee = root.findViewById(R.id.marqueeView);
        assertEquals(3, marquee.getAdapter().getItemCount());
        assertTrue(texts(marquee).contains("业主4"));
        assertTrue(!texts(root).contains("曲靖工人") && !texts(root).contains("曲靖业主"));
        RecyclerView rec = root.findViewById(R.id.rv_info);
        // The top recommended worker is the one with the most diamonds and the best rating.
        assertEquals("李木工", texts(rec.getChildAt(0)).get(0));

        // The logged-in user's avatar is visible.
        assertTrue(root.findViewById(R.id.civ_head).isShown());
        ViewPager slides = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        // Two slides, one per banner row.
        assertEquals(2, slides.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // No placeholder is set: a bitmap shows only once the slide's URL answered with an image.
            final ImageView slide = (ImageView) slides.getChildAt(i);
            waitFor(() -> slide.getDrawable() instanceof BitmapDrawable);
        }
        slides.getChildAt(0).performClick();
        // The tapped slide must start an intent whose data is the banner's URL.
        assertEquals("http://ad.example/", shadowOf(main).getNextStartedActivity().getDataString());

        // The recommended row opens the worker profile with that worker's id.
        rec.getChildAt(0).performClick();
        Activity info = next(main);
        assertEquals(GongRenInfoActivity.class, info.getClass());
        assertEquals(best.s("id"), info.getIntent().getStringExtra("ID"));
        click(root, R.id.ll_baike);
        Activity wiki = next(main);
        assertEquals(BaiKeInfoActivity.class, wiki.getClass());
    }

    @Test
    public void aCityNotOpenIsSwappedForAnOpenOneFromTheIndex() throws Exception {
        allowLocation();
        // The located city is not an open one, so the home tab must offer the city dialog and list
        // nothing for it.
        System.setProperty("mingjiang.location.city", "贵阳市");
        try {
            worker("13800000013", "曲靖工人", "曲靖市", 5);
            worker("13800000014", "贵阳工人", "贵阳市", 5);
            Activity main = open(MainActivity.class, null);
            final View root = main.getWindow().getDecorView();
            waitFor(() -> shown(CheckCityDialog.class) != null);
            assertTrue(!texts(root).contains("贵阳工人"));

            shown(CheckCityDialog.class).findViewById(R.id.btn_check_city).performClick();
            Activity picker = next(main);
            View pr = picker.getWindow().getDecorView();
            // The picker lists only open cities, so 贵阳市 and 玉溪市 are left out.
            assertTrue(texts(pr).containsAll(Arrays.asList("成都市", "昆明市", "曲靖市")));
            assertTrue(!texts(pr).contains("贵阳市") && !texts(pr).contains("玉溪市"));
            tap(pr, "曲靖市");
            // result passes the picker's outcome back to main, which must reload for 曲靖市 and close
            // the dialog.
            result(main, picker);

            waitFor(() -> texts(root).contains("曲靖工人"));
            assertEquals("曲靖市", ((TextView) root.findViewById(R.id.tv_city)).getText().toString());
            assertNull(shown(CheckCityDialog.class));
        } finally {
            // Cleared so later tests in the same JVM do not see this city.
            System.clearProperty("mingjiang.location.city");
        }
    }

    @Test
    public void aFixWithoutACityFallsBackToKunmingAndLoadsItsHome() throws Exception {
        allowLocation();
        // An empty city from the fix must fall back to 昆明市.
        System.setProperty("mingjiang.location.city", "");
        try {
            worker("13800000011", "李木工", "昆明市", 4);
            Activity main = open(MainActivity.class, null);
            final View root = main.getWindow().getDecorView();
            waitFor(() -> texts(root).contains("李木工"));
            assertEquals("昆明市", ((TextView) root.findViewById(R.id.tv_city)).getText().toString());
        } finally {
            System.clearProperty("mingjiang.location.city");
        }
    }

    @Test
    public void aLockedAccountSeesWhyAndIsLoggedOut() throws Exception {
        allowLocation();
        Db.Row me = user("13800000001", 2);
        logIn(me);
        // The lock is set on the row after logIn; the home screen is expected to read it from the
        // server when it opens.
        me.with("is_lock", 1).put("lock_cause", "恶意刷单");
        Activity main = open(MainActivity.class, null);
        waitFor(() -> shown(FengTingDialog.class) != null);
        Dialog lock = shown(FengTingDialog.class);
        assertTrue(texts(lock.getWindow().getDecorView()).contains("封停原因：恶意刷单"));

        // Acknowledging the lock must open login, finish main and reset IS_LOGIN and USER_ID.
        lock.findViewById(R.id.btn_know).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, PreferencesUtils.getInt(main, SpParam.IS_LOGIN));
        assertEquals("", PreferencesUtils.getString(main, SpParam.USER_ID));
    }

    @Test
    public void theRecommendTabsAndEntriesOpenTheirScreens() throws Exception {
        allowLocation();
        Db.Row foreman = user("13800000021", 3).with("user_name", "张工头").with("city", "昆明市");
        Db.Row company = user("13800000031", 4).with("user_name", "昆明装饰").with("city", "昆明市");
        worker("13800000011", "李木工", "昆明市", 4);
        for (int i = 1; i <= 3; i++) {
            order("业主" + i, "昆明市", "2024-03-0" + i + " 10:00:00");
        }
        Activity main = open(MainActivity.class, null);
        final View root = main.getWindow().getDecorView();
        final RecyclerView rec = root.findViewById(R.id.rv_info);
        waitFor(() -> texts(root).contains("李木工") && texts(root).contains("业主3"));

        // The user leaves a tab's wait (back on its dialog; the server is held till then): no row of the old tab is left.
        synchronized (db) {
            // The switch, the cancel and the looper run all happen inside the lock. So the
            // cancelled tab's answer can only arrive after the tab was left, and it must then be
            // dropped.
            root.findViewById(R.id.rb_3).performClick();
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once that late answer has come in, no row of the old tab may remain.
        waitFor(() -> rec.getChildCount() == 0);
        root.findViewById(R.id.rb_2).performClick();
        // Tab rb_2 lists the foreman only, with no worker.
        waitFor(() -> texts(rec).contains("张工头") && !texts(rec).contains("李木工"));
        rec.getChildAt(0).performClick();
        assertEquals(foreman.s("id"), started(main, GongTouInfoActivity.class).getStringExtra("ID"));
        root.findViewById(R.id.rb_3).performClick();
        waitFor(() -> texts(rec).contains("昆明装饰"));
        rec.getChildAt(0).performClick();
        assertEquals(company.s("id"), started(main, CompanyInfoActivity.class).getStringExtra("ID"));
        // With the company tab selected, tv_more opens the company finder.
        click(root, R.id.tv_more);
        started(main, FindCompanyActivity.class);

        RecyclerView marquee = root.findViewById(R.id.marqueeView);
        // The first marquee row is the latest of the three orders, 业主3's, and it opens that order
        // by id.
        marquee.getChildAt(0).findViewById(R.id.root_view).performClick();
        Intent order = started(main, FindWorkInfoActivity.class);
        assertEquals(db.first("orders", o -> o.s("user_name").equals("业主3")).s("id"), order.getStringExtra("ID"));
        click(root, R.id.tv_find_gongren);
        started(main, FindGongRenActivity.class);
        click(root, R.id.tv_find_gongtou);
        started(main, FindGongTouActivity.class);
        click(root, R.id.tv_baike_more);
        started(main, BaiKeActivity.class);
        // No user is logged in in this test, so messages lead to login.
        click(root, R.id.rl_message);
        started(main, LoginActivity.class);
    }

    @Test
    public void theWikiPagesSearchesAndOpensAnEntryWhoseViewsTheServerCounts() throws Exception {
        // Nine rows are added to the seeded ones. The list totals 12, so the table already held
        // three.
        for (int i = 1; i <= 9; i++) {
            db.insert("wiki", new Db.Row().with("img", "").with("title", "旧百科" + i).with("desc", "").with("view", 0)
                    .with("content", "<p>旧</p>").with("create_time", "2023-01-0" + i + " 10:00:00"));
        }
        Activity a = open(BaiKeActivity.class, null);
        final View root = a.getWindow().getDecorView();
        final RecyclerView list = root.findViewById(R.id.rv_info);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUpOffline(root);
        pullUp(root, R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // The spaced keyword checks trimming; only one entry matches 瓷砖.
        type(root, R.id.et_keyword, " 瓷砖 ");
        click(root, R.id.iv_search);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).performClick();
        Activity info = next(a);
        final View ir = info.getWindow().getDecorView();
        waitFor(() -> texts(ir).contains("瓷砖铺贴小知识"));
        // The screen shows a view count of 1, and the server row of entry 3 ends at 1, so opening
        // the entry counts a view.
        assertTrue(texts(ir).contains("1"));
        WebView web = (WebView) ((ViewGroup) info.findViewById(R.id.ll_web)).getChildAt(0);
        // The entry's HTML goes into a WebView added as the first child of ll_web.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("铺贴前应检查瓷砖色号"));
        assertEquals(1, db.find("wiki", 3).i("view"));
    }

    @Test
    public void aWikiEntryIsFavouritedAndSharedToQqButWeChatIsMissing() throws Exception {
        Db.Row me = user("13800000001", 2);
        logIn(me);
        // Seven stored views must show as 8, since opening counts one.
        db.find("wiki", 2).put("view", 7);
        Activity info = open(BaiKeInfoActivity.class, new Intent().putExtra("ID", "2"));
        final View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("墙面刷漆步骤") && texts(root).contains("8"));
        click(root, R.id.iv_collect);
        waitFor(() -> "收藏成功".equals(toast()));
        // Type 4 marks a wiki favourite, and object_id holds the entry's id.
        assertEquals(1, db.where("favourites", f -> f.i("uid") == me.i("id") && f.i("type") == 4 && f.i("object_id") == 2).size());

        click(root, R.id.iv_share);
        // With WeChat not installed, sharing to it is refused with a toast.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_weixin);
        assertEquals("没有安装微信", toast());
        click(root, R.id.iv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        click(share.getWindow().getDecorView(), R.id.ll_qq);
        // Sharing to QQ closes the dialog and records a bundle on the Tencent object. The last
        // bundle recorded must carry the title and a target URL ending in the entry's id.
        assertTrue(!share.isShowing());
        Bundle sent = MyApp.getTencent().shares.get(MyApp.getTencent().shares.size() - 1);
        assertEquals("墙面刷漆步骤", sent.getString("title"));
        assertTrue(sent.getString("targetUrl").endsWith("id=2"));
    }

    /** The dialog of the class now showing, or null. */
    static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first match. The isShowing check skips any listed dialog of the class that
        // was dismissed, so callers can assert null after a close.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** The screen the activity started last, which must be of the class. */
    static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so successive calls
        // check successive starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A verified worker of the city doing 木工, with the diamonds given and ratings of that many stars. */
    private Db.Row worker(String phone, String name, String city, int coins) {
        // Every worker here does only 木工 with is_mg set, and the coinlist entry carries reward 0.
        Db.Row w = user(phone, 2).with("user_name", name).with("city", city).with("is_mg", 1);
        w.put("coinlist", new ArrayList<>(Collections.singletonList(new Db.Row().with("type", "木工").with("coins", coins).with("reward", 0))));
        // One rating whose score equals the diamonds, on an order id equal to the worker's id.
        db.insert("comments", new Db.Row().with("to_uid", w.i("id")).with("from_uid", 0).with("oid", w.i("id")).with("score", coins)
                .with("content", "好").with("user_name", "业主").with("logo", "").with("create_time", "2024-01-01 10:00:00"));
        return w;
    }

    private void order(String owner, String city, String time) {
        // An order with status 0 and uid 0; only the owner's name identifies it, and the marquee
        // shows that name.
        db.insert("orders", new Db.Row().with("uid", 0).with("user_name", owner).with("order_status", 0).with("work_type_txt", "木工")
                .with("total_price", "800.00").with("work_address_city", city).with("create_time", time));
    }
}
