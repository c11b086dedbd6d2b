/*
 * Binds each AllProBean.DataBean to one row of the given layout by writing its name into
 * tv_ter_choose, while CommonAdapter inflates the rows and calls convert once per bound position.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.AllProBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AllProAdapter extends CommonAdapter<AllProBean.DataBean> {
    private Context mContext;
    private List<AllProBean.DataBean> mList;

    public AllProAdapter(Context context, int layoutId, List<AllProBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList = datas;
    }

    /**
     * This only reassigns the mList field, and rows keep coming from the list given to the base
     * constructor.
     */
    public void setData(List<AllProBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, AllProBean.DataBean item, int position) {
        holder.setText(R.id.tv_ter_choose, item.getName());
    }
}
