/*
 * Shows UserInfoBean comment entries in RecyclerView rows through the zhy CommonAdapter, with
 * name, avatar, star score, time and text. A shared type value picks between two row layouts: type
 * 1 shows the ll_my_pingjia block and hides the avatar, and any other value does the reverse.
 * setData can swap both the bound list and type, after which the caller must refresh the adapter
 * itself.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PingJiaUserAdapter extends CommonAdapter<UserInfoBean.DataBean.CommentlistBean> {

    private List<UserInfoBean.DataBean.CommentlistBean> mList = new ArrayList();
    private Context mContext;
    /**
     * Read in convert for every row, so changing it alters every row redrawn afterwards, not only
     * new ones.
     */
    private int type;

    public PingJiaUserAdapter(Context context, int layoutId, List<UserInfoBean.DataBean.CommentlistBean> mList, int type) {
        super(context, layoutId, mList);
        mContext = context;
        this.type = type;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    /**
     * Replacing mDatas makes the new list the one rows are bound from; nothing is notified here,
     * so the caller has to call notifyDataSetChanged before the change appears.
     */
    public void setData(List<UserInfoBean.DataBean.CommentlistBean> mList, int type) {
        this.mList = mList;
        mDatas = mList;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final UserInfoBean.DataBean.CommentlistBean s, final int position) {
        // Both visibilities are set on every bind so that a recycled row never keeps the other
        // type's layout; for example, with type 1 ll_my_pingjia is shown and civ_pingjia_head
        // hidden.
        holder.setVisible(R.id.ll_my_pingjia, type == 1);
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        holder.setVisible(R.id.civ_pingjia_head, type != 1);
        // The avatar is loaded even when type 1 has hidden it.
        GlideUtils.loadImageViewUser(mContext, s.getLogo(), civ);
        holder.setText(R.id.tv_name, s.getUser_name());
        RatingBar star = holder.getView(R.id.rating);
        star.setStar(s.getScore());
        holder.setText(R.id.tv_time, s.getCreate_time());
        holder.setText(R.id.tv_content, s.getContent());
    }
}
