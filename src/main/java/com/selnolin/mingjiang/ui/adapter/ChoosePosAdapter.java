/*
 * Shows ChoosePosBean options as text rows, with a check icon and the theme color on the checked
 * ones. CommonAdapter calls convert once per bound position.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.ChoosePosBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChoosePosAdapter extends CommonAdapter<ChoosePosBean> {
    private List<ChoosePosBean> mList;

    public ChoosePosAdapter(Context context, int layoutId, List<ChoosePosBean> datas) {
        super(context, layoutId, datas);
    }

    public void setData(List<ChoosePosBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, ChoosePosBean item, int position) {
        holder.setText(R.id.tv_content, item.title);

        // Both branches set visibility and color so that a recycled row never keeps the mark of
        // the option it showed before.
        if (item.isCheck) {
            holder.setVisible(R.id.iv_check, true);
            holder.setTextColorRes(R.id.tv_content, R.color.theme);
        } else {
            holder.setVisible(R.id.iv_check, false);
            holder.setTextColorRes(R.id.tv_content, R.color.text_111);
        }
    }
}
