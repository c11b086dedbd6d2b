/*
 * Withdrawal screen: the user enters an amount, picks Alipay or a bank card, and a POST to
 * account/withdraw asks for the payout. The two check boxes act as a single choice, and each is
 * only allowed once the matching account is stored in preferences. Their listeners keep the type
 * field in step: "1", "2", or empty for none. onClick checks the amount and type before tixian
 * sends the request. On success it posts an event through EventBusUtil and shows a dialog with the
 * requested and actual amounts, and that dialog's button closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.TiXianBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.dialog.TiXianDialog;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class TiXianActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etMoney;
    private CheckBox cbZfb, cbBank;
    private TextView tvSure;
    private String money;
    /**
     * Withdrawal method sent to the server: "1" for Alipay, "2" for bank card, empty when neither
     * box is checked; onClick refuses to send while it is empty.
     */
    private String type = "";
    private TiXianDialog tiXianDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_tixian;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etMoney = (EditText) findViewById(R.id.et_yusuan_money);
        cbZfb = (CheckBox) findViewById(R.id.cb_zfb);
        cbBank = (CheckBox) findViewById(R.id.cb_bank);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        changeTitle("提现");

        cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking is only allowed when an Alipay account is stored; otherwise the box
                // unchecks itself and a toast asks the user to bind one first.
                if (!TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.ZFB_ACCOUNT))) {
                    // Clearing the bank box comes before type is set, because its listener writes
                    // an empty type. Trace: bank is checked and the user checks Alipay; the bank
                    // listener sets type to empty, then the next line makes it "1".
                    if (isChecked)
                        cbBank.setChecked(false);

                    type = isChecked ? "1" : "";
                } else {
                    cbZfb.setChecked(false);
                    showToast("请先去绑定支付宝账户");
                }
            }
        });

        cbBank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule for the bank card: the box stays unchecked until a card is stored.
                if (!TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.BANK_CARD))) {
                    if (isChecked)
                        cbZfb.setChecked(false);
                    // Written after the Alipay box is cleared, so switching from Alipay ends with
                    // "2" and not the empty value that box's listener just set.
                    type = isChecked ? "2" : "";
                } else {
                    cbBank.setChecked(false);
                    showToast("请先去绑定银行卡账户");
                }
            }
        });

        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Returns true for the inherited EventBus hook; in this file events are only sent, after a
     * withdrawal succeeds.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                money = etMoney.getText().toString().trim();

                // Only an empty field or exactly "0" is refused here; any other text is sent as
                // typed and left to the server to judge.
                if (TextUtils.isEmpty(money) || money.equals("0")) {
                    showToast("金额不能为空");
                    return;
                }

                if (TextUtils.isEmpty(type)) {
                    showToast("请选择提现方式");
                    return;
                }

                tixian();
                break;
        }
    }

    private void tixian() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "account/withdraw", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // type and money are the values onClick checked just before this call.
            mRequest.add("type", type);
            mRequest.add("amount", money);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<TiXianBean>(mContext, true, TiXianBean.class) {
                @Override
                public void doWork(TiXianBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Event 9 goes out before the dialog, as soon as the server returns
                            // code "1".
                            EventBusUtil.sendEvent(new Event<>(9));

                            // The dialog is built once with the reply's amount and real_amount. It
                            // cannot be closed with back or an outside tap, so its button is the
                            // only way out.
                            if (tiXianDialog == null) {
                                tiXianDialog = new TiXianDialog(mContext, R.style.Dialog, bean.getData().getAmount(), bean.getData().getReal_amount(), tixianListener);
                                tiXianDialog.setCanceledOnTouchOutside(false);
                                tiXianDialog.setCancelable(false);
                            }

                            tiXianDialog.show();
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

    /**
     * The acknowledge button dismisses the dialog and finishes the activity, so the screen closes
     * after a successful withdrawal.
     */
    private View.OnClickListener tixianListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_know:
                    if (tiXianDialog != null)
                        tiXianDialog.dismiss();

                    finish();
                    break;
            }
        }
    };
}
