package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.PingTaiMessageListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform message list: title, time and short text; unread rows (status 0) are shaded.
 */
public class PingTaiMessageAdapter extends CommonAdapter<PingTaiMessageListBean.DataBean> {

    private List<PingTaiMessageListBean.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public PingTaiMessageAdapter(Context context, int layoutId, List<PingTaiMessageListBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;

        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Keeps the list reference without copying.
     */
    public void setData(List<PingTaiMessageListBean.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, PingTaiMessageListBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_title, dataBean.getTitle());
        holder.setText(R.id.tv_time, dataBean.getCreate_time());
        holder.setText(R.id.tv_content, dataBean.getDese());

        LinearLayout llayout = (LinearLayout) holder.getView(R.id.ll_message);

        // Same shading as MessageAdapter: status 0 gets the is_read background, any other white;
        // both branches set it so recycled rows are reset.
        if (dataBean.getStatus() == 0) {
            llayout.setBackgroundColor(mContext.getResources().getColor(R.color.is_read));
        } else {
            llayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
