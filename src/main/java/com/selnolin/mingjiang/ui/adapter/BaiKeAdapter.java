/*
 * Binds each BaiKeListBean.DataBean to a row showing its image, its title and the value from
 * getView() as text. CommonAdapter supplies the holder and item for each position.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.BaiKeListBean;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaiKeAdapter extends CommonAdapter<BaiKeListBean.DataBean> {
    private Context mContext;
    private List<BaiKeListBean.DataBean> mList = new ArrayList<>();

    public BaiKeAdapter(Context context, int layoutId, List<BaiKeListBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        // mList holds its own copy of the items, and a null list fails in addAll.
        mList.addAll(datas);
    }

    public void setData(List<BaiKeListBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, BaiKeListBean.DataBean item, int position) {
        ImageView view = holder.getView(R.id.iv_baike);
        // GlideUtils loads the image into iv_baike on every bind, so a recycled row gets the new
        // item's picture.
        GlideUtils.loadImageView(mContext, item.getImg(), view);

        holder.setText(R.id.tv_baike_title, item.getTitle());
        holder.setText(R.id.tv_baike_count, String.valueOf(item.getView()));
    }
}
