/*
 * Fills each case row with the case image, a role badge and three text fields. CommonAdapter calls
 * convert for each bound position with the item from the list passed to the constructor. The badge
 * depends on the USER_TYPE stored in preferences, which is read again on every bind, so a change
 * there shows up as rows are rebound.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.AnLiListBean;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnLiAdapter extends CommonAdapter<AnLiListBean.DataBean> {
    private Context mContext;
    private List<AnLiListBean.DataBean> mList = new ArrayList<>();

    public AnLiAdapter(Context context, int layoutId, List<AnLiListBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        // mList keeps its own copy of the given items, and a null list fails here in addAll.
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<AnLiListBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, AnLiListBean.DataBean item, int position) {
        ImageView view = holder.getView(R.id.iv_anli);
        GlideUtils.loadImageView(mContext, item.getCase_img(), view);

        // For USER_TYPE 2 the badge follows the item's case_role from 1 to 4. Types 3 and 4 use
        // one fixed badge each, and any other type or role sets no image here.
        if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 2) {
            if (item.getCase_role() == 1) {
                holder.setImageResource(R.id.iv_gongzhong, R.mipmap.ico_rwxq_4mg);
            } else if (item.getCase_role() == 2) {
                holder.setImageResource(R.id.iv_gongzhong, R.mipmap.ico_rwxq_1sdg);
            } else if (item.getCase_role() == 3) {
                holder.setImageResource(R.id.iv_gongzhong, R.mipmap.ico_rwxq_2mg);
            } else if (item.getCase_role() == 4) {
                holder.setImageResource(R.id.iv_gongzhong, R.mipmap.ico_rwxq_3ng);
            }
        } else if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 3) {
            holder.setImageResource(R.id.iv_gongzhong, R.mipmap.ico_rwxq_5gt);
        } else if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 4) {
            holder.setImageResource(R.id.iv_gongzhong, R.mipmap.ico_rwxq_6qy);
        }

        // Acreage shows as a bare number, so 120 becomes "120". Area and style get a "/ " prefix
        // so the three read as one line.
        holder.setText(R.id.tv_mianji, String.valueOf(item.getCase_acreage()));
        holder.setText(R.id.tv_fangwu_type, "/ " + item.getCase_area());
        holder.setText(R.id.tv_fengge, "/ " + item.getCase_style());
    }
}
