/*
 * Registers a new account for an identity, and for most identities a sex, chosen on an earlier
 * screen and passed in the launch bundle. The code button checks the phone, then posts to
 * "send/getSendSM" and starts a 60-second countdown on that button when the server answers "1".
 * The register button validates every field and then shows a confirmation dialog. Only that
 * dialog's confirm button calls register(). register() posts to "public/register" and, on a "1"
 * result, stores a subset of the returned profile in preferences and opens MainActivity.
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
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.dialog.RegisterDialog;
import com.selnolin.mingjiang.ui.views.TimeCount;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPwd;
    private EditText etPwdAgain;
    private EditText etTuijian;
    private Button btnRegister;
    private TextView tvXieyi;
    /**
     * The launch bundle must contain "ShenFen", because initView calls equals on it and would
     * throw if it were null.
     */
    private Bundle bundle;
    private TimeCount count;
    private RegisterDialog registerDialog;

    /**
     * Set once from the bundle in initView. The value is sent as user_type and also shown in the
     * confirmation text.
     */
    private String shenfen;
    private String shenfenTxt;
    private String phone;
    /**
     * Left as "" for identity "4". In that case register() sends an empty sex, and the dialog
     * leaves the sex out.
     */
    private String sex = "";
    private String sexTxt = "";
    private String verCode;
    private String pwd;
    private String pwdAgain;
    private String tjcode;


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_pwd_again);
        etTuijian = (EditText) findViewById(R.id.et_tuijian);
        btnRegister = (Button) findViewById(R.id.btn_register);
        tvXieyi = (TextView) findViewById(R.id.tv_xieyi);

        bundle = getBundle();
        shenfen = bundle.getString("ShenFen");
        shenfenTxt = bundle.getString("ShenFenTxt");

        // Sex is read from the bundle for every identity except "4".
        if (!shenfen.equals("4")) {
            sex = bundle.getString("Sex");
            sexTxt = bundle.getString("SexTxt");
        }

        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvXieyi.setOnClickListener(this);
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
            // Sending a code needs only a valid phone. The other fields are checked only when
            // registering.
            case R.id.tv_get_code:
                phone = etPhone.getText().toString().trim();

                if (TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    showToast("手机号码不合法");
                    return;
                }

                getCode();
                break;
            case R.id.btn_register:
                phone = etPhone.getText().toString().trim();
                pwd = etPwd.getText().toString().trim();
                pwdAgain = etPwdAgain.getText().toString().trim();
                verCode = etCode.getText().toString().trim();
                tjcode = etTuijian.getText().toString().trim();

                // The checks run in order and stop at the first failure, so the user sees one
                // toast at a time.
                if (TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    showToast("手机号码不合法");
                    return;
                }

                if (TextUtils.isEmpty(verCode)) {
                    showToast("验证码不能为空");
                    return;
                }

                // Both entries must be at least 8 characters after trimming. For example,
                // "abcdefg" in either field is rejected before the two are compared.
                if (pwd.length() < 8 || pwdAgain.length() < 8) {
                    showToast("请输入8-20位密码");
                    return;
                }

                if (!pwdAgain.equals(pwd)) {
                    showToast("两次密码输入不一致");
                    return;
                }

                // An empty referral code is allowed. A non-empty one must be exactly 6 characters,
                // so "12345" or "1234567" is rejected.
                if (!TextUtils.isEmpty(tjcode)) {
                    if (tjcode.length() != 6) {
                        showToast("推荐码限定6位");
                        return;
                    }
                }

                // Valid input only opens the confirmation dialog. The request is sent from the
                // dialog's confirm button.
                initRegisterDialog();
                break;
            case R.id.tv_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "用户协议");
                bundle.putString("TYPE", "1");
                startBundleActivity(WebActivity.class, bundle);
                break;
        }
    }

    private void getCode() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "send/getSendSM", Consts.POST);
            mRequest.add("mobile", phone);
            // The type "1" is sent with the phone number.
            mRequest.add("type", "1");

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // An earlier countdown is cancelled first, so two timers never drive
                            // tvGetCode at the same time.
                            if (count != null) {
                                count.cancel();
                            }
                            // The countdown runs 60000 ms with a 1000 ms tick, which gives 60
                            // one-second steps on the code button.
                            count = new TimeCount(tvGetCode, 60000, 1000);
                            count.start();

                            showToast("请注意接收验证码");
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }

    }

    /**
     * The sex parameter may be "" for identity "4", and tjcode may be "" when no referral code was
     * typed.
     */
    private void register() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/register", Consts.POST);
            mRequest.add("mobile", phone);
            mRequest.add("pwd", pwd);
            mRequest.add("code", verCode);
            mRequest.add("user_type", shenfen);
            mRequest.add("sex", sex);
            mRequest.add("tjcode", tjcode);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        // Only the login flag, ID, phone, type, sex and the four trade flags are
                        // stored. The other profile fields that login saves are not written here.
                        if (TextUtils.equals("1", code)) {
                            showToast("注册成功");
                            PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 1);
                            PreferencesUtils.putString(mContext, SpParam.USER_ID, String.valueOf(bean.getData().getId()));
                            PreferencesUtils.putString(mContext, SpParam.USER_PHONE, bean.getData().getUser_tel());
                            PreferencesUtils.putInt(mContext, SpParam.USER_TYPE, bean.getData().getUser_type());
                            // As at login, a sex value of 1 stores the first label, and any other
                            // value stores the second.
                            if (bean.getData().getSex() == 1) {
                                PreferencesUtils.putString(mContext, SpParam.SEX, "男");
                            } else {
                                PreferencesUtils.putString(mContext, SpParam.SEX, "女");
                            }
                            PreferencesUtils.putInt(mContext, SpParam.IS_MUGONG, bean.getData().getIs_mg());
                            PreferencesUtils.putInt(mContext, SpParam.IS_MEIGONG, bean.getData().getIs_mei());
                            PreferencesUtils.putInt(mContext, SpParam.IS_NIGONG, bean.getData().getIs_ng());
                            PreferencesUtils.putInt(mContext, SpParam.IS_SHUIDIANGONG, bean.getData().getIs_sd());

                            startActivity(MainActivity.class);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }

    }

    /**
     * The dialog and its text are built only once. That works because identity and sex come from
     * the bundle and do not change while this screen is open.
     */
    private void initRegisterDialog() {
        if (registerDialog == null) {
            String tis;
            // An empty sexTxt, which is the case for identity "4", selects the shorter text that
            // names only the identity.
            if (!TextUtils.isEmpty(sexTxt)) {
                tis = "已选择身份“" + shenfenTxt + "”，性别“" + sexTxt + "”，注册后这些信息将无法更改。";

            } else {
                tis = "已选择身份“" + shenfenTxt + "”，注册后这些信息将无法更改。";
            }

            registerDialog = new RegisterDialog(mContext, R.style.Dialog, tis, tongyiListener);
            registerDialog.setCanceledOnTouchOutside(false);
        }
        registerDialog.show();
    }

    private View.OnClickListener tongyiListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sure:
                    // The dialog is dismissed before the request is sent, so it is no longer
                    // showing when register() runs.
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                    }
                    register();
                    break;
                // Cancelling only closes the dialog. Pressing register again reuses the same
                // dialog instance.
                case R.id.btn_cancel:
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                    }
                    break;
            }
        }
    };

}
