/*
 * Binds review rows in one of two layouts chosen by type. Type 1 shows the ll_my_pingjia block and
 * puts the logo in the reviewed party's avatar. Every other type hides that block and puts the
 * logo in the reviewer avatar instead. The star rating, time and text are filled the same way for
 * both.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.MyPingJiaListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyPingJiaAdapter extends CommonAdapter<MyPingJiaListBean.DataBean> {
    private List<MyPingJiaListBean.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private int type;         //  1-我的评价 2-对我评价

    public MyPingJiaAdapter(Context context, int layoutId, List<MyPingJiaListBean.DataBean> datas, int type) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.type = type;

        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MyPingJiaListBean.DataBean> list, int type) {
        this.mList = list;
        this.type = type;
    }

    @Override
    protected void convert(final ViewHolder holder, final MyPingJiaListBean.DataBean dataBean, int position) {
        CircleImageView beiPingJiaHead = (CircleImageView) holder.getView(R.id.civ_beipingjia_head);
        CircleImageView pingJiaHead = (CircleImageView) holder.getView(R.id.civ_pingjia_head);
        // Visibility is set in both branches so a recycled row switches cleanly between layouts.
        // In the type 1 branch tv_name gets myname and the reviewed name gets user_name. Any type
        // other than 1, not only 2, takes the else branch and puts user_name in tv_name.
        if (type == 1) {
            holder.setVisible(R.id.ll_my_pingjia, true);
            holder.setVisible(R.id.civ_pingjia_head, false);
            GlideUtils.loadImageViewUser(mContext, dataBean.getLogo(), beiPingJiaHead);
            holder.setText(R.id.tv_name, dataBean.getMyname());
            holder.setText(R.id.tv_beipingjia_name, dataBean.getUser_name());
        } else {
            holder.setVisible(R.id.ll_my_pingjia, false);
            holder.setVisible(R.id.civ_pingjia_head, true);
            GlideUtils.loadImageViewUser(mContext, dataBean.getLogo(), pingJiaHead);
            holder.setText(R.id.tv_name, dataBean.getUser_name());
        }

        // The score is passed straight to the custom RatingBar, which draws the stars.
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rating);
        ratingBar.setStar(dataBean.getScore());

        holder.setText(R.id.tv_time, dataBean.getCreate_time());
        holder.setText(R.id.tv_content, dataBean.getContent());

    }
}
