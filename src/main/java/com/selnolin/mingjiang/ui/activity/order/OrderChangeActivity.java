/*
 * Shows an order's operation history in three lists, each fed from one array of a single response:
 * singer, puber and list. initView reads the order id from the bundle and wires each RecyclerView
 * to its own adapter and its own empty list. initData posts that id as orderid and, in doWork,
 * appends the three arrays to the matching lists before refreshing each adapter. Only the back
 * icon is handled.
 */
package com.selnolin.mingjiang.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.OrderChangeListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.OrderChangeAdapter;
import com.selnolin.mingjiang.ui.adapter.OrderFadanAdapter;
import com.selnolin.mingjiang.ui.adapter.OrderJiedanAdapter;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderChangeActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvJiedan;
    private RecyclerView rvFadan;
    private RecyclerView rvInfo;

    private OrderFadanAdapter orderFadanAdapter;
    private OrderJiedanAdapter orderJiedanAdapter;
    private OrderChangeAdapter orderChangeAdapter;

    private List<OrderChangeListBean.DataBean.SingerBean> mJieDanList;
    private List<OrderChangeListBean.DataBean.PuberBean> mFaDanList;
    private List<OrderChangeListBean.DataBean.ListBean> mList;

    private Bundle bundle;
    private String oid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_change;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvJiedan = (RecyclerView) findViewById(R.id.rv_jiedan);
        rvFadan = (RecyclerView) findViewById(R.id.rv_fadan);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);

        bundle = getBundle();
        // Bundle.getString returns null when ID is missing, and that value is sent as orderid.
        oid = bundle.getString("ID");

        changeTitle("订单记录");

        mJieDanList = new ArrayList<>();
        mFaDanList = new ArrayList<>();
        mList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvJiedan.setLayoutManager(layoutManager);
        orderJiedanAdapter = new OrderJiedanAdapter(this, R.layout.item_order_change_head, mJieDanList);
        rvJiedan.setAdapter(orderJiedanAdapter);

        // Each RecyclerView gets its own LinearLayoutManager, because RecyclerView throws if one
        // layout manager instance is already attached to another RecyclerView.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvFadan.setLayoutManager(layoutManager1);
        orderFadanAdapter = new OrderFadanAdapter(this, R.layout.item_order_change_head, mFaDanList);
        rvFadan.setAdapter(orderFadanAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layoutManager2);
        orderChangeAdapter = new OrderChangeAdapter(this, R.layout.item_order_change, mList);
        rvInfo.setAdapter(orderChangeAdapter);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/get_op_record", Consts.POST);
            mRequest.add("orderid", oid);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<OrderChangeListBean>(mContext, true, OrderChangeListBean.class) {
                @Override
                public void doWork(OrderChangeListBean orderChangeListBean, String code) {
                    // The parsed result is used whatever the code is. The three sections are
                    // filled in order inside one try block, so an exception in an earlier section
                    // leaves the later sections unfilled.
                    try {

                        // addAll appends and the lists are not cleared first, so each run of
                        // doWork adds the response's entries after any rows already shown.
                        mJieDanList.addAll(orderChangeListBean.getData().getSinger());
                        orderJiedanAdapter.setData(mJieDanList);
                        orderJiedanAdapter.notifyDataSetChanged();

                        mFaDanList.addAll(orderChangeListBean.getData().getPuber());
                        orderFadanAdapter.setData(mFaDanList);
                        orderFadanAdapter.notifyDataSetChanged();

                        mList.addAll(orderChangeListBean.getData().getList());
                        orderChangeAdapter.setData(mList);
                        orderChangeAdapter.notifyDataSetChanged();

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

    @Override
    public void onClick(View v) {
        // Only the back icon has a listener on this screen, so the switch has a single case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
