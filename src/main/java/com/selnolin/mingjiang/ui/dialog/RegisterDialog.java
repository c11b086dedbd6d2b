/*
 * A two-button dialog that shows the text its caller passes in. The constructor stores the content
 * and the listener, and onCreate inflates dialog_register and applies them when the dialog is
 * first created. Neither button dismisses the dialog on its own; the caller's listener does that
 * and tells the buttons apart by id.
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
 * Shows the caller's reminder of the choices that cannot change after registering.
 * R.id.btn_cancel and R.id.btn_sure go to the caller's listener.
 */
public class RegisterDialog extends Dialog {

    private Activity mContext;
    private TextView tvContent;
    private Button btnCancel, btnSure;
    private String content;
    private View.OnClickListener mClickListener;

    public RegisterDialog(Activity activity, int theme, String content,
                          View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.content = content;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register);
        initView();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);
        // The content is set as plain text as given; a null content leaves the view empty.
        tvContent.setText(content);
        btnCancel.setOnClickListener(mClickListener);
        btnSure.setOnClickListener(mClickListener);
    }
}
