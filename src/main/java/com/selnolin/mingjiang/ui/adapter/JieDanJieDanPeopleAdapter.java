/*
 * Lists the users who joined an order, showing avatar and name, plus the quoted price in yuan when
 * type is 1. The constructor casts its Context to Activity, so it must be given an Activity.
 * setData swaps the local list reference and the type.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.JieDanInfoBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JieDanJieDanPeopleAdapter extends CommonAdapter<JieDanInfoBean.DataBean.JoinUserBean> {
    /**
     * This is kept from the constructor's cast, but convert uses the base class's mContext
     * instead.
     */
    private Activity activity;
    private List<JieDanInfoBean.DataBean.JoinUserBean> mList = new ArrayList<>();
    private int type;


    public JieDanJieDanPeopleAdapter(Context context, int layoutId, List<JieDanInfoBean.DataBean.JoinUserBean> datas, int type) {
        super(context, layoutId, datas);
        activity = (Activity) context;
        this.type = type;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<JieDanInfoBean.DataBean.JoinUserBean> mList, int type) {
        this.mList = mList;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final JieDanInfoBean.DataBean.JoinUserBean dataBean, int position) {
        CircleImageView iv_head = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, dataBean.getLogo(), iv_head);

        holder.setText(R.id.tv_name, dataBean.getUser_name());
        if (type == 1) {
            String price = dataBean.getOrder_price();
            // show the price without its fractional part
            if (price.contains("."))
                price = price.substring(0, price.indexOf("."));

            // For example, "128.50" becomes "128" and shows as 128元, while a price without a dot
            // is shown whole. A null price would throw NullPointerException at the contains call.
            holder.setText(R.id.tv_money, price+"元");
        }
    }
}
