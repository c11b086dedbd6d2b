/*
 * Two-button dialog built from dialog_yanshou_one. The cancel and confirm buttons share one
 * caller-supplied listener, which has to branch on the clicked view's id (btn_cancel or btn_sure).
 * Views are looked up only after the layout is set in onCreate.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnolin.mingjiang.R;

public class YanShouOneDialog extends Dialog {

    private Activity mContext;
    private Button btnCancel,btnSure;
    private View.OnClickListener mClickListener;
    private String title;

    public YanShouOneDialog(Activity activity, int theme,
                            View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yanshou_one);
        initView();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);

        // Neither button dismisses the dialog here; closing it, like any other reaction, is the
        // listener's job.
        btnCancel.setOnClickListener(mClickListener);
        btnSure.setOnClickListener(mClickListener);
    }
}
