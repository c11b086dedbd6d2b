/*
 * Part of the backend stand-in server (stubserver): the public/* paths (account, profile, messages)
 * and send/getSendSM.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PublicApi {

    private final StubServer s;
    private static final Random RANDOM = new Random();

    PublicApi(StubServer s) {
        this.s = s;
        s.on("public/feedback", this::feedback);
        s.on("send/getSendSM", this::sendSms);
        s.on("public/register", this::register);
        s.on("public/login", this::login);
        s.on("public/forgetPass", this::forgetPass);
        s.on("public/editPass", this::editPass);
        s.on("public/changeMobile", this::changeMobile);
        s.on("public/setPayPass", this::setPayPass);
        s.on("public/editPayPass", this::editPayPass);
        s.on("public/forgetPayPass", this::forgetPayPass);
        s.on("public/getUserInfo", r -> profile(s.user(r, "uid"), r.i("myid")));
        s.on("public/saveUserInfo", this::saveUserInfo);
        s.on("public/choice_type", this::choiceType);
        s.on("public/set_receive", this::setReceive);
        s.on("public/user_auth", this::userAuth);
        s.on("public/upload_photo", this::uploadPhoto);
        s.on("public/company_auth", this::companyAuth);
        s.on("public/mycase", r -> StubServer.page(StubServer.newest(s.db.where("cases", c -> c.i("uid") == r.i("uid"))), r.i("index"), 10));
        s.on("public/addCase", this::addCase);
        s.on("public/editCase", this::editCase);
        s.on("public/delCase", this::delCase);
        s.on("public/getProv", r -> places(p -> p.i("level") == 1, "id", "name"));
        s.on("public/getCity", r -> places(p -> p.i("level") == 2 && p.i("pid") == r.i("id"), "id", "name"));
        s.on("public/getArea", this::areas);
        s.on("public/getOpenProv", this::openProvinces);
        s.on("public/getOpenCity", r -> openCities(r.i("id")));
        s.on("public/getAllOpenCity", r -> openCities(0));
        s.on("public/messageList", this::messageList);
        s.on("public/setmessage", this::setMessage);
        s.on("public/delmessage", this::delMessage);
        s.on("public/sysmessage", this::sysMessage);
        s.on("public/setsysmessage", this::setSysMessage);
    }

    /** Stores the user's feedback text. */
    private Object feedback(Req r) {
        r.need("content");
        Db.Row u = s.user(r, "uid");
        s.db.insert("feedback", new Db.Row().with("uid", u.i("id")).with("content", r.s("content")).with("time", StubServer.now()));
        return new StubServer.Ok(null, "提交成功");
    }

    // Account.

    /** Makes a 6-digit code for the phone; the server log stands in for the text message. */
    private Object sendSms(Req r) {
        r.need("mobile");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.db.insert("sms", new Db.Row().with("mobile", r.s("mobile")).with("type", r.s("type")).with("code", code).with("create_time", StubServer.now()));
        StubServer.LOG.info("SMS code for " + r.s("mobile") + ": " + code);
        return new StubServer.Ok(null, "发送成功");
    }

    /** Refuses unless the code is the latest one sent to the phone; a code is used once. */
    private void checkCode(String mobile, String code) {
        List<Db.Row> sent = s.db.where("sms", m -> m.s("mobile").equals(mobile));
        if (sent.isEmpty() || code.isEmpty() || !sent.get(sent.size() - 1).s("code").equals(code)) {
            throw new Fail("验证码错误");
        }
        s.db.table("sms").removeAll(sent);
    }

    private Db.Row byPhone(String mobile) {
        return s.db.first("users", u -> u.s("user_tel").equals(mobile));
    }

    private Object register(Req r) {
        r.need("mobile", "pwd", "code", "user_type");
        String mobile = r.s("mobile");
        if (byPhone(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        checkCode(mobile, r.s("code"));
        return new StubServer.Ok(profile(newUser(s.db, mobile, r.i("user_type"), r.i("sex"), r.s("pwd"), r.s("tjcode")), 0), "注册成功");
    }

    /** Adds a user as registration leaves one: not verified, no money, its own referral code. */
    public static Db.Row newUser(Db db, String mobile, int userType, int sex, String pwd, String tjcode) {
        String tuijian;
        do {
            tuijian = String.format("%06d", RANDOM.nextInt(1000000));
        } while (tuijianTaken(db, tuijian));
        Db.Row u = new Db.Row().with("user_tel", mobile).with("user_name", mobile).with("logo", "").with("sex", sex)
                .with("user_type", userType).with("user_status", 1).with("is_upload", 0).with("is_lock", 0)
                .with("lock_cause", "").with("paymoney", 0).with("user_balance", "0.00").with("alipay_account", "")
                .with("bank_account", "").with("if_paypwd", 0).with("if_receive", 1).with("if_single", 0)
                .with("tuijian", tuijian).with("tjcode", tjcode).with("share_pic", "").with("coin", 0).with("coin_txt", "")
                .with("reward", 0).with("prov", "").with("city", "").with("area", "").with("address", "")
                .with("company_address", "").with("remark", "").with("coinlist", new ArrayList<Db.Row>())
                .with("pwd", pwd).with("pay_pwd", "").with("create_time", StubServer.now());
        for (String[] w : StubServer.WORK) {
            u.put("is_" + w[0], 0);
        }
        return db.insert("users", u);
    }

    private static boolean tuijianTaken(Db db, String code) {
        return db.first("users", u -> u.s("tuijian").equals(code)) != null;
    }

    /** Answers the profile; a locked user's too, so the app shows its lock dialog. */
    private Object login(Req r) {
        r.need("mobile", "pwd");
        Db.Row u = byPhone(r.s("mobile"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (!u.s("pwd").equals(r.s("pwd"))) {
            throw new Fail("密码错误");
        }
        return new StubServer.Ok(profile(u, 0), "登录成功");
    }

    private Object forgetPass(Req r) {
        r.need("mobile", "pwd", "code");
        Db.Row u = byPhone(r.s("mobile"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        checkCode(r.s("mobile"), r.s("code"));
        u.put("pwd", r.s("pwd"));
        return new StubServer.Ok(null, "修改成功");
    }

    private Object editPass(Req r) {
        r.need("pwd", "pwdnew");
        Db.Row u = s.user(r, "uid");
        if (!u.s("pwd").equals(r.s("pwd"))) {
            throw new Fail("原密码错误");
        }
        u.put("pwd", r.s("pwdnew"));
        return new StubServer.Ok(null, "修改成功");
    }

    /** The code went to the current phone (mobile); the new one must be free. */
    private Object changeMobile(Req r) {
        r.need("mobile", "newmobile", "code");
        Db.Row u = s.user(r, "uid");
        if (!u.s("user_tel").equals(r.s("mobile"))) {
            throw new Fail("原手机号不正确");
        }
        if (byPhone(r.s("newmobile")) != null) {
            throw new Fail("新手机号已被注册");
        }
        checkCode(r.s("mobile"), r.s("code"));
        u.put("user_tel", r.s("newmobile"));
        return new StubServer.Ok(null, "修改成功");
    }

    // Pay passwords: the settings screens send them as typed, the payment screens as md5 hex, so
    // pay_pwd holds the md5 hex of what was set.

    private Object setPayPass(Req r) {
        r.need("pwd");
        Db.Row u = s.user(r, "uid");
        if (!u.s("pay_pwd").isEmpty()) {
            throw new Fail("已设置过支付密码");
        }
        u.with("pay_pwd", md5(r.s("pwd"))).put("if_paypwd", 1);
        return new StubServer.Ok(null, "设置成功");
    }

    private Object editPayPass(Req r) {
        r.need("pwd", "pwdnew");
        Db.Row u = s.user(r, "uid");
        if (u.s("pay_pwd").isEmpty() || !u.s("pay_pwd").equals(md5(r.s("pwd")))) {
            throw new Fail("原支付密码错误");
        }
        u.put("pay_pwd", md5(r.s("pwdnew")));
        return new StubServer.Ok(null, "修改成功");
    }

    private Object forgetPayPass(Req r) {
        r.need("mobile", "pwd", "code");
        Db.Row u = s.user(r, "uid");
        if (!u.s("user_tel").equals(r.s("mobile"))) {
            throw new Fail("手机号不正确");
        }
        checkCode(r.s("mobile"), r.s("code"));
        u.with("pay_pwd", md5(r.s("pwd"))).put("if_paypwd", 1);
        return new StubServer.Ok(null, "设置成功");
    }

    /** Lower-case md5 hex, as the app's CommonUtil.md5 makes it. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Profile.

    /**
     * The user's profile as UserInfoBean reads it: the row without its passwords, plus the service
     * phone, the latest cases and ratings with their counts, and whether the viewer myid has the
     * profile among its favourites (type 1 worker, 2 foreman, 3 company: user_type - 1).
     */
    private Db.Row profile(Db.Row u, int myid) {
        int uid = u.i("id");
        Db.Row p = new Db.Row(u);
        p.remove("pwd");
        p.remove("pay_pwd");
        Db.Row config = s.db.first("config", c -> true);
        List<Db.Row> cases = StubServer.newest(s.db.where("cases", c -> c.i("uid") == uid));
        List<Db.Row> comments = StubServer.newest(s.db.where("comments", c -> c.i("to_uid") == uid));
        List<Db.Row> commentlist = new ArrayList<>();
        for (Db.Row c : StubServer.page(comments, 1, 3)) {
            commentlist.add(c.pick("logo", "user_name", "score", "create_time", "content"));
        }
        boolean collected = myid > 0 && s.db.first("favourites", f -> f.i("uid") == myid
                && f.i("type") == u.i("user_type") - 1 && f.i("object_id") == uid) != null;
        return p.with("kefu", config == null ? "" : config.s("kefu")).with("if_collect", collected ? 1 : 0)
                .with("casecount", cases.size()).with("caselist", StubServer.page(cases, 1, 3))
                .with("commentcount", comments.size()).with("commentlist", commentlist);
    }

    private Object saveUserInfo(Req r) {
        Db.Row u = s.user(r, "uid");
        for (String k : new String[]{"remark", "address", "prov", "city", "area"}) {
            if (r.has(k)) {
                u.put(k, r.s(k));
            }
        }
        if (r.file("logo") != null) {
            u.put("logo", r.file("logo"));
        }
        return new StubServer.Ok(new Db.Row().with("logo", u.s("logo")), "保存成功");
    }

    /** Adds the work types sent ("1, 3") to the worker's; each new one starts with no diamonds. */
    @SuppressWarnings("unchecked")
    private Object choiceType(Req r) {
        r.need("type");
        Db.Row u = s.user(r, "uid");
        List<Object> coinlist = (List<Object>) u.get("coinlist");
        for (String t : r.s("type").split(",")) {
            int code = Integer.parseInt(t.trim());
            if (code < 1 || code > 4) {
                throw new Fail("工种不正确");
            }
            String[] w = StubServer.WORK[code - 1];
            if (u.i("is_" + w[0]) != 1) {
                u.put("is_" + w[0], 1);
                coinlist.add(new Db.Row().with("type", w[1]).with("coins", 0).with("reward", 0));
            }
        }
        return profile(u, 0);
    }

    /** Turns the new-order push on or off. */
    private Object setReceive(Req r) {
        Db.Row u = s.user(r, "uid");
        u.put("if_receive", u.i("if_receive") == 0 ? 1 : 0);
        return u.pick("if_receive");
    }

    // Verification. The app takes a real-name check as passed at once ("认证成功", IS_AUTH 2), so
    // user_auth verifies a well-formed ID number; the company check and the ID photos stay under
    // review (no reviewer here).

    private Object userAuth(Req r) {
        r.need("real_name", "card_number");
        Db.Row u = s.user(r, "uid");
        if (!residentId(r.s("card_number"))) {
            throw new Fail("身份证号码不正确");
        }
        s.db.insert("auths", new Db.Row().with("uid", u.i("id")).with("kind", "person").with("real_name", r.s("real_name"))
                .with("card_number", r.s("card_number")).with("mobile", r.s("mobile")).with("create_time", StubServer.now()));
        u.with("user_name", r.s("real_name")).put("user_status", 2);
        return new StubServer.Ok(null, "认证成功");
    }

    /**
     * An 18-character resident ID (GB 11643): 17 digits with a real birth date at 7–14, then the check
     * digit (X for 10) of the weighted sum (weights 2^(17-i) mod 11).
     */
    private static boolean residentId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private Object uploadPhoto(Req r) {
        r.need("photo_ob", "photo_op");
        Db.Row u = s.user(r, "uid");
        s.db.insert("idcards", new Db.Row().with("uid", u.i("id")).with("photo_ob", r.file("photo_ob"))
                .with("photo_op", r.file("photo_op")).with("create_time", StubServer.now()));
        u.put("is_upload", 1);
        return new StubServer.Ok(null, "提交成功");
    }

    /** Keeps the submission and the company's name, address and place on the profile; status 4 under review (as the app stores it). */
    private Object companyAuth(Req r) {
        r.need("card_op", "card_ob", "licence", "company_photo", "user_name", "company_address");
        Db.Row u = s.user(r, "uid");
        Db.Row a = new Db.Row().with("uid", u.i("id")).with("kind", "company").with("create_time", StubServer.now());
        for (String k : new String[]{"card_op", "card_ob", "licence", "company_photo"}) {
            a.put(k, r.file(k));
        }
        for (String k : new String[]{"credit_code", "faren", "faren_tel", "faren_card", "user_name", "manage_name",
                "manage_tel", "company_address", "lng", "lat", "prov", "city", "area"}) {
            a.put(k, r.s(k));
        }
        s.db.insert("auths", a);
        u.putAll(a.pick("user_name", "company_address", "lng", "lat", "prov", "city", "area"));
        u.put("user_status", 4);
        return new StubServer.Ok(null, "提交成功");
    }

    // Cases.

    private Object addCase(Req r) {
        r.need("case_img", "case_acreage");
        Db.Row u = s.user(r, "uid");
        s.db.insert("cases", caseFields(r, new Db.Row().with("uid", u.i("id")).with("create_time", StubServer.now())));
        return new StubServer.Ok(null, "添加成功");
    }

    private Object editCase(Req r) {
        caseFields(r, caseRow(r));
        return new StubServer.Ok(null, "编辑成功");
    }

    private Object delCase(Req r) {
        s.db.table("cases").remove(caseRow(r));
        return new StubServer.Ok(null, "删除成功");
    }

    private Db.Row caseRow(Req r) {
        Db.Row c = s.db.find("cases", r.i("id"));
        if (c == null) {
            throw new Fail("案例不存在");
        }
        return c;
    }

    private static Db.Row caseFields(Req r, Db.Row c) {
        if (r.file("case_img") != null) {
            c.put("case_img", r.file("case_img"));
        }
        return c.with("case_acreage", r.i("case_acreage")).with("case_role", r.i("case_role"))
                .with("case_area", r.s("case_area")).with("case_style", r.s("case_style"));
    }

    // Places (table places: level 1 province, 2 city with its open flag, 3 area; pid the parent).

    private List<Db.Row> places(java.util.function.Predicate<Db.Row> test, String... keys) {
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row p : s.db.where("places", test)) {
            out.add(p.pick(keys));
        }
        return out;
    }

    /** The city's areas by the city's name; the first is the whole city. */
    private Object areas(Req r) {
        Db.Row city = s.db.first("places", p -> p.i("level") == 2 && p.s("name").equals(r.s("city")));
        return city == null ? new ArrayList<Db.Row>() : places(p -> p.i("level") == 3 && p.i("pid") == city.i("id"), "id", "name");
    }

    /** Provinces with an open city, as KTProBean reads them (prov = id as text). */
    private Object openProvinces(Req r) {
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row p : s.db.where("places", p -> p.i("level") == 1)) {
            if (!openCities(p.i("id")).isEmpty()) {
                out.add(new Db.Row().with("prov", p.s("id")).with("prov_txt", p.s("name")));
            }
        }
        return out;
    }

    /** The open cities of the province, or of all provinces for 0. */
    private List<Db.Row> openCities(int prov) {
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row c : s.db.where("places", p -> p.i("level") == 2 && p.i("open") == 1 && (prov == 0 || p.i("pid") == prov))) {
            out.add(new Db.Row().with("id", c.i("id")).with("city_txt", c.s("name")));
        }
        return out;
    }

    // Messages. Table messages holds each user's messages: type 2 placed orders, 3 taken orders
    // (written by the order paths), 1 platform: a copy per user of each sysmessages row, made when
    // the user's messages are listed (object_id = the sysmessages id; a deleted copy keeps del 1).

    private List<Db.Row> inbox(int uid, int type) {
        if (type == 1) {
            for (Db.Row m : s.db.table("sysmessages")) {
                if (s.db.first("messages", c -> c.i("uid") == uid && c.i("type") == 1 && c.i("object_id") == m.i("id")) == null) {
                    s.db.insert("messages", m.pick("title", "create_time", "content", "dese").with("uid", uid).with("type", 1)
                            .with("object_id", m.i("id")).with("status", 0));
                }
            }
        }
        return StubServer.newest(s.db.where("messages", m -> m.i("uid") == uid && m.i("type") == type && m.i("del") == 0));
    }

    private int unread(int uid, int type) {
        int n = 0;
        for (Db.Row m : inbox(uid, type)) {
            n += m.i("status") == 0 ? 1 : 0;
        }
        return n;
    }

    private Object messageList(Req r) {
        int uid = s.user(r, "uid").i("id");
        return new Db.Row().with("count1", unread(uid, 1)).with("count2", unread(uid, 2)).with("count3", unread(uid, 3))
                .with("list", StubServer.page(inbox(uid, r.i("type")), r.i("index"), 10));
    }

    private Db.Row message(Req r) {
        Db.Row m = s.db.find("messages", r.i("id"));
        if (m == null || m.i("del") == 1) {
            throw new Fail("消息不存在");
        }
        return m;
    }

    private Object setMessage(Req r) {
        message(r).put("status", 1);
        return null;
    }

    /** The app sends only the id: a platform copy is marked deleted, an order message removed. */
    private Object delMessage(Req r) {
        Db.Row m = message(r);
        if (m.i("type") == 1) {
            m.put("del", 1);
        } else {
            s.db.table("messages").remove(m);
        }
        return new StubServer.Ok(null, "删除成功");
    }

    private Object sysMessage(Req r) {
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row m : StubServer.page(inbox(s.user(r, "uid").i("id"), 1), r.i("index"), 10)) {
            out.add(m.pick("id", "title", "create_time", "dese", "status"));
        }
        return out;
    }

    private Object setSysMessage(Req r) {
        Db.Row m = message(r);
        if (m.i("type") != 1 || m.i("uid") != s.user(r, "uid").i("id")) {
            throw new Fail("消息不存在");
        }
        m.put("status", 1);
        return m.pick("title", "create_time", "content");
    }
}
