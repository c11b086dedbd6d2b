/*
 * Shows the cases of the user whose id arrives under the bundle key "ID" as a two-column grid with
 * pull-to-refresh and load-more. Both gestures run initData, which posts uid and page number to
 * the mycase endpoint. The listener's doWork replaces or appends to the shared mList depending on
 * isLoadMore. Its onFinally finishes the animation, steps the page back on failure, toggles the
 * empty view and rebuilds the image URL array. Tapping a cell opens the image pager on that array
 * at the tapped position, so the array must stay in mList order.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.AnLiListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.AnLiAdapter;
import com.selnolin.mingjiang.ui.views.yulan.ImagePagerActivity;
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

public class AnLiListActivity extends BaseActivity {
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
     * Set by onLoadMore before initData and cleared only in onFinally; doWork and onFinally read
     * it to choose between appending and replacing mList.
     */
    private boolean isLoadMore = false;
    /**
     * False after an empty load-more page; while false, onLoadMore keeps index, so further
     * load-mores re-request that same page and show the toast again.
     */
    private boolean isHaveMore = true;

    private Bundle bundle;
    /**
     * Shared with the adapter: it receives this list in its constructor and again through setData.
     */
    private List<AnLiListBean.DataBean> mList;
    private AnLiAdapter anLiAdapter;

    private String id;
    /**
     * Rebuilt from mList after every response; arr is its array copy handed to the image pager.
     */
    private List<String> picList;
    private String[] arr;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        id = bundle.getString("ID");

        changeTitle("所有案例");
        mList = new ArrayList<>();

        // Two columns, so an adapter position still indexes mList and arr directly, row by row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        anLiAdapter = new AnLiAdapter(mContext, R.layout.item_anli, mList);
        rvInfo.setAdapter(anLiAdapter);

        anLiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                // arr is rebuilt in mList order in onFinally, so position selects the matching
                // image; with 3 cases, tapping position 2 opens the viewer at the third URL.
                intent.putExtra("image_urls", arr);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        setPullRefresher();

        ivBack.setOnClickListener(this);
    }

    private void setPullRefresher(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 with isLoadMore still false, so the response replaces
                // mList.
                index = 1;
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                // The guard keeps index from climbing past a page that already came back empty.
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
            // Each call builds a new POST from the current index; refresh and load-more differ
            // only in index and isLoadMore.
            mRequest = NoHttp.createStringRequest(HttpIP.IP +"public/mycase", Consts.POST);
            mRequest.add("uid", id);
            mRequest.add("index", String.valueOf(index));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AnLiListBean>(mContext, true, AnLiListBean.class) {
                @Override
                public void doWork(AnLiListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                List<AnLiListBean.DataBean> tempList = new ArrayList<>();
                                // The page is copied first so its size alone decides between the
                                // toast and an append.
                                tempList.addAll(bean.getData());
                                if (tempList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    int position = mList.size();
                                    // Inserting at the old size appends; notifying only that
                                    // range, e.g. positions 8 to 15 after 8 existing rows, avoids
                                    // rebinding the whole grid.
                                    mList.addAll(position, tempList);
                                    anLiAdapter.setData(mList);
                                    anLiAdapter.notifyItemRangeInserted(position, tempList.size());
                                }
                            } else {
                                // A replace re-enables load-more after the list had run out.
                                isHaveMore = true;
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());
                                anLiAdapter.setData(mList);
                                anLiAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isHasNet) {
                    super.onFinally(jo, code, isHasNet);
                    // Only the animation belonging to the gesture that started this request is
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

                    // With no cases the empty view takes the place of the whole refresh layout.
                    if (mList.size() < 1){
                        llNo.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        llNo.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    // Runs whatever the response code, so arr always reflects the current mList,
                    // including after a failed page or an emptied list.
                    picList = new ArrayList<>();
                    for (int i=0; i<mList.size(); i++){
                        picList.add(mList.get(i).getCase_img());
                    }
                    arr = picList.toArray(new String[picList.size()]);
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
