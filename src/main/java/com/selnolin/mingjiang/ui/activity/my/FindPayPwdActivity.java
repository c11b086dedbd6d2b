/*
 * Resets the payment password through an SMS check. The phone field is filled from the saved user
 * phone and locked. One control requests a verification code and starts a countdown on itself; the
 * confirm button checks the code and two password entries, then posts them with the user id to
 * public/forgetPayPass. The click handler copies trimmed input into fields that getCode and
 * setNewPayPwd then read, so each request sends the values from the tap that triggered it.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.selnolin.mingjiang.ui.views.TimeCount;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class FindPayPwdActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPayPwd;
    private EditText etPayPwdAgain;
    private Button btnSure;

    private String phone;
    /**
     * SMS code typed by the user; inside the listener callbacks, a parameter also named code, the
     * server's result code, hides this field.
     */
    private String code;
    private String payPwd;
    private String newPayPwd;

    /**
     * Kept so that a later successful code request can cancel the running countdown before
     * starting a new one.
     */
    private TimeCount count;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pay_pwd;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etPayPwd = (EditText) findViewById(R.id.et_pay_pwd);
        etPayPwdAgain = (EditText) findViewById(R.id.et_pay_pwd_again);
        btnSure = (Button) findViewById(R.id.btn_sure);
        changeTitle("找回支付密码");

        etPhone.setText(PreferencesUtils.getString(mContext, SpParam.USER_PHONE, ""));
        // Disabled so the code is requested for, and the reset sent with, the stored number.
        etPhone.setEnabled(false);

        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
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
            case R.id.tv_get_code:// 获取验证码
                // The checks run even though the field is filled from storage, because the stored
                // value may be empty or may not pass isMobileNO.
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }

                if (!CommonUtil.isMobileNO(phone)) {
                    showToast("手机号不合法");
                    return;
                }

                getCode();
                break;
            case R.id.btn_sure:
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                payPwd = etPayPwd.getText().toString().trim();
                newPayPwd = etPayPwdAgain.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }

                if (!CommonUtil.isMobileNO(phone)) {
                    showToast("手机号不合法");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                // Lengths are checked after trimming, so " 123456 " passes as "123456" while
                // "12345" is refused; the characters themselves are not checked here.
                if (payPwd.length() != 6 || newPayPwd.length() != 6) {
                    showToast("请输入6位支付密码");
                    return;
                }

                // Runs after the length check, so both values are six characters long when
                // compared.
                if (!payPwd.equals(newPayPwd)) {
                    showToast("两次密码输入不一致");
                    return;
                }

                setNewPayPwd();
                break;
        }
    }

    private void getCode() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "send/getSendSM", Consts.POST);
            mRequest.add("mobile", phone);
            mRequest.add("type", "4");

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // The previous countdown is cancelled before its reference is
                            // replaced, so the old one is not left without a handle.
                            if (count != null) {
                                count.cancel();
                            }

                            // The countdown is created only after the server accepts the request;
                            // a failed send starts none.
                            count = new TimeCount(tvGetCode, 60000, 1000);
                            count.start();
                            showToast("请注意接收验证码");
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);
        } catch (Exception ignored) {
        }
    }

    private void setNewPayPwd() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/forgetPayPass", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("mobile", phone);
            // newPayPwd equals payPwd at this point, so either could be sent.
            mRequest.add("pwd", newPayPwd);
            // Outside the listener, code still means the SMS code field; the doWork parameter with
            // the same name is the reply code.
            mRequest.add("code", code);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // On success the screen closes; other reply codes leave the input in place
                        // for another try.
                        if (TextUtils.equals("1", code)) {
                            showToast("设置成功");
                            finish();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);
        } catch (Exception ignored) {
        }
    }

}
