/*
 * Shows the profile screen for the user whose id is stored in preferences, and sends edits to it
 * back to the server. initData loads the profile from getUserInfo. It caches several fields in
 * preferences and in static Consts fields, and showUI shows or hides rows based on the stored user
 * type. Edits to qianming, jiaxiang and work area are tracked as old/new string pairs: the
 * title-bar button posts them to saveUserInfo and closes, while picking an avatar posts at once
 * and stays open. Other rows open sub-screens, and onActivityResult and onRestart copy what comes
 * back into the views. GongZhongDialog collects checkbox codes, and chooseGz posts them and
 * refills the shared Consts.zuanjiList that both list adapters display.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.SaveInfoBean;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.address.AllProActivity;
import com.selnolin.mingjiang.ui.activity.address.KTProActivity;
import com.selnolin.mingjiang.ui.adapter.GongZhongAdapter;
import com.selnolin.mingjiang.ui.adapter.ShengZuanAdapter;
import com.selnolin.mingjiang.ui.dialog.UserChangeDialog;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PhotoUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Uses BaseActivity's mContext, mRequest, changeTitle, showToast and start helpers. mRequest is a
 * single field that initData, updateUserInfo and chooseGz each overwrite before queuing it.
 */
public class UserInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private RelativeLayout rlHead;
    private CircleImageView civHead;
    private LinearLayout llSex;
    private TextView tvSex;
    private TextView tvNameLeft;
    private TextView tvName;
    private TextView tvPhoneLeft;
    private TextView tvPhone;
    private LinearLayout llGongrenZuanji;
    private RelativeLayout rlChooseGongzhong;
    private TextView tvZuanjiLeft;
    private ImageView ivChooseGongzhong;
    private RecyclerView rvGongzhong;
    private LinearLayout llGtCompanyZuanji;
    private TextView tvGtCompany;
    private LinearLayout llZuanCount;
    private RelativeLayout rlCointGfCompany;
    private TextView tvZuanCount;
    private LinearLayout llCointGongren;
    private RecyclerView rvCoint;
    private LinearLayout llArea;
    private TextView tvAreaLetf;
    private TextView tvArea;
    private ImageView ivArea;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private LinearLayout llJiaxiang;
    private RelativeLayout rlJiaxiang;
    private TextView tvJiaxiang;
    private LinearLayout llQianming;
    private TextView tvQianmingLeft;
    private TextView tvQianming;
    private RelativeLayout rlAuth;
    private TextView tvAuthLeft;
    private TextView tvAuth;
    private ImageView ivAuth;
    private LinearLayout llIdCard;
    private TextView tvIdCard;
    private ImageView ivIdCard;
    private LinearLayout llAnli;
    private TextView tvCaifu;
    private RatingBar rating;

    /**
     * Compressed avatar file from the album picker, null until a photo is chosen. Nothing here
     * resets it, so after one pick every later save on this screen attaches it again.
     */
    private File logo;

    /**
     * The default 2 is overwritten in initView before showUI reads it. showUI has layouts for 2, 3
     * and 4, and any other value leaves the inflated layout untouched.
     */
    private int user_type = 2;

    /**
     * Codes built by GongZhongDialog's confirm button, in the fixed order 1, 2, 3, 4. The list is
     * cleared on each confirm, so it never holds duplicates.
     */
    private List<String> chooseGzList;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * value must stay distinct.
     */
    private static final int QIANMING = 1;
    private static final int PEOPLE_AUTH = 2;
    private static final int COMPANY_AUTH = 3;
    private static final int ID_CARD = 4;

    /**
     * Each old* value is the baseline from the last profile load, and each new* value is what is
     * shown now. Any pair that differs, compared with TextUtils.equals (two nulls count as equal),
     * makes back navigation ask before closing.
     */
    private String oldQingMing;
    private String newQingMing;
    private String oldJiaXiang;
    private String newJiaXiang;
    private String oldWorkArea;
    private String newWorkArea;

    /**
     * Created on first need by initUserChangeDialog and reused afterwards.
     */
    private UserChangeDialog userChangeDialog;

    /**
     * Replaced by a fresh dialog each time the row is tapped. The field only lets chooseGz dismiss
     * the latest one after a successful post.
     */
    private GongZhongDialog gongZhongDialog;

    /**
     * Both adapters are given the static Consts.zuanjiList. Every refresh clears and refills that
     * same list, then hands it back to them.
     */
    private GongZhongAdapter gongZhongAdapter;
    private ShengZuanAdapter shengZuanAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        civHead = (CircleImageView) findViewById(R.id.civ_pingjia_head);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvNameLeft = (TextView) findViewById(R.id.tv_name_left);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhoneLeft = (TextView) findViewById(R.id.tv_phone_left);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        llGongrenZuanji = (LinearLayout) findViewById(R.id.ll_gongren_zuanji);
        rlChooseGongzhong = (RelativeLayout) findViewById(R.id.rl_choose_gongzhong);
        tvZuanjiLeft = (TextView) findViewById(R.id.tv_zuanji_left);
        ivChooseGongzhong = (ImageView) findViewById(R.id.iv_choose_gongzhong);
        rvGongzhong = (RecyclerView) findViewById(R.id.rv_gongzhong);

        llGtCompanyZuanji = (LinearLayout) findViewById(R.id.ll_gt_company_zuanji);
        tvGtCompany = (TextView) findViewById(R.id.tv_gt_company);
        rating = (RatingBar) findViewById(R.id.rating);

        llZuanCount = (LinearLayout) findViewById(R.id.ll_zuan_count);
        rlCointGfCompany = (RelativeLayout) findViewById(R.id.rl_coint_gf_company);
        tvZuanCount = (TextView) findViewById(R.id.tv_zuan_count);

        llCointGongren = (LinearLayout) findViewById(R.id.ll_coint_gongren);
        rvCoint = (RecyclerView) findViewById(R.id.rv_coint);

        tvCaifu = (TextView) findViewById(R.id.tv_caifu);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        tvAreaLetf = (TextView) findViewById(R.id.tv_area_letf);
        tvArea = (TextView) findViewById(R.id.tv_area);
        ivArea = (ImageView) findViewById(R.id.iv_area);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llJiaxiang = (LinearLayout) findViewById(R.id.ll_jiaxiang);
        rlJiaxiang = (RelativeLayout) findViewById(R.id.rl_jiaxiang);
        tvJiaxiang = (TextView) findViewById(R.id.tv_jiaxiang);
        llQianming = (LinearLayout) findViewById(R.id.ll_qianming);
        tvQianmingLeft = (TextView) findViewById(R.id.tv_qianming_left);
        tvQianming = (TextView) findViewById(R.id.tv_qianming);
        rlAuth = (RelativeLayout) findViewById(R.id.rl_auth);
        tvAuthLeft = (TextView) findViewById(R.id.tv_auth_left);
        tvAuth = (TextView) findViewById(R.id.tv_auth);
        ivAuth = (ImageView) findViewById(R.id.iv_auth);
        llIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        ivIdCard = (ImageView) findViewById(R.id.iv_id_card);
        llAnli = (LinearLayout) findViewById(R.id.ll_anli);

        // The right-hand title text is set to a save label and routed through onClick, so it acts
        // as the save button.
        changeTitle("个人资料");
        tvTitleRight.setText("保存");

        chooseGzList = new ArrayList<String>();
        // Two columns, vertical.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvGongzhong.setLayoutManager(gridLayoutManager);
        // The adapters first show whatever Consts.zuanjiList already holds. They are only
        // refreshed after initData or chooseGz replaces its contents.
        gongZhongAdapter = new GongZhongAdapter(mContext, R.layout.item_gongzhong, Consts.zuanjiList);
        rvGongzhong.setAdapter(gongZhongAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCoint.setLayoutManager(linearLayoutManager);
        shengZuanAdapter = new ShengZuanAdapter(mContext, R.layout.item_shengzuan, Consts.zuanjiList);
        rvCoint.setAdapter(shengZuanAdapter);

        // Must run after every findViewById above, because showUI touches those views.
        user_type = PreferencesUtils.getInt(mContext, SpParam.USER_TYPE);
        showUI();

        // Passing this compiles only because the activity is a View.OnClickListener; every tap
        // lands in onClick below.
        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        rlChooseGongzhong.setOnClickListener(this);
        llQianming.setOnClickListener(this);
        rlAuth.setOnClickListener(this);
        llIdCard.setOnClickListener(this);
        llArea.setOnClickListener(this);
        rlJiaxiang.setOnClickListener(this);
        llAnli.setOnClickListener(this);
    }

    /**
     * Only changes visibility, enabled state and labels, and is called once from initView. Case 2
     * hides the rlCointGfCompany row, while cases 3 and 4 show it and hide the llGongrenZuanji and
     * llCointGongren rows.
     */
    private void showUI() {
        switch (user_type) {
            case 2:
                llGongrenZuanji.setVisibility(View.VISIBLE);
                rvGongzhong.setVisibility(View.VISIBLE);
                llZuanCount.setVisibility(View.VISIBLE);
                llCointGongren.setVisibility(View.VISIBLE);
                rlCointGfCompany.setVisibility(View.GONE);
                llArea.setVisibility(View.VISIBLE);
                llJiaxiang.setVisibility(View.VISIBLE);
                llAnli.setVisibility(View.VISIBLE);
                llIdCard.setVisibility(View.VISIBLE);

                break;
            case 3:
                llGtCompanyZuanji.setVisibility(View.VISIBLE);
                llGongrenZuanji.setVisibility(View.GONE);
                llZuanCount.setVisibility(View.VISIBLE);
                llCointGongren.setVisibility(View.GONE);
                rlCointGfCompany.setVisibility(View.VISIBLE);
                llArea.setVisibility(View.VISIBLE);
                llJiaxiang.setVisibility(View.VISIBLE);
                llAnli.setVisibility(View.VISIBLE);
                llIdCard.setVisibility(View.VISIBLE);

                break;
            case 4:
                // Type 4 hides sex and ID card and shows the address row. It disables the area
                // row, so its click never fires, and hides its arrow. It also relabels the area,
                // qianming and auth rows.
                llSex.setVisibility(View.GONE);
                llGtCompanyZuanji.setVisibility(View.VISIBLE);
                llGongrenZuanji.setVisibility(View.GONE);
                llZuanCount.setVisibility(View.VISIBLE);
                llCointGongren.setVisibility(View.GONE);
                rlCointGfCompany.setVisibility(View.VISIBLE);
                llArea.setEnabled(false);
                llArea.setVisibility(View.VISIBLE);
                tvAreaLetf.setText("所在地区");
                ivArea.setVisibility(View.GONE);
                llAddress.setVisibility(View.VISIBLE);
                tvQianmingLeft.setText("企业简介");
                tvAuthLeft.setText("企业认证");
                llAnli.setVisibility(View.VISIBLE);
                llIdCard.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Loads the profile once. The callback fills the views and sets the baselines that the
     * back-press check compares against.
     */
    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // Sent empty; the uid value above identifies whose profile is read.
            mRequest.add("myid", "");

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {

                @Override
                public void doWork(UserInfoBean userInfoBean, String code) {
                    try {
                        // Only code "1" updates anything. On any other code the views keep their
                        // layout defaults and the baselines stay null.
                        if (TextUtils.equals("1", code)) {
                            // The logo URL is stored first and then read back from preferences, so
                            // the avatar always matches the cached value.
                            PreferencesUtils.putString(mContext, SpParam.HEAD_PIC, userInfoBean.getData().getLogo());
                            GlideUtils.loadImageViewUser(mContext, PreferencesUtils.getString(mContext, SpParam.HEAD_PIC), civHead);

                            // Sex, name and phone come from preferences, not from this response.
                            tvSex.setText(PreferencesUtils.getString(mContext, SpParam.SEX));
                            tvName.setText(PreferencesUtils.getString(mContext, SpParam.USER_NAME));
                            tvPhone.setText(PreferencesUtils.getString(mContext, SpParam.USER_PHONE));
                            // Paymoney is stored as its String.valueOf text and shown from
                            // preferences a few lines below.
                            PreferencesUtils.putString(mContext, SpParam.CAIFU, String.valueOf(userInfoBean.getData().getPaymoney()));
                            PreferencesUtils.putInt(mContext, SpParam.IS_AUTH, userInfoBean.getData().getUser_status());
                            PreferencesUtils.putInt(mContext, SpParam.IS_PUSH, userInfoBean.getData().getIf_receive());
                            PreferencesUtils.putInt(mContext, SpParam.IS_ID_CARD, userInfoBean.getData().getIs_upload());

                            // Maps is_upload to the ID-card row. 0 (not uploaded) and 3 (review
                            // failed) keep the row tappable with its arrow. 1 (under review) and 2
                            // (uploaded) disable it and hide the arrow. Any other value leaves the
                            // row as it was.
                            if (userInfoBean.getData().getIs_upload() == 0) {
                                tvIdCard.setText("未上传");
                                llIdCard.setEnabled(true);
                                ivIdCard.setVisibility(View.VISIBLE);
                            } else if (userInfoBean.getData().getIs_upload() == 1) {
                                tvIdCard.setText("审核中");
                                llIdCard.setEnabled(false);
                                ivIdCard.setVisibility(View.GONE);
                            } else if (userInfoBean.getData().getIs_upload() == 2) {
                                tvIdCard.setText("已上传");
                                llIdCard.setEnabled(false);
                                ivIdCard.setVisibility(View.GONE);
                            } else if (userInfoBean.getData().getIs_upload() == 3) {
                                tvIdCard.setText("审核失败");
                                llIdCard.setEnabled(true);
                                ivIdCard.setVisibility(View.VISIBLE);
                            }

                            tvCaifu.setText(PreferencesUtils.getString(mContext, SpParam.CAIFU));

                            // Same status rules as the auth click handler. Only statuses other
                            // than 1 and 3 hide the arrow.
                            if (userInfoBean.getData().getUser_status() == 1 || userInfoBean.getData().getUser_status() == 3) {
                                tvAuth.setText("未认证");
                            } else if (userInfoBean.getData().getUser_status() == 2) {
                                tvAuth.setText("已认证");
                                ivAuth.setVisibility(View.GONE);
                            } else {
                                tvAuth.setText("审核中");
                                ivAuth.setVisibility(View.GONE);
                            }

                            // Branches on the user type in the response, not the stored one that
                            // showUI used.
                            if (userInfoBean.getData().getUser_type() == 2) {
                                // Clearing and refilling the same list instance keeps both
                                // adapters pointed at current data. The setData and
                                // notifyDataSetChanged calls then redraw them.
                                Consts.zuanjiList.clear();
                                Consts.zuanjiList.addAll(userInfoBean.getData().getCoinlist());
                                gongZhongAdapter.setData(Consts.zuanjiList);
                                gongZhongAdapter.notifyDataSetChanged();

                                shengZuanAdapter.setData(Consts.zuanjiList);
                                shengZuanAdapter.notifyDataSetChanged();
                            } else if (userInfoBean.getData().getUser_type() == 3) {
                                // Types 3 and 4 differ only in the star fill drawable; both show
                                // reward as text and coin as the star value.
                                tvZuanCount.setText(String.valueOf(userInfoBean.getData().getReward()));
                                rating.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_2));
                                rating.setStar(userInfoBean.getData().getCoin());
                            } else if (userInfoBean.getData().getUser_type() == 4) {
                                tvZuanCount.setText( String.valueOf(userInfoBean.getData().getReward()));
                                rating.setStarFillDrawable(mContext.getResources().getDrawable(R.mipmap.ico_dia_3));
                                rating.setStar(userInfoBean.getData().getCoin());
                            }

                            // These static fields are shared with onRestart and updateUserInfo,
                            // which read them again instead of this response.
                            Consts.workPro = userInfoBean.getData().getProv();
                            Consts.workCity = userInfoBean.getData().getCity();
                            Consts.workArea = userInfoBean.getData().getArea();
                            // Old and new are built the same way, for example "A" + "B" + "C"
                            // gives "ABC" for both, so the back press right after loading sees no
                            // change.
                            oldWorkArea = Consts.workPro + Consts.workCity + Consts.workArea;
                            newWorkArea = Consts.workPro + Consts.workCity + Consts.workArea;
                            tvArea.setText(newWorkArea);
                            Consts.jiaxiang = userInfoBean.getData().getAddress();
                            oldJiaXiang = Consts.jiaxiang;
                            newJiaXiang = Consts.jiaxiang;
                            tvJiaxiang.setText(newJiaXiang);
                            // The qianming baseline comes only from this response. Later it
                            // changes only through onActivityResult.
                            oldQingMing = userInfoBean.getData().getRemark();
                            newQingMing = userInfoBean.getData().getRemark();
                            tvQianming.setText(newQingMing);
                            tvGtCompany.setText(userInfoBean.getData().getCoin_txt());
                            tvAddress.setText(userInfoBean.getData().getCompany_address());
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
                // Same check as onBackPressed: only the three text pairs count, not a new avatar.
                if (!TextUtils.equals(newQingMing, oldQingMing) || !TextUtils.equals(newJiaXiang, oldJiaXiang) || !TextUtils.equals(newWorkArea, oldWorkArea)) {
                    initUserChangeDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tv_title_right:
                // User type 1 may save without a work area. Any other type needs all three parts
                // non-empty, and TextUtils.isEmpty treats null the same as "".
                if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) != 1
                        && (TextUtils.isEmpty(Consts.workPro)
                            || TextUtils.isEmpty(Consts.workCity)
                            || TextUtils.isEmpty(Consts.workArea))) {
                    showToast("工作地区不能为空");
                    return ;
                }
                // Mode 1 closes the screen once the server returns code 1.
                updateUserInfo(1);
                break;
            case R.id.rl_head:
                // Single-image picker with camera allowed.
                Album.image(this)
                        .multipleChoice()
                        .camera(true)
                        .columnCount(3)
                        .selectCount(1)
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                // Reads only the first entry, since selectCount(1) limits the pick
                                // to one image.
                                String path = result.get(0).getPath();
                                logo = new File(path);
                                // Decodes the picked file, compresses it and writes the result to
                                // a new file. logo then points at that saved copy rather than the
                                // original.
                                Bitmap compressBitmap = PhotoUtil.qualityCompress(BitmapFactory.decodeFile(String.valueOf(logo)), 40, 5);
                                logo = PhotoUtil.saveBitmapFile(compressBitmap);

                                // Mode 0 uploads at once and stays on the screen. It sends the
                                // current qianming, jiaxiang and area values too, but the old*
                                // baselines are not updated.
                                updateUserInfo(0);
                            }
                        })
                        .onCancel(new Action<String>() {
                            @Override
                            public void onAction(@NonNull String result) {
                            }
                        })
                        .start();
                break;
            case R.id.ll_qianming:
                // Passes the current value in; the edited value returns under the same "qianming"
                // extra.
                Intent intentQianming = new Intent(mContext, QianMingActivity.class);
                intentQianming.putExtra("qianming", newQingMing);
                startActivityForResult(intentQianming, QIANMING);
                break;
            case R.id.rl_auth:
                if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 4) {
                    // Status 1 or 3 (not authenticated) opens the company or personal form, 2 is
                    // reported as authenticated and any other status as under review.
                    if (PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 1 || PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 3) {
                        Intent intentCompanyAuth = new Intent(mContext, CompanyAuthActivity.class);
                        startActivityForResult(intentCompanyAuth, COMPANY_AUTH);
                    } else if (PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 2) {
                        showToast("您已通过认证");
                    } else {
                        showToast("正在审核中");
                    }
                } else {
                    // Non-company users follow the same status rules but open the personal form
                    // under PEOPLE_AUTH.
                    if (PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 1 || PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 3) {
                        Intent intentPeopleAuth = new Intent(mContext, PeopleAuthActivity.class);
                        startActivityForResult(intentPeopleAuth, PEOPLE_AUTH);
                    } else if (PreferencesUtils.getInt(this, SpParam.IS_AUTH) == 2) {
                        showToast("您已通过认证");
                    } else {
                        showToast("正在审核中");
                    }
                }
                break;
            case R.id.rl_choose_gongzhong:
                // Opens the picker only while the shared list holds fewer than 4 entries,
                // otherwise shows a toast.
                if (Consts.zuanjiList.size() < 4)  {
                    // The constructor takes an Activity, so this relies on BaseActivity's mContext
                    // being an Activity.
                    gongZhongDialog = new GongZhongDialog(mContext, R.style.Dialog);
                    gongZhongDialog.setCanceledOnTouchOutside(false);
                    gongZhongDialog.show();
                } else {
                    showToast("没有多余工种供您选择了");
                }
                break;
            case R.id.ll_anli:
                startActivity(MyAnLiActivity.class);
                break;
            case R.id.ll_id_card:
                // Every status except 2 opens the upload screen. Statuses 1 and 2 already disable
                // the row, so in practice this runs for 0, 3 and any status not handled in
                // initData.
                if (PreferencesUtils.getInt(this, SpParam.IS_ID_CARD) != 2) {
                    Intent intentIDCard = new Intent(mContext, IDCardActivity.class);
                    startActivityForResult(intentIDCard, ID_CARD);
                } else {
                    showToast("您已上传过证件照");
                }
                break;
            case R.id.ll_area:
                // Passes TYPE "1" to the province screen. The new area is picked up from Consts in
                // onRestart.
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "1");
                startBundleActivity(KTProActivity.class, bundle);
                break;
            case R.id.rl_jiaxiang:
                startActivity(AllProActivity.class);
                break;
        }
    }

    /**
     * Posts the profile. type 0 is used after an avatar pick and keeps the screen open; type 1
     * comes from the save button and closes it on success.
     */
    private void updateUserInfo(final int type) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/saveUserInfo", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("remark", newQingMing);
            // Sends Consts.jiaxiang, not newJiaXiang. The two stay equal because onRestart and
            // initData set them together.
            mRequest.add("address", Consts.jiaxiang);
            // The logo part is added only when a photo has been picked on this screen.
            if (logo != null) {
                mRequest.add("logo", new FileBinary(logo));
            }
            mRequest.add("prov", Consts.workPro);
            mRequest.add("city", Consts.workCity);
            mRequest.add("area", Consts.workArea);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<SaveInfoBean>(mContext, true, SaveInfoBean.class) {

                @Override
                public void doWork(SaveInfoBean saveInfoBean, String code) {
                    try {
                        // On code "1" the cached avatar URL is replaced with the one in the
                        // response and reloaded into the header image.
                        if (TextUtils.equals("1", code)) {
                            showToast("保存成功");
                            PreferencesUtils.putString(mContext, SpParam.HEAD_PIC, saveInfoBean.getData().getLogo());
                            GlideUtils.loadImageViewUser(mContext, PreferencesUtils.getString(mContext, SpParam.HEAD_PIC), civHead);
                            // Event code 2 is sent only when a logo was attached. Since logo is
                            // kept, every later save on this screen sends it again.
                            if (logo != null) {
                                EventBusUtil.sendEvent(new Event<String>(2));
                            }

                            if (type == 1) {
                                finish();
                            }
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
    protected void onRestart() {
        super.onRestart();
        newJiaXiang = Consts.jiaxiang;
        tvJiaxiang.setText(newJiaXiang);
        newWorkArea = Consts.workPro + Consts.workCity + Consts.workArea;
        tvArea.setText(newWorkArea);
    }

    @Override
    public void onBackPressed() {
        // A changed pair opens the confirm dialog instead of finishing. The avatar is not part of
        // this check, because it is uploaded as soon as it is picked.
        if (!TextUtils.equals(newQingMing, oldQingMing) || !TextUtils.equals(newJiaXiang, oldJiaXiang) || !TextUtils.equals(newWorkArea, oldWorkArea)) {
            initUserChangeDialog();
        } else {
            finish();
        }
    }

    private void initUserChangeDialog() {
        // Built once with the shared listener and outside taps disabled, then only re-shown.
        if (userChangeDialog == null) {
            userChangeDialog = new UserChangeDialog(mContext, R.style.Dialog, userChangeListener);
            userChangeDialog.setCanceledOnTouchOutside(false);
        }

        userChangeDialog.show();
    }

    /**
     * Handles the two buttons of UserChangeDialog by view id.
     */
    private View.OnClickListener userChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    // Cancel only closes the dialog, leaving the screen and its edits in place.
                    if (userChangeDialog != null)
                        userChangeDialog.dismiss();
                    break;
                case R.id.btn_sure:
                    if (userChangeDialog != null)
                        userChangeDialog.dismiss();
                    // Confirm closes the screen without calling updateUserInfo, so the unsaved
                    // edits are dropped.
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 updates the views. Any other code, including a plain back from the
        // child, changes nothing.
        if (resultCode == 2) { //请求成功
            switch (requestCode) {
                case QIANMING:
                    // Updates only the new value, so the pair now differs and back navigation will
                    // prompt.
                    newQingMing = data.getStringExtra("qianming");
                    tvQianming.setText(newQingMing);
                    break;
                case PEOPLE_AUTH:
                    tvName.setText(PreferencesUtils.getString(mContext, SpParam.USER_NAME));
                    // A personal auth result is shown as authenticated right away.
                    tvAuth.setText("已认证");
                    ivAuth.setVisibility(View.GONE);
                    break;
                case COMPANY_AUTH:
                    tvName.setText(PreferencesUtils.getString(mContext, SpParam.USER_NAME));
                    // A company auth result is shown as under review.
                    tvAuth.setText("审核中");
                    ivAuth.setVisibility(View.GONE);
                    break;
                case ID_CARD:
                    // Mirrors the is_upload 1 state from initData: row disabled and arrow hidden.
                    tvIdCard.setText("审核中");
                    llIdCard.setEnabled(false);
                    ivIdCard.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 工种选择的弹窗
     */
    class GongZhongDialog extends Dialog {

        /**
         * Hides the outer activity's mContext inside this dialog. It holds the same object,
         * because the caller passes that mContext in.
         */
        private Activity mContext;
        private CheckBox cbMei;
        private CheckBox cbMu;
        private CheckBox cbNi;
        private CheckBox cbShuidian;
        private Button btnCancel;
        private Button btnSure;

        public GongZhongDialog(Activity context, int theme) {
            super(context, theme);
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // initView must run after setContentView, or the findViewById calls return null.
            setContentView(R.layout.dialog_gongzhong);

            initView();
        }

        private void initView() {
            cbMei = (CheckBox) findViewById(R.id.cb_mei);
            cbMu = (CheckBox) findViewById(R.id.cb_mu);
            cbNi = (CheckBox) findViewById(R.id.cb_ni);
            cbShuidian = (CheckBox) findViewById(R.id.cb_shuidian);
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnSure = (Button) findViewById(R.id.btn_sure);

            // Each type already stored as 1 is shown checked and locked, so the user can add types
            // but not remove them. Locked boxes are still sent on confirm.
            if (PreferencesUtils.getInt(mContext, SpParam.IS_MEIGONG) == 1) {
                cbMei.setChecked(true);
                cbMei.setEnabled(false);
            } else {
                cbMei.setChecked(false);
            }

            if (PreferencesUtils.getInt(mContext, SpParam.IS_MUGONG) == 1) {
                cbMu.setChecked(true);
                cbMu.setEnabled(false);
            } else {
                cbMu.setChecked(false);
            }

            if (PreferencesUtils.getInt(mContext, SpParam.IS_SHUIDIANGONG) == 1) {
                cbShuidian.setChecked(true);
                cbShuidian.setEnabled(false);
            } else {
                cbShuidian.setChecked(false);
            }

            if (PreferencesUtils.getInt(mContext, SpParam.IS_NIGONG) == 1) {
                cbNi.setChecked(true);
                cbNi.setEnabled(false);
            } else {
                cbNi.setChecked(false);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects codes in the fixed order mu 1, shuidian 2, mei 3, ni 4, whatever
                    // order the boxes were ticked.
                    chooseGzList.clear();
                    if (cbMu.isChecked())
                        chooseGzList.add("1");
                    if (cbShuidian.isChecked())
                        chooseGzList.add("2");
                    if (cbMei.isChecked())
                        chooseGzList.add("3");
                    if (cbNi.isChecked())
                        chooseGzList.add("4");

                    // With nothing checked, no request is sent and the dialog stays open.
                    if (chooseGzList.size() > 0) {
                        String toString = chooseGzList.toString();
                        // Strips the brackets from ArrayList.toString: ["1", "3"] gives "[1, 3]",
                        // which becomes "1, 3" as the type value.
                        String substring = toString.substring(1, chooseGzList.toString().length()-1);
                        chooseGz(substring);
                    }
                }
            });
        }
    }

    /**
     * Posts the chosen codes. On success it updates the stored type flags, refills the shared list
     * and closes the dialog; on any other code the dialog stays open.
     */
    private void chooseGz(String type) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/choice_type", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", type);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {

                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // These four flags decide which boxes GongZhongDialog pre-checks and
                            // locks the next time it opens.
                            PreferencesUtils.putInt(mContext, SpParam.IS_MUGONG, bean.getData().getIs_mg());
                            PreferencesUtils.putInt(mContext, SpParam.IS_MEIGONG, bean.getData().getIs_mei());
                            PreferencesUtils.putInt(mContext, SpParam.IS_NIGONG, bean.getData().getIs_ng());
                            PreferencesUtils.putInt(mContext, SpParam.IS_SHUIDIANGONG, bean.getData().getIs_sd());

                            // Replaces the shared list's contents in place, so both adapters,
                            // which hold this list, show the new entries after
                            // notifyDataSetChanged.
                            Consts.zuanjiList.clear();
                            Consts.zuanjiList.addAll(bean.getData().getCoinlist());

                            gongZhongAdapter.setData(Consts.zuanjiList);
                            gongZhongAdapter.notifyDataSetChanged();
                            shengZuanAdapter.setData(Consts.zuanjiList);
                            shengZuanAdapter.notifyDataSetChanged();

                            // Event code 2, the same code updateUserInfo sends after an avatar
                            // upload.
                            EventBusUtil.sendEvent(new Event<String>(2));

                            // Dismisses the latest dialog only after the server accepted the
                            // choice.
                            if (gongZhongDialog != null) {
                                gongZhongDialog.dismiss();
                            }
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
}
