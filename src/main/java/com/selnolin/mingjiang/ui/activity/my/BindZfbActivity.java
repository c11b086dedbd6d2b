/*
 * Binds an Alipay account: the button requires a non-empty account and posts it to account/binding
 * with type "1". On code "1" it stores the returned data under the ZFB_ACCOUNT preference, returns
 * result code 2 and closes.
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
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * 功能：绑定支付宝
 * */

public class BindZfbActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etZfb;
    private TextView tvBind;

    /**
     * Read from the input when bind is tapped and sent as the account parameter.
     */
    private String zfb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_zfb;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etZfb = (EditText) findViewById(R.id.et_zfb);
        tvBind = (TextView) findViewById(R.id.tv_bind);

        changeTitle("绑定支付宝");

        ivBack.setOnClickListener(this);
        tvBind.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bind:
                zfb = etZfb.getText().toString().trim();
                // Only emptiness is checked; the account's format is not validated.
                if (TextUtils.isEmpty(zfb)) {
                    showToast("支付宝不能为空");
                    return;
                }
                bind();
                break;
        }
    }

    private void bind() {
        try {
            // Shares the binding endpoint with the bank card screen; type "1" with only uid and
            // account is sent here.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "account/"
                    + "binding", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("type", "1");
            mRequest.add("account", zfb);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("绑定成功");
                            // Stores the data string returned on success under ZFB_ACCOUNT, then
                            // returns result code 2 with an empty intent.
                            PreferencesUtils.putString(mContext, SpParam.ZFB_ACCOUNT, bean.getData());
                            Intent intent = new Intent();
                            setResult(2, intent);
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
                
                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }
}
