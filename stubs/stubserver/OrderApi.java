/*
 * Part of the backend stand-in server (stubserver): orders (posting, the order hall, signing up,
 * choosing and paying, work, acceptance, revokes, arbitration, ratings, records) and work sites.
 *
 * Order statuses (orders.order_status, as FadanOrderInfoActivity.showUI and the OrderFragment
 * filters read them): 0 展示中 (sign-ups open) -> payorder -> 1 已支付 -> startwork -> 2 施工中 ->
 * every taker's single/accept -> 3 待验收 -> confirm_accept -> 8 已完成 (then rated once).
 * Revokes: at 0 the poster's revoke closes it (6); at 1 either side's revoke closes it at once (6,
 * refund less the fine); at 2 a revoke with a progress payment waits (4) for the other side, who
 * agrees (6, money moves) or refuses (back to 2); the revoker may withdraw it (back to 2).
 * Arbitration -> 5 where each side's detail offers it: the poster's from 2, 3, 4, a taker's from 1 to 4
 * (the taker's own 2, 3, 4); 7 已仲裁 is set by the platform, not by any app path.
 * 9 已失效: sign-ups closed at the dateline (the start day's end) without a payment.
 * The taker's screens (single/*) show their own numbers: 0 invited, 1 signed up, 2 paid, 3 at
 * work (check_status 1 once they asked for acceptance; "待验收" once the order is at 3), 4-8 as
 * the order, 9 not chosen or refused.
 *
 * Tables: orders (FaDanInfoBean keys + uid, frozen, pay_time, create_time, work_address_lat/lng);
 * joins {oid, uid, state (JoinState below), order_price, accept_price, check_status};
 * revokes {oid, side 1 poster/2 taker, type, revoke_user, cancel_duty, cancel_cause, cancel_price
 * (the total, split evenly among the takers), prev_status, state 0 pending/1 done/2 refused/3 withdrawn};
 * arbitrations {oid, uid, arbitrate_type, arbitrate_cause, arbitrate_admin}; workrecords {oid, jid,
 * uid, content, imgs}; oprecords (OrderChangeListBean.ListBean keys + oid); messages; comments;
 * workaddresses (GongdiListBean keys + uid).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the order and work-site paths against the shared Db tables, and every path is registered
 * through on(), which first runs expire() so each request sees orders past their dateline already
 * lapsed. Handlers look up their order with order(), which throws a Fail unless the order's status
 * is one of those listed, then change join states, order status and messages in place. Money moves
 * only through AccountApi: payorder takes the total from the poster's balance into the order's
 * frozen field, and confirmAccept and close() pay it out to the chosen takers and return the
 * remainder. Every status change goes through status(), which keeps order_status_txt in step with
 * STATUS, and most steps also add an oprecords row through op().
 */
public class OrderApi {

    static final String[] STATUS = {"展示中", "已支付", "施工中", "待验收", "撤销中", "仲裁中", "已撤销", "已仲裁", "已完成", "已失效"};
    /** Join states: invited (not answered), signed up, invitation refused, chosen (paid), not chosen/closed. */
    static final int INVITED = 0, JOINED = 1, REFUSED = 2, CHOSEN = 3, CLOSED = 4;

    private final StubServer s;
    private final Db db;

    OrderApi(StubServer s) {
        this.s = s;
        this.db = s.db;
        on("order/pub", this::pub);
        on("order/get_valuation", this::valuation);
        on("index/servicelist", this::servicelist);
        on("index/servicedetail", this::servicedetail);
        on("order/orderlist", this::orderlist);
        on("order/orderdetail", this::orderdetail);
        on("order/joinlist", r -> people(order(r, "id"), r, JOINED));
        on("order/invitelist", r -> people(order(r, "id"), r, -1));
        on("order/invite", this::invite);
        on("order/payorder", this::payorder);
        on("order/startwork", this::startwork);
        on("order/confirm_accept", this::confirmAccept);
        on("order/orderComment", this::comment);
        on("order/get_revoke_fine", this::revokeFine);
        on("order/revoke", this::posterRevoke);
        on("order/cancel_revoke", r -> cancelRevoke(order(r, "id", 4), 1));
        on("order/ifagree_revoke", this::posterAnswer);
        on("order/arbitrate", this::arbitrate);
        on("order/get_op_record", this::opRecord);
        on("single/join", this::join);
        on("single/singlelist", this::singlelist);
        on("single/singledetail", this::singledetail);
        on("single/accept", this::accept);
        on("single/revoke", this::takerRevoke);
        on("single/cancel_revoke", r -> cancelRevoke(order(r, "id", 4), 2));
        on("single/ifagree_revoke", this::takerAnswer);
        on("single/upload_record", this::uploadRecord);
        on("single/recordlist", this::recordlist);
        on("order/my_workaddress", this::sites);
        on("order/get_defaultaddress", this::defaultSite);
        on("order/add_workaddress", r -> saveSite(r, new Db.Row()));
        on("order/edit_workaddress", this::editSite);
        on("order/del_workaddress", this::delSites);
    }

    /** Registers a path that first closes the sign-ups whose dateline has passed. */
    private void on(String path, StubServer.Handler h) {
        s.on(path, r -> {
            expire();
            return h.handle(r);
        });
    }

    private void expire() {
        String now = StubServer.now();
        for (Db.Row o : db.where("orders", o -> o.i("order_status") == 0 && o.s("dateline_time").compareTo(now) < 0)) {
            status(o, 9);
            for (Db.Row j : joins(o, JOINED, INVITED)) {
                j.put("state", CLOSED);
            }
        }
    }

    // Posting.

    private Object pub(Req r) {
        r.need("type", "start_time", "end_time", "work_detail");
        Db.Row u = s.user(r, "uid");
        if (u.i("user_status") != 2) {
            throw new Fail(u.i("user_status") == 4 ? "正在审核中" : "请实名认证后再发布");
        }
        if (u.s("pay_pwd").isEmpty()) {
            throw new Fail("请先设置支付密码");
        }
        Db.Row a = db.find("workaddresses", r.i("addressid"));
        if (a == null || a.i("uid") != u.i("id")) {
            throw new Fail("请选择工地");
        }
        if (r.s("start_time").compareTo(r.s("end_time")) > 0) {
            throw new Fail("开工时间不能大于完工时间");
        }
        int type = r.i("type");
        Db.Row o = new Db.Row().with("uid", u.i("id")).with("user_name", u.s("user_name")).with("type", type).with("work_style", r.s("work_style"))
                .with("start_time", r.s("start_time")).with("end_time", r.s("end_time")).with("work_detail", r.s("work_detail"))
                .with("dateline_time", r.s("start_time") + " 23:59:59").with("if_comment", 0).with("frozen", 0.0)
                .with("create_time", StubServer.now());
        if (type == 1) {
            int work = r.i("work_type"), priceType = r.i("price_type"), range = r.i("work_range"), day = r.i("work_day"), num = r.i("num");
            int price = r.i("single_price"), time = r.i("work_time");
            if (work < 1 || work > 4 || num < 1 || (priceType == 1 ? range : day) < 1 || priceType < 1 || priceType > 2 || time < 1 || time > 2) {
                throw new Fail("请完整填写订单信息");
            }
            if (price < (int) (market(work, priceType, a.s("city"), a.s("area")) * 0.8)) {
                throw new Fail("单价不能低于市场最低价");
            }
            // The total as the posting screen shows it: price x area, or price x days x people; x1.5 off normal hours.
            int total = priceType == 1 ? price * range : price * day * num;
            total = time == 1 ? total : (int) (total * 1.5);
            o.with("work_type", work).with("work_type_txt", StubServer.WORK[work - 1][1]).with("num", num).with("price_type", priceType)
                    .with("price_type_txt", priceType == 1 ? "按面积" : "按天").with("work_range", range).with("work_day", day)
                    .with("single_price", AccountApi.money(price)).with("work_time", time).with("work_time_txt", time == 1 ? "正常时间" : "加班时间")
                    .with("work_budget", "0.00").with("total_price", AccountApi.money(total));
        } else if (type == 2 || type == 3) {
            double budget = r.s("work_budget").isEmpty() ? 0 : Double.parseDouble(r.s("work_budget"));
            if (budget <= 0) {
                throw new Fail("请输入工程预算款");
            }
            o.with("work_type", 0).with("work_type_txt", type == 2 ? "工头" : "装修公司").with("num", 1).with("price_type", 0).with("price_type_txt", "")
                    .with("work_range", 0).with("work_day", 0).with("single_price", "0.00").with("work_time", 0).with("work_time_txt", "")
                    .with("work_budget", AccountApi.money(budget)).with("total_price", AccountApi.money(budget));
        } else {
            throw new Fail("订单类型错误");
        }
        o.with("work_address_id", a.i("id")).with("work_address_name", a.s("addname")).with("work_address_prov", a.s("prov"))
                .with("work_address_city", a.s("city")).with("work_address_area", a.s("area")).with("work_address_detail", a.s("address"))
                .with("work_address_mobile", a.s("mobile")).with("work_address_range", a.i("range"))
                .with("work_address_lat", a.s("lat")).with("work_address_lng", a.s("lng"));
        status(db.insert("orders", o), 0);
        o.put("orderno", "MJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.i("id")));
        return new StubServer.Ok(null, "发布成功");
    }

    private Object valuation(Req r) {
        r.need("work_type", "type", "city", "area");
        if (r.i("work_type") < 1 || r.i("work_type") > 4 || r.i("type") < 1 || r.i("type") > 2) {
            throw new Fail("请选择工种和计价类型");
        }
        double price = market(r.i("work_type"), r.i("type"), r.s("city"), r.s("area"));
        return new Db.Row().with("price", AccountApi.money(price)).with("lowprice", String.valueOf((int) (price * 0.8)));
    }

    /**
     * The market price rule: a base per work type (木工, 水电工, 美工, 泥工) of 300/280/260/320 yuan a day
     * or 60/50/40/70 yuan a m² (price type 1), x1.5 in 北京/上海/广州/深圳, x1.2 in a city district (an
     * area name ending in 区); the low price is 80% of it in whole yuan.
     */
    private static double market(int work, int priceType, String city, String area) {
        double base = (priceType == 1 ? new int[]{60, 50, 40, 70} : new int[]{300, 280, 260, 320})[work - 1];
        boolean big = city.startsWith("北京") || city.startsWith("上海") || city.startsWith("广州") || city.startsWith("深圳");
        return base * (big ? 1.5 : 1) * (area.endsWith("区") ? 1.2 : 1);
    }

    // The order hall.

    private Object servicelist(Req r) {
        String type = r.s("type"), area = r.s("area"), city = r.s("city");
        List<Db.Row> list = StubServer.newest(db.where("orders", o -> o.i("order_status") == 0
                && (city.isEmpty() || o.s("work_address_city").equals(city)) && (area.isEmpty() || area.equals("全城") || o.s("work_address_area").equals(area))
                && (type.isEmpty() || (r.i("type") <= 4 ? o.i("type") == 1 && o.i("work_type") == r.i("type") : o.i("type") == r.i("type") - 3))));
        if (!r.s("range").isEmpty()) {
            Comparator<Db.Row> near = Comparator.comparingDouble(o -> km(r, o) < 0 ? Double.MAX_VALUE : km(r, o));
            list.sort(r.i("range") == 2 ? near.reversed() : near);
        } else if (!r.s("price").isEmpty()) {
            Comparator<Db.Row> cheap = Comparator.comparingDouble(o -> o.d("total_price"));
            list.sort(r.i("price") == 1 ? cheap.reversed() : cheap);
        }
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row o : StubServer.page(list, r.i("index"), 10)) {
            out.add(card(o).with("id", o.i("id")).with("if_join", signedUp(o, r.i("uid")) ? 1 : 0));
        }
        return out;
    }

    private Object servicedetail(Req r) {
        Db.Row o = order(r, "id");
        return detail(o, r).with("if_join", signedUp(o, r.i("uid")) ? 1 : 0).with("work_time", o.s("work_time_txt"));
    }

    private boolean signedUp(Db.Row o, int uid) {
        return db.first("joins", j -> j.i("oid") == o.i("id") && j.i("uid") == uid && j.i("state") == JOINED) != null;
    }

    /** Signs up for an order (type 1), also answering an invitation; type 2 refuses an invitation. */
    private Object join(Req r) {
        Db.Row u = s.user(r, "uid");
        Db.Row o = order(r, "id");
        Db.Row j = db.first("joins", x -> x.i("oid") == o.i("id") && x.i("uid") == u.i("id"));
        if (r.i("type") == 2) {
            if (j == null || j.i("state") != INVITED) {
                throw new Fail("没有待处理的邀请");
            }
            j.put("state", REFUSED);
            toPoster(o, "邀请被拒绝", u.s("user_name") + "拒绝了您的订单" + o.s("orderno") + "的邀请");
            return new StubServer.Ok(null, "您已拒绝");
        }
        if (o.i("order_status") != 0) {
            throw new Fail("该订单已停止报名");
        }
        if (o.i("uid") == u.i("id")) {
            throw new Fail("用户不能接自己发的单");
        }
        if (u.i("user_status") != 2) {
            throw new Fail(u.i("user_status") == 4 ? "正在审核中" : "请实名认证后再报名");
        }
        if (u.i("user_type") != o.i("type") + 1) {
            throw new Fail("该订单需要" + (o.i("type") == 1 ? "工人" : o.s("work_type_txt")) + "接单");
        }
        if (j != null && j.i("state") == JOINED) {
            throw new Fail("您已报名该订单");
        }
        if (j == null) {
            j = db.insert("joins", new Db.Row().with("oid", o.i("id")).with("uid", u.i("id")).with("check_status", 0)
                    .with("create_time", StubServer.now()));
        }
        j.put("state", JOINED);
        toPoster(o, "新的报名", u.s("user_name") + "报名了您的订单" + o.s("orderno"));
        return new StubServer.Ok(null, "报名成功");
    }

    // The poster's side.

    private Object orderlist(Req r) {
        Db.Row u = s.user(r, "uid");
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row o : StubServer.page(StubServer.newest(db.where("orders", o -> o.i("uid") == u.i("id") && filter(o, r.s("type")))), r.i("index"), 10)) {
            out.add(card(o));
        }
        return out;
    }

    private Object orderdetail(Req r) {
        Db.Row o = order(r, "id");
        List<Db.Row> people = new ArrayList<>();
        for (Db.Row j : joins(o, o.i("order_status") == 0 ? JOINED : CHOSEN)) {
            Db.Row t = person(j).with("id", j.i("id")).with("order_price", price(o, j));
            people.add(t.with("if_collect", MarketApi.collected(db, r.i("uid"), o.i("type"), j.i("uid"))));
        }
        return detail(o, r).with("join_user", people);
    }

    /** People for choosing (signed-up takers, state JOINED) or inviting (state -1: fitting verified users not yet asked). */
    private Object people(Db.Row o, Req r, int state) {
        List<Db.Row> users = new ArrayList<>();
        if (state == JOINED) {
            for (Db.Row j : joins(o, JOINED)) {
                users.add(db.find("users", j.i("uid")));
            }
        } else {
            users = db.where("users", u -> u.i("user_type") == o.i("type") + 1 && u.i("user_status") == 2 && u.i("id") != o.i("uid")
                    && db.first("joins", j -> j.i("oid") == o.i("id") && j.i("uid") == u.i("id")) == null);
        }
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row u : users) {
            out.add(MarketApi.card(db, u, r));
        }
        return out;
    }

    private Object invite(Req r) {
        Db.Row o = order(r, "id", 0);
        int n = 0;
        for (String id : r.s("ids").split(",")) {
            Db.Row u = id.trim().isEmpty() ? null : db.find("users", Integer.parseInt(id.trim()));
            if (u == null || u.i("user_type") != o.i("type") + 1 || u.i("id") == o.i("uid")
                    || db.first("joins", j -> j.i("oid") == o.i("id") && j.i("uid") == u.i("id")) != null) {
                continue;
            }
            Db.Row j = db.insert("joins", new Db.Row().with("oid", o.i("id")).with("uid", u.i("id")).with("state", INVITED)
                    .with("check_status", 0).with("create_time", StubServer.now()));
            msg(u.i("id"), 3, j.i("id"), "订单邀请", poster(o).s("user_name") + "邀请您接订单" + o.s("orderno"));
            n++;
        }
        if (n == 0) {
            throw new Fail("没有可邀请的人");
        }
        return new StubServer.Ok(null, "邀请成功");
    }

    /** Chooses the takers (ids: user ids) and pays: 3 balance with the pay password, 1 Alipay and 2 WeChat make a pay order. */
    private Object payorder(Req r) {
        r.need("ids", "pay_type");
        Db.Row o = order(r, "id", 0);
        Db.Row p = poster(o);
        List<Db.Row> chosen = new ArrayList<>();
        for (String id : r.s("ids").split(",")) {
            Db.Row j = db.first("joins", x -> x.i("oid") == o.i("id") && x.s("uid").equals(id.trim()) && x.i("state") == JOINED);
            if (j == null || chosen.contains(j)) {
                throw new Fail("所选人员未报名该订单");
            }
            chosen.add(j);
        }
        if (chosen.size() != o.i("num")) {
            throw new Fail("所需人数为" + o.i("num") + "人");
        }
        double total = o.d("total_price");
        if (!"3".equals(r.s("pay_type"))) {
            return AccountApi.payRequest(db, p, "order", o.i("id"), r.s("ids"), total, r.s("pay_type"));
        }
        AccountApi.checkPayPwd(p, r.s("pwd"));
        if (AccountApi.balance(p) < total) {
            throw new Fail("余额不足");
        }
        AccountApi.change(db, p, -total, 3, "订单支付");
        o.with("frozen", total).with("pay_time", StubServer.now());
        List<Double> shares = split(total, chosen.size());
        for (Db.Row j : joins(o, JOINED, INVITED)) {
            boolean in = chosen.contains(j);
            j.put("state", in ? CHOSEN : CLOSED);
            if (in) {
                j.put("order_price", AccountApi.money(shares.get(chosen.indexOf(j))));
            }
            msg(j.i("uid"), 3, j.i("id"), in ? "订单已支付" : "未被选中", "订单" + o.s("orderno") + (in ? "已支付，您已被选为接单人" : "已选定其他接单人"));
        }
        status(o, 1);
        op(o, 1, "订单已支付", "发单人选定接单人并支付订单", p);
        return new StubServer.Ok(null, "支付成功");
    }

    private Object startwork(Req r) {
        Db.Row o = order(r, "id", 1);
        status(o, 2);
        op(o, 3, "订单开工", "发单人确认开工", poster(o));
        toTakers(o, "订单开工", "订单" + o.s("orderno") + "已开工");
        return new StubServer.Ok(null, "开工啦");
    }

    /** Accepts the work: each taker gets the amount they asked for (their share when none), the rest goes back. */
    private Object confirmAccept(Req r) {
        Db.Row o = order(r, "id", 3);
        Db.Row p = poster(o);
        AccountApi.checkPayPwd(p, r.s("pwd"));
        List<Db.Row> paid = new ArrayList<>();
        double left = o.d("frozen");
        for (Db.Row j : joins(o, CHOSEN)) {
            Db.Row t = db.find("users", j.i("uid"));
            double amount = Double.parseDouble(price(o, j));
            AccountApi.change(db, t, amount, 4, "订单收入");
            paid.add(new Db.Row().with("user_name", t.s("user_name")).with("price", AccountApi.money(amount)));
            left -= amount;
        }
        if (left > 0.005) {
            AccountApi.change(db, p, left, 5, "订单结余退回");
        }
        o.put("frozen", 0.0);
        status(o, 8);
        op(o, 10, "确认验收", "发单人确认验收，订单款已支付给接单人", p).put("op_payment", paid);
        toTakers(o, "订单已验收", "订单" + o.s("orderno") + "已验收，款项已到账");
        return new StubServer.Ok(null, "您已成功验收");
    }

    /** Rates every taker at once: comment_json = [{uid, score, content}, …]. */
    private Object comment(Req r) {
        Db.Row u = s.user(r, "uid");
        Db.Row o = order(r, "id", 8);
        if (o.i("uid") != u.i("id")) {
            throw new Fail("只能评价自己发布的订单");
        }
        if (o.i("if_comment") == 1) {
            throw new Fail("您已评价过该订单");
        }
        List<Map<String, Object>> list = new Gson().fromJson(r.s("comment_json"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        List<Db.Row> rows = new ArrayList<>();
        for (Map<String, Object> m : list == null ? new ArrayList<Map<String, Object>>() : list) {
            Db.Row c = new Db.Row(m);
            Db.Row j = db.first("joins", x -> x.i("oid") == o.i("id") && x.i("uid") == c.i("uid") && x.i("state") == CHOSEN);
            if (j == null || c.i("score") < 1 || c.i("score") > 5) {
                throw new Fail("评价信息有误");
            }
            rows.add(new Db.Row().with("to_uid", c.i("uid")).with("from_uid", u.i("id")).with("oid", o.i("id")).with("logo", u.s("logo"))
                    .with("user_name", u.s("user_name")).with("myname", db.find("users", c.i("uid")).s("user_name"))
                    .with("score", c.i("score")).with("content", c.s("content")).with("create_time", StubServer.now()));
        }
        if (rows.isEmpty()) {
            throw new Fail("评价信息有误");
        }
        for (Db.Row c : rows) {
            db.insert("comments", c);
        }
        o.put("if_comment", 1);
        return new StubServer.Ok(null, "评论成功");
    }

    // Revokes.

    /** The fine for revoking a paid worker order before work starts: 10% of the total in whole yuan; other orders none. */
    private static int fine(Db.Row o) {
        return o.i("type") == 1 ? (int) (o.d("total_price") * 0.1) : 0;
    }

    private Object revokeFine(Req r) {
        Db.Row o = order(r, "id", 1);
        return new Db.Row().with("fine", String.valueOf(fine(o))).with("last", (int) o.d("total_price") - fine(o));
    }

    /** The poster revokes: type 1 while showing, 2 after payment (fine to the takers), 3 at work (waits for the takers). */
    private Object posterRevoke(Req r) {
        int type = r.i("type");
        if (type < 1 || type > 3) {
            throw new Fail("撤销类型错误");
        }
        Db.Row o = order(r, "id", type == 1 ? 0 : type == 2 ? 1 : 2);
        Db.Row p = poster(o);
        if (type == 1) {
            for (Db.Row j : joins(o, JOINED, INVITED)) {
                j.put("state", CLOSED);
                msg(j.i("uid"), 3, j.i("id"), "订单已撤销", "订单" + o.s("orderno") + "已被发单人撤销");
            }
            status(o, 6);
            return new StubServer.Ok(null, "撤销成功");
        }
        if (type == 2) {
            Db.Row v = revoke(o, 1, p, 1, "", fine(o), 1);
            close(o, v, p, "发单人撤销订单");
            toTakers(o, "订单已撤销", "订单" + o.s("orderno") + "已被发单人撤销");
            return new StubServer.Ok(null, "撤销成功");
        }
        AccountApi.checkPayPwd(p, r.s("pwd"));
        askRevoke(o, r, 1, p);
        toTakers(o, "发单人申请撤销", "发单人申请撤销订单" + o.s("orderno") + "，请及时处理");
        return new StubServer.Ok(null, "撤销成功");
    }

    /** A taker revokes (id = their join): type 1 after payment (closes at once), 2 at work (waits for the poster). */
    private Object takerRevoke(Req r) {
        Db.Row j = db.find("joins", r.i("id"));
        if (j == null || j.i("state") != CHOSEN) {
            throw new Fail("订单不存在");
        }
        Db.Row o = db.find("orders", j.i("oid"));
        Db.Row t = db.find("users", j.i("uid"));
        int type = r.i("type");
        if (o.i("order_status") != (type == 1 ? 1 : 2) || joins(o, CHOSEN).size() > 1 || (type == 2 && j.i("check_status") == 1)) {
            throw new Fail("订单状态已改变，请刷新后重试");
        }
        if (type == 1) {
            close(o, revoke(o, 2, t, 2, "", 0, 1), t, "接单人撤销订单");
            toPoster(o, "订单已撤销", "订单" + o.s("orderno") + "已被接单人撤销，订单款已退回");
        } else {
            askRevoke(o, r, 2, t);
            toPoster(o, "接单人申请撤销", "接单人申请撤销订单" + o.s("orderno") + "，请及时处理");
        }
        return new StubServer.Ok(null, "撤销成功");
    }

    /** A revoke at work: the progress payment cancel_price for the takers, the duty and the cause; the order waits at 4. */
    private void askRevoke(Db.Row o, Req r, int side, Db.Row by) {
        r.need("cancel_duty", "cancel_price", "cancel_cause");
        double price = Double.parseDouble(r.s("cancel_price"));
        if (price < 0 || price > o.d("total_price")) {
            throw new Fail("进度款不能大于总金额");
        }
        Db.Row v = revoke(o, side, by, r.i("cancel_duty") == 1 ? 1 : 2, r.s("cancel_cause"), price, 0);
        status(o, 4);
        op(o, 4, (side == 1 ? "发单人" : "接单人") + "申请撤销", "等待对方处理", by).with("op_cause", v.s("cancel_cause")).put("op_payment", payments(o, v));
    }

    private Db.Row revoke(Db.Row o, int side, Db.Row by, int duty, String cause, double price, int state) {
        return db.insert("revokes", new Db.Row().with("oid", o.i("id")).with("side", side).with("revoke_user", by.s("id")).with("cancel_duty", duty)
                .with("cancel_cause", cause).with("cancel_price", AccountApi.money(price)).with("prev_status", o.i("order_status"))
                .with("state", state).with("create_time", StubServer.now()));
    }

    /** Ends a revoke: the takers get their part of cancel_price, the poster the rest of the frozen sum; the order is 6. */
    private void close(Db.Row o, Db.Row v, Db.Row by, String title) {
        Db.Row p = poster(o);
        List<Db.Row> paid = payments(o, v);
        List<Double> shares = split(v.d("cancel_price"), joins(o, CHOSEN).size());
        int i = 0;
        for (Db.Row j : joins(o, CHOSEN)) {
            if (shares.get(i) > 0) {
                boolean early = v.i("prev_status") == 1;
                AccountApi.change(db, db.find("users", j.i("uid")), shares.get(i), early ? 6 : 4, early ? "撤单补偿" : "撤单进度款");
            }
            i++;
        }
        double left = o.d("frozen") - v.d("cancel_price");
        if (left > 0.005) {
            AccountApi.change(db, p, left, 5, "订单撤销退款");
        }
        v.put("state", 1);
        o.put("frozen", 0.0);
        status(o, 6);
        op(o, v.i("prev_status") == 1 ? 9 : 10, title, "订单已撤销", by).with("op_cause", v.s("cancel_cause")).put("op_payment", paid);
    }

    /** The pending revoke of the order at 4, filed by the given side. */
    private Db.Row pending(Db.Row o, int side) {
        Db.Row v = db.first("revokes", x -> x.i("oid") == o.i("id") && x.i("state") == 0);
        if (v == null || v.i("side") != side) {
            throw new Fail("没有可处理的撤销");
        }
        return v;
    }

    private Object cancelRevoke(Db.Row o, int side) {
        Db.Row v = pending(o, side);
        v.put("state", 3);
        status(o, v.i("prev_status"));
        Db.Row by = db.find("users", v.i("revoke_user"));
        op(o, 5, "取消撤销", (side == 1 ? "发单人" : "接单人") + "取消了撤销申请", by);
        String text = "订单" + o.s("orderno") + "的撤销申请已取消";
        if (side == 1) {
            toTakers(o, "撤销已取消", text);
        } else {
            toPoster(o, "撤销已取消", text);
        }
        return new StubServer.Ok(null, "取消撤销成功");
    }

    /** The poster answers the taker's revoke: type 1 agrees (pay password; pays the progress payment), 2 refuses. */
    private Object posterAnswer(Req r) {
        Db.Row o = order(r, "id", 4);
        Db.Row v = pending(o, 2);
        Db.Row p = poster(o);
        if (r.i("type") == 1) {
            AccountApi.checkPayPwd(p, r.s("pwd"));
        }
        answer(o, v, p, r.i("type") == 1);
        toTakers(o, r.i("type") == 1 ? "撤销已同意" : "撤销被拒绝", "发单人" + (r.i("type") == 1 ? "同意" : "拒绝") + "了订单" + o.s("orderno") + "的撤销");
        return new StubServer.Ok(null, r.i("type") == 1 ? "您已同意撤销" : "您已拒绝撤销");
    }

    /** A taker answers the poster's revoke: type 1 agrees (receives the progress payment), 2 refuses. */
    private Object takerAnswer(Req r) {
        Db.Row o = order(r, "id", 4);
        Db.Row v = pending(o, 1);
        Db.Row t = taker(o, r.i("uid"));
        answer(o, v, t, r.i("type") == 1);
        toPoster(o, r.i("type") == 1 ? "撤销已同意" : "撤销被拒绝", "接单人" + (r.i("type") == 1 ? "同意" : "拒绝") + "了订单" + o.s("orderno") + "的撤销");
        return new StubServer.Ok(null, r.i("type") == 1 ? "您已同意撤销" : "您已拒绝撤销");
    }

    private void answer(Db.Row o, Db.Row v, Db.Row by, boolean agree) {
        if (agree) {
            op(o, 6, "同意撤销", "对方同意撤销", by);
            close(o, v, by, "进度款已支付");
        } else {
            v.put("state", 2);
            status(o, v.i("prev_status"));
            op(o, 7, "拒绝撤销", "对方拒绝撤销，订单继续", by);
        }
    }

    /** Either side asks the platform to arbitrate: type 1 by the poster (at 2, 3, 4), 2 by a taker (also once paid, at 1). */
    private Object arbitrate(Req r) {
        r.need("cause");
        Db.Row o = order(r, "id", r.i("type") == 1 ? new int[]{2, 3, 4} : new int[]{1, 2, 3, 4});
        Db.Row u = r.i("type") == 1 ? poster(o) : taker(o, r.i("uid"));
        if (u.i("id") != r.i("uid")) {
            throw new Fail("只能处理自己的订单");
        }
        for (Db.Row v : db.where("revokes", x -> x.i("oid") == o.i("id") && x.i("state") == 0)) {
            v.put("state", 3);
        }
        db.insert("arbitrations", new Db.Row().with("oid", o.i("id")).with("uid", u.i("id")).with("arbitrate_type", r.i("type") == 1 ? 1 : 2)
                .with("arbitrate_cause", r.s("cause")).with("arbitrate_admin", "").with("create_time", StubServer.now()));
        status(o, 5);
        op(o, 8, "发起仲裁", (r.i("type") == 1 ? "发单人" : "接单人") + "发起了仲裁", u).put("op_cause", r.s("cause"));
        String text = "订单" + o.s("orderno") + "已进入仲裁";
        if (r.i("type") == 1) {
            toTakers(o, "订单仲裁", text);
        } else {
            toPoster(o, "订单仲裁", text);
        }
        return new StubServer.Ok(null, "您已成功发起仲裁");
    }

    private Object opRecord(Req r) {
        Db.Row o = order(r, "orderid");
        List<Db.Row> singer = new ArrayList<>();
        for (Db.Row j : joins(o, CHOSEN)) {
            singer.add(person(j).pick("user_name", "logo"));
        }
        return new Db.Row().with("singer", singer).with("puber", Collections.singletonList(poster(o).pick("user_name", "logo")))
                .with("list", db.where("oprecords", x -> x.i("oid") == o.i("id")));
    }

    // The taker's side (single/*: id is the join for singledetail, revoke and upload_record; the order otherwise).

    private Object singlelist(Req r) {
        Db.Row u = s.user(r, "uid");
        List<Db.Row> mine = StubServer.newest(db.where("joins", j -> j.i("uid") == u.i("id") && j.i("state") == CHOSEN
                && filter(db.find("orders", j.i("oid")), r.s("type"))));
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row j : StubServer.page(mine, r.i("index"), 10)) {
            Db.Row o = db.find("orders", j.i("oid"));
            out.add(card(o).with("oid", j.i("id")).with("order_status_txt", takerText(o, j)));
        }
        return out;
    }

    private Object singledetail(Req r) {
        Db.Row j = db.find("joins", r.i("id"));
        if (j == null) {
            throw new Fail("订单不存在");
        }
        Db.Row o = db.find("orders", j.i("oid"));
        List<Db.Row> people = new ArrayList<>();
        for (Db.Row c : joins(o, CHOSEN)) {
            people.add(person(c).with("order_price", price(o, c)));
        }
        return detail(o, r).with("oid", j.i("id")).with("orderid", o.i("id")).with("order_status", takerStatus(o, j))
                .with("order_status_txt", takerText(o, j)).with("check_status", j.i("check_status")).with("join_user", people);
    }

    private static int takerStatus(Db.Row o, Db.Row j) {
        int st = o.i("order_status");
        switch (j.i("state")) {
            case INVITED:
                return st == 0 ? 0 : 9;
            case JOINED:
                return st == 0 ? 1 : 9;
            case CHOSEN:
                return st == 1 ? 2 : st == 2 ? 3 : st;
            default:
                return 9;
        }
    }

    private static String takerText(Db.Row o, Db.Row j) {
        int st = takerStatus(o, j);
        return st == 0 ? "待确认" : st == 1 ? "已报名" : st == 9 && j.i("state") == REFUSED ? "已拒绝"
                : st == 9 ? "已失效" : STATUS[o.i("order_status")];
    }

    /** A taker asks for acceptance; money is what they ask for (multi-person orders), their share when empty. */
    private Object accept(Req r) {
        Db.Row o = order(r, "id", 2);
        Db.Row t = taker(o, r.i("uid"));
        Db.Row j = db.first("joins", x -> x.i("oid") == o.i("id") && x.i("uid") == t.i("id") && x.i("state") == CHOSEN);
        if (j.i("check_status") == 1) {
            throw new Fail("您已申请验收");
        }
        double amount = r.s("money").isEmpty() ? j.d("order_price") : Double.parseDouble(r.s("money"));
        if (amount <= 0 || amount > j.d("order_price")) {
            throw new Fail("进度款不能大于订单金额");
        }
        j.with("accept_price", AccountApi.money(amount)).put("check_status", 1);
        op(o, 2, "申请验收", "接单人申请验收", t).put("reward_list",
                Collections.singletonList(new Db.Row().with("user_name", t.s("user_name")).with("reward", AccountApi.money(amount))));
        if (joins(o, CHOSEN).stream().allMatch(x -> x.i("check_status") == 1)) {
            status(o, 3);
        }
        toPoster(o, "申请验收", t.s("user_name") + "申请验收订单" + o.s("orderno"));
        return new StubServer.Ok(null, "提交验收成功");
    }

    private Object uploadRecord(Req r) {
        r.need("content");
        Db.Row j = db.find("joins", r.i("id"));
        Db.Row o = j == null || j.i("state") != CHOSEN ? null : db.find("orders", j.i("oid"));
        if (o == null || o.i("order_status") != 2) {
            throw new Fail("施工中的订单才能上传记录");
        }
        List<String> imgs = new ArrayList<>();
        for (String k : new String[]{"pic_1", "pic_2", "pic_3"}) {
            if (r.file(k) != null) {
                imgs.add(r.file(k));
            }
        }
        db.insert("workrecords", new Db.Row().with("oid", o.i("id")).with("jid", j.i("id")).with("uid", j.i("uid"))
                .with("content", r.s("content")).with("imgs", imgs).with("create_time", StubServer.now()));
        return new StubServer.Ok(null, "上传成功");
    }

    private Object recordlist(Req r) {
        Db.Row o = order(r, "id");
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row w : StubServer.newest(db.where("workrecords", x -> x.i("oid") == o.i("id")))) {
            Db.Row u = db.find("users", w.i("uid"));
            out.add(w.pick("create_time", "content", "imgs").with("user_name", u.s("user_name")).with("logo", u.s("logo")));
        }
        return out;
    }

    // Work sites: table workaddresses, one default per user.

    private static final String[] SITE = {"id", "is_default", "addname", "address", "range", "mobile", "prov", "city", "area", "lat", "lng"};

    private Object sites(Req r) {
        Db.Row u = s.user(r, "uid");
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row a : db.where("workaddresses", a -> a.i("uid") == u.i("id"))) {
            out.add(a.i("is_default") == 1 ? 0 : out.size(), a.pick(SITE));
        }
        return out;
    }

    private Object defaultSite(Req r) {
        Db.Row u = s.user(r, "uid");
        Db.Row a = db.first("workaddresses", x -> x.i("uid") == u.i("id") && x.i("is_default") == 1);
        return a == null ? new Db.Row().with("is_default", 0) : a.pick(SITE);
    }

    private Object editSite(Req r) {
        Db.Row a = db.find("workaddresses", r.i("id"));
        if (a == null || a.i("uid") != r.i("uid")) {
            throw new Fail("工地不存在");
        }
        return saveSite(r, a);
    }

    private Object saveSite(Req r, Db.Row a) {
        r.need("prov", "city", "area", "addname", "address", "mobile", "range");
        Db.Row u = s.user(r, "uid");
        if (r.i("is_default") == 1) {
            for (Db.Row x : db.where("workaddresses", x -> x.i("uid") == u.i("id"))) {
                x.put("is_default", 0);
            }
        }
        a.with("uid", u.i("id")).with("is_default", r.i("is_default") == 1 ? 1 : 0).with("addname", r.s("addname")).with("address", r.s("address"))
                .with("range", r.i("range")).with("mobile", r.s("mobile")).with("prov", r.s("prov")).with("city", r.s("city"))
                .with("area", r.s("area")).with("lat", r.s("lat")).with("lng", r.s("lng"));
        if (!a.containsKey("id")) {
            db.insert("workaddresses", a);
            return new StubServer.Ok(null, "添加成功");
        }
        return new StubServer.Ok(null, "保存成功");
    }

    private Object delSites(Req r) {
        r.need("id");
        for (String id : r.s("id").split(",")) {
            Db.Row a = id.trim().isEmpty() ? null : db.find("workaddresses", Integer.parseInt(id.trim()));
            if (a != null) {
                db.table("workaddresses").remove(a);
            }
        }
        return new StubServer.Ok(null, "删除成功");
    }

    // Shared pieces.

    /** The order whose id the field holds, refused unless it is in one of the statuses given. */
    private Db.Row order(Req r, String field, int... statuses) {
        Db.Row o = db.find("orders", r.i(field));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        if (statuses.length > 0 && Arrays.stream(statuses).noneMatch(x -> x == o.i("order_status"))) {
            throw new Fail("订单状态已改变，请刷新后重试");
        }
        return o;
    }

    private Db.Row poster(Db.Row o) {
        return db.find("users", o.i("uid"));
    }

    /** The chosen taker uid of the order, or a refusal. */
    private Db.Row taker(Db.Row o, int uid) {
        if (db.first("joins", j -> j.i("oid") == o.i("id") && j.i("uid") == uid && j.i("state") == CHOSEN) == null) {
            throw new Fail("只能处理自己的订单");
        }
        return db.find("users", uid);
    }

    private List<Db.Row> joins(Db.Row o, int... states) {
        return db.where("joins", j -> j.i("oid") == o.i("id") && Arrays.stream(states).anyMatch(x -> x == j.i("state")));
    }

    private Db.Row person(Db.Row j) {
        Db.Row u = db.find("users", j.i("uid"));
        return new Db.Row().with("uid", u.i("id")).with("user_name", u.s("user_name")).with("logo", u.s("logo"));
    }

    private static void status(Db.Row o, int st) {
        o.with("order_status", st).put("order_status_txt", STATUS[st]);
    }

    /** 8 all; 6 the closed ones (6, 7, 8); 7 the lapsed ones (9); otherwise the status itself. */
    private static boolean filter(Db.Row o, String type) {
        int st = o.i("order_status");
        return type.isEmpty() || type.equals("8")
                || (type.equals("6") ? st >= 6 && st <= 8 : type.equals("7") ? st == 9 : type.equals(String.valueOf(st)));
    }

    /** The revoke the detail shows (pending at 4, done at 6), or null. */
    private Db.Row shownRevoke(Db.Row o) {
        int st = o.i("order_status");
        List<Db.Row> v = db.where("revokes", x -> x.i("oid") == o.i("id") && (st == 4 ? x.i("state") == 0 : st == 6 && x.i("state") == 1));
        return v.isEmpty() ? null : v.get(v.size() - 1);
    }

    /** A taker's amount: their part of a shown revoke's payment, else what they asked for at acceptance, else their share. */
    private String price(Db.Row o, Db.Row j) {
        Db.Row v = shownRevoke(o);
        if (v != null) {
            List<Db.Row> all = joins(o, CHOSEN);
            return AccountApi.money(split(v.d("cancel_price"), all.size()).get(all.indexOf(j)));
        }
        return j.s("accept_price").isEmpty() ? j.s("order_price") : j.s("accept_price");
    }

    /** One {user_name, price} per taker of the revoke's payment. */
    private List<Db.Row> payments(Db.Row o, Db.Row v) {
        List<Db.Row> out = new ArrayList<>();
        List<Db.Row> all = joins(o, CHOSEN);
        List<Double> shares = split(v.d("cancel_price"), all.size());
        for (int i = 0; i < all.size(); i++) {
            out.add(new Db.Row().with("user_name", person(all.get(i)).s("user_name")).with("price", AccountApi.money(shares.get(i))));
        }
        return out;
    }

    /** The order as the detail beans read it, with the poster, distance, revoke and arbitration info. */
    private Db.Row detail(Db.Row o, Req r) {
        Db.Row p = poster(o);
        Db.Row d = new Db.Row(o).with("logo", p.s("logo")).with("user_name", p.s("user_name")).with("paymoney", p.i("paymoney"));
        double km = km(r, o);
        d.with("distance", km < 0 ? "" : String.format(Locale.ROOT, "%.1fkm", km)).with("join_user", new ArrayList<>());
        List<Db.Row> revokes = new ArrayList<>();
        Db.Row v = shownRevoke(o);
        if (v != null) {
            for (Db.Row j : joins(o, CHOSEN)) {
                revokes.add(person(j).with("cancel_price", price(o, j)).with("cancel_duty", v.i("cancel_duty"))
                        .with("revoke_user", v.s("revoke_user")).with("cancel_cause", v.s("cancel_cause")));
            }
        }
        List<Db.Row> arb = db.where("arbitrations", x -> x.i("oid") == o.i("id"));
        return d.with("revoke_info", revokes).with("arbitrate_info",
                arb.isEmpty() ? arb
                        : Collections.singletonList(arb.get(arb.size() - 1).pick("arbitrate_type", "arbitrate_cause", "arbitrate_admin")));
    }

    /** An order as the list beans read it (OrderListBean, WorkListBean). */
    private Db.Row card(Db.Row o) {
        Db.Row p = poster(o);
        return o.pick("order_status_txt", "work_type_txt", "type", "price_type", "work_range", "work_day", "total_price")
                .with("oid", o.i("id")).with("user_name", p.s("user_name")).with("logo", p.s("logo"))
                .with("work_address", new Db.Row().with("addname", o.s("work_address_name")));
    }

    /** The amount split evenly in cents, the last part taking what is left. */
    private static List<Double> split(double total, int n) {
        List<Double> out = new ArrayList<>();
        long cents = Math.round(total * 100);
        for (int i = 0; i < n; i++) {
            out.add((i < n - 1 ? cents / n : cents - cents / n * (n - 1)) / 100.0);
        }
        return out;
    }

    /** Kilometres from the lat/lng sent to the order's site, -1 when one is unknown. */
    private static double km(Req r, Db.Row o) {
        return StubServer.km(r.s("lat"), r.s("lng"), o.s("work_address_lat"), o.s("work_address_lng"));
    }

    private Db.Row op(Db.Row o, int type, String title, String desc, Db.Row by) {
        return db.insert("oprecords", new Db.Row().with("oid", o.i("id")).with("op_type", type).with("op_title", title)
                .with("op_time", StubServer.now())
                .with("op_desc", desc).with("op_username", by.s("user_name")).with("op_user_type", 1).with("op_cause", "")
                .with("order_price", o.s("total_price")).with("reward_list", new ArrayList<>()).with("op_payment", new ArrayList<>()));
    }

    /** An order message: type 2 about an order the receiver placed (object_id = the order), 3 about one they take (the join). */
    private void msg(int uid, int type, int objectId, String title, String content) {
        db.insert("messages", new Db.Row().with("uid", uid).with("type", type).with("object_id", objectId).with("title", title)
                .with("create_time", StubServer.now()).with("content", content).with("dese", content).with("status", 0));
    }

    private void toPoster(Db.Row o, String title, String content) {
        msg(o.i("uid"), 2, o.i("id"), title, content);
    }

    private void toTakers(Db.Row o, String title, String content) {
        for (Db.Row j : joins(o, CHOSEN)) {
            msg(j.i("uid"), 3, j.i("id"), title, content);
        }
    }
}
