/*
 * Lets the user add a work case: they pick one image (album or camera) after a permission check,
 * enter an area, and choose a room size and style, plus a role when the user type is 2; saving
 * validates these and uploads them to the addCase endpoint. The image callback and the three
 * option pickers fill the shared fields logo, gongzhong, jushi and fengge, and onClick reads
 * mianji from the edit text at save time. addAnli reads all of these, so a picker or the image
 * must have run before that field passes validation. On server code "1" the screen returns result
 * code 2 and closes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PhotoUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.selnolin.mingjiang.utils.SystemUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 功能：新增案例
 * */

public class AnLiNewActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private ImageView ivAnli;
    private EditText etShigongMianji;
    private TextView tvPingfang;
    private LinearLayout llChooseGongzhong;
    private LinearLayout llGongzhong;
    private TextView tvGongzhong;
    private LinearLayout llJushi;
    private TextView tvJushi;
    private LinearLayout llFengge;
    private TextView tvFengge;
    private RelativeLayout rlPic;

    // 图片
    private File logo;

    /**
     * Form values read by addAnli: mianji is taken from the edit text only when saving; gongzhong
     * holds the 1-based position of the chosen role as a string; jushi and fengge hold the chosen
     * display text. Each stays null until set, which is what the save checks test for.
     */
    private String mianji;
    private String gongzhong;
    private String jushi;
    private String fengge;
    // 装修工种
    private ArrayList<String> gongzhongList = new ArrayList<>();
    /**
     * Each picker is built on its first tap and then reused, so it keeps its last selection
     * between openings.
     */
    private OptionsPickerView gongzhongPickView;
    // 居室样式
    private ArrayList<String> jushiList = new ArrayList<>();
    private OptionsPickerView jushiPickView;
    // 装修风格
    private ArrayList<String> fenggeList = new ArrayList<>();
    private OptionsPickerView fenggePickView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_anli_new;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rlPic = (RelativeLayout) findViewById(R.id.rl_pic);
        ivAnli = (ImageView) findViewById(R.id.iv_anli);
        etShigongMianji = (EditText) findViewById(R.id.et_shigong_mianji);
        tvPingfang = (TextView) findViewById(R.id.tv_pingfang);
        llChooseGongzhong = (LinearLayout) findViewById(R.id.ll_choose_gongzhong);
        llGongzhong = (LinearLayout) findViewById(R.id.ll_gongzhong);
        tvGongzhong = (TextView) findViewById(R.id.tv_gongzhong);
        llJushi = (LinearLayout) findViewById(R.id.ll_jushi);
        tvJushi = (TextView) findViewById(R.id.tv_jushi);
        llFengge = (LinearLayout) findViewById(R.id.ll_fengge);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);

        // The picker callbacks use the selected position as an index into these lists, so list
        // order must match the order of the string array resources.
        String[] gongzhongArr = getResources().getStringArray(R.array.gongzhong);
        gongzhongList.addAll(Arrays.asList(gongzhongArr));
        String[] jushiArr = getResources().getStringArray(R.array.jushi);
        jushiList.addAll(Arrays.asList(jushiArr));
        String[] fenggeArr = getResources().getStringArray(R.array.fengge);
        fenggeList.addAll(Arrays.asList(fenggeArr));

        changeTitle("新增案例");
        tvTitleRight.setText("保存");

        // The role row is made visible only for user type 2, and onClick uses the same test to
        // decide whether a role is required; change both together.
        if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 2) llChooseGongzhong.setVisibility(View.VISIBLE);

        // The activity is the click listener for every control, and onClick routes each one by
        // view id.
        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        rlPic.setOnClickListener(this);
        ivAnli.setOnClickListener(this);
        llGongzhong.setOnClickListener(this);
        llJushi.setOnClickListener(this);
        llFengge.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Checks run in this order: image, area, role, room, style. The first failure
                // shows a toast and returns without sending anything. The area is compared as
                // text, so only an empty value or exactly "0" is rejected; for example "00"
                // passes.
                mianji = etShigongMianji.getText().toString().trim();
                if (logo == null) {
                    showToast("请选择案例图片");
                    return;
                }
                if (TextUtils.isEmpty(mianji) || mianji.equals("0")) {
                    showToast("请输入施工面积");
                    return;
                }
                // A role is required only for user type 2. For other users gongzhong can stay null
                // and is still passed to the request.
                if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 2 && TextUtils.isEmpty(gongzhong)) {
                    showToast("请选择担任角色");
                    return;
                }
                if (TextUtils.isEmpty(jushi)) {
                    showToast("请选择居室大小");
                    return;
                }
                if (TextUtils.isEmpty(fengge)) {
                    showToast("请选择装修风格");
                    return;
                }
                addAnli();
                break;
            case R.id.rl_pic:
            case R.id.iv_anli:
                // Camera and storage permissions are requested together with request code 1. The
                // album opens only from the granted callback, and a denial just shows a toast.
                MPermissionUtils.requestPermissionsResult(mContext, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onPermissionGranted() {
                                // multipleChoice with selectCount(1) allows one image, and a
                                // camera entry is offered in a three-column grid.
                                Album.image(mContext)
                                        .multipleChoice()
                                        .camera(true)
                                        .columnCount(3)
                                        .selectCount(1)
                                        .onResult(new Action<ArrayList<AlbumFile>>() {
                                            @Override
                                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                                // Only the first selected item is used, so at least
                                                // one item is expected in the result.
                                                String thumbPath = result.get(0).getPath();

                                                // logo first points at the picked file. On non-MIUI
                                                // devices it is then replaced by the compressed copy
                                                // that PhotoUtil saves, so that copy is uploaded. On
                                                // MIUI logo stays the original file and only the
                                                // preview bitmap is reduced.
                                                logo = new File(thumbPath);

                                                Bitmap bitmap = null;
                                                if (SystemUtils.isMIUI()) {
                                                    // MIUI path: decode the file, re-encode it to PNG in
                                                    // memory, then decode again with inSampleSize 2.
                                                    // That halves each side, so a 4000x3000 image
                                                    // previews as 2000x1500, a quarter of the pixels.
                                                    Bitmap originalBitmap = BitmapFactory.decodeFile(String.valueOf(logo));
                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream(originalBitmap.getByteCount());
                                                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
                                                    byte[] rawImage = baos.toByteArray();
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inSampleSize = 2;
                                                    bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
                                                } else {
                                                    bitmap = BitmapFactory.decodeFile(String.valueOf(logo));
                                                    // The compressed bitmap is both shown as the preview
                                                    // and written to a new file that becomes logo.
                                                    Bitmap mainPic = PhotoUtil.qualityCompress(bitmap, 40, 5);
                                                    logo = PhotoUtil.saveBitmapFile(mainPic);
                                                    bitmap = mainPic;
                                                }

                                                // The placeholder is swapped for the preview. ivAnli
                                                // stays clickable, so tapping it runs the picker
                                                // again and replaces logo.
                                                rlPic.setVisibility(View.GONE);
                                                ivAnli.setVisibility(View.VISIBLE);
                                                ivAnli.setImageBitmap(bitmap);
                                            }
                                        })
                                        .onCancel(new Action<String>() {
                                            @Override
                                            public void onAction(@NonNull String result) {
                                            }
                                        })
                                        .start();
                            }

                            @Override
                            public void onPermissionDenied() {
                                showToast("请打开相机和存储权限");
                            }
                        });
                break;
            // Each selector row opens its picker, building it on first use.
            case R.id.ll_gongzhong:
                initGongZhongPicker();
                break;
            case R.id.ll_jushi:
                initJuShiPicker();
                break;
            case R.id.ll_fengge:
                initFengGePicker();
                break;
        }
    }

    // 新增案例
    private void addAnli() {
        try {
            // Multipart POST to the server base address plus "public/addCase". The user id comes
            // from preferences and defaults to an empty string.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/"
                    + "addCase", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("case_acreage", mianji);
            // case_role may be null here when the role row is hidden.
            mRequest.add("case_role", gongzhong);
            // FileBinary wraps logo so the image is sent as a file part of the request.
            mRequest.add("case_img", new FileBinary(logo));
            mRequest.add("case_area", jushi);
            // Carriage returns and line feeds are stripped from the style before it is sent; for
            // example "A\r\nB" becomes "AB". The field itself is overwritten, so a second save
            // sends the cleaned value.
            if (fengge.contains("\r") || fengge.contains("\n")) fengge = fengge.replaceAll("\r|\n", "");
            mRequest.add("case_style", fengge);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Only code "1" is handled here: a toast, result code 2 with an empty
                        // intent, then finish.
                        if (TextUtils.equals("1", code)) {
                            showToast("添加成功");
                            Intent intent = new Intent();
                            setResult(2, intent);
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

    private void initGongZhongPicker() {
        if (gongzhongPickView == null) {
            // Stores the role as a 1-based position, not as text: picking the third entry
            // (options1 = 2) sets gongzhong to "3", while the label shows the entry's text.
            gongzhongPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    gongzhong = String.valueOf(options1 + 1);
                    tvGongzhong.setText(gongzhongList.get(options1));
                    LogUtils.e("options1=" + gongzhong);
                }
            }).setTitleText("选择工种")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            // A single list is set, so only the first level is used and options2 and options3 are
            // ignored.
            gongzhongPickView.setPicker(gongzhongList);
        }
        gongzhongPickView.show();
    }

    private void initJuShiPicker() {
        if (jushiPickView == null) {
            // The room size is stored as the chosen entry's display text, which is also shown in
            // the label.
            jushiPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    jushi = jushiList.get(options1);
                    tvJushi.setText(jushi);
                }
            }).setTitleText("选择居室")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            jushiPickView.setPicker(jushiList);
        }
        jushiPickView.show();
    }

    private void initFengGePicker() {
        if (fenggePickView == null) {
            // The style is stored as display text; any line breaks in it are removed later in
            // addAnli.
            fenggePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    fengge = fenggeList.get(options1);
                    LogUtils.e("风格为：" + fengge);
                    tvFengge.setText(fengge);
                }
            }).setTitleText("选择工种")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            // Single-level picker over the style list.
            fenggePickView.setPicker(fenggeList);
        }
        fenggePickView.show();
    }
}
