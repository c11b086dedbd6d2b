/*
 * Wallet screen. It loads the user's info from public/getUserInfo and caches the balance, Alipay
 * account and bank account in preferences. It then shows the cached balance. Rows open the
 * frozen-funds, detail, withdrawal-management and top-up screens. The withdraw button checks the
 * cached values in order: a linked account, then a balance other than "0.00", then the user type
 * or the IS_ID_CARD state. Through EventBus, events with code 9 or 15 call initData again, so the
 * cached values and the shown balance are refreshed.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MoneyPackActivity extends BaseActivity {

    /**
     * Request code used when opening IDCardActivity for a result.
     */
    private static final int ID_CARD = 4;
    private ImageView ivBack;
    private TextView tvMoney;
    private RelativeLayout rlDongjie;
    private RelativeLayout rlDetail;
    private RelativeLayout rlTixian;
    private TextView tvTixian;
    private TextView tvChongzhi;

    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_money_pack;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        rlDongjie = (RelativeLayout) findViewById(R.id.rl_dongjie);
        rlDetail = (RelativeLayout) findViewById(R.id.rl_detail);
        rlTixian = (RelativeLayout) findViewById(R.id.rl_tixian);
        tvTixian = (TextView) findViewById(R.id.tv_tixian);
        tvChongzhi = (TextView) findViewById(R.id.tv_chongzhi);

        ivBack.setOnClickListener(this);
        rlDongjie.setOnClickListener(this);
        rlDetail.setOnClickListener(this);
        rlTixian.setOnClickListener(this);
        tvTixian.setOnClickListener(this);
        tvChongzhi.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getUserInfo", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // myid is always sent as an empty string.
            mRequest.add("myid", "");

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // These cached values are what the withdraw check in onClick reads.
                            // Until this request succeeds, that check sees whatever was stored
                            // earlier.
                            PreferencesUtils.putString(mContext, SpParam.YU_MONEY, bean.getData().getUser_balance());
                            PreferencesUtils.putString(mContext, SpParam.ZFB_ACCOUNT, bean.getData().getAlipay_account());
                            PreferencesUtils.putString(mContext, SpParam.BANK_CARD, bean.getData().getBank_account());

                            // The balance is read back from preferences after being written, so
                            // the label shows exactly the cached text.
                            tvMoney.setText(PreferencesUtils.getString(mContext, SpParam.YU_MONEY));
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_dongjie:
                startActivity(DongJieActivity.class);
                break;
            case R.id.rl_detail:
                startActivity(MoneyDetailActivity.class);
                break;
            case R.id.rl_tixian:
                startActivity(TiXianManagerActivity.class);
                break;
            case R.id.tv_tixian:
                // At least one of the two cached payout accounts must be non-empty to go on.
                if (TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.ZFB_ACCOUNT))
                        && TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.BANK_CARD))) {
                    showToast("请去提现管理中绑定银行卡或者支付宝");

                } else {
                    // The balance is compared as text, so only a stored value of exactly "0.00"
                    // stops the withdrawal here.
                    if ("0.00".equals(PreferencesUtils.getString(mContext, SpParam.YU_MONEY))) {
                        showToast("余额不足");
                    } else {
                        int idCard = PreferencesUtils.getInt(mContext, SpParam.IS_ID_CARD);
                        // A USER_TYPE of 4 skips the identity photo check entirely.
                        if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 4) {
                            startActivity(TiXianActivity.class);
                        } else {
                            // IS_ID_CARD 2 allows withdrawal. IDCardActivity writes 1 after a
                            // successful upload, which shows the review message. Any other value,
                            // including one never stored, opens the upload screen.
                            if (idCard == 2) {
                                startActivity(TiXianActivity.class);
                            } else if (idCard == 1) {
                                showToast("证件照正在审核中，审核通过后才可以提现");
                            } else {
                                showToast("请先上传证件照，审核通过后才可以提现");
                                intent = new Intent(mContext, IDCardActivity.class);
                                startActivityForResult(intent, ID_CARD);
                            }
                        }
                    }
                }
                break;
            case R.id.tv_chongzhi:
                startActivity(ChongZhiActivity.class);
                break;
        }
    }

    /**
     * Delivered on the main thread. Codes 9 and 15 reload the user info, and other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        switch (event.getCode()) {
            case 9:
            case 15:
                initData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
