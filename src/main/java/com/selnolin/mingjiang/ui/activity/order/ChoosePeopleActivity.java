/*
 * Lists the applicants for an order, lets the user pick exactly the required number, then pays for
 * the order with them. The launch bundle supplies the order id, role type, required count,
 * location and total price. initData posts the order id and location to order/joinlist and fills
 * the adapter. The right title button checks the pick count, joins the ids into content and opens
 * PayDialog. payListener then routes to a password-confirmed pay type 3, WeChat Pay, or Alipay,
 * and all three post to order/payorder. Success on pay type 3 or Alipay posts event 6 and closes
 * the screen; bus event 15 also closes it.
 */
package com.selnolin.mingjiang.ui.activity.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.InviteListBean;
import com.selnolin.mingjiang.bean.PayResult;
import com.selnolin.mingjiang.bean.WXPayBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.adapter.ChoosePeopleAdapter;
import com.selnolin.mingjiang.ui.dialog.PayDialog;
import com.selnolin.mingjiang.ui.views.gridpasswordview.GridPasswordView;
import com.selnolin.mingjiang.ui.views.gridpasswordview.PasswordType;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Order：挑选人员
 * 挑选工人--挑选工头--挑选装修公司
 */
public class ChoosePeopleActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private RecyclerView rvInfo;
    private LinearLayout llNo;
    private ChoosePeopleAdapter choosePeopleAdapter;
    /**
     * This list is shared with the adapter. It is cleared and refilled on each successful load,
     * and onFinally uses its size to choose between the list and the empty view.
     */
    private List<InviteListBean.DataBean> mList;
    private Bundle bundle;
    /**
     * oid is the order id sent with both the list request and the payment requests. content holds
     * the comma-joined picked ids; it is set only when the pick count matches num and is reused by
     * every payment path.
     */
    private String oid, content, lat, lng, total_price;
    /**
     * type selects the title, the detail screen and the adapter mode (1, 2 or 3). num is the exact
     * number of picks required before payment can start.
     */
    private int type, num;  //Type:1,2,3
    /**
     * The dialog is created on the first valid confirm and then reused, so it keeps the
     * total_price read at startup.
     */
    private PayDialog payDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        // A missing int extra reads as 0 and a missing string extra as null; these values are used
        // unchanged in the titles and the requests.
        bundle = getBundle();
        oid = bundle.getString("ID");
        type = bundle.getInt("TYPE");
        num = bundle.getInt("NUM");
        lat = bundle.getString("LAT");
        lng = bundle.getString("LNG");
        total_price = bundle.getString("TOTAL_PRICE");

        if (type == 1) {
            changeTitle("挑选工人");
        } else if (type == 2) {
            changeTitle("挑选工头");
        } else if (type == 3) {
            changeTitle("挑选装修公司");
        }

        tvTitleRight.setText("完成");

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        // The adapter receives type and num, and its getChooseList later supplies the picked ids.
        choosePeopleAdapter = new ChoosePeopleAdapter(mContext, R.layout.item_choose_people, mList, type, num);
        rvInfo.setAdapter(choosePeopleAdapter);

        choosePeopleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Bundle bundle = new Bundle();
                // Only the tapped item's id is passed, as a string, to the detail screen for the
                // current type. A type outside 1 to 3 opens nothing.
                bundle.putString("ID", String.valueOf(mList.get(position).getId()));

                if (type == 1) {
                    startBundleActivity(GongRenInfoActivity.class, bundle);
                } else if (type == 2) {
                    startBundleActivity(GongTouInfoActivity.class, bundle);
                } else if (type == 3) {
                    startBundleActivity(CompanyInfoActivity.class, bundle);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    public void initData() {

        try {
            // Exceptions while building or queuing this request are caught and dropped, so the
            // list then simply stays as it was.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/joinlist", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<InviteListBean>(mContext, true, InviteListBean.class) {
                @Override
                public void doWork(InviteListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {

                            // Clearing before addAll keeps a reload from duplicating rows. The
                            // adapter is handed the list again, with the same type and num, before
                            // the refresh.
                            if (mList.size() > 0) {
                                mList.clear();
                            }
                            mList.addAll(bean.getData());
                            choosePeopleAdapter.setData(mList, type, num);
                            choosePeopleAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isStatus) {
                    super.onFinally(jo, code, isStatus);
                    // Visibility depends only on mList: zero rows shows llNo and hides the
                    // RecyclerView, and one or more rows does the reverse.
                    if (mList.size() < 1) {
                        llNo.setVisibility(View.VISIBLE);
                        rvInfo.setVisibility(View.GONE);
                    } else {
                        llNo.setVisibility(View.GONE);
                        rvInfo.setVisibility(View.VISIBLE);
                    }
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                List chooseList = choosePeopleAdapter.getChooseList();
                // The pick count must equal num exactly. With num 3, picking 2 or 4 shows the
                // toast and returns before any dialog opens.
                if (chooseList.size() != num) {
                    showToast("所需人数为" + num + "人，请继续挑选");
                    return;
                }
                // Each entry is cast to String, so the adapter's list must hold id strings. Ids
                // "12" and "7" build "12,7,", and the substring drops the last comma to give
                // "12,7".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < chooseList.size(); i++) {
                    builder.append((String) chooseList.get(i) + ",");
                }
                content = builder.substring(0, builder.toString().length() - 1);
                LogUtils.e("挑选工人ID:" + content);

                // The dialog is built only once, with the price captured at startup, and tapping
                // outside it does not close it.
                if (payDialog == null) {
                    payDialog = new PayDialog(mContext, R.style.Dialog, payListener, total_price);
                    payDialog.setCanceledOnTouchOutside(false);
                }
                payDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        if (event.getCode() == 15) {
            finish();
        }
    }

    /**
     * 支付回调监听
     */
    private View.OnClickListener payListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pay_Type "3" asks for a password first and "2" starts WeChat Pay. Any other value,
            // for example "1", goes straight to order/payorder as pay type 1 with no password.
            switch (view.getId()) {
                case R.id.btn_go_pay:
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    if (payDialog.getPay_Type().equals("3")) {
                        showPay(content);
                    } else if (payDialog.getPay_Type().equals("2")) {
                        wxPay();
                    } else {
                        zfbChoosePay(content, "1", "");
                    }
                    break;
                case R.id.btn_cancel:
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * The bottom dialog collects a numeric password. As soon as the grid is full, onInputFinish
     * submits pay type 3 with that password and closes the dialog, so there is no confirm button.
     */
    private void showPay(final String content) {

        BottomBaseDialog dialog = new BottomBaseDialog(mContext) {

            private GridPasswordView gpv_pwd;

            @Override
            public View onCreateView() {
                View mView = View.inflate(mContext, R.layout.dialog_withdraw_password, null);

                gpv_pwd = (GridPasswordView) mView.findViewById(R.id.gpv_dialog_withdraw_pwd);
                gpv_pwd.setPasswordType(PasswordType.NUMBER);

                return mView;
            }

            @Override
            public void setUiBeforShow() {

                gpv_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {
                    }

                    @Override
                    public void onInputFinish(String psw) {
                        zfbChoosePay(content, "3", psw);
                        dismiss();
                    }
                });
            }
        };

        // When the dialog appears, the soft keyboard attached to the activity's focused view is
        // hidden. If no view has focus, nothing happens.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        dialog.show();
    }

    //提交支付订单（余额支付或支付宝支付）
    private void zfbChoosePay(String ids, final String payType, String psw) {

        // Pay types 3 and 1 both use this path. The password goes through CommonUtil.md5 before
        // sending; the type 1 call passes an empty one. Success for type 3 finishes the payment
        // here, while success for type 1 only hands the returned data to zfbPay.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/payorder", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("ids", ids);
            mRequest.add("pay_type", payType);
            mRequest.add("pwd", CommonUtil.md5(psw));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Event 6 is posted on the bus before the screen finishes. Codes other
                            // than "1" end with no message from this handler.
                            if (payType.equals("3")) {
                                showToast("支付成功");
                                EventBusUtil.sendEvent(new Event<>(6));
                                finish();
                            } else if (payType.equals("1")) {
                                // For pay type 1 the response data string is passed unchanged to
                                // PayTask.payV2 through zfbPay.
                                zfbPay(bean.getData());
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isStatus) {
                    super.onFinally(jo, code, isStatus);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * This posts to the same endpoint with pay type 2 and an empty, unhashed password. The
     * response carries the fields for a WeChat PayReq.
     */
    private void wxPay() {

        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/payorder", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("ids", content);
            mRequest.add("pay_type", "2");
            mRequest.add("pwd", "");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WXPayBean>(mContext, true, WXPayBean.class) {
                @Override
                public void doWork(WXPayBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Every PayReq field except the fixed package value is copied from the
                            // response. The request goes out through the shared MyApp.mWxApi only
                            // when the WeChat app is installed; otherwise a toast is shown. This
                            // screen does not handle the WeChat result.
                            PayReq request = new PayReq();
                            request.appId = bean.getData().getAppid();
                            request.partnerId = bean.getData().getPartnerid();
                            request.prepayId = bean.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = bean.getData().getNoncestr();
                            request.timeStamp = bean.getData().getTimestamp();
                            request.sign = bean.getData().getSign();

                            if (MyApp.mWxApi.isWXAppInstalled()) {
                                MyApp.mWxApi.sendReq(request);
                            } else {
                                showToast("没有安装微信");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isStatus) {
                    super.onFinally(jo, code, isStatus);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * The Handler is built as a field while the activity is created on the main thread, so
     * handleMessage runs there and can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map returned by payV2. Only resultStatus decides the outcome,
                    // and any status other than the success value shows the failure toast and
                    // keeps the screen open.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        EventBusUtil.sendEvent(new Event<>(6));
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * This what value links the pay thread's message to handleMessage.
     */
    public final int SDK_PAY_FLAG = 100;

    private void zfbPay(final String data) {

        // 支付宝 SDK 调用须在子线程中执行，结果经 mHandler 回到主线程
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                // Each payment gets a new Message carrying the result map. SDK_PAY_FLAG is the
                // only what value that handleMessage acts on.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

}
