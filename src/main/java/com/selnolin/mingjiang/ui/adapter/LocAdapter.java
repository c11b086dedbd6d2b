/*
 * Lists Baidu map search points of interest, showing each one's name and address in a row. The
 * constructor also keeps its own copy of the starting items in mList, separate from the list the
 * base adapter binds from.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selnolin.mingjiang.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocAdapter extends CommonAdapter<PoiInfo> {

    private List<PoiInfo> mList = new ArrayList<>();

    public LocAdapter(Context context, int layoutId, List<PoiInfo> datas) {
        super(context, layoutId, datas);

        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<PoiInfo> list) {
        this.mList = list;
    }

    @Override
    protected void convert(final ViewHolder holder, final PoiInfo dataBean, int position) {
        holder.setText(R.id.tv_name, dataBean.name);
        holder.setText(R.id.tv_address, dataBean.address);
    }
}
