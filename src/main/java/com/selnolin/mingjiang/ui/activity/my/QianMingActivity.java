/*
 * Edits one text value passed in under the "qianming" extra and returns the edited text under the
 * same key with result code 2. The title depends on the stored user type, and an empty entry is
 * refused.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.utils.PreferencesUtils;

public class QianMingActivity extends BaseActivity{

    private ImageView ivBack;
    private TextView tvTitleRight;
    private EditText etQianming;
    private String qianming;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qianming;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etQianming = (EditText) findViewById(R.id.et_qianming);

        changeTitle("意见反馈");

        // A missing extra leaves the field blank.
        qianming = getIntent().getStringExtra("qianming");
        etQianming.setText(qianming);

        // The title set here replaces the one set above. User type 4 gets the company-profile
        // title; every other type gets the signature title.
        if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE)==4) {
            changeTitle("企业简介");
        } else {
            changeTitle("个性签名");
        }
        tvTitleRight.setText("保存");

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back finishes without setting a result, so no edited text is returned.
                finish();
                break;
            case R.id.tv_title_right:
                // The trimmed text is both checked and returned, so leading and trailing spaces
                // never reach the caller.
                qianming = etQianming.getText().toString().trim();
                if (TextUtils.isEmpty(qianming)) {
                    showToast("内容不能为空");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("qianming", qianming);
                setResult(2, intent);

                finish();
                break;
        }
    }

}
