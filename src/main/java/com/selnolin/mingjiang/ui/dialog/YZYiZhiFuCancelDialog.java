/*
 * Confirmation dialog for cancelling an order. The caller supplies two amounts as strings, which
 * are spliced into a message saying how much will be deducted and how much returned. The caller
 * also supplies one listener that receives taps on both the cancel and confirm buttons, so it must
 * tell them apart by view id.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnolin.mingjiang.R;

public class YZYiZhiFuCancelDialog extends Dialog {

    private Activity mContext;
    private TextView tvKouqian;
    private Button btnCancel,btnSure;
    private String money,shengxu;
    private View.OnClickListener mClickListener;

    public YZYiZhiFuCancelDialog(Activity activity, int theme, String money,
                                 String shengxu,View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.money = money;
        this.shengxu = shengxu;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yz_yizhifu_cancel);
        initView();
    }

    private void initView() {
        tvKouqian = (TextView) findViewById(R.id.tv_kouqian);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);
        // Both amounts are inserted verbatim with no number formatting, so a null argument would
        // appear in the message as the text null.
        tvKouqian.setText("撤销该订单会被扣除"+money+"元，剩余"+shengxu+"元将原路返回，确定撤销？");
        btnCancel.setOnClickListener(mClickListener);
        btnSure.setOnClickListener(mClickListener);
    }
}
