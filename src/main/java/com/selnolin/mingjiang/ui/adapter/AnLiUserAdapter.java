/*
 * Shows the cases from a user's info as rows of image, role badge and text, bound the same way as
 * the AnLiListBean case list. CommonAdapter calls convert for each bound position with an item
 * from the constructor's list. The badge choice reads USER_TYPE from preferences on every bind.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnLiUserAdapter extends CommonAdapter<UserInfoBean.DataBean.CaselistBean> {
    private Context mContext;
    private List<UserInfoBean.DataBean.CaselistBean> mList = new ArrayList<>();

    public AnLiUserAdapter(Context context, int layoutId, List<UserInfoBean.DataBean.CaselistBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        // mList keeps its own copy of the given cases, and a null list fails here in addAll.
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<UserInfoBean.DataBean.CaselistBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, UserInfoBean.DataBean.CaselistBean item, int position) {
        ImageView view = holder.getView(R.id.iv_anli);
        GlideUtils.loadImageView(mContext, item.getCase_img(), view);

        // For USER_TYPE 2 the badge follows case_role from 1 to 4. Types 3 and 4 each get one
        // fixed badge, and any other type or role sets no image here.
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

        // Acreage is written as a plain number, so 80 becomes "80". Area and style follow with a
        // "/ " prefix each.
        holder.setText(R.id.tv_mianji, String.valueOf(item.getCase_acreage()));
        holder.setText(R.id.tv_fangwu_type, "/ " + item.getCase_area());
        holder.setText(R.id.tv_fengge, "/ " + item.getCase_style());
    }
}
