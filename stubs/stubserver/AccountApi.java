/*
 * Part of the backend stand-in server (stubserver): the wallet (account/*, userinfo/recharge) and
 * the money helpers the order paths use.
 *
 * Balances are users.user_balance ("0.00"); every change writes a row in table records {uid,
 * remark, type, amount, create_time}. Record types (MoneyDetailAdapter shows 2, 3 and 8 as money
 * going out): 2 withdrawal, 3 order payment, 4 order income, 5 refund, 6 revoke compensation.
 * Alipay and WeChat payments only create a row in payorders {uid, kind, oid, ids, amount,
 * pay_type, out_trade_no, status 0}; no payment ever arrives here, so nothing is paid by them.
 * Withdrawals take no fee (real_amount = amount) and are kept in withdrawals for the payout.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AccountApi {

    /** The WeChat app id the app registers (MyApp.WX_APP_ID), and this stand-in merchant's id and signing key. */
    private static final String WX_APP_ID = "wx0000000000000000", WX_PARTNER = "0000000000", WX_KEY = "mingjiang-stub-key";

    private final StubServer s;

    AccountApi(StubServer s) {
        this.s = s;
        s.on("account/accountList", this::accountList);
        s.on("account/locklist", this::locklist);
        s.on("account/mybinding", this::mybinding);
        s.on("account/binding", this::binding);
        s.on("account/withdraw", this::withdraw);
        s.on("userinfo/recharge", this::recharge);
    }

    private Object accountList(Req r) {
        Db.Row u = s.user(r, "uid");
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row c : s.db.where("records", c -> c.i("uid") == u.i("id"))) {
            out.add(0, c.pick("remark", "type", "amount", "create_time"));
        }
        return StubServer.page(out, r.i("index"), 10);
    }

    /** The money the user's paid orders hold until they end, and its total. */
    private Object locklist(Req r) {
        Db.Row u = s.user(r, "uid");
        List<Db.Row> list = new ArrayList<>();
        double total = 0;
        for (Db.Row o : s.db.where("orders", o -> o.i("uid") == u.i("id") && o.d("frozen") > 0)) {
            list.add(0, new Db.Row().with("orderno", o.s("orderno")).with("order_price", money(o.d("frozen"))).with("create_time", o.s("pay_time")));
            total += o.d("frozen");
        }
        return new Db.Row().with("blance", money(total)).with("list", StubServer.page(list, r.i("index"), 10));
    }

    private Object mybinding(Req r) {
        Db.Row u = s.user(r, "uid");
        List<Db.Row> out = new ArrayList<>();
        if (!u.s("alipay_account").isEmpty()) {
            out.add(new Db.Row().with("type", 1).with("account", u.s("alipay_account")).with("bank", ""));
        }
        if (!u.s("bank_account").isEmpty()) {
            out.add(new Db.Row().with("type", 2).with("account", u.s("bank_account")).with("bank", u.s("bank_name")));
        }
        return out;
    }

    /** Binds (or replaces) the Alipay account (type 1) or the bank card (type 2); answers the account. */
    private Object binding(Req r) {
        r.need("account");
        Db.Row u = s.user(r, "uid");
        if (r.i("type") == 1) {
            u.put("alipay_account", r.s("account"));
        } else if (r.i("type") == 2) {
            r.need("bank");
            u.with("bank_account", r.s("account")).with("bank_name", r.s("bank")).put("bank_code", r.s("bank_code"));
        } else {
            throw new Fail("绑定类型错误");
        }
        return new StubServer.Ok(r.s("account"), "绑定成功");
    }

    /** Withdraws to the bound Alipay account (type 1) or bank card (type 2). */
    private Object withdraw(Req r) {
        Db.Row u = s.user(r, "uid");
        String account = u.s(r.i("type") == 1 ? "alipay_account" : r.i("type") == 2 ? "bank_account" : "none");
        if (account.isEmpty()) {
            throw new Fail(r.i("type") == 1 ? "请先去绑定支付宝账户" : r.i("type") == 2 ? "请先去绑定银行卡账户" : "请选择提现方式");
        }
        double amount = amount(r);
        if (amount > balance(u)) {
            throw new Fail("余额不足");
        }
        change(s.db, u, -amount, 2, r.i("type") == 1 ? "提现到支付宝" : "提现到银行卡");
        s.db.insert("withdrawals", new Db.Row().with("uid", u.i("id")).with("type", r.i("type")).with("account", account)
                .with("amount", money(amount)).with("real_amount", money(amount)).with("status", 0).with("create_time", StubServer.now()));
        return new Db.Row().with("amount", money(amount)).with("real_amount", money(amount));
    }

    /** A recharge: only a pay order (the balance moves when a payment arrives, which never happens here). */
    private Object recharge(Req r) {
        Db.Row u = s.user(r, "uid");
        return payRequest(s.db, u, "recharge", 0, "", amount(r), r.s("pay_type"));
    }

    private static double amount(Req r) {
        double amount;
        try {
            amount = Double.parseDouble(r.s("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Fail("金额不能为空");
        }
        return amount;
    }

    // Helpers for the order paths.

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double balance(Db.Row u) {
        return u.s("user_balance").isEmpty() ? 0 : Double.parseDouble(u.s("user_balance"));
    }

    /** Adds delta to the user's balance and writes the record. */
    static void change(Db db, Db.Row u, double delta, int type, String remark) {
        u.put("user_balance", money(balance(u) + delta));
        db.insert("records", new Db.Row().with("uid", u.i("id")).with("remark", remark).with("type", type)
                .with("amount", money(Math.abs(delta))).with("create_time", StubServer.now()));
    }

    /** Refuses unless pwd (md5 hex, as the payment screens send it) is the user's pay password. */
    static void checkPayPwd(Db.Row u, String pwd) {
        if (u.s("pay_pwd").isEmpty()) {
            throw new Fail("请先设置支付密码");
        }
        if (!u.s("pay_pwd").equalsIgnoreCase(pwd)) {
            throw new Fail("支付密码错误");
        }
    }

    /** Makes a pay order and answers what the app hands on: pay_type 1 the Alipay order string, 2 the WeChat PayReq fields. */
    static Object payRequest(Db db, Db.Row u, String kind, int oid, String ids, double amount, String payType) {
        if (!"1".equals(payType) && !"2".equals(payType)) {
            throw new Fail("请选择支付方式");
        }
        Db.Row p = db.insert("payorders", new Db.Row().with("uid", u.i("id")).with("kind", kind).with("oid", oid).with("ids", ids)
                .with("amount", money(amount)).with("pay_type", payType).with("status", 0).with("create_time", StubServer.now()));
        String no = "P" + System.currentTimeMillis() + p.i("id");
        p.put("out_trade_no", no);
        if ("1".equals(payType)) {
            return "method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + money(amount) + "&subject=" + kind;
        }
        Db.Row w = new Db.Row().with("appid", WX_APP_ID).with("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .with("package", "Sign=WXPay").with("partnerid", WX_PARTNER).with("prepayid", "wx" + no)
                .with("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        List<String> keys = new ArrayList<>(w.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String k : keys) {
            text.append(k).append('=').append(w.s(k)).append('&');
        }
        w.remove("package");
        return w.with("sign", PublicApi.md5(text + "key=" + WX_KEY).toUpperCase(Locale.ROOT));
    }
}
