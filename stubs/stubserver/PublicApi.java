/*
 * Part of the backend stand-in server (stubserver): the public/* paths (account, profile, messages).
 */
package stubserver;

public class PublicApi {

    private final StubServer s;

    PublicApi(StubServer s) {
        this.s = s;
        s.on("public/feedback", this::feedback);
    }

    /** Stores the user's feedback text. */
    private Object feedback(Req r) {
        r.need("content");
        Db.Row u = s.user(r, "uid");
        s.db.insert("feedback", new Db.Row().with("uid", u.i("id")).with("content", r.s("content")).with("time", StubServer.now()));
        return new StubServer.Ok(null, "提交成功");
    }
}
