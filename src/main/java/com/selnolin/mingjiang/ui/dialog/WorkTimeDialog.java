/*
 * Shows the dialog_worktime layout and passes its single btn_know button to a listener supplied by
 * the caller. Whatever the tap does, dismissing included, is left to that listener.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnolin.mingjiang.R;

public class WorkTimeDialog extends Dialog {

    private Activity mContext;
    private Button btnKnow;
    private View.OnClickListener mClickListener;

    public WorkTimeDialog(Activity activity, int theme, View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_worktime);
        initView();
    }

    private void initView() {
        // findViewById finds nothing until setContentView has run, so this lookup depends on being
        // called from onCreate after the layout is set.
        btnKnow = (Button) findViewById(R.id.btn_know);
        btnKnow.setOnClickListener(mClickListener);
    }

}
