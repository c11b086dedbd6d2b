/*
 * Drives the home tab: it gets a location, checks that the located city is served, then loads the
 * banner, the latest-order ticker, the newest encyclopedia card, the unread count and a
 * recommendation list for that city. Control starts in initView, which asks for location
 * permission; on grant, a location client reports to MyLocationListener, which writes the shared
 * Consts.currentCity and calls getKTCityList. That method either calls getHomeInfo or shows a
 * non-cancelable dialog leading to the city picker, whose result comes back through
 * onActivityResult. getHomeInfo also calls getTuiJian, whose category comes from the type field
 * set by the radio tabs; initData separately refreshes the cached user profile, and event-bus
 * posts can reload home data, the avatar or the badge.
 */
package com.selnolin.mingjiang.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.frankfancode.marqueeview.MarqueeView;
import com.ibeiliao.badgenumberlibrary.BadgeNumberManager;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseFragment;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.HomeBean;
import com.selnolin.mingjiang.bean.KTCityListBean;
import com.selnolin.mingjiang.bean.TuiJianBean;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.address.ChooseIndexCityActivity;
import com.selnolin.mingjiang.ui.activity.home.BaiKeActivity;
import com.selnolin.mingjiang.ui.activity.home.BaiKeInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.FindCompanyActivity;
import com.selnolin.mingjiang.ui.activity.home.FindGongRenActivity;
import com.selnolin.mingjiang.ui.activity.home.FindGongTouActivity;
import com.selnolin.mingjiang.ui.activity.home.FindWorkActivity;
import com.selnolin.mingjiang.ui.activity.home.FindWorkInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.MessageActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.adapter.NewOrderAdapter;
import com.selnolin.mingjiang.ui.adapter.TuiJianAdapter;
import com.selnolin.mingjiang.ui.dialog.CheckCityDialog;
import com.selnolin.mingjiang.ui.dialog.FengTingDialog;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.GlideImageLoader;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LocationUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.selnolin.mingjiang.utils.RuntimeRationale;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Views are bound once in initView and the lists are created there, so every request callback and
 * click handler below assumes initView has already run.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Used by both the city label click and the dialog button; onActivityResult acts only when
     * this code returns together with result code 0x02.
     */
    private static final int REQUESTCODE = 0X01; // 选择城市请求码
    private CircleImageView civNoLogin, civHead;
    private TextView tvCity, tvFindGongren, tvFindWork, tvFindGongtou, tvFindCompany, tvBaikeMore, tvBaikeTitle,
            tvBaikeContent, tvMore, tvMessageCount;
    private LinearLayout llBaike;
    private ImageView ivBaike, ivMessage;
    private RadioGroup rgRecord;
    private RadioButton rb1, rb2, rb3;
    private RecyclerView rvInfo;
    private RelativeLayout rlMessage;

    private SmartRefreshLayout refreshLayout;

    private CheckCityDialog checkCityDialog;
    private FengTingDialog fengTingDialog;

    /**
     * lat and lng stay null until a fix that carries a city name arrives; the ticker click
     * forwards them to the order detail screen.
     */
    private String lat, lng, city;
    /**
     * Created only in the granted-permission callback, so it stays null if location is denied;
     * initLocation and the listener both dereference it.
     */
    private LocationClient locationClient;    //声明LocationClient类
    private Banner banner;                                         //banner
    private MarqueeView marqueeView;                               //跑马灯
    /**
     * Filled by getHomeInfo; the ticker receives a copy, so this list keeps the length and order
     * the server sent.
     */
    private List<HomeBean.DataBean.NeworderBean> orderList;        //最新派单集合
    /**
     * Read by position on banner clicks, so its order must match the image list banner() builds
     * from it.
     */
    private List<HomeBean.DataBean.LunboBean> bannerList;          //首页轮播图
    /**
     * Cleared and refilled on each getKTCityList call; its city names are also copied into the
     * static Consts.ktCityNameList.
     */
    private List<KTCityListBean.DataBean> ktCityList;    //城市数组
    private NewOrderAdapter newOrderAdapter;

    private MarqueeAdapter marqueeAdapter;                         //跑马灯适配器
    private HomeBean.DataBean.WikioneBean wikioneBean;             //最新百科
    /**
     * The same list object is handed to TuiJianAdapter at construction; getTuiJian clears and
     * refills this object rather than replacing it, and item clicks index into it.
     */
    private List<TuiJianBean.DataBean> mList;
    private TuiJianAdapter tuiJianAdapter;
    /**
     * Empty until a home response carries at least one encyclopedia entry; the entry row click
     * checks it before opening details.
     */
    private String baikeId;
    /**
     * Shared by onClick for launches that need extras; each branch assigns a new Bundle before
     * filling it.
     */
    private Bundle bundle;
    /**
     * Selected recommendation tab, 1 to 3; it starts at 1 to match rb_1 and is read by the
     * recommend request, the adapter, item click routing and the more link.
     */
    private int type = 1;
    private View rootView;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Binds views, wires listeners and starts the permission request; the lists are created before
     * the adapter and any request callback can touch them.
     */
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        banner = (Banner) rootView.findViewById(R.id.banner);//首页轮播图
        civNoLogin = (CircleImageView) rootView.findViewById(R.id.civ_no_login);
        civHead = (CircleImageView) view.findViewById(R.id.civ_head);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        rlMessage = (RelativeLayout) rootView.findViewById(R.id.rl_message);
        ivMessage = (ImageView) rootView.findViewById(R.id.iv_message);
        tvMessageCount = (TextView) rootView.findViewById(R.id.tv_message_count);

        tvFindGongren = (TextView) rootView.findViewById(R.id.tv_find_gongren);
        tvFindWork = (TextView) rootView.findViewById(R.id.tv_find_work);
        tvFindGongtou = (TextView) rootView.findViewById(R.id.tv_find_gongtou);
        tvFindCompany = (TextView) rootView.findViewById(R.id.tv_find_company);

        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);//跑马灯
        tvBaikeMore = (TextView) rootView.findViewById(R.id.tv_baike_more);
        ivBaike = (ImageView) rootView.findViewById(R.id.iv_baike);
        llBaike = (LinearLayout) rootView.findViewById(R.id.ll_baike);
        tvBaikeTitle = (TextView) rootView.findViewById(R.id.tv_baike_title);
        tvBaikeContent = (TextView) rootView.findViewById(R.id.tv_baike_content);

        rgRecord = rootView.findViewById(R.id.rg_record);
        rb1 = rootView.findViewById(R.id.rb_1);
        rb2 = rootView.findViewById(R.id.rb_2);
        rb3 = rootView.findViewById(R.id.rb_3);
        tvMore = rootView.findViewById(R.id.tv_more);
        rvInfo = rootView.findViewById(R.id.rv_info);

        mList = new ArrayList<>();
        bannerList = new ArrayList<>();
        orderList = new ArrayList<>();
        ktCityList = new ArrayList<>();

        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to type; an id outside the three cases leaves type
                // unchanged, and getTuiJian reloads either way.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        type = 1;
                        break;
                    case R.id.rb_2:
                        type = 2;
                        break;
                    case R.id.rb_3:
                        type = 3;
                        break;
                }
                getTuiJian();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layoutManager);

        // The adapter is built with the initial type 1; getTuiJian later passes the current type
        // again through setData.
        tuiJianAdapter = new TuiJianAdapter(mContext, R.layout.item_tuijian, mList, type);
        rvInfo.setAdapter(tuiJianAdapter);

        tuiJianAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The same ID extra goes to one of three detail screens, chosen by the type at
                // click time; a type outside 1 to 3 opens nothing.
                Bundle bundle = new Bundle();
                bundle.putString("ID", String.valueOf(mList.get(position).getId()));

                if (type == 1) {
                    startBundleActivity(GongRenInfoActivity.class, bundle);
                } else if (type == 2) {
                    startBundleActivity(GongTouInfoActivity.class, bundle);
                } else if (type == 3) {
                    startBundleActivity(CompanyInfoActivity.class, bundle);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Location is requested each time the view is created; the granted callback is what starts
        // the city check and the home-data chain.
        requestPermission(Permission.Group.LOCATION);

        setPullRefresher();
        // Built once and made non-cancelable, so it can only close through onActivityResult after
        // a city is picked.
        checkCityDialog = new CheckCityDialog(mContext, R.style.Dialog, checkCityListener);
        checkCityDialog.setCanceledOnTouchOutside(false);
        checkCityDialog.setCancelable(false);

        // Clicks from these views go to this fragment's onClick, which switches on the view id.
        tvCity.setOnClickListener(this);
        rlMessage.setOnClickListener(this);

        tvFindGongren.setOnClickListener(this);
        tvFindWork.setOnClickListener(this);
        tvFindGongtou.setOnClickListener(this);
        tvFindCompany.setOnClickListener(this);

        tvBaikeMore.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        llBaike.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads home data and, through it, recommendations; finishRefresh runs as soon
                // as the requests are queued, so the header closes before the responses arrive.
                getHomeInfo();
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * Only the user profile is loaded here; home content waits for the location result.
     */
    @Override
    public void initData() {
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // A non-empty stored user id counts as logged in; otherwise the placeholder avatar is
        // shown and no request is sent.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.USER_ID))) {
            try {
                // mRequest is an inherited field that every request in this class reuses, so each
                // method builds a fresh request into it before queueing.
                mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
                mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
                mRequest.add("myid", "");

                CallServer.getRequestInstance().add(mContext, 0, mRequest,
                        new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                            @Override
                            public void doWork(UserInfoBean userInfoBean, String msgCode) {
                                try {
                                    // Only msgCode "1" updates the cache; an exception partway
                                    // through ends the block, so writes made before it stay and
                                    // later ones are skipped.
                                    if (TextUtils.equals("1", msgCode)) {
                                        // The server's id overwrites the stored one, and the
                                        // fields below are cached in preferences for other screens
                                        // to read.
                                        PreferencesUtils.putString(mContext, SpParam.USER_ID, String.valueOf(userInfoBean.getData().getId()));
                                        LogUtils.e("用户ID：" + PreferencesUtils.getString(mContext, SpParam.USER_ID));
                                        PreferencesUtils.putString(mContext, SpParam.USER_PHONE, userInfoBean.getData().getUser_tel());
                                        PreferencesUtils.putString(mContext, SpParam.USER_NAME, userInfoBean.getData().getUser_name());
                                        PreferencesUtils.putString(mContext, SpParam.HEAD_PIC, userInfoBean.getData().getLogo());

                                        PreferencesUtils.putString(mContext, SpParam.CAIFU, String.valueOf(userInfoBean.getData().getPaymoney()));
                                        PreferencesUtils.putInt(mContext, SpParam.IS_AUTH, userInfoBean.getData().getUser_status());
                                        PreferencesUtils.putInt(mContext, SpParam.USER_TYPE, userInfoBean.getData().getUser_type());

                                        // Sex code 1 stores the male label; every other value,
                                        // including 0, stores the female label.
                                        if (userInfoBean.getData().getSex() == 1) {
                                            PreferencesUtils.putString(mContext, SpParam.SEX, "男");
                                        } else {
                                            PreferencesUtils.putString(mContext, SpParam.SEX, "女");
                                        }

                                        PreferencesUtils.putInt(mContext, SpParam.IS_MUGONG, userInfoBean.getData().getIs_mg());
                                        PreferencesUtils.putInt(mContext, SpParam.IS_MEIGONG, userInfoBean.getData().getIs_mei());
                                        PreferencesUtils.putInt(mContext, SpParam.IS_NIGONG, userInfoBean.getData().getIs_ng());
                                        PreferencesUtils.putInt(mContext, SpParam.IS_SHUIDIANGONG, userInfoBean.getData().getIs_sd());
                                        PreferencesUtils.putString(mContext, SpParam.YU_MONEY, userInfoBean.getData().getUser_balance());
                                        PreferencesUtils.putInt(mContext, SpParam.HAVE_PAY_PWD, userInfoBean.getData().getIf_paypwd());
                                        PreferencesUtils.putString(mContext, SpParam.TUIJIAN, userInfoBean.getData().getTuijian());
                                        PreferencesUtils.putInt(mContext, SpParam.GT_COMPANY_COIN, userInfoBean.getData().getCoin());

                                        PreferencesUtils.putInt(mContext, SpParam.IS_PUSH, userInfoBean.getData().getIf_receive());

                                        PreferencesUtils.putString(mContext, SpParam.GT_COMPANY_COIN_TXT, userInfoBean.getData().getCoin_txt());
                                        PreferencesUtils.putInt(mContext, SpParam.IS_ID_CARD, userInfoBean.getData().getIs_upload());

                                        // The real avatar replaces the placeholder only after a
                                        // successful profile response.
                                        civNoLogin.setVisibility(View.GONE);
                                        civHead.setVisibility(View.VISIBLE);
                                        GlideUtils.loadImageViewUser(mContext, PreferencesUtils.getString(mContext, SpParam.HEAD_PIC), civHead);

                                        // The profile's location is copied into static fields of
                                        // Consts that outlive this fragment.
                                        Consts.workPro = userInfoBean.getData().getProv();
                                        Consts.workCity = userInfoBean.getData().getCity();
                                        Consts.workArea = userInfoBean.getData().getArea();
                                        Consts.jiaxiang = userInfoBean.getData().getAddress();

                                        // Cleared and refilled rather than reassigned, so any code
                                        // holding this static list instance sees the new items.
                                        Consts.zuanjiList.clear();
                                        Consts.zuanjiList.addAll(userInfoBean.getData().getCoinlist());
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFinally(JSONObject jsonObject, String msgCode, boolean isSuccess) {
                                super.onFinally(jsonObject, msgCode, isSuccess);
                            }
                        }, true, true);
            } catch (Exception e) {
            }
        } else {
            // With no stored user id, only the placeholder avatar is visible.
            civNoLogin.setVisibility(View.VISIBLE);
            civHead.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化定位SDK
     */
    private void initLocation() {
        // Options come from LocationUtils; start() begins delivering fixes to the registered
        // MyLocationListener.
        LocationClientOption option = LocationUtils.initOption();
        locationClient.setLocOption(option);
        locationClient.start();
    }


    /**
     * 申请定位权限
     *
     * @param permissions
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The client is built from the application context and has myListener
                        // registered before initLocation starts it, so every fix reaches the
                        // listener.
                        locationClient = new LocationClient(mContext.getApplicationContext());  //声明LocationClient类
                        locationClient.registerLocationListener(myListener);   //注册监听函数
                        initLocation();// 定位初始化

                    }
                })
                .onDenied(new Action<List<String>>() {
                    // A denial does nothing here, so no fix arrives, and getKTCityList and
                    // getHomeInfo are not reached through location.
                    @Override
                    public void onAction(@NonNull List<String> permissions) {

                    }
                })
                .start();
    }

    /**
     * Both city lists are cleared before the request, so names from an earlier call are not
     * duplicated when the response is appended.
     */
    private void getKTCityList() {
        Consts.ktCityNameList.clear();
        ktCityList.clear();
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getAllOpenCity", Consts.POST);
            CallServer.getRequestInstance().add(mContext, 0, mRequest,
                    new CustomHttpListener<KTCityListBean>(mContext, true, KTCityListBean.class) {
                        @Override
                        public void doWork(KTCityListBean ktCityListBean, String msgCode) {
                            try {
                                if (TextUtils.equals("1", msgCode)) {
                                    ktCityList.addAll(ktCityListBean.getData());
                                    // For example, a response with cities A and B gives
                                    // ktCityNameList [A, B]; a current city C then shows the
                                    // dialog instead of loading home data.
                                    for (int i = 0; i < ktCityList.size(); i++) {
                                        Consts.ktCityNameList.add(ktCityList.get(i).getCity_txt());
                                    }
                                    // This is an exact string match, so the located name must
                                    // equal a server city_txt character for character.
                                    if (Consts.ktCityNameList.contains(Consts.currentCity)) {
                                        getHomeInfo();
                                    } else {
                                        checkCityDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFinally(JSONObject jsonObject, String msgCode, boolean isSuccess) {
                            super.onFinally(jsonObject, msgCode, isSuccess);
                        }
                    }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the banner and order lists first, posts uid and the current city, and on success
     * fills the encyclopedia card, ticker, banner and unread count.
     */
    private void getHomeInfo() {
        bannerList.clear();    //广告栏实体类集合
        orderList.clear();    //最新派单实体类集合

        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/homelist", Consts.POST);
            // Sends an empty uid when no user id is stored.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("city", Consts.currentCity);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<HomeBean>(mContext, true, HomeBean.class) {
                @Override
                public void doWork(HomeBean homeBean, String msgCode) {
                    try {
                        if (TextUtils.equals("1", msgCode)) {
                            // is_lock 0 lets the content load; any other value skips all content
                            // updates and shows the lock dialog with the server's cause.
                            if (homeBean.getData().getIs_lock() == 0) {  //账户未冻结
                                // Only the first entry is shown; with none, the card and baikeId
                                // keep whatever an earlier response set.
                                if (homeBean.getData().getWikione().size() > 0) { //最新百科数组
                                    wikioneBean = homeBean.getData().getWikione().get(0);
                                    GlideUtils.loadImageView(mContext, wikioneBean.getImg(), ivBaike);
                                    baikeId = String.valueOf(wikioneBean.getId());
                                    tvBaikeTitle.setText(wikioneBean.getTitle());
                                    tvBaikeContent.setText(wikioneBean.getDesc());
                                }
                                orderList.addAll(homeBean.getData().getNeworder());  //最新派单数据集合
                                // Must follow addAll, because initNewOrder copies orderList as it
                                // is at that moment.
                                initNewOrder();                                 //初始化新单
                                bannerList.addAll(homeBean.getData().getLunbo());         //轮播图集合
                                banner();

                                // The service number cached here is what the lock dialog's call
                                // button dials.
                                PreferencesUtils.putString(mContext, SpParam.KEFU, homeBean.getData().getKefu());
                                // The count is kept in a static field so that an event with code
                                // 11 can redraw the badge later through noRead.
                                Consts.No_read_count = homeBean.getData().getMsgcount();
                                noRead();
                            } else {    //账户已冻结
                                initFengTingDialog(String.valueOf(homeBean.getData().getLock_cause()));
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String msgCode, boolean isSuccess) {
                    super.onFinally(jsonObject, msgCode, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
        // Runs right after the home request is queued, not after it answers, so recommendations
        // load independently, even for a locked account.
        getTuiJian();
    }

    /**
     * Handles the two buttons of the lock dialog; any other view id is ignored.
     */
    private View.OnClickListener fengtingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_call:
                    // Reads the number cached by getHomeInfo; it stays empty until a successful
                    // response sets it.
                    String phoneNum = PreferencesUtils.getString(mContext, SpParam.KEFU, "");
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToast("未设置客服电话");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is involved.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                case R.id.btn_know:
                    if (fengTingDialog != null) {
                        fengTingDialog.dismiss();
                    }
                    // Clearing the login flag and user id makes getUserInfo and the message button
                    // treat the user as logged out; the host activity is then finished after
                    // launching login.
                    PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 0);
                    PreferencesUtils.putString(mContext, SpParam.USER_ID, "");
                    startActivity(LoginActivity.class);
                    mContext.finish();
                    break;
            }
        }
    };

    /**
     * 风挺状态对话框
     */
    private void initFengTingDialog(String msg) {
        // An empty cause is replaced by a fixed rule-violation text.
        if (TextUtils.isEmpty(msg)) {
            msg = "违反平台相关规则";
        }
        // The dialog is built once and reused, so a later call shows it again with the message it
        // was first created with.
        if (fengTingDialog == null) {
            fengTingDialog = new FengTingDialog(mContext, R.style.Dialog, msg, fengtingListener);
            fengTingDialog.setCanceledOnTouchOutside(false);
            fengTingDialog.setCancelable(false);
        }
        fengTingDialog.show();
    }

    /**
     * 未读消息统计显示
     */
    private void noRead() {
        LogUtils.e("未读消息数：" + Consts.No_read_count);
        // The launcher badge is set for every manufacturer except the one named here, matched
        // case-insensitively.
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager.from(mContext).setBadgeNumber(Consts.No_read_count);
        }
        // The in-app count shows only for positive values; 0 or a negative value hides it.
        if (Consts.No_read_count > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(String.valueOf(Consts.No_read_count));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }

    private void initNewOrder() {
        // A new adapter is made on each load; setData receives a copy because it trims and extends
        // the list it is given.
        marqueeAdapter = new MarqueeAdapter(mContext);
        // 3 is the group size: for example, 7 orders are trimmed to 6, then grow to 9 when the
        // first three are appended again.
        marqueeAdapter.setData(new ArrayList<>(orderList), 3);
        marqueeView.setAdapter(marqueeAdapter);
        marqueeView.startScroll();
    }

    private void getTuiJian() {
        // Emptying and notifying first blanks the list while the request runs; a failed or non-"1"
        // response leaves it empty.
        mList.clear();
        tuiJianAdapter.notifyDataSetChanged();
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/recommend", Consts.POST);
            // type at call time picks the category; the callback reads type again when the
            // response lands.
            mRequest.add("type", String.valueOf(type));
            mRequest.add("city", Consts.currentCity);
            CallServer.getRequestInstance().add(mContext, 0, mRequest,
                    new CustomHttpListener<TuiJianBean>(mContext, true, TuiJianBean.class) {
                        @Override
                        public void doWork(TuiJianBean tuiJianBean, String msgCode) {
                            try {
                                if (TextUtils.equals("1", msgCode)) {
                                    mList.addAll(tuiJianBean.getData());
                                    // Passes the same mList back with the current type so that
                                    // rows render for the selected tab.
                                    tuiJianAdapter.setData(mList, type);
                                    tuiJianAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFinally(JSONObject jsonObject, String msgCode, boolean isSuccess) {
                            super.onFinally(jsonObject, msgCode, isSuccess);
                        }
                    }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * banner
     */
    private void banner() {
        // URLs are added in bannerList order, so banner position N maps to bannerList entry N on
        // click.
        List<String> listImage = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            listImage.add(bannerList.get(i).getImg());
        }
        // Slides change every 3500 ms with auto play on; start() applies these settings and begins
        // showing.
        banner.setImages(listImage).setImageLoader(new GlideImageLoader()).setDelayTime(3500).setOffscreenPageLimit(1).isAutoPlay(true).start();
        // The listener reads bannerList at click time, so it always uses the latest response's
        // entries.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                jump(bannerList.get(position).getOpen_type(), bannerList.get(position).getUrl());
            }
        });
    }

    private void jump(int type, String url) {
        // open_type 0 or an empty url ignores the click, 1 opens the url in an external viewer,
        // and any other value also does nothing.
        if (type == 0 || TextUtils.isEmpty(url)) {
            return;
        } else if (type == 1) { //浏览器链接跳转
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 跑马灯
     */
    class MarqueeAdapter extends RecyclerView.Adapter<MarqueeAdapter.ViewHolder> {

        private Activity activity;
        /**
         * Holds the list passed to setData itself, not a copy; setData trims and extends it in
         * place so the ticker can loop.
         */
        private List<HomeBean.DataBean.NeworderBean> marqueeEntities;

        public MarqueeAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Drops the remainder (size modulo count) from the tail, then, if more than size items
         * remain, appends the first size items. With size 3, 8 items become 6, then 9; 3 items
         * stay 3 with nothing appended; 2 items drop to 0 and the ticker is empty.
         */
        public void setData(List<HomeBean.DataBean.NeworderBean> marqueeEntities, int size) {
            this.marqueeEntities = marqueeEntities;
            if (marqueeEntities.size() % size > 0) {
                for (int j = marqueeEntities.size() % size; j > 0; j--) {
                    this.marqueeEntities.remove(marqueeEntities.size() - 1);
                }
            }
            // 将前几条追加到末尾，使滚动首尾衔接
            if (marqueeEntities.size() > size) {
                for (int i = 0; i < size; i++) {
                    this.marqueeEntities.add(marqueeEntities.size(), marqueeEntities.get(i));
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 加载布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marquee, null);
            // 返回一个ViewHolder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position indexes the padded list, so the appended copies open the same orders as
            // their originals.
            final HomeBean.DataBean.NeworderBean marqueeEntity = marqueeEntities.get(position);
            holder.tvMarqueeXuqiu.setText("需求:" + marqueeEntity.getWork_type_txt());
            holder.tvMarqueeMoney.setText(marqueeEntity.getOrder_price() + "元");
            holder.tvMarqueeName.setText(marqueeEntity.getUser_name());
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", String.valueOf(marqueeEntity.getId()));
                    bundle.putString("OID", String.valueOf(marqueeEntity.getOid()));
                    // The ticker always sends POS -1 along with ID, OID and the last known
                    // coordinates; LAT and LNG are null if no fix with a city name has arrived.
                    bundle.putInt("POS", -1);
                    bundle.putString("LAT", lat);
                    bundle.putString("LNG", lng);
                    startBundleActivity(FindWorkInfoActivity.class, bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData has been called.
            return marqueeEntities == null || marqueeEntities.size() == 0 ? 0 : marqueeEntities.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once for each inflated row and reused on every bind.
             */
            TextView tvMarqueeXuqiu, tvMarqueeMoney, tvMarqueeName;
            RelativeLayout rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.root_view);
                tvMarqueeXuqiu = itemView.findViewById(R.id.tv_marquee_xuqiu);
                tvMarqueeMoney = itemView.findViewById(R.id.tv_marquee_money);
                tvMarqueeName = itemView.findViewById(R.id.tv_marquee_name);
            }
        }
    }

    /**
     * Only the dialog's check-city button reacts; it opens the picker with REQUESTCODE, so the
     * chosen city comes back to onActivityResult, which closes the dialog.
     */
    private View.OnClickListener checkCityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_check_city:
                    Intent intent = new Intent(mContext, ChooseIndexCityActivity.class);
                    startActivityForResult(intent, REQUESTCODE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles only the views registered in initView; other ids fall through.
        switch (v.getId()) {
            case R.id.tv_city:
                startActivityForResult(new Intent(mContext, ChooseIndexCityActivity.class), REQUESTCODE);
                break;
            case R.id.rl_message:
                // IS_LOGIN 1 opens messages with TYPE 3; any other value, including unset, goes to
                // login.
                if (PreferencesUtils.getInt(mContext, SpParam.IS_LOGIN) == 1) {
                    bundle = new Bundle();
                    bundle.putInt("TYPE", 3);
                    startBundleActivity(MessageActivity.class, bundle);
                } else {
                    startActivity(LoginActivity.class);
                }

                break;
            case R.id.tv_find_gongren:
                startActivity(FindGongRenActivity.class);
                break;
            case R.id.tv_find_work:
                startActivity(FindWorkActivity.class);
                break;
            case R.id.tv_find_gongtou:
                startActivity(FindGongTouActivity.class);
                break;
            case R.id.tv_find_company:
                // The company list opens only after coarse location is granted, using request code
                // 1; a denial shows a toast.
                MPermissionUtils.requestPermissionsResult(mContext, 1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onPermissionGranted() {
                        startActivity(FindCompanyActivity.class);
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast("请打开定位权限");
                    }
                });
                break;
            case R.id.tv_baike_more:
                startActivity(BaiKeActivity.class);
                break;
            case R.id.ll_baike:
                if (!TextUtils.isEmpty(baikeId)) {
                    bundle = new Bundle();
                    bundle.putString("ID", baikeId);
                    startBundleActivity(BaiKeInfoActivity.class, bundle);
                } else {
                    showToast("暂无百科");
                }
                break;
            case R.id.tv_more:
                // The more link follows the selected tab; any type other than 1 or 2 takes the
                // company path with its location check.
                if (type == 1) {
                    startActivity(FindGongRenActivity.class);
                } else if (type == 2) {
                    startActivity(FindGongTouActivity.class);
                } else {
                    MPermissionUtils.requestPermissionsResult(mContext, 1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onPermissionGranted() {
                            startActivity(FindCompanyActivity.class);
                        }

                        @Override
                        public void onPermissionDenied() {
                            showToast("请打开定位权限");
                        }
                    });
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        // Delivered on the main thread, so the views can be updated here: code 13 reloads home
        // data, 2 reloads the avatar from the cached HEAD_PIC, 11 redraws the badge, and other
        // codes are ignored.
        switch (event.getCode()) {
            case 13:
                getHomeInfo();
                break;
            case 2:
                GlideUtils.loadImageViewUser(mContext, PreferencesUtils.getString(mContext, SpParam.HEAD_PIC), civHead);
                break;
            case 11:
                noRead();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; the picker's city extra becomes the shared current city, and home
        // data loads without the served-city check.
        if (resultCode == 0x02 && requestCode == REQUESTCODE) { //需要刷新首页
            Consts.currentCity = data.getStringExtra("city");
            tvCity.setText(Consts.currentCity);
            getHomeInfo();
            if (checkCityDialog != null) {
                checkCityDialog.dismiss();
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Each fix sets Consts.currentCity and runs the served-city check; only a fix that names a
     * city also records coordinates.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
                // A null result, or a type other than GPS or network, falls back to a fixed
                // default city and shows a failure toast.
                Consts.currentCity = "昆明市";
                showToast("定位失败，请检查手机网络或设置！");
                tvCity.setText(Consts.currentCity);
                getKTCityList();
            } else {
                // A fix without a city name also falls back, without a toast and without updating
                // lat or lng; either fallback city then goes through the open-city check.
                if (!TextUtils.isEmpty(location.getCity())) {
                    // Coordinates go both to the fields used by ticker clicks and to the shared
                    // Consts values.
                    lat = String.valueOf(location.getLatitude());
                    lng = String.valueOf(location.getLongitude());
                    Consts.currentLat = lat;
                    Consts.currentLon = lng;
                    Consts.currentCity = location.getCity();
                    showToast("当前城市：" + Consts.currentCity);
                    tvCity.setText(Consts.currentCity);
                    getKTCityList();       //获取城市列表
                    // Only this branch stops updates; in the fallback branches the client keeps
                    // running, and later callbacks run the city check again.
                    locationClient.stop();
                } else {
                    Consts.currentCity = "昆明市";
                    tvCity.setText(Consts.currentCity);
                    getKTCityList();
                }
            }
        }
    }

}
