/*
 * Shows a paged list of review items for the user whose id arrives under the bundle key "ID", with
 * pull-to-refresh and load-more on a vertical list. Both gestures run initData, which posts the
 * page number, the uid and a fixed type to the commentlist endpoint. The listener's doWork either
 * replaces the shared mList (refresh) or appends to it (load-more). Its onFinally ends the
 * matching animation, steps the page back on failure and switches between the list and the empty
 * view. index, isLoadMore and isHaveMore are the state shared between the gesture callbacks and
 * these response handlers.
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

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.MyPingJiaListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.MyPingJiaAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllPingJiaActivity extends BaseActivity {
    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    /**
     * Page number sent to the server, starting at 1; a refresh resets it to 1 and each load-more
     * moves it up by one, back again when that page fails.
     */
    private int index = 1;
    /**
     * Set by onLoadMore just before initData and cleared only in onFinally; doWork and onFinally
     * read it to choose append over replace, so a refresh started after a load-more has finished
     * takes the replace path.
     */
    private boolean isLoadMore = false;
    /**
     * Turns false when a load-more page comes back empty; while false, onLoadMore leaves index
     * alone, so the next load-more asks for that same page again (page 3 empty keeps index at 3).
     */
    private boolean isHaveMore = true;

    private Bundle bundle;
    /**
     * The same list object the adapter gets in its constructor and again through setData, so
     * clearing or extending it here changes what the adapter shows.
     */
    private List<MyPingJiaListBean.DataBean> mList;
    private MyPingJiaAdapter myPingJiaAdapter;

    /**
     * Read from the launching bundle and sent as uid on every request.
     */
    private String id;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        id = bundle.getString("ID");

        changeTitle("业主评价");
        mList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        // The trailing 2 is passed again on every setData call below, so the adapter keeps the
        // same mode after each reload.
        myPingJiaAdapter = new MyPingJiaAdapter(mContext, R.layout.item_my_pingjia, mList, 2);
        rvInfo.setAdapter(myPingJiaAdapter);

        setPullRefresher();

        ivBack.setOnClickListener(this);
    }

    private void setPullRefresher(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1; isLoadMore stays false, so the response replaces
                // mList instead of appending.
                index = 1;
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                if (isHaveMore) {
                    index++;
                }
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            // A fresh POST is built per call from the current index, so refresh and load-more
            // share this method and differ only in index and isLoadMore.
            mRequest = NoHttp.createStringRequest(HttpIP.IP +"userinfo/commentlist", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("uid", id);
            mRequest.add("type", "2");

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyPingJiaListBean>(mContext, true, MyPingJiaListBean.class) {
                @Override
                public void doWork(MyPingJiaListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                // Copying the page first lets its size decide between the
                                // no-more-data toast and an append before mList is touched.
                                List<MyPingJiaListBean.DataBean> tempList = new ArrayList<>();
                                tempList.addAll(bean.getData());
                                if (tempList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    int position = mList.size();
                                    // Inserting at the old size appends; notifyItemRangeInserted
                                    // then binds only the new rows, e.g. 10 existing plus 10 new
                                    // announces positions 10 to 19.
                                    mList.addAll(position, tempList);
                                    myPingJiaAdapter.setData(mList, 2);
                                    myPingJiaAdapter.notifyItemRangeInserted(position, tempList.size());
                                }
                            } else {
                                // A replace resets isHaveMore so load-more works again after the
                                // list ran out.
                                isHaveMore = true;
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());
                                myPingJiaAdapter.setData(mList, 2);
                                myPingJiaAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isHasNet) {
                    super.onFinally(jo, code, isHasNet);
                    // Only the animation matching the gesture that started this request is
                    // finished.
                    if (isLoadMore) {
                        // A failed page is asked for again by the next load-more.
                        if (!TextUtils.equals("1", code) && isHaveMore) {
                            index--;
                        }
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    isLoadMore = false;
                    // With no rows the empty view takes the place of the whole refresh layout, not
                    // just the list inside it.
                    if (mList.size() < 1){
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }
}
