/*
 * Lets the user write a construction record for one order, attach up to three pictures, and post
 * them to the server. picList backs the three-column grid. It holds local picture paths plus an
 * empty string that stands for the add tile, which sits after the pictures. The grid click, the
 * album result and each tile's delete button all edit that same list and then refresh the adapter.
 * On upload the paths are recompressed into new files and placed in logo1 to logo3, and shangchuan
 * sends them with the order id and text; a reply code of "1" closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.order;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.MPermissionUtils;
import com.selnolin.mingjiang.utils.PhotoUtil;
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

public class ShangChuanJiLuActivity extends BaseActivity {

    /**
     * Shared with the adapter: real picture paths followed by "" for the add tile, which is
     * present only while fewer than three pictures are held.
     */
    private List<String> picList;
    /**
     * Compressed copies built on each upload tap; cleared at the start of the tap so files from an
     * earlier tap are not sent again.
     */
    private List<FileBinary> picFileList;
    /**
     * Upload slots filled in picList order and reset to null on each tap, so unused slots are left
     * out of the request.
     */
    private FileBinary logo1, logo2, logo3;
    private Bundle bundle;
    /**
     * oid is the launching bundle's "ID" and is sent unchanged as the request id; content is the
     * trimmed text read on the upload tap.
     */
    private String oid, content;
    private ImageGridAdapter adapter;

    private ImageView ivBack;
    private TextView tvTitleRight;
    private EditText etContent;
    private RecyclerView rvInfo;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etContent = (EditText) findViewById(R.id.et_content);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);

        bundle = getBundle();
        oid = bundle.getString("ID");
        changeTitle("上传施工记录");

        tvTitleRight.setText("上传");

        // The grid starts with only the add tile, so an empty record still shows something to tap.
        picList = new ArrayList<>();
        picList.add("");
        picFileList = new ArrayList<>();

        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rvInfo.setLayoutManager(manager);
        // The adapter gets picList itself, so editing the list and calling notifyDataSetChanged is
        // enough to redraw the grid.
        adapter = new ImageGridAdapter(mContext, R.layout.item_pic_grid, picList);
        rvInfo.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The add tile opens the picker; any other tile opens the full-screen viewer on
                // the pictures.
                if (picList.get(position).equals("")) {
                    addPhoto();
                } else {
                    String[] imageUrls = picList.toArray(new String[picList.size()]);
                    List<String> path = new LinkedList<>();
                    for (String image : imageUrls) {
                        if (!image.equals("")) {
                            path.add("file://" + image);
                        }
                    }
                    String[] urls = path.toArray(new String[path.size()]);
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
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
                //所有图片数组picFileList
                picFileList.clear();
                // Cleared here so a slot filled on an earlier tap is not sent when fewer pictures
                // are held now.
                logo1 = null;
                logo2 = null;
                logo3 = null;
                // Takes the add tile out before encoding so only real paths reach BitmapFactory.
                for (int i = 0; i < picList.size(); i++) {
                    if(picList.get(i).equals("")){
                        picList.remove("");
                    }
                }
                // The add tile is put back while fewer than three pictures are held; with none the
                // upload goes ahead with text only.
                if (picList.size() >=1) {
                    for (int i = 0; i < picList.size(); i++) {
                        // Each picture is decoded from its path, recompressed by
                        // PhotoUtil.qualityCompress with 40 and 5, and saved as a new file; that
                        // new file, not the picked one, is what gets uploaded.
                        File masterPath = new File(picList.get(i));
                        String filePath = String.valueOf(masterPath);
                        Bitmap bm = BitmapFactory.decodeFile(filePath);
                        Bitmap bitmap = PhotoUtil.qualityCompress(bm, 40, 5);
                        File file = PhotoUtil.saveBitmapFile(bitmap);
                        picFileList.add(new FileBinary(file));
                    }
                    //判断图片集里面有几张,分别上传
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
                if (picList.size() < 3) {
                    picList.add("");
                }

                // The text check runs after encoding and after the add tile is restored, so an
                // empty text leaves the grid as it was, and the next tap encodes the pictures
                // again.
                content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("内容不能为空");
                    return;
                }

                shangchuan();
                break;
        }
    }

    /**
     * Posts to single/upload_record with id and content, adding pic_1 to pic_3 as file parts only
     * for non-null slots, so a record with no pictures sends no file fields. Only code "1" toasts
     * success and finishes the screen; onFinally also toasts the reply's msg field.
     */
    private void shangchuan() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/upload_record", Consts.POST);
            mRequest.add("id",oid);
            mRequest.add("content",content);
            //上传的图片不为空
            if (logo1 != null) {
                mRequest.add("pic_1", logo1);
            }
            if(logo2!= null) {
                mRequest.add("pic_2", logo2);
            }
            if(logo3!= null) {
                mRequest.add("pic_3", logo3);
            }
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(
                    mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("上传成功");
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                    showToast(jo.optString("msg"));
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Requests the camera permission through MPermissionUtils with request code 1, then opens the
     * album picker in multiple-choice mode with its camera option.
     */
    private void addPhoto() {
        MPermissionUtils.requestPermissionsResult(mContext, 1,
                new String[]{Manifest.permission.CAMERA},
                new MPermissionUtils.OnPermissionListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onPermissionGranted() {
                        // The add tile is dropped first so picList.size() counts only pictures;
                        // selectCount then allows just the free slots, e.g. one held picture
                        // allows two more.
                        picList.remove("");
                        Album.image(mContext)
                                .multipleChoice()
                                .camera(true)
                                .columnCount(3)
                                .selectCount(3 - picList.size())
                                .onResult(new Action<ArrayList<AlbumFile>>() {
                                    @Override
                                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                        // Appends the chosen paths, removes any add tile, and puts
                                        // the tile back at the end only while fewer than three
                                        // pictures are held, e.g. one held plus two chosen leaves
                                        // a full grid with no add tile.
                                        for (int i = 0; i < result.size(); i++) {
                                            String imagePath = result.get(i).getPath();
                                            picList.add(imagePath);
                                        }
                                        for (int i = 0; i < picList.size(); i++) {
                                            if(picList.get(i).equals("")){
                                                picList.remove("");
                                            }
                                        }
                                        if(picList.size()<3){
                                            picList.add("");
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                                .onCancel(new Action<String>() {
                                    @Override
                                    public void onAction(@NonNull String result) {
                                        // Nothing picked: the add tile dropped above comes back.
                                        picList.add("");
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onPermissionDenied() {
                        // When the camera permission is denied, the picker is not opened and
                        // picList is left as it was.
                        showToast("请打开相机权限");
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shangchuan_jindu;
    }

    /**
     * 图片网格适配器
     */
    public class ImageGridAdapter extends CommonAdapter<String> {
        private Context mContext;

        public ImageGridAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
            this.mContext = context;
        }

        @Override
        protected void convert(ViewHolder holder, final String dataBean, final int position) {
            ImageView ivPic = holder.getView(R.id.iv);
            ImageView ivDelete = holder.getView(R.id.iv_delete);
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
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete first removes the add tile, then removes entries equal to this tile's
                    // path, then appends the add tile at the end; e.g. deleting one of three
                    // pictures leaves two pictures followed by the add tile.
                    for (int i = 0; i < picList.size(); i++) {
                        if(picList.get(i).equals("")){
                            picList.remove(i);
                        }
                    }
                    for (int i = 0; i < picList.size(); i++) {
                        if(picList.get(i).equals(dataBean)){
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
