/*
 * Shows a paged list of orders in two modes, received (order 1) or issued (order 2), picked with a
 * radio group, plus an overlay list that filters by a status code. Tab changes, filter picks,
 * pull-to-refresh, load-more and bus events all work the same way: they set index, type and
 * sometimes isLoadMore, then call initData. initData posts uid, type and index to one of two
 * endpoints chosen by order. Its callback either replaces mList or appends to it, then toggles the
 * empty view. initData touches views bound in initView, so it depends on initView having run
 * first.
 */
package com.selnolin.mingjiang.ui.fragment;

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
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseFragment;
import com.selnolin.mingjiang.bean.ChoosePosBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.OrderListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.order.FadanOrderInfoActivity;
import com.selnolin.mingjiang.ui.activity.order.JiedanOrderInfoActivity;
import com.selnolin.mingjiang.ui.adapter.ChooseOrderAdapter;
import com.selnolin.mingjiang.ui.adapter.OrderAdapter;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

    private TextView    tvTitle;
    private LinearLayout llTitleRight;
    private TextView    tvPaixu;
    private ImageView   ivPaixu;
    private RadioGroup rgRecord;
    private RadioButton rb1;
    private RadioButton rb2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;
    /* 遮罩层 */
    private LinearLayout llBg;
    private View         viewBg;                                            //背景
    private RecyclerView rvLinear;
    /* 遮罩层 */

    private String yijieType = "全部";                                                    //接单类型
    /**
     * Titles shown in tvPaixu for each mode. A tab switch resets both to 全部, so a filter picked in
     * one mode does not carry over to the other.
     */
    private String yifaType  = "全部";                                                    //发单类型
    private int  order = 1;                                            //1 接单  2发单

    /* 状态筛选 */
    private ArrayList<ChoosePosBean> chooseList;
    /**
     * The adapter shows chooseList, which is refilled from jiedanList or fadanList on each tab
     * switch. It holds the same ChoosePosBean objects, so isCheck flags set through it also change
     * the source lists.
     */
    private ChooseOrderAdapter       chooseAdapter;

    /**
     * Filter entries for received mode. Each ChoosePosBean's first argument is the status code,
     * read back as .position and sent as the request's type.
     */
    private ArrayList<ChoosePosBean> jiedanList;
    /**
     * Filter entries for issued mode. It has the same codes as received mode plus 0 and 7.
     */
    private ArrayList<ChoosePosBean> fadanList;

    /**
     * Backs orderAdapter and the item click lookup, so every change to it is followed by setData
     * and a notify call.
     */
    private ArrayList<OrderListBean.DataBean> mList;
    private OrderAdapter                      orderAdapter;

    /**
     * Status code sent to the server. 8 is the 全部 entry in both filter lists and is the default
     * after every reset.
     */
    private String  type       = "8";
    /**
     * Page number, starting at 1. Load-more raises it, and a failed load-more lowers it again.
     */
    private int     index      = 1;
    /**
     * Tells the request callback to append rather than replace. onFinally clears it after every
     * request.
     */
    private boolean isLoadMore = false;
    /**
     * Cleared when a load-more page comes back empty. While false, load-more stops advancing
     * index.
     */
    private boolean isHaveMore = true;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        llTitleRight = (LinearLayout) view.findViewById(R.id.ll_title_right);
        tvPaixu = (TextView) view.findViewById(R.id.tv_paixu);
        ivPaixu = (ImageView) view.findViewById(R.id.iv_paixu);

        rgRecord = (RadioGroup) view.findViewById(R.id.rg_record);
        rb1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb2 = (RadioButton) view.findViewById(R.id.rb_2);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) view.findViewById(R.id.rv_info);
        llNo = (LinearLayout) view.findViewById(R.id.ll_no);

        llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        rvLinear = (RecyclerView) view.findViewById(R.id.rv_linear);
        viewBg = (View) view.findViewById(R.id.view_bg);

        chooseList = new ArrayList<>();
        jiedanList = new ArrayList<>();
        // Code 8 matches the default type, so the list opens unfiltered.
        jiedanList.add(new ChoosePosBean("8", "全部", false));
        jiedanList.add(new ChoosePosBean("1", "已支付", false));
        jiedanList.add(new ChoosePosBean("2", "施工中", false));
        jiedanList.add(new ChoosePosBean("3", "待验收", false));
        jiedanList.add(new ChoosePosBean("4", "撤销中", false));
        jiedanList.add(new ChoosePosBean("5", "仲裁中", false));
        jiedanList.add(new ChoosePosBean("6", "已关闭", false));
        // Starts with the received entries to match the default order of 1.
        chooseList.addAll(jiedanList);

        fadanList = new ArrayList<>();
        fadanList.add(new ChoosePosBean("8", "全部", false));
        fadanList.add(new ChoosePosBean("0", "展示中", false));
        fadanList.add(new ChoosePosBean("1", "已支付", false));
        fadanList.add(new ChoosePosBean("2", "施工中", false));
        fadanList.add(new ChoosePosBean("3", "待验收", false));
        fadanList.add(new ChoosePosBean("4", "撤销中", false));
        fadanList.add(new ChoosePosBean("5", "仲裁中", false));
        fadanList.add(new ChoosePosBean("6", "已关闭", false));
        fadanList.add(new ChoosePosBean("7", "已失效", false));

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        orderAdapter = new OrderAdapter(mContext, R.layout.item_order, mList);
        rvInfo.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Bundle bundle = new Bundle();
                // position indexes mList directly, which is valid because the adapter was given
                // mList.
                bundle.putString("ID", String.valueOf(mList.get(position).getOid()));
                // The current mode, not anything on the item, decides which detail screen opens.
                if (order == 1) {
                    startBundleActivity(JiedanOrderInfoActivity.class, bundle);
                } else {
                    startBundleActivity(FadanOrderInfoActivity.class, bundle);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        LinearLayoutManager chooseManager = new LinearLayoutManager(mContext);
        chooseManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLinear.setLayoutManager(chooseManager);
        chooseAdapter = new ChooseOrderAdapter(mContext, R.layout.item_choose, chooseList);
        rvLinear.setAdapter(chooseAdapter);
        chooseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Keeps a single selection: every flag is cleared before the tapped one is set.
                for (int i = 0; i < chooseList.size(); i++) {
                    chooseList.get(i).isCheck = false;
                }

                chooseList.get(position).isCheck = true;
                chooseAdapter.notifyDataSetChanged();

                if (order == 1) {
                    yijieType = chooseList.get(position).title;
                    tvPaixu.setText(yijieType);
                } else {
                    yifaType = chooseList.get(position).title;
                    tvPaixu.setText(yifaType);
                }

                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);

                // Starts again from page 1 with the picked code. isLoadMore is false here, so
                // initData's callback replaces the list.
                index = 1;
                type = chooseList.get(position).position;
                initData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        order = 1;

                        // After clearing, chooseList holds the other mode's entries. The adapter
                        // is not notified here; onClick notifies it when the overlay next opens.
                        if (chooseList.size() > 0) {
                            chooseList.clear();
                        }
                        chooseList.addAll(jiedanList);
                        break;
                    case R.id.rb_2:
                        order = 2;

                        if (chooseList.size() > 0) {
                            chooseList.clear();
                        }
                        chooseList.addAll(fadanList);
                        break;
                }

                yijieType = "全部";
                yifaType = "全部";

                // Only the outer overlay is hidden; rvLinear keeps its visibility.
                if (llBg.getVisibility() == View.VISIBLE) {
                    llBg.setVisibility(View.GONE);
                }

                // Flags left from an earlier pick in this mode live on the shared objects, so they
                // are cleared here.
                for (int j = 0; j < chooseList.size(); j++) {
                    chooseList.get(j).isCheck = false;
                }

                tvPaixu.setText("全部");

                // A mode switch always reloads page 1 unfiltered, matching the 全部 label just set.
                index = 1;
                type = "8";
                initData();
            }
        });

        setPullRefresher();

        llTitleRight.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Set before initData so its callback appends the page instead of replacing mList.
                isLoadMore = true;
                // After an empty page, index is not advanced, so the same page is requested again.
                // For example, with pages 1–3 shown, index goes to 4, page 4 comes back empty and
                // isHaveMore becomes false. The next load-more asks for page 4 again, and if it
                // now has data isHaveMore becomes true.
                if (isHaveMore) {
                    index += 1;
                }
                initData();
            }

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh keeps the current type. Only the page goes back to 1, and the callback
                // replaces the list.
                index = 1;
                initData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        // Codes 7 and 6 reload only when the matching mode is on screen, while 14 reloads in
        // either mode. Each resets type to 8 but leaves tvPaixu and the check flags as they are.
        switch (event.getCode()) {
            case 7:
                if (order == 1) {
                    index = 1;
                    type = "8";
                    initData();
                }
                break;
            case 6:
                if(order == 2){
                    index = 1;
                    type = "8";
                    initData();
                }
                break;
            case 14:
                index = 1;
                type = "8";
                initData();
                break;
        }
    }

    @Override
    public void initData() {
        try {
            LogUtils.e("type:" + type + "==order:" + order + "==index:" + index);

            // order picks the endpoint. Both take the same uid, type and index fields.
            if (order == 1) {
                mRequest = NoHttp.createStringRequest(HttpIP.IP + "single/singlelist", Consts.POST);
            } else {
                mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/orderlist", Consts.POST);
            }
            // The user id comes from shared preferences under SpParam.USER_ID.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", type);
            mRequest.add("index", String.valueOf(index));

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<OrderListBean>(mContext,
                    true, OrderListBean.class) {
                @Override
                public void doWork(OrderListBean bean, String code) {
                    try {
                        // Only code 1 changes mList. For any other code the list stays as it was,
                        // and onFinally still ends the refresh state.
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                // The page is copied so an empty result can be detected before
                                // anything is added to mList.
                                ArrayList<OrderListBean.DataBean> mData = new ArrayList<>();
                                mData.addAll(bean.getData());

                                if (mData.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // The old size is the start of the insert range. With 10 rows
                                    // shown and 5 new ones, rows 10 to 14 are announced as
                                    // inserted.
                                    int i = mList.size();
                                    mList.addAll(i, mData);
                                    orderAdapter.setData(mList);
                                    orderAdapter.notifyItemRangeInserted(i, mData.size());
                                }
                            } else {
                                // A fresh first page re-enables load-more, which may have been
                                // stopped by an earlier empty page.
                                isHaveMore = true;

                                if (mList.size() > 0) {
                                    mList.clear();
                                }

                                mList.addAll(bean.getData());
                                orderAdapter.setData(mList);
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                    // Whichever indicator started the request is the one finished: the footer for
                    // load-more, the header otherwise.
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                        // A failed load-more steps the page back, so the next one asks for it again.
                        if (!TextUtils.equals("1", code) && isHaveMore) {
                            // The isHaveMore check matches onLoadMore: when it was false, index
                            // was never raised, so there is nothing to undo. For example, index 2
                            // goes to 3, the request fails, and index returns to 2.
                            index -= 1;
                        }
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    // Cleared here so the next refresh, filter pick or event reload replaces the
                    // list instead of appending to it.
                    isLoadMore = false;

                    // Runs after both success and failure, so a failed first load with no rows
                    // shows the empty view.
                    if (mList.size() < 1) {
                        llNo.setVisibility(View.VISIBLE);
                        rvInfo.setVisibility(View.GONE);
                    } else {
                        llNo.setVisibility(View.GONE);
                        rvInfo.setVisibility(View.VISIBLE);
                    }
                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:
                // Opens the filter overlay. rvLinear is shown again in case it was hidden by an
                // earlier pick.
                llBg.setVisibility(View.VISIBLE);
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                // Refreshes the filter rows, because a tab switch changes chooseList without
                // notifying the adapter.
                chooseAdapter.notifyDataSetChanged();
                break;
            case R.id.view_bg:
                // Tapping the dimmed background closes the overlay and leaves the current filter
                // as it is.
                llBg.setVisibility(View.GONE);
                break;
        }
    }

}
