/*
 * Collects a real name and an identity card number and checks that neither is blank. It then posts
 * them, with the stored user id and phone number, for real-name verification. On success it
 * records the verified state and the name in preferences, sends an event carrying 2, and closes
 * with result code 2. On failure the screen stays open with the entered values.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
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
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * Description: 实名认证
 */


public class PeopleAuthActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etName;
    private EditText etIdCard;
    private Button btnSure;
    /**
     * Filled from the trimmed inputs when the confirm button is pressed. The success callback
     * reads name from here in order to store it.
     */
    private String idCard;
    private String name;


    @Override
    public int getLayoutId() {
        return R.layout.activity_people_auth;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etName = (EditText) findViewById(R.id.et_name);
        etIdCard = (EditText) findViewById(R.id.et_id_card);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("实名认证");

        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sure:
                name = etName.getText().toString().trim();
                idCard = etIdCard.getText().toString().trim();
                // The name is checked first, so with both fields blank only the name message is
                // shown and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    showToast("身份证号不能为空");
                    return;
                }

                auth();
                break;
        }
    }

    private void auth() {
        // The long toast appears before the request is sent, whatever the request's outcome.
        showToastLong("正在进行认证，请耐心等待...");
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/user_auth", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // The phone number is taken from stored preferences, not from this screen.
            mRequest.add("mobile", PreferencesUtils.getString(mContext, SpParam.USER_PHONE));
            mRequest.add("card_number", idCard);
            mRequest.add("real_name", name);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Only code "1" counts as success. Other codes leave the preferences and
                        // the screen unchanged.
                        if (TextUtils.equals("1", code)) {
                            showToast("认证成功");
                            EventBusUtil.sendEvent(new Event<>(2));
                            // IS_AUTH is set to 2 and the submitted name becomes the stored user
                            // name, so later reads of these preferences see the verified state.
                            PreferencesUtils.putInt(mContext, SpParam.IS_AUTH, 2);
                            PreferencesUtils.putString(mContext, SpParam.USER_NAME, name);

                            Intent intent = new Intent();
                            // Result code 2 with an empty intent marks a successful verification
                            // for the caller.
                            setResult(2, intent);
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

    @Override
    public void initData() {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
