/*
 * Binds ShiGongListBean entries to RecyclerView rows through the zhy CommonAdapter, each showing
 * an avatar, name, time, text and a strip of up to three image thumbnails. Tapping a thumbnail
 * starts ImagePagerActivity with all of the entry's image URLs and the index of the tapped slot.
 * setData swaps the list rows are bound from, and the caller must refresh the adapter afterwards.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.ShiGongListBean;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShiGongAdapter extends CommonAdapter<ShiGongListBean.DataBean> {

    private List<ShiGongListBean.DataBean> mList = new ArrayList();
    private Context mContext;
    /**
     * Shared by every click listener of every row; each tap creates a fresh Intent and overwrites
     * this field before starting the activity.
     */
    private Intent intent;

    public ShiGongAdapter(Context context, int layoutId, List<ShiGongListBean.DataBean> mList) {
        super(context, layoutId, mList);
        mContext = context;
        this.mList.clear();
        this.mList.addAll(mList);
    }

    public void setData(List<ShiGongListBean.DataBean> mList) {
        this.mList = mList;
        // Assigning mDatas makes the new list the one rows are bound from; no notify call is made
        // here.
        mDatas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final ShiGongListBean.DataBean s, final int position) {
        CircleImageView civ = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, s.getLogo(), civ);
        holder.setText(R.id.tv_name, s.getUser_name());
        holder.setText(R.id.tv_time, s.getCreate_time());
        holder.setText(R.id.tv_content, s.getContent());
        ImageView iv1 = holder.getView(R.id.iv_img1);
        ImageView iv2 = holder.getView(R.id.iv_img2);
        ImageView iv3 = holder.getView(R.id.iv_img3);
        // Only lists of size 1, 2 or 3 load images; each loaded slot matches its position in
        // getImgs(), and slots past the list's size are hidden.
        if (s.getImgs().size() > 0) {
            holder.setVisible(R.id.ll_img, true);
            // iv1 is never toggled because ll_img is only shown when at least one image exists;
            // for 2 images iv2 becomes visible and iv3 gone.
            iv2.setVisibility(s.getImgs().size() > 1 ? View.VISIBLE : View.GONE);
            iv3.setVisibility(s.getImgs().size() > 2 ? View.VISIBLE : View.GONE);
            if (s.getImgs().size() == 1) {
                GlideUtils.loadImageView(mContext, s.getImgs().get(0), iv1);
            } else if (s.getImgs().size() == 2) {
                GlideUtils.loadImageView(mContext, s.getImgs().get(0), iv1);
                GlideUtils.loadImageView(mContext, s.getImgs().get(1), iv2);
            } else if (s.getImgs().size() == 3) {
                GlideUtils.loadImageView(mContext, s.getImgs().get(0), iv1);
                GlideUtils.loadImageView(mContext, s.getImgs().get(1), iv2);
                GlideUtils.loadImageView(mContext, s.getImgs().get(2), iv3);
            }
        } else {
            // recycled rows must not keep the image strip of a previous item
            holder.setVisible(R.id.ll_img, false);
        }

        // Listeners are set again on every bind, so a recycled row's views always capture the
        // current item s rather than the one bound earlier.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, ImagePagerActivity.class);
                // The whole image list goes to the viewer as a String array sized to the list, so
                // the viewer can page through all images starting at the tapped one.
                intent.putExtra("image_urls", s.getImgs().toArray(new String[s.getImgs().size()]));
                // The index matches the slot: iv1 opens image 0, iv2 image 1 and iv3 image 2,
                // consistent with how the slots were loaded above.
                intent.putExtra("image_index", 0);
                mContext.startActivity(intent);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", s.getImgs().toArray(new String[s.getImgs().size()]));
                intent.putExtra("image_index", 1);
                mContext.startActivity(intent);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", s.getImgs().toArray(new String[s.getImgs().size()]));
                intent.putExtra("image_index", 2);
                mContext.startActivity(intent);
            }
        });
    }
}
