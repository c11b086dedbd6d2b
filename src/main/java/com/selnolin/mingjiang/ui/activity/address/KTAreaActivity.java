/*
 * Final step of a three-screen province, city and area picker. It posts the city name to
 * public/getArea, lists the areas returned, and on a tap hands back the chosen province, city and
 * area in the way TYPE selects. The province and city names arrive in the bundle from
 * KTCityActivity. A pick closes all three screens at once, which depends on KTProActivity and
 * KTCityActivity having stored themselves in Consts first.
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
import com.selnolin.mingjiang.bean.ChooseGongdiBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.AllProAdapter;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KTAreaActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    /**
     * Extras set by KTCityActivity: PNAME and CNAME are the province and city names already
     * chosen, and TYPE selects how the picked area is delivered.
     */
    private Bundle bundle;
    private String pname;
    private String cname;
    private String type;

    private AllProAdapter allProAdapter;
    /**
     * The adapter is built on this same list instance, so changes to it show once
     * notifyDataSetChanged runs.
     */
    private List<AllProBean.DataBean> mList;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        pname = bundle.getString("PNAME");
        cname = bundle.getString("CNAME");
        type = bundle.getString("TYPE");

        changeTitle(cname);

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        allProAdapter = new AllProAdapter(KTAreaActivity.this, R.layout.item_city, mList);
        rvInfo.setAdapter(allProAdapter);
        allProAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // With TYPE "1" the result goes into the static Consts work fields. With "2" or
                // "3" the same ChooseGongdiBean is sent as event code 3 or 4. Any other value
                // delivers nothing but still closes the screens.
                if (type.equals("1")) {
                    Consts.workPro = pname;
                    Consts.workCity = cname;
                    Consts.workArea = mList.get(position).getName();
                } else if (type.equals("2")) {
                    EventBusUtil.sendEvent(new Event<>(3,
                            new ChooseGongdiBean(pname, cname, mList.get(position).getName())));
                } else if (type.equals("3")) {
                    EventBusUtil.sendEvent(new Event<>(4,
                            new ChooseGongdiBean(pname, cname, mList.get(position).getName())));
                }

                // Finishes the province and city screens held in Consts, then this one. Both
                // references must already be set, which holds when this screen is reached through
                // KTProActivity and KTCityActivity.
                Consts.ktProActivity.finish();
                Consts.ktCityActivity.finish();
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
            // Areas are requested by city name rather than by an id.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getArea", Consts.POST);
            mRequest.add("city", cname);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AllProBean>(mContext, true, AllProBean.class) {
                @Override
                public void doWork(AllProBean allProBean, String code) {
                    try {
                        // Appends to mList, which starts empty. Any exception here, such as one
                        // from a null data list, is swallowed.
                        mList.addAll(allProBean.getData());
                        // The first returned entry is always dropped. A response of 5 areas shows
                        // 4, and a response of 1 leaves the list empty, so the placeholder
                        // appears.
                        if (mList.size() > 0) mList.remove(0);
                        allProAdapter.setData(mList);
                        allProAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                    // Chooses placeholder or list by mList's size: 0 entries show llNo and hide
                    // rvInfo, and 1 or more do the reverse.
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
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }
}
