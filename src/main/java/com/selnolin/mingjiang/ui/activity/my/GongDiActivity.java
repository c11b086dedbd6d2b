/*
 * Shows the current user's work sites in a list loaded from order/my_workaddress, and lets the
 * user add, pick or delete sites. The type field switches between browse (1) and delete selection
 * (2), and each change is pushed to the adapter along with the list. When the screen is opened
 * with FUNCTION "1", tapping a row sends that site back to the caller with result code 2. The list
 * reloads when AddGongDiActivity returns result code 2, when a code-5 event arrives
 * (GongDiInfoActivity posts one after saving an edit), and after a successful delete.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.GongdiListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.GongDiAdapter;
import com.selnolin.mingjiang.ui.dialog.DelDialog;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的工地
 */
public class GongDiActivity extends BaseActivity {
    /**
     * Request code for AddGongDiActivity; onActivityResult reloads only for this code paired with
     * result code 2.
     */
    private static final int ADD_GONGDI = 1;
    private ImageView ivBack;
    private TextView tvTitleRight;
    private RecyclerView rvInfo;
    private LinearLayout llNo;
    private TextView tvAddGongdi;
    private TextView tvDelGongdi;

    private GongDiAdapter gongDiAdapter;
    /**
     * Backing list passed to gongDiAdapter; each load clears and refills this same list, so the
     * positions in the item-click handler line up with the rows shown.
     */
    private List<GongdiListBean.DataBean> mList;
    /**
     * Mode taken from the FUNCTION extra; it stays an empty string when the extra is absent, so
     * the equals check in the item click never runs on null.
     */
    private String function = "";

    /**
     * 1.浏览 2.选择删除
     */
    private int type = 1;
    /**
     * Comma-separated ids of the chosen sites, set just before the confirm dialog opens and read
     * by delGongDi after the user confirms.
     */
    private String ids;
    /**
     * Created on the first delete request and reused afterwards, with outside touches disabled.
     */
    private DelDialog delDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gongdi;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        tvAddGongdi = (TextView) findViewById(R.id.tv_add_gongdi);
        tvDelGongdi = (TextView) findViewById(R.id.tv_del_gongdi);

        changeTitle("我的工地");
        tvTitleRight.setText("删除");
        tvTitleRight.setTextColor(getResources().getColor(R.color.text_333));

        mList = new ArrayList<>();

        if (getIntent().getStringExtra("FUNCTION") != null) {
            function = getIntent().getStringExtra("FUNCTION");
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(mLayoutManager);

        // The adapter starts with type 1, so rows render in browse mode until the title button
        // toggles it.
        gongDiAdapter = new GongDiAdapter(mContext, R.layout.item_gongdi, mList, type);
        rvInfo.setAdapter(gongDiAdapter);

        gongDiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only pick mode ("1") reacts to a tap: the tapped site goes back to the caller as
                // the GongDiInfo extra with result code 2, and the screen closes; in any other
                // mode a tap does nothing here.
                if (function.equals("1")) {
                    Intent data = new Intent();
                    data.putExtra("GongDiInfo", (Serializable) mList.get(position));
                    setResult(2, data);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvAddGongdi.setOnClickListener(this);
        tvDelGongdi.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loads the sites for the stored user id. This runs at start and again after an add, an
        // edit or a delete, so a successful response replaces the list contents rather than
        // appending to them.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/my_workaddress", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<GongdiListBean>(mContext, true, GongdiListBean.class) {
                @Override
                public void doWork(GongdiListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (mList.size() > 0) mList.clear();
                            mList.addAll(bean.getData());
                            gongDiAdapter.setData(mList, type);
                            gongDiAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isOk) {
                    super.onFinally(object, code, isOk);
                    // With zero sites the empty-state layout replaces the list; otherwise the list
                    // is shown and the empty layout hidden.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is the success signal here; any other result, such as backing out of the
        // add screen, leaves the list as it is.
        if (resultCode == 2) {
            switch (requestCode) {
                case ADD_GONGDI:
                    initData();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        // Code 5 is posted by GongDiInfoActivity after a site is saved, so the list fetches the
        // edited data again.
        switch (event.getCode()) {
            case 5:
                initData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Entering delete mode clears every selection flag so no earlier choice carries
                // over; leaving it keeps the flags, but the adapter then receives type 1.
                if (type == 1) {
                    type = 2;
                    tvTitleRight.setText("取消");
                    tvAddGongdi.setVisibility(View.GONE);
                    tvDelGongdi.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setChcek(false);
                    }
                } else {
                    type = 1;
                    tvTitleRight.setText("删除");
                    tvAddGongdi.setVisibility(View.VISIBLE);
                    tvDelGongdi.setVisibility(View.GONE);
                }

                // Both branches push the new type to the adapter, so row layouts switch between
                // browsing and selection.
                gongDiAdapter.setData(mList, type);
                gongDiAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_add_gongdi:
                startActivityForResult(new Intent(mContext, AddGongDiActivity.class), ADD_GONGDI);
                break;
            case R.id.tv_del_gongdi:
                List chooseList = gongDiAdapter.getChooseList();

                // With nothing selected the dialog is not shown and ids keeps its previous value.
                if (chooseList.size() == 0) {
                    showToast("请选择要删除的工地");
                    return;
                }

                LogUtils.e("ids:" + chooseList.toString());
                // Strips the first and last characters of the list's text form; a standard list
                // printed as [3, 7] gives 3, 7, which delGongDi sends as the id parameter.
                ids = chooseList.toString().substring(1, chooseList.toString().length() - 1);

                if (delDialog == null) {
                    delDialog = new DelDialog(mContext, R.style.Dialog, delListener);
                    delDialog.setCanceledOnTouchOutside(false);
                }

                delDialog.show();
                break;
        }
    }

    /**
     * 删除确认弹框
     */
    private View.OnClickListener delListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (delDialog != null) delDialog.dismiss();
                    break;
                case R.id.btn_sure:
                    // The dialog is dismissed before the delete request is queued.
                    if (delDialog != null) delDialog.dismiss();
                    delGongDi();
                    break;
            }
        }
    };

    /**
     * Deletes the sites named in ids. On success it returns the screen to browse mode the same way
     * the title button does, then reloads; the adapter picks up type 1 when the reload's doWork
     * calls setData.
     */
    private void delGongDi() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/del_workaddress", Consts.POST);
            mRequest.add("id", ids);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("删除成功");
                            type = 1;
                            tvTitleRight.setText("删除");
                            tvAddGongdi.setVisibility(View.VISIBLE);
                            tvDelGongdi.setVisibility(View.GONE);
                            initData();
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
}
