/*
 * Shows one worker's profile and lets the signed-in user add or remove that worker as a favorite.
 * initView binds the views, takes the worker id from the launch bundle's "ID" string and attaches
 * three adapters to empty lists. initData posts that id to public/getUserInfo; on code "1" it
 * fills the header, appends the returned lists to those adapter lists and keeps the data in
 * userInfoBean. onClick reads that stored data: the heart icon runs collect() (or opens login when
 * IS_LOGIN isn't 1), and the two count labels open the full case or review list.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.selnolin.mingjiang.ui.adapter.GongZhongAdapter;
import com.selnolin.mingjiang.ui.adapter.PingJiaUserAdapter;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GongRenInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivCollect;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvCanWork; // 可签单
    private TextView tvIsAuth; // 是否认证
    private TextView tvQianming;
    private LinearLayout llZuan;
    private RecyclerView rvGongzhong;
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
     * id is null when the bundle has no "ID" string; it is sent unchanged as uid in getUserInfo
     * and as object_id in collect().
     */
    private Bundle bundle;
    private String id;
    private UserInfoBean.DataBean userInfoBean;
    /**
     * The list objects are handed to the adapters once in initView and later filled in place, so
     * the adapters and these fields share the same instances.
     */
    private List<UserInfoBean.DataBean.CoinlistBean> zuanjiList;
    private GongZhongAdapter gongZhongAdapter;
    private List<UserInfoBean.DataBean.CaselistBean> anliList;
    private AnLiUserAdapter anLiUserAdapter;
    private List<UserInfoBean.DataBean.CommentlistBean> pingjiaList;
    private PingJiaUserAdapter pingJiaUserAdapter;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCanWork = (TextView) findViewById(R.id.tv_can_work);
        tvIsAuth = (TextView) findViewById(R.id.tv_is_auth);
        tvQianming = (TextView) findViewById(R.id.tv_qianming);
        llZuan = (LinearLayout) findViewById(R.id.ll_zuan);
        rvGongzhong = (RecyclerView) findViewById(R.id.rv_gongzhong);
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
        id = bundle.getString("ID");

        zuanjiList = new ArrayList<>();
        // Two columns, scrolling vertically; the case grid below uses the same setup.
        GridLayoutManager layoutManagerZuan = new GridLayoutManager(mContext, 2);
        layoutManagerZuan.setOrientation(OrientationHelper.VERTICAL);
        rvGongzhong.setLayoutManager(layoutManagerZuan);
        gongZhongAdapter = new GongZhongAdapter(mContext, R.layout.item_gongzhong, zuanjiList);
        rvGongzhong.setAdapter(gongZhongAdapter);

        anliList = new ArrayList<>();
        GridLayoutManager layoutManagerAnli = new GridLayoutManager(mContext, 2);
        layoutManagerAnli.setOrientation(OrientationHelper.VERTICAL);
        rvAnli.setLayoutManager(layoutManagerAnli);
        anLiUserAdapter = new AnLiUserAdapter(mContext, R.layout.item_anli, anliList);
        rvAnli.setAdapter(anLiUserAdapter);

        pingjiaList = new ArrayList<>();
        LinearLayoutManager layoutManagerPingjia = new LinearLayoutManager(mContext);
        layoutManagerPingjia.setOrientation(OrientationHelper.VERTICAL);
        rvPingjia.setLayoutManager(layoutManagerPingjia);
        // The trailing 2 is passed again with every later setData call, so the two calls stay
        // consistent.
        pingJiaUserAdapter = new PingJiaUserAdapter(mContext, R.layout.item_my_pingjia, pingjiaList, 2);
        rvPingjia.setAdapter(pingJiaUserAdapter);

        // Only these four views are routed to onClick; the other bound layouts get no click
        // listener.
        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        tvAnliCount.setOnClickListener(this);
        tvPingjiaCount.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // mRequest is a shared inherited field that collect() also assigns, so each call
            // overwrites the previous request object.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
            mRequest.add("uid", id);
            // myid is read from preferences at send time, not cached in this activity.
            mRequest.add("myid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        // Any code other than "1" leaves the defaults in place: empty lists,
                        // layout texts and userInfoBean still null. Exceptions are swallowed, so a
                        // failure part-way stops the remaining fields from being set with no
                        // message.
                        if (TextUtils.equals("1", code)) {
                            // userInfoBean is assigned only here. The count taps do nothing before
                            // it, and collect() reads it too.
                            userInfoBean = bean.getData();

                            GlideUtils.loadImageViewUser(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            // if_single 0 shows the label; any other value hides it.
                            tvCanWork.setVisibility(bean.getData().getIf_single() == 0 ? View.VISIBLE : View.GONE);
                            // Only sex 1 maps to 男; every other value, including 0, shows 女.
                            tvSex.setText(bean.getData().getSex() == 1 ? "男" : "女");
                            tvCaifu.setText(String.valueOf(bean.getData().getPaymoney()));
                            // The area is shown only when prov is non-empty, with the three parts
                            // joined without separators, e.g. 广东 + 深圳 + 南山 gives 广东深圳南山. A null
                            // city or area would appear as the text "null".
                            if (!TextUtils.isEmpty(bean.getData().getProv()))
                                tvWorkArea.setText(bean.getData().getProv() + bean.getData().getCity() + bean.getData().getArea());
                            if (!TextUtils.isEmpty(bean.getData().getAddress()))
                                tvJiaxiang.setText(bean.getData().getAddress());

                            // if_collect 0 means not yet a favorite; any other value shows the
                            // checked icon, and collect() uses the same test to choose add or
                            // remove.
                            if (userInfoBean.getIf_collect() == 0)
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            else
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);

                            tvQianming.setText(bean.getData().getRemark());

                            // addAll appends without clearing, so a second successful response
                            // would duplicate items. A null list throws here, and the catch then
                            // skips every line below.
                            zuanjiList.addAll(bean.getData().getCoinlist());
                            gongZhongAdapter.setData(zuanjiList);
                            gongZhongAdapter.notifyDataSetChanged();

                            anliList.addAll(bean.getData().getCaselist());
                            anLiUserAdapter.setData(anliList);
                            anLiUserAdapter.notifyDataSetChanged();
                            // The label shows the server's casecount, not the list size, e.g. 4
                            // items in the grid with casecount 12 reads 共12个.
                            tvAnliCount.setText("共" + bean.getData().getCasecount() + "个");

                            pingjiaList.addAll(bean.getData().getCommentlist());
                            pingJiaUserAdapter.setData(pingjiaList, 2);
                            pingJiaUserAdapter.notifyDataSetChanged();
                            tvPingjiaCount.setText("共" + bean.getData().getCommentcount() + "个");
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // IS_LOGIN must be exactly 1; a missing or other value sends the user to
                // LoginActivity instead of toggling.
                if (PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1)
                    collect();
                else
                    startActivity(LoginActivity.class);
                break;
            case R.id.tv_anli_count:
                // Before the profile loads, the tap is ignored rather than showing the "no cases"
                // toast.
                if (userInfoBean == null) {
                    break;
                }
                // The choice rests on the server count, so a worker with 0 cases only gets a toast
                // and no list screen.
                if (userInfoBean.getCasecount() > 0) {
                    Bundle bundle = new Bundle();
                    // The next screen gets the id from the response, not the id extra this
                    // activity was opened with.
                    bundle.putString("ID", String.valueOf(userInfoBean.getId()));
                    startBundleActivity(AnLiListActivity.class, bundle);
                } else {
                    showToast("该工人暂无案例");
                }
                break;
            case R.id.tv_pingjia_count:
                if (userInfoBean == null) {
                    break;
                }
                // Same rule as the case label: a count of 0 toasts, anything above opens
                // AllPingJiaActivity.
                if (userInfoBean.getCommentcount() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", String.valueOf(userInfoBean.getId()));
                    startBundleActivity(AllPingJiaActivity.class, bundle);
                } else {
                    showToast("该工人暂无评价");
                }
                break;
        }
    }




/************************************************************************************************************
 * 收藏
 ************************************************************************************************************/

    private void collect() {
        // userInfoBean is read without a null check; a tap before the profile loads throws inside
        // this try and is swallowed, so no request is sent.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("object_id", id);
            // type is always "1" for this screen's favorite requests.
            mRequest.add("type", "1");
            // status "1" adds the favorite when if_collect is 0, and "2" removes it otherwise,
            // matching the success branches below.
            if (userInfoBean.getIf_collect() == 0)
                mRequest.add("status", "1");
            else
                mRequest.add("status", "2");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // The local flag changes only after code "1". Since it is read again
                            // here and unchanged since sending, the flip matches the status that
                            // was sent: 0 becomes 1 with the checked icon, and non-zero becomes 0.
                            if (userInfoBean.getIf_collect() == 0) {
                                userInfoBean.setIf_collect(1);
                                showToast("收藏成功");
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            } else {
                                userInfoBean.setIf_collect(0);
                                showToast("取消收藏");
                                // Event 8 is posted only on removal; adding a favorite sends no
                                // event.
                                EventBusUtil.sendEvent(new Event<>(8));
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                }
            }, true, false);
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gongren_info;
    }
}
