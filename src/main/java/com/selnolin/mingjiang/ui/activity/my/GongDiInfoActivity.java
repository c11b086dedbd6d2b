/*
 * Edits one existing work site, passed in as the GongDiInfo extra, on the add-site layout. The
 * form starts from that site's province, city, area, names, phone, floor area, default flag and
 * coordinates. The location fields change either through MapActivity's result or through a code-4
 * event. Saving checks the text fields, posts the whole form with the site id to
 * order/edit_workaddress, and on success sends a code-5 event, which GongDiActivity uses to
 * reload, before closing.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.selnolin.mingjiang.bean.GongdiListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.map.MapActivity;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 编辑工地
 */
public class GongDiInfoActivity extends BaseActivity {
    /**
     * Request code for MapActivity; its result is read only when it comes back with result code 2.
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

    /**
     * Form state sent by editGongDi. prov, city and area come from the site, the map or a code-4
     * event, while addname, address, range and phone are read again from the text fields on every
     * save. is_default holds "1" or "0" as text.
     */
    private String prov, city, area, phone, range, addname, address, is_default = "0";
    /**
     * Coordinates as strings, taken from the site and replaced only by a map result.
     */
    private String longitude, latitude;
    private GongdiListBean.DataBean dataBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_gongdi;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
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

        changeTitle("编辑工地");
        tvTitleRight.setText("保存");

        // Every field below is read from this object, so the screen can only open with the
        // GongDiInfo extra present.
        dataBean = (GongdiListBean.DataBean) getIntent().getSerializableExtra("GongDiInfo");
        // The switch and is_default both start from the site's flag, where only the value 1 counts
        // as default.
        sAddress.setChecked(dataBean.getIs_default() == 1 ? true : false);
        is_default = dataBean.getIs_default() == 1 ? "1" : "0";
        prov = dataBean.getProv();
        city = dataBean.getCity();
        area = dataBean.getArea();
        // The area label joins the three parts with no separator.
        tvArea.setText(prov + city + area);

        etXiaoqu.setText(dataBean.getAddname());
        etAddress.setText(dataBean.getAddress());
        etPhone.setText(dataBean.getMobile());
        etMianji.setText(String.valueOf(dataBean.getRange()));

        latitude = dataBean.getLat();
        longitude = dataBean.getLng();

        etXiaoqu.setEnabled(true);

        // This listener is attached after the initial setChecked, so is_default keeps the site's
        // flag unless the user toggles the switch.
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
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                addname = etXiaoqu.getText().toString().trim();
                address = etAddress.getText().toString().trim();
                range = etMianji.getText().toString().trim();
                phone = etPhone.getText().toString().trim();

                // Checks run in order and stop at the first failure, so only one toast appears;
                // the phone must be non-empty and must pass CommonUtil.isMobileNO.
                if (TextUtils.isEmpty(addname)) {
                    showToast("请去地图选择小区位置");
                    return;
                } else if (TextUtils.isEmpty(address)) {
                    showToast("详细地址不能为空");
                    return;
                } else if (TextUtils.isEmpty(range)) {
                    showToast("房屋面积不能为空");
                    return;
                } else if (TextUtils.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    showToast("联系电话不合法");
                    return;
                }

                editGongDi();
                break;
            case R.id.ll_area:
                break;
            case R.id.ll_xiaoqu:
                // Coarse location permission is requested first. MapActivity starts with
                // REQUESTCODE only when the permission is granted; otherwise a toast asks the user
                // to turn it on.
                MPermissionUtils.requestPermissionsResult(mContext, 1,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent(mContext, MapActivity.class);
                                startActivityForResult(intent, REQUESTCODE);
                            }

                            @Override
                            public void onPermissionDenied() {
                                showToast("请打开定位权限");
                            }
                        });
                break;
        }
    }

    /**
     * Sends the whole form, unchanged values included, together with the site's id and the stored
     * user id.
     */
    private void editGongDi() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/edit_workaddress", Consts.POST);
            mRequest.add("id", dataBean.getId());
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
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

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("保存成功");
                            // Code 5 tells the list screen to fetch its data again before this
                            // screen finishes.
                            EventBusUtil.sendEvent(new Event(5));
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isOk) {
                    super.onFinally(object, code, isOk);
                }

            }, true, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map returns province, city, area, address and coordinates with result code 2. Its
        // address is shown in the neighbourhood field, and the address variable is overwritten
        // from the detail-address field on the next save.
        if (resultCode == 2) {
            switch (requestCode) {
                case REQUESTCODE:
                    prov = data.getStringExtra("prov");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    address = data.getStringExtra("address");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    DecimalFormat df = new DecimalFormat("###.000000");

                    etXiaoqu.setText(address);
                    tvArea.setText(prov + city + area);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        // Code 4 carries a ChooseGongdiBean. Only province, city and area change, and the
        // coordinates and the neighbourhood field stay as they were.
        switch (event.getCode()) {
            case 4:
                ChooseGongdiBean mBean = (ChooseGongdiBean) event.getData();
                prov = mBean.pro;
                city = mBean.city;
                area = mBean.area;
                tvArea.setText(prov + city + area);
                break;
        }
    }
}
