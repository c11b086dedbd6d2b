/*
 * Binds order rows with the customer's avatar, name, status text, work type, address and total
 * price. Only orders of type 1 also show a construction line, which gives either an area or a day
 * count depending on the price type. Other orders hide that line.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.OrderListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderListBean.DataBean> {

    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public OrderAdapter(Context context, int layoutId, List<OrderListBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;

        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<OrderListBean.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(final ViewHolder holder, final OrderListBean.DataBean dataBean, int position) {
        CircleImageView headView = (CircleImageView) holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, dataBean.getLogo(), headView);
        holder.setText(R.id.tv_name, dataBean.getUser_name());
        holder.setText(R.id.tv_order_type, dataBean.getOrder_status_txt());
        holder.setText(R.id.tv_xuqiu, "需求：" + dataBean.getWork_type_txt());

        if (dataBean.getType() == 1) {
            // recycled rows may have hidden this view
            holder.setVisible(R.id.tv_shigong, true);
            // Price type 1 shows the work range with an m² suffix, for example a range of 120
            // gives "施工面积:120m²". Any other price type shows work days with a day suffix.
            if (dataBean.getPrice_type() == 1) {
                holder.setText(R.id.tv_shigong, "施工面积:" + dataBean.getWork_range() + "m²");
            } else {
                holder.setText(R.id.tv_shigong, "施工天数:" + dataBean.getWork_day() + "天");
            }
        } else {
            holder.setVisible(R.id.tv_shigong, false);
        }

        // Reads the address name through the nested work address object, so that object must be
        // present for every row.
        holder.setText(R.id.tv_address, dataBean.getWork_address().getAddname());
        holder.setText(R.id.tv_money, dataBean.getTotal_price() + "元");

    }
}
