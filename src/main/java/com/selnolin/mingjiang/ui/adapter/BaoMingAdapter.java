/*
 * Shows the avatars of the users in a posting's join list, one round head image per row, loaded
 * through GlideUtils.loadImageViewUser. CommonAdapter calls convert for each position.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.FaDanInfoBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaoMingAdapter extends CommonAdapter<FaDanInfoBean.DataBean.JoinUserBean> {
    private Activity activity;
    private List<FaDanInfoBean.DataBean.JoinUserBean> mList = new ArrayList<>();

    public BaoMingAdapter(Context context, int layoutId, List<FaDanInfoBean.DataBean.JoinUserBean> datas) {
        super(context, layoutId, datas);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<FaDanInfoBean.DataBean.JoinUserBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, FaDanInfoBean.DataBean.JoinUserBean item, int position) {
        CircleImageView view = holder.getView(R.id.civ_pingjia_head);
        // This uses the base class's mContext rather than the activity field, and both refer to
        // the context passed in.
        GlideUtils.loadImageViewUser(mContext, item.getLogo(), view);
    }
}
