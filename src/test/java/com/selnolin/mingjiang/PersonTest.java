/*
 * Drives the person tab and the screens it opens under Robolectric, clicking real views and
 * checking both what they show and the rows a stub server (Db) keeps. Each test builds its own
 * users and rows, logs in, opens a screen, and follows child screens through next(...) and
 * result(...), which hand a started screen and its result back to the one that opened it. Toasts,
 * the latest dialog and the device's Pictures folder are shared state, so tests reset toasts
 * before waiting for a repeated message and write pictures before an album pick.
 */
package com.selnolin.mingjiang;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.activity.main.FaDanGongRenActivity;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.map.MapActivity;
import com.selnolin.mingjiang.ui.activity.my.CollectActivity;
import com.selnolin.mingjiang.ui.activity.my.FeedBackActivity;
import com.selnolin.mingjiang.ui.activity.my.GongDiActivity;
import com.selnolin.mingjiang.ui.activity.my.HelpActivity;
import com.selnolin.mingjiang.ui.activity.my.ManagerActivity;
import com.selnolin.mingjiang.ui.activity.my.MoneyPackActivity;
import com.selnolin.mingjiang.ui.activity.my.MyAnLiActivity;
import com.selnolin.mingjiang.ui.activity.my.MyPingJiaActivity;
import com.selnolin.mingjiang.ui.activity.my.SettingActivity;
import com.selnolin.mingjiang.ui.activity.my.UserInfoActivity;
import com.selnolin.mingjiang.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person tab and the screens it leads to: profile, verification, cases, work sites, ratings, help. */
public class PersonTest extends AppTest {

    @Test
    public void personTabShowsTheFreshProfileOpensItsScreensAndSharesTheCode() throws Exception {
        Db.Row me = user("13800000011", 2);
        logIn(me);
        // The row changes after logging in, so the tab showing the new name and 88 proves that it
        // reloads the profile rather than reusing what the login stored.
        me.with("user_name", "王师傅").put("paymoney", 88);
        Activity main = open(MainActivity.class, null);
        View root = main.getWindow().getDecorView();
        click(root, R.id.ll_four);
        waitFor(() -> texts(root).contains("您好，王师傅"));
        assertTrue(texts(root).contains("财富值：88"));
        // Besides showing the reloaded name, the tab writes it into the shared preferences.
        assertEquals("王师傅", PreferencesUtils.getString(main, SpParam.USER_NAME));

        // entries and screens are parallel: the i-th entry must start the i-th screen, so both
        // must keep the same order and length.
        int[] entries = {R.id.tv_setting, R.id.ll_user_info, R.id.rl_money_pack, R.id.rl_gongdi, R.id.rl_collect,
                R.id.rl_pingjia, R.id.rl_manager, R.id.rl_help, R.id.rl_feedback};
        List<Class<?>> screens = Arrays.asList(SettingActivity.class, UserInfoActivity.class, MoneyPackActivity.class,
                GongDiActivity.class, CollectActivity.class, MyPingJiaActivity.class, ManagerActivity.class,
                HelpActivity.class, FeedBackActivity.class);
        for (int i = 0; i < entries.length; i++) {
            click(root, entries[i]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass checks
            // only the screen its own click started.
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        click(root, R.id.ll_tuijian);
        // The referral dialog must show the user's own code as the server row holds it.
        View code = dialog();
        assertTrue(texts(code).contains(me.s("tuijian")));
        click(code, R.id.btn_fuzhi);
        assertEquals("复制成功", toast());
        // The copy button puts exactly the code on the clipboard and then closes the dialog, as
        // the next check shows.
        assertEquals(me.s("tuijian"), ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each share attempt reopens the referral dialog because picking a share target closes it.
        click(root, R.id.ll_tuijian);
        click(dialog(), R.id.btn_share);
        click(dialog(), R.id.ll_weixin);
        assertEquals("没有安装微信", toast());
        click(root, R.id.ll_tuijian);
        click(dialog(), R.id.btn_share);
        click(dialog(), R.id.ll_qq);
        List<Bundle> shares = MyApp.getTencent().shares;
        // Only the last recorded share is checked; its targetUrl must end with the user's own code
        // as the tjcode parameter.
        assertTrue(shares.get(shares.size() - 1).getString("targetUrl").endsWith("tjcode=" + me.s("tuijian")));
        click(root, R.id.ll_tuijian);
        click(dialog(), R.id.tv_rule);
        // The rule link starts a screen with the TYPE extra "4".
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("TYPE"));
    }

    @Test
    public void profileEditsAreKeptOnTheServer() throws Exception {
        Db.Row me = user("13800000012", 2);
        logIn(me);
        // The picture is written before the screen opens, so the album has it to offer when the
        // head row is clicked.
        photo("head.png");
        // A controller is kept, rather than a plain open, so the screen can be paused, stopped and
        // resumed later without being recreated.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = c.get();
        View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("已认证"));

        click(root, R.id.rl_head);
        waitFor(() -> "保存成功".equals(toast()));
        // After the upload the stored head picture equals the logo the server row now holds.
        assertEquals(me.s("logo"), PreferencesUtils.getString(info, SpParam.HEAD_PIC));
        assertFalse(info.isFinishing());

        click(root, R.id.rl_choose_gongzhong);
        View types = dialog();
        tap(types, "木工");
        tap(types, "泥工");
        click(types, R.id.btn_sure);
        waitFor(() -> texts(root).contains("泥工"));
        assertTrue(texts(root).contains("木工"));
        // The flags follow the order of the work-type names used in the next test: the first and
        // fourth are the two tapped types, giving 1, 0, 0, 1.
        assertEquals(Arrays.asList(1, 0, 0, 1), Arrays.asList(me.i("is_mg"), me.i("is_sd"), me.i("is_mei"), me.i("is_ng")));

        click(root, R.id.tv_title_right);
        // Saving is refused while no work area has been picked.
        assertEquals("工作地区不能为空", toast());

        click(root, R.id.ll_qianming);
        Activity sign = next(info);
        // Two spaces count as empty, so the signature screen trims before checking.
        type(sign.getWindow().getDecorView(), R.id.et_qianming, "  ");
        click(sign.getWindow().getDecorView(), R.id.tv_title_right);
        assertEquals("内容不能为空", toast());
        type(sign.getWindow().getDecorView(), R.id.et_qianming, "踏实肯干");
        click(sign.getWindow().getDecorView(), R.id.tv_title_right);
        result(info, sign);
        assertTrue(texts(root).contains("踏实肯干"));
        info.onBackPressed();
        // Backing out with unsaved edits asks first; cancelling keeps the screen open.
        click(dialog(), R.id.btn_cancel);
        assertFalse(info.isFinishing());

        click(root, R.id.rl_jiaxiang);
        Activity prov = next(info);
        waitFor(() -> texts(prov.getWindow().getDecorView()).contains("四川省"));
        tap(prov.getWindow().getDecorView(), "云南省");
        Activity city = next(prov);
        waitFor(() -> texts(city.getWindow().getDecorView()).contains("玉溪市"));
        tap(city.getWindow().getDecorView(), "昆明市");
        // Picking a city closes both the city and province lists, returning straight to the
        // profile.
        assertTrue(prov.isFinishing() && city.isFinishing());

        click(root, R.id.ll_area);
        Activity openProv = next(info);
        waitFor(() -> texts(openProv.getWindow().getDecorView()).contains("云南省"));
        // The work-area lists offer only some places: this province but not another, this city but
        // not its neighbour, and no 全城 entry.
        assertFalse(texts(openProv.getWindow().getDecorView()).contains("贵州省"));
        tap(openProv.getWindow().getDecorView(), "云南省");
        Activity openCity = next(openProv);
        waitFor(() -> texts(openCity.getWindow().getDecorView()).contains("昆明市"));
        assertFalse(texts(openCity.getWindow().getDecorView()).contains("玉溪市"));
        tap(openCity.getWindow().getDecorView(), "昆明市");
        Activity area = next(openCity);
        waitFor(() -> texts(area.getWindow().getDecorView()).contains("五华区"));
        assertFalse(texts(area.getWindow().getDecorView()).contains("全城"));
        tap(area.getWindow().getDecorView(), "盘龙区");
        // Picking an area closes all three lists at once.
        assertTrue(openProv.isFinishing() && openCity.isFinishing() && area.isFinishing());

        // The lifecycle round trip checks that the picked hometown and work area survive the
        // screen being stopped and restarted.
        c.pause().stop().restart().resume();
        assertTrue(texts(root).containsAll(Arrays.asList("云南省昆明市", "云南省昆明市盘龙区")));
        click(root, R.id.tv_title_right);
        waitFor(info::isFinishing);
        assertEquals("保存成功", toast());
        // Saving sends the signature, the hometown as address and the work area split into
        // province, city and district.
        assertEquals(Arrays.asList("踏实肯干", "云南省昆明市", "云南省", "昆明市", "盘龙区"),
                Arrays.asList(me.s("remark"), me.s("address"), me.s("prov"), me.s("city"), me.s("area")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileRefusesWhatTheUserAlreadyHasAndAsksBeforeDroppingEdits() throws Exception {
        // With is_upload at 2 the profile shows the ID photos as uploaded.
        Db.Row me = user("13800000013", 2).with("is_upload", 2);
        String[] work = {"木工", "水电工", "美工", "泥工"}, flags = {"is_mg", "is_sd", "is_mei", "is_ng"};
        // All four work-type flags are set and each gets a coin entry, so the work-type picker has
        // nothing left to offer.
        for (int i = 0; i < 4; i++) {
            me.put(flags[i], 1);
            ((List<Db.Row>) me.get("coinlist")).add(new Db.Row().with("type", work[i]).with("coins", 0).with("reward", 0));
        }
        logIn(me);
        me.put("user_name", "李四");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("已上传"));
        click(root, R.id.rl_choose_gongzhong);
        assertEquals("没有多余工种供您选择了", toast());
        click(root, R.id.rl_auth);
        assertEquals("您已通过认证", toast());
        click(root, R.id.ll_id_card);
        assertEquals("您已上传过证件照", toast());
        // None of the three refusals started another screen.
        assertTrue(shadowOf(info).getNextStartedActivity() == null);

        click(root, R.id.ll_qianming);
        Activity sign = next(info);
        type(sign.getWindow().getDecorView(), R.id.et_qianming, "好");
        click(sign.getWindow().getDecorView(), R.id.tv_title_right);
        result(info, sign);
        click(root, R.id.iv_back);
        click(dialog(), R.id.btn_sure);
        assertTrue(info.isFinishing());
        // Confirming the leave drops the new signature, so the server's remark stays empty.
        assertEquals("", me.s("remark"));
    }

    @Test
    public void workerVerifiesByNameAndUploadsTheIdCard() throws Exception {
        // With user_status 1 the profile shows the user as not yet verified.
        Db.Row me = user("13800000014", 2).with("user_status", 1);
        logIn(me);
        photo("card.png");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("未认证", "未上传")));

        click(root, R.id.rl_auth);
        Activity auth = next(info);
        View a = auth.getWindow().getDecorView();
        click(a, R.id.btn_sure);
        assertEquals("姓名不能为空", toast());
        type(a, R.id.et_name, "张三");
        click(a, R.id.btn_sure);
        assertEquals("身份证号不能为空", toast());
        type(a, R.id.et_id_card, "530102199001011234");
        click(a, R.id.btn_sure);
        // This number is refused only after a wait, and the form stays open.
        waitFor(() -> "身份证号码不正确".equals(toast()));
        assertFalse(auth.isFinishing());
        // This number differs from the refused one only in its final digit and is accepted.
        type(a, R.id.et_id_card, "530102199001011231");
        click(a, R.id.btn_sure);
        waitFor(auth::isFinishing);
        assertEquals("认证成功", toast());
        // Verification moves user_status from 1 to 2 and stores name, number and the user's mobile
        // as the first auths row.
        assertEquals(2, me.i("user_status"));
        Db.Row sent = db.table("auths").get(0);
        assertEquals(Arrays.asList("张三", "530102199001011231", "13800000014"),
                Arrays.asList(sent.s("real_name"), sent.s("card_number"), sent.s("mobile")));
        result(info, auth);
        assertTrue(texts(root).containsAll(Arrays.asList("已认证", "张三")));

        click(root, R.id.ll_id_card);
        Activity card = next(info);
        View d = card.getWindow().getDecorView();
        click(d, R.id.tv_title_right);
        assertEquals("请上传身份证正面照", toast());
        // The front is picked first, while card.png is the album's only picture.
        click(d, R.id.iv_sfrz1);
        click(d, R.id.tv_title_right);
        assertEquals("请上传身份证反面照", toast());
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "back.png");
        try (FileOutputStream out = new FileOutputStream(back)) {
            Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Dating the back picture a minute ahead makes it the newest file, so the album offers it
        // rather than card.png for the back side.
        back.setLastModified(System.currentTimeMillis() + 60000);
        click(d, R.id.iv_sfrz2);
        // Both sides must show their chosen mark before submitting.
        assertTrue(d.findViewById(R.id.iv_sfrz1_choose).isShown() && d.findViewById(R.id.iv_sfrz2_choose).isShown());
        click(d, R.id.tv_title_right);
        waitFor(card::isFinishing);
        assertEquals("您已成功提交证件照", toast());
        Db.Row photos = db.table("idcards").get(0);
        // The front goes up as photo_op (as company_auth's card_op), the back as photo_ob.
        assertEquals(8, BitmapFactory.decodeStream(new URL(photos.s("photo_op")).openStream()).getHeight());
        // Heights tell the sides apart: card.png is 8 by 8 and back.png is 8 by 16, so 8 and 16
        // prove that each side kept its own file.
        assertEquals(16, BitmapFactory.decodeStream(new URL(photos.s("photo_ob")).openStream()).getHeight());
        // Uploading sets is_upload to 1 and the profile then shows the photos as under review.
        assertEquals(1, me.i("is_upload"));
        result(info, card);
        assertTrue(texts(root).contains("审核中"));
    }

    @Test
    public void companySubmitsItsVerificationWithAPlacePickedOnTheMap() throws Exception {
        Db.Row me = user("13800000015", 4).with("user_status", 1);
        logIn(me);
        // Location is allowed so the map opened from the address row can list nearby places.
        allowLocation();
        photo("licence.png");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        View root = info.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("未认证"));
        click(root, R.id.rl_auth);
        Activity form = next(info);
        View f = form.getWindow().getDecorView();

        // Each step holds the toast expected on commit, the field that fixes it, and the text to
        // type, or null for a click; every commit stops at the first unmet rule, so the order must
        // match the form's checks.
        Object[][] steps = {{"企业名称不能为空", R.id.et_company_name, "滇池装饰有限公司"},
                {"请输入18位信用代码", R.id.et_xinyong, "91530100MA6K000000"}, {"企业详细地址不能为空", R.id.tv_dingwei, null},
                {"法人姓名不能为空", R.id.et_faren_name, "赵六"}, {"请输入18位法人身份证号码", R.id.et_faren_id_card, "530102198001011234"},
                {"法人电话不能为空", R.id.et_faren_phone, "1380000"}, {"法人电话不合法", R.id.et_faren_phone, "13900000001"},
                {"管理员姓名不能为空", R.id.et_manager_name, "钱七"}, {"管理员电话不能为空", R.id.et_manager_phone, "12"},
                {"管理员电话不合法", R.id.et_manager_phone, "13900000002"}, {"请上传法人身份证正面照", R.id.iv_faren_zhengmian, null},
                {"请上传法人身份证反面照", R.id.iv_faren_fanmian, null}, {"请上传营业执照", R.id.iv_yingye_zhizhao, null},
                {"请上传企业实景照片", R.id.iv_shijing, null}};
        for (Object[] step : steps) {
            click(f, R.id.btn_commit);
            assertEquals(step[0], toast());
            if (step[2] != null) {
                type(f, (Integer) step[1], (String) step[2]);
            } else {
                click(f, (Integer) step[1]);
            }
            // The address row opens the map; the picked place comes back to the form and fills the
            // address.
            if (step[1].equals(R.id.tv_dingwei)) {
                Activity map = next(form);
                waitFor(() -> texts(map.getWindow().getDecorView()).contains("东风广场"));
                tap(map.getWindow().getDecorView(), "东风广场");
                result(form, map);
                assertTrue(texts(f).contains("东风广场"));
            }
        }
        click(f, R.id.btn_commit);
        waitFor(form::isFinishing);
        assertEquals("您已成功提交审核", toast());
        Db.Row sent = db.table("auths").get(0);
        // Province, city, district and coordinates come from the place picked on the map, not from
        // typed text.
        assertEquals(Arrays.asList("91530100MA6K000000", "赵六", "13900000001", "530102198001011234", "钱七", "13900000002",
                "云南省", "昆明市", "五华区", "25.0438", "102.7225"), Arrays.asList(sent.s("credit_code"), sent.s("faren"),
                sent.s("faren_tel"), sent.s("faren_card"), sent.s("manage_name"), sent.s("manage_tel"), sent.s("prov"),
                sent.s("city"), sent.s("area"), sent.s("lat"), sent.s("lng")));
        for (String photo : new String[]{"card_op", "card_ob", "licence", "company_photo"}) {
            assertTrue(sent.s(photo).contains("/uploads/"));
        }
        // Submitting renames the user to the company, stores the picked place as its address and
        // sets user_status to 4.
        assertEquals(Arrays.asList("滇池装饰有限公司", "东风广场", 4),
                Arrays.asList(me.s("user_name"), me.s("company_address"), me.i("user_status")));
        result(info, form);
        assertTrue(texts(root).contains("审核中"));

        // A freshly opened profile also shows the review state, and a second verification attempt
        // is refused while it lasts.
        UserInfoActivity again = open(UserInfoActivity.class, null);
        View r = again.getWindow().getDecorView();
        waitFor(() -> texts(r).contains("审核中"));
        click(r, R.id.rl_auth);
        assertEquals("正在审核中", toast());
    }

    @Test
    public void mapPagesNearbyPlacesAndSearchesEachKeywordFromItsFirstPage() throws Exception {
        allowLocation();
        Activity map = open(MapActivity.class, null);
        View m = map.getWindow().getDecorView();
        waitFor(() -> texts(m).containsAll(Arrays.asList("南屏步行街", "东风广场")));
        pullUp(m, R.id.near_refreshLayout);
        // The nearby list has only one page, so pulling for more ends with a no-more-data toast.
        waitFor(() -> "没有更多数据了".equals(toast()));

        click(m, R.id.iv_title_right);
        search(m, "公园");
        waitFor(() -> texts(m).containsAll(Arrays.asList("翠湖公园", "海埂公园")));
        assertFalse(texts(m).contains("麒麟公园"));
        // The same no-more-data toast was shown before; resetting makes the next wait need a fresh
        // toast instead of passing at once.
        ShadowToast.reset();
        pullUp(m, R.id.search_refreshLayout);
        waitFor(() -> "没有更多数据了".equals(toast()));
        // The soft keyboard's search key (no key event).
        type(m, R.id.et_search_content, "广场");
        ((TextView) m.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key on the soft keyboard runs a search as the enter key does.
        waitFor(() -> texts(m).contains("东风广场"));
        search(m, "麒麟");
        // This keyword has results only in another city, which the map reports in a toast instead
        // of listing.
        waitFor(() -> "在曲靖市,找到结果".equals(toast()));
        // A load-more answered with other cities ends, and the next keyword replaces the list.
        ShadowToast.reset();
        pullUp(m, R.id.search_refreshLayout);
        waitFor(() -> "在曲靖市,找到结果".equals(toast()));
        // A new keyword starts from its first page and replaces the list, so the earlier result is
        // gone.
        search(m, "公园");
        waitFor(() -> texts(m).contains("翠湖公园"));
        assertFalse(texts(m).contains("东风广场"));
        search(m, "天安门");
        // A keyword with no results anywhere ends with a not-found toast.
        waitFor(() -> "抱歉，未找到结果".equals(toast()));
    }

    @Test
    public void workerAddsEditsAndDeletesACase() throws Exception {
        logIn(user("13800000016", 2));
        photo("case.png");
        MyAnLiActivity cases = open(MyAnLiActivity.class, null);
        View root = cases.getWindow().getDecorView();
        // With no cases the screen shows its empty view.
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
        click(root, R.id.tv_title_right);
        Activity add = next(cases);
        View a = add.getWindow().getDecorView();
        // Steps follow the form's check order; an area of 0 is refused with the same message as an
        // empty one, and a null choice means the picture row, which takes the newest album picture
        // without a dialog.
        Object[][] steps = {{"请选择案例图片", R.id.rl_pic, null}, {"请输入施工面积", R.id.et_shigong_mianji, "0"},
                {"请输入施工面积", R.id.et_shigong_mianji, "96"}, {"请选择担任角色", R.id.ll_gongzhong, "泥工"},
                {"请选择居室大小", R.id.ll_jushi, "三居室"}, {"请选择装修风格", R.id.ll_fengge, "中式"}};
        for (Object[] step : steps) {
            click(a, R.id.tv_title_right);
            assertEquals(step[0], toast());
            if (step[1].equals(R.id.et_shigong_mianji)) {
                type(a, R.id.et_shigong_mianji, (String) step[2]);
            } else {
                pick(a, (Integer) step[1], (String) step[2]);
            }
        }
        click(a, R.id.tv_title_right);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        Db.Row kept = db.table("cases").get(0);
        // The role picked in the steps is kept as the number 4, while room size and style are kept
        // as their text.
        assertEquals(Arrays.asList(96, 4, "三居室", "中式"),
                Arrays.asList(kept.i("case_acreage"), kept.i("case_role"), kept.s("case_area"), kept.s("case_style")));
        assertTrue(kept.s("case_img").contains("/uploads/"));
        result(cases, add);
        // A list row shows the area and then the room size and style, each after a slash.
        waitFor(() -> texts(root).containsAll(Arrays.asList("96", "/ 三居室", "/ 中式")));

        tap(root, "96");
        Activity edit = next(cases);
        View e = edit.getWindow().getDecorView();
        // The editor opens filled with the case's saved choices.
        assertTrue(texts(e).containsAll(Arrays.asList("泥工", "三居室", "中式")));
        type(e, R.id.et_shigong_mianji, "");
        click(e, R.id.tv_title_right);
        assertEquals("请输入施工面积", toast());
        type(e, R.id.et_shigong_mianji, "120");
        pick(e, R.id.ll_jushi, "四居室");
        click(e, R.id.tv_title_right);
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", toast());
        // The role stays 4 because it was not picked again.
        assertEquals(Arrays.asList(120, 4, "四居室"), Arrays.asList(kept.i("case_acreage"), kept.i("case_role"), kept.s("case_area")));
        result(cases, edit);
        waitFor(() -> texts(root).containsAll(Arrays.asList("120", "/ 四居室")));

        tap(root, "120");
        Activity del = next(cases);
        // Deleting is done from the case's own editor, which then closes.
        click(del.getWindow().getDecorView(), R.id.tv_del_anli);
        waitFor(del::isFinishing);
        assertTrue(db.table("cases").isEmpty());
        result(cases, del);
        // After the last case is deleted the empty view returns.
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
    }

    @Test
    public void workSitesComeFromTheMapAndAreEditedKeptDefaultAndDeleted() throws Exception {
        Db.Row me = user("13800000017", 3);
        // A second site already exists and is not the default, so the new site becomes the second
        // row.
        db.insert("workaddresses", new Db.Row().with("uid", me.i("id")).with("is_default", 0).with("addname", "南屏小区")
                .with("address", "1栋").with("range", 60).with("mobile", "13900000009").with("prov", "云南省")
                .with("city", "昆明市").with("area", "五华区").with("lat", "25.04").with("lng", "102.71"));
        logIn(me);
        allowLocation();
        GongDiActivity sites = open(GongDiActivity.class, null);
        View root = sites.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("南屏小区"));
        click(root, R.id.tv_add_gongdi);
        Activity add = next(sites);
        View a = add.getWindow().getDecorView();
        click(a, R.id.tv_title_right);
        assertEquals("请选择工地所在地区", toast());
        click(a, R.id.ll_xiaoqu);
        Activity map = next(add);
        View m = map.getWindow().getDecorView();
        waitFor(() -> texts(m).contains("南屏步行街"));
        click(m, R.id.iv_title_right);
        search(m, "翠湖");
        waitFor(() -> texts(m).contains("云南大学(东陆校区)"));
        tap(m, "翠湖公园");
        // After the first tap the place name is shown twice; the second tap takes it back to the
        // form.
        waitFor(() -> Collections.frequency(texts(m), "翠湖公园") == 2);
        tap(m, "翠湖公园");
        result(add, map);
        assertTrue(texts(a).containsAll(Arrays.asList("翠湖公园", "云南省昆明市五华区")));
        Object[][] steps = {{"详细地址不能为空", R.id.et_address, "3栋2单元"}, {"房屋面积不能为空", R.id.et_mianji, "90"},
                {"联系电话不合法", R.id.et_phone, "139"}, {"联系电话不合法", R.id.et_phone, "13900000003"}};
        for (Object[] step : steps) {
            click(a, R.id.tv_title_right);
            assertEquals(step[0], toast());
            type(a, (Integer) step[1], (String) step[2]);
        }
        // The switch marks the new site as default, which the saved is_default of 1 confirms.
        a.findViewById(R.id.s_address).performClick();
        click(a, R.id.tv_title_right);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        // Index 1 is the new site, since the pre-inserted one is at 0.
        Db.Row site = db.table("workaddresses").get(1);
        // The typed area is kept as range, and region and coordinates come from the place picked
        // on the map.
        assertEquals(Arrays.asList(1, "翠湖公园", "3栋2单元", 90, "13900000003", "云南省", "昆明市", "五华区", "25.0489", "102.7083"),
                Arrays.asList(site.i("is_default"), site.s("addname"), site.s("address"), site.i("range"), site.s("mobile"),
                        site.s("prov"), site.s("city"), site.s("area"), site.s("lat"), site.s("lng")));
        result(sites, add);
        waitFor(() -> texts(root).contains("翠湖公园"));

        row(root, "翠湖公园").findViewById(R.id.iv_edit).performClick();
        Activity edit = next(sites);
        View e = edit.getWindow().getDecorView();
        assertTrue(texts(e).containsAll(Arrays.asList("翠湖公园", "3栋2单元", "90")));
        type(e, R.id.et_address, "");
        click(e, R.id.tv_title_right);
        assertEquals("详细地址不能为空", toast());
        type(e, R.id.et_address, "5栋1单元");
        click(e, R.id.tv_title_right);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", toast());
        waitFor(() -> texts(root).contains("5栋1单元"));
        // Editing changes the address and leaves the site the default.
        assertEquals(Arrays.asList("5栋1单元", 1), Arrays.asList(site.s("address"), site.i("is_default")));
        // Another screen shows the edited address, so the change reached the server and is read
        // back there.
        View order = open(FaDanGongRenActivity.class, null).getWindow().getDecorView();
        waitFor(() -> texts(order).contains("5栋1单元"));

        click(root, R.id.tv_title_right);
        click(root, R.id.tv_del_gongdi);
        // Deleting with nothing ticked is refused.
        assertEquals("请选择要删除的工地", toast());
        row(root, "翠湖公园").findViewById(R.id.cb_choose).performClick();
        // The ticked row, reused for the other site and back, leaves the tick on its own site.
        RecyclerView list = root.findViewById(R.id.rv_info);
        View ticked = row(root, "翠湖公园");
        // own and other are adapter positions of the two sites, used to bind the same row view to
        // each in turn.
        int own = list.getChildAdapterPosition(ticked), other = list.getChildAdapterPosition(row(root, "南屏小区"));
        rebind(list, ticked, other);
        assertFalse(((CheckBox) ticked.findViewById(R.id.cb_choose)).isChecked());
        rebind(list, ticked, own);
        assertTrue(((CheckBox) ticked.findViewById(R.id.cb_choose)).isChecked());
        click(root, R.id.tv_del_gongdi);
        click(dialog(), R.id.btn_cancel);
        // Cancelling the confirm deletes nothing.
        assertEquals(2, db.table("workaddresses").size());
        click(root, R.id.tv_del_gongdi);
        click(dialog(), R.id.btn_sure);
        waitFor(() -> !texts(root).contains("翠湖公园"));
        assertEquals("删除成功", toast());
        // Only the ticked site is deleted; the pre-inserted one remains.
        assertEquals("南屏小区", db.table("workaddresses").get(0).s("addname"));
        assertEquals(1, db.table("workaddresses").size());
    }

    @Test
    public void ratingsShowWhatTheUserGaveAndGotAndHelpOpensEachAnswer() throws Exception {
        Db.Row me = user("13800000018", 2).with("user_name", "张师傅");
        Db.Row boss = user("13800000019", 3).with("user_name", "陈工头");
        // One comment goes each way between the two users, so each tab must show only its own
        // direction.
        db.insert("comments", new Db.Row().with("from_uid", me.i("id")).with("to_uid", boss.i("id")).with("oid", 1)
                .with("score", 5).with("content", "结款爽快").with("create_time", "2026-12-01 10:00:00"));
        db.insert("comments", new Db.Row().with("from_uid", boss.i("id")).with("to_uid", me.i("id")).with("oid", 1)
                .with("score", 4).with("content", "手艺不错").with("create_time", "2026-12-01 11:00:00"));
        logIn(me);
        View root = open(MyPingJiaActivity.class, null).getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("张师傅", "陈工头", "结款爽快")));
        // The default tab lists only the comment the user gave.
        assertFalse(texts(root).contains("手艺不错"));
        tap(root, "对我评价");
        waitFor(() -> texts(root).containsAll(Arrays.asList("陈工头", "手艺不错")));
        // The other tab lists only the comment the user got, with the giver's name and not the
        // user's own.
        assertFalse(texts(root).contains("结款爽快") || texts(root).contains("张师傅"));

        View help = open(HelpActivity.class, null).getWindow().getDecorView();
        waitFor(() -> texts(help).containsAll(Arrays.asList("如何发布订单？", "如何接单？")));
        // The second help row's answer is hidden until its question is tapped.
        String answer = db.table("help").get(1).s("a_content");
        assertFalse(texts(help).contains(answer));
        tap(help, "如何接单？");
        assertTrue(texts(help).contains(answer));
        // The open row, reused for the other question, shows it closed, and open again back on its own.
        RecyclerView questions = help.findViewById(R.id.rv_info);
        View open = rowShowing(questions, "如何接单？");
        int own = questions.getChildAdapterPosition(open), other = questions.getChildAdapterPosition(rowShowing(questions, "如何发布订单？"));
        rebind(questions, open, other);
        assertFalse(open.findViewById(R.id.ll_answer).isShown());
        rebind(questions, open, own);
        assertTrue(texts(help).contains(answer));
        tap(help, "如何接单？");
        // Tapping the open question again hides its answer.
        assertFalse(texts(help).contains(answer));
    }

    // Helpers.

    /** Opens the row's picker (or the album for a picture) and takes the choice. */
    private static void pick(View root, int row, String choice) {
        // A null choice leaves only the click, for rows that take a picture without a dialog.
        click(root, row);
        if (choice != null) {
            // The choice and the confirm are tapped in the dialog shown last after each tap, which
            // is the picker.
            tap(dialog(), choice);
            tap(dialog(), "确定");
        }
    }

    /** Types the keyword into the map's search box and presses the keyboard's search (enter) key. */
    private static void search(View root, String keyword) {
        type(root, R.id.et_search_content, keyword);
        // Only the key-down event is sent, and the map's search must run on it.
        root.findViewById(R.id.et_search_content).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The content of the dialog shown last. */
    private static View dialog() {
        // Fails if the latest dialog has been closed, so a stale dialog is never returned.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The clickable view (a list's row) around the shown text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        // Climbs from the text to the first clickable ancestor, the whole row, so a row's own
        // buttons can be found from it.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A small picture in the device's Pictures folder (the album offers the newest) and the rights to pick it. */
    private static void photo(String name) throws Exception {
        // Camera and storage rights are granted so the picker opens the album instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures folder may not exist yet in a fresh test environment, so it is created
        // first.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // An 8 by 8 PNG; its height tells it apart from the 8 by 16 back picture in the ID
            // card test.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
