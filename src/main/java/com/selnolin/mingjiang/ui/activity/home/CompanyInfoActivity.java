/*
 * Shows another user's profile, looked up by the id in the launching bundle. initData posts that
 * id with the logged-in user's id to getUserInfo. A successful reply fills the header, rating,
 * work area, address, favourite icon and two RecyclerViews: a two-column grid of cases and a
 * vertical list of comments. The reply's data object is kept in userInfoBean, which the count taps
 * and collect() both depend on, and the favourite flag is read from and written back to that
 * object. Favouriting needs the stored login flag to be 1; otherwise LoginActivity opens.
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

public class CompanyInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivCollect;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvIsAuth;
    private TextView tvQianming;
    private TextView tvGtCompany;
    private RatingBar rating;
    private LinearLayout llCaifu;
    private TextView tvCaifu;
    private LinearLayout llWorkArea;
    private TextView tvWorkArea;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private LinearLayout llAnli;
    private TextView tvAnliCount;
    private RecyclerView rvAnli;
    private LinearLayout llPingjia;
    private TextView tvPingjiaCount;
    private RecyclerView rvPingjia;

    private Bundle bundle;
    private String id;
    /**
     * Data part of the last successful profile reply. It also holds the favourite flag, which
     * collect() updates in place after the server confirms.
     */
    private UserInfoBean.DataBean userInfoBean;
    /**
     * The same list object is given to anLiUserAdapter at construction and passed again through
     * setData after each fill.
     */
    private List<UserInfoBean.DataBean.CaselistBean> anliList;
    private AnLiUserAdapter anLiUserAdapter;
    /**
     * Bound to pingJiaUserAdapter the same way as anliList, with the extra argument 2 at
     * construction and in setData.
     */
    private List<UserInfoBean.DataBean.CommentlistBean> pingjiaList;
    private PingJiaUserAdapter pingJiaUserAdapter;


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_info;
    }

    /**
     * Binds the views, reads the profile id, then attaches empty lists to both RecyclerViews, so
     * they show nothing until initData fills them. Listeners are set last, so none fires before
     * the adapters exist.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        civHead = (CircleImageView) findViewById(R.id.civ_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsAuth = (TextView) findViewById(R.id.tv_is_auth);
        tvQianming = (TextView) findViewById(R.id.tv_qianming);
        tvGtCompany = (TextView) findViewById(R.id.tv_gt_company);
        rating = (RatingBar) findViewById(R.id.rating);
        llCaifu = (LinearLayout) findViewById(R.id.ll_caifu);
        tvCaifu = (TextView) findViewById(R.id.tv_caifu);
        llWorkArea = (LinearLayout) findViewById(R.id.ll_work_area);
        tvWorkArea = (TextView) findViewById(R.id.tv_work_area);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llAnli = (LinearLayout) findViewById(R.id.ll_anli);
        tvAnliCount = (TextView) findViewById(R.id.tv_anli_count);
        rvAnli = (RecyclerView) findViewById(R.id.rv_anli);
        llPingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
        tvPingjiaCount = (TextView) findViewById(R.id.tv_pingjia_count);
        rvPingjia = (RecyclerView) findViewById(R.id.rv_pingjia);

        bundle = getBundle();
        // If getBundle() returned null this line would throw, and the adapters and listeners below
        // would never be set up.
        id = bundle.getString("ID");

        anliList = new ArrayList<>();
        // Two columns filled row by row, so five cases take three rows, the last holding one item.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 2);
        gridLayoutManager1.setOrientation(OrientationHelper.VERTICAL);
        rvAnli.setLayoutManager(gridLayoutManager1);
        anLiUserAdapter = new AnLiUserAdapter(mContext, R.layout.item_anli, anliList);
        rvAnli.setAdapter(anLiUserAdapter);

        pingjiaList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvPingjia.setLayoutManager(linearLayoutManager);
        pingJiaUserAdapter = new PingJiaUserAdapter(mContext, R.layout.item_my_pingjia, pingjiaList, 2);
        rvPingjia.setAdapter(pingJiaUserAdapter);

        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        tvAnliCount.setOnClickListener(this);
        tvPingjiaCount.setOnClickListener(this);
    }

    /**
     * Sends uid as the profile being viewed and myid as the stored user id, or an empty string
     * when none is stored. The same id is later reused as object_id in collect().
     */
    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
            mRequest.add("uid", id);
            mRequest.add("myid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // userInfoBean stays null until this first success. The count taps in
                            // onClick do nothing before it, and collect() reads it too.
                            userInfoBean = bean.getData();

                            GlideUtils.loadImageViewUser(mContext, bean.getData().getLogo(), civHead);
                            tvName.setText(bean.getData().getUser_name());
                            tvCaifu.setText(String.valueOf(bean.getData().getPaymoney()));
                            // Province, city and area are joined with no separator. A null part
                            // appears as the text "null", because Java string concatenation turns
                            // null into that word.
                            tvWorkArea.setText(bean.getData().getProv() + bean.getData().getCity() + bean.getData().getArea());
                            tvAddress.setText(bean.getData().getAddress());

                            // Only 0 shows the outlined icon; any other value counts as collected,
                            // the same test collect() uses to choose the status it sends.
                            if (userInfoBean.getIf_collect() == 0) {
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            } else {
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            }

                            tvGtCompany.setText(bean.getData().getCoin_txt());
                            rating.setStar(bean.getData().getCoin());
                            tvQianming.setText(bean.getData().getRemark());
                            tvAddress.setText(bean.getData().getCompany_address());

                            // addAll appends to the lists bound in initView, which start empty, so
                            // the first success shows exactly the server's items. A null list
                            // throws here, and the catch then skips the rest of this block,
                            // including the comment list.
                            anliList.addAll(bean.getData().getCaselist());
                            anLiUserAdapter.setData(anliList);
                            anLiUserAdapter.notifyDataSetChanged();
                            // The label uses the server's count field, not the size of the list
                            // just loaded. For example, casecount 12 shows 共12个 whatever the list
                            // length.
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
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Back closes the screen. The favourite icon is gated on login, and the two count labels open
     * full lists once profile data exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // Only a stored IS_LOGIN of exactly 1 counts as logged in; any other value opens
                // LoginActivity instead of sending a request.
                if (PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1) {
                    collect();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_anli_count:
                if (userInfoBean == null) {
                    break;
                }
                // A positive count opens the full case list, keyed by the id from the reply rather
                // than the bundle id; a count of 0 only shows a toast. The comment count below
                // follows the same rule.
                if (userInfoBean.getCasecount() > 0) {
                    Bundle bundle = new Bundle();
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

    /**
     * Sends type "3" with the viewed profile's id as object_id, and status "1" when
     * getIf_collect() is 0, otherwise "2". On reply code "1" the flag inside userInfoBean is
     * flipped and the icon swapped; un-collecting also posts an Event with code 8. If userInfoBean
     * is still null, reading the flag throws and the outer catch drops the request with no
     * message.
     */
    private void collect() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
            // Uses the two-argument getString, whereas initData passes an explicit empty-string
            // default for the same key.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("object_id", id);
            mRequest.add("type", "3");
            if (userInfoBean.getIf_collect() == 0) {
                mRequest.add("status", "1");
            } else {
                mRequest.add("status", "2");
            }
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // The flag is checked again here, when the reply arrives, and flipped
                            // to the opposite value. For example, 0 becomes 1 and shows the
                            // checked icon.
                            if (userInfoBean.getIf_collect() == 0) {
                                userInfoBean.setIf_collect(1);
                                showToast("收藏成功");
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            } else {
                                userInfoBean.setIf_collect(0);
                                showToast("取消收藏");
                                EventBusUtil.sendEvent(new Event<>(8));
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            }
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
