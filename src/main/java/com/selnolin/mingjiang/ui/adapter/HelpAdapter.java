/*
 * Shows help questions as expandable rows. Each bean's open flag records whether its answer is
 * expanded. convert draws the arrow and the answer from that flag, and a tap on the question row
 * flips the flag and updates the same views at once. Because the state lives in the bean, it
 * survives scrolling and rebinding. setData replaces both the local list and the base class's
 * mDatas.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.HelpListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends CommonAdapter<HelpListBean.DataBean> {
    private Context mContext;
    private List<HelpListBean.DataBean> mList = new ArrayList<>();

    public HelpAdapter(Context context, int layoutId, List<HelpListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<HelpListBean.DataBean> mList) {
        this.mList = mList;
        mDatas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final HelpListBean.DataBean dataBean, int position) {
        LinearLayout ll_qustion = holder.getView(R.id.ll_qustion);
        // These are final so the click listener below can reach them. They belong to the row being
        // bound.
        final ImageView iv_qustion = holder.getView(R.id.iv_question);
        final LinearLayout ll_answer = holder.getView(R.id.ll_answer);

        holder.setText(R.id.tv_question, dataBean.getQ_content());
        holder.setText(R.id.tv_answer, dataBean.getA_content());
        // The arrow and the answer follow the open flag, as a recycled row shows another question.
        iv_qustion.setImageResource(dataBean.getOpen() == 0 ? R.mipmap.ico_point_right
                : R.mipmap.ico_point_right_down);
        ll_answer.setVisibility(dataBean.getOpen() == 0 ? View.GONE : View.VISIBLE);

        ll_qustion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open 0 means collapsed and any other value counts as expanded. A tap on an
                // expanded row stores 0, and a tap on a collapsed row stores 1.
                if (dataBean.getOpen() == 0) {
                    iv_qustion.setImageResource(R.mipmap.ico_point_right_down);
                    ll_answer.setVisibility(View.VISIBLE);
                    dataBean.setOpen(1);
                } else {
                    iv_qustion.setImageResource(R.mipmap.ico_point_right);
                    ll_answer.setVisibility(View.GONE);
                    dataBean.setOpen(0);
                }
            }
        });
    }
}
