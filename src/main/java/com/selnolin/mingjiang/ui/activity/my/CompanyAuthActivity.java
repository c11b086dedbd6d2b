/*
 * Collects a company verification form and submits it with four photos as a multipart POST to
 * "public/company_auth". Photo slots are filled through the Album picker: each pick is compressed,
 * saved to a file and previewed in its ImageView. The address can be filled in by MapActivity,
 * which is opened after the coarse-location permission is granted, and its result also supplies
 * the province, city, area and coordinates. On commit the text fields are read, the checks run in
 * order, and the first failing check shows a toast and stops. On server code "1" the screen stores
 * IS_AUTH as 4, returns result code 2 and finishes.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.map.MapActivity;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PhotoUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class CompanyAuthActivity extends BaseActivity {

    /**
     * Used both as the permission request code and as the request code for MapActivity.
     * onActivityResult only accepts results carrying this value.
     */
    private static final int REQUESTCODE = 1;

    private ImageView ivBack;
    private EditText etCompanyName;
    private EditText etXinyong;
    private LinearLayout llCompanyAddress;
    private EditText etCompanyAddress;
    private TextView tvDingwei;
    private EditText etFarenName;
    private EditText etFarenIdCard;
    private EditText etFarenPhone;
    private EditText etManagerName;
    private EditText etManagerPhone;
    private ImageView ivFarenZhengmian;
    private ImageView ivFarenFanmian;
    private ImageView ivYingyeZhizhao;
    private ImageView ivShijing;
    private Button btnCommit;

    /**
     * Snapshots of the trimmed text fields, taken when commit is pressed. companyAddress is also
     * overwritten by the map result.
     */
    private String companyName;
    private String xinyong;
    private String companyAddress;
    private String farenName;
    private String farenIdCard;
    private String farenPhone;
    private String managerName;
    private String managerPhone;
    /**
     * Set only by a MapActivity result. If the map was never used they stay null when commit sends
     * them.
     */
    private String longitude;
    private String latitude;

    /**
     * Compressed image files for the four upload slots. Each stays null until its slot is picked,
     * and commit refuses to submit while any of them is null.
     */
    private File card_op = null;
    private File card_ob = null;
    private File licence = null;
    private File company_photo = null;
    /**
     * Region parts taken from the map result alongside the coordinates. Like the coordinates, they
     * stay null unless the map was used.
     */
    private String prov;
    private String city;
    private String area;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        etXinyong = (EditText) findViewById(R.id.et_xinyong);
        llCompanyAddress = (LinearLayout) findViewById(R.id.ll_company_address);
        etCompanyAddress = (EditText) findViewById(R.id.et_company_address);
        tvDingwei = (TextView) findViewById(R.id.tv_dingwei);
        etFarenName = (EditText) findViewById(R.id.et_faren_name);
        etFarenIdCard = (EditText) findViewById(R.id.et_faren_id_card);
        etFarenPhone = (EditText) findViewById(R.id.et_faren_phone);
        etManagerName = (EditText) findViewById(R.id.et_manager_name);
        etManagerPhone = (EditText) findViewById(R.id.et_manager_phone);
        ivFarenZhengmian = (ImageView) findViewById(R.id.iv_faren_zhengmian);
        ivFarenFanmian = (ImageView) findViewById(R.id.iv_faren_fanmian);
        ivYingyeZhizhao = (ImageView) findViewById(R.id.iv_yingye_zhizhao);
        ivShijing = (ImageView) findViewById(R.id.iv_shijing);
        btnCommit = (Button) findViewById(R.id.btn_commit);

        changeTitle("企业认证");

        // The activity itself handles these clicks; onClick routes them by view id.
        ivBack.setOnClickListener(this);
        tvDingwei.setOnClickListener(this);
        ivFarenZhengmian.setOnClickListener(this);
        ivFarenFanmian.setOnClickListener(this);
        ivYingyeZhizhao.setOnClickListener(this);
        ivShijing.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

//    *****************
//    方法区

    @Override
    public void initData() {

    }

//    *****************
//    监听区

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_dingwei:
                // The map only opens once the coarse-location permission is granted. On denial the
                // user just sees a toast.
                MPermissionUtils.requestPermissionsResult(mContext, REQUESTCODE, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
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
            case R.id.iv_faren_zhengmian:
                // The number passed to getPhoto chooses the slot: 1 is the ID front, 2 the ID
                // back, 3 the licence and 4 the site photo.
                getPhoto(1);
                break;
            case R.id.iv_faren_fanmian:
                getPhoto(2);
                break;
            case R.id.iv_yingye_zhizhao:
                getPhoto(3);
                break;
            case R.id.iv_shijing:
                getPhoto(4);
                break;
            case R.id.btn_commit:
                // Every field is trimmed, so input made only of spaces counts as empty.
                companyName = etCompanyName.getText().toString().trim();
                xinyong = etXinyong.getText().toString().trim();
                companyAddress = etCompanyAddress.getText().toString().trim();
                farenName = etFarenName.getText().toString().trim();
                farenIdCard = etFarenIdCard.getText().toString().trim();
                farenPhone = etFarenPhone.getText().toString().trim();
                managerName = etManagerName.getText().toString().trim();
                managerPhone = etManagerPhone.getText().toString().trim();

                // The checks run in the order of the form, and only the first failure is reported.
                if (TextUtils.isEmpty(companyName)) {
                    showToast("企业名称不能为空");
                    return;
                }
                // Only the length is checked: exactly 18 characters after trimming. For example, a
                // 17-character code, or an empty one, gets this toast.
                if (xinyong.length() != 18) {
                    showToast("请输入18位信用代码");
                    return;
                }
                if (TextUtils.isEmpty(companyAddress)) {
                    showToast("企业详细地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(farenName)) {
                    showToast("法人姓名不能为空");
                    return;
                }
                // Same length-only rule as the credit code. The digits themselves are not checked
                // here.
                if (farenIdCard.length() != 18) {
                    showToast("请输入18位法人身份证号码");
                    return;
                }
                // The empty check comes first so a blank phone gets its own message before the
                // format check runs.
                if (TextUtils.isEmpty(farenPhone)) {
                    showToast("法人电话不能为空");
                    return;
                }
                if (!CommonUtil.isMobileNO(farenPhone)) {
                    showToast("法人电话不合法");
                    return;
                }
                if (TextUtils.isEmpty(managerName)) {
                    showToast("管理员姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(managerPhone)) {
                    showToast("管理员电话不能为空");
                    return;
                }
                if (!CommonUtil.isMobileNO(managerPhone)) {
                    showToast("管理员电话不合法");
                    return;
                }
                // The photos are checked last, so every text error is reported before a missing
                // image.
                if (card_op == null) {
                    showToast("请上传法人身份证正面照");
                    return;
                }
                if (card_ob == null) {
                    showToast("请上传法人身份证反面照");
                    return;
                }
                if (licence == null) {
                    showToast("请上传营业执照");
                    return;
                }
                if (company_photo == null) {
                    showToast("请上传企业实景照片");
                    return;
                }
                commit();
                break;
        }
    }

    /**
     * Opens the image picker and, when a single image is chosen, fills the slot chosen by type
     * with a compressed copy.
     */
    private void getPhoto(final int type) {
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // selectCount(1) caps the result at one image, and that image is read at
                        // index 0.
                        String path = result.get(0).getPath();
                        // String.valueOf on a File returns its path, so the decoder gets the
                        // picked path back. The compressed bitmap is both saved and shown as the
                        // preview.
                        Bitmap bitmap = PhotoUtil.qualityCompress(BitmapFactory.decodeFile(String.valueOf(new File(path))), 40, 5);
                        final File file = PhotoUtil.saveBitmapFile(bitmap);
                        // Assigning the file and the preview together keeps the preview matched to
                        // what commit will upload. A type outside 1 to 4 saves the file but
                        // assigns nothing.
                        switch (type) {
                            case 1:
                                card_op = file;
                                ivFarenZhengmian.setImageBitmap(bitmap);
                                break;
                            case 2:
                                card_ob = file;
                                ivFarenFanmian.setImageBitmap(bitmap);
                                break;
                            case 3:
                                licence = file;
                                ivYingyeZhizhao.setImageBitmap(bitmap);
                                break;
                            case 4:
                                company_photo = file;
                                ivShijing.setImageBitmap(bitmap);
                                break;
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    // Cancelling leaves any earlier pick for that slot in place.
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .start();
    }

    private void commit() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/company_auth", Consts.POST);
            // Falls back to an empty uid when no user id is stored.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            // Each photo goes as a file part of the multipart request under its server key.
            mRequest.add("card_op", new FileBinary(card_op));
            mRequest.add("card_ob", new FileBinary(card_ob));
            mRequest.add("licence", new FileBinary(licence));
            mRequest.add("company_photo", new FileBinary(company_photo));
            mRequest.add("credit_code", xinyong);
            mRequest.add("faren", farenName);
            mRequest.add("faren_tel", farenPhone);
            mRequest.add("faren_card", farenIdCard);
            // The company name travels under "user_name".
            mRequest.add("user_name", companyName);
            mRequest.add("manage_name", managerName);
            mRequest.add("manage_tel", managerPhone);
            mRequest.add("company_address", companyAddress);
            // Location values come only from the map result, not from the typed address.
            mRequest.add("lng", longitude);
            mRequest.add("lat", latitude);
            mRequest.add("prov", prov);
            mRequest.add("city", city);
            mRequest.add("area", area);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Only code "1" counts as success. Any other code leaves the form open
                        // with its data intact.
                        if (TextUtils.equals("1", code)) {
                            showToast("您已成功提交审核");
                            // Stores auth status 4 locally right after the submission succeeds.
                            PreferencesUtils.putInt(mContext, SpParam.IS_AUTH, 4);
                            Intent intent = new Intent();
                            // Result code 2 tells the calling screen the submission went through.
                            setResult(2, intent);
                            finish();
                        }
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    // Only delegates to the base listener; nothing here depends on the outcome.
                    super.onFinally(object, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a MapActivity result with result code 2. Any other combination leaves the
        // fields untouched.
        if (resultCode == 2 && requestCode == REQUESTCODE) {
            // The picked address replaces whatever was typed. The user can still edit it before
            // committing.
            companyAddress = data.getStringExtra("address");
            prov = data.getStringExtra("prov");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            DecimalFormat df = new DecimalFormat("###.000000");
            etCompanyAddress.setText(companyAddress);
            etCompanyAddress.setEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_auth;
    }
}
