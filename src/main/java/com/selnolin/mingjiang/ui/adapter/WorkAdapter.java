/*
 * Binds WorkListBean entries to RecyclerView rows through the zhy CommonAdapter, showing avatar,
 * name, the work type, an optional scope line, address, a sign-up status and total price. convert
 * chooses the scope line and the status text from numeric flags on each item, and every view it
 * touches is set on every bind so recycled rows carry nothing over.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.WorkListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends CommonAdapter<WorkListBean.DataBean> {

    private List<WorkListBean.DataBean> mList = new ArrayList();
    private Context mContext;

    /**
     * The base class binds rows from the caller's list; mList holds a separate copy of its element
     * references.
     */
    public WorkAdapter(Context context, int layoutId, List<WorkListBean.DataBean> mList) {
        super(context, layoutId, mList);
        mContext = context;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    public void setData(List<WorkListBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final WorkListBean.DataBean s, final int position) {
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, s.getLogo(), civ);
        holder.setText(R.id.tv_name, s.getUser_name());
        holder.setText(R.id.tv_xuqiu, "需求：" + s.getWork_type_txt());
        // Only type 1 shows the scope line; price_type 1 then shows area, so a work_range of 120
        // appears with the m² suffix as "120m²", while any other price_type shows work_day with
        // the day suffix.
        if (s.getType() == 1) {
            // a recycled row may have hidden this view for a previous item
            holder.setVisible(R.id.tv_shigong, true);
            if (s.getPrice_type() == 1) {
                holder.setText(R.id.tv_shigong, "施工面积：" + String.valueOf(s.getWork_range()) + "m²");
            } else {
                holder.setText(R.id.tv_shigong, "施工天数：" + String.valueOf(s.getWork_day()) + "天");
            }
        } else {
            holder.setVisible(R.id.tv_shigong, false);
        }
        // getWork_address() must be non-null for every item, since getAddname() is called on it
        // without a check.
        holder.setText(R.id.tv_address, s.getWork_address().getAddname());
        // An if_join of 0 gives the first status text; any other value, not only 1, gives the
        // second.
        if (s.getIf_join() == 0) {
            holder.setText(R.id.tv_is_baoming, "未报名");
        } else {
            holder.setText(R.id.tv_is_baoming, "已报名");
        }
        // The total price is joined to the currency suffix through string concatenation, so a
        // price of 500 becomes "500元".
        holder.setText(R.id.tv_money, s.getTotal_price() + "元");
    }
}
