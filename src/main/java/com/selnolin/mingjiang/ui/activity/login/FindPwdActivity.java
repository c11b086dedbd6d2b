/*
 * Resets a password by phone verification. Tapping tv_get_code checks the phone and calls getCode,
 * which posts it to send/getSendSM; on success a 60-second countdown runs on that TextView.
 * Tapping btn_sure rechecks the phone, then checks the code and the passwords, and calls resetPwd,
 * which posts mobile, pwd and code to public/forgetPass and closes the screen on success. The
 * phone, pwd and verCode fields are filled in onClick and then read by the request methods, so
 * those methods must only run after onClick has set them.
 */
package com.selnolin.mingjiang.ui.activity.login;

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
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.views.TimeCount;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPwd ;
    private EditText etPwdAgain ;
    private Button btnSure;
    private String phone;
    private String pwd;
    private String pwdAgain;
    /**
     * Current countdown on tvGetCode; null until the first successful code request.
     */
    private TimeCount count;
    private String verCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_pwd_again);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("找回密码");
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
                phone = etPhone.getText().toString().trim() ;
                // An empty or malformed number stops here with a toast, and no request is sent.
                if(TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)){
                    showToast("手机号码不合法");
                    return ;
                }
                getCode() ;
                break ;
            case R.id.btn_sure:
                // Re-read on confirm because the field may have been edited after the code was
                // sent.
                phone = etPhone.getText().toString().trim() ;
                pwd = etPwd.getText().toString().trim() ;
                pwdAgain = etPwdAgain.getText().toString().trim() ;
                verCode = etCode.getText().toString().trim() ;
                if(TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)){
                    showToast("手机号码不合法");
                    return ;
                }
                if(TextUtils.isEmpty(verCode)){
                    showToast("验证码不能为空");
                    return ;
                }
                // Both entries must be at least 8 characters after trimming; for example
                // "abc12345" passes with exactly 8.
                if(pwd.length() < 8 || pwdAgain.length() < 8){
                    showToast("请输入8-20位密码");
                    return ;
                }
                // The entries are compared only after both pass the length check, so a short pair
                // gets the length message first.
                if(!pwdAgain.equals(pwd)){
                    showToast("两次密码输入不一致");
                    return ;
                }

                resetPwd() ;
                break;
        }
    }

    private void getCode(){
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "send/getSendSM", Consts.POST);
            mRequest.add("mobile", phone);
            // Besides the number, the request sends type "2" to the SMS endpoint.
            mRequest.add("type", "2");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Cancels an earlier countdown so that requesting again does not leave
                            // two timers updating the same TextView.
                            if (null != count) count.cancel();
                            // Runs 60000 ms in 1000 ms steps, about 60 ticks.
                            count = new TimeCount(tvGetCode, 60000L, 1000L);
                            count.start();
                            showToast("请注意接收验证码");
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String status, boolean isNetConnectSuccess) {
                    super.onFinally(object, status, isNetConnectSuccess);
                }
            }, true, true);
        } catch (Exception ignored) {
        }
    }

    private void resetPwd(){
        try {
            // The trimmed password is sent together with the typed code; the server reply decides
            // whether the reset succeeds.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/forgetPass", Consts.POST);
            mRequest.add("mobile", phone);
            mRequest.add("pwd", pwd);
            mRequest.add("code", verCode);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Any code other than "1" leaves the screen open so the user can correct
                        // the input.
                        if (TextUtils.equals("1", code)) {
                            showToast("修改密码成功");
                            finish();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String status, boolean isNetConnectSuccess) {
                    super.onFinally(object, status, isNetConnectSuccess);
                }
            }, true, true);
        } catch (Exception ignored) {
        }
    }
}
