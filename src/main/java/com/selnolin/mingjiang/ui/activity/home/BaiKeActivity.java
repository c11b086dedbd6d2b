/*
 * Shows a searchable, paged list of wiki entries with pull-to-refresh and load-more, and opens
 * BaiKeInfoActivity for a tapped entry. The refresh gesture, the load-more gesture and the search
 * button all end in initData. initData posts the page number and the current keyword to the
 * wikilist endpoint. The listener's doWork replaces or appends to the shared mList. Its onFinally
 * finishes the animation, steps the page back on failure and switches to the empty view when mList
 * has no rows. The keyword field is read only when search is tapped, so refreshes and load-mores
 * keep using the last searched text.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.BaiKeListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.BaiKeAdapter;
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

public class BaiKeActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText etKeyword;
    private ImageView ivSearch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    /**
     * Page sent to the server, from 1; refresh and search reset it to 1, load-more raises it by
     * one and a failed load-more lowers it again.
     */
    private int index = 1;
    /**
     * Set by onLoadMore before initData and cleared only in onFinally; doWork and onFinally read
     * it to choose append over replace.
     */
    private boolean isLoadMore = false;
    /**
     * False after an empty load-more page; while false, onLoadMore keeps index, so the next
     * load-more asks for the same page again.
     */
    private boolean isHaveMore = true;

    /**
     * Handed to the adapter at construction and again via setData; the item click also reads ids
     * from it by adapter position.
     */
    private List<BaiKeListBean.DataBean> mList;
    private BaiKeAdapter baiKeAdapter;
    /**
     * Sent as the keyword parameter on every request; it changes only when search is tapped, not
     * while the user types.
     */
    private String keyword = "";

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("装修百科");
        mList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        baiKeAdapter = new BaiKeAdapter(mContext, R.layout.item_baike, mList);
        rvInfo.setAdapter(baiKeAdapter);

        baiKeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The entry id is read from mList at the tapped position and passed under "ID" to
                // the detail screen.
                bundle.putString("ID", String.valueOf(mList.get(position).getId()));
                startBundleActivity(BaiKeInfoActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        setPullRefresher();

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    private void setPullRefresher(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh keeps the last searched keyword and restarts at page 1; isLoadMore is
                // false, so results replace mList.
                index = 1;
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                // Stops index from climbing past a page that already came back empty.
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
            // A new POST is built per call from the current index and keyword, so refresh,
            // load-more and search share this one request path.
            mRequest = NoHttp.createStringRequest(HttpIP.IP +"post/wikilist", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("keyword", keyword);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BaiKeListBean>(mContext, true, BaiKeListBean.class) {
                @Override
                public void doWork(BaiKeListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                List<BaiKeListBean.DataBean> tempList = new ArrayList<>();
                                // The page is copied first so its size decides between the
                                // no-more-data toast and an append.
                                tempList.addAll(bean.getData());
                                if (tempList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    int position = mList.size();
                                    // Inserting at the old size appends; only that new range is
                                    // announced, e.g. positions 20 to 29 after 20 rows.
                                    mList.addAll(position, tempList);
                                    baiKeAdapter.setData(mList);
                                    baiKeAdapter.notifyItemRangeInserted(position, tempList.size());
                                }
                            } else {
                                // A replace, from a refresh or a new search, re-enables load-more
                                // after the list had run out.
                                isHaveMore = true;
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());
                                baiKeAdapter.setData(mList);
                                baiKeAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isHasNet) {
                    super.onFinally(jo, code, isHasNet);
                    // Only the animation of the gesture that started this request is finished; a
                    // search started from the button finishes the refresh path.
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
                    // An empty result, such as a search with no matches, swaps the empty view in
                    // for the whole refresh layout.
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
            case R.id.iv_search:
                // The trimmed text becomes the keyword for this request and for later refreshes
                // and load-mores.
                keyword = etKeyword.getText().toString().trim();
                // Restarting at page 1 with isLoadMore false makes the search results replace the
                // current list.
                index = 1;
                initData();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baike;
    }
}
