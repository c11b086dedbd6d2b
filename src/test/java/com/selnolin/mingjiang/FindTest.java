/*
 * Exercises the worker, foreman and company finder lists and the profile screens against rows
 * seeded in the stub server's db. Each test seeds rows through the helpers at the bottom and opens
 * a screen. It then waits on what the views show, because answers arrive asynchronously. The
 * worker, foreman and company helpers all set 昆明市, the city the @Before hook makes current, so
 * city filtering keeps their rows. They share the users table's size as a counter that gives each
 * phone a different number. Paging tests call pullUpOffline before pullUp to check that a failed
 * page is fetched again.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.ui.activity.home.AllPingJiaActivity;
import com.selnolin.mingjiang.ui.activity.home.AnLiListActivity;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.FindCompanyActivity;
import com.selnolin.mingjiang.ui.activity.home.FindGongRenActivity;
import com.selnolin.mingjiang.ui.activity.home.FindGongTouActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindTest extends AppTest {

    @Before
    public void locatedInKunming() {
        Consts.currentCity = "昆明市"; // as the home tab leaves it once it has located the user
    }

    @Test
    public void findWorkersPagesSortsAndFiltersByAreaTypeAndKeyword() throws Exception {
        // Coins are i % 5 except 工人07, which gets 5, so 工人07 leads a diamond sort. 工人01 to 03 are
        // in 五华区, and only 工人02 does 泥工.
        for (int i = 1; i <= 12; i++) {
            worker(String.format("工人%02d", i), i <= 3 ? "五华区" : "盘龙区", i == 2 ? "泥工" : "木工", i == 7 ? 5 : i % 5);
        }
        // This worker has as many diamonds as 工人07 but lives in another city; the list stopping at
        // 12 of the 13 rows shows the worker is filtered out.
        worker("曲靖工人", "麒麟区", "木工", 5).put("city", "曲靖市");
        Activity a = open(FindGongRenActivity.class, null);
        final View root = a.getWindow().getDecorView();
        final RecyclerView list = root.findViewById(R.id.rv_info);
        // The first page holds ten rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // After a pull made offline, the next pull must still add the last two rows, so a failed
        // load must not skip a page.
        pullUpOffline(root);
        pullUp(root, R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        pullUp(root, R.id.refreshLayout);
        // A third pull finds nothing left and says so in a toast.
        waitFor(() -> "没有更多数据了".equals(toast()));
        // Pull-to-refresh only starts with the list at its top; the downward drag then reloads
        // just the first page of ten.
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        drag(root.findViewById(R.id.refreshLayout), 100, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        click(root, R.id.ll_paixu);
        pick(root, R.id.rv_linear, "钻级");
        // The diamond sort puts 工人07, with 5 coins, first.
        waitFor(() -> names(list).indexOf("工人07") == 0);
        click(root, R.id.ll_area);
        pick(root, R.id.rv_grid, "五华区");
        // 五华区 keeps 工人01 to 03, still in diamond order: 3, 2 and 1 coins.
        waitFor(() -> names(list).equals(Arrays.asList("工人03", "工人02", "工人01")));
        click(root, R.id.ll_gongzhong);
        pick(root, R.id.rv_linear, "泥工");
        // Filters combine: 五华区 and 泥工 leave only 工人02.
        waitFor(() -> names(list).equals(Arrays.asList("工人02")));

        click(root, R.id.ll_area);
        pick(root, R.id.rv_grid, "全城");
        click(root, R.id.ll_gongzhong);
        pick(root, R.id.rv_linear, "木工");
        // The spaces check that the keyword is trimmed. 工人1 matches 工人10 to 12 but not 工人01, and
        // their coins 2, 1 and 0 keep them in diamond order.
        type(root, R.id.et_search_content, " 工人1 ");
        click(root, R.id.tv_search);
        waitFor(() -> names(list).equals(Arrays.asList("工人12", "工人11", "工人10")));
        // The keyboard's search action must search just as the button does.
        searchKey(root, "工人11");
        waitFor(() -> names(list).equals(Arrays.asList("工人11")));
        type(root, R.id.et_search_content, "张");
        click(root, R.id.tv_search);
        // A keyword that matches nobody shows the empty view.
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
    }

    @Test
    public void findForemenSortsByDealsAndOpensTheProfile() throws Exception {
        // 刘工头 gets one rating and 赵工头 three, so a sort by 成交量 is expected to put 赵工头 first.
        foreman("刘工头", 1);
        Db.Row many = foreman("赵工头", 3);
        Activity a = open(FindGongTouActivity.class, null);
        final View root = a.getWindow().getDecorView();
        final RecyclerView list = root.findViewById(R.id.rv_info);
        waitFor(() -> names(list).size() == 2);

        click(root, R.id.ll_paixu);
        pick(root, R.id.rv_linear, "成交量");
        waitFor(() -> names(list).equals(Arrays.asList("赵工头", "刘工头")));
        // A foreman with no cases still shows a zero case count.
        assertTrue(texts(list).contains("案例：0"));
        type(root, R.id.et_search_content, "刘");
        click(root, R.id.tv_search);
        waitFor(() -> names(list).equals(Arrays.asList("刘工头")));
        // Clearing the search box brings back the full list.
        click(root, R.id.iv_clear);
        waitFor(() -> names(list).size() == 2);
        searchKey(root, "赵");
        waitFor(() -> names(list).equals(Arrays.asList("赵工头")));
        list.getChildAt(0).performClick();
        // The profile receives the foreman's id as the string extra ID.
        assertEquals(many.s("id"), HomeTest.started(a, GongTouInfoActivity.class).getStringExtra("ID"));
    }

    @Test
    public void findCompaniesListsTheNearestFirstWithTheirDistance() throws Exception {
        company("远方装饰", "25.1430", "102.7150");
        Db.Row near = company("近邻装饰", "25.0440", "102.7150");
        company("无址装饰", "", "");
        Activity a = open(FindCompanyActivity.class, null);
        final View root = a.getWindow().getDecorView();
        final RecyclerView list = root.findViewById(R.id.rv_info);
        waitFor(() -> names(list).size() == 3);

        // Nearest comes first, and the row with empty coordinates comes last.
        assertEquals(Arrays.asList("近邻装饰", "远方装饰", "无址装饰"), names(list));
        // At about 111 km per degree, 111m and 11.1km are a thousandth and a tenth of a degree of
        // latitude. Short distances read in metres, longer ones in km with one decimal.
        assertTrue(texts(list.getChildAt(0)).contains("111m"));
        assertTrue(texts(list.getChildAt(1)).contains("11.1km"));
        list.getChildAt(0).performClick();
        assertEquals(near.s("id"), HomeTest.started(a, CompanyInfoActivity.class).getStringExtra("ID"));
        searchKey(root, "远方");
        waitFor(() -> names(list).equals(Arrays.asList("远方装饰")));
    }

    @Test
    public void aProfileThatCouldNotLoadOpensNoListFromItsCounts() throws Exception {
        final Db.Row w = worker("李木工", "五华区", "木工", 4);
        // With the server unreachable, no profile loads, and tapping its case and rating counts
        // must start no screen.
        offline(() -> {
            for (Class<? extends Activity> screen : Arrays.asList(GongRenInfoActivity.class, GongTouInfoActivity.class, CompanyInfoActivity.class)) {
                Activity a = open(screen, id(w));
                settle();
                click(root(a), R.id.tv_anli_count);
                click(root(a), R.id.tv_pingjia_count);
                assertNull(shadowOf(a).getNextStartedActivity());
            }
        });
    }

    @Test
    public void aWorkersCasesAndRatingsPageOnAfterALostPage() throws Exception {
        Db.Row w = worker("李木工", "五华区", "木工", 4);
        // Twelve cases and twelve ratings fill a first page of ten and leave two for the next
        // pull.
        for (int i = 10; i < 22; i++) {
            db.insert("cases", new Db.Row().with("uid", w.i("id")).with("case_img", "").with("case_acreage", 100).with("case_role", 1)
                    .with("case_area", "三室").with("case_style", "现代").with("create_time", "2024-01-" + i + " 10:00:00"));
            db.insert("comments", new Db.Row().with("to_uid", w.i("id")).with("from_uid", 0).with("oid", i).with("score", 5)
                    .with("content", "好").with("user_name", "业主").with("logo", "").with("create_time", "2024-01-" + i + " 10:00:00"));
        }
        // Both list screens are opened with the worker's id and checked the same way.
        for (Class<? extends Activity> screen : Arrays.asList(AnLiListActivity.class, AllPingJiaActivity.class)) {
            final View root = root(open(screen, id(w)));
            final RecyclerView list = root.findViewById(R.id.rv_info);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            pullUpOffline(root);
            pullUp(root, R.id.refreshLayout);
            waitFor(() -> list.getAdapter().getItemCount() == 12);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWorkerProfileShowsTypesCasesAndRatingsAndOpensThemAll() throws Exception {
        // sex 1 is expected to show as 男, and prov, city and area to join into one address line;
        // the cast below adds a second work type to the helper's mutable list.
        Db.Row w = worker("李木工", "五华区", "木工", 4).with("sex", 1).with("remark", "十年木工").with("prov", "云南省");
        ((List<Db.Row>) w.get("coinlist")).add(new Db.Row().with("type", "水电工").with("coins", 2));
        // Four cases with distinct image URLs; the pager check below depends on which one sits
        // second in the grid.
        for (int i = 1; i <= 4; i++) {
            db.insert("cases", new Db.Row().with("uid", w.i("id")).with("case_img", server.url() + "uploads/case" + i + ".png")
                    .with("case_acreage", 100 + i).with("case_role", 1).with("case_area", "三室").with("case_style", "现代"));
        }
        // Five ratings from distinct owners; the newest, 评价5, must show on the profile and 评价2
        // must not.
        for (int i = 1; i <= 5; i++) {
            Db.Row owner = user("1350000000" + i, 1).with("user_name", "业主" + i);
            db.insert("comments", new Db.Row().with("to_uid", w.i("id")).with("from_uid", owner.i("id")).with("oid", i).with("score", 5)
                    .with("content", "评价" + i).with("user_name", "业主" + i).with("logo", "").with("create_time", "2024-01-0" + i + " 10:00:00"));
        }
        Activity a = open(GongRenInfoActivity.class, id(w));
        final View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("李木工"));
        assertTrue(texts(root).containsAll(Arrays.asList("十年木工", "木工", "水电工", "男", "云南省昆明市五华区", "共4个", "共5个", "评价5")));
        assertTrue(!texts(root).contains("评价2"));

        // Favouriting without a login sends the user to the login screen.
        click(root, R.id.iv_collect);
        HomeTest.started(a, LoginActivity.class);
        click(root, R.id.tv_anli_count);
        Activity cases = next(a);
        final RecyclerView grid = cases.findViewById(R.id.rv_info);
        waitFor(() -> grid.getChildCount() == 4);
        // Tapping the second cell must open the pager at index 1 with case3's image. So the grid
        // lists cases in reverse insertion order (4, 3, 2, 1), and the pager gets the grid's URLs
        // in that order.
        grid.getChildAt(1).performClick();
        Activity pager = next(cases);
        assertEquals(ImagePagerActivity.class, pager.getClass());
        assertEquals(server.url() + "uploads/case3.png", pager.getIntent().getStringArrayExtra("image_urls")[1]);
        // The pager is the first child of the content view; its current item must equal the tapped
        // index.
        assertEquals(1, ((ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());

        click(root, R.id.tv_pingjia_count);
        Activity all = next(a);
        final RecyclerView ratings = all.findViewById(R.id.rv_info);
        waitFor(() -> ratings.getAdapter().getItemCount() == 5);
        // Ratings are listed newest first, so 业主5's leads.
        assertEquals("业主5", texts(ratings.getChildAt(0)).get(0));
    }

    @Test
    public void favouritingAProfileIsKeptPerUserAndUndone() throws Exception {
        Db.Row me = user("13800000001", 2);
        // The profile shows coin_txt, so waiting for that text waits for the load.
        Db.Row c = company("昆明装饰", "", "").with("coin", 3).with("coin_txt", "三钻公司");
        logIn(me);
        Activity a = open(CompanyInfoActivity.class, id(c));
        final View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("三钻公司"));
        click(root, R.id.iv_collect);
        waitFor(() -> "收藏成功".equals(toast()));
        // One favourite row for this user, with type 3 for a company and the company's id as
        // object_id.
        assertEquals(1, db.where("favourites", f -> f.i("uid") == me.i("id") && f.i("type") == 3 && f.i("object_id") == c.i("id")).size());
        click(root, R.id.tv_anli_count);
        // A company without cases answers the count tap with a toast instead of opening a list.
        assertEquals("该工人暂无案例", toast());

        // Reopening must read the favourite back and show the checked star; tapping the star then
        // removes the row.
        Activity again = open(CompanyInfoActivity.class, id(c));
        final ImageView star = again.findViewById(R.id.iv_collect);
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.ico_alpha_collect_checked);
        star.performClick();
        waitFor(() -> "取消收藏".equals(toast()));
        assertTrue(db.table("favourites").isEmpty());
    }

    /**
     * Profile screens take the row's id as the string extra ID.
     */
    private static Intent id(Db.Row u) {
        return new Intent().putExtra("ID", u.s("id"));
    }

    /** A verified worker of 昆明市 in the area, doing the one work type with that many diamonds. */
    private Db.Row worker(String name, String area, String work, int coins) {
        // The phone is the prefix plus the users table's size in eight digits, e.g. 13900000000 on
        // an empty table. Only 泥工 sets is_ng; any other work sets is_mg.
        Db.Row w = user("139" + String.format("%08d", db.table("users").size()), 2).with("user_name", name).with("city", "昆明市")
                .with("area", area).with(work.equals("泥工") ? "is_ng" : "is_mg", 1);
        // The list is wrapped in ArrayList because Arrays.asList is fixed-size and tests add work
        // types to it.
        w.put("coinlist", new ArrayList<>(Arrays.asList(new Db.Row().with("type", work).with("coins", coins))));
        return w;
    }

    /** A foreman of 昆明市 rated once on each of that many orders. */
    private Db.Row foreman(String name, int deals) {
        Db.Row f = user("137" + String.format("%08d", db.table("users").size()), 3).with("user_name", name).with("city", "昆明市");
        for (int i = 0; i < deals; i++) {
            // Each deal is one rating on its own order id, counting up from 100.
            db.insert("comments", new Db.Row().with("to_uid", f.i("id")).with("from_uid", 0).with("oid", 100 + i).with("score", 5)
                    .with("content", "好").with("create_time", "2024-01-01 10:00:00"));
        }
        return f;
    }

    /**
     * Empty lat and lng give a company without coordinates, which the distance list puts last.
     */
    private Db.Row company(String name, String lat, String lng) {
        return user("136" + String.format("%08d", db.table("users").size()), 4).with("user_name", name).with("city", "昆明市")
                .with("lat", lat).with("lng", lng);
    }

    /** The names of the rows the list holds, through its adapter's views. */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only attached children are read, so this sees the rows laid out on screen, not the
        // adapter's count.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    /** Types the text in the search box and presses the soft keyboard's search key, which sends no key event. */
    private static void searchKey(View root, String text) {
        type(root, R.id.et_search_content, text);
        ((TextView) root.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs what the editor action queued on the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the option in the drop-down panel once it is laid out. */
    private void pick(View root, int panel, final String option) throws Exception {
        final View p = root.findViewById(panel);
        // The panel fills in its options after it opens, so a tap made at once could miss.
        waitFor(() -> find(p, option) != null);
        tap(p, option);
    }
}
