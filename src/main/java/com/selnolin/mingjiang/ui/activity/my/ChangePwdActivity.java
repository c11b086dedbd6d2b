/*
 * Lets the user change the login password. On confirm, onClick collects the three entries and
 * checks the old password first, then both new entries, then that they match. Only after all three
 * checks does it call changePwd, which posts the user id with the old and new password to
 * public/editPass and closes the screen when the server replies with code "1".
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

public class ChangePwdActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etOldPwd, etNewPwd, etNewPwdAgain;
    private Button btnSure;

    /**
     * Filled on each confirm tap and read by changePwd when it builds the request.
     */
    private String oldPwd, newPwd, newPwdAgain;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etNewPwdAgain = (EditText) findViewById(R.id.et_new_pwd_again);

        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("修改登录密码");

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
                // Entries are trimmed, so leading or trailing spaces neither count toward the
                // minimum nor reach the server.
                oldPwd = etOldPwd.getText().toString().trim();
                newPwd = etNewPwd.getText().toString().trim();
                newPwdAgain = etNewPwdAgain.getText().toString().trim();

                // The only rule on the old password is a minimum of 8 characters; a 7-character
                // entry stops here.
                if (oldPwd.length() < 8) {
                    showToast("请输入8-20位原密码");
                    return;
                }

                // Both new entries must reach 8 characters before the match test, so a short pair
                // reports a length problem rather than a mismatch.
                if (newPwd.length() < 8 || newPwdAgain.length() < 8) {
                    showToast("请输入8-20位新密码");
                    return;
                }

                // The repeat is compared but not sent; only newPwd goes into the request.
                if (!newPwd.equals(newPwdAgain)) {
                    showToast("两次新密码输入不一致");
                    return;
                }

                changePwd();
                break;
        }
    }

    /*修改登录密码*/
    private void changePwd() {
        try {
            // Same request shape as the payment-password screen, with the old password as pwd and
            // the new one as pwdnew, but sent to public/editPass.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/editPass", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("pwd", oldPwd);
            mRequest.add("pwdnew", newPwd);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Any code other than "1" keeps the activity open so the entries can be
                        // corrected and resent.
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
