/*
 * Binds TuiJianBean entries to RecyclerView rows through the zhy CommonAdapter, showing avatar,
 * name, a type line and a star bar. A shared type value chooses the empty-star drawable and what
 * the type line shows, and it applies to every row bound afterwards. setData replaces type and
 * mList without touching the list rows are bound from.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.TuiJianBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TuiJianAdapter extends CommonAdapter<TuiJianBean.DataBean> {

    private List<TuiJianBean.DataBean> mList = new ArrayList();
    private Context mContext;
    private int type = 1;

    /**
     * The type passed here replaces the field's default of 1 before any row is bound.
     */
    public TuiJianAdapter(Context context, int layoutId, List<TuiJianBean.DataBean> mList, int type) {
        super(context, layoutId, mList);
        mContext = context;
        this.type = type;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    public void setData(List<TuiJianBean.DataBean> mList, int type) {
        this.mList = mList;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final TuiJianBean.DataBean s, final int position) {
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, s.getLogo(), civ);
        holder.setText(R.id.tv_name, s.getUser_name());
        RatingBar star = holder.getView(R.id.rating);
        // Type 1 shows getType_text(); type 2 and every other value show the prefixed getCasenum()
        // and differ only in their drawable, so a type of 0 or 5 takes the ico_dia_3 branch.
        if (type == 1) {
            star.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
            holder.setText(R.id.tv_type, s.getType_text());
        } else if (type == 2) {
            star.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
            holder.setText(R.id.tv_type, "案例：" + s.getCasenum());
        } else {
            star.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
            holder.setText(R.id.tv_type, "案例：" + s.getCasenum());
        }
        // The star count is the complement of the coin value out of 5: a coin of 2 sets 3 stars,
        // and a coin of 0 sets 5.
        star.setStar(5 - s.getCoin());
    }
}
