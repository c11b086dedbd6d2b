/*
 * Binds each user who joined an order into a row with a round head image and a name. When the
 * adapter's type is 1, the row also shows that user's price as a whole number followed by 元. The
 * type is shared by all rows and is set in the constructor or in setData.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.FaDanInfoBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

// 发单详情，查看接单人Adapter
public class FaDanJieDanPeopleAdapter extends CommonAdapter<FaDanInfoBean.DataBean.JoinUserBean> {
    private Activity activity;
    private List<FaDanInfoBean.DataBean.JoinUserBean> mList = new ArrayList<>();
    private int type;

    public FaDanJieDanPeopleAdapter(Context context, int layoutId, List<FaDanInfoBean.DataBean.JoinUserBean> datas, int type) {
        super(context, layoutId, datas);
        // The context is cast to Activity, so the constructor throws ClassCastException if it is
        // given any other kind of Context.
        activity = (Activity) context;
        this.type = type;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<FaDanInfoBean.DataBean.JoinUserBean> datas, int type) {
        mList = datas;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, FaDanInfoBean.DataBean.JoinUserBean bean, int position) {
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        // Uses mContext inherited from CommonAdapter, not the activity field.
        GlideUtils.loadImageViewUser(mContext, bean.getLogo(), civ);
        holder.setText(R.id.tv_name, bean.getUser_name());

        // For any type other than 1, tv_money is not touched and keeps its layout text or a
        // recycled row's value.
        if (type == 1) {
            // 金额只显示整数部分
            String money = bean.getOrder_price();
            // Everything from the first dot on is dropped: "120.50" becomes "120元", "80" stays
            // "80元", and ".5" leaves an empty number, so only "元" shows.
            if (money.contains(".")) {
                money = money.substring(0, money.indexOf("."));
            }
            holder.setText(R.id.tv_money, money + "元");
        }
    }

}
