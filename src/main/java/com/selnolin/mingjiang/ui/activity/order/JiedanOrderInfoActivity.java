/*
 * Shows the detail of one order to a user who took it and offers the actions that fit the order's
 * status. initView reads the order id from the "ID" extra and starts location. MyLocationListener
 * then calls getData, whether or not it got a fix. getData posts to single/singledetail, fills the
 * shared fields and hands off to showUI, which shows the panels for order_status. Clicks go to
 * onClick, which opens lazily built dialogs whose confirm buttons call one of the request methods;
 * each of these, on code "1", toasts, posts Event(7) and finishes the screen.
 */
package com.selnolin.mingjiang.ui.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.JieDanInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.JieDanJieDanPeopleAdapter;
import com.selnolin.mingjiang.ui.dialog.CancelCancelDialog;
import com.selnolin.mingjiang.ui.dialog.GRYiZhiFuCancelDialog;
import com.selnolin.mingjiang.ui.dialog.RefuseDialog;
import com.selnolin.mingjiang.ui.dialog.TongYiDialog;
import com.selnolin.mingjiang.ui.dialog.YanShouOneDialog;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.DaohangUtils;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LocationUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：接单人 订单详情
 */
public class JiedanOrderInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private RelativeLayout rlBg;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvCaifu;
    private TextView tvOrderType;
    private LinearLayout llJiedan;
    private RecyclerView rvJiedan;
    private TextView tvJieDan;
    private TextView tvJuli;
    private ImageView ivCall;
    private LinearLayout llPhone;
    private TextView tvPhone;
    private TextView tvXiaoqu;
    private TextView tvAddress;
    private TextView tvArea;
    private TextView tvMianji;
    private TextView tvXuqiuGongzhong;
    private LinearLayout llFengge;
    private TextView tvFengge;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvAllMoney;
    private TextView tvOrderNo;
    private LinearLayout llYaoqiu;
    private TextView tvYaoqiu;
    private LinearLayout llGongren; // 零工特有布局
    private TextView tvMoneyType;
    private LinearLayout llShigongType;
    private TextView tvShigongType;
    private LinearLayout llYusuan; // 工头特有布局
    private TextView tvYusuan;
    /**
     * Action bars that showUI reveals: llYizhifu for status 2 and llShigong for status 3; setGone
     * never hides them, so they rely on their layout default until shown.
     */
    private LinearLayout llYizhifu, llShigong;
    /**
     * tvShigongCancel stays inside llShigong but is hidden separately in status 3 when the order
     * is type 1 with more than one person.
     */
    private TextView tvYizhifuCancel, tvShigongCancel;

    /**
     * The whole-number part of total_price, set on every successful detail load.
     * ShiGongCancelDialog reads it as the upper limit for the entered amount.
     */
    private String allPrice;

    /**
     * These dialogs start null and are built on first use by their init method, then reused for
     * every later show.
     */
    private TongYiDialog tongYiDialog;
    private RefuseDialog refuseDialog;
    private CancelCancelDialog cancelCancelDialog;

    /**
     * Null until the first detail response with code "1". onClick cases and every request method
     * except cancelOrder read orderid, type or num from it.
     */
    private JieDanInfoBean.DataBean jieDanInfoBean; // 总数据
    /**
     * Always the first element of revoke_info, filled only in status 4 or 6 when that list is
     * non-empty.
     */
    private JieDanInfoBean.DataBean.RevokeInfoBean revokeInfoBean; // 撤销数据
    /**
     * Always the first element of arbitrate_info, filled only in status 5 or 7 when that list is
     * non-empty.
     */
    private JieDanInfoBean.DataBean.ArbitrateInfoBean arbitrateInfoBean; // 仲裁数据

    private LinearLayout llSuoxuRenshu;
    private TextView tvSuoxuRenshu;

    private GRYiZhiFuCancelDialog grYiZhiFuCancelDialog; // 个人接单 已支付撤单
    private TextView tvYanshou;

    /**
     * Used in status 4: llCancelCancel appears when the revoke was raised by the stored USER_ID,
     * llCancelIng when it was raised by someone else.
     */
    private LinearLayout llCancelCancel, llCancelIng;
    private TextView tvCancelCancel;
    private TextView tvCancelRefuse;
    private TextView tvCancelSure;

    private LinearLayout llZerenfang;
    private TextView tvZerenfang;
    private LinearLayout llCancelYuanyin;
    private TextView tvCancelYuanyin;

    private LinearLayout llZhongcai;
    private TextView tvZhongcai;
    private LinearLayout llZhongcaiManager;
    private TextView tvZhongcaiManager;
    private LinearLayout llZhongcaiYuanyin;
    private TextView tvZhongcaiYuanyin;

    /**
     * Built once in initView over joinList. showUI changes the list in place and then calls
     * setData and notifyDataSetChanged.
     */
    private JieDanJieDanPeopleAdapter jieDanJieDanPeopleAdapter;
    /**
     * Shared backing list for the adapter. getData clears it before each request, and showUI
     * refills it from join_user or from converted revoke entries.
     */
    private ArrayList<JieDanInfoBean.DataBean.JoinUserBean> joinList;

    private LinearLayout llOrderJilu;
    private View viewOrderJilu;
    private LinearLayout llShigongJilu;
    /**
     * Like the other inner-class dialogs, these three get no click listener from outside; their
     * buttons call the activity's methods directly.
     */
    private ZhongCaiDialog zhongCaiDialog;
    private TextView tvShigongMianji;
    private TextView tvDanjia;
    private TextView tvWorkTime;
    private LinearLayout llText;
    private TextView tvText;
    private ImageView ivShangchuanJilu;
    private YanShouOneDialog yanShouOneDialog;
    private YanShouMoreDialog yanShouMoreDialog;
    private ShiGongCancelDialog shiGongCancelDialog;

    private LinearLayout llDaohang;
    /**
     * Reused as the extras holder for every screen launched from onClick, so it no longer holds
     * the incoming extras after the first launch.
     */
    private Bundle bundle;
    /**
     * The order id from the incoming "ID" extra. It is sent to single/singledetail, single/revoke
     * and the upload-records screen.
     */
    private String oid;

    /**
     * Created and started in initView. onDestroy unregisters myListener from it and stops it.
     */
    private LocationClient locationClient;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Device coordinates as strings. They stay null when no GPS or network fix arrived, and are
     * sent that way to single/singledetail.
     */
    private String lng;
    private String lat;
    /**
     * The work-site mobile from the last detail load, used by the call button. It is empty or null
     * until then.
     */
    private String phone;
    /**
     * Work-site coordinates and name from the detail response; navigation starts only when all
     * three are non-empty.
     */
    private String gongdiLat;
    private String gongdiLng;
    private String gongdiName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_jiedan_info;
    }

    /**
     * Left empty; all setup happens in initView, which starts the chain that loads the data.
     */
    @Override
    public void initData() {

    }

    /**
     * Binds every view, reads the order id, starts location and wires clicks. Loading itself waits
     * for the location callback.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCaifu = (TextView) findViewById(R.id.tv_caifu);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        llDaohang = (LinearLayout) findViewById(R.id.ll_daohang);
        tvJuli = (TextView) findViewById(R.id.tv_juli);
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
        llOrderJilu = (LinearLayout) findViewById(R.id.ll_order_jilu);
        viewOrderJilu = findViewById(R.id.view_order_jilu);
        llShigongJilu = (LinearLayout) findViewById(R.id.ll_shigong_jilu);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvXuqiuGongzhong = (TextView) findViewById(R.id.tv_xuqiu_gongzhong);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvXiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvMianji = (TextView) findViewById(R.id.tv_mianji);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        llFengge = (LinearLayout) findViewById(R.id.ll_fengge);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);
        llGongren = (LinearLayout) findViewById(R.id.ll_gongren);
        llSuoxuRenshu = (LinearLayout) findViewById(R.id.ll_suoxu_renshu);
        tvSuoxuRenshu = (TextView) findViewById(R.id.tv_suoxu_renshu);
        tvMoneyType = (TextView) findViewById(R.id.tv_money_type);
        llShigongType = (LinearLayout) findViewById(R.id.ll_shigong_type);
        tvShigongType = (TextView) findViewById(R.id.tv_shigong_type);
        tvShigongMianji = (TextView) findViewById(R.id.tv_shigong_mianji);
        tvDanjia = (TextView) findViewById(R.id.tv_danjia);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        llYusuan = (LinearLayout) findViewById(R.id.ll_yusuan);
        tvYusuan = (TextView) findViewById(R.id.tv_yusuan);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        llYaoqiu = (LinearLayout) findViewById(R.id.ll_yaoqiu);
        tvYaoqiu = (TextView) findViewById(R.id.tv_yaoqiu);
        ivShangchuanJilu = (ImageView) findViewById(R.id.iv_shangchuan_jilu);

        llYizhifu = (LinearLayout) findViewById(R.id.ll_yizhifu);
        tvYizhifuCancel = (TextView) findViewById(R.id.tv_yizhifu_cancel);

        llShigong = (LinearLayout) findViewById(R.id.ll_shigong);
        tvShigongCancel = (TextView) findViewById(R.id.tv_shigong_cancel);

        tvYanshou = (TextView) findViewById(R.id.tv_yanshou);

        llCancelCancel = (LinearLayout) findViewById(R.id.ll_cancel_cancel);
        tvCancelCancel = (TextView) findViewById(R.id.tv_cancel_cancel);
        llCancelIng = (LinearLayout) findViewById(R.id.ll_cancel_ing);
        tvCancelRefuse = (TextView) findViewById(R.id.tv_cancel_refuse);
        tvCancelSure = (TextView) findViewById(R.id.tv_cancel_sure);

        llText = (LinearLayout) findViewById(R.id.ll_text);
        tvText = (TextView) findViewById(R.id.tv_text);

        // getBundle comes from BaseActivity. The "ID" string read here becomes oid, which every
        // later request or launch uses directly or compares with.
        bundle = getBundle();
        oid = bundle.getString("ID");

        changeTitle("订单详情");
        // The right title text starts hidden, and getData shows it only for order_status 2, 3 or
        // 4. Tapping it opens the arbitration dialog.
        tvTitleRight.setText("发起仲裁");
        tvTitleRight.setTextColor(getResources().getColor(R.color.text_999));
        tvTitleRight.setVisibility(View.GONE);
        ivCall.setVisibility(View.VISIBLE);

        // Nothing from the order is shown until the location client reports, because getData is
        // only called from the location listener.
        showToast("定位中...");
        // The location client is given the application context rather than the activity.
        locationClient = new LocationClient(mContext.getApplicationContext());
        locationClient.registerLocationListener(myListener);
        // initLocation applies LocationUtils' options and starts the client; results arrive in
        // myListener.
        initLocation(); // 定位

        // The adapter starts with an empty list and mode 0. showUI later passes 0 or 1 through
        // setData depending on status.
        joinList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvJiedan.setLayoutManager(manager);
        jieDanJieDanPeopleAdapter = new JieDanJieDanPeopleAdapter(mContext, R.layout.item_jiedan, joinList, 0);
        rvJiedan.setAdapter(jieDanJieDanPeopleAdapter);

        // The activity itself handles all of these clicks, and onClick dispatches on the view id.
        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llDaohang.setOnClickListener(this);
        llOrderJilu.setOnClickListener(this);
        llShigongJilu.setOnClickListener(this);

        ivCall.setOnClickListener(this);
        ivShangchuanJilu.setOnClickListener(this);

        tvYizhifuCancel.setOnClickListener(this);
        tvShigongCancel.setOnClickListener(this);

        tvCancelCancel.setOnClickListener(this);
        tvCancelRefuse.setOnClickListener(this);
        tvCancelSure.setOnClickListener(this);

        tvYanshou.setOnClickListener(this);
    }

    /**
     * 设置定位参数
     */
    private void initLocation() {
        // Options come from LocationUtils.initOption, so scan interval and accuracy settings are
        // decided there.
        LocationClientOption option = LocationUtils.initOption();
        locationClient.setLocOption(option);
        //开始定位
        locationClient.start();
    }

    /**
     * 百度定位监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network fixes count. Any other location type, or a null location, shows
            // the failure toast and loads the page without the device's position.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location
                    .getLocType() == BDLocation.TypeNetWorkLocation)) {

                // Coordinates are stored as strings because the request adds them as text
                // parameters.
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());

                // String.valueOf of a double never yields an empty string, so every GPS or network
                // fix reaches this branch.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    showToast("定位成功");
                    getData();
                    // Stopping after a good fix prevents further callbacks from reloading the
                    // page. The failure branch leaves the client running, so a later report can
                    // call getData again.
                    locationClient.stop();
                }

            } else {
                showToast("定位失败，请检查手机网络或设置！");
                getData();
            }
        }
    }

    /**
     * Builds the detail request from oid, lng and lat and, on code "1", fills the common views
     * before showUI handles the status-specific ones.
     */
    private void getData() {

        // Cleared before the request so that a second load, for example after a repeated location
        // callback, does not append to entries from the first.
        joinList.clear();

        try {
            // NoHttp string request posted with Consts.POST to the detail endpoint under
            // HttpIP.IP.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/singledetail", Consts.POST);
            mRequest.add("id", oid);
            // lng and lat are null when location failed; the request is still sent with them.
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);

            // CallServer queues the request and delivers the parsed JieDanInfoBean and the server
            // code to doWork.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new
                    CustomHttpListener<JieDanInfoBean>(mContext, true, JieDanInfoBean.class) {
                @Override
                public void doWork(JieDanInfoBean bean, String code) {
                    // Any exception while filling views is swallowed, which can leave the page
                    // partly filled.
                    try {
                        // A code of "1" is the success test used by every request on this
                        // screen. Any other value does nothing here beyond what CustomHttpListener
                        // itself does.
                        if (TextUtils.equals("1", code)) {

                            // Hides the panels that depend on status before showUI shows the ones
                            // the new status needs, so a reload starts from the same base.
                            setGone();

                            // Stored before the rest of the filling because showUI and later
                            // clicks read the field rather than the response.
                            jieDanInfoBean = bean.getData();

                            GlideUtils.loadImageViewUser(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            tvCaifu.setText("财富值：" + bean.getData().getPaymoney());
                            tvOrderType.setText(bean.getData().getOrder_status_txt());
                            // distance is shown exactly as the server returns it. It is computed
                            // on the server side from the lng and lat sent.
                            tvJuli.setText(bean.getData().getDistance());

                            // allPrice keeps only the part of total_price before the first dot,
                            // which the construction-cancel dialog compares the amount with. For
                            // example, "1500.80" becomes "1500" and "1500" stays "1500". The full
                            // value is still what the screen shows.
                            if (jieDanInfoBean.getTotal_price().contains(".")) {
                                allPrice = jieDanInfoBean.getTotal_price().substring(0, jieDanInfoBean.getTotal_price().indexOf("."));
                            } else {
                                allPrice = jieDanInfoBean.getTotal_price();
                            }
                            // The screen shows the full total_price string, while allPrice keeps
                            // only its whole part.
                            tvAllMoney.setText(bean.getData().getTotal_price());

                            tvXuqiuGongzhong.setText(bean.getData().getWork_type_txt());

                            // The arbitration entry in the title bar is shown only for statuses 2,
                            // 3 and 4, and setGone never hides it again.
                            if (bean.getData().getOrder_status() == 2 || bean.getData().getOrder_status() == 3 || bean
                                    .getData().getOrder_status() == 4) {
                                tvTitleRight.setVisibility(View.VISIBLE);
                            }

                            tvOrderNo.setText(bean.getData().getOrderno());

                            // These three values are what the navigation click checks and passes
                            // to DaohangUtils.
                            gongdiLat = jieDanInfoBean.getWork_address_lat();
                            gongdiLng = jieDanInfoBean.getWork_address_lng();
                            gongdiName = jieDanInfoBean.getWork_address_name();

                            // Province, city and area are joined with no separator, for example
                            // "A" + "B" + "C" gives "ABC".
                            tvArea.setText(bean.getData().getWork_address_prov() + bean.getData().getWork_address_city() +
                                    bean.getData().getWork_address_area());
                            tvXiaoqu.setText(gongdiName);
                            // work_address_range is shown with an m² suffix, for example "120"
                            // becomes "120m²".
                            tvMianji.setText(bean.getData().getWork_address_range() + "m²");
                            tvAddress.setText(bean.getData().getWork_address_detail());

                            // Kept in a field because the call button reads it after loading.
                            phone = bean.getData().getWork_address_mobile();
                            tvPhone.setText(phone);
                            tvFengge.setText(bean.getData().getWork_style());
                            tvStartTime.setText(bean.getData().getStart_time());
                            tvEndTime.setText(bean.getData().getEnd_time());
                            tvYaoqiu.setText(bean.getData().getWork_detail());

                            // Type 1 shows the llGongren block with price details. Every other
                            // type shows llYusuan with the total as budget.
                            if (bean.getData().getType() == 1) { // 1零工  2工头
                                llGongren.setVisibility(View.VISIBLE);
                                tvWorkTime.setText(bean.getData().getWork_time_txt());

                                // price_type 1 labels the figure as area and shows work_range. Any
                                // other value labels it as days and shows work_day.
                                if (bean.getData().getPrice_type() == 1) { // 1按平米   2按天
                                    tvMoneyType.setText("元 /m²");
                                    tvShigongType.setText("施工面积");
                                    tvShigongMianji.setText(bean.getData().getWork_range() + "m²");
                                } else {
                                    tvMoneyType.setText("元 /天");
                                    tvShigongType.setText("施工天数");
                                    tvShigongMianji.setText(bean.getData().getWork_day() + "天");
                                }

                                // Unit price and head count get "元" and "人" appended, for example
                                // "300" becomes "300元" and 3 becomes "3人".
                                tvDanjia.setText(bean.getData().getSingle_price() + "元");
                                tvSuoxuRenshu.setText(bean.getData().getNum() + "人");
                            } else {
                                // llYusuan is only ever made visible here and is never hidden by
                                // setGone.
                                llGongren.setVisibility(View.GONE);
                                llYusuan.setVisibility(View.VISIBLE);
                                tvYusuan.setText(bean.getData().getTotal_price() + "元");
                            }

                            // Runs last, after jieDanInfoBean is set, because showUI's type and
                            // num checks read the field.
                            showUI(jieDanInfoBean);
                        }
                    } catch (Exception e) {

                    }
                }

                // onFinally only delegates to CustomHttpListener; no extra cleanup here.
                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);

                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * Hides the status-dependent views that several statuses show. llYizhifu, llShigong,
     * llCancelCancel, llCancelIng, llShigongJilu and viewOrderJilu are not reset here.
     */
    private void setGone() {
        llJiedan.setVisibility(View.GONE);
        llZerenfang.setVisibility(View.GONE);
        llCancelYuanyin.setVisibility(View.GONE);
        llZhongcai.setVisibility(View.GONE);
        ivShangchuanJilu.setVisibility(View.GONE);
        llText.setVisibility(View.GONE);
        llZhongcaiYuanyin.setVisibility(View.GONE);
    }

    /**
     * Called only from getData with the field itself, so the parameter and this.jieDanInfoBean are
     * the same object.
     */
    private void showUI(JieDanInfoBean.DataBean jieDanInfoBean) {
        int status = jieDanInfoBean.getOrder_status();

        // Statuses 5 through 9 switch the header background and status text to grey. Status 9 has
        // no case below, so graying is all it gets.
        if (status == 5 || status == 6 || status == 7 || status == 8 || status == 9) { // 跟状态有关的，变灰
            rlBg.setBackgroundResource(R.mipmap.bg_ddxq_gary);
            tvOrderType.setTextColor(getResources().getColor(R.color.text_666));
        }

        // Statuses without a case, such as 9 or any value below 2, leave only what setGone and
        // getData set.
        switch (status) {
            case 2:
                llJiedan.setVisibility(View.VISIBLE);
                viewOrderJilu.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人");
                // join_user is appended to joinList, which getData has just cleared.
                joinList.addAll(jieDanInfoBean.getJoin_user());
                jieDanJieDanPeopleAdapter.setData(joinList, 0);
                jieDanJieDanPeopleAdapter.notifyDataSetChanged();

                // A type 1 order needing more than one person shows a waiting line. Every other
                // order gets the paid-cancel bar whose button opens GRYiZhiFuCancelDialog.
                if (this.jieDanInfoBean.getType() == 1 && this.jieDanInfoBean.getNum() > 1) {
                    llText.setVisibility(View.VISIBLE);
                    tvText.setText("等待开工中...");
                } else {
                    llYizhifu.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // Status 3 shows the construction-record link and the upload icon. The else branch
                // below hides the icon again once check_status is non-zero.
                llShigongJilu.setVisibility(View.VISIBLE);
                ivShangchuanJilu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人");
                joinList.addAll(jieDanInfoBean.getJoin_user());
                // The adapter mode is chosen by comparing the server's status text: 1 when it
                // equals "待验收", 0 otherwise.
                if (jieDanInfoBean.getOrder_status_txt().equals("待验收")) {
                    jieDanJieDanPeopleAdapter.setData(joinList, 1);
                } else {
                    jieDanJieDanPeopleAdapter.setData(joinList, 0);
                }
                jieDanJieDanPeopleAdapter.notifyDataSetChanged();

                // In the multi-person type 1 case, llShigong is shown but its cancel button is
                // hidden, so the construction-cancel dialog cannot be opened from it.
                if (this.jieDanInfoBean.getType() == 1 && this.jieDanInfoBean.getNum() > 1) {
                    llShigong.setVisibility(View.VISIBLE);
                    llText.setVisibility(View.GONE);
                    tvShigongCancel.setVisibility(View.GONE);
                } else {
                    // For other orders, check_status 0 shows the bar with its cancel button. Any
                    // other value shows a waiting line and hides the upload icon.
                    if (this.jieDanInfoBean.getCheck_status() == 0) {
                        llShigong.setVisibility(View.VISIBLE);
                        tvShigongCancel.setVisibility(View.VISIBLE);
                        llText.setVisibility(View.GONE);
                    } else {
                        llShigong.setVisibility(View.GONE);
                        llText.setVisibility(View.VISIBLE);
                        ivShangchuanJilu.setVisibility(View.GONE);
                        tvText.setText("等待业主验收...");
                    }
                }
                break;
            // Status 4 lists the revoke entries instead of join_user, under a progress-payment
            // title.
            case 4:
                llZerenfang.setVisibility(View.VISIBLE);
                llCancelYuanyin.setVisibility(View.VISIBLE);
                llShigongJilu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人进度款分配");

                // The duty, cause and revoke owner come from the first entry only, while the loop
                // below turns every entry into a list row.
                if (jieDanInfoBean.getRevoke_info().size() > 0) {
                    revokeInfoBean = jieDanInfoBean.getRevoke_info().get(0);

                    // cancel_duty 1 names the order's publisher. Any other value names the taker,
                    // matching the duty codes cancelOrder sends.
                    if (revokeInfoBean.getCancel_duty() == 1) {
                        tvZerenfang.setText("发单人");
                    } else {
                        tvZerenfang.setText("接单人");
                    }

                    // An empty cause leaves whatever text tvCancelYuanyin already has.
                    if (!TextUtils.isEmpty(revokeInfoBean.getCancel_cause())) {
                        tvCancelYuanyin.setText(revokeInfoBean.getCancel_cause());
                    }

                    // The revoke owner is compared with the USER_ID saved in preferences, which
                    // decides whether this user can withdraw the revoke or must answer it.
                    if (revokeInfoBean.getRevoke_user().equals(PreferencesUtils.getString(mContext, SpParam.USER_ID))) { // 是自己的撤销
                        llCancelCancel.setVisibility(View.VISIBLE);
                    } else {
                        llCancelIng.setVisibility(View.VISIBLE);
                    }

                    // Each revoke entry is copied into a JoinUserBean with its cancel_price as
                    // order_price, so the adapter can show the proposed payment per person.
                    for (int i = 0; i < jieDanInfoBean.getRevoke_info().size(); i++) {
                        JieDanInfoBean.DataBean.JoinUserBean joinUserBean = new JieDanInfoBean.DataBean.JoinUserBean();
                        joinUserBean.setUid(jieDanInfoBean.getRevoke_info().get(i).getUid());
                        joinUserBean.setUser_name(jieDanInfoBean.getRevoke_info().get(i).getUser_name());
                        joinUserBean.setLogo(jieDanInfoBean.getRevoke_info().get(i).getLogo());
                        joinUserBean.setOrder_price(jieDanInfoBean.getRevoke_info().get(i).getCancel_price());
                        joinList.add(joinUserBean);
                    }

                    // Mode 1 is set only when revoke_info is non-empty, so with no entries the
                    // list stays empty in this status.
                    jieDanJieDanPeopleAdapter.setData(joinList, 1);
                    jieDanJieDanPeopleAdapter.notifyDataSetChanged();
                }
                break;
            case 5: // 订单仲裁中
                llShigongJilu.setVisibility(View.VISIBLE);
                llZhongcai.setVisibility(View.VISIBLE);
                llZhongcaiYuanyin.setVisibility(View.VISIBLE);

                // With an empty arbitrate_info, the arbitrating side and reason keep their layout
                // text, and the list and waiting line still appear.
                if (jieDanInfoBean.getArbitrate_info().size() > 0) {
                    arbitrateInfoBean = jieDanInfoBean.getArbitrate_info().get(0);
                    // arbitrate_type 1 names the publisher as the side that started arbitration,
                    // and any other value names the taker.
                    if (arbitrateInfoBean.getArbitrate_type() == 1) {
                        tvZhongcai.setText("发单人");
                    } else {
                        tvZhongcai.setText("接单人");
                    }
                    tvZhongcaiYuanyin.setText(arbitrateInfoBean.getArbitrate_cause());
                }

                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人");
                joinList.addAll(jieDanInfoBean.getJoin_user());
                jieDanJieDanPeopleAdapter.setData(joinList, 0);
                jieDanJieDanPeopleAdapter.notifyDataSetChanged();

                llText.setVisibility(View.VISIBLE);
                tvText.setText("订单仲裁中...");
                break;
            // Same revoke handling as status 4 but read-only: the phone row is hidden, the cause
            // is set even when empty, and no accept, refuse or withdraw bar is shown.
            case 6: // 已撤销
                llPhone.setVisibility(View.GONE);
                llShigongJilu.setVisibility(View.VISIBLE);
                llZerenfang.setVisibility(View.VISIBLE);
                llCancelYuanyin.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人进度款分配");

                llText.setVisibility(View.VISIBLE);
                tvText.setText("订单已撤销");
                if (jieDanInfoBean.getRevoke_info().size() > 0) {
                    revokeInfoBean = jieDanInfoBean.getRevoke_info().get(0);

                    if (revokeInfoBean.getCancel_duty() == 1) {
                        tvZerenfang.setText("发单人");
                    } else {
                        tvZerenfang.setText("接单人");
                    }
                    tvCancelYuanyin.setText(revokeInfoBean.getCancel_cause());


                    // As in status 4, every revoke entry becomes a row carrying its cancel_price.
                    for (int i = 0; i < jieDanInfoBean.getRevoke_info().size(); i++) {
                        JieDanInfoBean.DataBean.JoinUserBean joinUserBean = new JieDanInfoBean.DataBean.JoinUserBean();
                        joinUserBean.setUid(jieDanInfoBean.getRevoke_info().get(i).getUid());
                        joinUserBean.setUser_name(jieDanInfoBean.getRevoke_info().get(i).getUser_name());
                        joinUserBean.setLogo(jieDanInfoBean.getRevoke_info().get(i).getLogo());
                        joinUserBean.setOrder_price(jieDanInfoBean.getRevoke_info().get(i).getCancel_price());
                        joinList.add(joinUserBean);
                    }

                    jieDanJieDanPeopleAdapter.setData(joinList, 1);
                    jieDanJieDanPeopleAdapter.notifyDataSetChanged();
                }
                break;
            // Like status 5 but final: the phone row is hidden, the handling admin is shown, and
            // the list uses mode 1.
            case 7: // 已仲裁
                llPhone.setVisibility(View.GONE);
                llShigongJilu.setVisibility(View.VISIBLE);
                llZhongcai.setVisibility(View.VISIBLE);
                llZhongcaiManager.setVisibility(View.VISIBLE);
                llZhongcaiYuanyin.setVisibility(View.VISIBLE);

                if (jieDanInfoBean.getArbitrate_info().size() > 0) {
                    arbitrateInfoBean = jieDanInfoBean.getArbitrate_info().get(0);
                    if (arbitrateInfoBean.getArbitrate_type() == 1) {
                        tvZhongcai.setText("发单人");
                    } else {
                        tvZhongcai.setText("接单人");
                    }
                    tvZhongcaiYuanyin.setText(arbitrateInfoBean.getArbitrate_cause());
                    // arbitrate_admin goes into the manager row, which only this status makes
                    // visible.
                    tvZhongcaiManager.setText(arbitrateInfoBean.getArbitrate_admin());
                }

                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人进度款分配");
                joinList.addAll(jieDanInfoBean.getJoin_user());
                jieDanJieDanPeopleAdapter.setData(joinList, 1);
                jieDanJieDanPeopleAdapter.notifyDataSetChanged();

                llText.setVisibility(View.VISIBLE);
                tvText.setText("订单已仲裁");
                break;
            // The completed state shows join_user in mode 1 under the progress-payment title and
            // hides the phone row.
            case 8: // 已完成
                llPhone.setVisibility(View.GONE);
                llShigongJilu.setVisibility(View.VISIBLE);
                llJiedan.setVisibility(View.VISIBLE);
                tvJieDan.setText("接单人进度款分配");
                joinList.addAll(jieDanInfoBean.getJoin_user());
                jieDanJieDanPeopleAdapter.setData(joinList, 1);
                jieDanJieDanPeopleAdapter.notifyDataSetChanged();

                llText.setVisibility(View.VISIBLE);
                tvText.setText("订单已完成");
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches every click registered in initView by view id. Dialog button clicks do not pass
     * through here; they go to the listeners and inner dialogs below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Withdraw-revoke, refuse and agree each open a confirmation dialog first. Their
            // confirm buttons send the request.
            case R.id.tv_cancel_cancel: // 取消撤销
                initCancelCancelDialog();
                break;
            case R.id.tv_cancel_refuse: // 拒绝
                initRefuseDialog();
                break;
            case R.id.tv_cancel_sure: // 同意
                initTongYiDialog();
                break;
            case R.id.tv_title_right: // 发起仲裁
                initZhongCaiDialog();
                break;
            case R.id.ll_order_jilu: // 订单变更记录
                // This reads orderid from the loaded detail, so it does nothing until the detail
                // has loaded. The upload-records entry and the revoke request use oid from the
                // intent instead.
                if (jieDanInfoBean == null) break;
                bundle = new Bundle();
                bundle.putString("ID", String.valueOf(jieDanInfoBean.getOrderid()));
                startBundleActivity(OrderChangeActivity.class, bundle);
                break;
            case R.id.ll_shigong_jilu: // 施工记录
                if (jieDanInfoBean == null) break;
                bundle = new Bundle();
                bundle.putString("ID", String.valueOf(jieDanInfoBean.getOrderid()));
                startBundleActivity(ShiGongListActivity.class, bundle);
                break;
            // Navigation needs the site latitude, longitude and name all non-empty; otherwise a
            // toast is shown, which is also what happens before the detail has loaded.
            case R.id.ll_daohang:
                if (!TextUtils.isEmpty(gongdiLat) && !TextUtils.isEmpty(gongdiLng) && !TextUtils.isEmpty(gongdiName)) {
                    DaohangUtils.geDaohangUtilsManager(this, gongdiLat, gongdiLng, gongdiName).toDaohang();
                } else {
                    showToast("工地位置不合法");
                }
                break;
            case R.id.tv_yizhifu_cancel: // 已支付 撤单
                initYiZhiFuCancelDialog();
                break;
            case R.id.tv_shigong_cancel: // 施工 撤单
                initShiGongCancelDialog();
                break;
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is involved. The empty check covers the time before loading and a missing number.
            case R.id.iv_call:
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    showToast("电话号码不能为空");
                }
                break;
            // Uses the intent's oid rather than the loaded orderid, so this works before the
            // detail arrives.
            case R.id.iv_shangchuan_jilu: // 上传记录
                bundle = new Bundle();
                bundle.putString("ID", oid);
                startBundleActivity(ShangChuanJiLuActivity.class, bundle);
                break;
            // The same type and num test as showUI: a multi-person type 1 order asks for an
            // amount, and anything else gets a plain confirmation that sends an empty amount.
            case R.id.tv_yanshou: // 验收
                if (jieDanInfoBean.getType() == 1 && jieDanInfoBean.getNum() > 1) {
                    initYanShouMoreDialog();
                } else {
                    initYanShouOneDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 个人验收
     */
    private void yanshou(String client_price) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/accept", Consts.POST);
            mRequest.add("id", String.valueOf(jieDanInfoBean.getOrderid()));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // client_price is the trimmed amount from YanShouMoreDialog, or "" when it comes from
            // the single-person confirmation.
            mRequest.add("money", client_price);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new
                    CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("提交验收成功");
                            // Every request method here posts Event(7) on success before closing
                            // the screen, so any subscriber sees it before the activity finishes.
                            EventBusUtil.sendEvent(new Event<>(7));
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);

                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * 发起仲裁
     */
    private void zhongcai(String cause) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/arbitrate", Consts.POST);
            // This call passes "" as a default for USER_ID, while the other requests use the
            // two-argument getString.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("id", jieDanInfoBean.getOrderid());
            mRequest.add("type", "2");
            mRequest.add("cause", cause);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new
                    CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("您已成功发起仲裁");
                            EventBusUtil.sendEvent(new Event<>(7));
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);

                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * 取消撤销
     */
    private void cancelCancelOrder() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/cancel_revoke", Consts.POST);
            mRequest.add("id", String.valueOf(jieDanInfoBean.getOrderid()));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new
                    CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("取消撤销成功");
                            EventBusUtil.sendEvent(new Event<>(7));
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);

                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * 同意撤单/拒绝撤单
     *
     * @param type ：1同意撤单  2拒绝撤单
     */
    private void tongyiRefuse(final String type) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/ifagree_revoke", Consts.POST);
            mRequest.add("id", String.valueOf(jieDanInfoBean.getOrderid()));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", type);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new
                    CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Any type other than "1" shows the refusal toast.
                            if (type.equals("1")) {
                                showToast("您已同意撤销");
                            } else {
                                showToast("您已拒绝撤销");
                            }
                            EventBusUtil.sendEvent(new Event<>(7));
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);

                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * 取消订单
     *
     * @param type        ：1个人已支付撤单  2施工中撤单
     * @param cancel_duty : 1发单人责任   2接单人责任
     * @param cancel_cash ：进度款
     */
    private void cancelOrder(String type, String cancel_duty, String cancel_cash, String cancel_reason) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/revoke", Consts.POST);
            // Type "1" comes with empty duty, price and cause from the paid-cancel dialog. Type
            // "2" carries the duty, amount and reason checked by ShiGongCancelDialog.
            mRequest.add("id", oid);
            mRequest.add("type", type);
            mRequest.add("cancel_duty", cancel_duty);
            mRequest.add("cancel_price", cancel_cash);
            mRequest.add("cancel_cause", cancel_reason);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new
                    CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("撤销成功");
                            EventBusUtil.sendEvent(new Event<>(7));
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);

                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * @description 个人 已支付撤单的监听事件
     */
    private View.OnClickListener yizhifuCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dialog button ids are shared across dialogs, so each dialog gets its own listener
            // object to tell them apart.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (grYiZhiFuCancelDialog != null) {
                        grYiZhiFuCancelDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure:
                    cancelOrder("1", "", "", "");
                    break;
            }
        }
    };

    /**
     * @description 个人验收的监听事件
     */
    private View.OnClickListener yanshouOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (yanShouOneDialog != null) {
                        yanShouOneDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure:
                    if (yanShouOneDialog != null) {
                        yanShouOneDialog.dismiss();
                    }
                    yanshou("");
                    break;
            }
        }
    };

    /**
     * @description 取消撤销 监听事件
     */
    private View.OnClickListener cancelCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (cancelCancelDialog != null) {
                        cancelCancelDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure:
                    if (cancelCancelDialog != null) {
                        cancelCancelDialog.dismiss();
                    }
                    cancelCancelOrder();
                    break;
            }
        }
    };

    /**
     * @description 撤销确认监听事件
     */
    private View.OnClickListener tongyiListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (tongYiDialog != null) {
                        tongYiDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure:
                    if (tongYiDialog != null) {
                        tongYiDialog.dismiss();
                    }
                    tongyiRefuse("1");
                    break;
            }
        }
    };

    /**
     * @description 拒绝撤销
     */
    private View.OnClickListener refuseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (refuseDialog != null) {
                        refuseDialog.dismiss();
                    }
                    break;
                case R.id.btn_sure:
                    if (refuseDialog != null) {
                        refuseDialog.dismiss();
                    }
                    tongyiRefuse("2");
                    break;
            }
        }
    };

    /**
     * @description 个人 已支付撤单弹出框
     */
    private void initYiZhiFuCancelDialog() {
        if (grYiZhiFuCancelDialog == null) {
            grYiZhiFuCancelDialog = new GRYiZhiFuCancelDialog(mContext, R.style.Dialog, yizhifuCancelListener);
            grYiZhiFuCancelDialog.setCanceledOnTouchOutside(false);
        }
        grYiZhiFuCancelDialog.show();
    }

    /**
     * @description 施工弹出框
     */
    private void initShiGongCancelDialog() {
        if (shiGongCancelDialog == null) {
            shiGongCancelDialog = new ShiGongCancelDialog(mContext, R.style.Dialog);
            shiGongCancelDialog.setCanceledOnTouchOutside(false);
        }
        shiGongCancelDialog.show();
    }

    /**
     * @description 多人 验收
     */
    private void initYanShouMoreDialog() {
        if (yanShouMoreDialog == null) {
            yanShouMoreDialog = new YanShouMoreDialog(mContext, R.style.Dialog);
            yanShouMoreDialog.setCanceledOnTouchOutside(false);
        }
        yanShouMoreDialog.show();
    }

    /**
     * @description 单人 验收
     */
    private void initYanShouOneDialog() {
        if (yanShouOneDialog == null) {
            yanShouOneDialog = new YanShouOneDialog(mContext, R.style.Dialog, yanshouOneListener);
            yanShouOneDialog.setCanceledOnTouchOutside(false);
        }
        yanShouOneDialog.show();
    }

    /**
     * @description 取消撤销
     */
    private void initCancelCancelDialog() {
        if (cancelCancelDialog == null) {
            cancelCancelDialog = new CancelCancelDialog(mContext, R.style.Dialog, cancelCancelListener);
            cancelCancelDialog.setCanceledOnTouchOutside(false);
        }
        cancelCancelDialog.show();
    }

    /**
     * @description 撤销确认
     */
    private void initTongYiDialog() {
        if (tongYiDialog == null) {
            tongYiDialog = new TongYiDialog(mContext, R.style.Dialog, "同意后将收到上述进度款", tongyiListener);
            tongYiDialog.setCanceledOnTouchOutside(false);
        }
        tongYiDialog.show();
    }

    /**
     * @description 拒绝
     */
    private void initRefuseDialog() {
        if (refuseDialog == null) {
            refuseDialog = new RefuseDialog(mContext, R.style.Dialog, refuseListener);
            refuseDialog.setCanceledOnTouchOutside(false);
        }
        refuseDialog.show();
    }

    /**
     * @description 仲裁弹出框
     */
    private void initZhongCaiDialog() {
        if (zhongCaiDialog == null) {
            zhongCaiDialog = new ZhongCaiDialog(mContext, R.style.Dialog);
            zhongCaiDialog.setCanceledOnTouchOutside(false);
        }
        zhongCaiDialog.show();
    }

    /**
     * @description 仲裁弹出框
     */
    class ZhongCaiDialog extends Dialog {

        private Button btnCancel;
        private Button btnZhongcai;
        private EditText etZhongcai;
        private Activity mContext;

        private String zhongcaiYuanyin;

        public ZhongCaiDialog(Activity mContext, int theme) {
            super(mContext, theme);
            this.mContext = mContext;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Dialog.onCreate runs on the first show, so views and listeners are bound once per
            // instance.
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
                    // The text is trimmed, so a reason of only spaces counts as empty and shows a
                    // toast instead of sending.
                    zhongcaiYuanyin = etZhongcai.getText().toString().trim();

                    if (TextUtils.isEmpty(zhongcaiYuanyin)) {
                        showToast("请填写仲裁原因");
                        return;
                    }
                    // The dialog stays open while the request runs; on success zhongcai finishes
                    // the activity.
                    zhongcai(zhongcaiYuanyin);
                }
            });
        }
    }

    /**
     * @description 多人 验收弹出框
     */
    class YanShouMoreDialog extends Dialog {

        private Button btnCancel;
        private Button btnSure;
        private EditText etJindukuan;
        private Activity mContext;

        private String money;

        public YanShouMoreDialog(Activity mContext, int theme) {
            super(mContext, theme);
            this.mContext = mContext;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_yanshou_more);
            initView();
        }

        private void initView() {
            etJindukuan = (EditText) findViewById(R.id.et_jindukuan);
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnSure = (Button) findViewById(R.id.btn_sure);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness is checked here; the amount's format and size are left to the
                    // server.
                    money = etJindukuan.getText().toString().trim();

                    if (TextUtils.isEmpty(money)) {
                        showToast("请输入进度款");
                        return;
                    }

                    yanshou(money);
                }
            });
        }
    }

    /**
     * @description 施工中 撤单弹出框
     */
    class ShiGongCancelDialog extends Dialog {

        /**
         * Starts as "2" to match rb_2 being checked in initView, so sending without touching the
         * radios reports the taker as responsible.
         */
        private String zerenType = "2"; // 1发单人责任  2接单人责任
        private EditText etJindukuan, etCancelYuanyin;
        private Button btnCancel;
        private Button btnSure;
        private RadioGroup rgGroup;
        private RadioButton rb1, rb2;
        private Activity mContext;

        private String jindukuan;
        private String cancelYuanyin;

        public ShiGongCancelDialog(Activity mContext, int theme) {
            super(mContext, theme);
            this.mContext = mContext;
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

            // The initial check state is set before the change listener is attached, so zerenType
            // keeps its field default.
            rb1.setChecked(false);
            rb2.setChecked(true);

            // Leading zeros are stripped while typing, so an entry like "0500" reaches the check
            // as "500".
            setRegion(etJindukuan); // 去掉首位的0

            rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Reads the group's current selection rather than checkedId; either way rb_1
                    // maps to "1" and rb_2 to "2".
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
                    // Both inputs are trimmed before the checks, so whitespace-only input counts
                    // as empty.
                    jindukuan = etJindukuan.getText().toString().trim();
                    cancelYuanyin = etCancelYuanyin.getText().toString().trim();

                    if (TextUtils.isEmpty(jindukuan)) {
                        showToast("进度款不能为空");
                        return;
                    } else {
                        // The amount is compared against the truncated total. With a total of
                        // "1500.80", an entered amount of "1500" passes and "1501" is rejected.
                        if (Double.valueOf(allPrice) < Double.valueOf(jindukuan)) {
                            showToast("进度款不能大于总金额");
                            return;
                        }
                    }

                    // The reason is checked only after the amount passes, so one click shows at
                    // most one toast.
                    if (TextUtils.isEmpty(cancelYuanyin)) {
                        showToast("撤销原因不能为空");
                        return;
                    }

                    // Type "2" marks a revoke during construction, paired with the chosen duty,
                    // amount and reason.
                    cancelOrder("2", zerenType, jindukuan, cancelYuanyin);
                }
            });
        }
    }

    /**
     * @param tv 过滤输入框类型
     * @description 输入超过一位时，去掉开头的0
     */
    public void setRegion(final EditText tv) {

        tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing text inside afterTextChanged runs the watcher again, so zeros are
                // removed one per pass: "007" becomes "07" and then "7", while "0.5" becomes ".5".
                String nums_before = s.toString();
                if (s.toString().length() > 1 && nums_before.startsWith("0")) {
                    s.replace(0, 1, "");
                }
            }
        });
    }

    /**
     * The listener is unregistered and the client stopped before super.onDestroy, so no location
     * callback can call getData on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * Returns true to BaseActivity's isRegisterEventBus hook; what registering involves is decided
     * there.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
