/*
 * Middle step of the picker. It takes a province id and name from KTProActivity, posts the id to
 * public/getOpenCity, and lists the cities returned. Tapping a city starts KTAreaActivity with the
 * same TYPE, the province name and the city's name. It stores itself in Consts.ktCityActivity so
 * the area screen can finish it once an area is picked.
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
import com.selnolin.mingjiang.bean.KTCityBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.KTCityAdapter;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KTCityActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private Bundle bundle;
    /**
     * PID is the value sent to the server, while PNAME is used as the title and passed on
     * unchanged.
     */
    private String pid;
    private String name;
    private String type;

    private KTCityAdapter ktCityAdapter;
    private List<KTCityBean.DataBean> mList;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        pid = bundle.getString("PID");
        name = bundle.getString("PNAME");
        type = bundle.getString("TYPE");

        changeTitle(name);

        // This must run before KTAreaActivity can be opened from here, since that screen finishes
        // this instance through Consts.ktCityActivity. Opening another city screen overwrites the
        // reference.
        Consts.ktCityActivity = KTCityActivity.this;

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        ktCityAdapter = new KTCityAdapter(KTCityActivity.this, R.layout.item_city, mList);
        rvInfo.setAdapter(ktCityAdapter);
        ktCityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", type);
                // KTAreaActivity queries areas by this name, so CNAME carries the city text rather
                // than an id.
                bundle.putString("CNAME", mList.get(position).getCity_txt());
                bundle.putString("PNAME", name);
                startBundleActivity(KTAreaActivity.class, bundle);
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
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getOpenCity", Consts.POST);
            mRequest.add("id", pid);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<KTCityBean>(mContext, true, KTCityBean.class) {
                @Override
                public void doWork(KTCityBean ktCityBean, String code) {
                    try {
                        // Appends to the initially empty mList that the adapter also holds. Unlike
                        // the area screen, no entry is dropped from the response.
                        mList.addAll(ktCityBean.getData());
                        ktCityAdapter.setData(mList);
                        ktCityAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                    // Zero cities show the llNo placeholder and hide the list; one or more do the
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
        // Back finishes only this screen, leaving the province screen open.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }
}
