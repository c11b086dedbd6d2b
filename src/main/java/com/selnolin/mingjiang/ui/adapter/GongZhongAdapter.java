/*
 * Shows one row per coin-list entry, with a star rating from the entry's coins and its type text.
 * The filled-star drawable is chosen from the USER_TYPE saved in preferences, read on each bind.
 * Types 2, 3 and 4 each select their own icon; any other value leaves the rating bar's current
 * drawable as it is.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GongZhongAdapter extends CommonAdapter<UserInfoBean.DataBean.CoinlistBean> {
    private Context mContext;
    private List<UserInfoBean.DataBean.CoinlistBean> mList = new ArrayList<>();

    public GongZhongAdapter(Context context, int layoutId, List<UserInfoBean.DataBean.CoinlistBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<UserInfoBean.DataBean.CoinlistBean> mList) {
        // Only the local reference changes. Rows still bind from the base class's mDatas.
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final UserInfoBean.DataBean.CoinlistBean dataBean, int position) {
        LogUtils.e("databean:" + dataBean.getType() + "==" + dataBean.getCoins());

        RatingBar ratingBar = holder.getView(R.id.rating);
        if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 2) {
            ratingBar.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
        } else if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 3) {
            ratingBar.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
        } else if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 4) {
            ratingBar.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
        }
        // The coin count is passed straight to setStar, unlike the invite lists, which show 5
        // minus coin.
        ratingBar.setStar(dataBean.getCoins());

        holder.setText(R.id.tv_gongzhong, dataBean.getType());
    }
}
