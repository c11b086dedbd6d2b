/*
 * Shows one user's public profile, loaded by the id passed in the launching bundle under "ID", and
 * lets the signed-in user add or remove it as a favourite. initView binds the views, stores that
 * id and wires two RecyclerViews to lists the activity owns. initData posts the id to
 * public/getUserInfo; on success the callback fills the header, appends cases and comments to
 * those lists and keeps the reply in userInfoBean. onClick and collect then read userInfoBean for
 * the counts and the current favourite state. collect sends the opposite state to
 * userinfo/addfavorite and flips the local flag once the server answers with code "1".
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.adapter.AnLiUserAdapter;
import com.selnolin.mingjiang.ui.adapter.PingJiaUserAdapter;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 工头主页
 */
public class GongTouInfoActivity extends BaseActivity {

    /**
     * View references filled by findViewById in initView; every later use assumes initView has
     * already run.
     */
    private ImageView ivBack;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvIsAuth;
    private ImageView ivCollect;
    private TextView tvQianming;
    private TextView tvGfCompany;
    private RatingBar rating;
    private TextView tvSex;
    private LinearLayout llCaifu;
    private TextView tvCaifu;
    private LinearLayout llWorkArea;
    private TextView tvWorkArea;
    private LinearLayout llJiaxiang;
    private TextView tvJiaxiang;
    private LinearLayout llAnli;
    private TextView tvAnliCount;
    private RecyclerView rvAnli;
    private LinearLayout llPingjia;
    private TextView tvPingjiaCount;
    private RecyclerView rvPingjia;

    /**
     * Bundle from the launching intent; initView reads "ID" from it as the profile's user id.
     */
    private Bundle bundle;
    private AnLiUserAdapter anLiUserAdapter;
    /**
     * Same list object the case adapter was built with, so appending here and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<UserInfoBean.DataBean.CaselistBean> anliList;
    private PingJiaUserAdapter pingJiaUserAdapter;
    private List<UserInfoBean.DataBean.CommentlistBean> pingjiaList;
    /**
     * Null until a profile reply with code "1" arrives; onClick checks it before reading counts or
     * ids.
     */
    private UserInfoBean.DataBean userInfoBean;
    /**
     * The viewed user's id, sent as uid when loading the profile and as object_id when changing
     * the favourite.
     */
    private String id;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gongtou_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsAuth = (TextView) findViewById(R.id.tv_is_auth);
        tvQianming = (TextView) findViewById(R.id.tv_qianming);
        tvGfCompany = (TextView) findViewById(R.id.tv_gt_company);
        rating = (RatingBar) findViewById(R.id.rating);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        llCaifu = (LinearLayout) findViewById(R.id.ll_caifu);
        tvCaifu = (TextView) findViewById(R.id.tv_caifu);
        llWorkArea = (LinearLayout) findViewById(R.id.ll_work_area);
        tvWorkArea = (TextView) findViewById(R.id.tv_work_area);
        llJiaxiang = (LinearLayout) findViewById(R.id.ll_jiaxiang);
        tvJiaxiang = (TextView) findViewById(R.id.tv_jiaxiang);
        llAnli = (LinearLayout) findViewById(R.id.ll_anli);
        tvAnliCount = (TextView) findViewById(R.id.tv_anli_count);
        rvAnli = (RecyclerView) findViewById(R.id.rv_anli);
        llPingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
        tvPingjiaCount = (TextView) findViewById(R.id.tv_pingjia_count);
        rvPingjia = (RecyclerView) findViewById(R.id.rv_pingjia);

        bundle = getBundle();
        // Bundle.getString returns null when "ID" is absent, and that null is what both requests
        // would then send.
        id = bundle.getString("ID");

        anliList = new ArrayList<>();
        // Cases fill a two-column vertical grid, so five cases take three rows with the last row
        // half full.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvAnli.setLayoutManager(gridLayoutManager);
        anLiUserAdapter = new AnLiUserAdapter(mContext, R.layout.item_anli, anliList);
        rvAnli.setAdapter(anLiUserAdapter);

        pingjiaList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPingjia.setLayoutManager(linearLayoutManager);
        // The trailing 2 is passed again in setData after loading, so keep both values the same.
        pingJiaUserAdapter = new PingJiaUserAdapter(mContext, R.layout.item_my_pingjia, pingjiaList, 2);
        rvPingjia.setAdapter(pingJiaUserAdapter);

        // The activity itself handles these clicks; onClick dispatches on the view id, so each id
        // here needs a matching case.
        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        tvAnliCount.setOnClickListener(this);
        tvPingjiaCount.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // The request URL is the HttpIP.IP prefix followed by the endpoint path.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
            mRequest.add("uid", id);
            // myid is the signed-in user's id from preferences, sent alongside uid, the profile
            // being viewed.
            mRequest.add("myid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>
                    (mContext, true, UserInfoBean.class) {
                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        // The views update only when code is "1". Any other value leaves the
                        // screen unfilled and userInfoBean unset.
                        if (TextUtils.equals("1", code)) {
                            userInfoBean = bean.getData();
                            GlideUtils.loadImageViewUser(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            // Only 1 maps to "男"; 0 or any other value shows "女".
                            tvSex.setText(bean.getData().getSex() == 1 ? "男" : "女");
                            tvCaifu.setText(String.valueOf(bean.getData().getPaymoney()));
                            if (!TextUtils.isEmpty(bean.getData().getProv())) {
                                // Province, city and area are joined with no separator, so "广东",
                                // "深圳" and "南山" show as "广东深圳南山". The row changes only when the
                                // province is non-empty.
                                tvWorkArea.setText(bean.getData().getProv() + bean.getData().getCity() + bean.getData().getArea());
                            }
                            if (!TextUtils.isEmpty(bean.getData().getAddress())) {
                                // With an empty address the home-town view keeps whatever text the
                                // layout gave it.
                                tvJiaxiang.setText(bean.getData().getAddress());
                            }

                            // 0 shows the empty favourite icon and any other value the filled one.
                            // collect uses the same test to decide which status to send.
                            if (userInfoBean.getIf_collect() == 0) {
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            } else {
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            }

                            tvQianming.setText(bean.getData().getRemark());
                            tvGfCompany.setText(bean.getData().getCoin_txt());
                            // The star rating takes the numeric coin value, while the line above
                            // shows its text form coin_txt.
                            rating.setStar(bean.getData().getCoin());
                            // Cases are appended, not replacing what the list held. The adapter
                            // gets the same list back before it is redrawn.
                            anliList.addAll(bean.getData().getCaselist());
                            anLiUserAdapter.setData(anliList);
                            anLiUserAdapter.notifyDataSetChanged();
                            // The label shows the server's casecount, not the list size, so "共12个"
                            // can appear while the grid holds fewer items.
                            tvAnliCount.setText("共" + bean.getData().getCasecount() + "个");
                            pingjiaList.addAll(bean.getData().getCommentlist());
                            pingJiaUserAdapter.setData(pingjiaList, 2);
                            pingJiaUserAdapter.notifyDataSetChanged();
                            // Like the case label, this count comes from commentcount rather than
                            // the number of comments listed.
                            tvPingjiaCount.setText("共" + bean.getData().getCommentcount() + "个");

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean ifSuccess) {
                    // Only delegates to the base listener; nothing extra runs after the request.
                    super.onFinally(json, code, ifSuccess);
                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // IS_LOGIN must equal 1. Any other stored value opens LoginActivity and leaves the
                // favourite untouched.
                if (PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1) {
                    collect();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_anli_count:
                // The list screen opens only when the server count is above zero; otherwise a
                // toast explains there are no cases. Nothing happens before the profile loaded.
                if (userInfoBean == null) {
                    break;
                }
                if(userInfoBean.getCasecount()>0) {
                    Bundle bundle = new Bundle();
                    // The next screen gets the id from the server reply, not the id field this
                    // activity was started with.
                    bundle.putString("ID", String.valueOf(userInfoBean.getId()));
                    startBundleActivity(AnLiListActivity.class, bundle);
                }else {
                    showToast("该工人暂无案例");
                }
                break;
            case R.id.tv_pingjia_count:
                if (userInfoBean == null) {
                    break;
                }
                // Same guard as the case count: no tap works before loading, and a zero count
                // shows a toast instead.
                if(userInfoBean.getCommentcount()>0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", String.valueOf(userInfoBean.getId()));
                    startBundleActivity(AllPingJiaActivity.class, bundle);
                }else {
                    showToast("该工人暂无评价");
                }
                break;
        }
    }

    /**
     * Sends the opposite of the current favourite state for the viewed id. uid is the signed-in
     * user, object_id the viewed profile and type is always "2". For example, if_collect 0 sends
     * status "1", and after a success the next tap sends "2".
     */
    private void collect() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("object_id", id);
            mRequest.add("type", "2");
            // Reads userInfoBean, so it depends on a profile reply having set it before the icon
            // is tapped.
            if (userInfoBean.getIf_collect() == 0) {
                mRequest.add("status", "1");
            } else {
                mRequest.add("status", "2");
            }

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>
                    (mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // if_collect flips only after a reply with code "1". A failed
                            // request leaves both the icon and the next status value unchanged, so
                            // they stay in step with the server.
                            if (userInfoBean.getIf_collect() == 0) {
                                userInfoBean.setIf_collect(1);
                                showToast("收藏成功");
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            } else {
                                userInfoBean.setIf_collect(0);
                                showToast("取消收藏");
                                // An Event with code 8 is posted only when removing a favourite,
                                // never when adding one.
                                EventBusUtil.sendEvent(new Event<>(8));
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean ifSuccess) {
                    // Like the profile request, this only hands off to the base class.
                    super.onFinally(json, code, ifSuccess);
                }
            }, true, false);
        } catch (Exception e) {

        }
    }
}
