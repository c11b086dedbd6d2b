/*
 * Binds PuberBean items from OrderChangeListBean to RecyclerView rows through the zhy
 * CommonAdapter. The base class inflates each row from layoutId and calls convert once per item,
 * which fills a round avatar from getLogo() and a name from getUser_name().
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.OrderChangeListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderFadanAdapter extends CommonAdapter<OrderChangeListBean.DataBean.PuberBean> {

    private List<OrderChangeListBean.DataBean.PuberBean> mList = new ArrayList();
    private Context mContext;

    public OrderFadanAdapter(Context context, int layoutId, List<OrderChangeListBean.DataBean.PuberBean> mList) {
        // The base class keeps the caller's list and binds rows from it; mList gets its own copy
        // of the same element references, made after the base class has stored the original.
        super(context, layoutId, mList);
        mContext = context;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    public void setData(List<OrderChangeListBean.DataBean.PuberBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final OrderChangeListBean.DataBean.PuberBean s, final int position) {
        // The layout passed as layoutId must contain civ_head and tv_name, because both are looked
        // up by id in the row being bound.
        CircleImageView civ = holder.getView(R.id.civ_head);
        GlideUtils.loadImageViewUser(mContext, s.getLogo(), civ);
        holder.setText(R.id.tv_name, s.getUser_name());
    }
}
