/*
 * Drives the registration, login and password-reset screens end to end under Robolectric against
 * the stub server. Each test checks what the screens show, what lands in the server's tables and
 * what the app stores in its preferences. Codes are requested through askCode, which waits for the
 * sent toast and then reads the newest matching row of the stub's sms table through sms, so a test
 * types the same code a user would read. Each login outcome is checked through the preference keys
 * read by prefInt and pref, next to the activity the screen started.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.activity.login.ChooseSexActivity;
import com.selnolin.mingjiang.ui.activity.login.ChooseShenFenActivity;
import com.selnolin.mingjiang.ui.activity.login.FindPwdActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.login.RegisterActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.dialog.FengTingDialog;
import com.selnolin.mingjiang.ui.dialog.RegisterDialog;
import com.selnolin.mingjiang.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, logging in and resetting the password. */
public class RegisterLoginTest extends AppTest {

    /** The code the server last sent to the phone, as the user reads it from the SMS. */
    private String sms(String phone) {
        // Filters the stub's sms table by phone; a second request for the same phone adds another
        // row, so the last row holds the code now valid.
        List<Db.Row> sent = db.where("sms", m -> m.s("mobile").equals(phone));
        // With no row for the phone the index is -1 and get throws, so the test fails instead of
        // typing a stale code.
        return sent.get(sent.size() - 1).s("code");
    }

    /** Asks for a code on a screen with et_phone and tv_get_code, and waits for it to be sent. */
    private String askCode(View root, String phone) throws Exception {
        type(root, R.id.et_phone, phone);
        click(root, R.id.tv_get_code);
        // The toast shows once the request is answered; reading the table before it could find no
        // row yet.
        waitFor(() -> "请注意接收验证码".equals(toast()));
        return sms(phone);
    }

    private static int prefInt(String key) {
        return PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), key);
    }

    private static String pref(String key) {
        // The empty-string default lets a missing key compare equal to "", as the locked-account
        // test expects of USER_ID.
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void aWorkerRegistersWithTheSmsCodeAndLandsLoggedInOnMain() throws Exception {
        Activity shenfen = open(ChooseShenFenActivity.class, null);
        // Picking the worker identity leads to the sex screen; the company identity in the next
        // test goes straight to the form.
        click(shenfen.getWindow().getDecorView(), R.id.tv_gongren);
        Activity sex = next(shenfen);
        assertTrue(sex instanceof ChooseSexActivity);
        click(sex.getWindow().getDecorView(), R.id.tv_woman);
        final Activity register = next(sex);
        assertTrue(register instanceof RegisterActivity);
        View root = register.getWindow().getDecorView();

        // As soon as a code has been sent, the code button turns into a 60-second countdown.
        String code = askCode(root, "13900000001");
        assertTrue(texts(root).contains("60秒后重发"));
        type(root, R.id.et_code, code);
        type(root, R.id.et_pwd, PASSWORD);
        type(root, R.id.et_pwd_again, PASSWORD);
        // A six-digit referral code passes the form's length check and is stored as tjcode.
        type(root, R.id.et_tuijian, "654321");
        click(root, R.id.btn_register);
        // Registering first asks for confirmation; the dialog repeats the chosen identity and sex,
        // which can't be changed later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("已选择身份“工人”，性别“女”，注册后这些信息将无法更改。"));
        click(dialog.getWindow().getDecorView(), R.id.btn_sure);
        // The request is asynchronous, so the test waits for the screen to start its next activity
        // before checking anything.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        assertEquals("注册成功", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        Db.Row u = db.first("users", x -> x.s("user_tel").equals("13900000001"));
        // The worker choice is stored as user_type 2 and the woman choice as sex 2; the same type
        // also reaches the preferences.
        assertEquals(2, u.i("user_type"));
        assertEquals(2, u.i("sex"));
        assertEquals(PASSWORD, u.s("pwd"));
        assertEquals("654321", u.s("tjcode"));
        // A successful registration also logs the user in: the login flag is 1 and the new row's
        // id is the stored user id.
        assertEquals(1, prefInt(SpParam.IS_LOGIN));
        assertEquals(u.s("id"), pref(SpParam.USER_ID));
        assertEquals("女", pref(SpParam.SEX));
        assertEquals(2, prefInt(SpParam.USER_TYPE));
    }

    @Test
    public void registerFormChecksAndTheServerRefusals() throws Exception {
        // This phone is registered beforehand, so the second attempt below runs into the
        // duplicate-phone refusal.
        user("13900000002", 3);
        Activity shenfen = open(ChooseShenFenActivity.class, null);
        click(shenfen.getWindow().getDecorView(), R.id.tv_company);
        final Activity register = next(shenfen);
        assertTrue(register instanceof RegisterActivity);
        View root = register.getWindow().getDecorView();

        // Ten digits instead of eleven: both the code button and the register button refuse it
        // before any request is made.
        type(root, R.id.et_phone, "1390000000");
        click(root, R.id.tv_get_code);
        assertEquals("手机号码不合法", toast());
        click(root, R.id.btn_register);
        assertEquals("手机号码不合法", toast());
        type(root, R.id.et_phone, "13900000003");
        click(root, R.id.btn_register);
        assertEquals("验证码不能为空", toast());
        type(root, R.id.et_code, "123456");
        // Seven characters is one short of the 8-20 range.
        type(root, R.id.et_pwd, "1234567");
        type(root, R.id.et_pwd_again, "1234567");
        click(root, R.id.btn_register);
        assertEquals("请输入8-20位密码", toast());
        type(root, R.id.et_pwd, PASSWORD);
        // The repeated password differs by one trailing character.
        type(root, R.id.et_pwd_again, PASSWORD + "9");
        click(root, R.id.btn_register);
        assertEquals("两次密码输入不一致", toast());
        type(root, R.id.et_pwd_again, PASSWORD);
        // Five digits are refused; an empty referral code is accepted, as a later step shows.
        type(root, R.id.et_tuijian, "12345");
        click(root, R.id.btn_register);
        assertEquals("推荐码限定6位", toast());
        // None of the refused steps reached the server or opened the confirmation dialog.
        assertTrue(db.table("sms").isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // A wrong code, then a phone already registered, are refused; the countdown then ends.
        String code = askCode(root, "13900000003");
        // Any six digits other than the sent code will do; if the code happens to be 000000, the
        // test types 000001 instead.
        type(root, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        type(root, R.id.et_tuijian, "");
        click(root, R.id.btn_register);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For the company identity the dialog text names no sex.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("已选择身份“企业”，注册后这些信息将无法更改。"));
        click(dialog.getWindow().getDecorView(), R.id.btn_sure);
        waitFor(() -> "验证码错误".equals(toast()));
        // A fresh code for the already registered phone, so the code check passes and only the
        // duplicate check can refuse.
        type(root, R.id.et_code, askCode(root, "13900000002"));
        click(root, R.id.btn_register);
        click(dialog.getWindow().getDecorView(), R.id.btn_sure);
        waitFor(() -> "该手机号已注册".equals(toast()));
        // Neither refused attempt created the user.
        assertNull(db.first("users", x -> x.s("user_tel").equals("13900000003")));
        // Running the main looper past the 60-second countdown makes the button offer a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(texts(root).contains("重新获取"));

        click(root, R.id.tv_xieyi);
        // The agreement link opens its screen with TYPE "1" in the extras.
        assertEquals("1", next(register).getIntent().getExtras().getString("TYPE"));
    }

    @Test
    public void loginStoresTheProfileAndOpensMain() throws Exception {
        Db.Row me = user("13800000003", 3).with("user_name", "李工头").with("city", "昆明市").with("coin", 4);
        final LoginActivity login = open(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_phone, "13800000003");
        // The password is padded with spaces; the form ignores them, so it still matches the
        // stored one.
        type(root, R.id.et_pwd, " " + PASSWORD + " ");
        click(root, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, prefInt(SpParam.IS_LOGIN));
        assertEquals(me.s("id"), pref(SpParam.USER_ID));
        // The stored profile comes from the login answer: name, type, auth flag, coin count,
        // service phone and referral code.
        assertEquals("李工头", pref(SpParam.USER_NAME));
        assertEquals(3, prefInt(SpParam.USER_TYPE));
        assertEquals(2, prefInt(SpParam.IS_AUTH));
        assertEquals(4, prefInt(SpParam.GT_COMPANY_COIN));
        assertEquals("4000000000", pref(SpParam.KEFU));
        assertEquals(me.s("tuijian"), pref(SpParam.TUIJIAN));
        // The user's city also becomes the app-wide work city.
        assertEquals("昆明市", Consts.workCity);
    }

    @Test
    public void loginRefusesABadFormAWrongPasswordAndALockedAccount() throws Exception {
        // A locked account with a recorded cause, so the login reaches the lock dialog.
        user("13800000004", 2).with("is_lock", 1).with("lock_cause", "多次违约");
        final LoginActivity login = open(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_phone, "1380000000");
        type(root, R.id.et_pwd, PASSWORD);
        click(root, R.id.btn_login);
        assertEquals("手机号码不合法", toast());
        type(root, R.id.et_phone, "13800000004");
        // Without its spaces this is seven characters, so the length check refuses it even though
        // the field holds nine.
        type(root, R.id.et_pwd, " 1234567 ");
        click(root, R.id.btn_login);
        assertEquals("请输入8-20位密码", toast());
        // The refused forms made no request and opened no dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // One extra character makes the password wrong.
        type(root, R.id.et_pwd, PASSWORD + "0");
        click(root, R.id.btn_login);
        waitFor(() -> "密码错误".equals(toast()));

        type(root, R.id.et_pwd, PASSWORD);
        click(root, R.id.btn_login);
        // The right password on a locked account opens the lock dialog instead of logging in.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FengTingDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("封停原因：多次违约"));
        // For a locked account nothing is started, and no login flag or user id is stored.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(-1, prefInt(SpParam.IS_LOGIN));
        assertEquals("", pref(SpParam.USER_ID));
        // The call button opens the dialler with the service phone; it does not place the call.
        click(dialog, R.id.btn_call);
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(dialog, R.id.btn_know);
        // Dismissing with the know button also closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aResetPasswordReplacesTheOldOne() throws Exception {
        user("13800000005", 2);
        final LoginActivity login = open(LoginActivity.class, null);
        final View root = login.getWindow().getDecorView();
        // The forgot-password link opens the reset form over the login screen, which stays usable
        // once the form closes.
        click(root, R.id.tv_find_pwd);
        final Activity find = next(login);
        assertTrue(find instanceof FindPwdActivity);
        View form = find.getWindow().getDecorView();

        String code = askCode(form, "13800000005");
        type(form, R.id.et_code, code);
        // Eight characters, the fewest the form takes.
        type(form, R.id.et_pwd, "87654321");
        type(form, R.id.et_pwd_again, "87654321");
        click(form, R.id.btn_sure);
        waitFor(find::isFinishing);
        assertEquals("修改密码成功", toast());

        // Back on the login screen, the old password is now refused and the new one logs in.
        type(root, R.id.et_phone, "13800000005");
        type(root, R.id.et_pwd, PASSWORD);
        click(root, R.id.btn_login);
        waitFor(() -> "密码错误".equals(toast()));
        type(root, R.id.et_pwd, "87654321");
        click(root, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
