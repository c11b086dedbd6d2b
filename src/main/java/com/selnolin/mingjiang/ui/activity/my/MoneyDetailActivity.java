/*
 * Shows a paged list of account records fetched from account/accountList, with pull-to-refresh and
 * load-more. The refresh listener sets index and isLoadMore and then calls initData. The response
 * callback reads those fields to decide whether to replace the list or append to it. onFinally
 * then rolls back a failed page, stops the matching animation, clears isLoadMore and switches
 * between the empty view and the list. The list object mList is shared with the adapter and is
 * changed in place.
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
import com.selnolin.mingjiang.bean.AccountListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.MoneyDetailAdapter;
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

public class MoneyDetailActivity extends BaseActivity {

    private ImageView ivBack;

    /**
     * The 1-based page number, sent as the "index" field.
     */
    private int index = 1;
    /**
     * True only from a load-more gesture until the next onFinally. It decides whether a response
     * is appended to the list or replaces it.
     */
    private boolean isLoadMore = false;
    /**
     * Becomes false after a load-more returns an empty page. While it is false, load-more asks for
     * the same page again instead of moving on. For example, if page 3 comes back empty, index
     * stays 3 and the next pull requests page 3 again.
     */
    private boolean isHaveMore = true;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private List<AccountListBean.DataBean> mList;
    private MoneyDetailAdapter moneyDetailAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("收支明细");

        mList = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(llm);
        // mList is passed in and later mutated in place, and setData is called again after each
        // change.
        moneyDetailAdapter = new MoneyDetailAdapter(mContext, R.layout.item_money_detail,  mList);
        rvInfo.setAdapter(moneyDetailAdapter);

        setPullRefresher();
        ivBack.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                if (isHaveMore) {
                    index++;
                }
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from page 1. isLoadMore is already false here because
                // onFinally clears it after every response.
                index = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "account/accountList", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("index", String.valueOf(index));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AccountListBean>(mContext, true, AccountListBean.class) {
                @Override
                public void doWork(AccountListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                List<AccountListBean.DataBean> list = new ArrayList<>();
                                list.addAll(bean.getData());
                                if (list.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    int preSize = mList.size();
                                    // Inserting at preSize appends to the end. With 20 rows
                                    // already present and 10 new ones, only positions 20 to 29 are
                                    // announced as inserted.
                                    mList.addAll(preSize, list);
                                    moneyDetailAdapter.setData(mList);
                                    moneyDetailAdapter.notifyItemRangeInserted(preSize, list.size());
                                }
                            } else {
                                // A refresh replaces the whole list and turns load-more back on,
                                // even if page 1 comes back empty.
                                isHaveMore = true;
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());
                                moneyDetailAdapter.setData(mList);
                                moneyDetailAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                    // A failed page is asked for again by the next load-more.
                    if (isLoadMore && !TextUtils.equals("1", code) && isHaveMore) {
                        // For example, a load-more moves index from 2 to 3; if the reply code is
                        // not "1", index returns to 2.
                        index--;
                    }
                    // Only the animation that was started is stopped, which is chosen by
                    // isLoadMore before it is reset below.
                    if (isLoadMore)
                        refreshLayout.finishLoadMore();
                    else refreshLayout.finishRefresh();
                    isLoadMore = false;

                    // When the list is empty, the refresh layout itself is hidden, so
                    // pull-to-refresh is unavailable while the empty view is shown.
                    if (mList.size() < 1) {
                        llNo.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        llNo.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
