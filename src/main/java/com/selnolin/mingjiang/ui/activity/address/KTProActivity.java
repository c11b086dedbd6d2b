/*
 * First step of the picker. It posts to public/getOpenProv with no parameters, lists the provinces
 * returned, and on a tap starts KTCityActivity with the province id, its name and the TYPE it was
 * given. It stores itself in Consts.ktProActivity so KTAreaActivity can close it at the end. TYPE
 * is not used on this screen; it is only carried forward, and the last step uses it to decide how
 * the chosen area is delivered.
 */
package com.selnolin.mingjiang.ui.activity.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.KTProBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.KTProAdapter;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KTProActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    /**
     * Mode supplied by the caller and forwarded unchanged through both later screens.
     */
    private String type;
    private Bundle bundle;

    private KTProAdapter ktProAdapter;
    private List<KTProBean.DataBean> mList;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("选择省份");

        mList = new ArrayList<>();

        bundle = getBundle();
        type = bundle.getString("TYPE");

        // This is set in initView, before any province can be tapped, so the reference exists by
        // the time KTAreaActivity calls finish on it.
        Consts.ktProActivity = KTProActivity.this;

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        ktProAdapter = new KTProAdapter(KTProActivity.this, R.layout.item_city, mList);
        rvInfo.setAdapter(ktProAdapter);
        ktProAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", type);
                // getProv supplies the value KTCityActivity posts as id, and getProv_txt supplies
                // the display name used as that screen's title.
                bundle.putString("PID", mList.get(position).getProv());
                bundle.putString("PNAME", mList.get(position).getProv_txt());
                startBundleActivity(KTCityActivity.class, bundle);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getOpenProv", Consts.POST);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<KTProBean>(mContext, true, KTProBean.class) {
                @Override
                public void doWork(KTProBean ktProBean, String code) {
                    try {
                        // Appends to mList, the same list the adapter was built with, then
                        // refreshes the adapter.
                        mList.addAll(ktProBean.getData());
                        ktProAdapter.setData(mList);
                        ktProAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                    // With no provinces the llNo placeholder shows in place of the list.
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
        // Back closes only this screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }

}
