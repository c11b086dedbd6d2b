/*
 * Lists UserInfoBean coin entries in RecyclerView rows through the zhy CommonAdapter, one row per
 * item. Each row shows the entry's type text and its reward amount, which convert writes into the
 * row on every bind.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShengZuanAdapter extends CommonAdapter<UserInfoBean.DataBean.CoinlistBean> {

    private List<UserInfoBean.DataBean.CoinlistBean> mList = new ArrayList();
    private Context mContext;

    /**
     * The base class binds rows from the caller's list; mList is filled with a separate copy of
     * its element references.
     */
    public ShengZuanAdapter(Context context, int layoutId, List<UserInfoBean.DataBean.CoinlistBean> mList) {
        super(context, layoutId, mList);
        mContext = context;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    public void setData(List<UserInfoBean.DataBean.CoinlistBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final UserInfoBean.DataBean.CoinlistBean s, final int position) {
        holder.setText(R.id.tv_gongzhong, s.getType());
        // The reward is turned into a string first, so a reward of 30 is shown as the text "30".
        holder.setText(R.id.tv_coints, String.valueOf(s.getReward()));
    }
}
