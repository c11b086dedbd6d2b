/*
 * Shows the signed-in user's frozen-funds balance and a paged list of its entries, fetched from
 * account/locklist. Pull-to-refresh reloads page 1 and replaces the list. Load-more asks for the
 * next page and appends it. Both paths go through initData, and the shared fields index,
 * isLoadMore and isHaveMore carry the mode and page from the refresh listener to the request and
 * its callbacks. onFinally then ends the refresh animation and switches between the list and the
 * empty view.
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
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.DongJieBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.DongJieAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DongJieActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvMoney;
    private LinearLayout llNo;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;

    /**
     * Backing list handed to DongJieAdapter; it is cleared and refilled, or appended to, in place,
     * then passed through setData again before each notify call.
     */
    private List<DongJieBean.DataBean.ListBean> mList;
    private DongJieAdapter dongJieAdapter;

    /**
     * 1-based page number sent as the index parameter; onRefresh resets it to 1 and load-more
     * moves it forward.
     */
    private int index = 1;
    private boolean isLoadMore = false; // 是否加载更多
    private boolean isHaveMore = true; // 是否有更多数据

    @Override
    public int getLayoutId() {
        return R.layout.activity_dongjie;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        changeTitle("冻结资金");

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        dongJieAdapter = new DongJieAdapter(mContext, R.layout.item_dongjie, mList);
        rvInfo.setAdapter(dongJieAdapter);
        setPullRefresher();

        ivBack.setOnClickListener(this);
    }

    /**
     * Routes both gestures into initData, setting the page and mode first because the request and
     * its callbacks read them.
     */
    private void setPullRefresher() {
        ClassicsHeader mClassicsHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(mClassicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                // After a load-more comes back empty, the page number is not advanced, so the next
                // load-more asks for that same page again; for example, if pages 1 and 2 hold data
                // and page 3 is empty, index stays 3.
                if (isHaveMore) {
                    index++;
                }
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // isLoadMore is already false here because onFinally clears it after every
                // request, so the reply takes the replace branch.
                index = 1;
                initData();
            }

        });
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "account/locklist", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("index", String.valueOf(index));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DongJieBean>(mContext, true, DongJieBean.class) {
                @Override
                public void doWork(DongJieBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // The balance label is updated on every successful reply, whether it
                            // came from a refresh or a load-more.
                            tvMoney.setText(bean.getData().getBlance());
                            if (isLoadMore) {
                                List<DongJieBean.DataBean.ListBean> mData = new ArrayList<>();
                                mData.addAll(bean.getData().getList());
                                // An empty page marks the end of the data: the flag stops the next
                                // load-more from advancing index, and nothing is added.
                                if (mData.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // Items go at the end; with 10 rows shown and 10 received,
                                    // position is 10, and rows 10 to 19 are announced as inserted
                                    // instead of rebinding the whole list.
                                    int position = mList.size();
                                    mList.addAll(position, mData);
                                    dongJieAdapter.setData(mList);
                                    dongJieAdapter.notifyItemRangeInserted(position, mData.size());
                                }
                            } else {
                                // A fresh first page turns paging back on, even if an earlier
                                // load-more had reached the end.
                                isHaveMore = true;
                                if (mList.size() > 0) mList.clear();
                                mList.addAll(bean.getData().getList());
                                dongJieAdapter.setData(mList);
                                dongJieAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                    // A failed page is asked for again by the next load-more.
                    if (isLoadMore && !TextUtils.equals("1", code) && isHaveMore) {
                        index--;
                    }
                    // The finish call must match the gesture that started the request, so it is
                    // chosen before isLoadMore is cleared below.
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                    }else {
                        refreshLayout.finishRefresh();
                    }
                    isLoadMore = false;
                    // An empty list after any reply, including a failed one, hides the refresh
                    // layout and shows the empty view.
                    if (mList.size() < 1) {
                        llNo.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        llNo.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, true, true);
        } catch (Exception ignored) {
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
