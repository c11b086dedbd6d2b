/*
 * Binds worker entries into rows with a round head image, name, type text and a star rating. Every
 * row uses the same ico_dia_1 empty-star drawable. The constructor copies datas into mList, while
 * rows come from the list passed to super, and setData replaces only mList.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.GongRenListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

// 找工人
public class FindGongRenAdapter extends CommonAdapter<GongRenListBean.DataBean> {
    private Context mContext;
    private List<GongRenListBean.DataBean> mList = new ArrayList<>();

    public FindGongRenAdapter(Context context, int layoutId, List<GongRenListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<GongRenListBean.DataBean> datas) {
        mList = datas;
    }

    @Override
    protected void convert(ViewHolder holder, GongRenListBean.DataBean bean, int position) {
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, bean.getLogo(), civ);
        holder.setText(R.id.tv_name, bean.getUser_name());

        RatingBar rating = holder.getView(R.id.rating);
        // This is the same drawable-and-label pairing that the collect list uses for type 1 rows
        // and the community list uses for user_type 2.
        rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
        holder.setText(R.id.tv_type, bean.getType_text());
        // The star value is 5 minus coin: coin 4 gives 1, coin 5 gives 0.
        rating.setStar(5 - bean.getCoin());
    }

}
