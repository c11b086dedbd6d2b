package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnolin.mingjiang.R;

/**
 * Asks whether to delete the chosen work sites. Both buttons go to the caller's listener, which
 * tells them apart by R.id.btn_cancel and R.id.btn_sure and dismisses the dialog itself.
 */
public class DelDialog extends Dialog {

    private Activity mContext;
    private Button btnCancel, btnSure;
    private View.OnClickListener mClickListener;

    public DelDialog(Activity activity, int theme, View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_del);
        initView();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnCancel.setOnClickListener(mClickListener);
        btnSure.setOnClickListener(mClickListener);
    }
}
