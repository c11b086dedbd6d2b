/*
 * Lists candidates to invite to an order and sends the chosen ones to the server. The launching
 * bundle supplies the order id, a type and a latitude/longitude pair. Type picks the title, is
 * sent with the list request and picks which detail screen a row tap opens. initData loads
 * candidates into mList, which the adapter shows, and an event with code 8 reloads that list. The
 * title's right-hand text collects the adapter's chosen ids and posts them through invite, closing
 * the screen on success.
 */
package com.selnolin.mingjiang.ui.activity.order;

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
import com.selnolin.mingjiang.bean.InviteListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.adapter.InviteAdapter;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private Bundle bundle;
    private List<InviteListBean.DataBean> mList;
    private InviteAdapter inviteAdapter;
    private String oid, lat, lng;
    private int type;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        // LAT and LNG stay strings and are forwarded as-is to the list request. TYPE is read with
        // getInt, so a missing TYPE gives 0, which matches none of the branches below and leaves
        // the title unchanged.
        oid = bundle.getString("ID");
        type = bundle.getInt("TYPE");
        lat = bundle.getString("LAT");
        lng = bundle.getString("LNG");

        if (type == 1) {
            changeTitle("邀请工人");
        } else if (type == 2) {
            changeTitle("邀请工头");
        } else if (type == 3) {
            changeTitle("邀请装修公司");
        }

        tvTitleRight.setText("邀请");

        mList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layoutManager);
        // The adapter is built with the still-empty mList; initData later fills that same list and
        // passes it again through setData together with type.
        inviteAdapter = new InviteAdapter(mContext, R.layout.item_choose_people, mList, type);
        rvInfo.setAdapter(inviteAdapter);
        inviteAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A fresh Bundle is built here instead of the field, so only the row's id is
                // passed on, as a string under ID. A type outside 1 to 3 opens nothing.
                Bundle bundle = new Bundle();
                bundle.putString("ID", String.valueOf(mList.get(position).getId()));
                if (type == 1) {
                    startBundleActivity(GongRenInfoActivity.class, bundle);
                } else if (type == 2) {
                    startBundleActivity(GongTouInfoActivity.class, bundle);
                } else if (type == 3) {
                    startBundleActivity(CompanyInfoActivity.class, bundle);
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
        // The request carries the stored user id, the order id, the coordinates and the type as a
        // string, e.g. type 2 is sent as "2".
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/invitelist", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("id", oid);
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);
            mRequest.add("type", String.valueOf(type));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<InviteListBean>(mContext, true, InviteListBean.class) {
                @Override
                public void doWork(InviteListBean inviteListBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // The list is cleared before adding, so a reload triggered by the
                            // code-8 event replaces the rows instead of appending duplicates.
                            mList.clear();
                            mList.addAll(inviteListBean.getData());
                            inviteAdapter.setData(mList, type);
                            inviteAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                    // The empty state is chosen from mList's size rather than from the response.
                    // When doWork did not replace the list, the previous rows decide it; zero rows
                    // shows ll_no and hides the list.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        // Code 8 reloads the candidate list with the same order id, type and coordinates; other
        // codes are ignored.
        if (event.getCode() == 8) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                List<String> chooseList = inviteAdapter.getChooseList();
                // An empty selection is rejected with a toast before any request is built.
                if (chooseList.size() < 1) {
                    showToast("邀请个数不能为0");
                    return;
                }
                // List.toString gives "[a, b]", and stripping the first and last characters leaves
                // the ids joined by comma and space. For example, chosen ids "12" and "40" become
                // "[12, 40]" and then "12, 40", which is sent as ids.
                String content = chooseList.toString().substring(1, chooseList.toString().length() - 1);
                LogUtils.e("content:" + content);
                invite(content);
                break;
        }
    }

    /**
     * Posts the order id and the joined ids string; unlike the list request, it adds no stored
     * uid. A code of "1" shows a toast and closes the screen, and any other code leaves it open.
     */
    private void invite(String ids) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/invite", Consts.POST);
            mRequest.add("id", oid);
            mRequest.add("ids", ids);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            showToast("邀请成功");
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }
}
