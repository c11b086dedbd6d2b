/*
 * Lets the user write a community post with a title, a body, a switch for showing their location
 * and up to three photos, then uploads it as a multipart POST. picList backs the photo grid and
 * holds local file paths plus an empty-string entry that the grid draws as the "add" tile.
 * addPhoto, the adapter's delete button and the submit handler each take that entry out and append
 * it again at the end, so it stays last and is dropped when three photos are chosen. On submit,
 * each path is decoded, recompressed and saved as a new file. The files fill logo1..logo3 in
 * order, which fatie sends as pic_1..pic_3 with the text fields.
 */
package com.selnolin.mingjiang.ui.activity.community;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PhotoUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FaTieActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private EditText etTitle;
    private EditText etContent;
    private RecyclerView rvInfo;
    private Switch sAddress;
    /**
     * Grid data shared with ImageGridAdapter: photo paths in pick order, followed by the "" add
     * tile whenever there are fewer than three photos.
     */
    private List<String> picList;
    private ImageGridAdapter adapter;
    /**
     * Recompressed uploads built on each submit tap, one per photo, in the same order as picList.
     */
    private List<FileBinary> picFileList;
    /**
     * logo1..logo3 hold the first, second and third upload in that order; any unused slot stays
     * null so fatie leaves out the matching pic_n field.
     */
    private FileBinary logo1;
    private FileBinary logo2;
    private FileBinary logo3;
    private String title;
    private String content;
    /**
     * "1" when the switch is on and "0" when off; it starts at "1" before any toggle and decides
     * whether post_area carries the current city.
     */
    private String if_show = "1";

    @Override
    public int getLayoutId() {
        return R.layout.activity_fatie;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        sAddress = (Switch) findViewById(R.id.s_address);

        changeTitle("发帖");
        tvTitleRight.setText("发布");

        sAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if_show = "1";
                } else {
                    if_show = "0";
                }
            }
        });

        // The list starts with only the add tile, so the grid first shows a single tile that opens
        // the picker.
        picList = new ArrayList<>();
        picList.add("");
        picFileList= new ArrayList<>();
        // Three columns fit the three-photo limit on one row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rvInfo.setLayoutManager(manager);
        adapter = new ImageGridAdapter(mContext, R.layout.item_pic_grid, picList);
        rvInfo.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // An empty entry is the add tile; any other entry is a photo to preview.
                if (picList.get(position).equals("")) {
                    addPhoto();
                } else {
                    // This local picList shadows the field and only builds the viewer's URL array.
                    String[] ss = picList.toArray(new String[picList.size()]);
                    List<String> picList = new LinkedList<>();
                    // The empty "add" slot is not an image to preview
                    for (String s : ss) {
                        if (!s.equals("")) {
                            picList.add("file://" + s);
                        }
                    }
                    String[] s = picList.toArray(new String[picList.size()]);
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", s);
                    // The grid position works as the viewer index because the add tile is always
                    // last, so filtering it out does not shift photos; in [a, b, ""], tapping b
                    // opens index 1.
                    intent.putExtra("image_index", position);
                    startActivity(intent);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_title_right:
                // Submit can be tapped again after a failed check or request, so earlier uploads
                // and slots are cleared before they are rebuilt.
                picFileList.clear();
                logo1 = null;
                logo2 = null;
                logo3 = null;
                // Removes the add tile before converting, so only real paths are decoded.
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).equals("")) {
                        picList.remove("");
                    }
                }
                if (picList.size() >= 1) {
                    for (int i = 0; i < picList.size(); i++) {
                        File file = new File(picList.get(i));
                        // The upload uses a recompressed copy saved by PhotoUtil rather than the
                        // picked file itself.
                        Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(file));
                        bitmap = PhotoUtil.qualityCompress(bitmap, 40, 5);
                        file = PhotoUtil.saveBitmapFile(bitmap);
                        picFileList.add(new FileBinary(file));
                    }
                    // The picker never allows more than three photos, so at most three slots are
                    // filled; two photos fill logo1 and logo2 and leave logo3 null.
                    if (picFileList.size() == 1) {
                        logo1 = picFileList.get(0);
                    } else if (picFileList.size() == 2) {
                        logo1 = picFileList.get(0);
                        logo2 = picFileList.get(1);
                    } else if (picFileList.size() == 3) {
                        logo1 = picFileList.get(0);
                        logo2 = picFileList.get(1);
                        logo3 = picFileList.get(2);
                    }
                }
                // The "add" tile is put back while fewer than three images are chosen, so the grid
                // still offers it when the post is refused or not sent.
                if (picList.size() < 3) {
                    picList.add("");
                }

                // The text fields are checked after the photo files are rebuilt, so an empty title
                // still redoes that work on each tap.
                title = etTitle.getText().toString().trim();
                content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast("标题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("内容不能为空");
                    return;
                }

                fatie();
                break;
        }
    }

    /**
     * Sends the post using the fields filled in by the submit handler, so it must run after that
     * handler has built logo1..logo3 and read title and content.
     */
    private void fatie() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/postpub", Consts.POST);
            // The user id comes from preferences and falls back to an empty string.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("post_title", title);
            mRequest.add("post_content", content);
            mRequest.add("if_show", if_show);
            // The area is sent only when location is shown; otherwise post_area is sent empty, but
            // the field is always present.
            if (if_show.equals("1")) {
                mRequest.add("post_area", Consts.currentCity);
            } else {
                mRequest.add("post_area", "");
            }
            // Only filled slots are attached, so one photo sends pic_1 alone.
            if (logo1 != null) {
                mRequest.add("pic_1", logo1);
            }
            if (logo2 != null) {
                mRequest.add("pic_2", logo2);
            }
            if (logo3 != null) {
                mRequest.add("pic_3", logo3);
            }

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true,
                    EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        // Code "1" means the post was accepted for review, so the screen closes.
                        if (TextUtils.equals("1", code)) {
                            Toast.makeText(mContext, "发布成功，请等待审核", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                    // Shows the server's msg after every response; optString gives an empty string
                    // when msg is missing.
                    showToast(object.optString("msg"));
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the album picker once camera permission is granted, since the picker also offers the
     * camera.
     */
    private void addPhoto() {
        MPermissionUtils.requestPermissionsResult(mContext, 1,
                new String[]{Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onPermissionGranted() {
                        // Taking the tile out first lets selectCount count only real photos: [a,
                        // ""] becomes [a], so up to 2 more can be picked.
                        picList.remove("");
                        Album.image(mContext)
                                .multipleChoice()
                                .camera(true)
                                .columnCount(3)
                                .selectCount(3 - picList.size())
                                .onResult(new Action<ArrayList<AlbumFile>>() {
                                    @Override
                                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                        for (int i = 0; i < result.size(); i++) {
                                            String path = result.get(i).getPath();
                                            picList.add(path);
                                        }

                                        // Clears any add tile left in the list before one is
                                        // appended again at the end.
                                        for (int i = 0; i < picList.size(); i++) {
                                            if (picList.get(i).equals("")) {
                                                picList.remove("");
                                            }
                                        }

                                        // The tile comes back only while there is room; three
                                        // photos leave no add tile.
                                        if (picList.size() < 3) {
                                            picList.add("");
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                                .onCancel(new Action<String>() {
                                    @Override
                                    public void onAction(@NonNull String result) {
                                        // Nothing picked: the "add" tile removed above comes back.
                                        picList.add("");
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast("请打开相机权限");
                    }
                });
    }

    /**
     * An inner class, so its delete handler edits the activity's picList, which is the same list
     * it displays.
     */
    public class ImageGridAdapter extends CommonAdapter<String> {

        private Context mContext;

        public ImageGridAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        @Override
        protected void convert(ViewHolder holder, final String dataBean, int position) {
            ImageView ivPic = holder.getView(R.id.iv);
            ImageView ivDelete = holder.getView(R.id.iv_delete);
            // The empty entry draws the add icon and hides the delete button.
            if (dataBean.equals("")) {
                ivPic.setImageResource(R.mipmap.pho_sc_value_word);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (dataBean.contains("http")) {
                    GlideUtils.loadImageView(mContext, dataBean, ivPic);
                } else {
                    LogUtils.e("dsataBean:" + dataBean);
                    GlideUtils.loadImageView(mContext, "file://" + dataBean, ivPic);
                }
                ivDelete.setVisibility(View.VISIBLE);
            }
            // Removes the tile, then the tapped path, then appends one tile; deleting b from [a,
            // b, c] gives [a, c, ""].
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < picList.size(); i++) {
                        if (picList.get(i).equals("")) {
                            picList.remove(i);
                        }
                    }
                    for (int i = 0; i < picList.size(); i++) {
                        if (picList.get(i).equals(dataBean)) {
                            picList.remove(i);
                        }
                    }
                    picList.add("");
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
