/*
 * Lists site addresses, each row with a default badge, name, area, address, phone, an optional
 * choose checkbox and an edit button. When type is 2 the checkbox shows. Checking it stores the
 * item's id as a string in chooseList, which getChooseList hands out, and sets the bean's chcek
 * flag; unchecking reverses both. The edit button opens GongDiInfoActivity with the bean as the
 * GongDiInfo extra. setData swaps the list and type and empties chooseList.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.GongdiListBean;
import com.selnolin.mingjiang.ui.activity.my.GongDiInfoActivity;
import com.selnolin.mingjiang.utils.LogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GongDiAdapter extends CommonAdapter<GongdiListBean.DataBean> {
    /**
     * This field is cast from the constructor's Context, so the adapter must be created with an
     * Activity. Any other Context throws ClassCastException.
     */
    private Activity mContext;
    private List<GongdiListBean.DataBean> mList = new ArrayList<>();
    /**
     * Ids are kept as strings, and the contains checks in the listener keep each one at most once.
     */
    private List<String> chooseList = new ArrayList<>();
    private int type; //2 shows the choose checkbox

    public GongDiAdapter(Context context, int layoutId, List<GongdiListBean.DataBean> datas, int type) {
        super(context, layoutId, datas);
        mContext = (Activity) context;
        this.type = type;
        mList.clear();
        mList.addAll(datas);
        chooseList.clear();
    }

    public void setData(List<GongdiListBean.DataBean> mList, int type) {
        this.mList = mList;
        mDatas = mList;
        this.type = type;
        if (chooseList == null) {
            chooseList = new ArrayList<>();
        } else {
            // Ids chosen from the earlier list no longer apply, so they are dropped.
            chooseList.clear();
        }
    }

    @Override
    protected void convert(ViewHolder holder, final GongdiListBean.DataBean dataBean, int position) {
        // Only is_default 1 shows the default badge.
        holder.setVisible(R.id.tv_is_moren, dataBean.getIs_default() == 1);

        holder.setText(R.id.tv_gongdi_name, dataBean.getAddname());
        holder.setText(R.id.tv_gongdi_mianji, String.valueOf(dataBean.getRange()));
        holder.setText(R.id.tv_gongdi_address, dataBean.getAddress());
        holder.setText(R.id.tv_gongdi_phone, dataBean.getMobile());

        holder.setVisible(R.id.cb_choose, type == 2);

        final CheckBox checkBox = holder.getView(R.id.cb_choose);
        // Checked state is taken from the bean, so it follows the item rather than the recycled
        // row. The recycled row's listener is cleared first, so it cannot change the earlier item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(dataBean.isChcek());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e("isCheck:" + isChecked);
                if (isChecked) {
                    if (!chooseList.contains(String.valueOf(dataBean.getId())))
                        chooseList.add(String.valueOf(dataBean.getId()));
                } else {
                    if (chooseList.contains(String.valueOf(dataBean.getId())))
                        chooseList.remove(String.valueOf(dataBean.getId()));
                }

                dataBean.setChcek(isChecked);
                // This call sets the value the box already holds, and CompoundButton only notifies
                // on a change, so the listener does not fire again.
                checkBox.setChecked(dataBean.isChcek());
                LogUtils.e("选择的id" + chooseList.toString());
            }
        });

        holder.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GongDiInfoActivity.class);
                // The bean travels as an extra, so GongdiListBean.DataBean has to be Serializable
                // or Parcelable for this call to compile.
                intent.putExtra("GongDiInfo", dataBean);
                mContext.startActivity(intent);
            }
        });
    }

    public List<String> getChooseList() {
        return chooseList;
    }
}
