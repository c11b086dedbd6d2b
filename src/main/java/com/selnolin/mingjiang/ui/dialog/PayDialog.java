/*
 * The constructor takes the total and the caller's listener, and onCreate inflates the layout and
 * wires both buttons. getPay_Type maps the checked radio button to a pay_type code. getPay_Type
 * reads rgPay, which is set only in onCreate, so it works only after the dialog has been created,
 * that is, after it has been shown.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnolin.mingjiang.R;

/**
 * Shows the total and lets the user pick how to pay. R.id.btn_go_pay and R.id.btn_cancel go to the
 * caller's listener, which reads the choice from getPay_Type().
 */
public class PayDialog extends Dialog {

    private Activity mContext;
    private TextView tvPrice;
    private RadioGroup rgPay;
    private Button btnCancel, btnGoPay;
    private View.OnClickListener mClickListener;
    private String totalPrice;

    public PayDialog(Activity activity, int theme, View.OnClickListener clickListener,
                     String totalPrice) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
        this.totalPrice = totalPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        initView();
    }

    private void initView() {
        tvPrice = (TextView) findViewById(R.id.tv_price);
        rgPay = (RadioGroup) findViewById(R.id.rg_pay);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnGoPay = (Button) findViewById(R.id.btn_go_pay);
        // The total is shown as given, as text, with no formatting or rounding.
        tvPrice.setText("合计：" + totalPrice + "元");
        btnCancel.setOnClickListener(mClickListener);
        btnGoPay.setOnClickListener(mClickListener);
    }

    /** The pay_type of the chosen way: "3" balance, "2" WeChat, "1" Alipay. */
    public String getPay_Type() {
        // Any other id falls through to balance "3", including -1 when no button is checked. For
        // example, checking rb_weixin returns "2".
        switch (rgPay.getCheckedRadioButtonId()) {
            case R.id.rb_weixin:
                return "2";
            case R.id.rb_zhifubao:
                return "1";
            default:
                return "3";
        }
    }
}
