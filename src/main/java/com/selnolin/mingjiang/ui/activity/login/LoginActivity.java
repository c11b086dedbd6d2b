/*
 * Shows the phone-and-password login screen and signs the user in. Tapping login checks both
 * inputs on the device, then posts them to HttpIP.IP + "public/login" through CallServer. On a "1"
 * result, an unlocked account has its profile copied into PreferencesUtils and the static Consts
 * fields before MainActivity opens. A locked account instead gets a blocking dialog. That dialog
 * either dials the support number saved under SpParam.KEFU, or clears the login state and exits
 * the app. The phone and pwd fields carry the input from onClick to login().
 */
package com.selnolin.mingjiang.ui.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.UserInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.dialog.FengTingDialog;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPwd;
    private Button btnLogin;
    private TextView tvRegister;
    private TextView tvFindPwd;
    private TextView tvXieyi;
    private ImageView ivBack;

    /**
     * Captured from the inputs only when the login button passes validation, and read later by
     * login() to build the request.
     */
    private String phone;
    private String pwd;
    /**
     * Created lazily on the first locked-account response and reused afterwards.
     */
    private FengTingDialog fengTingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Every clickable view uses this activity as its listener, so all taps are routed through the
     * switch in onClick.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
        tvXieyi = (TextView) findViewById(R.id.tv_xieyi);

        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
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
            // The inputs are trimmed before checking, so surrounding spaces never count toward the
            // phone or password length.
            case R.id.btn_login:
                phone = etPhone.getText().toString().trim();
                pwd = etPwd.getText().toString().trim();

                // An empty phone is rejected before CommonUtil.isMobileNO is asked about it, and
                // either failure stops here without any request.
                if (TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    showToast("手机号码不合法");
                    return;
                }

                // Only a minimum is enforced here. For example, a 7-character password is
                // rejected, while an 8-character one goes on to login().
                if (pwd.length() < 8) {
                    showToast("请输入8-20位密码");
                    return;
                }

                // Reached only when both checks above have passed, so phone and pwd hold validated
                // values.
                login();
                break;
            case R.id.tv_find_pwd:
                startActivity(FindPwdActivity.class);
                break;
            case R.id.tv_register:
                startActivity(ChooseShenFenActivity.class);
                break;
            case R.id.tv_xieyi:
                // WebActivity receives a TITLE and a TYPE of "1" to pick the page it shows.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "用户协议");
                bundle.putString("TYPE", "1");
                startBundleActivity(WebActivity.class, bundle);
                break;
        }
    }

    /**
     * The request goes out through the inherited mRequest. The result arrives later in doWork, so
     * nothing here waits for the server.
     */
    private void login() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/login", Consts.POST);
            mRequest.add("mobile", phone);
            mRequest.add("pwd", pwd);

            // The listener is built with UserInfoBean.class so that doWork receives the parsed
            // bean together with the server's result code.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(mContext, true, UserInfoBean.class) {
                @Override
                public void doWork(UserInfoBean bean, String code) {
                    try {
                        // Only a code of "1" is handled. Any other result leaves the user on this
                        // screen with nothing stored here.
                        if (TextUtils.equals("1", code)) {
                            // The support number is saved before the lock check, so the lock
                            // dialog's call button can read it from preferences even when the
                            // login is refused.
                            PreferencesUtils.putString(mContext, SpParam.KEFU, bean.getData().getKefu());
                            // A lock flag of 0 lets the user in. Any other value skips all the
                            // stores below and shows the lock dialog instead.
                            if (bean.getData().getIs_lock() == 0) {
                                showToast("登录成功");
                                PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 1);
                                PreferencesUtils.putString(mContext, SpParam.USER_ID, String.valueOf(bean.getData().getId()));
                                LogUtils.e("用户ID：" + PreferencesUtils.getString(mContext, SpParam.USER_ID));
                                PreferencesUtils.putString(mContext, SpParam.USER_PHONE, bean.getData().getUser_tel());
                                PreferencesUtils.putString(mContext, SpParam.USER_NAME, bean.getData().getUser_name());
                                PreferencesUtils.putString(mContext, SpParam.HEAD_PIC, bean.getData().getLogo());
                                PreferencesUtils.putString(mContext, SpParam.CAIFU, String.valueOf(bean.getData().getPaymoney()));
                                PreferencesUtils.putInt(mContext, SpParam.IS_AUTH, bean.getData().getUser_status());
                                PreferencesUtils.putInt(mContext, SpParam.USER_TYPE, bean.getData().getUser_type());

                                // A sex value of 1 stores the first label, and any other value,
                                // including 0, stores the second.
                                if (bean.getData().getSex() == 1) {
                                    PreferencesUtils.putString(mContext, SpParam.SEX, "男");
                                } else {
                                    PreferencesUtils.putString(mContext, SpParam.SEX, "女");
                                }

                                PreferencesUtils.putInt(mContext, SpParam.IS_MUGONG, bean.getData().getIs_mg());
                                PreferencesUtils.putInt(mContext, SpParam.IS_MEIGONG, bean.getData().getIs_mei());
                                PreferencesUtils.putInt(mContext, SpParam.IS_NIGONG, bean.getData().getIs_ng());
                                PreferencesUtils.putInt(mContext, SpParam.IS_SHUIDIANGONG, bean.getData().getIs_sd());
                                PreferencesUtils.putString(mContext, SpParam.YU_MONEY, bean.getData().getUser_balance());
                                PreferencesUtils.putInt(mContext, SpParam.HAVE_PAY_PWD, bean.getData().getIf_paypwd());
                                PreferencesUtils.putString(mContext, SpParam.TUIJIAN, bean.getData().getTuijian());
                                PreferencesUtils.putInt(mContext, SpParam.GT_COMPANY_COIN, bean.getData().getCoin());
                                PreferencesUtils.putString(mContext, SpParam.GT_COMPANY_COIN_TXT, bean.getData().getCoin_txt());
                                PreferencesUtils.putInt(mContext, SpParam.IS_ID_CARD, bean.getData().getIs_upload());

                                // These go into static fields on Consts rather than preferences,
                                // so they last only while the process lives.
                                Consts.workPro = bean.getData().getProv();
                                Consts.workCity = bean.getData().getCity();
                                Consts.workArea = bean.getData().getArea();
                                Consts.jiaxiang = bean.getData().getAddress();
                                // Clearing first replaces the previous contents, so logging in
                                // twice does not pile up duplicate entries.
                                Consts.zuanjiList.clear();
                                Consts.zuanjiList.addAll(bean.getData().getCoinlist());

                                // MainActivity is started without finishing this screen.
                                startActivity(MainActivity.class);
                            } else {
                                // IS_LOGIN and USER_ID are not written on this path.
                                initFengTingDialog(bean.getData().getLock_cause());
                            }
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

    //封停提示
    private void initFengTingDialog(String lockCause) {
        // A blank or null cause from the server is replaced by a fixed default text.
        if (TextUtils.isEmpty(lockCause)) {
            lockCause = "违反平台相关规则";
        }
        // The dialog is built only once, so a later call shows the cause text from the first lock
        // response, not the new lockCause.
        if (fengTingDialog == null) {
            fengTingDialog = new FengTingDialog(mContext, R.style.Dialog, lockCause, fengtingListener);
            // Neither an outside touch nor the back key closes it, which leaves its two buttons as
            // the only way out.
            fengTingDialog.setCanceledOnTouchOutside(false);
            fengTingDialog.setCancelable(false);
        }
        fengTingDialog.show();
    }

    private View.OnClickListener fengtingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_call:
                    // The number defaults to "" when nothing was stored, and that empty case gets
                    // a toast instead of a dial.
                    String kefuPhone = PreferencesUtils.getString(mContext, SpParam.KEFU, "");
                    if (TextUtils.isEmpty(kefuPhone)) {
                        showToast("未设置客服电话");
                    } else {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kefuPhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                case R.id.btn_know:
                    if (fengTingDialog != null) {
                        fengTingDialog.dismiss();
                    }
                    // Login state is reset before exiting, so a flag or user ID left from an
                    // earlier session does not count as logged in on the next start.
                    PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 0);
                    PreferencesUtils.putString(mContext, SpParam.USER_ID, "");
                    MyApp.getInstance().exitApp();
                    break;
            }
        }
    };

}
