/*
 * Exercises the community tab, post detail, posting, reporting and favourites screens end to end
 * against the stub server. Each test puts rows into posts, likes and favourites through the post
 * and like helpers, logs a user in, opens a screen and waits for its list to load. It then taps
 * and drags as a user does and checks both what the rows show and what the server stored. The very
 * tall screen qualifier matters because titles counts the list's laid-out children. A page only
 * counts in full when all its rows fit on screen at once. community opens the main screen on its
 * third tab and returns that fragment.
 */
package com.selnolin.mingjiang;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.ui.activity.community.CommunityInfoActivity;
import com.selnolin.mingjiang.ui.activity.community.FaTieActivity;
import com.selnolin.mingjiang.ui.activity.community.JuBaoActivity;
import com.selnolin.mingjiang.ui.activity.home.BaiKeInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.my.CollectActivity;
import com.selnolin.mingjiang.ui.fragment.CommunityFragment;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab, a post's detail, writing and reporting a post, and the favourites screen. */
@Config(qualifiers = "w360dp-h6000dp")
public class CommunityTest extends AppTest {

    @Test
    public void tabsPageAndRefreshAndTheListLikesAndFavourites() throws Exception {
        Db.Row me = user("13800000011", 2);
        for (int i = 1; i <= 12; i++) {
            // Post i is dated day i, so 帖子12 is the newest. It gets 13 - i views, so 帖子01 has the
            // most, 12.
            post(me, String.format("帖子%02d", i), i, 13 - i);
        }
        // Posts 5 and 7, shown as 帖子05 and 帖子07 in the third tab, get likes from other users: two
        // and one.
        like(5, user("13800000012", 2), user("13800000013", 2));
        like(7, user("13800000014", 2));
        logIn(me);
        final View root = community().getView();
        final RecyclerView rv = root.findViewById(R.id.rv_info);
        // The first page holds ten rows, newest first.
        waitFor(() -> titles(rv).size() == 10);
        assertEquals("帖子12", titles(rv).get(0));

        post(me, "帖子13", 13, 0);
        // The new post is newer than all the others, and a downward drag on the refresh layout
        // reloads the first page with it on top.
        drag(root.findViewById(R.id.refreshLayout), 100, 300);
        waitFor(() -> titles(rv).get(0).equals("帖子13"));
        // A pull while the network is down fails; the next one, back online, brings the page it missed.
        pullUpOffline(root);
        pullUp(root, R.id.refreshLayout);
        // With 13 posts, the first page has 10 and the pull adds the last 3, oldest at the bottom.
        waitFor(() -> titles(rv).size() == 13);
        assertEquals("帖子01", titles(rv).get(12));
        pullUp(root, R.id.refreshLayout);
        // A further pull finds nothing more and leaves the list at 13.
        waitFor(() -> "没有更多数据了".equals(toast()));
        assertEquals(13, titles(rv).size());

        tick(root, R.id.rb_2);
        // The expected top two match the view counts 12 and 11 given to 帖子01 and 帖子02.
        waitFor(() -> titles(rv).get(0).equals("帖子01"));
        assertEquals(Arrays.asList("帖子01", "帖子02"), titles(rv).subList(0, 2));
        tick(root, R.id.rb_3);
        // The third tab lists just the two liked posts.
        waitFor(() -> titles(rv).equals(Arrays.asList("帖子05", "帖子07")));

        // The second row here is 帖子07, which already has one like from another user.
        View row = rv.getChildAt(1);
        click(row, R.id.ll_zan);
        waitFor(() -> shows(row, R.id.iv_zan, R.mipmap.ico_sq_2dz_checked));
        // The like is stored with post id 7 as object_id and this user's id as uid.
        assertEquals(me.i("id"), db.first("likes", k -> k.i("object_id") == 7 && k.i("uid") == me.i("id")).i("uid"));
        click(row, R.id.ll_collect);
        waitFor(() -> shows(row, R.id.iv_collect, R.mipmap.ico_sq_1collect_checked));
        assertEquals("收藏成功", toast());
        // A post favourite is stored with type 5, the same type the favourites screen's fifth tab
        // lists.
        assertEquals(7, db.first("favourites", f -> f.i("uid") == me.i("id") && f.i("type") == 5).i("object_id"));
        click(row, R.id.ll_zan);
        waitFor(() -> shows(row, R.id.iv_zan, R.mipmap.ico_sq_2dz_normmal));
        // The second tap removes only this user's like, leaving the other user's like on post 7.
        assertEquals(1, db.where("likes", k -> k.i("object_id") == 7).size());
    }

    @Test
    public void theDetailShowsThePostItsImagesAndKeepsTheListInStep() throws Exception {
        Db.Row me = user("13800000011", 2);
        Db.Row poster = user("13800000012", 3).with("user_name", "王工头");
        // This becomes post 1, with two image URLs on the stub server and four views before it is
        // opened.
        post(poster, "求推荐瓷砖", 1, 4).with("post_img", Arrays.asList(HttpIP.IP + "a.png", HttpIP.IP + "b.png"))
                .with("post_content", "客厅用哪种好").with("post_area", "昆明市");
        logIn(me);
        Fragment tab = community();
        RecyclerView rv = tab.getView().findViewById(R.id.rv_info);
        waitFor(() -> titles(rv).size() == 1);
        assertTrue(rv.getChildAt(0).performClick());
        // The row tap is started from the tab's activity, so the detail is opened from there.
        Activity info = next(tab.getActivity());
        final View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("求推荐瓷砖"));
        assertTrue(texts(root).containsAll(Arrays.asList("王工头", "客厅用哪种好", "昆明市", "5", "案例：0")));
        // Opening the detail raised the stored view count from the four set above to five, the 5
        // shown on screen.
        assertEquals(5, db.find("posts", 1).i("post_view"));
        assertTrue(root.findViewById(R.id.iv_img2).isShown());
        // Two image URLs fill two image views, and the third stays hidden.
        assertFalse(root.findViewById(R.id.iv_img3).isShown());

        click(root, R.id.iv_img2);
        Intent pager = shadowOf(info).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets both URLs, not only the tapped one.
        assertEquals(2, pager.getStringArrayExtra("image_urls").length);
        Activity images = open(ImagePagerActivity.class, pager);
        // The pager is the first child of the content view; item 1 is the second image, the one
        // tapped.
        assertEquals(1, ((ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());

        click(root, R.id.ll_zan);
        // Liking on the detail also updates the list row behind it, which is waited on, and then
        // the detail's own icon is checked.
        waitFor(() -> shows(rv.getChildAt(0), R.id.iv_zan, R.mipmap.ico_sq_2dz_checked));
        assertTrue(shows(root, R.id.iv_zan, R.mipmap.ico_sq_2dz_checked));
        click(root, R.id.ll_collect);
        waitFor(() -> shows(rv.getChildAt(0), R.id.iv_collect, R.mipmap.ico_sq_1collect_checked));
        assertEquals("收藏成功", toast());
        assertEquals(1, db.where("likes", k -> k.i("uid") == me.i("id")).size());
        assertEquals(1, db.where("favourites", f -> f.i("uid") == me.i("id") && f.i("object_id") == 1).size());
        click(root, R.id.ll_collect);
        waitFor(() -> shows(rv.getChildAt(0), R.id.iv_collect, R.mipmap.ico_sq_1collect_normmal));
        // The second favourite tap removes the stored row and turns the list row's icon back.
        assertEquals(0, db.table("favourites").size());
    }

    @Test
    public void aNewPostWithThreeAlbumImagesIsSentAndThenLists() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Four 8x8 PNGs, each a different shade of grey starting from black, go into the
            // shared pictures folder for the picker.
            bitmap.eraseColor(0xFF000000 | i * 0x303030);
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "p" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Db.Row me = user("13800000011", 2);
        post(user("13800000012", 2), "旧帖", 1, 0);
        logIn(me);
        Fragment tab = community();
        View list = tab.getView();
        RecyclerView rv = list.findViewById(R.id.rv_info);
        waitFor(() -> titles(rv).size() == 1);
        click(list, R.id.tv_fatie);
        Activity fatie = next(tab.getActivity());
        View root = fatie.getWindow().getDecorView();
        RecyclerView grid = root.findViewById(R.id.rv_info);
        assertTrue(grid.getChildAt(0).performClick());
        // The grid ends with three children and the post gets three images. At three images no add
        // tile remains, so the last child is an image with its delete mark.
        waitFor(() -> grid.getChildCount() == 3);
        assertTrue(grid.getChildAt(2).findViewById(R.id.iv_delete).isShown());
        // Spaces around the title check that the stored title is trimmed.
        type(root, R.id.et_title, " 新房验收 ");
        type(root, R.id.et_content, "求推荐验收师傅");
        click(root, R.id.tv_title_right);
        waitFor(fatie::isFinishing);

        assertEquals("发布成功", toast());
        Db.Row p = db.first("posts", x -> x.i("uid") == me.i("id"));
        assertEquals("新房验收", p.s("post_title"));
        assertEquals("求推荐验收师傅", p.s("post_content"));
        // The area is taken from Consts.currentCity, not from a field on the form.
        assertEquals(Consts.currentCity, p.s("post_area"));
        assertEquals(3, ((List<?>) p.get("post_img")).size());
        // Uploaded images come back as URLs under the stub server's uploads path.
        assertTrue(((List<?>) p.get("post_img")).get(0).toString().startsWith(HttpIP.IP + "uploads/"));
        drag(list.findViewById(R.id.refreshLayout), 100, 300);
        // Refreshing the tab puts the new post above the old one.
        waitFor(() -> titles(rv).equals(Arrays.asList("新房验收", "旧帖")));
    }

    @Test
    public void postingStopsWithoutVerificationTitleOrText() throws Exception {
        // user_status 1 instead of the 2 set by user() leaves this user unverified.
        logIn(user("13800000011", 2).with("user_status", 1));
        Fragment tab = community();
        click(tab.getView(), R.id.tv_fatie);
        assertEquals("请前往个人资料进行实名认证，实名认证后才可以发布", toast());
        // The refusal starts no screen.
        assertEquals(null, shadowOf(tab.getActivity()).getNextStartedActivity());

        // A second, verified user logs in, and the device keeps this latest login.
        logIn(user("13800000012", 2));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View root = open(FaTieActivity.class, null).getWindow().getDecorView();
        RecyclerView grid = root.findViewById(R.id.rv_info);
        // No image to pick: the picker is cancelled, and the add tile still opens it.
        for (int i = 0; i < 2; i++) {
            assertTrue(grid.getChildAt(0).performClick());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both cancelled picks leave only the add tile.
        assertEquals(1, grid.getChildCount());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "p.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(grid.getChildAt(0).performClick());
        // With one picture on disk, a pick adds one image tile before the add tile.
        waitFor(() -> grid.getChildCount() == 2);
        type(root, R.id.et_content, "内容");
        click(root, R.id.tv_title_right);
        // Read without waiting, since the empty-title check happens on the device.
        assertEquals("标题不能为空", toast());
        // The refused post keeps the add tile after the image.
        assertTrue(grid.getChildAt(1).performClick());
        waitFor(() -> grid.getChildCount() == 3);
        type(root, R.id.et_title, "标题");
        // Content made only of spaces counts as empty.
        type(root, R.id.et_content, "  ");
        click(root, R.id.tv_title_right);
        assertEquals("内容不能为空", toast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Even after half a second of looper time, nothing has reached the posts table.
        assertEquals(0, db.table("posts").size());
    }

    @Test
    public void loggedOutTheTabAndTheDetailsButtonsLeadToLogin() throws Exception {
        post(user("13800000012", 2), "求推荐瓷砖", 1, 0);
        Activity main = open(MainActivity.class, null);
        // Logged out, the community tab button starts login instead of showing the tab.
        click(main.getWindow().getDecorView(), R.id.ll_three);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The detail is opened by an intent carrying the post id as the string extra ID.
        Activity info = open(CommunityInfoActivity.class, new Intent().putExtra("ID", "1"));
        View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("求推荐瓷砖"));
        // Like, favourite and the title bar's right button each start login instead of acting.
        for (int id : new int[]{R.id.ll_zan, R.id.ll_collect, R.id.tv_title_right}) {
            click(root, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
        // None of the taps stored a like or a favourite.
        assertEquals(0, db.table("likes").size() + db.table("favourites").size());
    }

    @Test
    public void aReportSendsTheTickedReasons() throws Exception {
        Db.Row me = user("13800000011", 2);
        post(user("13800000012", 2), "求推荐瓷砖", 1, 0);
        logIn(me);
        Activity info = open(CommunityInfoActivity.class, new Intent().putExtra("ID", "1"));
        click(info.getWindow().getDecorView(), R.id.tv_title_right);
        Activity jubao = next(info);
        assertTrue(jubao instanceof JuBaoActivity);
        View root = jubao.getWindow().getDecorView();
        RecyclerView rv = root.findViewById(R.id.rv_info);
        click(root, R.id.tv_title_right);
        // Submitting with no reason ticked is refused on the device.
        assertEquals("请选择举报原因", toast());
        // Rows 0, 1 and 6 are ticked, then row 0 is tapped again and unticked.
        for (int row : new int[]{0, 1, 6, 0}) {
            assertTrue(rv.getChildAt(row).performClick());
        }
        assertTrue(rv.getChildAt(6).findViewById(R.id.iv_check).isShown());
        assertFalse(rv.getChildAt(0).findViewById(R.id.iv_check).isShown());
        click(root, R.id.tv_title_right);
        waitFor(jubao::isFinishing);

        assertEquals("举报成功", toast());
        Db.Row report = db.table("reports").get(0);
        // The ticked reasons are joined with a comma and a space in list order: row 1, then row 6.
        assertEquals("暴力信息, 其它", report.s("content"));
        assertEquals(1, report.i("object_id"));
        assertEquals(me.i("id"), report.i("uid"));
    }

    @Test
    public void favouritesListPerCategoryAndOpenTheirScreens() throws Exception {
        Db.Row me = user("13800000011", 2);
        Db.Row worker = user("13800000012", 2).with("user_name", "张木工");
        Db.Row foreman = user("13800000013", 3).with("user_name", "李工头");
        Db.Row company = user("13800000014", 4).with("user_name", "好家装公司");
        post(worker, "求推荐瓷砖", 1, 0);
        // Each pair is a favourite type and its object id. Types 1 to 3 point at the three users,
        // type 4 at item 2 of the seeded data, and type 5 at post 1.
        int[][] favs = {{1, worker.i("id")}, {2, foreman.i("id")}, {3, company.i("id")}, {4, 2}, {5, 1}};
        for (int[] f : favs) {
            db.insert("favourites", new Db.Row().with("uid", me.i("id")).with("type", f[0]).with("object_id", f[1]));
        }
        // Another user's favourite, which must not appear in this user's lists.
        db.insert("favourites", new Db.Row().with("uid", worker.i("id")).with("type", 1).with("object_id", company.i("id")));
        logIn(me);
        Activity collect = open(CollectActivity.class, null);
        View root = collect.getWindow().getDecorView();
        RecyclerView rv = root.findViewById(R.id.rv_info);
        Object[][] tabs = {{R.id.rb_1, "张木工", GongRenInfoActivity.class}, {R.id.rb_2, "李工头", GongTouInfoActivity.class},
                {R.id.rb_3, "好家装公司", CompanyInfoActivity.class}, {R.id.rb_4, "墙面刷漆步骤", BaiKeInfoActivity.class}};
        for (int i = 0; i < tabs.length; i++) {
            tick(root, (Integer) tabs[i][0]);
            String name = (String) tabs[i][1];
            waitFor(() -> texts(rv).contains(name));
            assertEquals(1, rv.getChildCount());
            assertTrue(rv.getChildAt(0).performClick());
            Intent started = shadowOf(collect).getNextStartedActivity();
            assertEquals(((Class<?>) tabs[i][2]).getName(), started.getComponent().getClassName());
            // Each tab lists exactly its one favourite, and tapping it starts the matching detail
            // screen with the object id as the string extra ID.
            assertEquals(String.valueOf(favs[i][1]), started.getStringExtra("ID"));
        }

        tick(root, R.id.rb_5);
        waitFor(() -> texts(rv).contains("求推荐瓷砖"));
        assertTrue(rv.getChildAt(0).performClick());
        Activity info = next(collect);
        waitFor(() -> shows(info.getWindow().getDecorView(), R.id.iv_collect, R.mipmap.ico_sq_1collect_checked));
        click(info.getWindow().getDecorView(), R.id.ll_collect);
        // Removing the favourite from the post detail empties the fifth tab, which then shows
        // ll_no.
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
        assertEquals("取消收藏", toast());
        assertEquals(0, db.where("favourites", f -> f.i("type") == 5).size());
    }

    @Test
    public void aPostsRowReusedForAnotherPostShowsOnlyThatPostsParts() throws Exception {
        Db.Row me = user("13800000011", 2);
        threePosts();
        logIn(me);
        RecyclerView rv = community().getView().findViewById(R.id.rv_info);
        waitFor(() -> titles(rv).size() == 3);
        // The community tab's list is checked here, and the favourites list with the same
        // rebinding steps below.
        reusedRowsShowTheirPost(rv);
    }

    @Test
    public void aFavouritePostsRowReusedForAnotherPostShowsOnlyThatPostsParts() throws Exception {
        Db.Row me = user("13800000011", 2);
        for (Db.Row p : threePosts()) {
            db.insert("favourites", new Db.Row().with("uid", me.i("id")).with("type", 5).with("object_id", p.i("id")));
        }
        logIn(me);
        View root = open(CollectActivity.class, null).getWindow().getDecorView();
        RecyclerView rv = root.findViewById(R.id.rv_info);
        tick(root, R.id.rb_5);
        waitFor(() -> titles(rv).size() == 3);
        reusedRowsShowTheirPost(rv);
    }

    // ---------------------------------------------------------------- helpers

    /** A foreman's post with three images and a place, and two of owners (user type 1) with one image and none. */
    private List<Db.Row> threePosts() {
        String img = HttpIP.IP + "a.png";
        // Dates 3, 2 and 1 put 三张图 first and 没有图 last.
        return Arrays.asList(post(user("13800000012", 3), "三张图", 3, 0).with("post_img", Arrays.asList(img, img, img)).with("post_area", "昆明市"),
                post(user("13800000013", 1), "一张图", 2, 0).with("post_img", Arrays.asList(img)),
                post(user("13800000014", 1), "没有图", 1, 0));
    }

    /** The rows of threePosts(), each bound again for another of them, show just that post's images, rating, label and place. */
    private static void reusedRowsShowTheirPost(RecyclerView rv) {
        View three = rowShowing(rv, "三张图"), none = rowShowing(rv, "没有图");
        int at3 = rv.getChildAdapterPosition(three), at1 = rv.getChildAdapterPosition(rowShowing(rv, "一张图"));
        // Rows and their adapter positions are captured before any rebinding, since rebinding
        // changes what each row shows.
        int at0 = rv.getChildAdapterPosition(none);
        int[] parts = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.rating, R.id.tv_type, R.id.tv_address};
        rebind(rv, three, at1);
        // Bound to the one-image post, the foreman's row must hide images two and three, the
        // rating, the type label and the place it showed before.
        assertEquals(Arrays.asList(true, false, false, false, false, false), shown(three, parts));
        rebind(rv, three, at0);
        // Bound to the post without images, the row hides the whole image strip.
        assertFalse(three.findViewById(R.id.ll_img).isShown());
        rebind(rv, none, at3);
        // The imageless row, bound to the foreman's post, shows every part again.
        assertEquals(Arrays.asList(true, true, true, true, true, true), shown(none, parts));
        assertTrue(texts(none).containsAll(Arrays.asList("三张图", "案例：0", "昆明市")));
    }

    private static List<Boolean> shown(View row, int... ids) {
        List<Boolean> out = new ArrayList<>();
        for (int id : ids) {
            out.add(row.findViewById(id).isShown());
        }
        return out;
    }

    /** Opens the main screen on its community tab: the tab. */
    private static Fragment community() {
        MainActivity main = open(MainActivity.class, null);
        click(main.getWindow().getDecorView(), R.id.ll_three);
        // Looks the fragment up among the main screen's fragments once the tab tap has added it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return f;
            }
        }
        throw new AssertionError("no community tab");
    }

    /** A post row as the posts table keeps it; days orders them by create_time. */
    private Db.Row post(Db.Row by, String title, int days, int views) {
        // The row is visible (if_show 1), with no images and an empty area unless the caller
        // chains with on the returned row. days becomes the two-digit day of a fixed create_time,
        // so a larger value is newer.
        return db.insert("posts", new Db.Row().with("uid", by.i("id")).with("post_title", title).with("post_content", "内容")
                .with("post_img", new ArrayList<String>()).with("post_area", "").with("if_show", 1).with("post_view", views)
                .with("create_time", String.format("2026-01-%02d 10:00:00", days)));
    }

    private void like(int post, Db.Row... users) {
        for (Db.Row u : users) {
            // Adds one like row per user, all for the same post id.
            db.insert("likes", new Db.Row().with("uid", u.i("id")).with("object_id", post));
        }
    }

    /** The post titles of the list's rows, top to bottom. */
    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every child is taken to be a post row with tv_title, read in layout order.
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /** Whether the image view shows the drawable of the resource. */
    private static boolean shows(View root, int id, int res) {
        ImageView iv = root.findViewById(id);
        // Drawables from the same resource share a constant state, so this compares resources. An
        // empty image view counts as not showing it.
        return iv.getDrawable() != null && iv.getDrawable().getConstantState()
                .equals(RuntimeEnvironment.getApplication().getDrawable(res).getConstantState());
    }
}
