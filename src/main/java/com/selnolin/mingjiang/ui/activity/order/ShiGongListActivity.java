/*
 * Shows the construction records of one order as a vertical list. The bundle's "ID" is posted to
 * single/recordlist, the returned data is appended to mList, and ShiGongAdapter draws it. After
 * the request, onFinally shows either the list or the empty view ll_no, depending only on whether
 * mList holds any record.
 */
package com.selnolin.mingjiang.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.ShiGongListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.ShiGongAdapter;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShiGongListActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private ShiGongAdapter shiGongAdapter;
    /**
     * Given to ShiGongAdapter at construction and passed again through setData after loading; in
     * this code it is only appended to, never cleared.
     */
    private List<ShiGongListBean.DataBean> mList;
    private Bundle bundle;
    private String oid;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        // The bundle must carry "ID"; oid is the only parameter of the record request.
        oid = bundle.getString("ID");
        changeTitle("查看施工记录");

        mList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        shiGongAdapter = new ShiGongAdapter(this, R.layout.item_shigong, mList);
        rvInfo.setAdapter(shiGongAdapter);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/recordlist", Consts.POST);
            mRequest.add("id", oid);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ShiGongListBean>(
                    mContext, true, ShiGongListBean.class) {
                @Override
                public void doWork(ShiGongListBean bean, String code) {
                    try {
                        // A null data list or any other failure is caught and leaves mList
                        // unchanged, so the empty view is shown when nothing was loaded before.
                        mList.addAll(bean.getData());
                        shiGongAdapter.setData(mList);
                        shiGongAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                    // With zero records the list is hidden and ll_no shown; with one or more the
                    // reverse.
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
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }
}
