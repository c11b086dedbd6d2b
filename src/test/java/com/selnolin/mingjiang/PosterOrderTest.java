/*
 * Robolectric tests that follow an order from the poster's side, from sign-ups through paying,
 * starting, accepting, rating, revoking, arbitration and ordering again. The private helpers set
 * up state by calling the stub server's API directly: poster logs in a funded user, order posts
 * through order/pub, taker signs up through single/join, and paid pays from the balance and may
 * start the work. Each test must call these in that order, because each step uses rows the step
 * before it created. The test then opens FadanOrderInfoActivity through detail and acts through
 * its dialogs. shown, dialog, payPassword, sure and confirm find the dialog currently on top and
 * drive it. Results are checked in the toasts and in the Db rows, whose fields the stub updates in
 * place.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnolin.mingjiang.nohttp.WaitDialog;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.main.FaDanCompanyActivity;
import com.selnolin.mingjiang.ui.activity.main.FaDanGongRenActivity;
import com.selnolin.mingjiang.ui.activity.order.ChoosePeopleActivity;
import com.selnolin.mingjiang.ui.activity.order.FadanOrderInfoActivity;
import com.selnolin.mingjiang.ui.activity.order.GoPingJiaActivity;
import com.selnolin.mingjiang.ui.activity.order.InviteActivity;
import com.selnolin.mingjiang.ui.activity.order.OrderChangeActivity;
import com.selnolin.mingjiang.ui.activity.order.ShiGongListActivity;
import com.selnolin.mingjiang.ui.dialog.CancelCancelDialog;
import com.selnolin.mingjiang.ui.dialog.KaiGongDialog;
import com.selnolin.mingjiang.ui.dialog.PayDialog;
import com.selnolin.mingjiang.ui.dialog.PingJiaDialog;
import com.selnolin.mingjiang.ui.dialog.RefuseDialog;
import com.selnolin.mingjiang.ui.dialog.SureYanShouDialog;
import com.selnolin.mingjiang.ui.dialog.TongYiDialog;
import com.selnolin.mingjiang.ui.dialog.YZYiZhiFuCancelDialog;
import com.selnolin.mingjiang.ui.dialog.ZhanShiCancelDialog;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;
import stubserver.PublicApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The poster's side of an order: FadanOrderInfoActivity and the screens it opens. */
public class PosterOrderTest extends AppTest {

    /**
     * This is the plain six-digit pay password. The poster row stores its MD5 digest, and paid
     * sends that same digest.
     */
    private static final String PAY = "123456";

    /** A verified poster with a pay password and the balance given, logged in. */
    private Db.Row poster(String balance) throws Exception {
        // The password is stored through PublicApi.md5, so the dialog's plain digits and paid's
        // hashed value must both match it.
        Db.Row p = user("13900000001", 3).with("user_name", "李工头").with("pay_pwd", PublicApi.md5(PAY)).with("if_paypwd", 1)
                .with("user_balance", balance);
        logIn(p);
        return p;
    }

    /** Posts an order through order/pub: type 1 wants num carpenters for two days at 300 a day; 2 and 3 have a budget of 8000. */
    private Db.Row order(Db.Row p, int type, int num) throws Exception {
        // The address has to exist first. order/pub below refers to it by the size of the
        // workaddresses table, which assumes that the address just added has the highest id.
        call("order/add_workaddress", "uid", p.i("id"), "prov", "云南省", "city", "昆明市", "area", "五华区", "addname", "翠湖小区",
                "address", "翠湖路1号", "mobile", "13900000001", "range", 90, "is_default", 1, "lat", "25.05", "lng", "102.70");
        // For type 1 the poster pays num × single_price × work_day. With num 2 that is 2 × 300 × 2
        // = 1200, the "1200.00" the tests assert. The dates fall 3 and 5 days ahead, so they stay
        // in the future on any run.
        call("order/pub", "uid", p.i("id"), "type", type, "addressid", db.table("workaddresses").size(), "start_time",
                LocalDate.now().plusDays(3).toString(), "end_time", LocalDate.now().plusDays(5).toString(), "work_detail", "铺木地板",
                "work_style", "现代", "work_type", 1, "price_type", 2, "work_day", 2, "num", num, "single_price", 300, "work_time", 1,
                "work_budget", 8000);
        // The order just posted is the table's last row.
        return db.table("orders").get(db.table("orders").size() - 1);
    }

    /** A verified taker of the type the order wants, signed up through single/join. */
    private Db.Row taker(Db.Row o, String phone, String name) throws Exception {
        // The taker's user type is the order's type plus one, so a type-1 order gets type-2 users.
        // The coordinates are set close to the order's site.
        Db.Row t = user(phone, o.i("type") + 1).with("user_name", name).with("is_mg", 1).with("lat", "25.06").with("lng", "102.72");
        call("single/join", "uid", t.i("id"), "id", o.i("id"), "type", 1);
        return t;
    }

    /** Chooses the signed-up takers and pays from the balance, then starts the work when asked. */
    private void paid(Db.Row o, boolean started, Db.Row... takers) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Db.Row t : takers) {
            // The ids are comma-joined, for example "4,5", with no leading comma.
            ids.append(ids.length() == 0 ? "" : ",").append(t.i("id"));
        }
        // pay_type 3 pays from the balance, and the password is sent as its MD5 digest.
        call("order/payorder", "id", o.i("id"), "ids", ids, "pay_type", 3, "pwd", PublicApi.md5(PAY));
        if (started) {
            call("order/startwork", "id", o.i("id"));
        }
    }

    private Db.Row join(Db.Row t) {
        // This takes the first joins row for the user, so it assumes that the taker joined only
        // one order.
        return db.first("joins", j -> j.i("uid") == t.i("id"));
    }

    /** Opens the order's detail as the order list does, and waits for it. */
    private FadanOrderInfoActivity detail(Db.Row o) throws Exception {
        // The id is passed as a string extra, as the order list passes it. Waiting for the order
        // number to show means the detail request has finished.
        final FadanOrderInfoActivity a = open(FadanOrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FadanOrderInfoActivity.class).putExtra("ID", o.s("id")));
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(o.s("orderno")));
        return a;
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and all of its ancestors are visible, so a hidden
        // section hides the buttons inside it too.
        return a.findViewById(id).isShown();
    }

    /** The dialog showing on top, other than the wait dialog of a request. */
    private static Dialog shown() {
        // The latest dialog is added because it may be missing from the shown list. remove(null)
        // then drops a null that the latest-dialog lookup can return.
        List<Dialog> all = new ArrayList<>(ShadowDialog.getShownDialogs());
        all.add(ShadowDialog.getLatestDialog());
        all.remove(null);
        // The scan runs from the end so the most recent dialog wins. Skipping WaitDialog keeps a
        // request's spinner from being returned. If nothing qualifies the method returns null, and
        // dialog() then throws.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && !(all.get(i) instanceof WaitDialog)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The diamonds a row of people (the first one of a list) shows: its rating's pictures that are not a filled star. */
    private static int diamonds(View row) {
        ViewGroup rating = row.findViewById(R.id.rating);
        int n = 0;
        for (int i = 0; i < rating.getChildCount(); i++) {
            // Every image that is not star_on counts as one. A score of 4 on five images gives 1,
            // a score of 5 gives 0, and a coin count of 2 shows as 2.
            n += shadowOf(((ImageView) rating.getChildAt(i)).getDrawable()).getCreatedFromResId() == android.R.drawable.star_on ? 0 : 1;
        }
        return n;
    }

    private static View dialog() {
        return shown().getWindow().getDecorView();
    }

    /** Types the six-digit pay password into the password dialog showing last. */
    private static void payPassword(String pwd) {
        // The password view's first child is the EditText. Idling the main looper runs the work
        // posted when the sixth digit arrives, such as the pay request, before the test goes on.
        View gpv = dialog().findViewById(R.id.gpv_dialog_withdraw_pwd);
        ((EditText) ((ViewGroup) gpv).getChildAt(0)).setText(pwd);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the screen, then the sure button of the dialog it shows. */
    private static void sure(Activity a, int button, Class<? extends Dialog> dialog) {
        click(a.getWindow().getDecorView(), button);
        // Asserting the dialog's class makes a wrong or missing dialog fail here and not at the
        // click.
        assertTrue(dialog.isInstance(shown()));
        click(dialog(), R.id.btn_sure);
    }

    private void confirm(Activity a, int button, Class<? extends Dialog> dialog, String toast) throws Exception {
        sure(a, button, dialog);
        // The toast comes after the request, so the test polls for it.
        waitFor(() -> toast.equals(toast()));
    }

    @Test
    public void detailShowsTheOrderAndItsSignUps() throws Exception {
        Db.Row o = order(poster("0.00"), 1, 2);
        taker(o, "13900000002", "王木工");
        taker(o, "13900000003", "赵木工");
        FadanOrderInfoActivity a = detail(o);
        View root = a.getWindow().getDecorView();

        // The total 1200.00 is 2 workers × 300 × 2 days. "等2人" follows from the two sign-ups.
        assertTrue(texts(root).containsAll(Arrays.asList("展示中", "1200.00", "木工", "2人", "300.00元", "2天", "翠湖小区", "等2人")));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_baoming)).getChildCount());
        assertTrue(shown(a, R.id.tv_zhanshi_choose) && shown(a, R.id.rl_invite));
        // An unpaid order shows the choose and invite actions and hides the paid section, the
        // records and the title button.
        assertFalse(shown(a, R.id.ll_yizhifu) || shown(a, R.id.ll_order_jilu) || shown(a, R.id.tv_title_right));

        // A device that can't be located still gets the order.
        System.setProperty("mingjiang.location.type", "167");
        // The property is cleared in finally so that it does not leak into later tests, even when
        // detail fails.
        try {
            detail(o);
        } finally {
            System.clearProperty("mingjiang.location.type");
        }
    }

    @Test
    public void choosingTheTakersAndPayingFromTheBalance() throws Exception {
        Db.Row p = poster("5000.00");
        Db.Row o = order(p, 1, 2);
        // Only the first taker has coins, so two diamonds on the first row also show that this row
        // is his.
        Db.Row t1 = taker(o, "13900000002", "王木工").with("coinlist", Arrays.asList(new Db.Row().with("type", "木工").with("coins", 2)));
        taker(o, "13900000003", "赵木工");
        FadanOrderInfoActivity a = detail(o);
        click(a.getWindow().getDecorView(), R.id.tv_zhanshi_choose);
        final Activity choose = next(a);
        final View root = choose.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("赵木工"));
        RecyclerView rv = choose.findViewById(R.id.rv_info);
        assertEquals(2, diamonds(rv.getChildAt(0)));

        // Tapping a row opens that taker's profile, with his id as the ID extra.
        rv.getChildAt(0).performClick();
        Intent profile = shadowOf(choose).getNextStartedActivity();
        assertEquals(GongRenInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(t1.s("id"), profile.getStringExtra("ID"));
        CheckBox first = rv.getChildAt(0).findViewById(R.id.cb_choose);
        first.setChecked(true);
        // The first row, reused for the second taker, shows him unchosen, and back on the first one chosen.
        rebind(rv, rv.getChildAt(0), 1);
        assertFalse(first.isChecked());
        rebind(rv, rv.getChildAt(0), 0);
        assertTrue(first.isChecked());
        ((CheckBox) rv.getChildAt(1).findViewById(R.id.cb_choose)).setChecked(true);
        // With both chosen, the title button opens PayDialog with the full total. Paying with the
        // right password then closes the choose screen.
        click(root, R.id.tv_title_right);
        assertTrue(shown() instanceof PayDialog);
        assertTrue(texts(dialog()).contains("合计：1200.00元"));
        click(dialog(), R.id.btn_go_pay);
        payPassword(PAY);
        waitFor(choose::isFinishing);

        assertEquals("支付成功", toast());
        assertEquals(1, o.i("order_status"));
        // The balance goes 5000 − 1200 = 3800.
        assertEquals("3800.00", p.s("user_balance"));
        for (Db.Row j : db.table("joins")) {
            // Each join's price is 1200 split between two takers, that is 300 × 2 days.
            assertEquals("600.00", j.s("order_price"));
        }
        // The detail, told by the paying screen, now shows the paid order and its takers.
        waitFor(() -> texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("已支付", "王木工", "赵木工")));
        // Once paid, the detail shows the start button and the order records, and hides the choose
        // and cancel actions.
        assertTrue(shown(a, R.id.tv_yizhifu_kaigong) && shown(a, R.id.ll_order_jilu));
        assertFalse(shown(a, R.id.tv_zhanshi_choose) || shown(a, R.id.tv_zhanshi_cancel));
    }

    @Test
    public void payingIsRefusedOrLeftUnpaidUnlessTheBalanceAndPasswordServe() throws Exception {
        Db.Row p = poster("1000.00");
        Db.Row o = order(p, 1, 2);
        taker(o, "13900000002", "王木工");
        taker(o, "13900000003", "赵木工");
        // The choose screen is opened directly, with the extras the detail would pass, so no
        // detail screen waits on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePeopleActivity.class).putExtra("ID", o.s("id"))
                .putExtra("TOTAL_PRICE", "1200.00").putExtra("NUM", 2).putExtra("TYPE", 1);
        final Activity choose = open(ChoosePeopleActivity.class, intent);
        final View root = choose.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("赵木工"));
        RecyclerView rv = choose.findViewById(R.id.rv_info);
        ((CheckBox) rv.getChildAt(0).findViewById(R.id.cb_choose)).setChecked(true);
        click(root, R.id.tv_title_right);
        // With one taker chosen and NUM 2 required, paying is refused before any dialog opens.
        assertEquals("所需人数为2人，请继续挑选", toast());
        ((CheckBox) rv.getChildAt(1).findViewById(R.id.cb_choose)).setChecked(true);

        // A wrong password fails first. The right password then meets a balance of 1000, which is
        // short of the 1200 due.
        String[][] ways = {{"654321", "支付密码错误"}, {PAY, "余额不足"}};
        for (String[] way : ways) {
            click(root, R.id.tv_title_right);
            click(dialog(), R.id.btn_go_pay);
            payPassword(way[0]);
            waitFor(() -> way[1].equals(toast()));
        }
        // Alipay answers unpaid; WeChat is not installed here.
        int[] radios = {R.id.rb_zhifubao, R.id.rb_weixin};
        String[] toasts = {"支付失败", "没有安装微信"};
        // Alipay answers unpaid, and WeChat is reported as not installed.
        for (int i = 0; i < 2; i++) {
            click(root, R.id.tv_title_right);
            ((RadioButton) dialog().findViewById(radios[i])).setChecked(true);
            click(dialog(), R.id.btn_go_pay);
            String t = toasts[i];
            waitFor(() -> t.equals(toast()));
        }
        // After the four attempts the stub holds two payorders rows, and neither the order status
        // nor the balance has moved.
        assertEquals(2, db.table("payorders").size());
        assertEquals(0, o.i("order_status"));
        assertEquals("1000.00", p.s("user_balance"));
        assertFalse(choose.isFinishing());
    }

    @Test
    public void invitingWorkersForemenAndCompanies() throws Exception {
        Db.Row p = poster("0.00");
        String[] titles = {"邀请工人", "邀请工头", "邀请装修公司"};
        for (int type = 1; type <= 3; type++) {
            Db.Row o = order(p, type, 1);
            // Phones 13900000011 to 13900000013 keep the candidates apart. Type 1 gets no coins on
            // the user row but a three-coin trade in its coin list, and the other types get coin
            // 3.
            Db.Row u = user("1390000001" + type, type + 1).with("user_name", "候选" + type).with("is_sd", 1)
                    .with("lat", "25.06").with("lng", "102.72").with("coin", type == 1 ? 0 : 3)
                    .with("coinlist", Arrays.asList(new Db.Row().with("type", "水电工").with("coins", 3)));
            // One case row gives "案例：1" on the screens for foremen and companies.
            db.insert("cases", new Db.Row().with("uid", u.i("id")));
            FadanOrderInfoActivity a = detail(o);
            click(a.getWindow().getDecorView(), R.id.rl_invite);
            final Activity invite = next(a);
            final View root = invite.getWindow().getDecorView();
            waitFor(() -> texts(root).contains(u.s("user_name")));

            assertTrue(invite instanceof InviteActivity);
            assertTrue(texts(root).contains(titles[type - 1]));
            // Workers show their trade, and the other types show their case count.
            assertTrue(texts(root).contains(type == 1 ? "水电工" : "案例：1"));
            // Only companies show a distance, here 2.0km from the site.
            assertEquals(type == 3, texts(root).contains("2.0km"));
            // diamonds reads the first rating view in the whole screen, which is the single
            // candidate's row.
            assertEquals(3, diamonds(root));
            click(root, R.id.tv_title_right);
            // Inviting with nobody chosen is refused.
            assertEquals("邀请个数不能为0", toast());
            ((CheckBox) root.findViewById(R.id.cb_choose)).setChecked(true);
            click(root, R.id.tv_title_right);
            waitFor(invite::isFinishing);
            assertEquals("邀请成功", toast());
            // An invitation makes a join with state 0 on this order.
            assertEquals(0, join(u).i("state"));
            assertEquals(o.i("id"), join(u).i("oid"));
        }
    }

    @Test
    public void anInviteRowReusedForAnotherWorkerShowsHimUnchosen() throws Exception {
        Db.Row o = order(poster("0.00"), 1, 1);
        user("13900000011", 2).with("user_name", "候选甲");
        user("13900000012", 2).with("user_name", "候选乙");
        FadanOrderInfoActivity a = detail(o);
        click(a.getWindow().getDecorView(), R.id.rl_invite);
        final Activity invite = next(a);
        final View root = invite.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("候选甲", "候选乙")));
        RecyclerView rv = invite.findViewById(R.id.rv_info);
        // The name shown in the first row is recorded, so that the one join made can be checked
        // against it after rows are rebound.
        String chosen = texts(rv.getChildAt(0)).get(0);
        CheckBox first = rv.getChildAt(0).findViewById(R.id.cb_choose);
        first.setChecked(true);
        rebind(rv, rv.getChildAt(0), 1);
        assertFalse(first.isChecked());
        rebind(rv, rv.getChildAt(0), 0);
        assertTrue(first.isChecked());
        click(root, R.id.tv_title_right);
        waitFor(invite::isFinishing);
        assertEquals(1, db.table("joins").size());
        assertEquals(chosen, db.find("users", db.table("joins").get(0).i("uid")).s("user_name"));
    }

    @Test
    public void startingTheWork() throws Exception {
        Db.Row o = order(poster("5000.00"), 1, 1);
        paid(o, false, taker(o, "13900000002", "王木工"));
        FadanOrderInfoActivity a = detail(o);
        // Starting finishes the detail screen and moves the order to status 2. The start becomes
        // the second op record.
        confirm(a, R.id.tv_yizhifu_kaigong, KaiGongDialog.class, "开工啦");

        assertTrue(a.isFinishing());
        assertEquals(2, o.i("order_status"));
        assertEquals("订单开工", db.table("oprecords").get(1).s("op_title"));
    }

    @Test
    public void actingOnAnOrderWhoseStatusChangedIsRefused() throws Exception {
        Db.Row o = order(poster("5000.00"), 1, 1);
        Db.Row t = taker(o, "13900000002", "王木工");
        paid(o, false, t);
        FadanOrderInfoActivity a = detail(o);
        // The taker revokes after the detail has loaded, so the screen is stale. The server
        // refuses the start, and the order keeps the status the revoke gave it, 6.
        call("single/revoke", "id", join(t).i("id"), "type", 1);
        confirm(a, R.id.tv_yizhifu_kaigong, KaiGongDialog.class, "订单状态已改变，请刷新后重试");

        assertFalse(a.isFinishing());
        assertEquals(6, o.i("order_status"));
    }

    @Test
    public void acceptingPaysTheTakersThenRatesEachOfThem() throws Exception {
        Db.Row p = poster("5000.00");
        Db.Row o = order(p, 1, 2);
        Db.Row t1 = taker(o, "13900000002", "王木工");
        Db.Row t2 = taker(o, "13900000003", "赵木工");
        paid(o, true, t1, t2);
        // The takers' accept calls bring the order to "待验收". Each taker is due 600, that is 300 ×
        // 2 days.
        call("single/accept", "uid", t1.i("id"), "id", o.i("id"));
        call("single/accept", "uid", t2.i("id"), "id", o.i("id"));
        FadanOrderInfoActivity a = detail(o);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("待验收", "接单人进度款分配", "600元")));

        // A wrong pay password pays nothing.
        sure(a, R.id.tv_yanshou, SureYanShouDialog.class);
        payPassword("111111");
        waitFor(() -> "支付密码错误".equals(toast()));
        // The wrong password leaves the order at status 3.
        assertEquals(3, o.i("order_status"));
        sure(a, R.id.tv_yanshou, SureYanShouDialog.class);
        payPassword(PAY);
        waitFor(() -> shown() instanceof PingJiaDialog);
        assertEquals("您已成功验收", toast());
        assertEquals(8, o.i("order_status"));
        // Acceptance pays each taker 600 and moves the order to 8. The poster stays at 3800
        // because he paid 1200 when choosing.
        assertEquals("600.00", t1.s("user_balance"));
        assertEquals("600.00", t2.s("user_balance"));
        assertEquals("3800.00", p.s("user_balance"));

        click(dialog(), R.id.btn_sure);
        final Activity rate = next(a);
        assertTrue(rate instanceof GoPingJiaActivity);
        final View root = rate.getWindow().getDecorView();
        RecyclerView rv = rate.findViewById(R.id.rv_info);
        ((ViewGroup) rv.getChildAt(0).findViewById(R.id.rating)).getChildAt(3).performClick();
        ((TextView) rv.getChildAt(0).findViewById(R.id.et_pingjia)).setText("做工细致");
        // The first row, reused for the second taker, shows his five stars and empty text; what is typed there is his.
        View reused = rebind(rv, rv.getChildAt(0), 1);
        TextView field = reused.findViewById(R.id.et_pingjia);
        assertEquals(Arrays.asList(0, ""), Arrays.asList(diamonds(reused), field.getText().toString()));
        field.setText("准时完工");
        rebind(rv, reused, 0);
        assertEquals(Arrays.asList(1, "做工细致"), Arrays.asList(diamonds(reused), field.getText().toString()));
        // Collecting the second taker stores a favourite of type 1 that points at him.
        rv.getChildAt(1).findViewById(R.id.tv_collect).performClick();
        waitFor(() -> texts(root).contains("已收藏"));
        assertEquals(t2.i("id"), db.table("favourites").get(0).i("object_id"));
        assertEquals(1, db.table("favourites").get(0).i("type"));
        click(root, R.id.tv_title_right);
        waitFor(rate::isFinishing);

        assertEquals("评论成功", toast());
        assertEquals(1, o.i("if_comment"));
        Db.Row c1 = db.table("comments").get(0), c2 = db.table("comments").get(1);
        // Each comment holds the score and text typed into its own row, even though one row view
        // served both takers.
        assertEquals(Arrays.asList(t1.i("id"), 4, "做工细致"), Arrays.asList(c1.i("to_uid"), c1.i("score"), c1.s("content")));
        assertEquals(Arrays.asList(t2.i("id"), 5, "准时完工"), Arrays.asList(c2.i("to_uid"), c2.i("score"), c2.s("content")));
    }

    @Test
    public void revokingBeforePaymentClosesTheOrder() throws Exception {
        Db.Row o = order(poster("0.00"), 1, 1);
        Db.Row t = taker(o, "13900000002", "王木工");
        FadanOrderInfoActivity a = detail(o);
        // Revoking an unpaid order closes it, status 6, and marks the join state 4.
        confirm(a, R.id.tv_zhanshi_cancel, ZhanShiCancelDialog.class, "撤销成功");

        assertTrue(a.isFinishing());
        assertEquals(6, o.i("order_status"));
        assertEquals(4, join(t).i("state"));
    }

    @Test
    public void revokingAfterPaymentCostsTheFine() throws Exception {
        Db.Row p = poster("5000.00");
        Db.Row o = order(p, 1, 2);
        Db.Row t1 = taker(o, "13900000002", "王木工");
        Db.Row t2 = taker(o, "13900000003", "赵木工");
        paid(o, false, t1, t2);
        FadanOrderInfoActivity a = detail(o);
        click(a.getWindow().getDecorView(), R.id.tv_yizhifu_cancel);
        waitFor(() -> shown() instanceof YZYiZhiFuCancelDialog);
        // The fine here is 120 and the refund 1080 of the 1200 paid. The poster ends at 3800 +
        // 1080 = 4880.
        assertTrue(texts(dialog()).contains("撤销该订单会被扣除120元，剩余1080元将原路返回，确定撤销？"));
        click(dialog(), R.id.btn_sure);
        waitFor(a::isFinishing);

        assertEquals("撤销成功", toast());
        assertEquals(6, o.i("order_status"));
        assertEquals("4880.00", p.s("user_balance"));
        // The fine is split between the two takers, 60 each.
        assertEquals("60.00", t1.s("user_balance"));
        assertEquals("60.00", t2.s("user_balance"));
    }

    @Test
    public void revokingDuringWorkWaitsForTheTakerAndCanBeWithdrawn() throws Exception {
        Db.Row o = order(poster("5000.00"), 1, 1);
        paid(o, true, taker(o, "13900000002", "王木工"));
        FadanOrderInfoActivity a = detail(o);
        click(a.getWindow().getDecorView(), R.id.tv_shigong_cancel);
        View d = dialog();
        // The taker's total is 300 × 2 days = 600, so 700 is too large. 70000000000 is beyond the
        // int range and must get the same message, not fail to parse. An empty reason is checked
        // last.
        String[][] steps = {{"", "", "进度款不能为空"}, {"700", "", "进度款不能大于总金额"}, {"70000000000", "", "进度款不能大于总金额"},
                {"200", "", "撤销原因不能为空"}};
        for (String[] step : steps) {
            type(d, R.id.et_jindukuan, step[0]);
            type(d, R.id.et_cancel_yuanyin, step[1]);
            click(d, R.id.btn_sure);
            assertEquals(step[2], toast());
        }
        type(d, R.id.et_cancel_yuanyin, "工期延误");
        ((RadioButton) d.findViewById(R.id.rb_2)).setChecked(true);
        click(d, R.id.btn_sure);
        payPassword(PAY);
        waitFor(a::isFinishing);
        assertEquals("撤销成功", toast());
        // A revoke during the work waits for the other side, status 4. Cancelling that revoke
        // brings the order back to 2.
        assertEquals(4, o.i("order_status"));
        Db.Row v = db.table("revokes").get(0);
        assertEquals(Arrays.asList(2, "200.00", "工期延误"), Arrays.asList(v.i("cancel_duty"), v.s("cancel_price"), v.s("cancel_cause")));

        a = detail(o);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("撤销中", "接单人", "工期延误", "200元", "取消撤单")));
        confirm(a, R.id.tv_cancel_cancel, CancelCancelDialog.class, "取消撤销成功");
        assertEquals(2, o.i("order_status"));
    }

    @Test
    public void refusingThenAgreeingToTheTakersRevoke() throws Exception {
        Db.Row p = poster("5000.00");
        Db.Row o = order(p, 1, 1);
        Db.Row t = taker(o, "13900000002", "王木工");
        paid(o, true, t);
        // The taker's revoke puts duty on the poster (cancel_duty 1) and asks for 100. It is sent
        // twice, once to be refused and once to be agreed to.
        Object[] revoke = {"id", join(t).i("id"), "type", 2, "cancel_duty", 1, "cancel_price", 100, "cancel_cause", "材料未到"};
        call("single/revoke", revoke);
        FadanOrderInfoActivity a = detail(o);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("撤销中", "发单人", "材料未到", "拒绝", "同意")));
        confirm(a, R.id.tv_cancel_refuse, RefuseDialog.class, "您已拒绝撤销");
        // Refusing puts the order back into the work, status 2.
        assertEquals(2, o.i("order_status"));

        call("single/revoke", revoke);
        a = detail(o);
        sure(a, R.id.tv_cancel_sure, TongYiDialog.class);
        payPassword(PAY);
        waitFor(() -> "您已同意撤销".equals(toast()));
        assertEquals(6, o.i("order_status"));
        // Agreeing pays the taker 100 and returns the other 500 of the 600 paid. The poster ends
        // at 5000 − 600 + 500 = 4900.
        assertEquals("100.00", t.s("user_balance"));
        assertEquals("4900.00", p.s("user_balance"));
    }

    @Test
    public void askingForArbitration() throws Exception {
        Db.Row o = order(poster("5000.00"), 1, 1);
        paid(o, true, taker(o, "13900000002", "王木工"));
        FadanOrderInfoActivity a = detail(o);
        click(a.getWindow().getDecorView(), R.id.tv_title_right);
        click(dialog(), R.id.btn_zhongcai);
        // An empty reason is refused before anything is sent.
        assertEquals("请填写仲裁原因", toast());
        type(dialog(), R.id.et_zhongcai, "验收标准有争议");
        click(dialog(), R.id.btn_zhongcai);
        waitFor(a::isFinishing);

        assertEquals("您已成功发起仲裁", toast());
        // Arbitration sets status 5. The reloaded detail then shows the arbitration and an "order
        // again" button.
        assertEquals(5, o.i("order_status"));
        a = detail(o);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("仲裁中", "发单人", "验收标准有争议", "再来一单")));
    }

    @Test
    public void theOrderRecordsAndTheWorkRecordsWithTheirImages() throws Exception {
        Db.Row o = order(poster("5000.00"), 1, 2);
        Db.Row t1 = taker(o, "13900000002", "王木工"), t2 = taker(o, "13900000003", "赵木工");
        paid(o, true, t1, t2);
        call("single/accept", "uid", t1.i("id"), "id", o.i("id"));
        // Query strings make distinct URLs for the same missing file, so the pager's extras can be
        // compared one by one.
        String img = server.url() + "uploads/none.png";
        db.insert("workrecords", new Db.Row().with("oid", o.i("id")).with("jid", join(t1).i("id")).with("uid", t1.i("id"))
                .with("content", "地面找平完成").with("imgs", Arrays.asList(img + "?1", img + "?2")).with("create_time", "2026-12-01 10:00:00"));
        db.insert("workrecords", new Db.Row().with("oid", o.i("id")).with("jid", join(t2).i("id")).with("uid", t2.i("id"))
                .with("content", "放线完成").with("imgs", Arrays.asList(img + "?3")).with("create_time", "2026-11-30 10:00:00"));
        FadanOrderInfoActivity a = detail(o);
        // With more than one taker and the work under way, the detail explains that revoking is
        // blocked and hides the revoke button.
        assertTrue(texts(a.getWindow().getDecorView()).contains("多人订单施工中，不能撤单"));
        assertFalse(shown(a, R.id.tv_shigong_cancel));

        click(a.getWindow().getDecorView(), R.id.ll_order_jilu);
        final Activity ops = next(a);
        assertTrue(ops instanceof OrderChangeActivity);
        waitFor(() -> texts(ops.getWindow().getDecorView()).containsAll(Arrays.asList("王木工", "赵木工", "李工头", "订单已支付",
                "订单总金额：1200.00", "订单开工", "申请验收", "进度款：", "600.00")));
        // The acceptance request's row, reused for the start's, shows no operator or payments.
        RecyclerView changes = ops.findViewById(R.id.rv_info);
        // The acceptance-request row is rebound to the start's position. It must then drop the
        // operator and payment parts that the start does not have.
        View applied = rebind(changes, rowShowing(changes, "申请验收"), changes.getChildAdapterPosition(rowShowing(changes, "订单开工")));
        assertTrue(texts(applied).contains("订单开工"));
        assertFalse(applied.findViewById(R.id.tv_order_caozuo).isShown() || applied.findViewById(R.id.ll_kouchu_jindu).isShown());

        click(a.getWindow().getDecorView(), R.id.ll_shigong_jilu);
        final Activity work = next(a);
        assertTrue(work instanceof ShiGongListActivity);
        waitFor(() -> texts(work.getWindow().getDecorView()).containsAll(Arrays.asList("王木工", "地面找平完成", "2026-12-01 10:00:00")));
        click(work.getWindow().getDecorView(), R.id.iv_img2);
        Intent pager = shadowOf(work).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertArrayEquals(new String[]{img + "?1", img + "?2"}, pager.getStringArrayExtra("image_urls"));
        // Tapping the second image opens the pager with both URLs of that record and index 1.
        assertEquals(1, pager.getIntExtra("image_index", 0));
        // That row, reused for the one-image record, shows one image.
        RecyclerView records = work.findViewById(R.id.rv_info);
        View reused = rebind(records, rowShowing(records, "地面找平完成"), records.getChildAdapterPosition(rowShowing(records, "放线完成")));
        assertTrue(reused.findViewById(R.id.iv_img1).isShown());
        assertFalse(reused.findViewById(R.id.iv_img2).isShown());
    }

    @Test
    public void orderingAgainFillsThePostingScreen() throws Exception {
        Db.Row p = poster("0.00");
        for (int type : new int[]{1, 3}) {
            Db.Row o = order(p, type, 2);
            // Each order is revoked before it is ordered again.
            call("order/revoke", "id", o.i("id"), "type", 1);
            // Another site has since become the default; the order keeps its own.
            call("order/add_workaddress", "uid", p.i("id"), "prov", "云南省", "city", "昆明市", "area", "盘龙区", "addname", "滇池花园",
                    "address", "滇池路2号", "mobile", "13900000001", "range", 60, "is_default", 1, "lat", "25.02", "lng", "102.68");
            FadanOrderInfoActivity a = detail(o);
            click(a.getWindow().getDecorView(), R.id.tv_again);
            assertTrue(a.isFinishing());
            final Activity again = next(a);
            final View root = again.getWindow().getDecorView();
            assertTrue(again instanceof FaDanGongRenActivity == (type == 1) && again instanceof FaDanCompanyActivity == (type == 3));
            waitFor(() -> texts(root).containsAll(Arrays.asList("翠湖小区", "铺木地板", "现代")));
            // settle lets any late work finish, so that a later load of the new default address
            // would show up before the check.
            settle();
            assertTrue(texts(root).contains("翠湖小区") && !texts(root).contains("滇池花园"));
            if (type == 1) {
                // Type 1 refills count 2, days 2 and price 300, and shows 2 × 2 × 300 = 1200元.
                // Type 3 shows the budget of 8000 twice.
                assertEquals(Arrays.asList("2", "2", "300", "1200元"), Arrays.asList(text(root, R.id.et_num), text(root, R.id.et_shigong_day),
                        text(root, R.id.et_price), text(root, R.id.tv_money)));
            } else {
                assertEquals(Arrays.asList("8000", "8000元"), Arrays.asList(text(root, R.id.et_yusuan_money), text(root, R.id.tv_money)));
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
