package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnolin.mingjiang.R;

/**
 * Tells that the located city is not open yet; its one button (R.id.btn_check_city) goes to the
 * caller's listener, which opens the city picker.
 */
public class CheckCityDialog extends Dialog {

    private Activity mContext;
    private Button btnCheckCity;
    private View.OnClickListener mClickListener;

    public CheckCityDialog(Activity activity, int theme, View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_city);
        initView();
    }

    private void initView() {
        btnCheckCity = (Button) findViewById(R.id.btn_check_city);
        btnCheckCity.setOnClickListener(mClickListener);
    }
}
