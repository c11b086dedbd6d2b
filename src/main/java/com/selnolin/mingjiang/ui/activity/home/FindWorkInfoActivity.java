/*
 * Shows the details of one posted work order and lets the current user sign up for it. initView
 * binds the views and reads the order ids, list position and coordinates from the launching
 * bundle. initData sends the ID to the detail endpoint and fills the screen from the returned
 * WorkBean, recording the poster's uid in fadanId. The sign-up button in onClick checks the stored
 * login and auth flags, that fadanId is not the user's own id, and that the agreement box is
 * ticked. Only then does baoming post OID to the join endpoint, which on success posts an event
 * with the position and closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.WorkBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.activity.my.CompanyAuthActivity;
import com.selnolin.mingjiang.ui.activity.my.PeopleAuthActivity;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * Every clickable view registered in initView is routed through onClick, and both requests reuse
 * the inherited mRequest field.
 */
public class FindWorkInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvCaifu;
    private TextView tvOrderType;
    private TextView tvJuli;
    private TextView tvAllMoney;
    private TextView tvXuqiuGongzhong;
    private LinearLayout llOrderNo;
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
    private TextView tvDanjia;
    private TextView tvWorkTime;
    private LinearLayout llYusuan;
    private TextView tvYusuan;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout llYaoqiu;
    private TextView tvYaoqiu;
    private LinearLayout llZhanshi;
    private CheckBox cbBaoming;
    private TextView tvFuwuXieyi;
    private TextView tvZhanshiBaoming;
    private LinearLayout llYibaoming;
    private Bundle bundle;
    /**
     * id keys the detail request in initData, while oid is what baoming sends to the join
     * endpoint, so the two extras are not interchangeable.
     */
    private String id;
    private String oid;
    private String lng;
    private String lat;
    /**
     * Set only inside the detail response, so it stays null until initData's request succeeds.
     */
    private String fadanId;
    /**
     * Stays -1 only if initView never runs: Bundle.getInt returns 0 when "POS" is absent,
     * replacing this initializer.
     */
    private int position = -1;

    private static final int PEOPLE_AUTH = 2;//跳转实名认证
    private static final int COMPANY_AUTH = 3;//跳转企业认证

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_work_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCaifu = (TextView) findViewById(R.id.tv_caifu);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvJuli = (TextView) findViewById(R.id.tv_juli);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvXuqiuGongzhong = (TextView) findViewById(R.id.tv_xuqiu_gongzhong);
        llOrderNo = (LinearLayout) findViewById(R.id.ll_order_no);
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
        llZhanshi = (LinearLayout) findViewById(R.id.ll_zhanshi);
        cbBaoming = (CheckBox) findViewById(R.id.cb_baoming);
        tvFuwuXieyi = (TextView) findViewById(R.id.tv_fuwu_xieyi);
        tvZhanshiBaoming = (TextView) findViewById(R.id.tv_zhanshi_baoming);
        llYibaoming = (LinearLayout) findViewById(R.id.ll_yibaoming);

        // Every extra is read from this bundle without a null check, so the launcher must always
        // supply one.
        bundle = getBundle();
        id = bundle.getString("ID");
        oid = bundle.getString("OID");
        position = bundle.getInt("POS");
        lat = bundle.getString("LAT");
        lng = bundle.getString("LNG");

        changeTitle("订单详情");

        // The phone and order-number rows are hidden unconditionally, and no response handler in
        // this class shows them again.
        llPhone.setVisibility(View.GONE);
        llOrderNo.setVisibility(View.GONE);

        // This activity is the listener for all three views, and onClick tells them apart by view
        // id.
        ivBack.setOnClickListener(this);
        tvFuwuXieyi.setOnClickListener(this);
        tvZhanshiBaoming.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // Posts the stored user id, the order id and the latitude/longitude from the bundle.
            // The server answers with order fields plus a precomputed distance, which tvJuli shows
            // as returned.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/servicedetail", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("id", id);
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WorkBean>(mContext, true, WorkBean.class) {
                @Override
                public void doWork(WorkBean bean, String code) {
                    // Any exception while filling views, for example a null getData(), is caught
                    // and dropped, and the views already set stay as they are.
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Kept as a string so onClick can compare it directly with the stored
                            // USER_ID string.
                            fadanId = String.valueOf(bean.getData().getUid());

                            // An if_join of 0 shows the sign-up panel with the checkbox and
                            // button; any other value shows the already-joined panel instead, so
                            // exactly one of the two is visible.
                            if (bean.getData().getIf_join() == 0) {
                                llZhanshi.setVisibility(View.VISIBLE);
                                llYibaoming.setVisibility(View.GONE);
                            } else {
                                llZhanshi.setVisibility(View.GONE);
                                llYibaoming.setVisibility(View.VISIBLE);
                            }

                            GlideUtils.loadImageViewUser(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            // The label is prepended to whatever getPaymoney returns, with no
                            // number formatting.
                            tvCaifu.setText("财富值：" + bean.getData().getPaymoney());
                            tvOrderType.setText(bean.getData().getOrder_status_txt());
                            tvJuli.setText(bean.getData().getDistance());
                            tvAllMoney.setText(bean.getData().getTotal_price());
                            tvXuqiuGongzhong.setText(bean.getData().getWork_type_txt());
                            tvArea.setText(bean.getData().getWork_address_area());
                            tvXiaoqu.setText(bean.getData().getWork_address_name());
                            // Units are appended as text, so a range of 120 is displayed as
                            // "120m²".
                            tvMianji.setText(bean.getData().getWork_address_range() + "m²");
                            tvAddress.setText(bean.getData().getWork_address_detail());
                            tvFengge.setText(bean.getData().getWork_style());
                            tvWorkTime.setText(bean.getData().getWork_time());
                            tvStartTime.setText(bean.getData().getStart_time());
                            tvEndTime.setText(bean.getData().getEnd_time());
                            tvYaoqiu.setText(bean.getData().getWork_detail());

                            // Type 1 orders show the worker section with unit price and headcount;
                            // all other types hide it and show the budget row filled from
                            // total_price.
                            if (bean.getData().getType() == 1) {
                                llGongren.setVisibility(View.VISIBLE);
                                tvMianji.setText(bean.getData().getWork_address_range() + "m²");

                                // price_type picks the billing basis: 1 means per square metre
                                // with the work range as quantity, any other value means per day
                                // with work_day, so 30 days shows "30天" under the day label.
                                if (bean.getData().getPrice_type() == 1) {
                                    tvMoneyType.setText("元 /m²");
                                    tvShigongType.setText("施工面积");
                                    tvShigongMianji.setText(bean.getData().getWork_range() + "m²");
                                } else {
                                    tvMoneyType.setText("元 /天");
                                    tvShigongType.setText("施工天数");
                                    tvShigongMianji.setText(bean.getData().getWork_day() + "天");
                                }

                                // A single price of 200 is shown as "200元" and num 3 as "3人".
                                tvDanjia.setText(bean.getData().getSingle_price() + "元");
                                tvSuoxuRenshu.setText(bean.getData().getNum() + "人");
                            } else {
                                llGongren.setVisibility(View.GONE);
                                llYusuan.setVisibility(View.VISIBLE);
                                tvYusuan.setText(bean.getData().getTotal_price());
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    // Runs alongside doWork; for any code other than "1" the server's "msg" field
                    // is shown as a toast.
                    if (!code.equals("1")) showToast(object.optString("msg"));
                }
            }, true, true);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_fuwu_xieyi:
                // This local bundle shadows the field of the same name and only carries the title
                // and agreement type to WebActivity.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "服务方电子协议");
                bundle.putString("TYPE", "5");// 5服务方
                startBundleActivity(WebActivity.class, bundle);
                break;
            case R.id.tv_zhanshi_baoming:
                // The checks run in a fixed order: login first, then the IS_AUTH flag, then
                // own-order, then the checkbox, so a logged-out user is sent to login before
                // anything else is checked.
                if (PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1) {
                    // When IS_AUTH is 1, USER_TYPE 4 is sent to company verification and every
                    // other type to personal verification, each started for a result with its
                    // request code.
                    if (PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 1) {
                        if(PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 4){
                            showToastLong("请企业认证后再进行下一步操作!");

                            Intent intent = new Intent(mContext, CompanyAuthActivity.class);
                            startActivityForResult(intent, COMPANY_AUTH);
                        }else {
                            showToastLong("请实名认证后再进行下一步操作!");
                            Intent intent = new Intent(mContext, PeopleAuthActivity.class);
                            startActivityForResult(intent, PEOPLE_AUTH);
                        }
                    } else if (PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 3) {
                        showToastLong("正在审核中");
                    } else {
                        // Users cannot sign up for an order whose poster uid matches their own
                        // stored USER_ID.
                        if (!PreferencesUtils.getString(mContext, SpParam.USER_ID).equals(fadanId)){
                            // The service agreement must be ticked before the join request is
                            // sent.
                            if (cbBaoming.isChecked()) {
                                baoming();
                            } else {
                                showToast("请勾选服务协议");
                            }
                        }else{
                            showToast("用户不能接自己发的单");
                        }
                    }
                } else {
                    // Opened with startActivity, not for a result, so returning from login does
                    // not re-trigger sign-up.
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    private void baoming() {
        try {
            // Sends oid rather than id, the current user id, and a fixed type of "1".
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/join", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", "1");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("报名成功");
                            // Posts event code 12 with the list position only when a position is
                            // set, so subscribers can update that entry.
                            if(position != -1){
                                EventBusUtil.sendEvent(new Event<Integer>(12, position));
                            }

                            // The screen closes only on a "1" code, so after any other code the
                            // user stays here and can retry.
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    // Unlike initData, this listener adds nothing to the base onFinally, so a
                    // failed join shows no toast of its own from this class.
                    super.onFinally(object, code, isSuccess);
                }
            }, true, true);
        } catch (Exception ex) {

        }
    }

}
