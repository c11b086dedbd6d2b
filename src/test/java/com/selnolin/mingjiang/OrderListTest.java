/*
 * Drives the order hall and the orders tab through the app's screens against the stub server.
 * Orders are posted through the server's own order/pub call, so their prices, totals and statuses
 * come from it. Sites are placed so that distance and area filters give known results, and some
 * orders get a past deadline so they lapse. The tests then tap filters, pull to load pages and
 * open details. Rows are counted through the list adapter, and the first 需求 text tells which order
 * leads. Sign-ups are checked in the joins table.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.selnolin.mingjiang.ui.activity.home.FindWorkActivity;
import com.selnolin.mingjiang.ui.activity.home.FindWorkInfoActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.my.CompanyAuthActivity;
import com.selnolin.mingjiang.ui.activity.my.PeopleAuthActivity;
import com.selnolin.mingjiang.ui.activity.order.FadanOrderInfoActivity;
import com.selnolin.mingjiang.ui.activity.order.JiedanOrderInfoActivity;
import com.selnolin.mingjiang.ui.fragment.OrderFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.Db;
import stubserver.PublicApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order hall (FindWorkActivity, FindWorkInfoActivity) and the orders tab (OrderFragment). */
public class OrderListTest extends AppTest {

    private Db.Row poster(String phone, String name) {
        // Poster is user type 3 with pay password 123456 stored as its md5 and if_paypwd 1, as the
        // server expects of someone who posts.
        return user(phone, 3).with("pay_pwd", PublicApi.md5("123456")).with("if_paypwd", 1).with("user_name", name);
    }

    /** A work site in 昆明市: 五华区 near the device's position, other areas about 10 km off. */
    private Db.Row site(Db.Row u, String name, String area) {
        // Only 五华区 sites sit at 25.05, 102.70; every other area gets 25.10, 102.80, which is what
        // makes 从近到远 put 五华区 orders first.
        return db.insert("workaddresses", new Db.Row().with("uid", u.i("id")).with("is_default", 0).with("addname", name)
                .with("address", "北京路8号").with("range", 90).with("mobile", "13800000009").with("prov", "云南省")
                .with("city", "昆明市").with("area", area).with("lat", area.equals("五华区") ? "25.05" : "25.10")
                .with("lng", area.equals("五华区") ? "102.70" : "102.80"));
    }

    /** Posts a worker order through the server's own path (work type 1 木工 … 4 泥工, by the day, one person); returns it. */
    private Db.Row order(Db.Row poster, Db.Row site, int workType, int price) throws Exception {
        // Price type 2 with work_day 4 and num 1 makes the total four times the single price, e.g.
        // 350 gives 1400.00 and 400 gives 1600.00. The start is tomorrow and the end five days on.
        call("order/pub", "uid", poster.s("id"), "type", "1", "addressid", site.s("id"), "work_type", workType,
                "work_style", "中式", "num", "1", "price_type", "2", "work_range", "0", "work_day", "4", "single_price",
                price, "work_time", "1", "start_time", day(1), "end_time", day(5), "work_detail", "翻新");
        List<Db.Row> orders = db.table("orders");
        // The new order is taken as the last row of orders; callers then change it with put or
        // with to set a deadline or status for the server to read.
        return orders.get(orders.size() - 1);
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Formats as yyyy-MM-dd in Locale.ROOT, the form the order dates are sent and stored in; a
        // negative argument gives a past day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    private static String firstNeed(View root) {
        for (String t : texts(root)) {
            if (t.startsWith("需求：")) {
                // The first 需求： text in view order marks the leading row after a sort or filter.
                return t;
            }
        }
        // An empty string means no row is shown yet, so a waitFor comparing it keeps waiting.
        return "";
    }

    private static int rows(View root, int list) {
        // Counts the adapter's items, not the rows on screen, so a loaded page counts in full even
        // if it is scrolled off.
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void theHallListsTheCitysOpenOrdersFiltersAndPagesThemAndSignsUp() throws Exception {
        Db.Row boss = poster("13800000021", "王老板");
        Db.Row cuihu = site(boss, "翠湖小区", "五华区"), jinma = site(boss, "金马小区", "盘龙区");
        for (int i = 0; i < 10; i++) {
            // Ten orders at the near site fill exactly one page of the hall.
            order(boss, cuihu, 1, 300);
        }
        order(boss, jinma, 2, 400);
        order(boss, jinma, 4, 350);
        // The 美工 order's sign-up closed yesterday, so the hall drops it: 13 posted, 12 listed,
        // which the paging below relies on.
        order(boss, jinma, 3, 300).put("dateline_time", day(-1) + " 23:59:59");
        Db.Row me = user("13800000022", 2);
        logIn(me);
        allowLocation();
        Activity main = open(MainActivity.class, null);
        // Waits for the home screen to show the located city 昆明市 before the hall opens, so the
        // hall has a position to measure distance from.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("昆明市"));
        click(main.getWindow().getDecorView(), R.id.tv_find_work);
        final Activity hall = next(main);
        assertTrue(hall instanceof FindWorkActivity);
        final View root = hall.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.rv_info) == 10);
        // 1400.00元 is the 泥工 order at 350 a day for 4 days; it appears on the first page beside
        // the near 木工 orders.
        assertTrue(texts(root).containsAll(List.of("王老板", "需求：泥工", "施工天数：4天", "金马小区", "未报名", "1400.00元")));
        assertFalse(texts(root).contains("需求：美工"));
        pullUp(root, R.id.refreshLayout);
        // The second page brings the two remaining open orders, 10 plus 2 making 12.
        waitFor(() -> rows(root, R.id.rv_info) == 12);
        pullUp(root, R.id.refreshLayout);
        // A third pull has nothing left, so it shows only the toast.
        waitFor(() -> "没有更多数据了".equals(toast()));

        click(root, R.id.ll_juli);
        tap(root.findViewById(R.id.rv_linear), "从近到远");
        waitFor(() -> firstNeed(root).equals("需求：木工"));
        click(root, R.id.ll_price);
        tap(root.findViewById(R.id.rv_linear), "从高到低");
        // Highest price first puts the 400 水电工 order at the top, and the distance label stays
        // shown after the sort changes.
        waitFor(() -> firstNeed(root).equals("需求：水电工"));
        assertTrue(texts(root).contains("距离"));
        click(root, R.id.ll_area);
        tap(root.findViewById(R.id.rv_grid), "盘龙区");
        // In 盘龙区 only the 水电工 and 泥工 orders are open, the 美工 one having lapsed.
        waitFor(() -> rows(root, R.id.rv_info) == 2);
        assertEquals("需求：水电工", firstNeed(root));
        click(root, R.id.ll_paixu);
        tap(root.findViewById(R.id.rv_linear), "木工");
        // No 木工 order exists in 盘龙区, so the empty view shows.
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
        click(root, R.id.ll_area);
        tap(root.findViewById(R.id.rv_grid), "全城");
        waitFor(() -> rows(root, R.id.rv_info) == 10);
        click(root, R.id.ll_paixu);
        tap(root.findViewById(R.id.rv_linear), "水电工");
        // 全城 restores the first page of 10; filtering by 水电工 across the city leaves the single 400
        // order.
        waitFor(() -> rows(root, R.id.rv_info) == 1);

        tap(root.findViewById(R.id.rv_info), "金马小区");
        final Activity info = next(hall);
        assertTrue(info instanceof FindWorkInfoActivity);
        View detail = info.getWindow().getDecorView();
        // 1600.00 is 400 a day for 4 days, the order's total shown in the detail.
        waitFor(() -> texts(detail).contains("1600.00"));
        assertTrue(texts(detail).containsAll(List.of("王老板", "展示中", "水电工", "金马小区", "400.00元", "1人", "4天", "翻新")));
        ((CheckBox) detail.findViewById(R.id.cb_baoming)).setChecked(true);
        click(detail, R.id.tv_zhanshi_baoming);
        // The detail closes itself once the sign-up succeeds.
        waitFor(info::isFinishing);
        assertEquals("报名成功", toast());
        // The hall's row flips to 已报名 when the detail closes, with no reload by the test.
        assertTrue(texts(root).contains("已报名"));
        Db.Row join = db.table("joins").get(0);
        assertEquals(me.i("id"), join.i("uid"));
        // Index 10 is the 11th order posted, the 水电工 one at 金马小区, since indexes 0 to 9 are the
        // near 木工 orders.
        assertEquals(db.table("orders").get(10).i("id"), join.i("oid"));
        assertEquals(1, join.i("state"));
    }

    @Test
    public void signingUpIsRefusedAsTheCodeAndTheServerSay() throws Exception {
        Db.Row boss = poster("13800000031", "王老板");
        Db.Row o = order(boss, site(boss, "翠湖小区", "五华区"), 1, 300);
        Activity info = detail(o);
        click(info.getWindow().getDecorView(), R.id.tv_zhanshi_baoming);
        // Logged out, the sign-up button starts LoginActivity first.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        logIn(user("13800000032", 2).with("user_status", 1));
        // Refusals are checked in this order: a worker with user_status 1 must verify identity,
        // type 4 must verify its company, status 3 is under review, and the poster cannot take his
        // own order. Each case opens a fresh detail.
        assertRefused(o, "请实名认证后再进行下一步操作!", PeopleAuthActivity.class);
        logIn(user("13800000033", 4).with("user_status", 1));
        assertRefused(o, "请企业认证后再进行下一步操作!", CompanyAuthActivity.class);
        logIn(user("13800000034", 2).with("user_status", 3));
        assertRefused(o, "正在审核中", null);
        logIn(boss);
        assertRefused(o, "用户不能接自己发的单", null);

        logIn(user("13800000035", 3));
        // A type 3 user passes the account checks and is stopped only by the unticked agreement.
        assertRefused(o, "请勾选服务协议", null);
        info = detail(o);
        ((CheckBox) info.findViewById(R.id.cb_baoming)).setChecked(true);
        click(info.getWindow().getDecorView(), R.id.tv_zhanshi_baoming);
        // With the agreement ticked the request goes out, and the server refuses a type 3 user for
        // this worker order; the detail stays open and no join is stored.
        waitFor(() -> "该订单需要工人接单".equals(toast()));
        assertFalse(info.isFinishing());
        assertTrue(db.table("joins").isEmpty());

        Db.Row worker = user("13800000036", 2);
        // A join inserted directly with state 1 is enough for the detail to show 已报名 in place of
        // the sign-up button.
        db.insert("joins", new Db.Row().with("oid", o.i("id")).with("uid", worker.i("id")).with("state", 1).with("check_status", 0));
        logIn(worker);
        info = detail(o);
        assertTrue(info.findViewById(R.id.ll_yibaoming).isShown());
        assertFalse(info.findViewById(R.id.tv_zhanshi_baoming).isShown());
    }

    /** Opens the order's detail with the extras the hall passes, once it has loaded. */
    private Activity detail(Db.Row o) throws Exception {
        Bundle b = new Bundle();
        b.putString("ID", o.s("id"));
        // ID and OID both carry the order's id, and LAT and LNG stand for the device position the
        // hall would pass; POS is the row index.
        b.putString("OID", o.s("id"));
        b.putInt("POS", 0);
        b.putString("LAT", "25.0430");
        b.putString("LNG", "102.7150");
        Activity info = open(FindWorkInfoActivity.class, new Intent().putExtras(b));
        // Waits for the poster's name, which only appears once the order's data has loaded.
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("王老板"));
        return info;
    }

    private void assertRefused(Db.Row o, String message, Class<?> next) throws Exception {
        Activity info = detail(o);
        click(info.getWindow().getDecorView(), R.id.tv_zhanshi_baoming);
        assertEquals(message, toast());
        Intent started = shadowOf(info).getNextStartedActivity();
        // A null next class means no screen may have been started; otherwise the started
        // component's class must match. The toast is read at once, so these refusals are made
        // before any network call.
        assertEquals(next == null ? null : next.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void theOrdersTabListsTakenAndPostedOrdersByStatusAndOpensThem() throws Exception {
        // user_type is overridden to 2 so this poster also takes orders and both lists have
        // content.
        Db.Row me = poster("13800000041", "赵师傅").with("user_type", 2);
        Db.Row boss = poster("13800000042", "王老板");
        Db.Row bossSite = site(boss, "金马小区", "盘龙区");
        for (int status : new int[]{1, 2}) {
            // Two taken orders are given the statuses 已支付 and 施工中 directly, each with a join in
            // state 3 priced at the order's total.
            Db.Row o = order(boss, bossSite, 2, 300).with("order_status", status).with("order_status_txt", status == 1 ? "已支付" : "施工中");
            db.insert("joins", new Db.Row().with("oid", o.i("id")).with("uid", me.i("id")).with("state", 3).with("check_status", 0)
                    .with("order_price", o.s("total_price")));
        }
        Db.Row mine = site(me, "翠湖小区", "五华区");
        for (int i = 0; i < 11; i++) {
            order(me, mine, 1, 300);
        }
        // Its sign-ups closed yesterday without a payment: the server marks it 已失效.
        Db.Row lapsed = order(me, mine, 3, 300).with("dateline_time", day(-1) + " 23:59:59");
        logIn(me);
        MainActivity main = open(MainActivity.class, null);
        click(main.getWindow().getDecorView(), R.id.ll_two);
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The loop keeps the view of the last OrderFragment found; tab stays null if there is
            // none.
            tab = f instanceof OrderFragment ? f.getView() : tab;
        }
        final View root = tab;
        waitFor(() -> rows(root, R.id.rv_info) == 2);
        assertTrue(texts(root).containsAll(List.of("王老板", "已支付", "施工中", "需求：水电工", "金马小区")));
        click(root, R.id.ll_title_right);
        tap(root.findViewById(R.id.rv_linear), "施工中");
        waitFor(() -> rows(root, R.id.rv_info) == 1);
        assertFalse(texts(root).contains("已支付"));
        tap(root.findViewById(R.id.rv_info), "金马小区");
        Intent taken = shadowOf(main).getNextStartedActivity();
        assertEquals(JiedanOrderInfoActivity.class.getName(), taken.getComponent().getClassName());
        // Taken orders open JiedanOrderInfoActivity with the join's id, not the order's; join 1 is
        // the 施工中 one.
        assertEquals(db.table("joins").get(1).s("id"), taken.getExtras().getString("ID"));

        root.findViewById(R.id.rb_2).performClick();
        // The posted list's first page holds 10 of the user's 12 orders and, unlike the hall,
        // shows the lapsed one.
        waitFor(() -> rows(root, R.id.rv_info) == 10);
        assertTrue(texts(root).containsAll(List.of("赵师傅", "已失效", "需求：美工", "展示中", "翠湖小区")));
        // A pull while the network is down fails; the next one, back online, brings the page it missed.
        pullUpOffline(root);
        pullUp(root, R.id.refreshLayout);
        // The page missed offline arrives now, giving 10 plus 2, 12 rows and no duplicates.
        waitFor(() -> rows(root, R.id.rv_info) == 12);
        click(root, R.id.ll_title_right);
        tap(root.findViewById(R.id.rv_linear), "已失效");
        waitFor(() -> rows(root, R.id.rv_info) == 1);
        tap(root.findViewById(R.id.rv_info), "已失效");
        Intent posted = shadowOf(main).getNextStartedActivity();
        assertEquals(FadanOrderInfoActivity.class.getName(), posted.getComponent().getClassName());
        // Posted orders open FadanOrderInfoActivity with the order's own id.
        assertEquals(lapsed.s("id"), posted.getExtras().getString("ID"));
        click(root, R.id.ll_title_right);
        tap(root.findViewById(R.id.rv_linear), "施工中");
        // None of the user's posted orders is 施工中, so the status filter leaves the empty view.
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
    }
}
