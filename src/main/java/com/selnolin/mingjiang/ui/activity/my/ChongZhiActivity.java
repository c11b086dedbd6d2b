/*
 * Tops up the account balance through either Alipay or WeChat Pay. The radio group sets type, and
 * the confirm tap checks the amount and sends a userinfo/recharge request with the matching
 * pay_type. For WeChat, the reply is turned into a PayReq and handed to the app-wide MyApp.mWxApi.
 * For Alipay, the reply's data string goes to PayTask on a worker thread, and the result comes
 * back through mHandler on the main thread. The activity also receives EventBus events, closes on
 * one with code 15, and posts one with code 9 after Alipay reports success.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.PayResult;
import com.selnolin.mingjiang.bean.WXPayBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 充值到余额
 */
public class ChongZhiActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etMoney;
    private RadioGroup rgGroup;
    private RadioButton rb1, rb2;
    private TextView tvSure;

    /**
     * Trimmed amount text, sent unchanged as the amount parameter by both payment requests.
     */
    private String money;
    /**
     * Selected method, "1" for Alipay and "2" for WeChat; it starts at "1", so Alipay is used
     * until the radio group reports a change.
     */
    private String type = "1";

    @Override
    public int getLayoutId() {
        return R.layout.activity_chongzhi;
    }

    /**
     * Returning true asks the base class to register this activity with EventBus so that the Event
     * method below is called.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etMoney = (EditText) findViewById(R.id.et_yusuan_money);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        changeTitle("充值到余额");

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group instead of using checkedId; an id other than
                // the two buttons leaves type unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1://支付宝
                        type = "1";
                        break;
                    case R.id.rb_2://微信
                        type = "2";
                        break;
                }
            }
        });

        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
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
            case R.id.tv_sure:
                money = etMoney.getText().toString().trim();

                // Rejects an empty entry and the exact text "0" before any request is made.
                if (TextUtils.isEmpty(money) || money.equals("0")) {
                    showToast("金额不能为空");
                    return;
                }

                // Any value other than "1" goes to WeChat, which matches the two values the radio
                // listener sets.
                if (type.equals("1")) {//支付宝
                    zfbChoosePay();
                } else {
                    wxPay();
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish can be called directly; only code 15 is acted on and
     * other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        switch (event.getCode()) {
            case 15:
                finish();
                break;
        }
    }

    /*微信充值支付*/
    private void wxPay() {
        try {
            // Both payment paths post to the same endpoint and differ only in pay_type and in how
            // the reply is parsed.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/recharge", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("pay_type", "2");
            mRequest.add("amount", money);
            // The reply is parsed as WXPayBean, whose data carries the fields WeChat needs to
            // start a payment.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WXPayBean>(mContext, true, WXPayBean.class) {
                @Override
                public void doWork(WXPayBean w, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            PayReq req = new PayReq();
                            req.appId = w.getData().getAppid();
                            req.partnerId = w.getData().getPartnerid();
                            req.prepayId = w.getData().getPrepayid();
                            // packageValue is the fixed literal the WeChat SDK expects for app
                            // payments, not a value from the server.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = w.getData().getNoncestr();
                            req.timeStamp = w.getData().getTimestamp();
                            req.sign = w.getData().getSign();

                            // The request goes out only when WeChat is installed; otherwise a
                            // toast is shown and no payment starts, and the WeChat outcome does
                            // not come back to this method.
                            if (MyApp.mWxApi.isWXAppInstalled()) {
                                MyApp.mWxApi.sendReq(req);
                            } else {
                                showToast("没有安装微信");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isAll) {
                    super.onFinally(jo, code, isAll);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /*支付宝充值支付*/
    private void zfbChoosePay() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/recharge", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("pay_type", "1");
            mRequest.add("amount", money);
            // Here the reply is parsed as EmptyBean, and its data string is handed to zfbPay as
            // the Alipay order information.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean w, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            zfbPay(w.getData());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isAll) {
                    super.onFinally(jo, code, isAll);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /*支付宝充值*/
    private void zfbPay(final String data) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than
        // the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                // The result map cannot update the UI from this thread, so it is wrapped in a
                // Message tagged SDK_PAY_FLAG and posted to mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Tag that lets mHandler recognise the Alipay result message; any value works as long as the
     * sender and the switch both use this field.
     */
    public final int SDK_PAY_FLAG = 100;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为 9000 代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // Event code 9 is posted to other subscribers before the screen closes;
                        // any status other than 9000 shows the failure toast and leaves the screen
                        // open.
                        EventBusUtil.sendEvent(new Event(9));
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
