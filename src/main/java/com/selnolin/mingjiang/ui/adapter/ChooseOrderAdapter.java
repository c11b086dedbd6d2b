/*
 * Renders ChoosePosBean options as text rows and marks the checked ones with the iv_check icon and
 * the theme color. CommonAdapter calls convert per position.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.ChoosePosBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChooseOrderAdapter extends CommonAdapter<ChoosePosBean> {
    private List<ChoosePosBean> mList;

    public ChooseOrderAdapter(Context context, int layoutId, List<ChoosePosBean> datas) {
        super(context, layoutId, datas);
    }

    public void setData(List<ChoosePosBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, ChoosePosBean item, int position) {
        holder.setText(R.id.tv_content, item.title);

        // Both branches set the icon and the color because rows are recycled, and setting only one
        // state would leave a stale mark on a reused row.
        if (item.isCheck) {
            holder.setVisible(R.id.iv_check, true);
            holder.setTextColorRes(R.id.tv_content, R.color.theme);
        } else {
            holder.setVisible(R.id.iv_check, false);
            holder.setTextColorRes(R.id.tv_content, R.color.text_111);
        }
    }
}
