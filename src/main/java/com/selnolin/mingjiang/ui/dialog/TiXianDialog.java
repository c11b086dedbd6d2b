/*
 * A withdrawal confirmation dialog. The caller passes the requested and arriving amounts as
 * strings and one click listener at construction. onCreate then inflates the layout and fills both
 * text views. Nothing in this class dismisses the dialog, so the listener on the button decides
 * what happens next.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnolin.mingjiang.R;

/**
 * Tells that the withdrawal was taken: the amount asked for and the amount that will arrive.
 * R.id.btn_know goes to the caller's listener.
 */
public class TiXianDialog extends Dialog {

    private Activity mContext;
    private TextView tvAmount, tvRealAmount;
    private Button btnKnow;
    /**
     * initView places these between a fixed label and the currency suffix, so a null shows as the
     * text "null".
     */
    private String amount, realAmount;
    private View.OnClickListener mClickListener;

    public TiXianDialog(Activity activity, int theme, String amount, String realAmount,
                        View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.amount = amount;
        this.realAmount = realAmount;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tixian);
        initView();
    }

    private void initView() {
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvRealAmount = (TextView) findViewById(R.id.tv_real_amount);
        btnKnow = (Button) findViewById(R.id.btn_know);
        tvAmount.setText("提现金额：" + amount + "元");
        tvRealAmount.setText("实际到账：" + realAmount + "元");
        btnKnow.setOnClickListener(mClickListener);
    }
}
