/*
 * Shows the detail of one message passed in through the intent under "MessageInfo" and lets the
 * user answer it. initView fills the title, time and content straight from that message bean.
 * initData then sends two POST requests through CallServer: public/setmessage with the message id,
 * and single/singledetail with the message's object id. The detail reply fills the order section,
 * and showUI uses its status to decide whether the answer panel appears. The order id from that
 * reply is kept in orderId, which baoming later sends to single/join with type "1" or "2",
 * depending on which button was tapped.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.JieDanInfoBean;
import com.selnolin.mingjiang.bean.MessageInfoBean;
import com.selnolin.mingjiang.bean.MessageListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class MessageJieDanActivity extends BaseActivity {

    private LinearLayout llCancelIng;
    private ImageView ivBack;
    private TextView tvMessageTitle;
    private TextView tvTime;
    private ImageView ivStatus;
    private TextView tvContent;
    private LinearLayout llCancel;
    private TextView tvCancelYuanyin;
    private TextView tvCancelRefuse;
    private TextView tvCancelSure;
    private CircleImageView civFadanHead;
    private TextView tvName;
    private TextView tvAllMoney;
    private TextView tvXuqiuGongzhong;
    private TextView tvArea;
    private TextView tvXiaoqu;
    private TextView tvOrderNo;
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
    /**
     * Message handed in by the caller; initView, lookInfo and initData all dereference it, so the
     * "MessageInfo" extra must be present.
     */
    private MessageListBean.DataBean.ListBean dataBean;
    /**
     * Order detail from the last single/singledetail reply with code "1"; it stays null until that
     * reply arrives.
     */
    private JieDanInfoBean.DataBean jieDanInfoBean;
    /**
     * Order id from the detail reply, sent as id by baoming; it is only assigned when that reply
     * returns code "1".
     */
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_jiedan;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tvCancelYuanyin = (TextView) findViewById(R.id.tv_cancel_yuanyin);
        civFadanHead = (CircleImageView) findViewById(R.id.civ_fadan_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        // 更换标题
        changeTitle("消息详情");

        // The cast assumes the caller stored a MessageListBean.DataBean.ListBean; a missing extra
        // gives null, and the setText calls below then throw.
        dataBean = (MessageListBean.DataBean.ListBean) getIntent().getSerializableExtra("MessageInfo");
        tvXuqiuGongzhong = (TextView) findViewById(R.id.tv_xuqiu_gongzhong);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvXiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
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
        llCancelIng = (LinearLayout) findViewById(R.id.ll_cancel_ing);
        tvCancelRefuse = (TextView) findViewById(R.id.tv_cancel_refuse);
        tvCancelSure = (TextView) findViewById(R.id.tv_cancel_sure);


        // These three fields need no request, so they show as soon as the view is built, before
        // either network reply.
        tvMessageTitle.setText(dataBean.getTitle());
        tvTime.setText(dataBean.getCreate_time());
        tvContent.setText(dataBean.getContent());

        // All three clicks go to this activity's onClick, which tells them apart by view id.
        ivBack.setOnClickListener(this);
        tvCancelRefuse.setOnClickListener(this);
        tvCancelSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The setmessage request is queued first and uses the message's own id (getId); the detail
        // request below uses getObject_id, a different field of the same bean.
        lookInfo();
        try {
            // mRequest is a shared field reused by every request in this class; the earlier
            // request object was already handed to CallServer, so reassigning the field does not
            // change it.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/singledetail", Consts.POST);
            mRequest.add("id", String.valueOf(dataBean.getObject_id()));
            // Both coordinates are sent as empty strings.
            mRequest.add("lng", "");
            mRequest.add("lat", "");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<JieDanInfoBean>(mContext, true, JieDanInfoBean.class) {
                @Override
                public void doWork(JieDanInfoBean jieDanInfoBean, String code) {
                    try {
                        // Only code "1" fills the views; any other code leaves the layout's
                        // default text in place.
                        if (TextUtils.equals("1", code)) {
                            // The parameter shadows the field, so the field is reached through
                            // MessageJieDanActivity.this; the lines after this read the same data
                            // through the parameter.
                            MessageJieDanActivity.this.jieDanInfoBean = jieDanInfoBean.getData();
                            GlideUtils.loadImageViewUser(mContext, MessageJieDanActivity.this.jieDanInfoBean.getLogo(), civFadanHead);
                            tvName.setText(MessageJieDanActivity.this.jieDanInfoBean.getUser_name());
                            tvAllMoney.setText(jieDanInfoBean.getData().getTotal_price());
                            tvXuqiuGongzhong.setText(jieDanInfoBean.getData().getWork_type_txt());
                            // Kept for baoming; because the catch below swallows exceptions, a
                            // throw on any earlier line in this block leaves orderId null.
                            orderId = String.valueOf(jieDanInfoBean.getData().getOrderid());
                            tvOrderNo.setText(jieDanInfoBean.getData().getOrderno());
                            // Province, city and district are joined with no separator, so "A",
                            // "B" and "C" give "ABC".
                            tvArea.setText(jieDanInfoBean.getData().getWork_address_prov() + jieDanInfoBean.getData().getWork_address_city() + jieDanInfoBean.getData().getWork_address_area());
                            tvXiaoqu.setText(jieDanInfoBean.getData().getWork_address_name());
                            tvMianji.setText(jieDanInfoBean.getData().getWork_address_range() + "m²");
                            tvAddress.setText(jieDanInfoBean.getData().getWork_address_detail());
                            tvPhone.setText(jieDanInfoBean.getData().getWork_address_mobile());
                            tvFengge.setText(jieDanInfoBean.getData().getWork_style());
                            tvStartTime.setText(jieDanInfoBean.getData().getStart_time());
                            tvEndTime.setText(jieDanInfoBean.getData().getEnd_time());
                            tvYaoqiu.setText(jieDanInfoBean.getData().getWork_detail());
                            // Type 1 shows the worker block with the work time, unit price,
                            // headcount and either area or days. Any other type hides that block
                            // and shows the budget row with total_price.
                            if (jieDanInfoBean.getData().getType() == 1) {
                                llGongren.setVisibility(View.VISIBLE);
                                tvWorkTime.setText(jieDanInfoBean.getData().getWork_time_txt());
                                // Price type 1 is priced per square metre and shows work_range, so
                                // 80 gives "80m²". Every other value is priced per day and shows
                                // work_day, so 5 gives "5天".
                                if (jieDanInfoBean.getData().getPrice_type() == 1) {
                                    tvMoneyType.setText("元 /m²");
                                    tvShigongType.setText("施工面积");
                                    tvShigongMianji.setText(jieDanInfoBean.getData().getWork_range() + "m²");
                                } else {
                                    tvMoneyType.setText("元 /天");
                                    tvShigongType.setText("施工天数");
                                    tvShigongMianji.setText(jieDanInfoBean.getData().getWork_day() + "天");
                                }
                                tvDanjia.setText(jieDanInfoBean.getData().getSingle_price() + "元");
                                tvSuoxuRenshu.setText(jieDanInfoBean.getData().getNum() + "人");
                            } else {
                                llGongren.setVisibility(View.GONE);
                                llYusuan.setVisibility(View.VISIBLE);
                                tvYusuan.setText(jieDanInfoBean.getData().getTotal_price());
                            }
                            // Called last, after every field is set, so an exception earlier in
                            // this block skips it and the answer panel keeps its layout default.
                            showUI(MessageJieDanActivity.this.jieDanInfoBean);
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
     * Posts the message's own id to public/setmessage; the reply is parsed as MessageInfoBean, but
     * nothing on screen changes whatever code comes back.
     */
    private void lookInfo() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/setmessage", Consts.POST);
            mRequest.add("id", String.valueOf(dataBean.getId()));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageInfoBean>(mContext, true, MessageInfoBean.class) {
                @Override
                public void doWork(MessageInfoBean messageInfoBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {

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
     * Only order_status 0 has a case: it sets the status icon and shows ll_cancel_ing. Other
     * statuses leave both as the layout defines them.
     */
    private void showUI(JieDanInfoBean.DataBean jieDanInfoBean) {
        switch (jieDanInfoBean.getOrder_status()) {
            case 0:
                ivStatus.setImageResource(R.mipmap.ico_message_2sdyq);
                llCancelIng.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Refuse sends type "2" and confirm sends type "1"; back just closes the screen without any
     * request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel_refuse:
                baoming("2");
                break;
            case R.id.tv_cancel_sure:
                baoming("1");
                break;
        }
    }

    /**
     * Posts orderId, the stored user id and type to single/join. On code "1" it shows a toast
     * chosen by type ("1" gets the confirm text, anything else the refusal text) and closes the
     * activity. On any other code the screen stays open.
     */
    private void baoming(final String type) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/join", Consts.POST);
            mRequest.add("id", orderId);
            // The user id is read from shared preferences under SpParam.USER_ID when the button is
            // tapped.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", type);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (type.equals("1")){
                                showToast("报名成功");
                            }else{
                                showToast("您已拒绝");
                            }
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
}
