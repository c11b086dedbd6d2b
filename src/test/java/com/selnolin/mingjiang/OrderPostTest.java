/*
 * Checks posting orders through the forms, from the main screen's centre button or opened
 * directly, against the stub server. Form values are entered through pickers, which show as
 * dialogs read from ShadowDialog, and through typed fields. Each case then reads the toast and, on
 * success, the stored order row, so client checks, the server's prices and what the server saves
 * are all tested. Validation cases check the order in which the forms reject fields and that
 * nothing is stored. Local helpers pick dialog entries and dates and search view trees by type and
 * text.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selnolin.mingjiang.ui.activity.main.FaDanCompanyActivity;
import com.selnolin.mingjiang.ui.activity.main.FaDanGongRenActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.activity.my.GongDiActivity;
import com.selnolin.mingjiang.ui.activity.my.PeopleAuthActivity;
import com.selnolin.mingjiang.ui.activity.my.SetPayPwdActivity;
import com.selnolin.mingjiang.ui.dialog.WorkTimeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Db;
import stubserver.PublicApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting orders: for workers (FaDanGongRenActivity) and for a foreman or company (FaDanCompanyActivity). */
public class OrderPostTest extends AppTest {

    /** A verified user with a pay password, as those who post are. */
    private Db.Row poster(String phone) {
        // User type 3 with an md5-stored pay password and if_paypwd 1; without these the centre
        // button sends the user elsewhere, as the third test shows.
        return user(phone, 3).with("pay_pwd", PublicApi.md5("123456")).with("if_paypwd", 1).with("user_name", "李工头");
    }

    private Db.Row site(Db.Row u, int isDefault, String name) {
        // isDefault 1 makes the form preselect this site; with 0 the form starts with no site
        // chosen.
        return db.insert("workaddresses", new Db.Row().with("uid", u.i("id")).with("is_default", isDefault).with("addname", name)
                .with("address", "翠湖路1号").with("range", 120).with("mobile", "13800000009").with("prov", "云南省")
                .with("city", "昆明市").with("area", "五华区").with("lat", "25.05").with("lng", "102.70"));
    }

    /** Logs in, opens the main screen, taps the centre button and the given entry of its panel. */
    private Activity fromCentreButton(Db.Row u, int entry) throws Exception {
        logIn(u);
        Activity main = open(MainActivity.class, null);
        click(main.getWindow().getDecorView(), R.id.ll_center);
        // The panel's entries share their ids with the home tab's, which the panel covers.
        click(main.findViewById(R.id.ll_fabu), entry);
        // Returns the screen the entry started, found through next.
        return next(main);
    }

    @Test
    public void aWorkerOrderIsPostedWithTheServersPriceAndTheDefaultSite() throws Exception {
        Db.Row me = poster("13800000011");
        site(me, 1, "翠湖小区");
        final Activity fadan = fromCentreButton(me, R.id.tv_find_gongren);
        assertTrue(fadan instanceof FaDanGongRenActivity);
        final View root = fadan.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("翠湖小区"));
        // The address line joins province, city and area with no separator.
        assertTrue(texts(root).contains("云南省昆明市五华区"));

        click(root, R.id.ll_gongzhong);
        pick("水电工");
        click(root, R.id.ll_fengge);
        pick("中式");
        click(root, R.id.ll_money_type);
        pick("元/天");
        // 水电工 by the day: 280 a day, x1.2 in a district; the low price is 80% of it.
        waitFor(() -> texts(root).contains("注：市场价为336元，不能低于268元"));
        type(root, R.id.et_num, "2");
        type(root, R.id.et_shigong_day, "5");
        type(root, R.id.et_price, "300");
        // 3000 is 2 people for 5 days at 300 a day.
        assertTrue(texts(root).contains("3000元"));
        click(root, R.id.ll_work_time_type);
        pick("加班时间");
        Dialog worktime = ShadowDialog.getLatestDialog();
        // Choosing 加班时间 pops a WorkTimeDialog that must be dismissed with btn_know before the form
        // is usable.
        assertTrue(worktime instanceof WorkTimeDialog && worktime.isShowing());
        click(worktime.getWindow().getDecorView(), R.id.btn_know);
        assertFalse(worktime.isShowing());
        // With 加班时间 the total becomes 4500, 1.5 times the 3000.
        assertTrue(texts(root).contains("4500元"));
        click(root, R.id.ll_start_time);
        String start = pickDate(1);
        click(root, R.id.ll_end_time);
        String end = pickDate(5);
        type(root, R.id.et_yaoqiu, "卫生间水电改造");

        click(root, R.id.tv_fuwu_xieyi);
        Activity web = next(fadan);
        assertTrue(web instanceof WebActivity);
        assertTrue(texts(web.getWindow().getDecorView()).contains("发单方电子协议"));
        // The agreement opens in WebActivity from the stub server's common/agreement with type=6,
        // and its title names the poster's agreement.
        assertEquals(server.url() + "common/agreement?type=6",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        ((CheckBox) root.findViewById(R.id.cb_baoming)).setChecked(true);
        click(root, R.id.tv_fabu);
        waitFor(fadan::isFinishing);
        assertEquals("发布成功", toast());
        Db.Row o = db.table("orders").get(0);
        assertEquals(me.i("id"), o.i("uid"));
        assertEquals(1, o.i("type"));
        assertEquals("水电工", o.s("work_type_txt"));
        assertEquals("中式", o.s("work_style"));
        assertEquals(2, o.i("num"));
        assertEquals(5, o.i("work_day"));
        // Amounts come back from the server with two decimals, e.g. 300 stored as 300.00.
        assertEquals("300.00", o.s("single_price"));
        assertEquals("加班时间", o.s("work_time_txt"));
        assertEquals("4500.00", o.s("total_price"));
        assertEquals(start, o.s("start_time"));
        assertEquals(end, o.s("end_time"));
        assertEquals("翠湖小区", o.s("work_address_name"));
        // A new order starts as 展示中, the state the hall lists.
        assertEquals("展示中", o.s("order_status_txt"));
    }

    @Test
    public void theWorkerFormChecksItsFieldsAndPicksASiteFromTheList() throws Exception {
        Db.Row me = poster("13800000012");
        site(me, 0, "滇池花园");
        logIn(me);
        final FaDanGongRenActivity fadan = open(FaDanGongRenActivity.class, null);
        final View root = fadan.getWindow().getDecorView();
        // With only a non-default site, the form shows the no-site view instead of preselecting
        // one.
        waitFor(() -> root.findViewById(R.id.ll_no_gongdi).isShown());

        click(root, R.id.tv_fabu);
        assertEquals("请勾选服务协议", toast());
        ((CheckBox) root.findViewById(R.id.cb_baoming)).setChecked(true);
        click(root, R.id.tv_fabu);
        // The agreement is checked before the site, and both refusals come as immediate toasts.
        assertEquals("请选择工地", toast());

        click(root, R.id.tv_add_gongdi);
        final Activity list = next(fadan);
        assertTrue(list instanceof GongDiActivity);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("滇池花园"));
        tap(list.getWindow().getDecorView(), "滇池花园");
        // The list's chosen site is handed back to the form, which then shows its name.
        result(fadan, list);
        assertTrue(texts(root).contains("滇池花园"));

        type(root, R.id.et_num, "1");
        click(root, R.id.ll_gongzhong);
        pick("泥工");
        click(root, R.id.ll_money_type);
        pick("元/m²");
        // 泥工 by the square metre has a market price of 84 and a floor of 67, 80% of 84 with 67.2
        // cut down.
        waitFor(() -> texts(root).contains("注：市场价为84元，不能低于67元"));
        type(root, R.id.et_shigong_mianji, "40");
        type(root, R.id.et_price, "60");
        click(root, R.id.tv_fabu);
        // 60 is below the floor of 67, so posting is refused.
        assertEquals("单价不能低于市场最低价", toast());
        type(root, R.id.et_price, "70");
        click(root, R.id.ll_start_time);
        pickDate(3);
        click(root, R.id.ll_end_time);
        pickDate(2);
        click(root, R.id.tv_fabu);
        // A start 3 days out after an end 2 days out is rejected before the detail text is
        // checked.
        assertEquals("开工时间不能大于完工时间", toast());
        click(root, R.id.ll_end_time);
        pickDate(4);
        click(root, R.id.tv_fabu);
        assertEquals("请填写详细要求", toast());
        // All five refusals leave the form open and nothing stored on the server.
        assertTrue(db.table("orders").isEmpty());
        assertFalse(fadan.isFinishing());
    }

    @Test
    public void theCentreButtonSendsTheUnverifiedToVerifyAndThoseWithoutPayPasswordToSetOne() throws Exception {
        Db.Row me = user("13800000013", 2).with("user_status", 1);
        logIn(me);
        Activity main = open(MainActivity.class, null);
        click(main.getWindow().getDecorView(), R.id.ll_center);
        assertEquals("请实名认证后再进行下一步操作!", toast());
        // An unverified worker is sent to identity verification from the centre button and gets no
        // panel.
        assertEquals(PeopleAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn(user("13800000014", 2));
        main = open(MainActivity.class, null);
        click(main.getWindow().getDecorView(), R.id.ll_center);
        assertEquals("请前往账户管理设置支付密码，设置成功后才可以发布", toast());
        // A verified user with no pay password is sent to set one, and the post panel stays
        // hidden.
        assertEquals(SetPayPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.findViewById(R.id.ll_fabu).isShown());
    }

    @Test
    public void aCompanyOrderIsPostedWithItsBudget() throws Exception {
        Db.Row me = poster("13800000015");
        site(me, 1, "翠湖小区");
        final Activity fadan = fromCentreButton(me, R.id.tv_find_zhuangxiu);
        assertTrue(fadan instanceof FaDanCompanyActivity);
        final View root = fadan.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("翠湖小区"));

        ((CheckBox) root.findViewById(R.id.cb_baoming)).setChecked(true);
        click(root, R.id.tv_fabu);
        // The company form checks style first, then budget, then end date.
        assertEquals("请选择装修风格", toast());
        click(root, R.id.ll_fengge);
        pick("欧式");
        click(root, R.id.tv_fabu);
        assertEquals("请输入工程预算款", toast());
        type(root, R.id.et_yusuan_money, "080000");
        // The leading zero of 080000 is dropped in the displayed budget, and it is stored as
        // 80000.00.
        assertTrue(texts(root).contains("80000元"));
        click(root, R.id.ll_start_time);
        String start = pickDate(2);
        click(root, R.id.tv_fabu);
        assertEquals("请选择完工时间", toast());
        click(root, R.id.ll_end_time);
        pickDate(60);
        type(root, R.id.et_yaoqiu, "全屋装修");
        click(root, R.id.tv_fabu);
        waitFor(fadan::isFinishing);

        assertEquals("发布成功", toast());
        Db.Row o = db.table("orders").get(0);
        assertEquals(3, o.i("type"));
        // A company order is stored as type 3 with 装修公司 as its work type text.
        assertEquals("装修公司", o.s("work_type_txt"));
        assertEquals("欧式", o.s("work_style"));
        assertEquals("80000.00", o.s("total_price"));
        assertEquals(start, o.s("start_time"));
        assertEquals("翠湖小区", o.s("work_address_name"));
    }

    @Test
    public void aForemanOrderWithoutASiteIsRefusedByTheServer() throws Exception {
        Db.Row me = poster("13800000016");
        final Activity fadan = fromCentreButton(me, R.id.tv_find_gongtou);
        final View root = fadan.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.ll_no_gongdi).isShown());
        ((CheckBox) root.findViewById(R.id.cb_baoming)).setChecked(true);
        click(root, R.id.ll_fengge);
        pick("美式");
        type(root, R.id.et_yusuan_money, "30000");
        click(root, R.id.ll_start_time);
        pickDate(1);
        click(root, R.id.ll_end_time);
        pickDate(30);
        type(root, R.id.et_yaoqiu, "找工头");
        click(root, R.id.tv_fabu);
        // Unlike the worker form, this form lets a missing site through; the refusal comes from
        // the server, so the toast is waited for.
        waitFor(() -> "请选择工地".equals(toast()));
        assertFalse(fadan.isFinishing());
        assertTrue(db.table("orders").isEmpty());
    }

    // Pickers (the pickerview replacement shows each as a dialog: entries, then 确定).

    private static void pick(String entry) {
        // The latest dialog must be the picker just opened; the entry is tapped, then 确定 confirms
        // it.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(d, entry);
        tap(d, "确定");
    }

    /** Chooses the day the given number of days from today in the date picker shown last; returns it as sent. */
    private static String pickDate(int days) {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) find(d, DatePicker.class, null)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        tap(d, "确定");
        // The date is returned as yyyy-MM-dd, matching the stored start_time and end_time it is
        // compared with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    private static View find(View v, Class<?> kind, String text) {
        // Only TextView kinds may be given a text, since the view is cast to read it; a null text
        // matches by type alone.
        if (kind.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        // Depth-first, returning the first match in child order; views that are not groups end the
        // search on their branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), kind, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
