/*
 * Binds company entries into rows with a round head image, name, distance text, case count and a
 * star rating. The constructor copies the list into mList, while rows are drawn from the list
 * given to super; setData replaces only mList.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.CompanyListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

// 找公司
public class FindCompanyAdapter extends CommonAdapter<CompanyListBean.DataBean> {
    private Context mContext;
    private List<CompanyListBean.DataBean> mList = new ArrayList<>();

    public FindCompanyAdapter(Context context, int layoutId, List<CompanyListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<CompanyListBean.DataBean> datas) {
        mList = datas;
    }

    @Override
    protected void convert(ViewHolder holder, CompanyListBean.DataBean bean, int position) {
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, bean.getLogo(), civ);
        holder.setText(R.id.tv_name, bean.getUser_name());
        holder.setText(R.id.tv_distance, bean.getDistance_txt());

        // No empty-star drawable is set here, so the rating keeps whatever its layout or earlier
        // binds gave it.
        RatingBar rating = holder.getView(R.id.rating);

        holder.setText(R.id.tv_type, "案例：" + bean.getCasenum());
        // setStar gets 5 minus coin: a company with coin 1 gets 4, and with casenum 7 the label
        // reads "案例：7".
        rating.setStar(5 - bean.getCoin());
    }

}
