/*
 * Binds each province entry to a row by showing its province text in tv_ter_choose. The rows shown
 * are the items given to the base CommonAdapter, and convert is its per-row binding hook.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.KTProBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class KTProAdapter extends CommonAdapter<KTProBean.DataBean> {

    private List<KTProBean.DataBean> mList;
    private Context mContext;

    public KTProAdapter(Context context, int layoutId, List<KTProBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList = datas;
    }

    public void setData(List<KTProBean.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(final ViewHolder holder, final KTProBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_ter_choose, dataBean.getProv_txt());
    }
}
