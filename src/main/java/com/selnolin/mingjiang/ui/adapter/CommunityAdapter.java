/*
 * Binds community posts into rows and makes the collect and like areas send requests. Each row
 * shows the author, the post text, a rating chosen by user_type, up to three images, the area and
 * the view count. Each bind installs fresh click listeners that capture that row's bean and
 * holder, so a click acts on the entry bound at that time. A click builds a POST request into the
 * shared mRequest field with the user id from preferences, the post id and a status taken from the
 * bean's current flag, then queues it through CallServer. On resultCode "1" the handler flips the
 * flag on the bean and swaps the icon, so later binds of that entry read the new state.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.CommunityListBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.nohttp.ToastUtil;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 社区帖子列表
public class CommunityAdapter extends CommonAdapter<CommunityListBean.DataBean> {
    /**
     * Context used for drawables, Glide loads, preference reads and toasts.
     */
    private Context mContext;
    private List<CommunityListBean.DataBean> mList = new ArrayList<>();

    /**
     * Overwritten by every collect or like click, so it holds only the request built most recently
     * by this adapter.
     */
    public Request<String> mRequest;

    /**
     * mList keeps a copy of datas. Rows are bound from the list given to super or to setData.
     */
    public CommunityAdapter(Context context, int layoutId, List<CommunityListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * mList and mDatas both take the caller's list reference without copying. The caller must
     * notify the adapter for visible rows to rebind.
     */
    public void setData(List<CommunityListBean.DataBean> datas) {
        mList = datas;
        mDatas = datas;
    }

    @Override
    protected void convert(final ViewHolder holder, final CommunityListBean.DataBean bean, int position) {
        CircleImageView Civ = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, bean.getLogo(), Civ);
        holder.setText(R.id.tv_name, bean.getUser_name());
        holder.setText(R.id.tv_time, bean.getCreate_time());
        holder.setText(R.id.tv_title, bean.getPost_title());
        holder.setText(R.id.tv_content, bean.getPost_content());

        RatingBar rating = holder.getView(R.id.rating);
        // user_type 1 hides the rating and the label, any other value shows them. Values 2 to 4
        // choose the empty-star drawable and the label.
        rating.setVisibility(View.VISIBLE);
        holder.setVisible(R.id.tv_type, true);
        // The reset just above matters because rows are recycled. Without it, a holder that last
        // showed a user_type 1 post would keep the rating gone when it is reused for a user_type 2
        // post.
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
        // setStar receives 5 minus coin: coin 3 gives 2, coin 0 gives 5.
        rating.setStar(5 - bean.getCoin());

        // Unlike the collect list, the image slots are made visible here before they are loaded.
        if (bean.getPost_img().size() > 0) {
            holder.setVisible(R.id.ll_img, true);
            ImageView pic1, pic2, pic3;
            pic1 = holder.getView(R.id.iv_img1);
            pic2 = holder.getView(R.id.iv_img2);
            pic3 = holder.getView(R.id.iv_img3);
            // Each of sizes 1, 2 and 3 sets all three slot visibilities. For example, size 2 shows
            // pic1 and pic2, hides pic3, and loads indexes 0 and 1.
            if (bean.getPost_img().size() == 1) {
                pic1.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
                GlideUtils.loadImageView(mContext, bean.getPost_img().get(0), pic1);
            } else if (bean.getPost_img().size() == 2) {
                pic1.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.VISIBLE);
                pic3.setVisibility(View.GONE);
                GlideUtils.loadImageView(mContext, bean.getPost_img().get(0), pic1);
                GlideUtils.loadImageView(mContext, bean.getPost_img().get(1), pic2);
            } else if (bean.getPost_img().size() == 3) {
                pic1.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.VISIBLE);
                pic3.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(mContext, bean.getPost_img().get(0), pic1);
                GlideUtils.loadImageView(mContext, bean.getPost_img().get(1), pic2);
                GlideUtils.loadImageView(mContext, bean.getPost_img().get(2), pic3);
            }
        } else {
            holder.setVisible(R.id.ll_img, false);
        }

        // A null area counts as empty too, so it hides tv_address.
        if (TextUtils.isEmpty(bean.getPost_area())) {
            holder.setVisible(R.id.tv_address, false);
        } else {
            holder.setVisible(R.id.tv_address, true);
            holder.setText(R.id.tv_address, bean.getPost_area());
        }
        holder.setText(R.id.tv_liulan_count, String.valueOf(bean.getPost_view()));

        // A flag of 0 draws the normal icon and any other value draws the checked one. The click
        // handler uses the same zero test to choose the status it sends.
        if (bean.getIf_collect() == 0) {
            holder.setImageResource(R.id.iv_collect, R.mipmap.ico_sq_1collect_normmal);
        } else {
            holder.setImageResource(R.id.iv_collect, R.mipmap.ico_sq_1collect_checked);
        }

        if (bean.getIf_click() == 0) {
            holder.setImageResource(R.id.iv_zan, R.mipmap.ico_sq_2dz_normmal);
        } else {
            holder.setImageResource(R.id.iv_zan, R.mipmap.ico_sq_2dz_checked);
        }

        // The favorite request sends type "5", the same value for which the collect list draws
        // post-shaped rows.
        holder.setOnClickListener(R.id.ll_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
                    mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
                    mRequest.add("object_id", String.valueOf(bean.getId()));
                    mRequest.add("type", "5");
                    // Status 1 goes out when if_collect is 0, and that path's success toast reads
                    // 收藏成功. Status 2 goes out for any other flag, and its toast reads 取消收藏.
                    if (bean.getIf_collect() == 0) {
                        mRequest.add("status", "1");
                    } else {
                        mRequest.add("status", "2");
                    }

                    CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                        @Override
                        public void doWork(EmptyBean result, String resultCode) {
                            try {
                                // Only resultCode "1" changes anything; any other code leaves the
                                // bean flag and the icon as they were. The flag is read again here
                                // at response time to decide which way to flip it.
                                if (TextUtils.equals("1", resultCode)) {
                                    if (bean.getIf_collect() == 0) {
                                        bean.setIf_collect(1);
                                        ToastUtil.showToast(mContext, "收藏成功");
                                        holder.setImageResource(R.id.iv_collect, R.mipmap.ico_sq_1collect_checked);
                                    } else {
                                        bean.setIf_collect(0);
                                        ToastUtil.showToast(mContext, "取消收藏");
                                        holder.setImageResource(R.id.iv_collect, R.mipmap.ico_sq_1collect_normmal);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFinally(JSONObject json, String resultCode, boolean isSuccess) {
                            // Only passes the call on to CustomHttpListener's own onFinally; this
                            // row adds nothing after the request ends.
                            super.onFinally(json, resultCode, isSuccess);

                        }
                    }, true, false);
                } catch (Exception e) {
                }
            }
        });

        // Mirrors the collect click, but posts to post/setClick, sends no type field and shows no
        // toast.
        holder.setOnClickListener(R.id.ll_zan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/setClick", Consts.POST);
                    mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
                    mRequest.add("object_id", String.valueOf(bean.getId()));
                    if (bean.getIf_click() == 0) {
                        mRequest.add("status", "1");
                    } else {
                        mRequest.add("status", "2");
                    }
                    CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                        @Override
                        public void doWork(EmptyBean result, String resultCode) {
                            try {
                                // On "1" the like flag on the bean and the iv_zan icon flip
                                // together. A later rebind of this entry then draws the same state
                                // from the bean.
                                if (TextUtils.equals("1", resultCode)) {
                                    if (bean.getIf_click() == 0) {
                                        bean.setIf_click(1);
                                        holder.setImageResource(R.id.iv_zan, R.mipmap.ico_sq_2dz_checked);
                                    } else {
                                        bean.setIf_click(0);
                                        holder.setImageResource(R.id.iv_zan, R.mipmap.ico_sq_2dz_normmal);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFinally(JSONObject json, String resultCode, boolean isSuccess) {
                            super.onFinally(json, resultCode, isSuccess);

                        }
                    }, true, false);
                } catch (Exception e) {
                }
            }
        });
    }

}
