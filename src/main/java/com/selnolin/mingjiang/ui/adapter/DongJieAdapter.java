/*
 * Binds each order entry into a row of three labeled texts: the order number, the order price and
 * the creation time, each shown after its Chinese prefix. The constructor copies datas into mList,
 * while rows are drawn from the list passed to super. setData replaces only mList.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.DongJieBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DongJieAdapter extends CommonAdapter<DongJieBean.DataBean.ListBean> {
    private Context mContext;
    private List<DongJieBean.DataBean.ListBean> mList = new ArrayList<>();

    public DongJieAdapter(Context context, int layoutId, List<DongJieBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<DongJieBean.DataBean.ListBean> datas) {
        mList = datas;
    }

    @Override
    protected void convert(ViewHolder holder, DongJieBean.DataBean.ListBean bean, int position) {
        // Each text is built by string concatenation, so a null value from a getter shows as
        // "null" after its label.
        holder.setText(R.id.tv_order_encoding, "订单编号：" + bean.getOrderno());
        holder.setText(R.id.tv_order_money, "金额：" + bean.getOrder_price());
        holder.setText(R.id.tv_order_time, "订单时间：" + bean.getCreate_time());
    }

}
