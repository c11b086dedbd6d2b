package com.selnolin.mingjiang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.nohttp.ToastUtil;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen (by this name, in the app's package) with a payment's result. A paid
 * order sends event 15, which closes the pay screens and reloads the wallet.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MyApp.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                ToastUtil.showToast(this, "支付成功");
                EventBusUtil.sendEvent(new Event(15));
            } else {
                ToastUtil.showToast(this, "支付失败");
            }
        }
        finish();
    }
}
