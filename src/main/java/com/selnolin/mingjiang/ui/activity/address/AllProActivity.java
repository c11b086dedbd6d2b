/*
 * First step of a province-then-city picker. It registers itself in Consts.allProActivity, posts
 * to public/getProv, and lists the returned provinces with the same adapter and layout as the city
 * screen. Tapping a province opens AllCityActivity with its id and name. That screen writes the
 * final choice to Consts and finishes both activities. An empty response shows the llNo
 * placeholder instead of the list.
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
import com.selnolin.mingjiang.bean.AllProBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.AllProAdapter;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllProActivity extends BaseActivity {

    private LinearLayout llNo;
    private ImageView ivBack;
    private RecyclerView rvInfo;

    /**
     * The adapter receives this same list, so filling it in doWork and notifying the adapter
     * updates the rows.
     */
    private List<AllProBean.DataBean> mList;
    private AllProAdapter allProAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("选择省份");

        mList = new ArrayList<>();

        // This static reference is what lets AllCityActivity finish this screen after a city is
        // picked; it has to be set before any item can be tapped.
        Consts.allProActivity = this;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(linearLayoutManager);

        allProAdapter = new AllProAdapter(this, R.layout.item_city, mList);
        rvInfo.setAdapter(allProAdapter);

        allProAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // Numeric ids are passed as strings because AllCityActivity reads "PID" with
                // getString and sends it as the request's "id".
                bundle.putString("PID", String.valueOf(mList.get(position).getId()));
                bundle.putString("PNAME", mList.get(position).getName());
                startBundleActivity(AllCityActivity.class, bundle);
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
            // No parameters are added, so the server returns the full province list.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getProv", Consts.POST);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AllProBean>
                    (mContext, true, AllProBean.class) {
                @Override
                public void doWork(AllProBean bean, String code) {
                    try {
                        // The response's data items are appended to the shared list; parse or null
                        // errors are swallowed, leaving the list empty and triggering the
                        // placeholder.
                        mList.addAll(bean.getData());
                        allProAdapter.setData(mList);
                        allProAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccessed) {
                    super.onFinally(jsonObject, code, isSuccessed);
                    // Zero provinces shows llNo and hides the list; one or more does the opposite.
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
        // Only the back icon routes here; picking a province leaves this screen open until the
        // city screen finishes it.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
