/*
 * Part of the backend stand-in server (stubserver): the market paths (home page, finding workers,
 * foremen and companies, community posts, wiki, favourites, ratings).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MarketApi {

    private static final Comparator<Db.Row> BY_COIN = Comparator.comparingInt((Db.Row c) -> c.i("coin")).reversed();
    private static final Comparator<Db.Row> BY_DEALS = Comparator.comparingInt((Db.Row c) -> c.i("order_num")).reversed();
    /** Overall ("综合"): best average rating received, then diamonds, deals and cases. */
    private static final Comparator<Db.Row> BEST = Comparator.comparingDouble((Db.Row c) -> c.d("score")).reversed()
            .thenComparing(BY_COIN).thenComparing(BY_DEALS).thenComparing(Comparator.comparingInt((Db.Row c) -> c.i("casenum")).reversed());
    /** Nearest first; unknown distances last. */
    private static final Comparator<Db.Row> BY_NEAR = Comparator.comparingDouble((Db.Row c) -> c.d("km") < 0 ? Double.MAX_VALUE : c.d("km"));

    private final StubServer s;

    MarketApi(StubServer s) {
        this.s = s;
        s.on("index/homelist", this::homelist);
        s.on("index/recommend", this::recommend);
        s.on("index/workerlist", r -> people(r, 2));
        s.on("index/foremanlist", r -> people(r, 3));
        s.on("index/companylist", r -> people(r, 4));
        s.on("post/postlist", this::postlist);
        s.on("post/postdetail", this::postdetail);
        s.on("post/postpub", this::postpub);
        s.on("post/setClick", this::setClick);
        s.on("post/report", this::report);
        s.on("post/wikilist", this::wikilist);
        s.on("post/wikidetail", this::wikidetail);
        s.on("userinfo/addfavorite", this::addfavorite);
        s.on("userinfo/favorite", this::favorite);
        s.on("userinfo/commentlist", this::commentlist);
    }

    /** 1 when the user holds the object (type 1–5 as CollectActivity sends) among their favourites, else 0. */
    public static int collected(Db db, int uid, int type, int id) {
        return db.first("favourites", f -> f.i("uid") == uid && f.i("type") == type && f.i("object_id") == id) == null ? 0 : 1;
    }

    /** Home tab: the asking user's lock state and unread count, the newest wiki entry, open orders of the city, banners (their images served from seed/). */
    private Object homelist(Req r) {
        Db.Row u = usr(r.i("uid"));
        List<Db.Row> wiki = StubServer.newest(s.db.table("wiki"));
        List<Db.Row> orders = StubServer.newest(s.db.where("orders", o -> o.i("order_status") == 0 && o.s("work_address_city").equals(r.s("city"))));
        return new Db.Row().with("is_lock", u.i("is_lock")).with("lock_cause", u.s("lock_cause"))
                .with("kefu", first("config").s("kefu"))
                .with("msgcount", u.isEmpty() ? 0 : unread(u.i("id")))
                .with("wikione", map(wiki.subList(0, Math.min(1, wiki.size())), w -> w.pick("id", "img", "title", "desc")))
                .with("neworder", map(orders.subList(0, Math.min(10, orders.size())), o -> new Db.Row().with("id", o.get("id"))
                        .with("oid", o.containsKey("oid") ? o.get("oid") : o.get("id")).with("user_name", o.s("user_name"))
                        .with("work_type_txt", o.s("work_type_txt")).with("order_price", o.s("total_price"))))
                .with("lunbo", map(s.db.table("banners"), b -> b.pick("url", "open_type").with("img", s.url() + "seed/" + b.s("img"))));
    }

    /**
     * Unread messages of all three kinds, as public/messageList counts them: the user's unread, undeleted
     * rows of "messages", plus platform messages (sysmessages) not yet copied there for the user.
     */
    private int unread(int uid) {
        return s.db.where("messages", m -> m.i("uid") == uid && m.i("status") == 0 && m.i("del") == 0).size()
                + s.db.where("sysmessages", m -> s.db.first("messages", c -> c.i("uid") == uid && c.i("type") == 1
                && c.i("object_id") == m.i("id")) == null).size();
    }

    /** The ten best-rated verified users of the city: type 1 workers, 2 foremen, 3 companies. */
    private Object recommend(Req r) {
        List<Db.Row> list = cards(r.i("type") + 1, r, 0);
        list.sort(BEST);
        return new ArrayList<>(list.subList(0, Math.min(10, list.size())));
    }

    /** Find workers/foremen/companies: sort "2" diamonds, "3" deals, else overall (companies: nearest first). */
    private Object people(Req r, int userType) {
        List<Db.Row> list = cards(userType, r, userType == 2 ? r.i("type") : 0);
        String sort = r.s("sort");
        list.sort("2".equals(sort) ? BY_COIN.thenComparing(BY_DEALS) : "3".equals(sort) ? BY_DEALS.thenComparing(BY_COIN)
                : userType == 4 ? BY_NEAR.thenComparing(BEST) : BEST);
        return StubServer.page(list, r.i("index"), 10);
    }

    /** Verified, unlocked users of the type, filtered by city, area ("全城" = any), keyword (name) and work type 1–4 when sent. */
    private List<Db.Row> cards(int userType, Req r, int work) {
        String kw = r.s("keyword").trim();
        String area = r.s("area");
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row u : s.db.where("users", u -> u.i("user_type") == userType && u.i("user_status") == 2 && u.i("is_lock") == 0
                && (r.s("city").isEmpty() || r.s("city").equals(u.s("city"))) && (area.isEmpty() || area.equals("全城") || area.equals(u.s("area")))
                && u.s("user_name").contains(kw) && (work < 1 || work > 4 || u.i("is_" + StubServer.WORK[work - 1][0]) == 1))) {
            Db.Row c = card(s.db, u, r);
            if (work >= 1 && work <= 4) {
                c.put("coin", c.get(StubServer.WORK[work - 1][0] + "_coin"));
            }
            out.add(c);
        }
        return out;
    }

    /** The card with the user's distance from the lat/lng sent: km (-1 unknown) and distance_txt, metres under 1 km. */
    static Db.Row card(Db db, Db.Row u, Req r) {
        double km = StubServer.km(r.s("lat"), r.s("lng"), u.s("lat"), u.s("lng"));
        return card(db, u).with("km", km)
                .with("distance_txt", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
    }

    /** A user as the list beans read one (GongRenListBean, GongTouListBean, CompanyListBean, TuiJianBean, CollectListBean, InviteListBean). */
    private static Db.Row card(Db db, Db.Row u) {
        int id = u.i("id");
        int top = 0;
        List<String> names = new ArrayList<>();
        Db.Row c = new Db.Row().with("uid", id).with("id", id).with("user_name", u.s("user_name")).with("logo", u.s("logo"))
                .with("user_type", u.i("user_type"));
        for (String[] w : StubServer.WORK) {
            int coins = coins(u, w[1]);
            c.with("is_" + w[0], u.i("is_" + w[0])).with(w[0] + "_coin", coins);
            if (u.i("is_" + w[0]) == 1) {
                names.add(w[1]);
            }
            top = Math.max(top, coins);
        }
        List<Db.Row> got = db.where("comments", k -> k.i("to_uid") == id);
        return c.with("topcoin", top).with("coin", u.i("user_type") == 2 ? Math.max(top, u.i("coin")) : u.i("coin"))
                .with("type_text", String.join(" ", names)).with("casenum", db.where("cases", k -> k.i("uid") == id).size())
                .with("order_num", (int) got.stream().mapToInt(k -> k.i("oid")).distinct().count())
                .with("score", got.stream().mapToInt(k -> k.i("score")).average().orElse(0));
    }

    /** The diamonds of one work type from the user's coinlist ({type: name, coins}). */
    @SuppressWarnings("unchecked")
    private static int coins(Db.Row u, String name) {
        if (u.get("coinlist") instanceof List) {
            for (Object o : (List<?>) u.get("coinlist")) {
                Db.Row e = new Db.Row((Map<String, ?>) o);
                if (name.equals(e.s("type"))) {
                    return e.i("coins");
                }
            }
        }
        return 0;
    }

    /** Community tabs: 1 newest, 2 most viewed, 3 most liked (posts with a like). */
    private Object postlist(Req r) {
        List<Db.Row> posts = StubServer.newest(s.db.table("posts"));
        if (r.i("type") == 2) {
            posts.sort(Comparator.comparingInt((Db.Row p) -> p.i("post_view")).reversed());
        } else if (r.i("type") == 3) {
            posts.removeIf(p -> likes(p) == 0);
            posts.sort(Comparator.comparingInt(this::likes).reversed());
        }
        return map(StubServer.page(posts, r.i("index"), 10), p -> postCard(p, r.i("uid")));
    }

    private Object postdetail(Req r) {
        Db.Row p = post(r.i("id"));
        p.put("post_view", p.i("post_view") + 1);
        return postCard(p, r.i("uid"));
    }

    /** Stores a post of a verified user with the images sent as pic_1..pic_3. */
    private Object postpub(Req r) {
        Db.Row u = s.user(r, "uid");
        r.need("post_title", "post_content");
        if (u.i("user_status") != 2) {
            throw new Fail("请前往个人资料进行实名认证，实名认证后才可以发布");
        }
        List<String> img = new ArrayList<>();
        for (String k : new String[]{"pic_1", "pic_2", "pic_3"}) {
            if (r.file(k) != null) {
                img.add(r.file(k));
            }
        }
        s.db.insert("posts", new Db.Row().with("uid", u.i("id")).with("post_title", r.s("post_title")).with("post_content", r.s("post_content"))
                .with("post_img", img).with("post_area", r.s("post_area")).with("if_show", r.i("if_show")).with("post_view", 0)
                .with("create_time", StubServer.now()));
        return new StubServer.Ok(null, "发布成功");
    }

    /** Like (status 1) or unlike (otherwise) a post: table "likes" {uid, object_id}. */
    private Object setClick(Req r) {
        int uid = s.user(r, "uid").i("id");
        int id = post(r.i("object_id")).i("id");
        Db.Row like = s.db.first("likes", k -> k.i("uid") == uid && k.i("object_id") == id);
        if (r.i("status") != 1) {
            s.db.table("likes").remove(like);
            return new StubServer.Ok(null, "已取消点赞");
        }
        if (like == null) {
            s.db.insert("likes", new Db.Row().with("uid", uid).with("object_id", id));
        }
        return new StubServer.Ok(null, "点赞成功");
    }

    private Object report(Req r) {
        Db.Row u = s.user(r, "uid");
        r.need("content");
        s.db.insert("reports", new Db.Row().with("uid", u.i("id")).with("object_id", post(r.i("object_id")).i("id"))
                .with("content", r.s("content")).with("create_time", StubServer.now()));
        return new StubServer.Ok(null, "举报成功");
    }

    private Object wikilist(Req r) {
        String kw = r.s("keyword").trim();
        List<Db.Row> rows = StubServer.newest(s.db.where("wiki", w -> w.s("title").contains(kw) || w.s("desc").contains(kw)));
        return map(StubServer.page(rows, r.i("index"), 10), w -> w.pick("id", "img", "title", "view"));
    }

    private Object wikidetail(Req r) {
        Db.Row w = s.db.find("wiki", r.i("id"));
        if (w == null) {
            throw new Fail("百科不存在");
        }
        w.put("view", w.i("view") + 1);
        return w.pick("id", "img", "title", "view", "content").with("if_collect", collected(s.db, r.i("uid"), 4, w.i("id")));
    }

    /** Adds (status 1) or removes (otherwise) a favourite: table "favourites" {uid, type, object_id}. */
    private Object addfavorite(Req r) {
        int uid = s.user(r, "uid").i("id");
        int type = r.i("type");
        int id = r.i("object_id");
        if (target(type, id) == null) {
            throw new Fail("收藏对象不存在");
        }
        Db.Row f = s.db.first("favourites", k -> k.i("uid") == uid && k.i("type") == type && k.i("object_id") == id);
        if (r.i("status") != 1) {
            s.db.table("favourites").remove(f);
            return new StubServer.Ok(null, "取消收藏");
        }
        if (f == null) {
            s.db.insert("favourites", new Db.Row().with("uid", uid).with("type", type).with("object_id", id).with("create_time", StubServer.now()));
        }
        return new StubServer.Ok(null, "收藏成功");
    }

    /** The user's favourites of one type, newest first, built from the users/wiki/posts rows. */
    private Object favorite(Req r) {
        int uid = s.user(r, "uid").i("id");
        int type = r.i("type");
        List<Db.Row> favs = s.db.where("favourites", k -> k.i("uid") == uid && k.i("type") == type);
        favs.sort(Comparator.comparingInt((Db.Row k) -> k.i("id")).reversed());
        List<Db.Row> out = new ArrayList<>();
        for (Db.Row f : StubServer.page(favs, r.i("index"), 10)) {
            Db.Row t = target(type, f.i("object_id"));
            if (t != null) {
                out.add(type == 4 ? t.pick("id", "title", "view").with("logo", t.s("img")) : type == 5 ? postCard(t, uid) : card(s.db, t));
            }
        }
        return out;
    }

    /** Ratings the user gave (type 1) or received (otherwise), from table "comments". */
    private Object commentlist(Req r) {
        int uid = s.user(r, "uid").i("id");
        boolean given = r.i("type") == 1;
        List<Db.Row> rows = StubServer.newest(s.db.where("comments", c -> c.i(given ? "from_uid" : "to_uid") == uid));
        return map(StubServer.page(rows, r.i("index"), 10), c -> {
            Db.Row other = usr(c.i(given ? "to_uid" : "from_uid"));
            return c.pick("score", "content", "create_time").with("user_name", other.s("user_name")).with("logo", other.s("logo"))
                    .with("myname", usr(c.i("from_uid")).s("user_name"));
        });
    }

    /** A post as CommunityListBean/CommunityInfoBean/CollectListBean read it, with the asking user's like and favourite. */
    private Db.Row postCard(Db.Row p, int me) {
        Db.Row c = card(s.db, usr(p.i("uid"))).pick("logo", "user_name", "user_type", "type_text", "casenum", "coin");
        c.putAll(p.pick("id", "create_time", "post_title", "post_content", "post_img", "post_area", "post_view"));
        return c.with("if_collect", collected(s.db, me, 5, p.i("id")))
                .with("if_click", s.db.first("likes", k -> k.i("uid") == me && k.i("object_id") == p.i("id")) == null ? 0 : 1);
    }

    private int likes(Db.Row p) {
        return s.db.where("likes", k -> k.i("object_id") == p.i("id")).size();
    }

    private Db.Row post(int id) {
        Db.Row p = s.db.find("posts", id);
        if (p == null) {
            throw new Fail("帖子不存在");
        }
        return p;
    }

    /** The favourite's object: 1–3 a user, 4 a wiki entry, 5 a post. */
    private Db.Row target(int type, int id) {
        return type >= 1 && type <= 3 ? s.db.find("users", id) : type == 4 ? s.db.find("wiki", id) : type == 5 ? s.db.find("posts", id) : null;
    }

    /** The users row, or an empty row for a guest or an unknown id. */
    private Db.Row usr(int id) {
        Db.Row u = s.db.find("users", id);
        return u == null ? new Db.Row() : u;
    }

    /** The table's first row (the settings of "config"), or an empty row. */
    private Db.Row first(String table) {
        return s.db.table(table).isEmpty() ? new Db.Row() : s.db.table(table).get(0);
    }

    private static List<Db.Row> map(List<Db.Row> rows, Function<Db.Row, Db.Row> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }
}
