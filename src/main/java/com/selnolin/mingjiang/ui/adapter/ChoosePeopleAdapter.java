/*
 * Lists invitable users with avatar, name, star rating and a check box, and collects the ids of
 * checked users in chooseList, up to num of them. type picks the empty-star drawable and what the
 * second text line shows. chooseList is kept across setData, and callers read it through
 * getChooseList. Each row's box is rebuilt from it on every bind.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.InviteListBean;
import com.selnolin.mingjiang.nohttp.ToastUtil;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoosePeopleAdapter extends CommonAdapter<InviteListBean.DataBean> {
    private Context mContext;
    private List<InviteListBean.DataBean> mList = new ArrayList<>();
    /**
     * Ids are stored as strings, so id 42 becomes "42", and every contains and remove goes through
     * String.valueOf.
     */
    private List<String> chooseList = new ArrayList<String>();
    private int type = 1;
    private int num = 1;

    public ChoosePeopleAdapter(Context context, int layoutId, List<InviteListBean.DataBean> datas, int type, int num) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.type = type;
        this.num = num;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * This replaces mDatas, the list the base adapter binds from, along with type and num. The
     * caller still has to notify the adapter to redraw.
     */
    public void setData(List<InviteListBean.DataBean> mList, int type, int num) {
        this.mList = mList;
        mDatas = mList;
        this.type = type;
        this.num = num;
    }

    @Override
    protected void convert(ViewHolder holder, InviteListBean.DataBean item, int position) {
        CircleImageView view = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, item.getLogo(), view);

        holder.setText(R.id.tv_name, item.getUser_name());

        RatingBar ratingBar = holder.getView(R.id.rating);
        if (type == 1) {
            ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
            holder.setText(R.id.tv_type, item.getType_text());
        } else if (type == 2) {
            ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
            holder.setText(R.id.tv_type, "案例：" + item.getCasenum());
        } else {
            ratingBar.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
            holder.setText(R.id.tv_type, "案例：" + item.getCasenum());

            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, item.getDistance_txt());
        }
        // Stars shown equal 5 minus coin, so coin 2 gives setStar(3).
        ratingBar.setStar(5 - item.getCoin());

        final CheckBox checkBox = holder.getView(R.id.cb_choose);
        // The old listener is dropped first, because setChecked on a recycled box would otherwise
        // fire the listener of the item it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(chooseList.contains(String.valueOf(item.getId())));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e("isCheck:" + isChecked);
                if (isChecked) {
                    if (chooseList.size() < num) {
                        if (!chooseList.contains(String.valueOf(item.getId()))) {
                            chooseList.add(String.valueOf(item.getId()));
                        }
                    } else {
                        // Once the cap is reached the tick is undone. For example, with num 2 and
                        // chooseList ["5","8"], checking id 9 shows the toast and unchecks the
                        // box.
                        isChecked = false;
                        ToastUtil.showToast(mContext, "所需人数为" + num + "人，不能再选了哦");
                    }
                } else {
                    if (chooseList.contains(String.valueOf(item.getId()))) {
                        chooseList.remove(String.valueOf(item.getId()));
                    }
                }
                // This call only changes the box when the cap refused the tick. That nested
                // listener call arrives with isChecked false and finds nothing to remove.
                checkBox.setChecked(isChecked);
                LogUtils.e("选择的id" + chooseList.toString());
            }
        });
    }

    public List<String> getChooseList() {
        return chooseList;
    }
}
