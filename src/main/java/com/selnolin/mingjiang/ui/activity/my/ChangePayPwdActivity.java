/*
 * Lets the signed-in user change a six-digit payment password. initView binds the three inputs and
 * makes this activity the click listener for the back icon and the confirm button. On confirm,
 * onClick validates the entries and, only when every check passes, calls changePayPwd.
 * changePayPwd posts the user id with the old and new password to public/editPayPass and closes
 * the screen when the server answers with code "1".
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

public class ChangePayPwdActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etOldPayPwd, etNewPayPwd, etNewPayPwdAgain;
    private Button btnSure;

    /**
     * Trimmed text captured on each confirm tap; changePayPwd reads these fields, so they must be
     * set in onClick before it is called.
     */
    private String oldPayPwd, newPayPwd, newPayPwdAgain;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pay_pwd;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        etOldPayPwd = (EditText) findViewById(R.id.et_old_pay_pwd);
        etNewPayPwd = (EditText) findViewById(R.id.et_new_pay_pwd);
        etNewPayPwdAgain = (EditText) findViewById(R.id.et_new_pay_pwd_again);

        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("修改支付密码");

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
                // Trimming means surrounding spaces neither count toward the length nor reach the
                // server.
                oldPayPwd = etOldPayPwd.getText().toString().trim();
                newPayPwd = etNewPayPwd.getText().toString().trim();
                newPayPwdAgain = etNewPayPwdAgain.getText().toString().trim();

                // Each of the three entries must be exactly 6 characters, so "12345" or "1234567"
                // stops here before the match check runs.
                if (oldPayPwd.length() != 6 || newPayPwd.length() != 6 || newPayPwdAgain.length() != 6) {
                    showToast("请输入6位支付密码");
                    return;
                }

                // Only the two new entries are compared; the repeated copy is not sent, it only
                // guards against a typing slip.
                if (!newPayPwdAgain.equals(newPayPwd)) {
                    showToast("两次新密码输入不一致");
                    return;
                }

                changePayPwd();
                break;
        }
    }

    /*修改支付密码*/
    private void changePayPwd() {
        try {
            // mRequest is not declared in this class but inherited from the superclass, and it is
            // replaced on each call, so every confirm builds a fresh POST request.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/editPayPass", Consts.POST);
            // The user id is read through PreferencesUtils under SpParam.USER_ID when the request
            // is built, not cached in the activity.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("pwd", oldPayPwd);
            mRequest.add("pwdnew", newPayPwd);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Only result code "1" counts as success; any other code leaves the screen
                        // open with the entries intact so the user can retry.
                        if (TextUtils.equals("1", code)) {
                            showToast("修改成功");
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
