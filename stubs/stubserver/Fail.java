/*
 * Part of the backend stand-in server (stubserver): a refusal, answered as
 * {"msgcode": code, "msg": message}.
 */
package stubserver;

public class Fail extends RuntimeException {

    public final String code;

    public Fail(String msg) {
        this("0", msg);
    }

    public Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
