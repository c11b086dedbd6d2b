/*
 * Binds favorite entries into rows that take one of three shapes. A single type value picks the
 * shape for every row at once; it does not come from each entry. The constructor and setData set
 * that value along with the list, and convert reads it on each bind to switch sections, text and
 * images. In post rows, each entry's user_type also picks the rating drawable and label. Stars are
 * set from the entry's coin in both the post rows and the worker-style rows.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.CollectListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.yanzhenjie.nohttp.rest.Request;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

// 我的收藏
public class CollectAdapter extends CommonAdapter<CollectListBean.DataBean> {
    /**
     * Context used by convert for Glide image loads and for drawable lookups from resources.
     */
    private Context mContext;
    private List<CollectListBean.DataBean> mList = new ArrayList<>();
    /**
     * Shared by all rows, not stored per entry: with type 4, every entry in the list is drawn as
     * an ll_baike row.
     */
    private int type;

    public Request<String> mRequest;

    /**
     * mList takes its own copy of datas. The rows are bound from the list handed to super or to
     * setData.
     */
    public CollectAdapter(Context context, int layoutId, List<CollectListBean.DataBean> datas, int type) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
        this.type = type;
    }

    /**
     * Both mList and mDatas now point at the caller's list itself, not a copy, and type changes
     * for every row together. Nothing here asks the RecyclerView to redraw, so the caller has to
     * notify the adapter afterwards for rows already on screen to change.
     */
    public void setData(List<CollectListBean.DataBean> datas, int type) {
        mList = datas;
        mDatas = datas;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, CollectListBean.DataBean bean, int position) {
        // type picks which one of the three row sections is shown: 4 shows ll_baike, 5 shows
        // ll_tiezi, and any other value shows ll_gongren. Every branch sets all three visibilities
        // so that a recycled row shows only one section. The rating and its label show unless a
        // user_type 1 post hides them.
        holder.setVisible(R.id.rating, true);
        holder.setVisible(R.id.tv_type, true);
        if (type == 4) {
            holder.setVisible(R.id.ll_gongren, false);
            holder.setVisible(R.id.ll_tiezi, false);
            holder.setVisible(R.id.ll_baike, true);

            ImageView iv = holder.getView(R.id.iv_baike);
            GlideUtils.loadImageViewUser(mContext, bean.getLogo(), iv);
            holder.setText(R.id.tv_baike_title, bean.getTitle());
            // The view count goes through String.valueOf, so a count of 0 shows as "0" rather than
            // hiding the text.
            holder.setText(R.id.tv_baike_count, String.valueOf(bean.getView()));
        } else if (type == 5) {
            holder.setVisible(R.id.ll_gongren, false);
            holder.setVisible(R.id.ll_tiezi, true);
            holder.setVisible(R.id.ll_baike, false);

            CircleImageView Civ = holder.getView(R.id.civ_pingjia_head);
            GlideUtils.loadImageViewUser(mContext, bean.getLogo(), Civ);
            holder.setText(R.id.tv_tiezi_name, bean.getUser_name());
            holder.setText(R.id.tv_time, bean.getCreate_time());
            holder.setText(R.id.tv_title, bean.getPost_title());
            holder.setText(R.id.tv_content, bean.getPost_content());

            RatingBar rating = holder.getView(R.id.rating);
            // user_type 1 hides the rating and the type label. Values 2 to 4 choose the empty-star
            // drawable and the label text.
            switch (bean.getUser_type()) {
                case 1:
                    rating.setVisibility(View.GONE);
                    holder.setVisible(R.id.tv_type, false);
                    break;

                case 2:
                    rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
                    holder.setText(R.id.tv_type, bean.getType_text());
                    break;

                case 3:
                    rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
                    holder.setText(R.id.tv_type, "案例：" + bean.getCasenum());
                    break;

                case 4:
                    rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
                    holder.setText(R.id.tv_type, "案例：" + bean.getCasenum());
                    break;
            }
            // setStar is passed 5 minus coin: coin 2 gives 3, coin 0 gives 5.
            rating.setStar(5 - bean.getCoin());

            // Images fill iv_img1 to iv_img3 in list order, and only sizes 1 to 3 load anything;
            // slots past the list's size are hidden.
            if (bean.getPost_img().size() > 0) {
                holder.setVisible(R.id.ll_img, true);
                ImageView pic1, pic2, pic3;
                pic1 = holder.getView(R.id.iv_img1);
                pic2 = holder.getView(R.id.iv_img2);
                pic3 = holder.getView(R.id.iv_img3);
                // pic1's visibility is left as the layout set it; pic2 needs at least two images
                // and pic3 needs three. For example, a list of two shows pic1 and pic2, hides
                // pic3, and loads indexes 0 and 1.
                pic2.setVisibility(bean.getPost_img().size() > 1 ? View.VISIBLE : View.GONE);
                pic3.setVisibility(bean.getPost_img().size() > 2 ? View.VISIBLE : View.GONE);
                if (bean.getPost_img().size() == 1) {
                    GlideUtils.loadImageView(mContext, bean.getPost_img().get(0), pic1);
                } else if (bean.getPost_img().size() == 2) {
                    GlideUtils.loadImageView(mContext, bean.getPost_img().get(0), pic1);
                    GlideUtils.loadImageView(mContext, bean.getPost_img().get(1), pic2);
                } else if (bean.getPost_img().size() == 3) {
                    GlideUtils.loadImageView(mContext, bean.getPost_img().get(0), pic1);
                    GlideUtils.loadImageView(mContext, bean.getPost_img().get(1), pic2);
                    GlideUtils.loadImageView(mContext, bean.getPost_img().get(2), pic3);
                }
            } else {
                holder.setVisible(R.id.ll_img, false);
            }

            // TextUtils.isEmpty is true for null as well as an empty string, so a missing area
            // hides the address text instead of showing a blank one.
            if (TextUtils.isEmpty(bean.getPost_area())) {
                holder.setVisible(R.id.tv_address, false);
            } else {
                holder.setVisible(R.id.tv_address, true);
                holder.setText(R.id.tv_address, bean.getPost_area());
            }
            holder.setText(R.id.tv_liulan_count, String.valueOf(bean.getPost_view()));
        } else {
            holder.setVisible(R.id.ll_gongren, true);
            holder.setVisible(R.id.ll_tiezi, false);
            holder.setVisible(R.id.ll_baike, false);

            CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
            GlideUtils.loadImageViewUser(mContext, bean.getLogo(), civ);
            holder.setText(R.id.tv_name, bean.getUser_name());

            RatingBar rating = holder.getView(R.id.rating);
            // In this branch type is neither 4 nor 5. Type 1 uses ico_dia_1 with type_text, and
            // type 2 uses ico_dia_2 with the case count. Any other value, such as 3 or 0, uses
            // ico_dia_3 with the case count: type 3 with casenum 12 shows "案例：12".
            if (type == 1) {
                rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
                holder.setText(R.id.tv_type, bean.getType_text());
            } else if (type == 2) {
                rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
                holder.setText(R.id.tv_type, "案例：" + bean.getCasenum());
            } else {
                rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
                holder.setText(R.id.tv_type, "案例：" + bean.getCasenum());
            }
            // Same star rule as the post rows: coin 1 gives 4 stars.
            rating.setStar(5 - bean.getCoin());
        }
    }

}
