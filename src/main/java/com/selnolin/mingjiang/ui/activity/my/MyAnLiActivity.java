/*
 * Shows the signed-in user's cases in a two-column grid, with pull-to-refresh and paged load-more.
 * initData posts the stored user id and the page number held in index. The response callback
 * either replaces mList for a first-page load or appends to it for load-more, and then notifies
 * the adapter over that same list. isLoadMore tells the callback which of the two to do and is
 * cleared when the request ends; isHaveMore stops the page number from advancing after an empty
 * page. Tapping a case opens its detail screen, the title button opens the create screen, and a
 * result code of 2 from either reloads page one.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.AnLiListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.AnLiAdapter;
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

public class MyAnLiActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private AnLiAdapter anLiAdapter;
    /**
     * Backing list shared with anLiAdapter. It is passed in at construction and again through
     * setData, and it is changed in place rather than replaced.
     */
    private List<AnLiListBean.DataBean> mList;
    /**
     * Request codes for the create and detail screens; onActivityResult treats both the same way.
     */
    private static final int ADD_ANLI = 1;
    private static final int EDIT_ANLI = 2;
    /**
     * 1-based page number sent as "index". Refresh and returned results reset it to 1, and
     * load-more raises it.
     */
    private int index = 1;
    private boolean isLoadMore = false;
    private boolean isHaveMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("案例");
        tvTitleRight.setText("新增");

        mList = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        anLiAdapter = new AnLiAdapter(mContext, R.layout.item_anli, mList);
        rvInfo.setAdapter(anLiAdapter);

        anLiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes straight into mList because the adapter is built over this same
                // list with no extra rows.
                AnLiListBean.DataBean anLiBean = mList.get(position);
                Intent intent = new Intent(mContext, AnLiInfoActivity.class);
                // The tapped row is handed over under the key "AnLiListBean". EDIT_ANLI lets
                // onActivityResult reload after an edit.
                intent.putExtra("AnLiListBean", anLiBean);
                startActivityForResult(intent, EDIT_ANLI);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        setPullRefresher();

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: from page 1 a pull-up sets index to 2. After an empty page has set
                // isHaveMore to false, the next pull-up asks for page 2 again instead of moving on
                // to 3.
                isLoadMore = true;
                if (isHaveMore)
                    index += 1;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh leaves isLoadMore false, so the callback replaces the list instead of
                // appending to it.
                index = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            // Each call builds a fresh request into the inherited mRequest field, so an earlier
            // request object is not reused.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/mycase", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("index", String.valueOf(index));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AnLiListBean>(mContext, true, AnLiListBean.class) {
                @Override
                public void doWork(AnLiListBean bean, String code) {
                    try {
                        // Only code "1" changes the list. Any other code leaves mList as it was
                        // and is dealt with only in onFinally.
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                List<AnLiListBean.DataBean> tmpList = new ArrayList<>();
                                tmpList.addAll(bean.getData());

                                // An empty page marks the end of the data. The list is left
                                // untouched and the user is told there is nothing more.
                                if (tmpList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // New rows go after the current last one, so
                                    // notifyItemRangeInserted animates just that block. For
                                    // example, 10 rows plus 10 new ones insert positions 10 to 19.
                                    int position = mList.size();
                                    mList.addAll(position, tmpList);
                                    anLiAdapter.setData(mList);
                                    anLiAdapter.notifyItemRangeInserted(position, tmpList.size());
                                }
                            } else {
                                isHaveMore = true;
                                // A first-page load discards the earlier rows and re-enables
                                // paging, so a refresh after reaching the end lets load-more work
                                // again.
                                if (mList.size() > 0) mList.clear();
                                mList.addAll(bean.getData());
                                anLiAdapter.setData(mList);
                                anLiAdapter.notifyDataSetChanged();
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
                        index--;
                    }
                    // The footer or header spinner is stopped according to the kind of load this
                    // was, before isLoadMore is cleared for the next request.
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    isLoadMore = false;

                    // With no rows, the empty view replaces the whole refresh layout, which stays
                    // hidden until a later load fills mList.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(mContext, AnLiNewActivity.class);
                startActivityForResult(intent, ADD_ANLI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 triggers a reload, starting again from page 1. A cancelled or
        // differently coded return leaves the list as it is.
        if (resultCode == 2) {
            if (requestCode == ADD_ANLI || requestCode == EDIT_ANLI) {
                index = 1;
                initData();
            }
        }
    }
}
