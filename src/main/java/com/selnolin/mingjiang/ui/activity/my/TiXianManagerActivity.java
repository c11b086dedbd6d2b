/*
 * Shows which withdrawal accounts the user has bound and opens the screens that bind them.
 * initData posts the stored user id to account/mybinding. From the returned list it switches each
 * pair of bound and unbound panels and fills the bound ones through showZfb and showBank. onClick
 * opens BindZfbActivity or BindCardActivity for a result, and onActivityResult calls initData
 * again so the panels show a new binding.
 */
package com.selnolin.mingjiang.ui.activity.my;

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
import com.selnolin.mingjiang.bean.MyBindBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * My：提现管理
 */
public class TiXianManagerActivity extends BaseActivity {

    private ImageView ivBack;
    /**
     * zfbBean holds the last list entry of type 1 and bankBean the last entry of any other type.
     * Both stay null until a successful load, and showZfb and showBank read them directly.
     */
    private MyBindBean.DataBean zfbBean, bankBean;
    private TextView tvZfbAccount, tvUpdateZfb, tvBankName, tvBankCard, tvUpdateCard;
    private LinearLayout llNobindZfb, llBindZfb, llNobindCard, llBindCard;

    /**
     * These are the request codes for the two bind screens. onActivityResult also requires the
     * returned result code to equal BIND_BANK before it reloads.
     */
    private final static int BIND_ZFB = 1;  //绑定支付宝请求码
    private final static int BIND_BANK = 2;  //绑定银行请求码
    /**
     * One Intent field is overwritten on every launch from onClick.
     */
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tixian_manager;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llNobindCard = (LinearLayout) findViewById(R.id.ll_nobind_card);
        llBindCard = (LinearLayout) findViewById(R.id.ll_bind_card);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankCard = (TextView) findViewById(R.id.tv_bank_card);
        tvUpdateCard = (TextView) findViewById(R.id.tv_update_card);
        llNobindZfb = (LinearLayout) findViewById(R.id.ll_nobind_zfb);

        llBindZfb = (LinearLayout) findViewById(R.id.ll_bind_zfb);
        tvZfbAccount = (TextView) findViewById(R.id.tv_zfb_account);
        tvUpdateZfb = (TextView) findViewById(R.id.tv_update_zfb);

        changeTitle("提现管理");
        // Only the unbound rows and the update links get listeners; the bound rows themselves do
        // not react to taps.
        ivBack.setOnClickListener(this);
        llNobindCard.setOnClickListener(this);
        tvUpdateCard.setOnClickListener(this);
        llNobindZfb.setOnClickListener(this);
        tvUpdateZfb.setOnClickListener(this);
    }

    @Override
    public void initData() {

        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "account/mybinding", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyBindBean>(mContext, true, MyBindBean.class) {
                @Override
                public void doWork(MyBindBean bean, String code) {
                    // Any exception inside this handler is caught and dropped, for example a null
                    // data list, and the panels keep their previous visibility.
                    try {
                        // Only code "1" changes the panels; any other code leaves the screen as it
                        // was.
                        if (TextUtils.equals("1", code)) {

                            // With an empty list both unbound rows show and both bound panels
                            // hide.
                            if (bean.getData().size() == 0) {
                                llNobindZfb.setVisibility(View.VISIBLE);
                                llNobindCard.setVisibility(View.VISIBLE);

                                llBindZfb.setVisibility(View.GONE);
                                llBindCard.setVisibility(View.GONE);
                            } else if (bean.getData().size() == 1) {
                                // With exactly one entry, type 1 fills the zfb panel and any other
                                // type fills the card panel. A single entry of type 2 shows the
                                // bound card and the unbound zfb row.
                                if (bean.getData().get(0).getType() == 1) {
                                    llNobindZfb.setVisibility(View.GONE);
                                    llNobindCard.setVisibility(View.VISIBLE);

                                    llBindZfb.setVisibility(View.VISIBLE);
                                    llBindCard.setVisibility(View.GONE);
                                    zfbBean = bean.getData().get(0);
                                    showZfb();
                                } else {
                                    llNobindZfb.setVisibility(View.VISIBLE);
                                    llNobindCard.setVisibility(View.GONE);

                                    llBindZfb.setVisibility(View.GONE);
                                    llBindCard.setVisibility(View.VISIBLE);
                                    bankBean = bean.getData().get(0);
                                    showBank();
                                }

                            } else {
                                // With two or more entries both bound panels are shown first, then
                                // the loop fills them by type. A repeated type overwrites the
                                // earlier bean, so for [type 1, type 2, type 1] the zfb panel ends
                                // on the third entry.
                                llNobindZfb.setVisibility(View.GONE);
                                llNobindCard.setVisibility(View.GONE);

                                llBindZfb.setVisibility(View.VISIBLE);
                                llBindCard.setVisibility(View.VISIBLE);

                                for (int i = 0; i < bean.getData().size(); i++) {
                                    if (bean.getData().get(i).getType() == 1) {
                                        zfbBean = bean.getData().get(i);
                                        showZfb();
                                    } else {
                                        bankBean = bean.getData().get(i);
                                        showBank();
                                    }
                                }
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

    /**
     * This is called only right after initData assigns zfbBean.
     */
    private void showZfb() {
        tvZfbAccount.setText(zfbBean.getAccount());
    }

    /**
     * The bank name and the account number both come from the bankBean set just before this call.
     */
    private void showBank() {
        tvBankName.setText(bankBean.getBank());
        tvBankCard.setText(bankBean.getAccount());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The update link and the unbound row fall through to the same launch, so binding and
            // changing use one screen for each kind of account.
            case R.id.tv_update_card:
            case R.id.ll_nobind_card:
                intent = new Intent(mContext, BindCardActivity.class);
                startActivityForResult(intent, BIND_BANK);

                break;

            case R.id.tv_update_zfb:
            case R.id.ll_nobind_zfb:
                intent = new Intent(mContext, BindZfbActivity.class);
                startActivityForResult(intent, BIND_ZFB);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass: requestCode 1 or 2, and resultCode 2. A bind screen that returns
        // RESULT_OK (-1) does not trigger a reload; one that returns 2 does.
        if (resultCode == BIND_BANK && (requestCode == BIND_BANK || requestCode == BIND_ZFB)) {
            initData();
        }
    }
}
