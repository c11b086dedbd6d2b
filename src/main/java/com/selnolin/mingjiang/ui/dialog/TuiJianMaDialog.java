/*
 * A dialog that shows the referral code stored in preferences under SpParam.TUIJIAN. Its copy,
 * share, rule and close controls are all wired to the caller's single listener, which must tell
 * the four views apart by id. The code is read when onCreate runs, not at construction, so a value
 * stored between the two calls is the one shown.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.utils.PreferencesUtils;

/**
 * Shows the user's stored referral code. R.id.btn_fuzhi (copy), R.id.btn_share, R.id.tv_rule and
 * R.id.iv_close all go to the caller's listener.
 */
public class TuiJianMaDialog extends Dialog {

    private Activity mContext;
    private TextView tvCode, tvRule;
    private Button btnFuzhi, btnShare;
    private ImageView ivClose;
    private View.OnClickListener mClickListener;

    public TuiJianMaDialog(Activity activity, int theme, View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tuijianma);
        initView();
    }

    private void initView() {
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        btnFuzhi = (Button) findViewById(R.id.btn_fuzhi);
        btnShare = (Button) findViewById(R.id.btn_share);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        // getString gives null when nothing was ever stored under the key, and the code view then
        // shows empty.
        tvCode.setText(PreferencesUtils.getString(mContext, SpParam.TUIJIAN));
        tvRule.setOnClickListener(mClickListener);
        btnFuzhi.setOnClickListener(mClickListener);
        btnShare.setOnClickListener(mClickListener);
        ivClose.setOnClickListener(mClickListener);
    }
}
