/*
 * Binds message rows with their title, time and body text, and tints unread ones. The type given
 * at construction or through setData decides which text field fills the body. The status decides
 * the background color. Both branches of each check set the view, so a recycled row never keeps a
 * previous message's look.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.MessageListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageListBean.DataBean.ListBean> {

    private List<MessageListBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    private int type;

    public MessageAdapter(Context context, int layoutId, List<MessageListBean.DataBean.ListBean> datas, int type) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.type = type;

        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MessageListBean.DataBean.ListBean> list, int type) {
        this.mList = list;
        this.type = type;
    }

    @Override
    protected void convert(final ViewHolder holder, final MessageListBean.DataBean.ListBean dataBean, int position) {
        holder.setText(R.id.tv_title, dataBean.getTitle());
        holder.setText(R.id.tv_time, dataBean.getCreate_time());

        // Type 1 shows the dese text and any other type shows the full content, so a type of 2 or
        // 0 both take the content branch.
        if (type == 1) {
            holder.setText(R.id.tv_content, dataBean.getDese());
        } else {
            holder.setText(R.id.tv_content, dataBean.getContent());
        }

        LinearLayout llayout = (LinearLayout) holder.getView(R.id.ll_message);

        // Status 0 gets the is_read background color and any other status gets white.
        if (dataBean.getStatus() == 0) {
            llayout.setBackgroundColor(mContext.getResources().getColor(R.color.is_read));
        } else {
            llayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
