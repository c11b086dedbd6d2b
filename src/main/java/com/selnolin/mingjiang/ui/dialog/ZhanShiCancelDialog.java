/*
 * Cancel-confirmation dialog backed by dialog_zhanshi_cancel with no dynamic text. The caller's
 * single listener is attached to both btn_cancel and btn_sure and must distinguish them by id.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnolin.mingjiang.R;

public class ZhanShiCancelDialog extends Dialog {

    private Activity mContext;
    private Button btnCancel,btnSure;
    private View.OnClickListener mClickListener;

    public ZhanShiCancelDialog(Activity activity, int theme,
                               View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zhanshi_cancel);
        initView();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);

        // Because one listener serves both buttons, the choice and any dismissal happen entirely
        // in the caller's code.
        btnCancel.setOnClickListener(mClickListener);
        btnSure.setOnClickListener(mClickListener);
    }

}
