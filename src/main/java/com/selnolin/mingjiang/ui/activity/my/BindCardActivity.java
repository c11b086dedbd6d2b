/*
 * Binds a bank card to the user's account. initData requests the bank list and appends each bank
 * name to bankList, which a lazily built picker shows. The bind button checks that a bank and a
 * card number are present, then posts them with the branch field to account/binding with type "2".
 * On code "1" it saves the returned data under the BANK_CARD preference, returns result code 2 and
 * closes.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.BankListBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：绑定银行卡
 * */

public class BindCardActivity extends BaseActivity {
    
    private ImageView ivBack;
    private LinearLayout llBank;
    private TextView tvBank;
    private EditText etCardNum;
    private EditText etKaihuhang;
    private TextView tvBind;

    private String bank;
    /**
     * Values read from the form only when bind is tapped; bind sends them.
     */
    private String account;
    private String kaihuhang;
    /**
     * Filled when the bank list response arrives, so the picker can be opened while the list is
     * still empty; the select callback checks the index against the list size.
     */
    private ArrayList<String> bankList;
    private OptionsPickerView bankPickView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llBank = (LinearLayout) findViewById(R.id.ll_bank);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        etCardNum = (EditText) findViewById(R.id.et_card_num);
        // The branch field (kaihuhang) is bound to the et_num view. It is sent as bank_code and is
        // not validated, so it may be empty.
        etKaihuhang = (EditText) findViewById(R.id.et_num);
        tvBind = (TextView) findViewById(R.id.tv_bind);
        
        changeTitle("绑定银行卡");
        // The list must exist before the bank list response appends to it.
        bankList = new ArrayList<>();
        
        ivBack.setOnClickListener(this);
        llBank.setOnClickListener(this);
        tvBind.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // POST with no parameters to the server base plus "common/bankList".
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "common/"
                    + "bankList", Consts.POST);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BankListBean>(mContext, true, BankListBean.class) {
                @Override
                public void doWork(BankListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Appends bank names in response order. Items are only added, never
                            // cleared, so a second call to initData would duplicate entries.
                            for (int i = 0; i < bean.getData().size(); i++) {
                                bankList.add(bean.getData().get(i).getBname());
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
                finish();
                break;
            case R.id.ll_bank:
                initBankPicker();
                break;
            case R.id.tv_bind:
                // The bank is read from the label's text rather than from the field, so whatever
                // the label shows is what gets checked and sent.
                bank = tvBank.getText().toString().trim();
                account = etCardNum.getText().toString().trim();
                kaihuhang = etKaihuhang.getText().toString().trim();
                if (TextUtils.isEmpty(bank)) {
                    showToast("请选择银行");
                    return;
                }
                // Only emptiness is checked; the card number's length and digits are not
                // validated.
                if (TextUtils.isEmpty(account)) {
                    showToast("银行卡号不能为空");
                    return;
                }

                bind();
                break;
        }
    }

    private void bind() {
        try {
            // Same binding endpoint as the Alipay screen; here type is "2" and the request also
            // carries bank and bank_code.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "account/"
                    + "binding", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("type", "2");
            mRequest.add("account", account);
            mRequest.add("bank", bank);
            mRequest.add("bank_code", kaihuhang);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("绑定成功");
                            // Stores the data string returned on success under BANK_CARD, then
                            // returns result code 2.
                            PreferencesUtils.putString(mContext, SpParam.BANK_CARD, bean.getData());
                            Intent intent = new Intent();
                            setResult(2, intent);
                            finish();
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

    private void initBankPicker() {//条件选择器初始化
        if (bankPickView == null) {
            bankPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if (options1 >= bankList.size()) return;
                    bank = bankList.get(options1);
                    tvBank.setText(bank);
                }
            }).setTitleText("选择银行")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            // One-level picker over bankList.
            bankPickView.setPicker(bankList);//一级选择器
        }
        bankPickView.show();
    }
}
