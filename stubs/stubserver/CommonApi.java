/*
 * Part of the backend stand-in server (stubserver): the common/* paths (version, help, banks) and
 * the agreement pages WebActivity loads, all from the seed tables.
 */
package stubserver;

public class CommonApi {

    private final StubServer s;

    CommonApi(StubServer s) {
        this.s = s;
        s.on("common/CheckVersion", this::checkVersion);
        s.on("common/helpList", r -> s.db.table("help"));
        s.on("common/bankList", r -> s.db.table("banks"));
        s.on("common/agreement", this::agreement);
    }

    /** The latest Android version (table version, its last row). */
    private Object checkVersion(Req r) {
        if (s.db.table("version").isEmpty()) {
            throw new Fail("暂无版本信息");
        }
        Db.Row v = s.db.table("version").get(s.db.table("version").size() - 1);
        return new Db.Row().with("android", v.pick("version_number", "version_url", "content"));
    }

    /** A plain HTML page of table agreements by its type (1 user agreement, 3 about us, 4 referral rules, 5/6 parties' agreements). */
    private Object agreement(Req r) {
        Db.Row a = s.db.first("agreements", x -> x.s("type").equals(r.s("type")));
        if (a == null) {
            throw new Fail("页面不存在");
        }
        return new StubServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.s("title")
                + "</title></head><body><h3>" + a.s("title") + "</h3>" + a.s("content") + "</body></html>");
    }
}
