/*
 * Shows an existing case passed in as the "AnLiListBean" extra and lets the user change its floor
 * area, trade, room type, style and image. Saving posts these fields to public/editCase, and
 * delete posts only the id to public/delCase. Either call closes the screen with result code 2
 * when the server answers code "1". The three option pickers are built on first use and reused
 * afterwards. The trade is kept as a 1-based index string, while the room type and style are kept
 * as their label text.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.AnLiListBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AnLiInfoActivity extends BaseActivity {

    /**
     * Read from the intent in initView and used without a null check, so the screen needs this
     * extra to start.
     */
    private AnLiListBean.DataBean dataBean;
    private ImageView ivBack;
    private TextView tvTitleRight;
    private ImageView ivAnli;
    private LinearLayout llReplacePic;
    private EditText etShigongMianji;
    private LinearLayout llChooseGongzhong;
    private LinearLayout llGongzhong;
    private TextView tvGongzhong;
    private LinearLayout llJushi;
    private TextView tvJushi;
    private LinearLayout llFengge;
    private TextView tvFengge;
    private TextView tvDelAnli;
    /**
     * Filled from string arrays in initView; the pickers map a selected position back into these
     * lists, so their order must match the arrays.
     */
    private ArrayList<String> gongzhongList = new ArrayList<>();
    private ArrayList<String> jushiList = new ArrayList<>();
    private ArrayList<String> fenggeList = new ArrayList<>();
    private String mianji;
    /**
     * Holds the 1-based trade number as text, for example "3" for the third entry; it starts from
     * the bean's case_role.
     */
    private String gongzhong;
    private String jushi;
    private String fengge;
    private OptionsPickerView gongzhongPickView;
    private OptionsPickerView jushiPickView;
    private OptionsPickerView fenggePickView;
    /**
     * Stays null until an image is picked from the album; while it is null, saveAnli adds no image
     * part to the request.
     */
    private File logo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_anli_info;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        ivAnli = (ImageView) findViewById(R.id.iv_anli);
        llReplacePic = (LinearLayout) findViewById(R.id.ll_replace_pic);
        etShigongMianji = (EditText) findViewById(R.id.et_shigong_mianji);
        llChooseGongzhong = (LinearLayout) findViewById(R.id.ll_choose_gongzhong);
        llGongzhong = (LinearLayout) findViewById(R.id.ll_gongzhong);
        tvGongzhong = (TextView) findViewById(R.id.tv_gongzhong);
        llJushi = (LinearLayout) findViewById(R.id.ll_jushi);
        tvJushi = (TextView) findViewById(R.id.tv_jushi);
        llFengge = (LinearLayout) findViewById(R.id.ll_fengge);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);
        tvDelAnli = (TextView) findViewById(R.id.tv_del_anli);

        // The arrays are loaded before the bean is read because the trade label is looked up by
        // index in gongzhongs below.
        String[] gongzhongs = getResources().getStringArray(R.array.gongzhong);
        gongzhongList.addAll(Arrays.asList(gongzhongs));
        String[] jushis = getResources().getStringArray(R.array.jushi);
        jushiList.addAll(Arrays.asList(jushis));
        String[] fengges = getResources().getStringArray(R.array.fengge);
        fenggeList.addAll(Arrays.asList(fengges));

        dataBean = (AnLiListBean.DataBean) getIntent().getSerializableExtra("AnLiListBean");
        gongzhong = String.valueOf(dataBean.getCase_role());
        mianji = String.valueOf(dataBean.getCase_acreage());
        jushi = dataBean.getCase_area();
        fengge = dataBean.getCase_style();
        etShigongMianji.setText(mianji);
        tvJushi.setText(jushi);
        tvFengge.setText(fengge);

        changeTitle("案例详情");
        tvTitleRight.setText("保存");

        // Only user type 2 sees the trade row. case_role is 1-based, so role 1 shows
        // gongzhongs[0]; a role of 0 or one beyond the array length throws
        // ArrayIndexOutOfBoundsException here.
        if (PreferencesUtils.getInt(mContext, SpParam.USER_TYPE) == 2) {
            llChooseGongzhong.setVisibility(View.VISIBLE);
            tvGongzhong.setText(gongzhongs[dataBean.getCase_role() - 1]);
        }

        // The server image is shown first; picking a new one replaces only the preview and the
        // logo file, not the bean.
        GlideUtils.loadImageView(mContext, dataBean.getCase_img(), ivAnli);

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llReplacePic.setOnClickListener(this);
        ivAnli.setOnClickListener(this);
        llGongzhong.setOnClickListener(this);
        llJushi.setOnClickListener(this);
        llFengge.setOnClickListener(this);
        tvDelAnli.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fengge: // 案例风格
                initFengGePicker();
                break;
            case R.id.ll_gongzhong: // 案例工种
                initGongZhongPicker();
                break;
            case R.id.ll_jushi: // 案例居室
                initJuShiPicker();
                break;
            case R.id.ll_replace_pic:
                // selectCount(1) limits the result to one file, so index 0 is the chosen image; it
                // is decoded whole into a bitmap for the preview and kept in logo for upload.
                Album.image(this) // 选择图片。
                        .multipleChoice()
                        .camera(true)
                        .columnCount(3)
                        .selectCount(1)
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                String imagePath = result.get(0).getPath();
                                logo = new File(imagePath);
                                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(logo));
                                ivAnli.setImageBitmap(bitmap);
                            }
                        })
                        .onCancel(new Action<String>() {
                            @Override
                            public void onAction(@NonNull String result) {
                            }
                        })
                        .start();
                break;
            case R.id.tv_del_anli: // 删除案例
                delAnli();
                break;
            // Only the floor area is validated; the trade, room type and style always hold either
            // the bean's values or a picker choice.
            case R.id.tv_title_right: // 保存
                // Re-read at save time so edits to the text field are sent, not the value loaded
                // from the bean.
                mianji = etShigongMianji.getText().toString().trim();
                if (TextUtils.isEmpty(mianji)) {
                    showToast("请输入施工面积");
                    return;
                }

                saveAnli();
                break;
        }
    }

    /**
     * Sends the id together with the current field values; only server code "1" shows the toast,
     * sets result 2 and finishes, and any other code leaves the screen open.
     */
    private void saveAnli() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/editCase", Consts.POST);
            mRequest.add("id", String.valueOf(dataBean.getId()));
            mRequest.add("case_acreage", mianji);
            mRequest.add("case_role", gongzhong);
            if (null != logo) {
                mRequest.add("case_img", new FileBinary(logo));
            }
            mRequest.add("case_area", jushi);
            mRequest.add("case_style", fengge);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true,
                    EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("编辑成功");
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

    /**
     * Deletes with no confirmation step and sends only the id. It returns the same result code 2
     * as an edit, so the caller cannot tell an edit from a delete by the code alone.
     */
    private void delAnli() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/delCase", Consts.POST);
            mRequest.add("id", String.valueOf(dataBean.getId()));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true,
                    EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("删除成功成功");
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

    // 工种
    private void initGongZhongPicker() {
        // Built once on the first tap; later taps show the same instance, which still holds the
        // previous selection.
        if (gongzhongPickView == null) {

            gongzhongPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is zero-based, so adding 1 gives the trade number: picking index 2
                    // stores "3".
                    gongzhong = String.valueOf(options1 + 1);
                    tvGongzhong.setText(gongzhongList.get(options1));
                }
            })
                    .setTitleText("选择工种")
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

            gongzhongPickView.setPicker(gongzhongList);
        }

        gongzhongPickView.show();
    }

    // 居室
    private void initJuShiPicker() {
        // Same lazy build as the trade picker, but the chosen label text is stored instead of an
        // index.
        if (jushiPickView == null) {

            jushiPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    jushi = jushiList.get(options1);
                    tvJushi.setText(jushi);
                }
            })
                    .setTitleText("选择居室")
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

    // 风格
    private void initFengGePicker() {
        // Same lazy build; the chosen style label text is stored and later sent as case_style.
        if (fenggePickView == null) {

            fenggePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    fengge = fenggeList.get(options1);
                    tvFengge.setText(fengge);
                }
            })
                    .setTitleText("选择工种")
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

            fenggePickView.setPicker(fenggeList);
        }

        fenggePickView.show();
    }

}
