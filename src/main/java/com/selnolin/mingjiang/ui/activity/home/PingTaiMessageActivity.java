/*
 * Shows a paged list of messages fetched from public/sysmessage by page index and user id.
 * Pull-to-refresh resets the index to 1 and replaces the list, while load-more advances the index
 * and appends to the list. In each request's onFinally the refresh or load animation is ended, the
 * index is rolled back when a load-more fails, and the empty view is toggled. Tapping an unread
 * entry marks it read in the local list and lowers the shared Consts.No_pingtai_count. A long
 * press asks for confirmation and then deletes the entry through public/delmessage.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.PingTaiMessageListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.PingTaiMessageAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PingTaiMessageActivity extends BaseActivity {


    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private PingTaiMessageAdapter pingTaiMessageAdapter;
    /**
     * This is the same list object the adapter was built with; every change is followed by setData
     * and a notify call so the RecyclerView matches it.
     */
    private List<PingTaiMessageListBean.DataBean> mList;
    /**
     * Page number sent to the server, starting at 1; refresh resets it and load-more advances it.
     */
    private int index = 1;
    /**
     * True only while a load-more request is pending; onFinally clears it, so the next request
     * defaults to replacing the list.
     */
    private boolean isLoadMore = false;
    /**
     * Set to false by an empty load-more page; while it is false, load-more asks for the same page
     * again instead of advancing.
     */
    private boolean isHaveMore = true;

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
        // 更换标题
        changeTitle("平台消息");

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        pingTaiMessageAdapter = new PingTaiMessageAdapter(mContext,R.layout.item_message,mList);
        rvInfo.setAdapter(pingTaiMessageAdapter);
        pingTaiMessageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                PingTaiMessageListBean.DataBean dataBean = mList.get(position);
                // Only unread entries (status 0) touch the shared Consts.No_pingtai_count. The
                // counter is decremented but never goes below 0.
                if (dataBean.getStatus() == 0){
                    if (Consts.No_pingtai_count > 0){
                        Consts.No_pingtai_count -- ;

                    }
                    // The status changes only in the local list and no request is sent here, so a
                    // refresh shows whatever status the server returns.
                    dataBean.setStatus(1);
                    pingTaiMessageAdapter.setData(mList);
                    pingTaiMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Index 0 is the only entry of the other-buttons array, the confirm button; any
                // other index, including cancel, does nothing.
                AlertView alert = new AlertView("确定删除？", "", "取消", new String[]{"确定"}, null, mContext, null, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int buttonIndex) {
                        switch (buttonIndex) {
                            case 0:
                                // position is the value captured at long-press time, and mList is
                                // read again only when the button is tapped.
                                delMessage(mList.get(position));
                                break;
                        }
                    }
                });
                alert.show();

                // Returning true consumes the long press.
                return true;
            }
        });

        setPullRefresher();

        ivBack.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after pages 1 and 2, index is 2 and load-more asks for page 3. If page
                // 3 comes back empty, isHaveMore turns false and index stays 3, so the next
                // load-more asks for page 3 again rather than 4.
                isLoadMore = true;
                if (isHaveMore)
                    index++;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1; isLoadMore is already false here, so the
                // reply replaces the list.
                index = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/sysmessage", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PingTaiMessageListBean>(mContext, true, PingTaiMessageListBean.class) {
                @Override
                public void doWork(PingTaiMessageListBean pingTaiMessageListBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                List<PingTaiMessageListBean.DataBean> temp = new ArrayList<>();
                                temp.addAll(pingTaiMessageListBean.getData());
                                if (temp.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // Example: with 10 items shown and 10 more returned, start is
                                    // 10 and rows 10 to 19 are inserted.
                                    int start = mList.size();
                                    mList.addAll(start, temp);
                                    pingTaiMessageAdapter.setData(mList);
                                    pingTaiMessageAdapter.notifyItemRangeInserted(start, temp.size());
                                }
                            } else {
                                // A full reload clears the end-of-list state so that load-more can
                                // advance again.
                                isHaveMore = true;
                                if (mList.size() > 0)
                                    mList.clear();

                                mList.addAll(pingTaiMessageListBean.getData());
                                pingTaiMessageAdapter.setData(mList);
                                pingTaiMessageAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                    if (isLoadMore) {
                        // A failed page is asked for again by the next load-more.
                        if (!TextUtils.equals("1", code) && isHaveMore) {
                            // Example: index went from 2 to 3 and page 3 failed, so index returns
                            // to 2 and the next load-more asks for 3 again. When isHaveMore is
                            // false the index was never advanced, so nothing is undone.
                            index--;
                        }
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    isLoadMore = false;
                    // The empty check runs in onFinally whatever the code: an empty list hides the
                    // whole refresh layout and shows ll_no instead.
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

    /**
     * 消息删除 -----------------------------------------------------------
     */
    private void delMessage(final PingTaiMessageListBean.DataBean dataBean) {
        try {
            // Deletes by message id; on code "1" the entry is removed by object rather than by
            // position, so it matches the chosen entry even if the list changed after the dialog
            // opened.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/delmessage", Consts.POST);
            mRequest.add("id", String.valueOf(dataBean.getId()));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            mList.remove(dataBean);
                            pingTaiMessageAdapter.setData(mList);
                            pingTaiMessageAdapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Answers true to the base class's isRegisterEventBus hook.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
