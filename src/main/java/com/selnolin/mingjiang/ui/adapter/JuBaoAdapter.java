/*
 * Shows a list of choosable title rows and lets the user toggle each row on and off. convert draws
 * each row from the bean's isCheck flag, so recycled rows show the right color and check mark. The
 * click listener flips the bean and the views, and keeps chooseList, the titles currently checked,
 * in step.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.view.View;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.bean.ChooseInfoBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JuBaoAdapter extends CommonAdapter<ChooseInfoBean> {

    private List<ChooseInfoBean> mList;
    /**
     * Starts empty even when some beans arrive already checked, so such a title only appears after
     * being tapped off and on again. The contains checks keep each title in the list at most once,
     * so two beans sharing a title share one entry.
     */
    private List<String> chooseList = new ArrayList<>();

    public JuBaoAdapter(Context context, int layoutId, List<ChooseInfoBean> datas) {
        super(context, layoutId, datas);
        this.mList = datas;
    }

    @Override
    protected void convert(final ViewHolder holder, final ChooseInfoBean chooseBean, int position) {
        holder.setText(R.id.tv_content, chooseBean.title);

        if (chooseBean.isCheck) {
            holder.setTextColor(R.id.tv_content, MyApp.getInstance().getResources().getColor(R.color.theme));
            holder.setVisible(R.id.iv_check, true);
        } else {
            holder.setTextColor(R.id.tv_content, MyApp.getInstance().getResources().getColor(R.color.text_111));
            holder.setVisible(R.id.iv_check, false);
        }

        holder.getView(R.id.ll_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are updated in place instead of rebinding, and isCheck is written onto
                // the bean so the next convert of this item draws the same state.
                if (chooseBean.isCheck) {
                    holder.setTextColor(R.id.tv_content, MyApp.getInstance().getResources().getColor(R.color.text_111));
                    holder.setVisible(R.id.iv_check, false);
                    chooseBean.isCheck = false;
                    if (chooseList.contains(chooseBean.title)) {
                        chooseList.remove(chooseBean.title);
                    }
                } else {
                    holder.setTextColor(R.id.tv_content, MyApp.getInstance().getResources().getColor(R.color.theme));
                    holder.setVisible(R.id.iv_check, true);
                    chooseBean.isCheck = true;
                    if (!chooseList.contains(chooseBean.title)) {
                        chooseList.add(chooseBean.title);
                    }
                }
            }
        });
    }

    /**
     * Returns the live list, so later taps keep changing what the caller holds.
     */
    public List<String> getChooseList() {
        return chooseList;
    }

}
