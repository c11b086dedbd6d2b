/*
 * Binds each city entry to a row by showing its city text in tv_ter_choose. The rows shown are the
 * items given to the base CommonAdapter, and convert is its per-row binding hook.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.KTCityBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class KTCityAdapter extends CommonAdapter<KTCityBean.DataBean> {

    private List<KTCityBean.DataBean> mList;
    private Context mContext;

    public KTCityAdapter(Context context, int layoutId, List<KTCityBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList = datas;
    }

    public void setData(List<KTCityBean.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(final ViewHolder holder, final KTCityBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_ter_choose, dataBean.getCity_txt());
    }
}
