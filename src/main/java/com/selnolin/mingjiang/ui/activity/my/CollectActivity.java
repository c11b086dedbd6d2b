/*
 * Shows the signed-in user's saved items in a paged, pull-to-refresh list split into five tabs,
 * and opens the matching detail screen when an item is tapped. Every load goes through initData,
 * which posts the current tab (type) and page (index) to "userinfo/favorite" along with the stored
 * user id. The response either replaces mList or is appended to it, depending on isLoadMore, and
 * the adapter is then told what changed. The tab radio group, pull-to-refresh, load-more and an
 * EventBus event with code 8 all work by first setting type, index or isLoadMore and then calling
 * initData.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.CollectListBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.community.CommunityInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.BaiKeInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.CompanyInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongRenInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.GongTouInfoActivity;
import com.selnolin.mingjiang.ui.adapter.CollectAdapter;
import com.selnolin.mingjiang.utils.LogUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity {

    private ImageView ivBack;
    private RadioGroup rgRecord;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton rb5;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;

    private LinearLayout llNo;
    /**
     * The one list instance shared with CollectAdapter, which gets it in the constructor and again
     * through setData. Item clicks look items up in it by adapter position, so it has to match
     * what the adapter is showing.
     */
    private List<CollectListBean.DataBean> mList;
    private CollectAdapter collectAdapter;
    /**
     * Current tab, 1 to 5, set from rb_1 to rb_5. It is sent as the "type" form field, passed to
     * the adapter, and used by item clicks to pick the detail screen.
     */
    private int type = 1;
    /**
     * 1-based page number sent with each request. Refresh, tab change and the code-8 event reset
     * it to 1; load-more raises it.
     */
    private int index = 1;
    /**
     * True only from a load-more gesture until its request finishes. It decides whether the
     * response is appended or replaces the list, and which spinner is closed; onFinally clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Goes false when a load-more page comes back empty. It goes back to true on any non-empty
     * load-more page or any replacing load, and it gates both the index increment and the index
     * rollback.
     */
    private boolean isHaveMore = true;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rgRecord = (RadioGroup) findViewById(R.id.rg_record);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        rb4 = (RadioButton) findViewById(R.id.rb_4);
        rb5 = (RadioButton) findViewById(R.id.rb_5);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        changeTitle("我的收藏");

        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvInfo.setLayoutManager(linearLayoutManager);
        collectAdapter = new CollectAdapter(mContext, R.layout.item_collect, mList, type);
        rvInfo.setAdapter(collectAdapter);
        collectAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();

                // Tabs 1 to 3 pass the item's uid and tabs 4 and 5 pass its id, always as a string
                // under "ID". Any other type value opens nothing.
                switch (type) {
                    case 1:
                        bundle.putString("ID", String.valueOf(mList.get(position).getUid()));
                        startBundleActivity(GongRenInfoActivity.class, bundle);
                        break;
                    case 2:
                        bundle.putString("ID", String.valueOf(mList.get(position).getUid()));
                        startBundleActivity(GongTouInfoActivity.class, bundle);
                        break;
                    case 3:
                        bundle.putString("ID", String.valueOf(mList.get(position).getUid()));
                        startBundleActivity(CompanyInfoActivity.class, bundle);
                        break;
                    case 4:
                        bundle.putString("ID", String.valueOf(mList.get(position).getId()));
                        startBundleActivity(BaiKeInfoActivity.class, bundle);
                        break;
                    case 5:
                        bundle.putString("ID", String.valueOf(mList.get(position).getId()));
                        startBundleActivity(CommunityInfoActivity.class, bundle);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button to a type. An id outside rb_1 to rb_5 leaves type
                // unchanged but still reloads.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        type = 1;
                        break;
                    case R.id.rb_2:
                        type = 2;
                        break;
                    case R.id.rb_3:
                        type = 3;
                        break;
                    case R.id.rb_4:
                        type = 4;
                        break;
                    case R.id.rb_5:
                        type = 5;
                        break;
                }
                // Page 1, with isLoadMore still false, makes doWork replace the list with the new
                // tab's items instead of appending them.
                index = 1;
                initData();
            }
        });

        setPullRefresher();
        ivBack.setOnClickListener(this);
    }

//    *****************
//    方法区

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                // Once a load-more page has come back empty, index is not advanced again. For
                // example, after pages 1 and 2 and an empty page 3, the next load-more asks for
                // page 3 again.
                if (isHaveMore) index++;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh leaves isLoadMore false, so the response replaces the list.
                index = 1;
                initData();
            }

        });
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/favorite", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", String.valueOf(type));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CollectListBean>(mContext, true, CollectListBean.class) {
                @Override
                public void doWork(CollectListBean bean, String code) {
                    try {
                        // Only code "1" changes the list. Any other code leaves the shown items as
                        // they were.
                        if (TextUtils.equals("1", code)) {
                            LogUtils.e("index:" + index + "==" + type);
                            if (isLoadMore) {
                                // Collects the page into its own list so its size can be checked
                                // and used for the insert notification.
                                List<CollectListBean.DataBean> data = new ArrayList<>();
                                data.addAll(bean.getData());
                                if (data.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // Appends at the current end. With 10 items already shown and
                                    // a page of 10, curSize is 10 and rows 10 to 19 are announced
                                    // as inserted.
                                    int curSize = mList.size();
                                    mList.addAll(curSize, data);
                                    collectAdapter.setData(mList, type);
                                    collectAdapter.notifyItemRangeInserted(curSize, data.size());
                                }
                            } else {
                                isHaveMore = true;
                                // A replacing load drops all old items, including those of another
                                // tab, before adding page 1.
                                if (mList.size() > 0) mList.clear();
                                mList.addAll(bean.getData());
                                collectAdapter.setData(mList, type);
                                collectAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                    // A failed page is asked for again by the next load-more.
                    if (isLoadMore && !TextUtils.equals("1", code) && isHaveMore) {
                        index--;
                    }
                    // Closes the spinner that matches the gesture that started this request.
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    // Reset here so the next refresh, tab change or event is treated as a
                    // replacing load.
                    isLoadMore = false;
                    // When the list is empty the whole refresh layout is hidden, so
                    // pull-to-refresh can't be used. Only a tab change or the code-8 event can
                    // reload from that state.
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

//    *****************
//    监听区

    @Override
    public void onClick(View v) {
        // The back arrow is the only view wired to this handler.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        // An event with code 8 reloads page 1 of the current tab as a replacing load.
        if (event.getCode() == 8) {
            index = 1;
            initData();
        }
    }

//    *****************
//    EventBus使用区

    @Override
    protected boolean isRegisterEventBus() {
        // Opts this screen into EventBus through the base-class hook. The Event method above only
        // receives posts while the activity is registered.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }
}
