/*
 * Lets the user set a six-digit payment password by typing it twice and posting it to the server's
 * setPayPass endpoint. initView binds both inputs and registers the activity itself as the click
 * listener for back and confirm. onClick trims and checks both entries and stores them in fields,
 * and only then calls setPayPwd, which reads payPwd from its field. A reply code of "1" records a
 * flag in preferences and closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class SetPayPwdActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etPayPwd, etPayPwdAgain;
    private Button btnSure;
    /**
     * Filled by onClick just before setPayPwd runs; once the checks pass both hold the same text.
     */
    private String payPwd, newPayPwd;


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPayPwd = (EditText) findViewById(R.id.et_pay_pwd);
        etPayPwdAgain = (EditText) findViewById(R.id.et_pay_pwd_again);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("设置支付密码");

        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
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
            case R.id.btn_sure:
                payPwd = etPayPwd.getText().toString().trim();
                newPayPwd = etPayPwdAgain.getText().toString().trim();

                // Lengths are counted after trim, so spaces at either end do not count; "12345" or
                // "1234567" in either box stops here with a toast and no request.
                if (payPwd.length() != 6 || newPayPwd.length() != 6) {
                    showToast("请输入6位支付密码");
                    return;
                }

                // Reached only with two six-character strings, so "123456" against "123465" fails
                // here and nothing is sent.
                if (!payPwd.equals(newPayPwd)) {
                    showToast("两次密码输入不一致");
                    return;
                }

                setPayPwd();

                break;
        }
    }

    private void setPayPwd() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/setPayPass", Consts.POST);
            // The user is identified by the ID kept in preferences, and the password is added
            // exactly as typed.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("pwd", payPwd);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Only code "1" counts as success; any other code leaves this block idle
                        // and the screen open for another try.
                        if (TextUtils.equals("1", code)) {
                            showToast("设置支付密码成功");
                            // The flag is written before finish, so it is already stored when the
                            // screen closes.
                            PreferencesUtils.putInt(mContext, SpParam.HAVE_PAY_PWD, 1);
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }
}
