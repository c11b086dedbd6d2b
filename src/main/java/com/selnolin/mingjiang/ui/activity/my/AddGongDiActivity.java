/*
 * Collects a new work site (region, community name, detailed address, floor area, phone, default
 * flag and map coordinates) and posts it to the server. The region, community name and coordinates
 * arrive from MapActivity through onActivityResult. The region alone can also arrive through an
 * EventBus event with code 3. The save button reads the text fields, checks them in a fixed order,
 * and only then calls addGongDi, which sends every collected field in one POST request.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.ChooseGongdiBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.map.MapActivity;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AddGongDiActivity extends BaseActivity {
    /**
     * Serves as both the location-permission request code and the map activity request code;
     * REQUESTCODE + 1 (2) is the result code expected back from the map and the one this screen
     * returns to its caller.
     */
    private static final int REQUESTCODE = 1;
    private ImageView ivBack;
    private TextView tvTitleRight;
    private LinearLayout llArea;
    private TextView tvArea;
    private LinearLayout llXiaoqu;
    private EditText etXiaoqu;
    private EditText etAddress;
    private EditText etPhone;
    private EditText etMianji;
    private Switch sAddress;
    private String prov;
    private String city;
    private String area;
    private String addname;
    private String address;
    private String phone;
    private String range;
    /**
     * Sent as the form string "1" or "0"; it stays "0" unless the switch is turned on.
     */
    private String is_default = "0";
    /**
     * Set only by a map result; if no map result ever arrives, longitude and latitude are still
     * null when the request is built.
     */
    private String longitude;
    private String latitude;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_gongdi;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        llXiaoqu = (LinearLayout) findViewById(R.id.ll_xiaoqu);
        etXiaoqu = (EditText) findViewById(R.id.et_xiaoqu);
        etAddress = (EditText) findViewById(R.id.et_address);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etMianji = (EditText) findViewById(R.id.et_mianji);
        sAddress = (Switch) findViewById(R.id.s_address);

        changeTitle("添加工地");
        tvTitleRight.setText("保存");

        // Keeps is_default in step with the switch, so saving needs no extra read of the switch
        // state.
        sAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_default = "1";
                } else {
                    is_default = "0";
                }
            }
        });

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llArea.setOnClickListener(this);
        llXiaoqu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_area:
                break;
            // Coarse location is requested before the map opens; only a grant starts MapActivity
            // for a result, and a denial just shows a toast.
            case R.id.ll_xiaoqu:
                MPermissionUtils.requestPermissionsResult(mContext, REQUESTCODE, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                    @TargetApi(23)
                    @Override
                    public void onPermissionGranted() {
                        Intent mIntent = new Intent(mContext, MapActivity.class);
                        startActivityForResult(mIntent, REQUESTCODE);
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast("请打开定位权限");
                    }
                });
                break;
            // Each check toasts and returns on the first failure, so the user sees one message at
            // a time and no request is sent until all fields pass.
            case R.id.tv_title_right:
                // This overwrites the addname taken from the map result with whatever the edit
                // text now holds.
                addname = etXiaoqu.getText().toString().trim();
                address = etAddress.getText().toString().trim();
                range = etMianji.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                // The region check uses the prov, city and area fields, which only the map result
                // or the code-3 event fill, not the text shown in tvArea.
                if (TextUtils.isEmpty(prov) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
                    showToast("请选择工地所在地区");
                    return;
                }
                if (TextUtils.isEmpty(addname)) {
                    showToast("请去地图选择小区位置");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    showToast("详细地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(range)) {
                    showToast("房屋面积不能为空");
                    return;
                }
                // An empty phone is caught first; otherwise the value must also pass
                // CommonUtil.isMobileNO.
                if (TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    showToast("联系电话不合法");
                    return;
                }

                addGongDi();
                break;
        }
    }

    /**
     * The uid falls back to "" when no user id is stored. The screen only reports success and
     * closes when code equals "1". It then returns result code 2 to its caller.
     */
    private void addGongDi() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/add_workaddress", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("prov", prov);
            mRequest.add("city", city);
            mRequest.add("area", area);
            mRequest.add("addname", addname);
            mRequest.add("address", address);
            mRequest.add("mobile", phone);
            mRequest.add("range", range);
            mRequest.add("is_default", is_default);
            mRequest.add("lng", longitude);
            mRequest.add("lat", latitude);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true,
                    EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("添加成功");
                            Intent intent = new Intent();
                            setResult(REQUESTCODE + 1, intent);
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

    // 相应startActivityForResult()
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 with request code 1 is handled; any other result, such as returning
        // from the map without choosing, leaves the current fields unchanged.
        switch (resultCode) {
            case REQUESTCODE + 1:

                if (requestCode == REQUESTCODE) {
                    prov = data.getStringExtra("prov");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    // The map's "address" extra becomes the community name, not the detailed
                    // address field.
                    addname = data.getStringExtra("address");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    DecimalFormat format = new DecimalFormat("###.000000");
                    etXiaoqu.setText(addname);
                    etXiaoqu.setEnabled(true);
                    // The three parts are joined with no separator, so "A", "B" and "C" display as
                    // "ABC".
                    tvArea.setText(prov + city + area);
                    etXiaoqu.setText(addname);
                }
                break;
        }
    }

    /**
     * Runs on the main thread, so it can update tvArea directly; code 3 replaces only the region
     * and leaves the community name and coordinates as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        switch (event.getCode()) {
            case 3:
                ChooseGongdiBean gongdiBean = (ChooseGongdiBean) event.getData();
                prov = gongdiBean.pro;
                city = gongdiBean.city;
                area = gongdiBean.area;
                tvArea.setText(prov + city + area);
                break;
        }
    }
}
