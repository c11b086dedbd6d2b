/*
 * Renders account history rows with a remark, a signed amount and a time. The entry type alone
 * decides whether the amount is shown as money going out or coming in, and which color it gets.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.AccountListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailAdapter extends CommonAdapter<AccountListBean.DataBean> {

    private List<AccountListBean.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public MoneyDetailAdapter(Context context, int layoutId, List<AccountListBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;

        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<AccountListBean.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(final ViewHolder holder, final AccountListBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_money_type, dataBean.getRemark());

        // Types 2, 3 and 8 count as outgoing. A type 3 entry with amount 50 shows "-50" in
        // matching_color1, while a type 1 entry with amount 50 shows "+50" in matching_color3.
        if (dataBean.getType() == 2 || dataBean.getType() == 3 || dataBean.getType() == 8) {
            holder.setText(R.id.tv_money, "-" + dataBean.getAmount());
            holder.setTextColorRes(R.id.tv_money, R.color.matching_color1);
        } else {
            holder.setText(R.id.tv_money, "+" + dataBean.getAmount());
            holder.setTextColorRes(R.id.tv_money, R.color.matching_color3);
        }

        holder.setText(R.id.tv_order_time, dataBean.getCreate_time());
    }
}
