/*
 * Lists the signed-in user's evaluations in a single column, with pull-to-refresh and paged
 * load-more. A pair of radio buttons chooses which of two kinds is shown. initData posts the page
 * number, the stored user id and the selected type. The callback replaces mList for a first-page
 * load or appends to it for load-more, and passes type to the adapter along with the list.
 * Switching tabs resets the page to 1 and reloads; isLoadMore and isHaveMore steer paging between
 * the two listeners and the response callback.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.MyPingJiaListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.MyPingJiaAdapter;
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

public class MyPingJiaActivity extends BaseActivity {

    private ImageView ivBack;
    private RadioGroup rgRecord;
    private RadioButton rb1;
    private RadioButton rb2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    private MyPingJiaAdapter myPingJiaAdapter;
    /**
     * Shared with myPingJiaAdapter and changed in place. Each successful load passes it back
     * together with the current type.
     */
    private List<MyPingJiaListBean.DataBean> mList;
    private int index = 1;
    /**
     * Kind of evaluation requested: 1 for the first radio button and 2 for the second. It starts
     * at 1 and is sent as "type".
     */
    private int type = 1;
    private boolean isLoadMore = false;
    private boolean isHaveMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_pingjia;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rgRecord = (RadioGroup) findViewById(R.id.rg_record);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("我的评价");

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        // The adapter starts with type 1, which matches the initial value of the field.
        myPingJiaAdapter = new MyPingJiaAdapter(mContext, R.layout.item_my_pingjia, mList, type);
        rvInfo.setAdapter(myPingJiaAdapter);

        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is read from the group. An id that matches neither case leaves
                // type unchanged but still reloads page 1.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        type = 1;
                        break;
                    case R.id.rb_2:
                        type = 2;
                        break;
                }

                // A tab change is a first-page load. isLoadMore is false, so on success the
                // callback clears the old kind's rows before adding the new ones.
                index = 1;
                initData();
            }
        });

        setPullRefresher();

        ivBack.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: index 1 becomes 2 on the first pull-up. Once an empty page has cleared
                // isHaveMore, later pull-ups resend the same page number.
                isLoadMore = true;
                if (isHaveMore)
                    index += 1;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                index = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/commentlist", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // type goes with every request, so load-more pages stay within the selected kind.
            mRequest.add("type", String.valueOf(type));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyPingJiaListBean>(mContext, true, MyPingJiaListBean.class) {
                @Override
                public void doWork(MyPingJiaListBean bean, String code) {
                    try {
                        // Any code other than "1" leaves the list untouched; the spinners and the
                        // empty view are still updated in onFinally.
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                List<MyPingJiaListBean.DataBean> tmpList = new ArrayList<>();
                                tmpList.addAll(bean.getData());

                                // An empty load-more page keeps index from advancing on later
                                // pull-ups and leaves the list as it is.
                                if (tmpList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // Appends after the last row and notifies only the new range.
                                    // For example, 10 existing rows and 5 new ones insert
                                    // positions 10 to 14.
                                    int position = mList.size();
                                    mList.addAll(position, tmpList);
                                    myPingJiaAdapter.setData(mList, type);
                                    myPingJiaAdapter.notifyItemRangeInserted(position, tmpList.size());
                                }
                            } else {
                                // A successful first-page load re-enables paging and rebuilds the
                                // whole list for the current type.
                                isHaveMore = true;
                                if (mList.size() > 0) mList.clear();
                                mList.addAll(bean.getData());
                                myPingJiaAdapter.setData(mList, type);
                                myPingJiaAdapter.notifyDataSetChanged();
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
                    // Which spinner to stop depends on isLoadMore, so it must be read before it is
                    // reset below.
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    isLoadMore = false;

                    // An empty list swaps the refresh layout for the empty view; a non-empty one
                    // swaps them back.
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
        }
    }
}
