/*
 * Shows a paged list of companies fetched by POST, filtered by a search keyword, a sort choice, an
 * area and the device location. initView binds the views and wires listeners, then starts a Baidu
 * location client; initData loads the area choices into a four-column grid. Search, clear, sort,
 * area, pull-to-refresh and the location callback all change shared fields (index, keyword, paixu,
 * area, lat, lng) and then call getData. getData sends a request built from those fields. Its
 * callback either replaces mList or appends to it, depending on isLoadMore, and then shows the
 * empty view or the list.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.selnolin.mingjiang.bean.CompanyListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.ChoosePosAdapter;
import com.selnolin.mingjiang.ui.adapter.FindCompanyAdapter;
import com.selnolin.mingjiang.ui.adapter.GridAdapter;
import com.selnolin.mingjiang.utils.LocationUtils;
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

public class FindCompanyActivity extends BaseActivity {
    private LinearLayout llNo, llBg;
    private RecyclerView rvInfo, rvGrid, rvLinear;

    //刷新控件
    private SmartRefreshLayout refreshLayout;
    /**
     * Set only by onLoadMore and cleared in onFinally after each response; while true, a
     * successful page is appended instead of replacing mList.
     */
    private boolean isLoadMore = false; // 是否加载更多
    /**
     * Turns false when a load-more page comes back empty. Until a later success sets it back to
     * true, load-more stops advancing index, so the same page number is asked for again.
     */
    private boolean isHaveMore = true; // 是否还有更多

    private FindCompanyAdapter findCompanyAdapter;
    private GridAdapter gridAdapter;
    private ChoosePosAdapter choosePosAdapter;
    /**
     * The same list object is handed to findCompanyAdapter and is changed in place, so the
     * adapter's notify calls match what it shows.
     */
    private List<CompanyListBean.DataBean> mList;

    /**
     * 1-based page number sent as "index". Every new search, filter or pull-down refresh resets it
     * to 1; load-more raises it.
     */
    private int index = 1;

    /*****************************
     * 搜索
     ***********************/
    private ImageView ivBack, ivPaixu, ivArea, ivClear;
    private LinearLayout llPaixu, llArea;
    private TextView tvPaixu, tvArea, tvSearch;
    private EditText etSearchContent;
    /**
     * Trimmed search text sent as "keyword"; cleared to "" when the field is emptied or the clear
     * icon is tapped.
     */
    private String keyword = "";

    /**
     * chooseList is what rvLinear shows. paixuList holds the three sort options and is copied into
     * chooseList each time the sort panel opens.
     */
    private ArrayList<ChoosePosBean> chooseList, paixuList;
    private ArrayList<AreaBean.DataBean> areaList;
    /**
     * Sent as "sort". It starts at "0", which matches none of the option ids "1" to "3", until the
     * user picks one.
     */
    private String paixu = "0";
    /**
     * Sent as "area". It holds the picked area's name, not an id, and stays "" until a grid cell
     * is tapped.
     */
    private String area = "";

    private View viewBg;

    /**
     * Filled as text by the location listener. Until a fix arrives they are null, and getData adds
     * them to the request as they are.
     */
    private String lng;
    private String lat;

    //百度地图
    private LocationClient locationClient;

    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    public BDLocationListener myListener = new MyLocationListener();


    /**
     * The lists are created before the adapters that share them, and the location client starts
     * last, because its callback calls getData, which needs findCompanyAdapter and refreshLayout.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llPaixu = (LinearLayout) findViewById(R.id.ll_paixu);
        tvPaixu = (TextView) findViewById(R.id.tv_paixu);
        ivPaixu = (ImageView) findViewById(R.id.iv_paixu);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        ivArea = (ImageView) findViewById(R.id.iv_area);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        llBg = (LinearLayout) findViewById(R.id.ll_bg);

        rvGrid = (RecyclerView) findViewById(R.id.rv_grid);
        rvLinear = (RecyclerView) findViewById(R.id.rv_linear);
        viewBg = findViewById(R.id.view_bg);

        changeTitle("找装修");
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs for the action SEARCH or IME_NULL, once: from the soft keyboard (no
                // KeyEvent) or on a hardware key's press. Returning false leaves the default
                // editor handling in place.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    keyword = etSearchContent.getText().toString().trim();
                    index = 1;
                    getData();
                    // Writing the trimmed text back fires the TextWatcher. When the keyword is
                    // empty, afterTextChanged resets to page 1 and calls getData a second time.
                    etSearchContent.setText(keyword);
                }
                return false;
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text only shows the clear icon. Becoming empty, whether by the user or
                // by setText(""), drops the keyword and reloads page 1.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    index = 1;
                    keyword = "";
                    ivClear.setVisibility(View.GONE);
                    getData();
                }
            }
        });

        mList = new ArrayList<>();
        chooseList = new ArrayList<>();
        paixuList = new ArrayList<>();
        areaList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        findCompanyAdapter = new FindCompanyAdapter(this, R.layout.item_find_company, mList);
        rvInfo.setAdapter(findCompanyAdapter);

        // The first argument becomes the "sort" value when chosen; all start unchecked.
        paixuList.add(new ChoosePosBean("1", "综合排序", false));
        paixuList.add(new ChoosePosBean("2", "钻级", false));
        paixuList.add(new ChoosePosBean("3", "成交量", false));
        chooseList.addAll(paixuList);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvLinear.setLayoutManager(manager1);
        choosePosAdapter = new ChoosePosAdapter(this, R.layout.item_choose, chooseList);
        rvLinear.setAdapter(choosePosAdapter);

        // Area cells are laid out four per row.
        GridLayoutManager manager2 = new GridLayoutManager(mContext, 4);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvGrid.setLayoutManager(manager2);
        gridAdapter = new GridAdapter(mContext, R.layout.item_grid, areaList);
        rvGrid.setAdapter(gridAdapter);

        setPullRefresher();

        findCompanyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The tapped company's uid is passed to the detail screen as a string under the
                // key "ID".
                bundle.putString("ID", String.valueOf(mList.get(position).getUid()));
                startBundleActivity(CompanyInfoActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        choosePosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Single selection: every flag is cleared, then the tapped one is set. Tapping
                // position 1, for example, sets paixu to "2" and the label to "钻级".
                for (int j = 0; j < chooseList.size(); j++) {
                    chooseList.get(j).isCheck = false;
                }
                chooseList.get(position).isCheck = true;
                choosePosAdapter.notifyDataSetChanged();
                paixu = chooseList.get(position).position;
                tvPaixu.setText(chooseList.get(position).title);

                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);
                index = 1;
                // Emptying the list and notifying before the request clears the screen at once.
                // The response then refills it through the replace path, since isLoadMore is false
                // here.
                mList.clear();
                findCompanyAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        gridAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Same single-selection pattern as the sort list. The area's display name becomes
                // both the filter value and the tab label.
                for (int j = 0; j < areaList.size(); j++) {
                    areaList.get(j).setCheck(false);
                }
                areaList.get(position).setCheck(true);
                gridAdapter.notifyDataSetChanged();
                area = areaList.get(position).getName();
                tvArea.setText(area);

                llBg.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);

                index = 1;
                mList.clear();
                findCompanyAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //百度地图
        locationClient = new LocationClient(mContext.getApplicationContext());// 声明LocationClient类
        // The listener is registered before initLocation starts the client, so the first fix is
        // delivered to it.
        locationClient.registerLocationListener(myListener); //注册监听函数
        initLocation(); //启动定位


        ivBack.setOnClickListener(this);
        llPaixu.setOnClickListener(this);
        llArea.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    /**
     * Pull-down reloads page 1 and replaces the list; pull-up asks for the next page and appends
     * it.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with index 3 and isHaveMore true, page 4 is requested. If page 4 is
                // empty, isHaveMore turns false and the next pull-up requests page 4 again without
                // advancing.
                isLoadMore = true;
                if (isHaveMore) {
                    index++;
                }
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                index = 1;
                getData();
            }
        });
    }

    private void initLocation() {
        // The option settings come from LocationUtils; start() begins delivering fixes to
        // myListener.
        LocationClientOption option = LocationUtils.initOption();
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void initData() {
        getArea();
    }

    /**
     * Clearing first keeps repeated calls from duplicating areas. The grid adapter already holds
     * areaList, so the cleared list shows until the response arrives.
     */
    private void getArea() {
        if (areaList.size() > 0) {
            areaList.clear();
        }
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getArea", Consts.POST);
            // Areas are asked for the city in Consts.currentCity; getData sends the same value as
            // "city".
            mRequest.add("city", Consts.currentCity);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AreaBean>(mContext, true, AreaBean.class) {
                @Override
                public void doWork(AreaBean bean, String code) {
                    try {
                        // Only code "1" is handled. Any other code, or an exception while reading
                        // the bean, leaves areaList as it is.
                        if (TextUtils.equals("1", code)) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                // Each area is unchecked before it is added, so no cell starts out
                                // selected.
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
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {

        }
    }

    /**
     * Every caller sets index, keyword, paixu or area first; the request reads them only when it
     * is built here. A response arriving later is handled by whichever path isLoadMore selects at
     * that moment.
     */
    private void getData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/companylist", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("lng", lng);
            mRequest.add("lat", lat);
            mRequest.add("sort", paixu);
            mRequest.add("area", area);
            mRequest.add("city", Consts.currentCity);
            mRequest.add("keyword", keyword);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CompanyListBean>(mContext, true, CompanyListBean.class) {
                @Override
                public void doWork(CompanyListBean bean, String code) {
                    try {
                        // Only code "1" changes mList; other codes go straight to onFinally.
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                // Append path. Example: with 10 items shown and a page of 10, the
                                // new items are inserted at position 10 and positions 10 to 19 are
                                // notified, so existing rows are not rebound.
                                List<CompanyListBean.DataBean> list = new ArrayList<>();
                                list.addAll(bean.getData());

                                if (list.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    int indexStart = mList.size();
                                    mList.addAll(indexStart, list);
                                    findCompanyAdapter.setData(mList);
                                    findCompanyAdapter.notifyItemRangeInserted(indexStart, list.size());
                                }
                            } else {
                                // Replace path, used by refresh, search and filters. isHaveMore is
                                // reset to true so load-more works again after an earlier empty
                                // page.
                                isHaveMore = true;
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());
                                findCompanyAdapter.setData(mList);
                                findCompanyAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    super.onFinally(json, code, isSuccess);
                    // Ends whichever animation matches the request kind, then clears isLoadMore so
                    // the next plain request replaces the list.
                    if (isLoadMore) {
                        // A failed page is asked for again by the next load-more.
                        if (!TextUtils.equals("1", code) && isHaveMore) {
                            // Example: if load-more raised index from 3 to 4 and the request
                            // failed, index returns to 3, and the next pull-up asks for page 4
                            // again.
                            index--;
                        }
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    isLoadMore = false;
                    // With nothing to show, the whole refresh layout is hidden behind llNo.
                    // Pull-down can't be used until a search, filter or location fix reloads the
                    // list.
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
            case R.id.iv_clear:
                etSearchContent.setText("");
                index = 1;
                keyword = "";
                getData();
                break;
            // Opening the area panel shows the dim overlay with only the grid and hides the sort
            // list.
            case R.id.ll_area:
                llBg.setVisibility(View.VISIBLE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_paixu:
                llBg.setVisibility(View.VISIBLE);
                // The sort list is refilled from paixuList each time. Both lists hold the same
                // ChoosePosBean objects, so the last chosen option keeps its check mark.
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                rvGrid.setVisibility(View.GONE);

                if (chooseList.size() > 0) {
                    chooseList.clear();
                }
                chooseList.addAll(paixuList);
                choosePosAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_search:
                // Same steps as the keyboard search action, including the TextWatcher call that
                // setText triggers when the keyword is empty.
                keyword = etSearchContent.getText().toString().trim();
                index = 1;
                getData();
                etSearchContent.setText(keyword);
                break;
            case R.id.view_bg:
                // Tapping the dim background closes whichever panel is open without changing any
                // filter.
                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_company;
    }

    // A fix still pending when the screen closes is dropped with its listener.
    @Override
    protected void onDestroy() {
        // The listener is removed before the client stops, so it receives no callbacks during
        // teardown.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        super.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a GPS or network fix counts. Any other type, or a null location,
            // shows a toast and returns with lat and lng unset, so no list request is made from
            // here.
            if (location == null || !((location.getLocType() == BDLocation.TypeGpsLocation) || (location.getLocType() == BDLocation.TypeNetWorkLocation))) {
                showToast("定位失败，请检查手机网络或设置！");
                return;
            }

            // String.valueOf of a double gives non-empty text, so any accepted fix reaches
            // getData. Stopping the client right after means only the first good fix triggers a
            // request.
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                getData();
                locationClient.stop();
            }
        }
    }
}
