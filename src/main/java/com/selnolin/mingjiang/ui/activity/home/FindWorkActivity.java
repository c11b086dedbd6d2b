/*
 * A paged, filterable list of work orders fetched from the "index/servicelist" endpoint, with a
 * drop-down filter panel above it. Filter choices set the paixu, area, juli and price strings, and
 * each choice resets to page 1 and reloads. Paging keeps its position in index, isLoadMore and
 * isHaveMore, and the request callbacks update them. The first list request waits for a GPS or
 * network location fix, because initData only loads the area grid. EventBus events with code 12
 * either mark one row as joined or reload the whole list.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.AreaBean;
import com.selnolin.mingjiang.bean.ChoosePosBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.WorkListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.ChoosePosAdapter;
import com.selnolin.mingjiang.ui.adapter.GridAdapter;
import com.selnolin.mingjiang.ui.adapter.WorkAdapter;
import com.selnolin.mingjiang.utils.LocationUtils;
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

/**********************************
 * 接单大厅
 **********************************/
public class FindWorkActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    /**
     * Backing list for workAdapter. This same instance is always mutated in place and then
     * re-handed to the adapter, so the adapter and the click handlers index the same rows.
     */
    private List<WorkListBean.DataBean> mList;
    private WorkAdapter workAdapter;
    private LinearLayout llNo;
    private int index = 1;//页数
    private boolean isLoadMore = false;//是否上拉加载
    private boolean isHaveMore = true;//是否有下一页

    private ImageView ivBack;
    private LinearLayout llPaixu;
    private TextView tvPaixu;
    private ImageView ivPaixu;
    private LinearLayout llArea;
    private TextView tvArea;
    private ImageView ivArea;
    private LinearLayout llJuli;
    private TextView tvJuli;
    private ImageView ivJuli;
    private LinearLayout llPrice;
    private TextView tvPrice;
    private ImageView ivPrice;

    private LinearLayout llBg;
    private RecyclerView rvGrid;
    private RecyclerView rvLinear;
    private View viewBg;

    private ChoosePosAdapter choosePosAdapter;
    private GridAdapter gridAdapter;

    /**
     * Fixed option lists for the three single-choice filters. chooseList.addAll copies references,
     * not beans, so checking an item in chooseList also marks it here, and the mark is still there
     * when that filter is reopened.
     */
    private ArrayList<ChoosePosBean> paixuList;
    private ArrayList<ChoosePosBean> juliList;
    private ArrayList<ChoosePosBean> priceList;
    /**
     * Shared contents of the linear filter list. It holds whichever of paixuList, juliList or
     * priceList was opened last.
     */
    private ArrayList<ChoosePosBean> chooseList;
    private ArrayList<AreaBean.DataBean> areaList;

    /**
     * Current filter values, sent as-is with every list request. An empty string is the starting
     * state, and it is also what juli or price falls back to when the other one is chosen.
     */
    private String paixu = "";
    private String area = "";
    private String juli = "";
    private String price = "";
    /**
     * Says which filter the linear list is editing: 1 is paixu, 2 is juli, 3 is price. It is set
     * by the header clicks and read by the item click.
     */
    private int type = 1;

    private LocationClient locationClient;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Filled only by the location listener, so they stay null until the first accepted fix.
     */
    private String lat;
    private String lng;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_work;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    // A fix still pending when the screen closes is dropped with its listener.
    @Override
    protected void onDestroy() {
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        super.onDestroy();
    }


    /**
     * Binds views, builds the three option lists, wires the list, filter and paging handlers, then
     * registers the location listener before initLocation starts the client.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llPaixu = (LinearLayout) findViewById(R.id.ll_paixu);
        tvPaixu = (TextView) findViewById(R.id.tv_paixu);
        ivPaixu = (ImageView) findViewById(R.id.iv_paixu);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        ivArea = (ImageView) findViewById(R.id.iv_area);
        llJuli = (LinearLayout) findViewById(R.id.ll_juli);
        tvJuli = (TextView) findViewById(R.id.tv_juli);
        ivJuli = (ImageView) findViewById(R.id.iv_juli);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        ivPrice = (ImageView) findViewById(R.id.iv_price);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        llBg = (LinearLayout) findViewById(R.id.ll_bg);
        rvGrid = (RecyclerView) findViewById(R.id.rv_grid);
        rvLinear = (RecyclerView) findViewById(R.id.rv_linear);
        viewBg = findViewById(R.id.view_bg);

        changeTitle("接单大厅");

        mList = new ArrayList<>();

        chooseList = new ArrayList<>();
        paixuList = new ArrayList<>();
        areaList = new ArrayList<>();
        juliList = new ArrayList<>();
        priceList = new ArrayList<>();


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        workAdapter = new WorkAdapter(this, R.layout.item_work, mList);
        rvInfo.setAdapter(workAdapter);
        workAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int i) {
                // The detail screen receives lat/lng as strings. These can still be null if a row
                // is tapped before any fix arrives.
                Bundle bundle = new Bundle();
                bundle.putString("ID", String.valueOf(mList.get(i).getId()));
                bundle.putString("OID", String.valueOf(mList.get(i).getOid()));
                bundle.putInt("POS", i);
                bundle.putString("LAT", lat);
                bundle.putString("LNG", lng);
                startBundleActivity(FindWorkInfoActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
                return false;
            }
        });

        // The first ChoosePosBean argument is the code that later becomes paixu and is sent as the
        // request's "type". The second argument is the label copied into the header text.
        paixuList.add(new ChoosePosBean("1", "木工", false));
        paixuList.add(new ChoosePosBean("2", "水电工", false));
        paixuList.add(new ChoosePosBean("3", "美工", false));
        paixuList.add(new ChoosePosBean("4", "泥工", false));
        paixuList.add(new ChoosePosBean("5", "工头", false));
        paixuList.add(new ChoosePosBean("6", "装修公司", false));

        juliList.add(new ChoosePosBean("1", "从近到远", false));
        juliList.add(new ChoosePosBean("2", "从远到近", false));
        priceList.add(new ChoosePosBean("1", "从高到低", false));
        priceList.add(new ChoosePosBean("2", "从低到高", false));

        // The panel starts with the paixu options, which matches the initial type of 1.
        chooseList.addAll(paixuList);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvLinear.setLayoutManager(manager1);
        choosePosAdapter = new ChoosePosAdapter(this, R.layout.item_choose, chooseList);
        rvLinear.setAdapter(choosePosAdapter);
        choosePosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int i) {
                // Clears every check before setting one, so exactly one option in the open list is
                // shown as selected.
                for (int j = 0; j < chooseList.size(); j++) {
                    chooseList.get(j).isCheck = false;
                }
                chooseList.get(i).isCheck = true;
                choosePosAdapter.notifyDataSetChanged();

                // Distance and price sorting are mutually exclusive. Choosing one empties the
                // other value, restores its header label and unchecks its option list. For
                // example, picking "从近到远" sets juli to "1" and price to "".
                if (type == 1) {
                    paixu = chooseList.get(i).position;
                    tvPaixu.setText(chooseList.get(i).title);
                } else if (type == 2) {
                    juli = chooseList.get(i).position;
                    tvJuli.setText(chooseList.get(i).title);
                    price = "";
                    tvPrice.setText("价格");
                    for (int j = 0; j < priceList.size(); j++) {
                        priceList.get(j).isCheck = false;
                    }
                } else if (type == 3) {
                    price = chooseList.get(i).position;
                    tvPrice.setText(chooseList.get(i).title);
                    juli = "";
                    tvJuli.setText("距离");
                    for (int j = 0; j < juliList.size(); j++) {
                        juliList.get(j).isCheck = false;
                    }
                }

                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);

                // A new filter always restarts at page 1. isLoadMore is false at this point, so
                // the response replaces the list. Clearing mList first hides rows that no longer
                // match while the request runs.
                index = 1;
                mList.clear();
                workAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
                return false;
            }
        });

        // Area names are laid out four per row.
        GridLayoutManager manager2 = new GridLayoutManager(mContext, 4);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvGrid.setLayoutManager(manager2);
        gridAdapter = new GridAdapter(mContext, R.layout.item_grid, areaList);
        rvGrid.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int i) {
                // Single selection among areas. The area's name, not an id, is what gets sent as
                // the "area" parameter.
                for (int j = 0; j < areaList.size(); j++) {
                    areaList.get(j).setCheck(false);
                }
                areaList.get(i).setCheck(true);
                gridAdapter.notifyDataSetChanged();

                area = areaList.get(i).getName();
                tvArea.setText(area);

                llBg.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);

                index = 1;
                mList.clear();
                workAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
                return false;
            }
        });

        setPullRefresher();

        // The application context is used so the location client does not hold on to this
        // activity. The listener has to be registered before initLocation calls start().
        locationClient = new LocationClient(mContext.getApplicationContext());
        locationClient.registerLocationListener(myListener);
        initLocation();

        //点击事件
        ivBack.setOnClickListener(this);
        llPaixu.setOnClickListener(this);
        llArea.setOnClickListener(this);
        llJuli.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    /**
     * 分页请求
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                // index only advances while the last load-more found rows. Example: on page 3 a
                // load-more moves to 4; if page 4 comes back empty, isHaveMore turns false and the
                // next load-more asks for page 4 again instead of 5.
                if (isHaveMore) {
                    index++;
                }

                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh rewinds to page 1. onFinally resets isLoadMore, so this request takes
                // the replace branch of doWork.
                index = 1;
                getData();
            }
        });
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        LocationClientOption option = LocationUtils.initOption();
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void initData() {
        // Only the area grid is loaded here. The list itself is first requested from the location
        // listener once a fix arrives.
        getArea();
    }

    /**
     * 获取区县列表
     */
    private void getArea() {
        // Emptying the list before refilling keeps a repeated call from duplicating areas.
        if (areaList.size() > 0) {
            areaList.clear();
        }

        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getArea", Consts.POST);
            // The area list is scoped to Consts.currentCity, the same city value sent with list
            // requests.
            mRequest.add("city", Consts.currentCity);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AreaBean>(mContext, true, AreaBean.class) {
                @Override
                public void doWork(AreaBean bean, String code) {
                    try {
                        // The grid is filled only when code equals "1". Each area starts
                        // unchecked.
                        if (TextUtils.equals("1", code)) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                bean.getData().get(i).setCheck(false);
                                areaList.add(bean.getData().get(i));
                            }
                            gridAdapter.setData(areaList);
                            gridAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            // Every call sends all filters plus the current page and location together, so the
            // server sees the full filter state each time, not just the change.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/servicelist", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("index", String.valueOf(index));
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);
            // The trade filter (paixu) travels under the parameter name "type". This is not the
            // local type field.
            mRequest.add("type", paixu);
            mRequest.add("area", area);
            mRequest.add("range", juli);
            mRequest.add("price", price);
            mRequest.add("city", Consts.currentCity);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WorkListBean>(mContext, true, WorkListBean.class) {
                @Override
                public void doWork(WorkListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Load-more appends to the list. An empty page ends paging until a
                            // refresh succeeds, because only the refresh branch sets isHaveMore
                            // back to true.
                            if (isLoadMore) {
                                List<WorkListBean.DataBean> data_load;//加载数据

                                data_load = new ArrayList<>();
                                data_load.addAll(bean.getData());

                                if (data_load.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    int currCount = mList.size();
                                    // Inserting at the old size and notifying only the new range
                                    // keeps existing rows in place. For example, 10 rows plus 10
                                    // new ones notifies positions 10 to 19.
                                    mList.addAll(currCount, data_load);
                                    workAdapter.setData(mList);
                                    workAdapter.notifyItemRangeInserted(currCount, data_load.size());
                                }
                            } else {
                                // A refresh or filter response replaces the whole list and allows
                                // paging again.
                                isHaveMore = true;

                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());

                                workAdapter.setData(mList);
                                workAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                    // This runs after doWork whatever the outcome. It stops the matching refresh
                    // or load-more animation and clears isLoadMore so the next call defaults to
                    // replace mode.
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

                    // With no rows, the empty-state view replaces the whole refresh layout. This
                    // check uses mList after any changes made in doWork.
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
        // Each header opens the shared background panel llBg and shows exactly one of the two
        // option lists.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_paixu:
                llBg.setVisibility(View.VISIBLE);
                type = 1;
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                rvGrid.setVisibility(View.GONE);

                // The shared chooseList is refilled with this filter's options. The beans keep
                // their isCheck state from earlier choices.
                if (chooseList.size() > 0) {
                    chooseList.clear();
                }
                chooseList.addAll(paixuList);
                choosePosAdapter.notifyDataSetChanged();
                break;
            // type is left unchanged because the area grid has its own click handler.
            case R.id.ll_area:
                llBg.setVisibility(View.VISIBLE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_juli:
                llBg.setVisibility(View.VISIBLE);
                type = 2;
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                rvGrid.setVisibility(View.GONE);

                if (chooseList.size() > 0) {
                    chooseList.clear();
                }
                chooseList.addAll(juliList);
                choosePosAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_price:
                llBg.setVisibility(View.VISIBLE);
                type = 3;
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                rvGrid.setVisibility(View.GONE);

                if (chooseList.size() > 0) {
                    chooseList.clear();
                }
                chooseList.addAll(priceList);
                choosePosAdapter.notifyDataSetChanged();
                break;
            // Tapping the dimmed background closes the panel and both lists without changing any
            // filter.
            case R.id.view_bg:
                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Delivered on the main thread because the activity registers with EventBus. Only code 12 is
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        if (event.getCode() == 12) {
            if (event.getData() != null) {
                int pos = (int) event.getData();
                // Non-null data is read as a row position. A position past the end of the current
                // list is ignored, which covers a list that has since been cleared or reloaded.
                if (pos < mList.size()) {
                    mList.get(pos).setIf_join(1);
                    workAdapter.setData(mList);
                    workAdapter.notifyDataSetChanged();
                }
            } else {
                // Null data means a full reload from page 1, with the old rows removed first.
                mList.clear();
                workAdapter.notifyDataSetChanged();
                index = 1;
                getData();
            }
        }
    }

    /**
     * Receives location fixes. It records lat/lng and uses the first usable fix to trigger the
     * initial list load.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS and network fixes are used. Any other result, including null, shows the
            // failure toast and leaves the client running.
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
                lat = String.valueOf(bdLocation.getLatitude());
                lng = String.valueOf(bdLocation.getLongitude());

                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    // The list is loaded with the new coordinates, then the client is stopped, so
                    // in the normal flow location is fetched once per screen.
                    getData();
                    locationClient.stop();
                }
            } else {
                showToast("定位失败，请检查手机网络或设置！");
            }
        }
    }
}
