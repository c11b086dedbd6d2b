/*
 * Lets the user pick a front and a back identity card photo, shrinks each one, previews it and
 * then uploads both in one POST request. Clicking either the placeholder or the preview of a slot
 * calls getPhoto. Its album callback fills card_op or card_ob and swaps the placeholder for the
 * preview. The submit action refuses to run until both files are set, and only then calls commit.
 * On server code "1", commit stores IS_ID_CARD as 1, sets result code 2 and closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PhotoUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class IDCardActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    /**
     * ivSfrz1 and ivSfrz2 are the empty placeholders, and the two Choose views show the picked
     * photo. Once a slot is filled its Choose view stays clickable, so clicking it again opens the
     * picker and replaces the photo.
     */
    private ImageView ivSfrz1, ivSfrz2, ivSfrz1Choose, ivSfrz2Choose;
    /**
     * Compressed copies of the chosen photos: card_op is the front (slot 1) and card_ob is the
     * back (slot 2), sent as photo_op and photo_ob. Each stays null until a photo is picked for
     * that slot.
     */
    private File card_op = null;
    private File card_ob = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_id_card;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        ivSfrz1 = (ImageView) findViewById(R.id.iv_sfrz1);
        ivSfrz2 = (ImageView) findViewById(R.id.iv_sfrz2);
        ivSfrz1Choose = (ImageView) findViewById(R.id.iv_sfrz1_choose);
        ivSfrz2Choose = (ImageView) findViewById(R.id.iv_sfrz2_choose);

        changeTitle("上传证件照");
        tvTitleRight.setText("提交");

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivSfrz1.setOnClickListener(this);
        ivSfrz2.setOnClickListener(this);
        ivSfrz1Choose.setOnClickListener(this);
        ivSfrz2Choose.setOnClickListener(this);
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
                // The front is checked first, so when both photos are missing only the front-photo
                // message appears.
                if (card_op == null) {
                    showToast("请上传身份证正面照");
                    return;
                }

                if (card_ob == null) {
                    showToast("请上传身份证反面照");
                    return;
                }
                // The checks above ensure commit only runs with both card_op and card_ob non-null.
                commit();
                break;

            case R.id.iv_sfrz1:
            case R.id.iv_sfrz1_choose:
                getPhoto(1);
                break;
            case R.id.iv_sfrz2:
            case R.id.iv_sfrz2_choose:
                getPhoto(2);
                break;
        }
    }

    /**
     * type 1 fills the front slot and type 2 fills the back slot. Any other value still decodes,
     * compresses and saves the photo but stores nothing.
     */
    private void getPhoto(final int type) {
        // camera(true) also allows taking a new picture. selectCount(1) caps the pick at one
        // image, which is why the callback reads only result.get(0). Cancelling runs an empty
        // action, so any photo already chosen for the slot is kept.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        String path = result.get(0).getPath();
                        File file = new File(path);
                        // String.valueOf(file) is the same path string, so this decodes the
                        // full-size original image.
                        Bitmap bb = BitmapFactory.decodeFile(String.valueOf(file));
                        //压缩图片，参数是原图和期望的质量与大小
                        Bitmap bitmap = PhotoUtil.qualityCompress(bb, 40, 5);
                        //保存图像到本地
                        File file2 = PhotoUtil.saveBitmapFile(bitmap);
                        switch (type) {
                            case 1:
                                // The same compressed bitmap that was saved is also shown as the
                                // preview, so the preview matches what will be sent.
                                card_op = file2;
                                ivSfrz1.setVisibility(View.GONE);
                                ivSfrz1Choose.setVisibility(View.VISIBLE);
                                ivSfrz1Choose.setImageBitmap(bitmap);
                                break;
                            case 2:
                                card_ob = file2;
                                ivSfrz2.setVisibility(View.GONE);
                                ivSfrz2Choose.setVisibility(View.VISIBLE);
                                ivSfrz2Choose.setImageBitmap(bitmap);
                                break;
                        }
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {

            }
        }).start();
    }

    private void commit() {
        try {
            // One multipart request carries both images under photo_op and photo_ob, together with
            // the user id.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/upload_photo", Consts.POST);
            // Falls back to an empty string when no user id is stored, so uid is always present in
            // the request.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("photo_op", new FileBinary(card_op));
            mRequest.add("photo_ob", new FileBinary(card_ob));

            // The listener is typed with EmptyBean because only the response code is used.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("您已成功提交证件照");
                            // Stores 1, which MoneyPackActivity treats as "photo under review" and
                            // uses to block withdrawal.
                            PreferencesUtils.putInt(mContext, SpParam.IS_ID_CARD, 1);

                            Intent intent = new Intent();
                            // Returns result code 2 to whichever screen started this one for a
                            // result. Any code other than "1" leaves the screen open and the saved
                            // photos in place.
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
}
