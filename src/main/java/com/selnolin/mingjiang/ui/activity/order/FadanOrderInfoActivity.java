/*
 * Shows the detail screen of an order the current user has posted, and runs the actions allowed at
 * each order status. initView starts a location request, and the location listener then calls
 * getData. getData posts the order id, user id and coordinates to the order-detail endpoint, fills
 * the fixed fields, and hands the data to showUI, which reveals only the panels and buttons for
 * that status after setGone has hidden them. Buttons open confirmation dialogs, and the actions
 * that need a payment password go through showPay, which hashes the entered digits and calls
 * cancelOrder, tongyiRefuse or yanshou. Each successful action posts event 6, which this screen's
 * own subscriber answers by reloading through getData.
 */
package com.selnolin.mingjiang.ui.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.FaDanInfoBean;
import com.selnolin.mingjiang.bean.FaKuanBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.main.FaDanCompanyActivity;
import com.selnolin.mingjiang.ui.activity.main.FaDanGongRenActivity;
import com.selnolin.mingjiang.ui.adapter.BaoMingAdapter;
import com.selnolin.mingjiang.ui.adapter.FaDanJieDanPeopleAdapter;
import com.selnolin.mingjiang.ui.dialog.CancelCancelDialog;
import com.selnolin.mingjiang.ui.dialog.KaiGongDialog;
import com.selnolin.mingjiang.ui.dialog.PingJiaDialog;
import com.selnolin.mingjiang.ui.dialog.RefuseDialog;
import com.selnolin.mingjiang.ui.dialog.SureYanShouDialog;
import com.selnolin.mingjiang.ui.dialog.TongYiDialog;
import com.selnolin.mingjiang.ui.dialog.YZYiZhiFuCancelDialog;
import com.selnolin.mingjiang.ui.dialog.ZhanShiCancelDialog;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.gridpasswordview.GridPasswordView;
import com.selnolin.mingjiang.ui.views.gridpasswordview.PasswordType;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LocationUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 发单订单详情
 */

public class FadanOrderInfoActivity extends BaseActivity {

    /**
     * Reused by the "again", evaluate and evaluation-dialog handlers; it holds whichever Intent
     * was built last and is only read right after being assigned.
     */
    private Intent intent;
    /**
     * Starts as the launch extras, which supply oid, but several click handlers overwrite it with
     * a fresh Bundle for the next screen, so read launch extras only before those clicks run.
     */
    private Bundle mBundle;
    // 我发单的
    private FaDanInfoBean.DataBean faDanInfoBean;
    /**
     * Integer part of the total price string, set by getData. The after-start cancel dialog
     * compares the entered progress payment against it. For example, "1500.80" becomes "1500". It
     * stays null until a load succeeds.
     */
    private String allPrice; //总金额
    // 接单人列表
    private ArrayList<FaDanInfoBean.DataBean.JoinUserBean> joinList;
    /**
     * Horizontal avatar row of users who signed up, used only while the order is at status 0.
     */
    private BaoMingAdapter baoMingAdapter;
    /**
     * Vertical list of order takers, used at statuses 1 to 8. showUI switches its display mode
     * with setData(list, 0 or 1).
     */
    private FaDanJieDanPeopleAdapter faDanJieDanPeopleAdapter;
    /**
     * First entry of arbitrate_info, kept after showUI reads it for statuses 5 and 7.
     */
    private FaDanInfoBean.DataBean.ArbitrateInfoBean arbitrateInfoBean;
    /**
     * First entry of revoke_info, kept after showUI reads it for statuses 4 and 6.
     */
    private FaDanInfoBean.DataBean.RevokeInfoBean revokeInfoBean;

    /**
     * Created in initView and stopped either after the first usable fix or in onDestroy.
     */
    private LocationClient locationClient;
    /**
     * The single listener registered with locationClient and unregistered in onDestroy. Its
     * callback is what triggers the first order load.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Latitude as text. It is null until a GPS or network fix arrives. It is sent with every
     * detail request and passed on to the invite and choose-people screens.
     */
    private String lat;
    /**
     * Longitude as text, set together with lat and used in the same places.
     */
    private String lng;
    /**
     * Replaced only when a loaded order has type 1; for other types it keeps its previous value,
     * which starts at 1. It is passed as "NUM" to the choose-people screen.
     */
    private int num = 1; // 所需人数

    /**
     * Order id from the launch extras under "ID". Every request on this screen identifies the
     * order by it.
     */
    private String oid;

    // 标题栏
    private ImageView ivBack;
    /**
     * Hidden in initView and by setGone, and made visible by getData only for statuses 2, 3 and 4.
     * It opens the arbitration dialog.
     */
    private TextView tvTitleRight; // 发起仲裁

    /**
     * Switched to a grey background for statuses 5 to 9. Nothing switches it back.
     */
    private RelativeLayout rlBg; // 背景
    // 工人上半部分
    private CircleImageView civHead; // 发单人头像
    private TextView tvName; // 名字
    private TextView tvCaifu; // 财富
    private TextView tvOrderType; // 订单状态
    private TextView tvJuli; // 距离

    /**
     * Deadline row, shown only at status 0.
     */
    private LinearLayout llShixiao; // 时效
    private TextView tvShixiaoTime; // 时效时间

    /**
     * Sign-up panel, shown only at status 0. Its inner rows depend on whether anyone has signed
     * up.
     */
    private LinearLayout llBaoming; // 报名
    private RelativeLayout rlInvite; //"邀请"
    private TextView tvYibaoming; // 已报名
    private LinearLayout llLookBaoming; // 查看报名
    private RecyclerView rvBaoming; // 头像
    private TextView tvBaomingCount; // 报名数量
    private TextView tvNoBaoming; // 暂无报名

    /**
     * Order-taker panel. showUI changes its title to the progress-payment wording for multi-worker
     * orders in several statuses.
     */
    private LinearLayout llJiedan; // 接单人
    private RecyclerView rvJiedan; // 接单人
    private TextView tvJieDan; // 接单人标题

    private LinearLayout llZerenfang; // 责任方
    private TextView tvZerenfang; // 责任方

    private LinearLayout llCancelYuanyin; // 撤单原因
    private TextView tvCancelYuanyin;// 撤单原因

    private LinearLayout llZhongcai; // 仲裁
    private TextView tvZhongcai;// 仲裁
    private LinearLayout llZhongcaiManager; // 仲裁管理员
    private TextView tvZhongcaiManager;// 仲裁管理员
    private LinearLayout llZhongcaiYuanyin; // 仲裁原因
    private TextView tvZhongcaiYuanyin;// 仲裁原因

    /**
     * Opens the order change history. showUI shows or hides it in every status case.
     */
    private LinearLayout llOrderJilu; // 订单记录
    private View viewOrderJilu; // 订单记录
    /**
     * Opens the construction record list. It is not reset by setGone, so it keeps whatever
     * visibility an earlier load left.
     */
    private LinearLayout llShigongJilu; // 施工记录
    private TextView tvAllMoney; // 总金额
    private TextView tvXuqiuGongzhong; // 工人，工头，公司
    // 工人下半部分信息
    private TextView tvOrderNo;
    private TextView tvArea;
    private TextView tvXiaoqu;
    private TextView tvAddress;
    private TextView tvMianji;
    private LinearLayout llPhone;
    private TextView tvPhone;
    private LinearLayout llFengge;
    private TextView tvFengge;
    private LinearLayout llGongren;
    private LinearLayout llSuoxuRenshu;
    private TextView tvSuoxuRenshu;

    private TextView tvMoneyType;
    private LinearLayout llShigongType;
    private TextView tvShigongType;
    private TextView tvShigongMianji;
    private TextView tvDanjia; //单价
    private TextView tvWorkTime; //每日工作时间

    private LinearLayout llYusuan; // 预算
    private TextView tvYusuan;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvYaoqiu; // 要求详情

    /**
     * Action bar with cancel and choose, shown at status 0. Each status reveals at most one of
     * these action bars, or none.
     */
    private LinearLayout llZhanshi; // 未接单
    private TextView tvZhanshiCancel; // 撤单
    private TextView tvZhanshiChoose; // 接单人挑选

    /**
     * Action bar with cancel and start work, shown at status 1.
     */
    private LinearLayout llYizhifu; // 已支付
    private TextView tvYizhifuCancel; // 发单撤单
    private TextView tvYizhifuKaigong; // 开工

    /**
     * Action bar with the after-start cancel, shown at status 2. For multi-worker orders the
     * cancel button is hidden and llText shows a hint instead.
     */
    private LinearLayout llShigong; // 施工
    private TextView tvShigongCancel; // 施工撤单

    /**
     * Shown at status 4 when the current user is the one who requested the cancel.
     */
    private LinearLayout llCancelCancel; // 撤单取消
    private TextView tvCancelCancel;
    /**
     * Shown at status 4 when the other party requested the cancel, so this user can agree or
     * refuse.
     */
    private LinearLayout llCancelIng; // 撤单同意拒绝
    private TextView tvCancelRefuse;
    private TextView tvCancelSure;
    private LinearLayout llText; // 文字提示
    private TextView tvText;

    /**
     * Acceptance bar, shown at status 3.
     */
    private LinearLayout llYanshou; // 验收
    private TextView tvYanshou; // 验收
    /**
     * Finished-state bar for statuses 5 to 9. Its evaluate buttons appear only at status 8.
     */
    private LinearLayout llWangong; // 完工
    private TextView tvAgain; // 再来一单
    private TextView tvPingjia; // 去评价
    private TextView tvYiPingjia; // 已评价


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_fadan_info;
    }

    /**
     * Left empty because loading is driven by the location callback rather than by this hook.
     */
    @Override
    public void initData() {

    }

    /**
     * Returning true opts the screen into event-bus registration. The Event subscriber below
     * depends on it to reload after code 6.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Unregisters and stops the location client so no fix can call getData on a destroyed screen.
     * locationClient is only non-null once initView has run.
     */
    @Override
    protected void onDestroy() {
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view once. The listeners and adapters set at the end of this method depend
        // on these fields being assigned.
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        rlBg = (RelativeLayout) findViewById(R.id.rl_bg);

        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCaifu = (TextView) findViewById(R.id.tv_caifu);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvJuli = (TextView) findViewById(R.id.tv_juli);

        llShixiao = (LinearLayout) findViewById(R.id.ll_shixiao);
        tvShixiaoTime = (TextView) findViewById(R.id.tv_shixiao_time);

        llBaoming = (LinearLayout) findViewById(R.id.ll_baoming);
        rlInvite = (RelativeLayout) findViewById(R.id.rl_invite);
        tvYibaoming = (TextView) findViewById(R.id.tv_yibaoming);
        llLookBaoming = (LinearLayout) findViewById(R.id.ll_look_baoming);
        rvBaoming = (RecyclerView) findViewById(R.id.rv_baoming);
        tvBaomingCount = (TextView) findViewById(R.id.tv_baoming_count);
        tvNoBaoming = (TextView) findViewById(R.id.tv_no_baoming);

        llJiedan = (LinearLayout) findViewById(R.id.ll_jiedan);
        rvJiedan = (RecyclerView) findViewById(R.id.rv_jiedan);
        tvJieDan = (TextView) findViewById(R.id.tv_jiedan);

        llZerenfang = (LinearLayout) findViewById(R.id.ll_zerenfang);
        tvZerenfang = (TextView) findViewById(R.id.tv_zerenfang);

        llCancelYuanyin = (LinearLayout) findViewById(R.id.ll_cancel_yuanyin);
        tvCancelYuanyin = (TextView) findViewById(R.id.tv_cancel_yuanyin);

        llZhongcai = (LinearLayout) findViewById(R.id.ll_zhongcai);
        tvZhongcai = (TextView) findViewById(R.id.tv_zhongcai);
        llZhongcaiManager = (LinearLayout) findViewById(R.id.ll_zhongcai_manager);
        tvZhongcaiManager = (TextView) findViewById(R.id.tv_zhongcai_manager);
        llZhongcaiYuanyin = (LinearLayout) findViewById(R.id.ll_zhongcai_yuanyin);
        tvZhongcaiYuanyin = (TextView) findViewById(R.id.tv_zhongcai_yuanyin);

        llOrderJilu = (LinearLayout) findViewById(R.id.ll_order_jilu); // 订单记录
        viewOrderJilu = findViewById(R.id.view_order_jilu); // 订单记录
        llShigongJilu = (LinearLayout) findViewById(R.id.ll_shigong_jilu); // 施工记录
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvXuqiuGongzhong = (TextView) findViewById(R.id.tv_xuqiu_gongzhong);

        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvXiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvMianji = (TextView) findViewById(R.id.tv_mianji);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llFengge = (LinearLayout) findViewById(R.id.ll_fengge);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);
        llGongren = (LinearLayout) findViewById(R.id.ll_gongren);
        llSuoxuRenshu = (LinearLayout) findViewById(R.id.ll_suoxu_renshu);
        tvSuoxuRenshu = (TextView) findViewById(R.id.tv_suoxu_renshu);
        tvMoneyType = (TextView) findViewById(R.id.tv_money_type); // 元/平米，天
        llShigongType = (LinearLayout) findViewById(R.id.ll_shigong_type); // 施工面积，施工天数
        tvShigongType = (TextView) findViewById(R.id.tv_shigong_type);
        tvShigongMianji = (TextView) findViewById(R.id.tv_shigong_mianji);
        tvDanjia = (TextView) findViewById(R.id.tv_danjia);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);


        llYusuan = (LinearLayout) findViewById(R.id.ll_yusuan);
        tvYusuan = (TextView) findViewById(R.id.tv_yusuan);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvYaoqiu = (TextView) findViewById(R.id.tv_yaoqiu);

        llZhanshi = (LinearLayout) findViewById(R.id.ll_zhanshi);
        tvZhanshiCancel = (TextView) findViewById(R.id.tv_zhanshi_cancel);
        tvZhanshiChoose = (TextView) findViewById(R.id.tv_zhanshi_choose);

        llYizhifu = (LinearLayout) findViewById(R.id.ll_yizhifu);
        tvYizhifuCancel = (TextView) findViewById(R.id.tv_yizhifu_cancel);
        tvYizhifuKaigong = (TextView) findViewById(R.id.tv_yizhifu_kaigong);

        llShigong = (LinearLayout) findViewById(R.id.ll_shigong);
        tvShigongCancel = (TextView) findViewById(R.id.tv_shigong_cancel);

        llCancelCancel = (LinearLayout) findViewById(R.id.ll_cancel_cancel);
        tvCancelCancel = (TextView) findViewById(R.id.tv_cancel_cancel);
        llCancelIng = (LinearLayout) findViewById(R.id.ll_cancel_ing);
        tvCancelRefuse = (TextView) findViewById(R.id.tv_cancel_refuse);
        tvCancelSure = (TextView) findViewById(R.id.tv_cancel_sure);

        llText = (LinearLayout) findViewById(R.id.ll_text);
        tvText = (TextView) findViewById(R.id.tv_text);

        llYanshou = (LinearLayout) findViewById(R.id.ll_yanshou);
        tvYanshou = (TextView) findViewById(R.id.tv_yanshou);

        llWangong = (LinearLayout) findViewById(R.id.ll_wangong);
        tvAgain = (TextView) findViewById(R.id.tv_again);
        tvPingjia = (TextView) findViewById(R.id.tv_pingjia);
        tvYiPingjia = (TextView) findViewById(R.id.tv_yi_pingjia);

        // The launch extras must carry the order id under "ID". Every request and every forwarded
        // bundle reuses oid.
        mBundle = getBundle();
        oid = mBundle.getString("ID");
        changeTitle("订单详情");
        tvTitleRight.setText("发起仲裁");
        tvTitleRight.setTextColor(getResources().getColor(R.color.text_999));
        // Starts hidden. getData reveals it for statuses 2 to 4 after each load.
        tvTitleRight.setVisibility(View.GONE);

        showToast("定位中...");
        // 定位结束后再请求订单详情
        locationClient = new LocationClient(mContext.getApplicationContext());
        locationClient.registerLocationListener(myListener);
        // Starting the client here means the first detail request waits for the first location
        // callback, whether it succeeds or fails.
        initLocation();

        joinList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Horizontal orientation lays the sign-up avatars out in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBaoming.setLayoutManager(manager);
        baoMingAdapter = new BaoMingAdapter(mContext, R.layout.item_head, joinList);
        rvBaoming.setAdapter(baoMingAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvJiedan.setLayoutManager(manager2);
        // The last argument selects the adapter's display mode. showUI resets it per status
        // through setData with 0 or 1.
        faDanJieDanPeopleAdapter = new FaDanJieDanPeopleAdapter(mContext, R.layout.item_jiedan, joinList, 0);
        rvJiedan.setAdapter(faDanJieDanPeopleAdapter);

        // Passing this means the activity itself is the View.OnClickListener, so every registered
        // view lands in the onClick switch below.
        ivBack.setOnClickListener(this);

        tvTitleRight.setOnClickListener(this);
        rlInvite.setOnClickListener(this);

        llOrderJilu.setOnClickListener(this);
        llShigongJilu.setOnClickListener(this);
        tvZhanshiCancel.setOnClickListener(this);
        tvZhanshiChoose.setOnClickListener(this);
        tvYizhifuCancel.setOnClickListener(this);
        tvYizhifuKaigong.setOnClickListener(this);
        tvShigongCancel.setOnClickListener(this);
        tvCancelCancel.setOnClickListener(this);
        tvCancelRefuse.setOnClickListener(this);
        tvCancelSure.setOnClickListener(this);
        tvYanshou.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        tvPingjia.setOnClickListener(this);
    }

    /**
     * 定位
     */
    private void initLocation() {
        // Takes the option set from LocationUtils. Start must follow setLocOption so the client
        // runs with those options.
        LocationClientOption option = LocationUtils.initOption();
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 获取订单详情
     */
    private void getData() {
        // Clearing first keeps a reload from duplicating takers. The adapters are only notified
        // later, in whichever showUI case refills the list.
        joinList.clear();
        try {
            // POST to order/orderdetail with the stored user id, the order id and the current
            // coordinates, which stay null if no fix was received.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/orderdetail", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("id", oid);
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);
            // The listener parses the response into FaDanInfoBean. Only a result code of "1" is
            // treated as success, and other codes leave the screen unchanged.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<FaDanInfoBean>(mContext, true, FaDanInfoBean.class) {
                @Override
                public void doWork(FaDanInfoBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Hides every status-dependent panel before the new status is applied,
                            // so a reload after a status change shows no stale bars.
                            setGone();
                            faDanInfoBean = bean.getData();
                            GlideUtils.loadImageViewUser(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            tvCaifu.setText("财富值：" + bean.getData().getPaymoney());
                            tvOrderType.setText(bean.getData().getOrder_status_txt());
                            tvJuli.setText(bean.getData().getDistance());
                            // Keeps only the digits before the first dot. For example, "2000.00"
                            // becomes "2000", while "800" has no dot and is kept whole.
                            if (faDanInfoBean.getTotal_price().contains(".")) {
                                allPrice = faDanInfoBean.getTotal_price().substring(0, faDanInfoBean.getTotal_price().indexOf("."));
                            } else {
                                allPrice = faDanInfoBean.getTotal_price();
                            }
                            // The full price string is shown as is. Only allPrice, used for
                            // validation, is truncated.
                            tvAllMoney.setText(bean.getData().getTotal_price());
                            tvXuqiuGongzhong.setText(bean.getData().getWork_type_txt());
                            // The arbitration entry in the title bar is offered only at statuses
                            // 2, 3 and 4, after setGone has hidden it.
                            if (bean.getData().getOrder_status() == 2 || bean.getData().getOrder_status() == 3 || bean.getData().getOrder_status() == 4) {
                                tvTitleRight.setVisibility(View.VISIBLE);
                            }

                            tvOrderNo.setText(bean.getData().getOrderno()); // 订单编号
                            // Province, city and area are joined with no separator between them.
                            tvArea.setText(bean.getData().getWork_address_prov() + bean.getData().getWork_address_city() + bean.getData().getWork_address_area());
                            tvXiaoqu.setText(bean.getData().getWork_address_name());
                            tvMianji.setText(bean.getData().getWork_address_range() + "m²");
                            tvAddress.setText(bean.getData().getWork_address_detail());
                            tvPhone.setText(bean.getData().getWork_address_mobile());

                            tvFengge.setText(bean.getData().getWork_style()); // 装修风格

                            tvStartTime.setText(bean.getData().getStart_time());
                            tvEndTime.setText(bean.getData().getEnd_time());
                            tvYaoqiu.setText(bean.getData().getWork_detail());

                            // Type 1 is the worker type, per the labels in onClick. It shows the
                            // pricing block, while other types hide it and show a budget row.
                            if (bean.getData().getType() == 1) { // 工人相关
                                llGongren.setVisibility(View.VISIBLE);
                                tvWorkTime.setText(bean.getData().getWork_time_txt());
                                // 1 按面积计算，否则按天计算
                                if (bean.getData().getPrice_type() == 1) { // 按面积
                                    tvMoneyType.setText("元 /m²");
                                    tvShigongType.setText("施工面积");
                                    tvShigongMianji.setText(bean.getData().getWork_range() + "m²");
                                } else {
                                    tvMoneyType.setText("元 /天");
                                    tvShigongType.setText("施工天数");
                                    tvShigongMianji.setText(bean.getData().getWork_day() + "天");
                                }

                                tvDanjia.setText(bean.getData().getSingle_price() + "元");
                                tvSuoxuRenshu.setText(bean.getData().getNum() + "人");
                                // Keeps the head count for the choose-people screen. num is
                                // updated only in this worker branch.
                                num = bean.getData().getNum();
                            } else {
                                llGongren.setVisibility(View.GONE);
                                llYusuan.setVisibility(View.VISIBLE);
                                // For non-worker orders the budget row repeats the total price
                                // with a currency suffix.
                                tvYusuan.setText(bean.getData().getTotal_price() + "元");
                            }


                            // Called last so showUI can rely on faDanInfoBean, num and allPrice
                            // already being set for this load.
                            showUI(faDanInfoBean);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the panels and action bars that showUI may reveal, so that showUI only needs to turn
     * on what the current status needs. The order-record, construction-record, sign-up detail,
     * worker and budget rows are left for showUI or getData to set.
     */
    private void setGone() {
        llShixiao.setVisibility(View.GONE);
        llBaoming.setVisibility(View.GONE);
        llJiedan.setVisibility(View.GONE);
        llZerenfang.setVisibility(View.GONE);
        llCancelYuanyin.setVisibility(View.GONE);
        llText.setVisibility(View.GONE);

        llZhongcai.setVisibility(View.GONE); // 仲裁
        llZhongcaiManager.setVisibility(View.GONE);
        llZhongcaiYuanyin.setVisibility(View.GONE);

        // 上一状态的操作栏
        tvTitleRight.setVisibility(View.GONE);
        llZhanshi.setVisibility(View.GONE);
        llYizhifu.setVisibility(View.GONE);
        llShigong.setVisibility(View.GONE);
        llCancelCancel.setVisibility(View.GONE);
        llCancelIng.setVisibility(View.GONE);
        llYanshou.setVisibility(View.GONE);
        llWangong.setVisibility(View.GONE);
    }

    // 按订单状态显示对应的区域
    private void showUI(FaDanInfoBean.DataBean data) {
        // Picks panels by the numeric status. Statuses 5 to 9 also share the grey header styling.
        int status = data.getOrder_status();
        if (status == 5 || status == 6 || status == 7 || status == 8 || status == 9) {
            rlBg.setBackgroundResource(R.mipmap.bg_ddxq_gary);
            tvOrderType.setTextColor(getResources().getColor(R.color.text_666));
        }

        switch (status) {
            // At status 0 nobody has been chosen yet. The screen shows the deadline, the sign-ups
            // and the cancel/choose bar, and the order history is hidden.
            case 0:
                llShixiao.setVisibility(View.VISIBLE);
                llBaoming.setVisibility(View.VISIBLE);
                llZhanshi.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.GONE);

                tvShixiaoTime.setText(data.getDateline_time());
                // With no sign-ups only the empty hint is shown. Otherwise the avatar row and a
                // count appear, so three sign-ups show "等3人".
                if (data.getJoin_user().size() == 0) {
                    tvNoBaoming.setVisibility(View.VISIBLE);
                } else {
                    llLookBaoming.setVisibility(View.VISIBLE);

                    joinList.addAll(data.getJoin_user());
                    baoMingAdapter.notifyDataSetChanged();
                    tvBaomingCount.setText("等" + joinList.size() + "人");
                }
                break;
            // At status 1 the takers are listed in mode 0, beside the paid-stage bar offering
            // cancel or start work.
            case 1:
                llYizhifu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.VISIBLE);

                tvJieDan.setText("接单人");
                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 0);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();
                break;
            // At status 2 the screen lists the takers in mode 0 and shows the construction records
            // and the after-start cancel bar.
            case 2:
                llShigongJilu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                llShigong.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.VISIBLE);

                tvJieDan.setText("接单人");
                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 0);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();

                // A worker order with more than one worker, for example num 3, hides the cancel
                // button and shows the hint row. A single-worker order shows cancel instead.
                if (faDanInfoBean.getType() == 1) {
                    if (faDanInfoBean.getNum() > 1) { // 多人
                        tvShigongCancel.setVisibility(View.GONE);
                        llText.setVisibility(View.VISIBLE);
                    } else {
                        tvShigongCancel.setVisibility(View.VISIBLE); // 仅单人时显示撤单
                        llText.setVisibility(View.GONE);
                    }
                } else {
                    llShigong.setVisibility(View.VISIBLE);
                }
                break;
            // At status 3 the screen shows the acceptance bar and lists the takers in mode 1. The
            // list title uses the progress-payment wording only for worker orders with more than
            // one worker.
            case 3:
                llYanshou.setVisibility(View.VISIBLE); // 验收
                llShigongJilu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.VISIBLE);

                if (data.getType() == 1 && data.getNum() > 1) {
                    tvJieDan.setText("接单人进度款分配");
                } else {
                    tvJieDan.setText("接单人");
                }
                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();
                break;
            // At status 4 the screen shows the responsible party, the cancel reason and the takers
            // in mode 1. It then chooses between the two cancel-response bars using the first
            // revoke entry.
            case 4:
                llZerenfang.setVisibility(View.VISIBLE);
                llCancelYuanyin.setVisibility(View.VISIBLE);
                llShigongJilu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.VISIBLE);

                if (data.getType() == 1 && data.getNum() > 1) {
                    tvJieDan.setText("接单人进度款分配");
                } else {
                    tvJieDan.setText("接单人");
                }
                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();

                // With no revoke entry, neither cancel-response bar appears and the responsibility
                // and reason rows keep their previous text.
                if (data.getRevoke_info().size() > 0) {
                    revokeInfoBean = data.getRevoke_info().get(0);
                    // A cancel_duty of 2 names the order taker, and any other value names the
                    // poster.
                    if (revokeInfoBean.getCancel_duty() == 2) {
                        tvZerenfang.setText("接单人");
                    } else {
                        tvZerenfang.setText("发单人");
                    }
                    // An empty reason leaves the text view unchanged instead of blanking it.
                    if (!TextUtils.isEmpty(revokeInfoBean.getCancel_cause())) {
                        tvCancelYuanyin.setText(revokeInfoBean.getCancel_cause());
                    }

                    // Compares the revoking user id with the locally stored user id. A match means
                    // this user started the cancel and may only withdraw it.
                    if (revokeInfoBean.getRevoke_user().equals(PreferencesUtils.getString(mContext, SpParam.USER_ID))) {
                        // 是我撤销的
                        llCancelCancel.setVisibility(View.VISIBLE);
                    } else {
                        llCancelIng.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // At status 5 the screen shows the arbitration side and reason from the first entry
            // and always uses the progress-payment title. It shows the finished bar with both
            // evaluate buttons hidden.
            case 5:
                llShigongJilu.setVisibility(View.VISIBLE);
                llZhongcai.setVisibility(View.VISIBLE);
                llZhongcaiYuanyin.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.VISIBLE);

                if (data.getArbitrate_info().size() > 0) {
                    arbitrateInfoBean = data.getArbitrate_info().get(0);
                    // An arbitrate_type of 1 names the poster, and any other value names the order
                    // taker.
                    if (arbitrateInfoBean.getArbitrate_type() == 1) {
                        tvZhongcai.setText("发单人");
                    } else {
                        tvZhongcai.setText("接单人");
                    }
                    tvZhongcaiYuanyin.setText(arbitrateInfoBean.getArbitrate_cause());
                }

                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人进度款分配");
                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();

                llWangong.setVisibility(View.VISIBLE); // 完工
                tvPingjia.setVisibility(View.GONE);
                tvYiPingjia.setVisibility(View.GONE);
                break;
            // At status 6 the finished bar shows no evaluate buttons. The record rows appear only
            // if there are takers, and the revoke details appear only when a revoke entry exists.
            case 6:
                llWangong.setVisibility(View.VISIBLE); // 完工
                tvPingjia.setVisibility(View.GONE);
                tvYiPingjia.setVisibility(View.GONE);

                LogUtils.e("data.getJoin_user(:"+data.getJoin_user().size());
                // Without takers both record rows are hidden. A revoke entry further down can
                // still turn the construction record back on.
                if (data.getJoin_user().size() > 0) {
                    llOrderJilu.setVisibility(View.VISIBLE);
                } else {
                    llOrderJilu.setVisibility(View.GONE);
                    llShigongJilu.setVisibility(View.GONE);
                }

                if (data.getRevoke_info().size() > 0) {
                    llShigongJilu.setVisibility(View.VISIBLE);
                    llZerenfang.setVisibility(View.VISIBLE);
                    llCancelYuanyin.setVisibility(View.VISIBLE);
                    llJiedan.setVisibility(View.VISIBLE);

                    if (data.getType() == 1 && data.getNum() > 1) {
                        tvJieDan.setText("接单人进度款分配");
                    } else {
                        tvJieDan.setText("接单人");
                    }
                    joinList.addAll(data.getJoin_user());
                    faDanJieDanPeopleAdapter.setData(joinList, 1);
                    faDanJieDanPeopleAdapter.notifyDataSetChanged();
                    revokeInfoBean = data.getRevoke_info().get(0);
                    // Here a cancel_duty of 1 names the poster, and every other value names the
                    // order taker.
                    if (revokeInfoBean.getCancel_duty() == 1) {
                        tvZerenfang.setText("发单人");
                    } else {
                        tvZerenfang.setText("接单人");
                    }
                    tvCancelYuanyin.setText(revokeInfoBean.getCancel_cause());
                }


                break;
            // Status 7 matches status 5 but adds the arbitration manager row, and the list title
            // depends on the worker type and count.
            case 7:
                llShigongJilu.setVisibility(View.VISIBLE);
                llZhongcai.setVisibility(View.VISIBLE);
                llZhongcaiManager.setVisibility(View.VISIBLE);
                llZhongcaiYuanyin.setVisibility(View.VISIBLE);
                llOrderJilu.setVisibility(View.VISIBLE);

                if (data.getArbitrate_info().size() > 0) {
                    arbitrateInfoBean = data.getArbitrate_info().get(0);
                    if (arbitrateInfoBean.getArbitrate_type() == 1) {
                        tvZhongcai.setText("发单人");
                    } else {
                        tvZhongcai.setText("接单人");
                    }
                    tvZhongcaiYuanyin.setText(arbitrateInfoBean.getArbitrate_cause());
                    tvZhongcaiManager.setText(arbitrateInfoBean.getArbitrate_admin());
                }

                llJiedan.setVisibility(View.VISIBLE);
                if (data.getType() == 1 && data.getNum()>1) {
                    tvJieDan.setText("接单人进度款分配");
                } else {
                    tvJieDan.setText("接单人");
                }

                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();

                llWangong.setVisibility(View.VISIBLE); // 完工
                tvPingjia.setVisibility(View.GONE);
                tvYiPingjia.setVisibility(View.GONE);
                break;
            // Status 8 is the only status that offers evaluation. if_comment equal to 1 shows the
            // already-evaluated label, and any other value shows the evaluate button.
            case 8:
                llShigongJilu.setVisibility(View.VISIBLE);
                llWangong.setVisibility(View.VISIBLE); // 完工
                llOrderJilu.setVisibility(View.VISIBLE);

                if (faDanInfoBean.getIf_comment() == 1) {
                    tvPingjia.setVisibility(View.GONE);
                    tvYiPingjia.setVisibility(View.VISIBLE);
                } else {
                    tvPingjia.setVisibility(View.VISIBLE);
                    tvYiPingjia.setVisibility(View.GONE);
                }

                llJiedan.setVisibility(View.VISIBLE);
                if (data.getType() == 1 && data.getNum() > 1) {
                    tvJieDan.setText("接单人进度款分配");
                } else {
                    tvJieDan.setText("接单人");
                }
                joinList.addAll(data.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();
                break;
            // At status 9 only the finished bar is shown, with no buttons and no order history.
            case 9:
                llWangong.setVisibility(View.VISIBLE); // 完工
                tvPingjia.setVisibility(View.GONE);
                tvYiPingjia.setVisibility(View.GONE);
                llOrderJilu.setVisibility(View.GONE);
                break;
            // Unknown statuses leave everything hidden by setGone visible as nothing.
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id. Several cases read
        // faDanInfoBean, which is set only after a successful load.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_order_jilu: // 订单记录
                // Overwrites mBundle; oid was copied earlier, so the launch extras are no longer
                // needed.
                mBundle = new Bundle();
                mBundle.putString("ID", oid);
                startBundleActivity(OrderChangeActivity.class, mBundle);
                break;

            case R.id.ll_shigong_jilu: { // 施工记录
                Bundle bundle = new Bundle();
                bundle.putString("ID", oid);
                startBundleActivity(ShiGongListActivity.class, bundle);
                break;
            }

            // The invite screen receives the order id, the current coordinates, which may be null,
            // and the order type.
            case R.id.rl_invite: // 邀请
                mBundle = new Bundle();
                mBundle.putString("ID", oid);
                mBundle.putString("LAT", lat);
                mBundle.putString("LNG", lng);
                mBundle.putInt("TYPE", faDanInfoBean.getType());
                startBundleActivity(InviteActivity.class, mBundle);
                break;
            case R.id.tv_again: // 再来一单
                // Worker orders open the worker posting screen. Other types open the company
                // posting screen, which also gets the bean under "TYPE". Both receive it as
                // "FaDanInfo", and this screen closes.
                if (faDanInfoBean.getType() == 1) {
                    // 1工人，2工头，3装修公司
                    intent = new Intent(mContext, FaDanGongRenActivity.class);
                } else {
                    intent = new Intent(mContext, FaDanCompanyActivity.class);
                    intent.putExtra("TYPE", faDanInfoBean);
                }
                intent.putExtra("FaDanInfo", faDanInfoBean);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_cancel_cancel: // 取消撤单
                initCancelCancelDialog();
                break;
            case R.id.tv_cancel_refuse: // 撤单拒绝
                initRefuseDialog();
                break;
            case R.id.tv_cancel_sure: // 撤单同意，跳转输入支付密码
                initTongYiDialog();
                break;
            case R.id.tv_pingjia: // 评价
                intent = new Intent(mContext, GoPingJiaActivity.class);
                intent.putExtra("OID", oid);
                intent.putExtra("FaDanInfo", faDanInfoBean);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_shigong_cancel: // 施工撤单
                initShiGongCancelDialog();
                break;
            case R.id.tv_title_right: // 发起仲裁
                initZhongCaiDialog(); // 仲裁理由
                break;
            case R.id.tv_yanshou: // 确认验收
                initYanShouDialog();
                break;
            case R.id.tv_yizhifu_cancel: // 已支付撤单
                // Worker orders first fetch the cancel fine from the server. Other types open the
                // dialog straight away with a fine of "0" and the full total price.
                if (faDanInfoBean.getType() == 1) {
                    getfaKuan();
                } else {
                    initYiZhiFuCancelDialog("0", faDanInfoBean.getTotal_price());
                }
                break;
            case R.id.tv_yizhifu_kaigong: // 已支付：开工
                initKaiGongDialog();
                break;
            case R.id.tv_zhanshi_cancel: // 未开工撤单
                initZhanShiCancelDialog();
                break;
            case R.id.tv_zhanshi_choose: // 接单人挑选
                // Opens the chooser only when someone has signed up. Otherwise it shows a toast
                // worded for type 1, 2 or 3, and any other type shows nothing.
                if (faDanInfoBean.getJoin_user().size() > 0) {
                    mBundle = new Bundle();
                    mBundle.putString("ID", oid);
                    mBundle.putString("LAT", lat);
                    mBundle.putString("LNG", lng);
                    mBundle.putString("TOTAL_PRICE", faDanInfoBean.getTotal_price()); //  总金额
                    // Passes the head count from the last worker-order load, or 1 if none has set
                    // it.
                    mBundle.putInt("NUM", num); // 需要人数
                    mBundle.putInt("TYPE", faDanInfoBean.getType()); // 人员类型
                    startBundleActivity(ChoosePeopleActivity.class, mBundle);
                } else {
                    if (faDanInfoBean.getType() == 1) {
                        showToast("暂无工人可以挑选");
                    } else if (faDanInfoBean.getType() == 2) {
                        showToast("暂无工头可以挑选");
                    } else if (faDanInfoBean.getType() == 3) {
                        showToast("暂无装修公司可以挑选");
                    }
                }
                break;
        }
    }

    /**
     * 获取撤单罚款
     */
    private void getfaKuan() {
        // Posts the order id to order/get_revoke_fine. On code "1" it opens the paid-stage cancel
        // dialog with the fine and the remainder, which String.valueOf turns into text.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/get_revoke_fine", Consts.POST);
            mRequest.add("id", oid);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<FaKuanBean>(mContext, true, FaKuanBean.class) {
                @Override
                public void doWork(FaKuanBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            initYiZhiFuCancelDialog(bean.getData().getFine(), String.valueOf(bean.getData().getLast()));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 开工
     */
    private void kaigong() {
        // Posts the order id to order/startwork. On success it posts event 6 and closes the
        // screen.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/startwork", Consts.POST);
            mRequest.add("id", oid);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("开工啦");
                            EventBusUtil.sendEvent(new Event(6));
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 取消撤单
     */
    private void cancelCancelOrder() {
        // Posts the order id to order/cancel_revoke to withdraw this user's own cancel request. On
        // success it posts event 6 and closes the screen.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/cancel_revoke", Consts.POST);
            mRequest.add("id", oid);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("取消撤销成功");
                            EventBusUtil.sendEvent(new Event(6));
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 发起仲裁
     */
    private void zhongcai(String cause) {
        // Sends the arbitration request with the reason typed in ZhongCaiDialog. The type is fixed
        // to "1" because this screen is always the posting side.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/arbitrate", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("id", oid);
            mRequest.add("type", "1"); // type 仲裁类型：1发单 2接单
            mRequest.add("cause", cause); // 仲裁理由
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("您已成功发起仲裁");
                            EventBusUtil.sendEvent(new Event(6));
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 发起撤单
     */
    private void cancelOrder(String type, String cancelDuty, String cancelPrice, String cancelCause, String pwd) {
        // Shared by all three cancel paths. Types "1" and "2" pass empty strings for duty,
        // payment, reason and password, and only type "3" from showPay carries real values and a
        // hashed password.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/revoke", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("type", type); // 中断类型 1 未开始撤单，无支付无需带参数 2已支付到开工前 3已开工可带分期参数
            mRequest.add("cancel_duty", cancelDuty); // 责任方
            mRequest.add("cancel_price", cancelPrice); // 进度款
            mRequest.add("cancel_cause", cancelCause); // 原因
            mRequest.add("pwd", pwd); // 密码
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("撤销成功");
                            // type is captured by the anonymous listener, so it must stay
                            // effectively final. The extra event 10 is posted only for the
                            // paid-but-not-started cancel.
                            if (type.equals("2")) {
                                EventBusUtil.sendEvent(new Event(10));
                            }
                            EventBusUtil.sendEvent(new Event(6));
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 撤单处理（同意/拒绝）
     */
    private void tongyiRefuse(String type, String pwd) {
        // Answers the other party's cancel request. Agreeing ("1") arrives through showPay with a
        // hashed password, and refusing ("2") is sent with an empty password.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/ifagree_revoke", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("type", type); // 结果 1:同意撤销 2:拒绝撤销
            mRequest.add("pwd", pwd); // 密码
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Agreeing posts events 10 and 6, refusing posts only 6, and both
                            // close the screen.
                            if (type.equals("1")) {
                                showToast("您已同意撤销");
                                EventBusUtil.sendEvent(new Event(10));
                                EventBusUtil.sendEvent(new Event(6));
                            } else {
                                showToast("您已拒绝撤销");
                                EventBusUtil.sendEvent(new Event(6));
                            }
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 确认验收
     */
    private void yanshou(String pwd) {
        // Confirms acceptance with the hashed password. Unlike the other actions it does not
        // finish here; it opens the evaluation prompt, whose buttons close the screen.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/confirm_accept", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("pwd", pwd); // 密码
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("您已成功验收");
                            initPingJiaDialog();
                            EventBusUtil.sendEvent(new Event(10));
                            EventBusUtil.sendEvent(new Event(6));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread. Code 6, including the events this screen posts after its own
     * actions, triggers a fresh getData, and other codes are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        if (event.getCode() == 6) {
            getData();
        }
    }

    /**
     * 战势阶段撤单
     */
    private ZhanShiCancelDialog zhanShiCancelDialog;
    /**
     * Cancels a status-0 order as type "1" after confirmation. No password or amounts are
     * involved.
     */
    private View.OnClickListener zhanshiCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (zhanShiCancelDialog != null) {
                        zhanShiCancelDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (zhanShiCancelDialog != null) {
                        zhanShiCancelDialog.dismiss();
                    }
                    cancelOrder("1","","","","");
                    break;
            }
        }
    };

    /**
     * Builds the dialog only on first use and reuses it afterwards. Touching outside does not
     * close it.
     */
    private void initZhanShiCancelDialog() {
        if (zhanShiCancelDialog == null) {
            zhanShiCancelDialog = new ZhanShiCancelDialog(mContext, R.style.Dialog, zhanshiCancelListener);
            zhanShiCancelDialog.setCanceledOnTouchOutside(false);
        }
        zhanShiCancelDialog.show();
    }

    /**
     * 已支付但未开工撤单
     */
    private YZYiZhiFuCancelDialog yzYiZhiFuCancelDialog;
    /**
     * Confirms the paid-but-not-started cancel as type "2", with no password.
     */
    private View.OnClickListener yizhifuCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (yzYiZhiFuCancelDialog != null) {
                        yzYiZhiFuCancelDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (yzYiZhiFuCancelDialog != null) {
                        yzYiZhiFuCancelDialog.dismiss();
                    }
                    cancelOrder("2", "", "", "", "");
                    break;
            }
        }
    };

    /**
     * The dialog is built once with the fine and remainder from the first call. Later calls only
     * show the existing instance, so they do not change the amounts it was given.
     */
    private void initYiZhiFuCancelDialog(String fine, String last) {
        if (yzYiZhiFuCancelDialog == null) {
            yzYiZhiFuCancelDialog = new YZYiZhiFuCancelDialog(mContext, R.style.Dialog, fine, last, yizhifuCancelListener);
            yzYiZhiFuCancelDialog.setCanceledOnTouchOutside(false);
        }
        yzYiZhiFuCancelDialog.show();
    }

    /**
     * 开工前
     */
    private KaiGongDialog kaiGongDialog;
    /**
     * Confirming sends the start-work request, and cancelling just closes the dialog.
     */
    private View.OnClickListener kaigongListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (kaiGongDialog != null) {
                        kaiGongDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (kaiGongDialog != null) {
                        kaiGongDialog.dismiss();
                    }
                    kaigong();
                    break;
            }
        }
    };

    private void initKaiGongDialog() {
        if (kaiGongDialog == null) {
            kaiGongDialog = new KaiGongDialog(mContext, R.style.Dialog, kaigongListener);
            kaiGongDialog.setCanceledOnTouchOutside(false);
        }
        kaiGongDialog.show();
    }


    /**
     * 开工后撤单
     */
    private ShiGongCancelDialog shiGongCancelDialog;
    /**
     * A non-static inner class, so its buttons can call the activity's showToast and showPay and
     * read allPrice. It collects the responsible party, the progress payment and the reason for a
     * cancel after work has started.
     */
    class ShiGongCancelDialog extends Dialog {
        private RadioGroup rgGroup;
        private RadioButton rb1;
        private RadioButton rb2;
        private EditText etJindukuan;
        private EditText etCancelYuanyin;
        private Button btnCancel;
        private Button btnSure;
        /**
         * Shadows the activity's own context field inside this dialog.
         */
        private Activity mContext;

        /**
         * Responsible-party code sent as cancel_duty. It stays "1" until the radio group reports
         * rb_2.
         */
        private String zerenType = "1";
        private String jindukuan;
        private String cancelYuanyin;

        public ShiGongCancelDialog(Activity context, int theme) {
            super(context, theme);
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_shigong_cancel);
            initView();
        }

        private void initView() {
            rgGroup = (RadioGroup) findViewById(R.id.rg_group);
            rb1 = (RadioButton) findViewById(R.id.rb_1);
            rb2 = (RadioButton) findViewById(R.id.rb_2);
            etJindukuan = (EditText) findViewById(R.id.et_jindukuan);
            etCancelYuanyin = (EditText) findViewById(R.id.et_cancel_yuanyin);
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnSure = (Button) findViewById(R.id.btn_sure);

            // Strips leading zeros from the payment field as the user types.
            setRegion(etJindukuan);

            rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Reads the group's current selection, which is the same id as checkedId, and
                    // maps rb_1 to "1" and rb_2 to "2".
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.rb_1:
                            zerenType = "1";
                            break;
                        case R.id.rb_2:
                            zerenType = "2";
                            break;
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation runs in order: the payment must be present, must not exceed the
                    // total, and a reason is required. The first check that fails shows a toast
                    // and keeps the dialog open.
                    jindukuan = etJindukuan.getText().toString().trim();
                    cancelYuanyin = etCancelYuanyin.getText().toString().trim();
                    if (TextUtils.isEmpty(jindukuan)) {
                        showToast("进度款不能为空");
                        return;
                    }
                    // Compares against the integer part of the total. With a total of "1500.80",
                    // allPrice is "1500", so an entry of "1500.50" is rejected.
                    if (Double.valueOf(allPrice) < Double.valueOf(jindukuan)) {
                        showToast("进度款不能大于总金额");
                        return;
                    }
                    if (TextUtils.isEmpty(cancelYuanyin)) {
                        showToast("撤销原因不能为空");
                        return;
                    }
                    // The dialog closes before the password sheet opens. The checked values then
                    // go to showPay as type 1, which ends in cancelOrder with type "3".
                    dismiss();

                    showPay(1, zerenType, jindukuan, cancelYuanyin);
                }
            });
        }
    }

    /**
     * The dialog is created once, so its fields and radio choice keep their last values between
     * openings.
     */
    private void initShiGongCancelDialog() {
        if (shiGongCancelDialog == null) {
            shiGongCancelDialog = new ShiGongCancelDialog(mContext, R.style.Dialog);
            shiGongCancelDialog.setCanceledOnTouchOutside(false);
        }
        shiGongCancelDialog.show();
    }

    /**
     * 取消撤单
     */
    private CancelCancelDialog cancelCancelDialog;
    /**
     * Confirming withdraws this user's own pending cancel through cancelCancelOrder.
     */
    private View.OnClickListener cancelCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (cancelCancelDialog != null) {
                        cancelCancelDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (cancelCancelDialog != null) {
                        cancelCancelDialog.dismiss();
                    }
                    cancelCancelOrder();
                    break;
            }
        }
    };

    private void initCancelCancelDialog() {
        if (cancelCancelDialog == null) {
            cancelCancelDialog = new CancelCancelDialog(mContext, R.style.Dialog, cancelCancelListener);
            cancelCancelDialog.setCanceledOnTouchOutside(false);
        }
        cancelCancelDialog.show();
    }

    private TongYiDialog tongYiDialog;
    /**
     * Confirming an agreement to the other party's cancel needs the payment password, so it goes
     * to showPay as type 2.
     */
    private View.OnClickListener tongyiListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (tongYiDialog != null) {
                        tongYiDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (tongYiDialog != null) {
                        tongYiDialog.dismiss();
                    }
                    showPay(2, "", "", "");
                    break;
            }
        }
    };

    private void initTongYiDialog() {
        if (tongYiDialog == null) {
            // The dialog text warns that agreeing pays the progress payment shown.
            tongYiDialog = new TongYiDialog(mContext, R.style.Dialog, "同意后将支付上述进度款", tongyiListener);
            tongYiDialog.setCanceledOnTouchOutside(false);
        }
        tongYiDialog.show();
    }

    /**
     * 撤单拒绝
     */
    private RefuseDialog refuseDialog;
    /**
     * Refusing needs no password, so it calls tongyiRefuse directly with type "2".
     */
    private View.OnClickListener refuseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (refuseDialog != null) {
                        refuseDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (refuseDialog != null) {
                        refuseDialog.dismiss();
                    }
                    tongyiRefuse("2", ""); // 密码传空
                    break;
            }
        }
    };

    private void initRefuseDialog() {
        if (refuseDialog == null) {
            refuseDialog = new RefuseDialog(mContext, R.style.Dialog, refuseListener);
            refuseDialog.setCanceledOnTouchOutside(false);
        }
        refuseDialog.show();
    }

    /**
     * 确认验收
     */
    private SureYanShouDialog sureYanShouDialog;
    /**
     * Confirming acceptance goes through the password sheet as showPay type 3.
     */
    private View.OnClickListener yanshouListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (sureYanShouDialog != null) {
                        sureYanShouDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure: // 确认
                    if (sureYanShouDialog != null) {
                        sureYanShouDialog.dismiss();
                    }
                    showPay(3, "", "", "");
                    break;
            }
        }
    };

    private void initYanShouDialog() {
        if (sureYanShouDialog == null) {
            sureYanShouDialog = new SureYanShouDialog(mContext, R.style.Dialog, yanshouListener);
            sureYanShouDialog.setCanceledOnTouchOutside(false);
        }
        sureYanShouDialog.show();
    }

    /**
     * 验收后提示评价对话框
     */
    private PingJiaDialog pingJiaDialog;
    /**
     * Shown after a successful acceptance, and either button closes this screen. "Sure" first
     * opens the evaluation screen with the order id and the loaded bean.
     */
    private View.OnClickListener pingjiaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (pingJiaDialog != null) {
                        pingJiaDialog.dismiss();
                    }
                    finish();
                    break;
                case R.id.btn_sure: // 去评价
                    if (pingJiaDialog != null) {
                        pingJiaDialog.dismiss();
                    }
                    intent = new Intent(mContext, GoPingJiaActivity.class);
                    intent.putExtra("OID", oid);
                    intent.putExtra("FaDanInfo", faDanInfoBean);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Created once and reused, and touching outside does not dismiss it.
     */
    private void initPingJiaDialog() {
        if (pingJiaDialog == null) {
            pingJiaDialog = new PingJiaDialog(mContext, R.style.Dialog, pingjiaListener);
            pingJiaDialog.setCanceledOnTouchOutside(false);
        }
        pingJiaDialog.show();
    }


    /**
     * 支付密码
     */
    private void showPay(int type, String cancel_duty, String cancel_price, String cancel_cause) {
        // Builds a new bottom sheet on every call. The type chooses the request made once six
        // digits are entered: 1 sends cancelOrder "3", 2 agrees through tongyiRefuse, and 3
        // confirms acceptance. Any other type just closes the sheet.
        BottomBaseDialog dialog = new BottomBaseDialog(mContext) {
            private GridPasswordView gpv_pwd;

            @Override
            public View onCreateView() {
                // Restricts the grid input to digits.
                View view = View.inflate(mContext, R.layout.dialog_withdraw_password, null);
                gpv_pwd = (GridPasswordView) view.findViewById(R.id.gpv_dialog_withdraw_pwd);
                gpv_pwd.setPasswordType(PasswordType.NUMBER);
                return view;
            }

            @Override
            public void setUiBeforShow() {
                // Uses gpv_pwd, which onCreateView assigned when the sheet built its view.
                gpv_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(final String psw) {

                    }

                    @Override
                    public void onInputFinish(String psw) {
                        // The sheet closes as soon as input completes. The digits are passed
                        // through CommonUtil.md5 before any request, so only that result leaves
                        // this method.
                        dismiss();
                        if (type == 1) {
                            cancelOrder("3", cancel_duty, cancel_price, cancel_cause, CommonUtil.md5(psw));
                        } else if (type == 2) {
                            tongyiRefuse("1", CommonUtil.md5(psw));
                        } else if (type == 3) {
                            yanshou(CommonUtil.md5(psw));
                        }
                    }
                });
            }
        };
        // Runs each time the sheet appears and closes any soft keyboard left open by the
        // activity's focused view.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 强制隐藏键盘
                View v = getCurrentFocus(); // 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); /// 输入法管理器
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 输入法如果是显示状态，那么就隐藏输入法
                }
            }
        });
        dialog.show();
    }

    /**
     * 发起仲裁
     */
    private ZhongCaiDialog zhongCaiDialog;
    /**
     * Collects the arbitration reason. It does not close itself on submit, so it stays up until
     * zhongcai succeeds and finishes the activity.
     */
    class ZhongCaiDialog extends Dialog {
        private EditText etZhongcai;
        private Button btnCancel;
        private Button btnZhongcai;
        private Activity mContext;

        private String zhongcaiYuanyin;

        public ZhongCaiDialog(Activity context, int theme) {
            super(context, theme);
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_zhongcai);
            initView();
        }

        private void initView() {
            etZhongcai = (EditText) findViewById(R.id.et_zhongcai);
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnZhongcai = (Button) findViewById(R.id.btn_zhongcai);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnZhongcai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhongcaiYuanyin = etZhongcai.getText().toString().trim();
                    // An empty or whitespace-only reason shows a toast, and no request is sent.
                    if (TextUtils.isEmpty(zhongcaiYuanyin)) {
                        showToast("请填写仲裁原因");
                        return;
                    }
                    zhongcai(zhongcaiYuanyin);
                }
            });
        }
    }

    /**
     * Reused after first creation, so a previously typed reason stays in the field.
     */
    private void initZhongCaiDialog() {
        if (zhongCaiDialog == null) {
            zhongCaiDialog = new ZhongCaiDialog(mContext, R.style.Dialog);
            zhongCaiDialog.setCanceledOnTouchOutside(false);
        }
        zhongCaiDialog.show();
    }

    /**
     * Removes a leading zero once the text is longer than one character. Because replace fires
     * afterTextChanged again, "007" becomes "07" and then "7", "0.5" becomes ".5", and a lone "0"
     * is kept.
     */
    public void setRegion(EditText et) {
        // 输入多于一位时去掉开头的0
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (editable.toString().length() > 1 && s.startsWith("0")) {
                    editable.replace(0, 1, "");

                }

            }
        });
    }

    /*
    * 定位监听
    * */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Accepts only GPS or network fixes. A usable fix stores the coordinates, loads the order
         * and stops the client, so a later fix cannot reload it.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
                lat = String.valueOf(bdLocation.getLatitude());
                lng = String.valueOf(bdLocation.getLongitude());

                // After both coordinates are stored, the order loads with them and the client is
                // stopped.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    showToast("定位成功");
                    getData();
                    locationClient.stop();
                }
            } else {
                // A failed or missing fix still loads the order, using whatever coordinates are
                // stored, possibly null. The client keeps running, so each further callback
                // repeats the load.
                showToast("定位失败，请检查手机网络或设置！");
                getData();
            }
        }
    }

}
