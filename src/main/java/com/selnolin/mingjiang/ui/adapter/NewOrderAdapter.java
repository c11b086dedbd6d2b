/*
 * Shows new orders as rows with the work type, price in yuan and user name. setData can extend a
 * list by repeating its first three entries at the tail.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.HomeBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewOrderAdapter extends CommonAdapter<HomeBean.DataBean.NeworderBean> {

    private List<HomeBean.DataBean.NeworderBean> mList = new ArrayList<>();
    private Context mContext;

    public NewOrderAdapter(Context context, int layoutId, List<HomeBean.DataBean.NeworderBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;

        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Works on the caller's list itself, not a copy. When there are more than three entries,
     * entries 0 to 2 are appended. For example, [a,b,c,d,e] becomes [a,b,c,d,e,a,b,c]. A list of
     * three or fewer stays unchanged.
     */
    public void setData(List<HomeBean.DataBean.NeworderBean> list) {
        this.mList = list;

        int isYu = mList.size() % 3;

        if (mList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                mList.add(mList.size(), mList.get(i));
            }
        }
    }

    @Override
    protected void convert(final ViewHolder holder, final HomeBean.DataBean.NeworderBean dataBean, int position) {
        holder.setText(R.id.tv_marquee_xuqiu, "需求：" + dataBean.getWork_type_txt());
        holder.setText(R.id.tv_marquee_money, dataBean.getOrder_price() + "元");
        holder.setText(R.id.tv_marquee_name, dataBean.getUser_name());
    }
}
