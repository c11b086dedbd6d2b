/*
 * Lets the user move the account to a new mobile number in two steps. The old number is shown
 * read-only from stored preferences. Tapping the get-code text validates it and calls getCode,
 * which asks send/getSendSM for a verification code and starts a countdown on that text view.
 * Tapping confirm re-validates the old number, requires a code and a valid new number, and calls
 * changePhone. changePhone posts all of them to public/changeMobile and, on code "1", saves the
 * new number locally and closes the screen.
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

public class ChangePhoneActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etOldPhone, etCode, etNewPhone;
    private Button btnSure;
    private TextView tvGetCode;

    /**
     * Countdown attached to tvGetCode after a code request succeeds; kept so a later successful
     * request can cancel it before starting another.
     */
    private TimeCount count;

    /**
     * Captured from the fields in onClick and read by getCode and changePhone; the anonymous
     * listeners below declare their own code parameter, which hides this field inside doWork.
     */
    private String oldPhone, code, newPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        etOldPhone = (EditText) findViewById(R.id.et_old_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etNewPhone = (EditText) findViewById(R.id.et_new_phone);

        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("更换手机号");

        // The old number cannot be edited; it is filled from USER_PHONE with an empty default, so
        // a missing stored number shows up as the empty-number toast on either tap.
        etOldPhone.setEnabled(false);
        etOldPhone.setText(PreferencesUtils.getString(mContext, SpParam.USER_PHONE, ""));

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
            case R.id.tv_get_code:
                // getCode needs only the old number, so only it is read and checked on this tap.
                oldPhone = etOldPhone.getText().toString().trim();

                if (TextUtils.isEmpty(oldPhone)) {
                    showToast("原手机号不能为空");
                    return;
                }
                if (!CommonUtil.isMobileNO(oldPhone)) {
                    showToast("原手机号不合法");
                    return;
                }

                getCode();
                break;
            case R.id.btn_sure:
                // Read again on confirm instead of reusing the value from the code request,
                // because confirm can be tapped without ever requesting a code.
                oldPhone = etOldPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                newPhone = etNewPhone.getText().toString().trim();

                // Checks run in field order and return at the first failure, so the user sees one
                // toast at a time.
                if (TextUtils.isEmpty(oldPhone)) {
                    showToast("原手机号不能为空");
                    return;
                }
                if (!CommonUtil.isMobileNO(oldPhone)) {
                    showToast("原手机号不合法");
                    return;
                }
                // Only emptiness is checked for the verification code; whether it matches is left
                // to the server.
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(newPhone)) {
                    showToast("新手机号不能为空");
                    return;
                }
                if (!CommonUtil.isMobileNO(newPhone)) {
                    showToast("新手机号不合法");
                    return;
                }

                changePhone();
                break;
        }
    }

    /*获取验证码*/
    private void getCode() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "send/getSendSM", Consts.POST);
            mRequest.add("mobile", oldPhone);
            mRequest.add("type", "1");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Inside doWork, code is the server result code from the parameter, not
                        // the verification-code field.
                        if (TextUtils.equals("1", code)) {
                            // Keeps a single TimeCount alive by cancelling the one from an earlier
                            // successful request before creating the new one.
                            if (count != null) {
                                count.cancel();
                            }
                            count = new TimeCount(tvGetCode, 60000, 1000);
                            count.start();
                            showToast("请注意接收验证码");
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

    /*更换手机号*/
    private void changePhone() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/changeMobile", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("mobile", oldPhone);
            mRequest.add("newmobile", newPhone);
            // This line is outside the listener, so code here is still the field holding the
            // verification code the user typed.
            mRequest.add("code", code);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("修改成功");
                            // Stored before finishing so that the read-only field on this screen
                            // shows the new number next time it opens; newPhone is the value
                            // captured when confirm was tapped.
                            PreferencesUtils.putString(mContext, SpParam.USER_PHONE, newPhone);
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
