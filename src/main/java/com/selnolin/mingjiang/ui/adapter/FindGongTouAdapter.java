/*
 * Binds each worker entry to a row showing an avatar loaded through GlideUtils, a name, a case
 * count and a star rating. The base CommonAdapter calls convert once per bound row with that row's
 * item, and every view here is set from that item.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.GongTouListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FindGongTouAdapter extends CommonAdapter<GongTouListBean.DataBean> {
    private Context mContext;
    private List<GongTouListBean.DataBean> mList = new ArrayList<>();

    public FindGongTouAdapter(Context context, int layoutId, List<GongTouListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Only the local mList reference is replaced here. mDatas, which the base class binds rows
     * from, keeps the list passed to the constructor.
     */
    public void setData(List<GongTouListBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final GongTouListBean.DataBean dataBean, int position) {
        CircleImageView iv_head = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, dataBean.getLogo(), iv_head);

        holder.setText(R.id.tv_name, dataBean.getUser_name());

        RatingBar ratingBar = holder.getView(R.id.rating);
        ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));

        holder.setText(R.id.tv_type, "案例：" + dataBean.getCasenum());
        // Stars run opposite to coin on a five-point scale: coin 2 gives setStar(3), and coin 0
        // gives setStar(5).
        ratingBar.setStar(5 - dataBean.getCoin());
    }
}
