/*
 * Shows a paged, pull-to-refresh list of community posts filtered by one of three tabs, and keeps
 * it in sync with collect and like changes posted on the event bus. Tab changes and pull-down
 * refresh reset the page to 1 and replace the list, while pull-up sets isLoadMore, advances the
 * page and appends. Every path goes through initData, whose response handler updates the shared
 * mList and adapter. Its onFinally hook then ends the animation, rolls back a failed page and
 * toggles the empty view.
 */
package com.selnolin.mingjiang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseFragment;
import com.selnolin.mingjiang.bean.CommunityListBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.IfCollectBean;
import com.selnolin.mingjiang.bean.IfZanBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.community.CommunityInfoActivity;
import com.selnolin.mingjiang.ui.activity.community.FaTieActivity;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.adapter.CommunityAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CommunityFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;
    private TextView tvFatie;
    private RadioGroup rgRecord;
    private RadioButton rb1, rb2, rb3;

    /**
     * Filter sent to the server: "1", "2" or "3" from the checked radio button, starting at "1".
     */
    private String type = "1";
    private int index = 1;
    /**
     * Set just before a pull-up request and cleared in onFinally, so the response handler knows
     * whether to append or replace.
     */
    private boolean isLoadMore = false;
    /**
     * Becomes false after a load-more returns an empty page; while false, pull-up re-requests the
     * same page instead of advancing.
     */
    private boolean isHaveMore = true;
    /**
     * Backing list shared by reference with the adapter, which is built on it and handed it again
     * after each change.
     */
    private ArrayList<CommunityListBean.DataBean> mList;
    private CommunityAdapter communityAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(View mView, @Nullable Bundle savedInstanceState) {
        tvFatie = (TextView) mView.findViewById(R.id.tv_fatie);
        rgRecord = (RadioGroup) mView.findViewById(R.id.rg_record);
        rb1 = (RadioButton) mView.findViewById(R.id.rb_1);
        rb2 = (RadioButton) mView.findViewById(R.id.rb_2);
        rb3 = (RadioButton) mView.findViewById(R.id.rb_3);
        refreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) mView.findViewById(R.id.rv_info);
        llNo = (LinearLayout) mView.findViewById(R.id.ll_no);

        mList = new ArrayList<>();
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(mManager);
        communityAdapter = new CommunityAdapter(mContext, R.layout.item_community, mList);
        rvInfo.setAdapter(communityAdapter);

        communityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The clicked post's id is passed as a string under "ID"; position indexes mList
                // directly, so the list and the adapter must stay in step.
                bundle.putString("ID", String.valueOf(mList.get(position).getId()));
                startBundleActivity(CommunityInfoActivity.class,bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than checkedId; an id outside the
                // three cases leaves type unchanged but still reloads.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        type = "1";
                        break;
                    case R.id.rb_2:
                        type = "2";
                        break;
                    case R.id.rb_3:
                        type = "3";
                        break;
                }
                // isLoadMore stays false here, so the reload replaces the list with page 1 of the
                // new filter.
                index = 1;
                initData();
            }
        });

        setPullRefresher();
        tvFatie.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                isLoadMore = true;
                // Example: on page 3 with more available, pull-up requests page 4; if page 4 came
                // back empty and cleared isHaveMore, the next pull-up asks for page 4 again.
                if (isHaveMore) {
                    index = index + 1;
                }
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // isLoadMore stays false, so a successful response replaces the list and sets
                // isHaveMore back to true.
                index = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            // Sends the page index, the stored user id and the filter type; mRequest is inherited
            // and is overwritten on each call.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/postlist", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", type);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CommunityListBean>(
                    mContext, true, CommunityListBean.class) {
                @Override
                public void doWork(CommunityListBean bean, String code) {
                    try {
                        // Only code "1" touches the list; any other code leaves it as it is, and
                        // onFinally handles the page rollback.
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                ArrayList<CommunityListBean.DataBean> moreList = new ArrayList<>();
                                moreList.addAll(bean.getData());

                                // An empty page ends paging: isHaveMore stays false until a later
                                // load-more returns data or a refresh succeeds.
                                if (moreList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;

                                    // Example: with 10 posts shown and 10 returned, the new rows
                                    // are announced with notifyItemRangeInserted(10, 10), so the
                                    // existing rows are not rebound.
                                    final int startIndex = mList.size();
                                    mList.addAll(startIndex, moreList);
                                    communityAdapter.setData(mList);
                                    communityAdapter.notifyItemRangeInserted(startIndex, moreList.size());
                                }
                            } else {
                                isHaveMore = true;

                                if (mList.size() > 0) {
                                    mList.clear();
                                }

                                mList.addAll(bean.getData());
                                communityAdapter.setData(mList);
                                communityAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isNetLoadSuccess) {
                    super.onFinally(object, code, isNetLoadSuccess);

                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                        // A failed load-more steps the page back, so the next one asks for it again.
                        if (!TextUtils.equals("1", code) && isHaveMore) {
                            index = index - 1;
                        }
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    // Cleared here so the next request defaults to replacing the list unless
                    // pull-up sets the flag again.
                    isLoadMore = false;

                    //显示无数据界面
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
            //发帖
            case R.id.tv_fatie:
                // A stored IS_LOGIN of 1 counts as logged in; any other value opens LoginActivity.
                if (PreferencesUtils.getInt(mContext, SpParam.IS_LOGIN) == 1) {
                    //是否认证
                    if(PreferencesUtils.getInt(mContext,SpParam.IS_AUTH)==2){
                        // The posting screen opens only when IS_AUTH equals 2; any other value
                        // shows a toast asking the user to complete real-name verification first.
                        startActivity(FaTieActivity.class);
                    }else{
                        showToast("请前往个人资料进行实名认证，实名认证后才可以发布");
                    }
                } else {
                    startActivity(LoginActivity.class);
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        switch (event.getCode()) {
            case 0:
                IfCollectBean collectBean = (IfCollectBean) event.getData();

                String collectId = collectBean.id;
                int ifCollect = collectBean.if_collcet;
                // Ids are compared as strings, so every entry whose id text matches is updated;
                // with no match the list is unchanged but the adapter still redraws.
                for (int i = 0; i < mList.size(); i++) {
                    if (String.valueOf(mList.get(i).getId()).equals(collectId)) {
                        mList.get(i).setIf_collect(ifCollect);
                    }
                }

                // 刷新页面
                communityAdapter.setData(mList);
                communityAdapter.notifyDataSetChanged();
                break;
            case 1:
                IfZanBean zanBean = (IfZanBean) event.getData();

                String zanId = zanBean.id;
                int ifZan = zanBean.if_zan;
                // Uses the same string id match as the collect case and stores the like state
                // through setIf_click.
                for (int i = 0; i < mList.size(); i++) {
                    if (String.valueOf(mList.get(i).getId()).equals(zanId)) {
                        mList.get(i).setIf_click(ifZan);
                    }
                }

                // 刷新页面
                communityAdapter.setData(mList);
                communityAdapter.notifyDataSetChanged();
                break;
        }
    }

}
