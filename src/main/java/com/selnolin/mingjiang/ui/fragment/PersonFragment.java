/*
 * Shows the signed-in user's profile screen from values cached in preferences and refreshes that
 * cache from the server. initData posts the user id, and on a "1" reply writes the returned fields
 * into preferences and calls showData, which redraws every widget from those preferences. A
 * pull-to-refresh gesture and EventBus code 10 both re-run initData, while code 2 only redraws
 * from the cache. Tapping the referral row opens a code dialog, whose share button lazily builds a
 * bottom share dialog whose buttons route back into the fragment's own onClick.
 */
package com.selnolin.mingjiang.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.base.BaseFragment;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.activity.my.CollectActivity;
import com.selnolin.mingjiang.ui.activity.my.FeedBackActivity;
import com.selnolin.mingjiang.ui.activity.my.GongDiActivity;
import com.selnolin.mingjiang.ui.activity.my.HelpActivity;
import com.selnolin.mingjiang.ui.activity.my.ManagerActivity;
import com.selnolin.mingjiang.ui.activity.my.MoneyPackActivity;
import com.selnolin.mingjiang.ui.activity.my.MyPingJiaActivity;
import com.selnolin.mingjiang.ui.activity.my.SettingActivity;
import com.selnolin.mingjiang.ui.activity.my.UserInfoActivity;
import com.selnolin.mingjiang.ui.adapter.GongZhongAdapter;
import com.selnolin.mingjiang.ui.dialog.TuiJianMaDialog;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.selnolin.mingjiang.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Profile fragment: the fragment itself is the click listener for the header, menu rows and
 * share-dialog buttons, while the referral-code dialog gets its own listener field.
 */
public class PersonFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private CircleImageView civHead;
    private TextView tvName, tvInfo, tvCaifu, tvSetting, tvGtCompany;
    private RecyclerView rvGongzhong;
    private RatingBar rating;
    private RelativeLayout rlMoneyPack, rlGongdi, rlCollect, rlPingjia, rlManager, rlHelp, rlFeedback;
    private GongZhongAdapter gongZhongAdapter;
    private TuiJianMaDialog tuiJianMaDialog;
    private LinearLayout llUserInfo, llTuijian, llGtCompanyZuanji, llWeixin, llWeixinPengyouquan, llQq;
    private ImageView ivClose;
    private Dialog shareDialog;

    /**
     * Holds the user type last read from preferences in showData; only the values 2, 3 and 4
     * change what is shown.
     */
    private int user_type = 2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    /**
     * Returning true goes with the Subscribe-annotated Event method at the end of this class,
     * which is where refresh and redraw requests arrive.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        llUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
        civHead = (CircleImageView) view.findViewById(R.id.civ_pingjia_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvCaifu = (TextView) view.findViewById(R.id.tv_caifu);
        llTuijian = (LinearLayout) view.findViewById(R.id.ll_tuijian);
        rvGongzhong = (RecyclerView) view.findViewById(R.id.rv_gongzhong);
        llGtCompanyZuanji = (LinearLayout) view.findViewById(R.id.ll_gt_company_zuanji);
        tvGtCompany = (TextView) view.findViewById(R.id.tv_gt_company);
        rating = (RatingBar) view.findViewById(R.id.rating);
        rlMoneyPack = (RelativeLayout) view.findViewById(R.id.rl_money_pack);
        rlGongdi = (RelativeLayout) view.findViewById(R.id.rl_gongdi);
        rlCollect = (RelativeLayout) view.findViewById(R.id.rl_collect);
        rlPingjia = (RelativeLayout) view.findViewById(R.id.rl_pingjia);
        rlManager = (RelativeLayout) view.findViewById(R.id.rl_manager);
        rlHelp = (RelativeLayout) view.findViewById(R.id.rl_help);
        rlFeedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);

        // Two-column vertical grid; it starts on Consts.zuanjiList, the same list showData reloads
        // for type 2 users.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvGongzhong.setLayoutManager(manager);
        gongZhongAdapter = new GongZhongAdapter(mContext, R.layout.item_gongzhong, Consts.zuanjiList);
        rvGongzhong.setAdapter(gongZhongAdapter);

        // Must run after refreshLayout has been looked up above, since setPullRefresher
        // dereferences it.
        setPullRefresher();

        // The share-dialog buttons are not registered here because their views only exist once
        // initShareDialog has inflated them.
        tvSetting.setOnClickListener(this);
        llTuijian.setOnClickListener(this);
        llUserInfo.setOnClickListener(this);
        rlMoneyPack.setOnClickListener(this);
        rlGongdi.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        rlPingjia.setOnClickListener(this);
        rlManager.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
    }

    /**
     * Installs the classic header and makes a pull gesture re-run initData.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // Ends the refresh animation as soon as initData returns, without waiting for the
                // response callback.
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * Redraws the screen entirely from preferences, so it works offline with whatever the last
     * successful fetch stored. For example, user_type 3 with a stored coin of 4 shows the company
     * row, swaps in the type-3 background, and calls setStar(4) with the type-3 diamond fill.
     */
    private void showData() {
        user_type = PreferencesUtils.getInt(mContext, SpParam.USER_TYPE);

        GlideUtils.loadImageViewUser(mContext, PreferencesUtils.getString(mContext, SpParam.HEAD_PIC), civHead);
        tvName.setText("您好，" + PreferencesUtils.getString(mContext, SpParam.USER_NAME));
        tvCaifu.setText("财富值：" + PreferencesUtils.getString(mContext, SpParam.CAIFU));

        // Type 4 gets the second label; every other type, including 2 and 3, gets the first.
        if (user_type == 4) {
            tvInfo.setText("企业资料");
        } else {
            tvInfo.setText("个人资料");
        }

        // Only an auth status of 2 reveals the referral row; this method never sets it back to
        // hidden.
        if (PreferencesUtils.getInt(mContext, SpParam.IS_AUTH) == 2) {
            llTuijian.setVisibility(View.VISIBLE);
        }

        if (user_type == 2) {
            // Resetting the data and notifying makes the adapter redraw even though it was built
            // on this same list.
            gongZhongAdapter.setData(Consts.zuanjiList);
            gongZhongAdapter.notifyDataSetChanged();
            rvGongzhong.setVisibility(View.VISIBLE);
        } else if (user_type == 3) {
            // Types 3 and 4 share this layout and differ only in background and star drawable;
            // both take the label text and star count from the cached company-coin keys.
            llGtCompanyZuanji.setVisibility(View.VISIBLE);
            llUserInfo.setBackground(getResources().getDrawable(R.mipmap.bg_grzx_2gt));
            tvGtCompany.setText(PreferencesUtils.getString(mContext, SpParam.GT_COMPANY_COIN_TXT));
            rating.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
            rating.setStar(PreferencesUtils.getInt(mContext, SpParam.GT_COMPANY_COIN));
        } else if (user_type == 4) {
            llGtCompanyZuanji.setVisibility(View.VISIBLE);
            llUserInfo.setBackground(getResources().getDrawable(R.mipmap.bg_grzx_3qy));
            tvGtCompany.setText(PreferencesUtils.getString(mContext, SpParam.GT_COMPANY_COIN_TXT));
            rating.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
            rating.setStar(PreferencesUtils.getInt(mContext, SpParam.GT_COMPANY_COIN));
        }
    }

    @Override
    public void initData() {
        // Without a stored user id there is nothing to ask for, so no request is sent and the
        // screen keeps its cached values.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.USER_ID))) {
            try {
                // The request carries the uid from preferences and an empty myid; the server's
                // reply is parsed into UserInfoBean by the listener.
                mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
                mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
                mRequest.add("myid", "");

                CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                    @Override
                    public void doWork(UserInfoBean bean, String code) {
                        try {
                            // Only a code of "1" updates the cache. Any other result leaves the
                            // previously stored values on screen.
                            if (TextUtils.equals("1", code)) {
                                // Each returned field is cached under its preference key before
                                // showData runs, because showData reads only from preferences and
                                // never from the bean.
                                PreferencesUtils.putString(mContext, SpParam.USER_NAME, bean.getData().getUser_name());
                                PreferencesUtils.putString(mContext, SpParam.HEAD_PIC, bean.getData().getLogo());
                                PreferencesUtils.putString(mContext, SpParam.CAIFU, String.valueOf(bean.getData().getPaymoney()));
                                PreferencesUtils.putInt(mContext, SpParam.IS_AUTH, bean.getData().getUser_status());
                                PreferencesUtils.putInt(mContext, SpParam.USER_TYPE, bean.getData().getUser_type());
                                // The referral code stored here is later used both for clipboard
                                // copying and for building the share links.
                                PreferencesUtils.putString(mContext, SpParam.TUIJIAN, bean.getData().getTuijian());
                                PreferencesUtils.putInt(mContext, SpParam.GT_COMPANY_COIN, bean.getData().getCoin());
                                // The share picture is cached along with the rest, but nothing in
                                // this class reads it back.
                                PreferencesUtils.putString(mContext, SpParam.TUIJIAN_SCAN, bean.getData().getShare_pic());

                                // Redraws only after every preference write has finished, so the
                                // screen never mixes old and new values.
                                showData();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                        super.onFinally(jsonObject, code, isSuccess);

                    }
                }, true, true);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles both the profile screen's views and the share dialog's buttons; each menu row simply
     * opens its own activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.ll_user_info:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.rl_money_pack:
                startActivity(MoneyPackActivity.class);
                break;
            case R.id.rl_gongdi:
                startActivity(GongDiActivity.class);
                break;
            case R.id.rl_collect:
                startActivity(CollectActivity.class);
                break;
            case R.id.rl_pingjia:
                startActivity(MyPingJiaActivity.class);
                break;
            case R.id.rl_manager:
                startActivity(ManagerActivity.class);
                break;
            case R.id.rl_help:
                startActivity(HelpActivity.class);
                break;
            case R.id.rl_feedback:
                startActivity(FeedBackActivity.class);
                break;



            // Opens the referral-code dialog; the weixin, pengyouquan, qq and close cases below
            // can only fire after that dialog's share button has created shareDialog, so
            // shareDialog is non-null when they run.
            case R.id.ll_tuijian:
                initTuijianMaDialog();
                break;
            case R.id.ll_weixin:
                // The share dialog is dismissed before the share call, so it is not left behind
                // the sharing screen.
                shareDialog.dismiss();
                // The link appends the cached referral code as the tjcode query parameter; the
                // final argument 0 selects this target, while the next case passes 1 for the other
                // one.
                ShareUtils.wxShareUrl(mContext, "http://www.share.example/web/reg/index?tjcode=" + PreferencesUtils.getString(mContext, SpParam.TUIJIAN),
                        "推荐码分享", "邀请好友注册得推荐金", 0);
                break;
            case R.id.ll_weixin_pengyouquan:
                shareDialog.dismiss();
                ShareUtils.wxShareUrl(mContext, "http://www.share.example/web/reg/index?tjcode=" + PreferencesUtils.getString(mContext, SpParam.TUIJIAN),
                        "推荐码分享", "邀请好友注册得推荐金", 1);
                break;
            case R.id.ll_qq:
                shareDialog.dismiss();
                // QQ sharing goes through the app-wide Tencent instance from MyApp instead of the
                // fragment context alone.
                ShareUtils.qqShareUrl(MyApp.getTencent(), mContext, "http://www.share.example/web/reg/index?tjcode=" + PreferencesUtils.getString(mContext, SpParam.TUIJIAN),
                        "推荐码分享", "邀请好友注册得推荐金", "");
                break;
            case R.id.iv_close:
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the referral dialog once and reuses it afterwards, so repeated taps only show the
     * same instance.
     */
    private void initTuijianMaDialog() {
        if (tuiJianMaDialog == null) {
            tuiJianMaDialog = new TuiJianMaDialog(mContext, R.style.Dialog, tuijianmaListener);
            tuiJianMaDialog.setCanceledOnTouchOutside(false);
        }
        tuiJianMaDialog.show();
    }

    /**
     * Builds the share dialog lazily on first use; it fills the screen width, sits at the bottom,
     * and its buttons call back into this fragment's onClick.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(mContext, R.style.CustomDialog);
        View inflate = View.inflate(mContext, R.layout.dialog_share, null);
        llWeixin = (LinearLayout) inflate.findViewById(R.id.ll_weixin);
        llWeixinPengyouquan = (LinearLayout) inflate.findViewById(R.id.ll_weixin_pengyouquan);
        llQq = (LinearLayout) inflate.findViewById(R.id.ll_qq);
        ivClose = (ImageView) inflate.findViewById(R.id.iv_close);

        llWeixin.setOnClickListener(this);
        llWeixinPengyouquan.setOnClickListener(this);
        llQq.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        shareDialog.setContentView(inflate);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Listener for the referral-code dialog: it performs the chosen action and then dismisses that
     * dialog, whichever button was tapped.
     */
    private View.OnClickListener tuijianmaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_fuzhi:
                    // Copies the cached referral code to the system clipboard and confirms with a
                    // toast.
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(PreferencesUtils.getString(mContext, SpParam.TUIJIAN));
                    showToast("复制成功");
                    break;
                case R.id.btn_share:
                    // Creates the share dialog on first request and reuses it after that.
                    if (shareDialog == null) {
                        initShareDialog();
                    }
                    shareDialog.show();
                    break;
                // Close needs no action of its own because the dismiss after the switch closes the
                // dialog.
                case R.id.iv_close:
                    break;
                case R.id.tv_rule:
                    // Opens the referral-rule page in WebActivity with a title and type "4" passed
                    // in the bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "推荐码说明");
                    bundle.putString("TYPE", "4");
                    startBundleActivity(WebActivity.class, bundle);
                    break;
            }

            // Runs after every case, so copying, sharing or opening the rules also closes the
            // referral dialog; for share, the new dialog is already shown by then.
            if (tuiJianMaDialog != null) {
                tuiJianMaDialog.dismiss();
            }
        }
    };

    /**
     * Delivered on the main thread, so both branches may touch views directly; code 10 refetches
     * from the server, code 2 only redraws the cache, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        switch (event.getCode()) {
            case 10:
                initData();
                break;
            case 2:
                showData();
                break;
        }
    }
}
