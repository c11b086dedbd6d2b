/*
 * Second step of a province-then-city picker. It reads the province id and name passed by
 * AllProActivity, posts the id to public/getCity, and lists the returned cities. Tapping a city
 * stores province name plus city name in Consts.jiaxiang. It then finishes both the province
 * screen, through the reference that screen left in Consts.allProActivity, and itself. The
 * empty-state view or the list is shown depending on how many items arrived.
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

public class AllCityActivity extends BaseActivity {

    private LinearLayout llNo;
    private ImageView ivBack;
    private RecyclerView rvInfo;

    /**
     * The adapter receives this same list, so doWork's addAll plus notifyDataSetChanged is enough
     * to refresh the rows.
     */
    private List<AllProBean.DataBean> mList;
    private Bundle bundle;
    private AllProAdapter allProAdapter;
    private String pid;
    private String name;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        // "PID" is the province id as a string and "PNAME" its display name, both put in by
        // AllProActivity's item click; the name is also used as the title.
        pid = bundle.getString("PID");
        name = bundle.getString("PNAME");
        changeTitle(name);

        mList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(linearLayoutManager);

        allProAdapter = new AllProAdapter(this, R.layout.item_city, mList);
        rvInfo.setAdapter(allProAdapter);

        allProAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Concatenated with no separator, so province "浙江" and city "杭州" give "浙江杭州".
                Consts.jiaxiang = name + mList.get(position).getName();
                // Closes the province list as well, so the user returns past both picker screens;
                // this depends on AllProActivity having set Consts.allProActivity beforehand.
                Consts.allProActivity.finish();
                finish();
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
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getCity", Consts.POST);
            // The server chooses which cities to return from this "id" parameter, the province id
            // received in the bundle.
            mRequest.add("id", pid);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AllProBean>
                    (mContext, true, AllProBean.class) {
                @Override
                public void doWork(AllProBean bean, String code) {
                    try {
                        // Rows are appended, not replaced, so calling initData twice would list
                        // the cities twice.
                        mList.addAll(bean.getData());
                        allProAdapter.setData(mList);
                        allProAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccessed) {
                    super.onFinally(jsonObject, code, isSuccessed);
                    // An empty list shows the llNo placeholder and hides the RecyclerView;
                    // otherwise the reverse.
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
        // Only the back icon is registered with this listener, and it just closes this screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
