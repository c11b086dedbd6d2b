/*
 * Shows the help-centre list. initView connects an empty list to HelpAdapter, and initData posts
 * the stored user id to common/helpList, adds the returned entries and refreshes the adapter.
 * onFinally switches between the list and the empty-state layout according to the list size, and
 * the back icon closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.HelpListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.HelpAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private HelpAdapter helpAdapter;
    /**
     * Backing list, handed to helpAdapter when it is built and again through setData after a load.
     */
    private List<HelpListBean.DataBean> mList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("帮助中心");

        mList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(mLayoutManager);

        helpAdapter = new HelpAdapter(mContext, R.layout.item_help, mList);
        rvInfo.setAdapter(helpAdapter);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Any exception thrown while building or queuing the request ends in the empty catch,
        // leaving the screen as it was.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "common/helpList", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<HelpListBean>(mContext, true, HelpListBean.class) {
                @Override
                public void doWork(HelpListBean bean, String code) {
                    try {
                        // Only code "1" adds entries; the returned entries are appended to
                        // whatever the list already holds, and any other code leaves the list
                        // unchanged.
                        if (TextUtils.equals("1", code)) {
                            mList.addAll(bean.getData());
                            helpAdapter.setData(mList);
                            helpAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isOk) {
                    super.onFinally(object, code, isOk);
                    // A list with no entries after the call shows the empty-state layout in place
                    // of the list.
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
}
