/*
 * The constructor stores the lock reason and the listener, and onCreate inflates the layout and
 * applies them, so the text and clicks are set only when the dialog is first created. The dialog
 * has two buttons.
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
 * Tells that the account is locked, and why. R.id.btn_call (call the service line) and
 * R.id.btn_know both go to the caller's listener.
 */
public class FengTingDialog extends Dialog {

    private Activity mContext;
    private TextView tvCause;
    private Button btnCall, btnKnow;
    private String cause;
    private View.OnClickListener mClickListener;

    public FengTingDialog(Activity activity, int theme, String cause,
                          View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.cause = cause;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fengting);
        initView();
    }

    private void initView() {
        tvCause = (TextView) findViewById(R.id.tv_cause);
        btnCall = (Button) findViewById(R.id.btn_call);
        btnKnow = (Button) findViewById(R.id.btn_know);
        // The reason is shown after a fixed label; a null cause prints as "null" because of string
        // concatenation.
        tvCause.setText("封停原因：" + cause);
        // The dialog never dismisses itself. The shared listener tells the two buttons apart by
        // view id.
        btnCall.setOnClickListener(mClickListener);
        btnKnow.setOnClickListener(mClickListener);
    }
}
