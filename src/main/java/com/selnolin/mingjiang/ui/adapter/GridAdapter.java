/*
 * Renders area names as grid cells whose look follows each bean's check flag. Checked cells get
 * the filled theme background with white text; unchecked cells get the white background with
 * theme-colored text. This class never changes the flag; it only reflects it when a cell is bound.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.AreaBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends CommonAdapter<AreaBean.DataBean> {
    private List<AreaBean.DataBean> mList = new ArrayList<>();

    public GridAdapter(Context context, int layoutId, List<AreaBean.DataBean> datas) {
        super(context, layoutId, datas);
        // This assigns the base class's mContext, since this class declares no field of its own.
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<AreaBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final AreaBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_grid, dataBean.getName());

        holder.setBackgroundRes(R.id.tv_grid, dataBean.isCheck() ? R.drawable.bg_theme_5 : R.drawable.bg_theme_white_5);
        holder.setTextColorRes(R.id.tv_grid, dataBean.isCheck() ? R.color.white : R.color.theme);
    }
}
