package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnolin.mingjiang.ui.activity.my.IDCardActivity;
import com.selnolin.mingjiang.ui.activity.my.MoneyDetailActivity;
import com.selnolin.mingjiang.ui.activity.my.MoneyPackActivity;
import com.selnolin.mingjiang.ui.activity.my.TiXianActivity;
import com.selnolin.mingjiang.ui.dialog.TiXianDialog;
import com.selnolin.mingjiang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The db field and the helpers called here but not declared here (user, logIn, tap, click, type,
 * tick, texts, toast, settle, waitFor, open, result) come from AppTest.
 */
public class WalletTest extends AppTest {

    @Test
    public void withdrawalMovesTheSumFromTheBalanceIntoARecord() throws Exception {
        // The worker starts at 120.50. Withdrawing 20 should leave 120.50 - 20 = 100.50.
        Db.Row me = worker("120.50", "me@alipay.cn");
        Activity pack = wallet("120.50");
        Activity tixian = tap(pack, R.id.tv_tixian);
        type(root(tixian), R.id.et_yusuan_money, "20");
        tick(root(tixian), R.id.cb_zfb);
        click(root(tixian), R.id.tv_sure);
        // The server answers asynchronously, and the withdrawal counts as done only once
        // TiXianDialog is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TiXianDialog);

        Dialog done = ShadowDialog.getLatestDialog();
        // No fee is taken: the requested 20 arrives as 20.00.
        assertTrue(texts(done.getWindow().getDecorView()).containsAll(Arrays.asList("提现金额：20.00元", "实际到账：20.00元")));
        assertEquals("100.50", me.s("user_balance"));
        Db.Row record = db.table("records").get(0);
        // A withdrawal is logged as record type 2 for this user, with the amount in two decimals
        // and an Alipay remark.
        assertEquals(Arrays.asList(me.i("id"), 2, "20.00", "提现到支付宝"),
                Arrays.asList(record.i("uid"), record.i("type"), record.s("amount"), record.s("remark")));
        assertEquals("me@alipay.cn", db.table("withdrawals").get(0).s("account"));
        // Dismissing the result dialog closes the withdrawal form, and the wallet then shows the
        // new balance.
        click(done.getWindow().getDecorView(), R.id.btn_know);
        assertTrue(tixian.isFinishing());
        waitFor(() -> texts(root(pack)).contains("100.50"));
    }

    @Test
    public void withdrawalFormAndServerRefuseWhatTheRulesForbid() throws Exception {
        // The amount requested later is 30.01, one cent over the 30.00 balance. The form lets it
        // through, so the refusal has to come from the server.
        Db.Row me = worker("30.00", "me@alipay.cn");
        Activity tixian = tap(wallet("30.00"), R.id.tv_tixian);
        View root = root(tixian);
        // The form checks in this order: the amount is empty, then no method is picked, then bank
        // is picked without a bound card.
        click(root, R.id.tv_sure);
        assertEquals("金额不能为空", toast());
        type(root, R.id.et_yusuan_money, "30.01");
        click(root, R.id.tv_sure);
        assertEquals("请选择提现方式", toast());
        tick(root, R.id.cb_bank);
        assertEquals("请先去绑定银行卡账户", toast());
        // Ticking bank with no card bound is undone, not just warned about.
        assertFalse(((CheckBox) root.findViewById(R.id.cb_bank)).isChecked());

        tick(root, R.id.cb_zfb);
        click(root, R.id.tv_sure);
        // Gives the server's reply time to be handled before the toast is read.
        settle();
        assertEquals("余额不足", toast());
        // A refused withdrawal changes nothing: same balance, no record, and the form stays open.
        assertEquals("30.00", me.s("user_balance"));
        assertTrue(db.table("records").isEmpty());
        assertFalse(tixian.isFinishing());
    }

    @Test
    public void walletLetsOnlyVerifiedPeopleWithAnAccountAndMoneyWithdraw() throws Exception {
        // The withdrawal gates are tried in turn: no bound account, zero balance, photos under
        // review, photos not uploaded, and finally user type 4.
        Db.Row me = worker("0.00", "");
        click(root(wallet("0.00")), R.id.tv_tixian);
        assertEquals("请去提现管理中绑定银行卡或者支付宝", toast());

        // This change is picked up just by reopening the wallet. The is_upload and user_type
        // changes below are each followed by logIn.
        me.put("alipay_account", "me@alipay.cn");
        Activity pack = wallet("0.00");
        click(root(pack), R.id.tv_tixian);
        assertEquals("余额不足", toast());
        assertNull(shadowOf(pack).getNextStartedActivity());

        // is_upload 1 is the under-review state, so withdrawing is blocked even with money and an
        // account.
        me.with("user_balance", "5.00").put("is_upload", 1);
        logIn(me);
        click(root(wallet("5.00")), R.id.tv_tixian);
        assertEquals("证件照正在审核中，审核通过后才可以提现", toast());

        me.put("is_upload", 0);
        logIn(me);
        // is_upload 0 sends the worker to upload ID photos.
        assertTrue(tap(wallet("5.00"), R.id.tv_tixian) instanceof IDCardActivity);
        assertEquals("请先上传证件照，审核通过后才可以提现", toast());

        // With is_upload still 0, user_type 4 reaches the withdrawal form, so that type skips the
        // photo check.
        me.put("user_type", 4);
        logIn(me);
        assertTrue(tap(wallet("5.00"), R.id.tv_tixian) instanceof TiXianActivity);
    }

    @Test
    public void detailListsTheRecordsNewestFirstPageByPage() throws Exception {
        Db.Row me = worker("0.00", "");
        // Twelve records on the 11th to 22nd of December. Only the 12th has type 4, shown with
        // "+"; the type 3 records are shown with "-".
        for (int i = 1; i <= 12; i++) {
            db.insert("records", new Db.Row().with("uid", me.i("id")).with("remark", "记录" + i).with("type", i == 12 ? 4 : 3)
                    .with("amount", i + ".00").with("create_time", "2026-12-" + (10 + i) + " 10:00:00"));
        }
        // Another user's record, which must never be listed.
        db.insert("records", new Db.Row().with("uid", 999).with("remark", "别人的").with("type", 4).with("amount", "1.00"));
        Activity detail = tap(wallet("0.00"), R.id.rl_detail);
        assertTrue(detail instanceof MoneyDetailActivity);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv_info);
        // The first page holds 10 rows, newest first, so 记录12 leads.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        List<String> first = texts(rv);
        assertEquals(Arrays.asList("记录12", "2026-12-22 10:00:00", "+12.00", "记录11", "2026-12-21 10:00:00", "-11.00"), first.subList(0, 6));

        // The connection drops during a load-more; the next one asks for the same page.
        pullUpOffline(root(detail));
        // The list reaches 12, which shows the failed load-more did not skip the second page's 2
        // rows.
        pullUp(root(detail), R.id.refreshLayout);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // RecyclerView binds only rows near the screen, so scrolling to the oldest row is needed
        // before its text can be read.
        rv.scrollToPosition(11);
        waitFor(() -> texts(rv).contains("记录1"));
        assertFalse(texts(rv).contains("别人的"));
        // A third pull finds nothing more and leaves the count at 12.
        pullUp(root(detail), R.id.refreshLayout);
        waitFor(() -> "没有更多数据了".equals(toast()));
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void frozenFundsListTheUsersPaidOrdersAndTheirSum() throws Exception {
        Db.Row me = worker("0.00", "");
        // Frozen sum: 300.00 + 45.50 = 345.50. MJ002 (frozen 0, no pay time) and MJ004 (another
        // user) are left out.
        db.insert("orders", new Db.Row().with("uid", me.i("id")).with("orderno", "MJ001").with("frozen", 300.0).with("pay_time", "2026-12-01 09:00:00"));
        db.insert("orders", new Db.Row().with("uid", me.i("id")).with("orderno", "MJ002").with("frozen", 0.0));
        db.insert("orders", new Db.Row().with("uid", me.i("id")).with("orderno", "MJ003").with("frozen", 45.5).with("pay_time", "2026-12-02 09:00:00"));
        db.insert("orders", new Db.Row().with("uid", 999).with("orderno", "MJ004").with("frozen", 99.0));
        Activity dongjie = tap(wallet("0.00"), R.id.rl_dongjie);
        waitFor(() -> texts(root(dongjie)).contains("345.50"));
        List<String> seen = texts(root(dongjie));
        assertTrue(seen.containsAll(Arrays.asList("订单编号：MJ003", "金额：45.50", "订单时间：2026-12-02 09:00:00", "订单编号：MJ001", "金额：300.00")));
        // Orders are listed newest paid first: MJ003 (2nd December) comes before MJ001 (1st
        // December).
        assertTrue(seen.indexOf("订单编号：MJ003") < seen.indexOf("订单编号：MJ001"));
        assertFalse(seen.contains("订单编号：MJ002") || seen.contains("订单编号：MJ004"));
    }

    @Test
    public void rechargeMakesAPayOrderThatStaysUnpaid() throws Exception {
        Db.Row me = worker("10.00", "");
        Activity chongzhi = tap(wallet("10.00"), R.id.tv_chongzhi);
        View root = root(chongzhi);
        click(root, R.id.tv_sure);
        assertEquals("金额不能为空", toast());
        // An amount of 0 is refused with the same message as an empty one, and no pay order is
        // made.
        type(root, R.id.et_yusuan_money, "0");
        click(root, R.id.tv_sure);
        assertEquals("金额不能为空", toast());
        assertTrue(db.table("payorders").isEmpty());

        type(root, R.id.et_yusuan_money, "50");
        click(root, R.id.tv_sure);
        waitFor(() -> "支付失败".equals(toast()));
        Db.Row alipay = db.table("payorders").get(0);
        assertEquals(Arrays.asList(me.i("id"), "recharge", "50.00", "1", 0),
                Arrays.asList(alipay.i("uid"), alipay.s("kind"), alipay.s("amount"), alipay.s("pay_type"), alipay.i("status")));
        // The order string sent to Alipay carries the same out_trade_no as the server's row.
        assertTrue(PayTask.orderInfo.contains("out_trade_no=" + alipay.s("out_trade_no")));
        assertFalse(chongzhi.isFinishing());

        // rb_2 picks WeChat. The pay order (pay_type "2") is still made before the missing WeChat
        // app is noticed.
        tick(root, R.id.rb_2);
        click(root, R.id.tv_sure);
        waitFor(() -> "没有安装微信".equals(toast()));
        assertEquals("2", db.table("payorders").get(1).s("pay_type"));
        // Neither attempt touched the balance or wrote a record.
        assertEquals("10.00", me.s("user_balance"));
        assertTrue(db.table("records").isEmpty());
    }

    @Test
    public void weChatPayAnswerClosesTheRechargeAndReloadsTheWallet() throws Exception {
        Db.Row me = worker("10.00", "");
        Activity pack = wallet("10.00");
        Activity chongzhi = tap(pack, R.id.tv_chongzhi);
        // errCode -2 is a failed or cancelled payment, so the recharge screen stays open.
        answerWeChatPay(-2);
        assertEquals("支付失败", toast());
        assertFalse(chongzhi.isFinishing());

        // The balance is set server-side before the success answer, so the wallet's reload has
        // 60.00 to show.
        me.with("user_balance", "60.00");
        answerWeChatPay(0);
        assertEquals("支付成功", toast());
        assertTrue(chongzhi.isFinishing());
        waitFor(() -> texts(root(pack)).contains("60.00"));
    }

    @Test
    public void boundAccountsAreKeptAndShownInWithdrawalManagement() throws Exception {
        Db.Row me = worker("0.00", "");
        Activity manager = tap(wallet("0.00"), R.id.rl_tixian);
        // An unbound manager shows both "bind" prompts.
        settle();
        assertTrue(texts(root(manager)).containsAll(Arrays.asList("绑定支付宝", "绑定银行卡")));

        Activity zfb = tap(manager, R.id.ll_nobind_zfb);
        click(root(zfb), R.id.tv_bind);
        assertEquals("支付宝不能为空", toast());
        type(root(zfb), R.id.et_zfb, "me@alipay.cn");
        click(root(zfb), R.id.tv_bind);
        waitFor(zfb::isFinishing);
        assertEquals("me@alipay.cn", me.s("alipay_account"));
        // Hands the bind screen's result back to the manager, which reloads and shows the account.
        result(manager, zfb);
        waitFor(() -> texts(root(manager)).contains("me@alipay.cn"));

        Activity card = tap(manager, R.id.ll_nobind_card);
        settle();
        type(root(card), R.id.et_card_num, "6222020000001234");
        click(root(card), R.id.tv_bind);
        assertEquals("请选择银行", toast());
        click(root(card), R.id.ll_bank);
        // Choosing a bank opens a picker dialog, and it only applies after 确定.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(picker, "招商银行");
        tap(picker, "确定");
        type(root(card), R.id.et_num, "昆明分行");
        click(root(card), R.id.tv_bind);
        waitFor(card::isFinishing);
        assertEquals(Arrays.asList("6222020000001234", "招商银行", "昆明分行"),
                Arrays.asList(me.s("bank_account"), me.s("bank_name"), me.s("bank_code")));
        result(manager, card);
        waitFor(() -> texts(root(manager)).containsAll(Arrays.asList("招商银行", "6222020000001234", "me@alipay.cn")));
        // Once a card is bound, its "bind" prompt is gone.
        assertFalse(texts(root(manager)).contains("绑定银行卡"));
    }

    // Helpers.

    /** A worker whose ID photos passed (is_upload 2), with the balance and Alipay account, logged in. */
    private Db.Row worker(String balance, String alipay) throws Exception {
        // user(..., 2) makes the worker type. is_upload 2 means the ID photos passed.
        Db.Row u = user("13800000015", 2).with("is_upload", 2).with("user_balance", balance).with("alipay_account", alipay);
        logIn(u);
        return u;
    }

    /** WeChat's part, played here alone: its answer to a payment reaches the app's entry screen. */
    private static void answerWeChatPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Opens the WeChat entry screen with no intent, as the SDK's callback would.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, null);
        entry.onResp(resp);
        // Runs the work posted to the main looper so the answer's toast and finish have happened
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }

    /** The wallet as the "my" tab opens it, once it shows the balance. */
    private Activity wallet(String balance) throws Exception {
        Activity pack = open(MoneyPackActivity.class, null);
        // Waits for the balance to load before reading the label.
        settle();
        assertEquals(balance, ((TextView) pack.findViewById(R.id.tv_money)).getText().toString());
        return pack;
    }
}
