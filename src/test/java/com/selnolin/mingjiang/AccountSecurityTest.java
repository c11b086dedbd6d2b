/*
 * Drives the account-security screens through their views against the stub server, and checks each
 * outcome both in the toast and in the user's database row. Each test logs a worker in, opens a
 * screen and first submits bad input. It checks the refusal and that the stored value is
 * unchanged. It then submits valid input, waits for the screen to finish, checks the new stored
 * value and confirms the old credential is now refused. fill types id/text pairs and taps confirm.
 * smsTo reads the code the stub server recorded. wrong makes a code that differs in its first
 * digit.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.view.View;

import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.my.ChangePayPwdActivity;
import com.selnolin.mingjiang.ui.activity.my.ChangePhoneActivity;
import com.selnolin.mingjiang.ui.activity.my.ChangePwdActivity;
import com.selnolin.mingjiang.ui.activity.my.FindPayPwdActivity;
import com.selnolin.mingjiang.ui.activity.my.ManagerActivity;
import com.selnolin.mingjiang.ui.activity.my.SetPayPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.Db;
import stubserver.PublicApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountSecurityTest extends AppTest {

    /**
     * One number serves every test, since AppTest builds a fresh seeded database before each test.
     */
    private static final String PHONE = "13800000016";

    @Test
    public void menuOpensEachScreenAndSettingThePayPasswordTurnsItsRowsToChangeAndFind() throws Exception {
        Db.Row me = user(PHONE, 2);
        logIn(me);
        // Built here rather than through open, so the test keeps the controller and can pause and
        // resume the menu later.
        ActivityController<ManagerActivity> c = Robolectric.buildActivity(ManagerActivity.class).setup();
        Activity menu = c.get();
        assertTrue(texts(root(menu)).contains(PHONE));
        assertTrue(tap(menu, R.id.rl_change_phone) instanceof ChangePhoneActivity);
        assertTrue(tap(menu, R.id.rl_change_pwd) instanceof ChangePwdActivity);
        // Before a pay password exists, the menu doesn't show the change row's label.
        assertFalse(texts(root(menu)).contains("修改支付密码"));
        Activity set = tap(menu, R.id.ll_set_pay);
        assertTrue(set instanceof SetPayPwdActivity);

        // Five digits fail the length check on the device before any request, so the toast is read
        // at once without settle.
        fill(set, R.id.et_pay_pwd, "12345", R.id.et_pay_pwd_again, "12345");
        assertEquals("请输入6位支付密码", toast());
        fill(set, R.id.et_pay_pwd, "123456", R.id.et_pay_pwd_again, "123457");
        assertEquals("两次密码输入不一致", toast());
        fill(set, R.id.et_pay_pwd, "123456", R.id.et_pay_pwd_again, "123456");
        // The screen finishes only after the server has taken the new password, so waitFor keeps
        // the looper running until then.
        waitFor(set::isFinishing);
        assertEquals("设置支付密码成功", toast());
        // The server row holds PublicApi.md5 of the digits, not the digits themselves.
        assertEquals(PublicApi.md5("123456"), me.s("pay_pwd"));

        // Pausing and resuming the menu must bring its rows in line with the password now set:
        // change and find appear, set is gone.
        c.pause().resume();
        List<String> rows = texts(root(menu));
        assertTrue(rows.contains("修改支付密码") && rows.contains("找回支付密码") && !rows.contains("设置支付密码"));
        assertTrue(tap(menu, R.id.rl_change_pay) instanceof ChangePayPwdActivity);
        assertTrue(tap(menu, R.id.rl_find_pay) instanceof FindPayPwdActivity);
    }

    @Test
    public void changedLoginPasswordIsKeptAndTheOldOneNoLongerLogsIn() throws Exception {
        Db.Row me = user(PHONE, 2);
        logIn(me);
        Activity screen = open(ChangePwdActivity.class, null);
        fill(screen, R.id.et_old_pwd, "1234567", R.id.et_new_pwd, "abcdefgh", R.id.et_new_pwd_again, "abcdefgh");
        // Seven characters are one short of the 8 to 20 the old-password check requires on the
        // device.
        assertEquals("请输入8-20位原密码", toast());
        fill(screen, R.id.et_old_pwd, PASSWORD, R.id.et_new_pwd, "abcdefgh", R.id.et_new_pwd_again, "abcdefgi");
        assertEquals("两次新密码输入不一致", toast());
        fill(screen, R.id.et_old_pwd, "87654321", R.id.et_new_pwd, "abcdefgh", R.id.et_new_pwd_again, "abcdefgh");
        // A well-formed but wrong old password passes the local checks and is refused by the
        // server, so settle waits for the answer before the toast is read.
        settle();
        assertEquals("原密码错误", toast());
        assertEquals(PASSWORD, me.s("pwd"));

        fill(screen, R.id.et_old_pwd, PASSWORD, R.id.et_new_pwd, "abcdefgh", R.id.et_new_pwd_again, "abcdefgh");
        waitFor(screen::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("abcdefgh", me.s("pwd"));
        // The old password is now refused by the real login screen.
        assertEquals("密码错误", logInRefused(PHONE, PASSWORD));
    }

    @Test
    public void phoneMovesWithTheCodeSentToTheCurrentOneAndTheOldNumberIsGone() throws Exception {
        Db.Row me = user(PHONE, 2);
        logIn(me);
        Activity screen = open(ChangePhoneActivity.class, null);
        assertTrue(texts(root(screen)).contains(PHONE));
        // The code request goes to the current number, and the stub server records it in its sms
        // table.
        click(root(screen), R.id.tv_get_code);
        settle();
        assertEquals("请注意接收验证码", toast());
        String code = smsTo(PHONE);

        // A code off in its first digit is refused, and the stored phone stays the same.
        fill(screen, R.id.et_code, wrong(code), R.id.et_new_phone, "13900000016");
        settle();
        assertEquals("验证码错误", toast());
        assertEquals(PHONE, me.s("user_tel"));

        fill(screen, R.id.et_code, code, R.id.et_new_phone, "13900000016");
        waitFor(screen::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("13900000016", me.s("user_tel"));
        assertTrue(texts(root(open(ManagerActivity.class, null))).contains("13900000016"));
        // The old number no longer belongs to any user, so login calls it unregistered.
        assertEquals("该手机号未注册", logInRefused(PHONE, PASSWORD));
    }

    @Test
    public void changedPayPasswordIsKeptAndTheOldOneIsRefused() throws Exception {
        // Starts with 123456 already set as the pay password.
        Db.Row me = payer();
        Activity screen = open(ChangePayPwdActivity.class, null);
        // The mismatched repeat is caught on the device, before the old password is checked.
        fill(screen, R.id.et_old_pay_pwd, "123456", R.id.et_new_pay_pwd, "654321", R.id.et_new_pay_pwd_again, "654320");
        assertEquals("两次新密码输入不一致", toast());
        fill(screen, R.id.et_old_pay_pwd, "000000", R.id.et_new_pay_pwd, "654321", R.id.et_new_pay_pwd_again, "654321");
        settle();
        assertEquals("原支付密码错误", toast());

        fill(screen, R.id.et_old_pay_pwd, "123456", R.id.et_new_pay_pwd, "654321", R.id.et_new_pay_pwd_again, "654321");
        waitFor(screen::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(PublicApi.md5("654321"), me.s("pay_pwd"));
        // Submitting 123456 as the old password again must now be refused, with the screen left
        // open.
        assertEquals("原支付密码错误", changePayRefused("123456"));
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheCodeSentToTheUsersPhone() throws Exception {
        Db.Row me = payer();
        Activity screen = open(FindPayPwdActivity.class, null);
        assertTrue(texts(root(screen)).contains(PHONE));
        click(root(screen), R.id.tv_get_code);
        settle();
        String code = smsTo(PHONE);
        // The mismatch is refused locally before the code is checked, so no settle is needed.
        fill(screen, R.id.et_code, code, R.id.et_pay_pwd, "111222", R.id.et_pay_pwd_again, "111223");
        assertEquals("两次密码输入不一致", toast());
        fill(screen, R.id.et_code, wrong(code), R.id.et_pay_pwd, "111222", R.id.et_pay_pwd_again, "111222");
        settle();
        assertEquals("验证码错误", toast());
        assertEquals(PublicApi.md5("123456"), me.s("pay_pwd"));

        fill(screen, R.id.et_code, code, R.id.et_pay_pwd, "111222", R.id.et_pay_pwd_again, "111222");
        waitFor(screen::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals(PublicApi.md5("111222"), me.s("pay_pwd"));
        // The reset also makes the previous pay password fail as an old password.
        assertEquals("原支付密码错误", changePayRefused("123456"));
    }

    // Helpers.

    /** A logged-in worker whose pay password 123456 was set (stored as the server keeps it). */
    private Db.Row payer() throws Exception {
        // The hash comes from the same PublicApi.md5 the tests compare with, so typing 123456 on
        // screen matches it.
        Db.Row me = user(PHONE, 2).with("pay_pwd", PublicApi.md5("123456")).with("if_paypwd", 1);
        logIn(me);
        return me;
    }

    /** Types each (id, text) pair into the screen's fields, then taps its confirm button. */
    private static void fill(Activity screen, Object... idsAndTexts) {
        // Reads the arguments two at a time: an Integer view id, then its String text. An odd
        // count throws on the missing text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(root(screen), (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        // Confirm is tapped only after every field is set. click also asserts that the button took
        // the click, and idles the looper.
        click(root(screen), R.id.btn_sure);
    }

    /** The latest code the phone got, read as the user reads the text message. */
    private String smsTo(String phone) {
        // Collects the sms rows the stub server recorded for this number; the last one is the
        // newest.
        List<Db.Row> sent = db.where("sms", m -> m.s("mobile").equals(phone));
        // Throws an index error when no code was ever sent to the number.
        return sent.get(sent.size() - 1).s("code");
    }

    private static String wrong(String code) {
        // Changes only the first digit, keeping the length: 9 wraps to 0 and other digits go up by
        // one. For example, 4821 gives 5821 and 9821 gives 0821.
        return code.charAt(0) == '9' ? "0" + code.substring(1) : (code.charAt(0) - '0' + 1) + code.substring(1);
    }

    /** What the login screen says to the phone and password. */
    private String logInRefused(String phone, String password) throws Exception {
        Activity login = open(LoginActivity.class, null);
        type(root(login), R.id.et_phone, phone);
        type(root(login), R.id.et_pwd, password);
        click(root(login), R.id.btn_login);
        // Waits for the login request's wait dialog to close before the toast is read.
        settle();
        return toast();
    }

    /** What the change screen says to the old pay password given. */
    private String changePayRefused(String old) throws Exception {
        Activity screen = open(ChangePayPwdActivity.class, null);
        fill(screen, R.id.et_old_pay_pwd, old, R.id.et_new_pay_pwd, "999888", R.id.et_new_pay_pwd_again, "999888");
        settle();
        // The refused change must leave the screen open; a finish would mean the old password had
        // been accepted.
        assertFalse(screen.isFinishing());
        return toast();
    }
}
