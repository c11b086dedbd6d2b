/*
 * Shows one message and the order it refers to. initView reads the "MessageInfo" extra, fills the
 * message header and sets up two RecyclerViews that share a single joinList. initData first calls
 * lookInfo with the message id, then posts the message's object_id to order/orderdetail. On
 * success it fills the order fields and calls showUI, which picks a section by order status and
 * appends join users to the shared list. initData depends on dataBean, joinList and both adapters
 * created in initView, so initView must run first.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.FaDanInfoBean;
import com.selnolin.mingjiang.bean.MessageInfoBean;
import com.selnolin.mingjiang.bean.MessageListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.BaoMingAdapter;
import com.selnolin.mingjiang.ui.adapter.FaDanJieDanPeopleAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageFaDanActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvMessageTitle;
    private TextView tvTime;
    private TextView tvContent;
    private RecyclerView rvBaoming;
    private LinearLayout llBaoming;
    private LinearLayout llJiedan;
    private RecyclerView rvJiedan;
    private LinearLayout llCancel;
    private TextView tvAllMoney;
    private TextView tvXuqiuGongzhong;
    private TextView tvArea;
    private TextView tvXiaoqu;
    private TextView tvAddress;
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
    /**
     * Message passed in through the intent. Its getId() goes to lookInfo, and its getObject_id()
     * picks the order fetched in initData.
     */
    private MessageListBean.DataBean.ListBean dataBean;
    /**
     * One list instance backs both adapters. It is emptied in initData and filled only in showUI,
     * so whichever RecyclerView showUI makes visible shows the same entries.
     */
    private ArrayList<FaDanInfoBean.DataBean.JoinUserBean> joinList;
    private BaoMingAdapter baoMingAdapter;
    /**
     * Set only when the detail request returns code "1", just before it is handed to showUI.
     */
    private FaDanInfoBean.DataBean faDanInfoBean;
    private FaDanJieDanPeopleAdapter faDanJieDanPeopleAdapter;
    private TextView tvNoBaoming;
    private TextView tvBaomingCount;
    private TextView tvOrderNo;
    private TextView tvMianji;
    private ImageView ivStatus;
    private TextView tvCancelYuanyin;
    private TextView tvJiedan;
    private TextView tvYaoqiu;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llBaoming = (LinearLayout) findViewById(R.id.ll_baoming);
        rvBaoming = (RecyclerView) findViewById(R.id.rv_baoming);
        tvBaomingCount = (TextView) findViewById(R.id.tv_baoming_count);

        tvNoBaoming = (TextView) findViewById(R.id.tv_no_baoming);
        llJiedan = (LinearLayout) findViewById(R.id.ll_jiedan);
        tvJiedan = (TextView) findViewById(R.id.tv_jiedan);
        rvJiedan = (RecyclerView) findViewById(R.id.rv_jiedan);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tvCancelYuanyin = (TextView) findViewById(R.id.tv_cancel_yuanyin);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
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

        // The extra must be present and be this bean type, because the next lines call dataBean
        // directly with no null check.
        dataBean = (MessageListBean.DataBean.ListBean) getIntent().getSerializableExtra("MessageInfo");

        tvMessageTitle.setText(dataBean.getTitle());
        tvTime.setText(dataBean.getCreate_time());
        tvContent.setText(dataBean.getContent());
        joinList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Registrants are shown side by side using item_head rows, while rvJiedan below lists
        // order takers vertically.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBaoming.setLayoutManager(manager);

        baoMingAdapter = new BaoMingAdapter(mContext, R.layout.item_head, joinList);
        rvBaoming.setAdapter(baoMingAdapter);


        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvJiedan.setLayoutManager(manager1);

        // Starts in mode 0 on the empty shared list. showUI later calls setData to keep 0 for
        // status 1 or switch to 1 for statuses 3, 4 and 6.
        faDanJieDanPeopleAdapter = new FaDanJieDanPeopleAdapter(mContext, R.layout.item_jiedan, joinList, 0);
        rvJiedan.setAdapter(faDanJieDanPeopleAdapter);

        // onClick reacts only to iv_back, so this listener only closes the screen.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // lookInfo queues its own request on mRequest first, and the order request below then
        // overwrites mRequest.
        lookInfo();
        // The list is cleared before the response arrives, so showUI's addAll starts from empty
        // and the "等N人" count matches the users returned.
        joinList.clear();
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/orderdetail", Consts.POST);
            // The user id comes from preferences. Location is sent as empty lng/lat strings.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("id", String.valueOf(dataBean.getObject_id()));
            mRequest.add("lng", "");
            mRequest.add("lat", "");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<FaDanInfoBean>(mContext, true, FaDanInfoBean.class) {
                @Override
                public void doWork(FaDanInfoBean bean, String code) {
                    // Any exception while filling views is caught and dropped. Views set before
                    // the throw keep their new values, and showUI is skipped.
                    try {
                        // Views are filled only when the code is "1". Any other code leaves the
                        // layout's initial text in place.
                        if (TextUtils.equals("1", code)) {
                            faDanInfoBean = bean.getData();
                            tvAllMoney.setText(bean.getData().getTotal_price());
                            tvXuqiuGongzhong.setText(bean.getData().getWork_type_txt());
                            tvOrderNo.setText(bean.getData().getOrderno());
                            // Province, city and area are joined with no separator, e.g. "A" + "B"
                            // + "C" gives "ABC".
                            tvArea.setText(bean.getData().getWork_address_prov() + bean.getData().getWork_address_city() + bean.getData().getWork_address_area());
                            tvXiaoqu.setText(bean.getData().getWork_address_name());
                            // The unit is appended to the raw value, e.g. a range of 120 shows as
                            // "120m²".
                            tvMianji.setText(bean.getData().getWork_address_range() + "m²");
                            tvAddress.setText(bean.getData().getWork_address_detail());
                            tvPhone.setText(bean.getData().getWork_address_mobile());
                            tvFengge.setText(bean.getData().getWork_style());
                            tvStartTime.setText(bean.getData().getStart_time());
                            tvEndTime.setText(bean.getData().getEnd_time());
                            tvYaoqiu.setText(bean.getData().getWork_detail());
                            // Type 1 shows the worker block with per-unit pricing and headcount.
                            // Any other type hides that block and shows the budget row, which
                            // holds total_price.
                            if (bean.getData().getType() == 1) {
                                llGongren.setVisibility(View.VISIBLE);
                                tvWorkTime.setText(bean.getData().getWork_time_txt());
                                // Price type 1 bills per square metre and shows work_range. Any
                                // other value bills per day and shows work_day, e.g. a work_day of
                                // 5 gives "5天".
                                if (bean.getData().getPrice_type() == 1) {
                                    tvMoneyType.setText("元 /m²");
                                    tvShigongType.setText("施工面积");
                                    tvShigongMianji.setText(bean.getData().getWork_range() + "m²");
                                } else {
                                    tvMoneyType.setText("元 /天");
                                    tvShigongType.setText("施工天数");
                                    tvShigongMianji.setText(bean.getData().getWork_day() + "天");
                                }
                                tvDanjia.setText(bean.getData().getSingle_price() + "元");
                                // Headcount gets a "人" suffix, e.g. num 3 shows "3人".
                                tvSuoxuRenshu.setText(bean.getData().getNum() + "人");
                            } else {
                                llGongren.setVisibility(View.GONE);
                                llYusuan.setVisibility(View.VISIBLE);
                                tvYusuan.setText(bean.getData().getTotal_price());
                            }
                            // Reached only after every field above was set without an exception.
                            showUI(faDanInfoBean);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    // Only delegates to CustomHttpListener and adds no handling of its own.
                    super.onFinally(json, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    // Marks the message as read on the server
    private void lookInfo() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/setmessage", Consts.POST);
            // Uses the message's own id, not the object_id used for the order request.
            mRequest.add("id", String.valueOf(dataBean.getId()));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageInfoBean>(mContext, true, MessageInfoBean.class) {
                @Override
                public void doWork(MessageInfoBean bean, String code) {
                    try {
                        TextUtils.equals("1", code);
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
     * Each status handled here reveals only one section. Status 0 shows registrants, status 1
     * shows order takers in mode 0, and statuses 3, 4 and 6 show takers with the progress-payment
     * title in mode 1. Any other status leaves both sections hidden.
     */
    private void showUI(FaDanInfoBean.DataBean bean) {
        switch (bean.getOrder_status()) {
            case 0:
                llBaoming.setVisibility(View.VISIBLE);
                // getJoin_user() is dereferenced directly, so a missing list throws inside doWork,
                // where the exception is swallowed. With no registrants only the empty notice
                // appears.
                if (bean.getJoin_user().size() == 0) {
                    tvNoBaoming.setVisibility(View.VISIBLE);
                } else {
                    joinList.addAll(bean.getJoin_user());
                    baoMingAdapter.notifyDataSetChanged();

                    // The count is read from joinList, e.g. three join users give "等3人".
                    tvBaomingCount.setText("等" + joinList.size() + "人");
                }

                break;
            case 1:
                llJiedan.setVisibility(View.VISIBLE);
                tvJiedan.setText("接单人");
                joinList.addAll(bean.getJoin_user());
                // The same list is passed back with mode 0, and the notify call redraws it with
                // the appended users.
                faDanJieDanPeopleAdapter.setData(joinList, 0);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();

                break;
            // Status 3 does the same work as statuses 4 and 6 below: progress-payment title, mode
            // 1.
            case 3:
                llJiedan.setVisibility(View.VISIBLE);
                tvJiedan.setText("接单人进度款分配");
                joinList.addAll(bean.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();
                break;
            case 4:
            case 6:
                llJiedan.setVisibility(View.VISIBLE);
                tvJiedan.setText("接单人进度款分配");
                joinList.addAll(bean.getJoin_user());
                faDanJieDanPeopleAdapter.setData(joinList, 1);
                faDanJieDanPeopleAdapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public int getLayoutId() {
        // initView looks up every view by id in this layout, so the ids used there must exist in
        // it.
        return R.layout.activity_message_fadan;
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view falls through and nothing happens.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
