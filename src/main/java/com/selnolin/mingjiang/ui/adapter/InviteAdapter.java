/*
 * Lists users to invite, each with an avatar, a name, a star rating, a subtitle and a checkbox.
 * type chooses the empty-star icon and the subtitle: 1 shows type_text, 2 shows the case count,
 * and any other value shows the case count plus a distance line. Checked ids are collected as
 * strings in chooseList, which getChooseList exposes. Each checkbox is drawn from that list, so
 * the selection follows the item's id across recycled rows. setData swaps the list and type but
 * keeps chooseList.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.InviteListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends CommonAdapter<InviteListBean.DataBean> {
    private Context mContext;
    private List<InviteListBean.DataBean> mList = new ArrayList<>();
    /**
     * The beans carry no checked flag, so this list alone holds the selection.
     */
    private List<String> chooseList = new ArrayList<>();
    private int type = 1;

    public InviteAdapter(Context context, int layoutId, List<InviteListBean.DataBean> datas, int type) {
        super(context, layoutId, datas);
        mContext = context;
        this.type = type;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<InviteListBean.DataBean> mList, int type) {
        this.mList = mList;
        mDatas = mList;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final InviteListBean.DataBean dataBean, int position) {
        CircleImageView iv_head = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, dataBean.getLogo(), iv_head);

        holder.setText(R.id.tv_name, dataBean.getUser_name());

        RatingBar ratingBar = holder.getView(R.id.rating);
        if (type == 1) {
            ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
            holder.setText(R.id.tv_type, dataBean.getType_text());
        } else if (type == 2) {
            ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
            holder.setText(R.id.tv_type, "案例：" + dataBean.getCasenum());
        } else {
            ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
            holder.setText(R.id.tv_type, "案例：" + dataBean.getCasenum());
            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, dataBean.getDistance_txt());
        }
        // Stars show 5 minus coin, so coin 1 gives 4 stars.
        ratingBar.setStar(5 - dataBean.getCoin());

        final CheckBox checkBox = holder.getView(R.id.cb_choose);
        // The old listener is removed before setChecked. Otherwise it would fire for the recycled
        // row's earlier item and change chooseList for that item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(chooseList.contains(String.valueOf(dataBean.getId())));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setChecked(isChecked);

                // The contains checks keep each id at most once and make removal a no-op when the
                // id is absent.
                if (isChecked) {
                    if (!chooseList.contains(String.valueOf(dataBean.getId())))
                        chooseList.add(String.valueOf(dataBean.getId()));
                } else {
                    if (chooseList.contains(String.valueOf(dataBean.getId())))
                        chooseList.remove(String.valueOf(dataBean.getId()));
                }
                LogUtils.e("选择的id" + chooseList.toString());
            }
        });
    }

    public List<String> getChooseList() {
        return chooseList;
    }
}
