/*
 * Shows the account settings menu: the stored phone number, a password-change row, and
 * pay-password entries that depend on whether one is set. Each row opens its own screen through
 * startActivity. The phone number and the pay-password state are read from preferences in
 * onResume, not in initView. That way values written while another screen was in front show up as
 * soon as the user comes back.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.utils.PreferencesUtils;

public class ManagerActivity extends BaseActivity {

    private ImageView ivBack;
    private RelativeLayout rlChangePhone;
    private TextView tvPhone;
    private RelativeLayout rlChangePwd;
    /**
     * llSetPay and llHavePay are shown one at a time. llHavePay gets no click listener, while
     * rlChangePay and rlFindPay get their own.
     */
    private LinearLayout llSetPay;
    private LinearLayout llHavePay;
    private RelativeLayout rlChangePay;
    private RelativeLayout rlFindPay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlChangePhone = (RelativeLayout) findViewById(R.id.rl_change_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        rlChangePwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
        llSetPay = (LinearLayout) findViewById(R.id.ll_set_pay);
        llHavePay = (LinearLayout) findViewById(R.id.ll_have_pay);
        rlChangePay = (RelativeLayout) findViewById(R.id.rl_change_pay);
        rlFindPay = (RelativeLayout) findViewById(R.id.rl_find_pay);

        changeTitle("账号管理");

        ivBack.setOnClickListener(this);
        rlChangePhone.setOnClickListener(this);
        rlChangePwd.setOnClickListener(this);
        llSetPay.setOnClickListener(this);
        rlChangePay.setOnClickListener(this);
        rlFindPay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume so a number changed on another screen is shown on return.
        tvPhone.setText(PreferencesUtils.getString(mContext, SpParam.USER_PHONE));

        // Only a stored value of exactly 1 counts as having a pay password. Any other value,
        // including one never written, shows the set-password entry instead.
        if (PreferencesUtils.getInt(mContext, SpParam.HAVE_PAY_PWD) == 1) {
            llSetPay.setVisibility(View.GONE);
            llHavePay.setVisibility(View.VISIBLE);
        } else {
            llSetPay.setVisibility(View.VISIBLE);
            llHavePay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_change_phone:
                startActivity(ChangePhoneActivity.class);
                break;
            case R.id.rl_change_pwd:
                startActivity(ChangePwdActivity.class);
                break;
            case R.id.ll_set_pay:
                startActivity(SetPayPwdActivity.class);
                break;
            case R.id.rl_change_pay:
                startActivity(ChangePayPwdActivity.class);
                break;
            case R.id.rl_find_pay:
                startActivity(FindPayPwdActivity.class);
                break;
        }
    }
}
