/*
 * Shows one community post's detail and lets the user toggle collect and zan on it. initData posts
 * the post id and the stored user id to the server, then fills the header, rating, text, up to
 * three images, address, view count and the two toggle icons from the response. The fields id,
 * if_collect, if_click and arr are shared state: the toggle requests and the image viewer read
 * them, and successful toggle responses write back to if_collect and if_click. initData and the
 * toggles depend on id, which initView reads from the "ID" bundle entry. Each successful toggle
 * flips the local state without reloading and posts an EventBus event carrying the id and the new
 * state.
 */
package com.selnolin.mingjiang.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.CommunityInfoBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.IfCollectBean;
import com.selnolin.mingjiang.bean.IfZanBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityInfoActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitleRight;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvType;
    private RatingBar rating;
    private TextView tvPostTitle;
    private TextView tvContent;
    private LinearLayout llImg;
    private ImageView ivImg1;
    private ImageView ivImg2;
    private ImageView ivImg3;
    private TextView tvAddress;
    private TextView tvLiulanCount;
    private LinearLayout llCollect;
    private LinearLayout llZan;
    private ImageView ivCollect;
    private TextView tvCollect;
    private ImageView ivZan;
    private TextView tvZan;

    private Bundle bundle;
    private String id;
    /**
     * Collect state as last known: 0 shows the unchecked icon and any other value the checked one.
     * collect() reads it to pick the request status and flips it on success.
     */
    private int if_collect;
    /**
     * Zan state, kept the same way as if_collect. It is set from the detail response and flipped
     * by zan() on success.
     */
    private int if_click;

    /**
     * Copy of the post's image URLs. It is filled only when the detail response has at least one
     * image.
     */
    private List<String> picList;
    /**
     * Array form of picList, passed whole to ImagePagerActivity so that the tapped view's index
     * selects the matching URL.
     */
    private String[] arr;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        rating = (RatingBar) findViewById(R.id.rating);
        tvPostTitle = (TextView) findViewById(R.id.tv_post_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        ivImg1 = (ImageView) findViewById(R.id.iv_img1);
        ivImg2 = (ImageView) findViewById(R.id.iv_img2);
        ivImg3 = (ImageView) findViewById(R.id.iv_img3);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvLiulanCount = (TextView) findViewById(R.id.tv_liulan_count);
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);
        llZan = (LinearLayout) findViewById(R.id.ll_zan);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        ivZan = (ImageView) findViewById(R.id.iv_zan);
        tvZan = (TextView) findViewById(R.id.tv_zan);

        // The right-hand title text acts as the entry point to JuBaoActivity; onClick handles the
        // tap.
        changeTitle("详情");
        tvTitleRight.setText("举报");
        tvTitleRight.setTextColor(getResources().getColor(R.color.text_999));

        bundle = getBundle();
        // id keys the detail, collect and zan requests, and it is sent in every toggle event.
        id = bundle.getString("ID");

        // These are the initial star look and count shown until the detail response replaces them.
        rating.setStarEmptyDrawable(getResources().getDrawable(R.mipmap.ico_dia_1));
        rating.setStar(3);

        // The activity is the single click listener, and onClick dispatches on the view id.
        ivBack.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llZan.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivImg1.setOnClickListener(this);
        ivImg2.setOnClickListener(this);
        ivImg3.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/postdetail", Consts.POST);
            mRequest.add("id", id);
            // If no user id is stored, an empty uid is sent, so the detail still loads for a user
            // who is not logged in.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CommunityInfoBean>(
                    mContext, true, CommunityInfoBean.class) {
                @Override
                public void doWork(CommunityInfoBean bean, String code) {
                    try {
                        // The views are filled only when the response code is "1". Any other code
                        // leaves the initial values from initView.
                        if (TextUtils.equals("1", code)) {
                            GlideUtils.loadImageView(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            tvPostTitle.setText(bean.getData().getPost_title());
                            tvContent.setText(bean.getData().getPost_content());
                            tvTime.setText(bean.getData().getCreate_time());

                            // user_type picks the badge. A value of 1 hides both rating and type.
                            // A value of 2 shows type_text with the first star drawable. Values 3
                            // and 4 show the case count with the second or third drawable. Any
                            // other value keeps the initView defaults.
                            switch (bean.getData().getUser_type()) {
                                case 1:
                                    rating.setVisibility(View.GONE);
                                    tvType.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_1));
                                    tvType.setText(bean.getData().getType_text());
                                    break;
                                case 3:
                                    rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
                                    tvType.setText("案例：" + bean.getData().getCasenum());
                                    break;
                                case 4:
                                    rating.setStarEmptyDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
                                    tvType.setText("案例：" + bean.getData().getCasenum());
                                    break;
                            }
                            // The shown star count is 5 minus coin. For example, a coin of 2 gives
                            // 3 stars.
                            rating.setStar(5 - bean.getData().getCoin());

                            // Sizes 1, 2 and 3 reveal that many image views, in order, each loaded
                            // from the URL at the same index. arr holds every URL, so tapping
                            // ivImg2 opens the viewer at index 1 of the same list.
                            if (bean.getData().getPost_img().size() > 0) {
                                picList = new ArrayList<>();
                                picList.addAll(bean.getData().getPost_img());
                                arr = picList.toArray(new String[picList.size()]);
                                llImg.setVisibility(View.VISIBLE);
                                if (bean.getData().getPost_img().size() == 1) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    GlideUtils.loadImageView(mContext, bean.getData().getPost_img().get(0), ivImg1);
                                } else if (bean.getData().getPost_img().size() == 2) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    ivImg2.setVisibility(View.VISIBLE);
                                    GlideUtils.loadImageView(mContext, bean.getData().getPost_img().get(0), ivImg1);
                                    GlideUtils.loadImageView(mContext, bean.getData().getPost_img().get(1), ivImg2);
                                } else if (bean.getData().getPost_img().size() == 3) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    ivImg2.setVisibility(View.VISIBLE);
                                    ivImg3.setVisibility(View.VISIBLE);
                                    GlideUtils.loadImageView(mContext, bean.getData().getPost_img().get(0), ivImg1);
                                    GlideUtils.loadImageView(mContext, bean.getData().getPost_img().get(1), ivImg2);
                                    GlideUtils.loadImageView(mContext, bean.getData().getPost_img().get(2), ivImg3);
                                }
                            }
                            tvAddress.setText(bean.getData().getPost_area());
                            // The count is converted with String.valueOf because
                            // TextView.setText(int) would treat an int as a string resource id.
                            tvLiulanCount.setText(String.valueOf(bean.getData().getPost_view()));

                            // The stored value decides both the icon here and the status collect()
                            // sends on the next tap.
                            if_collect = bean.getData().getIf_collect();
                            if (if_collect == 0) {
                                ivCollect.setImageResource(R.mipmap.ico_sq_1collect_normmal);
                            } else {
                                ivCollect.setImageResource(R.mipmap.ico_sq_1collect_checked);
                            }

                            // This is the same as the collect state, and it drives the zan icon
                            // and the status zan() sends.
                            if_click = bean.getData().getIf_click();
                            if (if_click == 0) {
                                ivZan.setImageResource(R.mipmap.ico_sq_2dz_normmal);
                            } else {
                                ivZan.setImageResource(R.mipmap.ico_sq_2dz_checked);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_collect:
                // The collect, zan and report actions all need IS_LOGIN to equal 1. Otherwise
                // LoginActivity opens and no request is made.
                if(PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1){
                    collect();
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_zan:
                if(PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1){
                    zan();
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_title_right:
                if(PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1){
                    // This local bundle shadows the field. It passes the same post id under "ID"
                    // to JuBaoActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", id);
                    startBundleActivity(JuBaoActivity.class, bundle);
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            // The three image views map to indexes 0, 1 and 2 of arr, matching the order in which
            // initData loaded them.
            case R.id.iv_img1:
                startImage(0);
                break;
            case R.id.iv_img2:
                startImage(1);
                break;
            case R.id.iv_img3:
                startImage(2);
                break;
        }
    }

    /**
     * Opens ImagePagerActivity with the full URL array under "image_urls" and the starting
     * position under "image_index".
     */
    private void startImage(int position) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", arr);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Sends a collect toggle for this post. The status is "1" when if_collect is 0 and "2"
     * otherwise, so it always asks for the opposite of the current state. The type field is the
     * fixed value "5". Until the detail response arrives, if_collect is still 0, so a tap sends
     * "1".
     */
    private void collect() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("object_id", String.valueOf(id));
            mRequest.add("type", "5");
            if (if_collect == 0) {
                mRequest.add("status", "1");
            } else {
                mRequest.add("status", "2");
            }

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(
                    mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // On success the local state flips without reloading the detail. For
                            // example, if_collect 0 becomes 1 and the icon turns checked. If the
                            // call fails, if_collect is unchanged, and the next tap sends the same
                            // status again.
                            if (if_collect == 0) {
                                if_collect = 1;
                                showToast("收藏成功");
                                ivCollect.setImageResource(R.mipmap.ico_sq_1collect_checked);
                            } else {
                                if_collect = 0;
                                showToast("取消收藏");
                                // Only the un-collect path sends this extra event, with code 8.
                                EventBusUtil.sendEvent(new Event<String>(8));
                                ivCollect.setImageResource(R.mipmap.ico_sq_1collect_normmal);
                            }
                            // Both directions then post event code 0 with the post id and the new
                            // if_collect value, for any EventBus subscriber.
                            EventBusUtil.sendEvent(new Event<IfCollectBean>(0, new IfCollectBean(id, if_collect)));
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, false);

        } catch (Exception e) {

        }
    }

    /**
     * Sends a zan toggle for this post. The status is "1" when if_click is 0 and "2" otherwise.
     * Unlike collect(), it sends no type field.
     */
    private void zan() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/setClick", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("object_id", String.valueOf(id));
            if (if_click == 0) {
                mRequest.add("status", "1");
            } else {
                mRequest.add("status", "2");
            }

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(
                    mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // On code "1", if_click and the icon flip locally. A failed call
                            // leaves both as they were.
                            if (if_click == 0) {
                                if_click = 1;
                                ivZan.setImageResource(R.mipmap.ico_sq_2dz_checked);
                            } else {
                                if_click = 0;
                                ivZan.setImageResource(R.mipmap.ico_sq_2dz_normmal);
                            }
                            // Posts event code 1 with the post id and the new if_click value,
                            // mirroring the collect event.
                            EventBusUtil.sendEvent(new Event<IfZanBean>(1, new IfZanBean(id, if_click)));
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, false);

        } catch (Exception e) {

        }
    }

}
