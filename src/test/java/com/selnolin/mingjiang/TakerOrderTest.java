/*
 * Plays the taker's side of an order on JiedanOrderInfoActivity and its dialogs, the work-record
 * screens and the order message list. The poster's side is driven straight through the server's
 * paths with call. posted and orderAt build the data: the first posted call creates both users and
 * a work address and logs the taker in, and each call publishes a new order. orderAt then signs
 * the taker up and, by stage, pays for the order and starts the work. The fields poster, taker,
 * order and join hold the latest rows, which the tests read again after each step, and detail
 * opens the taker's screen for the current join.
 */
package com.selnolin.mingjiang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnolin.mingjiang.ui.activity.home.MessageActivity;
import com.selnolin.mingjiang.ui.activity.order.JiedanOrderInfoActivity;
import com.selnolin.mingjiang.ui.activity.order.ShiGongListActivity;
import com.selnolin.mingjiang.ui.dialog.CancelCancelDialog;
import com.selnolin.mingjiang.ui.dialog.GRYiZhiFuCancelDialog;
import com.selnolin.mingjiang.ui.dialog.RefuseDialog;
import com.selnolin.mingjiang.ui.dialog.TongYiDialog;
import com.selnolin.mingjiang.ui.dialog.YanShouOneDialog;
import com.selnolin.mingjiang.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taker's side of an order (JiedanOrderInfoActivity, its dialogs, the work records) and the order messages
 * (MessageActivity, MessageJieDanActivity, MessageFaDanActivity); the other side acts through the server's paths.
 */
public class TakerOrderTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so poster is null at the start of every test and
     * posted creates the users afresh; order and join hold the most recent rows.
     */
    private Db.Row poster, taker, order, join;

    @Test
    public void takerAtWorkSeesTheOrderNavigatesToTheSiteAndAsksForAcceptance() throws Exception {
        orderAt(2);
        Activity info = detail();
        View root = info.getWindow().getDecorView();
        // The total 1200.00 is 3 days × 400 a day × 1 worker.
        assertTrue(texts(root).containsAll(Arrays.asList("李老板", "1.7km", "施工中", "木工", "1200.00", "翠湖小区", "400.00元", "3天", "王师傅", "申请验收")));

        // Registers an app with a geo VIEW filter, so the navigation intent has an activity to
        // resolve to.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(root, R.id.ll_daohang);
        Intent nav = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The geo URI carries the work address's coordinates, both as the point and in the query.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("geo:25.05,102.70?q=25.05,102.70("));

        click(root, R.id.tv_yanshou);
        // Asking for acceptance moves the order to status 3, sets the sign-up's check_status to 1
        // and messages the poster.
        click(dialog(YanShouOneDialog.class), R.id.btn_sure);
        waitFor(info::isFinishing);
        assertEquals("提交验收成功", toast());
        assertEquals(3, order.i("order_status"));
        assertEquals(1, join.i("check_status"));
        assertTrue(messages(poster).contains("申请验收"));

        root = detail().getWindow().getDecorView();
        // Reopened, the screen shows the waiting state and no longer offers the button.
        assertTrue(texts(root).containsAll(Arrays.asList("待验收", "等待业主验收...")));
        assertFalse(texts(root).contains("申请验收"));

        // A device that can't be located still gets the order.
        System.setProperty("mingjiang.location.type", "167");
        try {
            detail();
        } finally {
            // The property is cleared even if the screen fails to load, so later tests locate
            // normally.
            System.clearProperty("mingjiang.location.type");
        }
    }

    @Test
    public void takerUploadsAWorkRecordWithPhotosAndBothSidesSeeIt() throws Exception {
        orderAt(2);
        // The camera permission is granted before the upload screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity info = detail();
        click(info.getWindow().getDecorView(), R.id.iv_shangchuan_jilu);
        final Activity upload = next(info);
        View root = upload.getWindow().getDecorView();

        // An empty form is refused before anything is sent.
        click(root, R.id.tv_title_right);
        assertEquals("内容不能为空", toast());
        final RecyclerView grid = (RecyclerView) root.findViewById(R.id.rv_info);
        // At first the grid holds only the add tile.
        waitFor(() -> grid.getChildCount() == 1);
        assertTrue(grid.getChildAt(0).performClick()); // nothing in the album: the pick is cancelled
        shadowOf(Looper.getMainLooper()).idle();
        // Two 40×30 PNG files go into the public pictures directory, where the next pick finds
        // them.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            FileOutputStream out = new FileOutputStream(new File(pictures, name));
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        assertTrue(grid.getChildAt(0).performClick());
        // Two photos plus the add tile.
        waitFor(() -> grid.getChildCount() == 3);
        click(root, R.id.tv_title_right);
        // Photos alone are not enough; the text is required.
        assertEquals("内容不能为空", toast());
        assertTrue(grid.getChildAt(2).performClick()); // the add tile is still there after the refused upload
        shadowOf(Looper.getMainLooper()).idle();
        type(root, R.id.et_content, "地板铺完一半");
        click(root, R.id.tv_title_right);
        waitFor(upload::isFinishing);
        assertEquals("上传成功", toast());
        Db.Row record = db.table("workrecords").get(0);
        assertEquals("地板铺完一半", record.s("content"));
        // Three images are stored with the record.
        assertEquals(3, ((List<?>) record.get("imgs")).size());
        for (Object img : (List<?>) record.get("imgs")) {
            InputStream in = new URL(img.toString()).openStream();
            // Each stored image starts with 0xFF 0xD8, the JPEG start marker, even though PNG
            // files were picked.
            assertEquals(0xFF, in.read()); // JPEG, as PhotoUtil compressed it
            assertEquals(0xD8, in.read());
            in.close();
        }

        // The new record shows both in the taker's own list and in the poster's list, which is
        // opened with the order id instead of the sign-up id.
        click(info.getWindow().getDecorView(), R.id.ll_shigong_jilu);
        final Activity mine = next(info);
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("地板铺完一半"));
        assertTrue(texts(mine.getWindow().getDecorView()).contains("王师傅"));
        Bundle b = new Bundle();
        b.putString("ID", order.s("id")); // as the poster's FadanOrderInfoActivity passes it
        final Activity theirs = open(ShiGongListActivity.class, new Intent().putExtras(b));
        waitFor(() -> texts(theirs.getWindow().getDecorView()).contains("地板铺完一半"));
    }

    @Test
    public void takerRevokesAPaidOrderButNotOnceWorkHasStarted() throws Exception {
        orderAt(1);
        Activity info = detail();
        assertTrue(texts(info.getWindow().getDecorView()).contains("已支付"));
        // The server starts the work behind the open screen, so the screen's paid state is out of
        // date.
        call("order/startwork", "id", order.s("id"));
        click(info.getWindow().getDecorView(), R.id.tv_yizhifu_cancel);
        click(dialog(GRYiZhiFuCancelDialog.class), R.id.btn_sure);
        // The revoke is refused; the screen stays open and the order keeps status 2.
        waitFor(() -> "订单状态已改变，请刷新后重试".equals(toast()));
        assertFalse(info.isFinishing());
        assertEquals(2, order.i("order_status"));

        // A second paid order: the poster's 5000.00 has now paid 1200 twice, leaving 2600.00.
        orderAt(1);
        assertEquals("2600.00", poster.s("user_balance"));
        info = detail();
        click(info.getWindow().getDecorView(), R.id.tv_yizhifu_cancel);
        click(dialog(GRYiZhiFuCancelDialog.class), R.id.btn_sure);
        waitFor(info::isFinishing);
        assertEquals("撤销成功", toast());
        assertEquals(6, order.i("order_status"));
        // Revoking the paid order returns its 1200, so 2600 + 1200 = 3800.00, and the order goes
        // to status 6.
        assertEquals("3800.00", poster.s("user_balance"));
        assertTrue(messages(poster).contains("订单已撤销"));
    }

    @Test
    public void takerRevokesAtWorkWithAProgressPaymentThenWithdrawsIt() throws Exception {
        orderAt(2);
        Activity info = detail();
        click(info.getWindow().getDecorView(), R.id.tv_shigong_cancel);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog checks its fields in order: the progress payment, its size, then the reason.
        click(form, R.id.btn_sure);
        assertEquals("进度款不能为空", toast());
        // Both amounts exceed the 1200 total, the second by far.
        for (String over : new String[]{"1201", "12000000000"}) {
            type(form, R.id.et_jindukuan, over);
            click(form, R.id.btn_sure);
            assertEquals("进度款不能大于总金额", toast());
        }
        // A leading zero is accepted, and the amount is stored as 600.00.
        type(form, R.id.et_jindukuan, "0600");
        click(form, R.id.btn_sure);
        assertEquals("撤销原因不能为空", toast());
        // rb_1 gives the stored revoke row cancel_duty 1.
        form.findViewById(R.id.rb_1).performClick();
        type(form, R.id.et_cancel_yuanyin, "材料没到");
        click(form, R.id.btn_sure);
        waitFor(info::isFinishing);
        assertEquals("撤销成功", toast());
        // A revoke asked for during the work leaves the order in status 4 until the other side
        // answers.
        assertEquals(4, order.i("order_status"));
        Db.Row revoke = db.table("revokes").get(0);
        assertEquals("600.00", revoke.s("cancel_price"));
        assertEquals(1, revoke.i("cancel_duty"));
        assertTrue(messages(poster).contains("接单人申请撤销"));

        info = detail();
        View root = info.getWindow().getDecorView();
        // The taker can't answer their own revoke, only withdraw it.
        assertTrue(texts(root).containsAll(Arrays.asList("撤销中", "发单人", "材料没到", "接单人进度款分配", "600元", "取消撤单")));
        assertFalse(texts(root).contains("同意"));
        click(root, R.id.tv_cancel_cancel);
        click(dialog(CancelCancelDialog.class), R.id.btn_sure);
        waitFor(info::isFinishing);
        assertEquals("取消撤销成功", toast());
        // Withdrawing returns the order to status 2.
        assertEquals(2, order.i("order_status"));
        assertTrue(messages(poster).contains("撤销已取消"));
    }

    @Test
    public void takerRefusesThePostersRevokeThenAgreesToTheNextAndIsPaidTheProgressPayment() throws Exception {
        orderAt(2);
        // The poster's revoke with a progress payment of 500, sent through the server; the same
        // array is used again for the second attempt.
        String[] revoke = {"id", order.s("id"), "type", "3", "pwd", CommonUtil.md5("123456"), "cancel_duty", "1", "cancel_price", "500",
                "cancel_cause", "工期延后"};
        call("order/revoke", revoke);
        assertTrue(messages(taker).contains("发单人申请撤销"));
        Activity info = detail();
        View root = info.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("撤销中", "发单人", "工期延后", "500元", "拒绝", "同意")));
        click(root, R.id.tv_cancel_refuse);
        click(dialog(RefuseDialog.class), R.id.btn_sure);
        waitFor(info::isFinishing);
        // Refusing leaves the order at work, in status 2.
        assertEquals("您已拒绝撤销", toast());
        assertEquals(2, order.i("order_status"));
        assertTrue(messages(poster).contains("撤销被拒绝"));

        // The same revoke again, and this time the taker agrees.
        call("order/revoke", revoke);
        info = detail();
        click(info.getWindow().getDecorView(), R.id.tv_cancel_sure);
        assertTrue(texts(dialog(TongYiDialog.class)).contains("同意后将收到上述进度款"));
        click(dialog(TongYiDialog.class), R.id.btn_sure);
        waitFor(info::isFinishing);
        assertEquals("您已同意撤销", toast());
        assertEquals(6, order.i("order_status"));
        // Of the 1200 paid, 500 goes to the taker and 700 back to the poster, so 3800 + 700 =
        // 4500.00.
        assertEquals("500.00", taker.s("user_balance"));
        assertEquals("4500.00", poster.s("user_balance"));
        // The finished order still shows the revoke's reason and amount.
        assertTrue(texts(detail().getWindow().getDecorView()).containsAll(Arrays.asList("订单已撤销", "工期延后", "500元")));
    }

    @Test
    public void takerAsksForArbitrationOfAPaidOrderAndTheOrderRecordsShowIt() throws Exception {
        orderAt(1);
        // A notice of a sign-up that is gone: the detail is refused, and its record rows open nothing.
        Bundle gone = new Bundle();
        gone.putString("ID", "999");
        Activity empty = open(JiedanOrderInfoActivity.class, new Intent().putExtras(gone));
        waitFor(() -> "订单不存在".equals(toast()));
        click(empty.getWindow().getDecorView(), R.id.ll_order_jilu);
        click(empty.getWindow().getDecorView(), R.id.ll_shigong_jilu);
        // Neither record row starts a screen when no detail was loaded.
        assertNull(shadowOf(empty).getNextStartedActivity());

        Activity info = detail();
        View root = info.getWindow().getDecorView();
        tap(root, "发起仲裁");
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A reason made only of spaces counts as empty.
        type(form, R.id.et_zhongcai, "   ");
        click(form, R.id.btn_zhongcai);
        assertEquals("请填写仲裁原因", toast());
        type(form, R.id.et_zhongcai, "业主不让进场");
        click(form, R.id.btn_zhongcai);
        waitFor(info::isFinishing);
        assertEquals("您已成功发起仲裁", toast());
        // Arbitration puts the order in status 5 and messages the poster.
        assertEquals(5, order.i("order_status"));
        assertTrue(messages(poster).contains("订单仲裁"));

        info = detail();
        root = info.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("仲裁中", "接单人", "业主不让进场", "订单仲裁中...")));
        // Once arbitration has begun, its button is gone.
        assertFalse(texts(root).contains("发起仲裁"));
        click(root, R.id.ll_order_jilu);
        final Activity records = next(info);
        waitFor(() -> texts(records.getWindow().getDecorView()).contains("发起仲裁"));
        // The order records list the payment and the arbitration with its reason.
        assertTrue(texts(records.getWindow().getDecorView()).containsAll(Arrays.asList("订单已支付", "原因 ： 业主不让进场")));
    }

    @Test
    public void takerOpensInvitationsFromTheOrderMessagesAndRefusesOneAndSignsUpForTheOther() throws Exception {
        // Two orders, each with an invitation to the taker; first keeps the earlier order, because
        // posted replaces the order field.
        posted();
        Db.Row first = order;
        call("order/invite", "id", first.s("id"), "ids", taker.s("id"));
        posted();
        call("order/invite", "id", order.s("id"), "ids", taker.s("id"));
        Bundle b = new Bundle();
        b.putInt("TYPE", 3); // as the home screen's message button opens it
        final Activity list = open(MessageActivity.class, new Intent().putExtras(b));
        final View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("接单消息(2)"));
        // The top message is the newer invitation, for the second order.
        assertTrue(texts(root).contains("李老板邀请您接订单" + order.s("orderno")));

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_info);
        rv.getChildAt(0).performClick();
        // Opening a message marks it read, so the unread count drops before the detail loads.
        assertTrue(texts(root).contains("接单消息(1)"));
        final Activity second = next(list);
        waitFor(() -> texts(second.getWindow().getDecorView()).containsAll(Arrays.asList(order.s("orderno"), "翠湖小区", "拒绝", "接受")));
        click(second.getWindow().getDecorView(), R.id.tv_cancel_refuse);
        waitFor(second::isFinishing);
        assertEquals("您已拒绝", toast());
        // Refusing sets state 2 on the newest joins row and messages the poster.
        assertEquals(2, last("joins").i("state"));
        assertTrue(messages(poster).contains("邀请被拒绝"));

        // The second row is the first order's invitation.
        rv.getChildAt(1).performClick();
        final Activity one = next(list);
        waitFor(() -> texts(one.getWindow().getDecorView()).contains(first.s("orderno")));
        click(one.getWindow().getDecorView(), R.id.tv_cancel_sure);
        waitFor(one::isFinishing);
        assertEquals("报名成功", toast());
        // Accepting marks the first joins row as signed up, and all of the taker's type-3 messages
        // end read.
        assertEquals(1, db.table("joins").get(0).i("state"));
        assertTrue(messages(poster).contains("新的报名"));
        for (Db.Row m : db.where("messages", m -> m.i("uid") == taker.i("id") && m.i("type") == 3)) {
            assertEquals(1, m.i("status"));
        }

        rv.getChildAt(1).performClick(); // signed up: the answer buttons are gone
        final Activity again = next(list);
        waitFor(() -> texts(again.getWindow().getDecorView()).contains(first.s("orderno")));
        // The detail of a signed-up invitation no longer offers accept or refuse.
        assertFalse(texts(again.getWindow().getDecorView()).contains("接受"));
    }

    @Test
    public void posterReadsTheSignUpMessageThenDeletesIt() throws Exception {
        // Stage 0: only the sign-up exists, which gives the poster one unread message.
        orderAt(0);
        logIn(poster);
        Bundle b = new Bundle();
        b.putInt("TYPE", 2); // as the sign-up push opens it
        final Activity list = open(MessageActivity.class, new Intent().putExtras(b));
        final View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("发单消息(1)"));
        assertTrue(texts(root).contains("王师傅报名了您的订单" + order.s("orderno")));
        final RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_info);
        View item = rv.getChildAt(0).findViewById(R.id.ll_message);
        // An unread row has the is_read colour as its background; once opened it turns white.
        assertEquals(list.getResources().getColor(R.color.is_read), ((ColorDrawable) item.getBackground()).getColor());

        rv.getChildAt(0).performClick();
        final Activity message = next(list);
        waitFor(() -> texts(message.getWindow().getDecorView()).containsAll(Arrays.asList(order.s("orderno"), "新的报名", "等1人")));
        // Opening the message sets its status to 1 on the server, and the tab loses its unread
        // count.
        assertEquals(1, db.table("messages").get(0).i("status"));
        assertTrue(texts(root).contains("发单消息"));
        waitFor(() -> ((ColorDrawable) rv.getChildAt(0).findViewById(R.id.ll_message).getBackground()).getColor() == Color.WHITE);

        // rb_1 shows the empty view, rb_3 lists three platform messages, and rb_2 returns to the
        // order messages.
        root.findViewById(R.id.rb_1).performClick();
        waitFor(() -> root.findViewById(R.id.ll_no).isShown());
        root.findViewById(R.id.rb_3).performClick();
        waitFor(() -> texts(root).containsAll(Arrays.asList("平台消息(3)", "欢迎加入名匠平台")));
        root.findViewById(R.id.rb_2).performClick();
        waitFor(() -> texts(root).contains("新的报名"));

        assertTrue(rv.getChildAt(0).performLongClick());
        // Cancelling the delete dialog keeps the message; confirming removes it both from the list
        // and from the server.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertEquals(1, messages(poster).size());
        assertTrue(rv.getChildAt(0).performLongClick());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> rv.getChildCount() == 0);
        assertTrue(messages(poster).isEmpty());
    }

    /** The detail screen as the order list opens it (ID = the sign-up's id), once the location fix has loaded it. */
    private Activity detail() throws Exception {
        Bundle b = new Bundle();
        // The screen is keyed by the sign-up's id, not the order's.
        b.putString("ID", join.s("id"));
        final Activity a = open(JiedanOrderInfoActivity.class, new Intent().putExtras(b));
        // Waiting for the order number makes sure the asynchronous load, which needs the location
        // fix, has finished.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(order.s("orderno")));
        return a;
    }

    /** The order of posted() that the taker signed up for; stage 1 paid, 2 at work — all through the server's paths. */
    private void orderAt(int stage) throws Exception {
        posted();
        // The taker signs up through the server, and join becomes that newest row.
        call("single/join", "uid", taker.s("id"), "id", order.s("id"), "type", "1");
        join = last("joins");
        // Stages build on each other: stage 1 pays 1200 from the poster's balance with the pay
        // password, and stage 2 also starts the work.
        if (stage >= 1) {
            call("order/payorder", "id", order.s("id"), "ids", taker.s("id"), "pay_type", "3", "pwd", CommonUtil.md5("123456"));
        }
        if (stage >= 2) {
            call("order/startwork", "id", order.s("id"));
        }
    }

    /** A new one-worker order of 3 days at 400 a day; the first call also makes the two users and logs the taker in. */
    private void posted() throws Exception {
        // The users and the work address are made once per test; later calls only publish another
        // order.
        if (poster == null) {
            poster = user("13800000011", 3).with("user_name", "李老板").with("user_balance", "5000.00").with("pay_pwd", CommonUtil.md5("123456"));
            taker = user("13800000012", 2).with("user_name", "王师傅");
            call("order/add_workaddress", "uid", poster.s("id"), "prov", "云南省", "city", "昆明市", "area", "五华区", "addname", "翠湖小区",
                    "address", "翠湖南路1号", "mobile", "13800000011", "range", "90", "lat", "25.05", "lng", "102.70", "is_default", "1");
            allowLocation();
            logIn(taker);
        }
        // Each order is 3 days × 400 a day × 1 worker, 1200 in all.
        call("order/pub", "uid", poster.s("id"), "type", "1", "addressid", db.table("workaddresses").get(0).s("id"), "work_type", "1",
                "price_type", "2", "work_day", "3", "num", "1", "single_price", "400", "work_time", "1", "work_style", "现代",
                "start_time", "2099-01-01", "end_time", "2099-01-03", "work_detail", "铺木地板");
        order = last("orders");
    }

    private Db.Row last(String table) {
        // Throws when the table is empty, since the index is then -1.
        return db.table(table).get(db.table(table).size() - 1);
    }

    /** The dialog of that class the screen shows now, as its root view. */
    private View dialog(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // On failure the message names the dialog that was found instead.
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The titles of the user's order messages, as the server holds them. */
    private List<String> messages(Db.Row u) {
        List<String> out = new ArrayList<>();
        // Only messages with a type above 1 are counted.
        for (Db.Row m : db.where("messages", m -> m.i("uid") == u.i("id") && m.i("type") > 1)) {
            out.add(m.s("title"));
        }
        return out;
    }
}
