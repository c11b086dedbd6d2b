/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen. At start a
 * location client finds the device, centres and marks the map there, and reverse geocodes the
 * point into a paged list of nearby POIs. Tapping the map or a map POI moves the marker and
 * repeats that lookup. A second panel runs a keyword POI search in the located city; picking a hit
 * switches back, puts it at the head of the nearby list and recentres the map. Tapping a nearby
 * row returns its name and coordinates, with the last geocoded province, city and district, as
 * result code 2; latLng, the page counters and the load-more flags pair each async reply with how
 * it is merged.
 */
package com.selnolin.mingjiang.ui.activity.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.nohttp.CustomProgress;
import com.selnolin.mingjiang.ui.adapter.LocAdapter;
import com.selnolin.mingjiang.utils.LocationUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two panels share the screen: llLoc holds the map and the nearby list, llSearch the keyword
 * search, and onClick and the search-item click switch which one is visible.
 */
public class MapActivity extends BaseActivity {
    /**
     * 地图
     */
    private MapView mMapView;
    /**
     * Taken from mMapView in initView; every marker placement calls clear() first, so only one
     * marker is on the map at a time.
     */
    private BaiduMap mBaiduMap;
    /**
     * One reverse geocoder serves the device fix, map taps, search picks and nearby load-more; all
     * replies reach listener, which cannot tell which request they answer, so isNearLoadMore alone
     * decides whether a reply appends or replaces.
     */
    private GeoCoder mSearch;
    /**
     * Point the nearby list is built around; null until the first fix with a city, a map tap or a
     * search pick sets it.
     */
    private LatLng latLng;

    /**
     * mList backs the nearby list and mSearchList the keyword results; each is passed to its
     * adapter and then changed in place, followed by setData and a notify call.
     */
    private List<PoiInfo> mList, mSearchList;
    private LocAdapter locAdapter, locSearchAdapter;

    //声明LocationClient类
    private LocationClient locationClient = null;
    /**
     * City of the device fix, used for every keyword search; it differs from chooseCity, which
     * follows the last reverse geocode reply and is what gets returned.
     */
    private String city;
    private Marker mMarkerA;
    /**
     * llNo is the empty view that takes the place of nearRefreshLayout after a failed reverse
     * geocode.
     */
    private LinearLayout llLoc, llNo;
    private ImageView iv_back, ivTitleRight, ivFanhui;
    private String chooseCity;
    private String prov;
    private String area;
    /**
     * Hidden by the first geocode reply of either kind; nothing in this class shows it again.
     */
    private TextView tvSearing;
    /**
     * Blocking progress dialog shown for a search pick and dismissed by the next reverse geocode
     * reply.
     */
    private CustomProgress dialog;
    private LinearLayout llSearch;
    private String touchType;
    /**
     * Search result the user picked; each later full (non-load-more) reverse geocode reply puts it
     * first in the nearby list. Map taps set it back to null so a tapped point lists only its
     * neighbours.
     */
    private PoiInfo choosePoi;
    private PoiSearch mPoiSearch;
    private EditText etSearchContent;
    private String keyword;
    private RecyclerView rvSearchInfo, rvInfo;
    private SmartRefreshLayout nearRefreshLayout, searchRefreshLayout;

    /**
     * Built once and shared by both marker paths, updateMapState and the location callback.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);

    /**
     * 声明定位回调监听器
     */
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public int getLayoutId() {
        return R.layout.activity_loc_map;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        nearRefreshLayout = (SmartRefreshLayout) findViewById(R.id.near_refreshLayout);
        searchRefreshLayout = (SmartRefreshLayout) findViewById(R.id.search_refreshLayout);

        llLoc = (LinearLayout) findViewById(R.id.ll_loc);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvSearing = (TextView) findViewById(R.id.tv_searing);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        ivFanhui = (ImageView) findViewById(R.id.iv_fanhui);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        rvSearchInfo = (RecyclerView) findViewById(R.id.rv_search_info);
        changeTitle("所在位置");
        ivTitleRight.setImageDrawable(getResources().getDrawable(R.mipmap.sousuo3));
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(myListener);
        //初始化定位参数
        initLocation();

        /*
         * 反地理编码请求获取地信息
         */
        mSearch = GeoCoder.newInstance();
        // Every reverse geocode reply, whichever path sent the request, is handled by listener
        // below.
        mSearch.setOnGetGeoCodeResultListener(listener);

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        // The adapter reads mList itself, so the click position below indexes the same list.
        locAdapter = new LocAdapter(this, R.layout.item_loc, mList);
        rvInfo.setAdapter(locAdapter);
        locAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Sends the tapped POI's name and its coordinates as strings, so a latitude of
                // 31.2 arrives as "31.2", together with prov, chooseCity and area, under result
                // code 2, then closes the screen.
                Intent intent = new Intent();
                intent.putExtra("address", mList.get(position).name);
                intent.putExtra("prov", prov);
                intent.putExtra("city", chooseCity);
                intent.putExtra("area", area);
                intent.putExtra("latitude", String.valueOf(mList.get(position).location.latitude));
                intent.putExtra("longitude", String.valueOf(mList.get(position).location.longitude));
                setResult(2, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mPoiSearch = PoiSearch.newInstance();
        // 设置检索监听器
        mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
        mSearchList = new ArrayList<>();
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchInfo.setLayoutManager(manager2);
        locSearchAdapter = new LocAdapter(this, R.layout.item_loc, mSearchList);
        rvSearchInfo.setAdapter(locSearchAdapter);
        locSearchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Switches back to the map panel and shows the progress dialog, which stays until
                // a reverse geocode reply dismisses it.
                llLoc.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);

                dialog.show();
                choosePoi = mSearchList.get(position);
                latLng = mSearchList.get(position).location;
                nearIndex = 0;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(latLng)
                        .newVersion(0)
                        .radius(3000)
                        .pageNum(nearIndex));

                // The map is moved to the pick and zoomed to level 16 as two separate animations.
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(msu);
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16f);
                mBaiduMap.animateMapStatus(u);

                // updateMapState replaces the marker and sends a second page-0 reverse geocode for
                // the same point; each reply replaces the nearby list with choosePoi first.
                updateMapState();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // onClick below tells these three views apart by id.
        iv_back.setOnClickListener(this);
        ivFanhui.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyword search runs for the soft keyboard's action (no KeyEvent) and once
                // for a hardware key, on its press. Returning false leaves default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

                        // The keyboard is hidden before the request so the result list is not
                        // covered.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);

                        keyword = etSearchContent.getText().toString().trim();
                        // city is set only in onReceiveLocation, so it stays null until a fix with
                        // a city arrives. A new keyword starts at the first page.
                        searchIndex = 0;
                        // Asks for 10 results per page; the reply replaces mSearchList when no
                        // load-more is pending.
                        mPoiSearch.searchInCity(new PoiCitySearchOption()
                                .city(city)
                                .keyword(keyword)
                                .pageCapacity(10)
                                .pageNum(searchIndex)
                                .scope(1));
                    }
                }
                return false;
            }
        });

        // 刷新
        setNearPullRefresher();
        // Both lists use their pull layouts only for paging: a pull-to-refresh finishes at once,
        // and load-more asks for the next page.
        setSearchPullRefresher();

        /**
         * 获取地图控件引用
         */
        mMapView = (MapView) findViewById(R.id.bmapView);
        // mBaiduMap has to be set before initListener attaches the tap and status listeners to it.
        mBaiduMap = mMapView.getMap();

        initListener();

        dialog = new CustomProgress(mContext, R.style.Custom_Progress);
        dialog.setTitle("正在加载...");
        dialog.setContentView(R.layout.progress_custom);
        // With cancelling off, back cannot close the dialog; it stays until a reverse geocode
        // reply dismisses it.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mRequest.cancel();
            }
        });

    }

    /**
     * 定位的初始化
     */
    private void initLocation() {
        //获取定位参数
        LocationClientOption option = LocationUtils.initOption();
        //给定位客户端对象设置定位参数
        locationClient.setLocOption(option);
        //启动定位
        locationClient.start();
    }

    /**
     * Releases the location client, the map and both search objects after the base class finishes
     * its own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        mMapView.onDestroy();
        if (null != mSearch) {
            mSearch.destroy();
        }
        if (null != mPoiSearch) {
            mPoiSearch.destroy();
        }
    }

    /**
     * Page number for the nearby reverse geocode. It is set to 0 for each new point and raised by
     * load-more. isNearLoadMore makes the reply append instead of replace, and is cleared once the
     * reply arrives.
     */
    private int nearIndex = 0;
    private boolean isNearLoadMore = false;

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Forward geocode reply: it hides the searching hint and on failure shows the empty
            // view; a success changes nothing else.
            tvSearing.setVisibility(View.GONE);
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有误或不存在
                showToast("抱歉，未能找到结果");
                llNo.setVisibility(View.VISIBLE);
                nearRefreshLayout.setVisibility(View.GONE);
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //获取反向地理编码结果
            //获取点击的反地理编码的地址信息
            LogUtils.e("搜索结果：" + result);
            // The searching hint and the progress dialog go away on every reply, success or
            // failure.
            tvSearing.setVisibility(View.GONE);
            if (dialog != null) dialog.dismiss();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // A failed load-more ends and takes its page number back.
                if (isNearLoadMore) {
                    isNearLoadMore = false;
                    nearIndex--;
                    nearRefreshLayout.finishLoadMore();
                }
                //没有找到检索结果
                showToast("抱歉，未能找到结果");
                // The empty view replaces the nearby list even after a failed load-more, and stays
                // until a later successful reply swaps them back.
                llNo.setVisibility(View.VISIBLE);
                nearRefreshLayout.setVisibility(View.GONE);
                return;
            }
            // prov, chooseCity and area are overwritten by every successful reverse geocode reply,
            // including load-more pages and the device-position lookup. An item click returns
            // whichever values arrived last.
            prov = result.getAddressDetail().province;
            chooseCity = result.getAddressDetail().city;
            area = result.getAddressDetail().district;
            llNo.setVisibility(View.GONE);
            nearRefreshLayout.setVisibility(View.VISIBLE);
            if (isNearLoadMore) {
                // The page is copied into a new list, so a null POI list counts as an empty page
                // and ends paging with a toast.
                List<PoiInfo> datas = new ArrayList<>();
                if (result.getPoiList() != null) {
                    datas.addAll(result.getPoiList());
                }
                isNearLoadMore = false;
                nearRefreshLayout.finishLoadMore();

                if (datas.size() == 0) {
                    showToast("没有更多数据了");
                } else {
                    // With 10 rows shown and 10 new ones, index is 10 and rows 10 to 19 are
                    // inserted, so the rows already shown are not rebound.
                    int index = mList.size();
                    mList.addAll(index, datas);
                    locAdapter.setData(mList);
                    locAdapter.notifyItemRangeInserted(index, datas.size());
                }
            } else {
                // Replace branch: the list is emptied first; if the reply has no POI list it stays
                // empty and choosePoi is not added. A picked result plus 10 nearby POIs gives 11
                // rows, the pick at row 0.
                if (mList.size() > 0) {
                    mList.clear();
                }
                if (result != null && result.getPoiList() != null) {
                    if (choosePoi != null) {
                        mList.add(choosePoi);
                    }
                    mList.addAll(result.getPoiList());
                }
                locAdapter.setData(mList);
                locAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Page number for the keyword search: 0 for each new keyword, raised by load-more.
     * isSearchLoadMore tells the reply handler to append rather than replace; any reply clears it.
     */
    private int searchIndex = 0;
    private boolean isSearchLoadMore = false;

    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI搜索结果
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                //未找到相关结果
                if (isSearchLoadMore) {
                    showToast("没有更多数据了");
                    isSearchLoadMore = false;
                    searchRefreshLayout.finishLoadMore();
                } else {
                    showToast("抱歉，未找到结果");
                    searchRefreshLayout.finishRefresh();
                }
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                //获取Poi检索结果

                if (isSearchLoadMore) {
                    List<PoiInfo> datas = new ArrayList<>();
                    datas.addAll(result.getAllPoi());
                    isSearchLoadMore = false;
                    searchRefreshLayout.finishLoadMore();

                    if (datas.size() == 0) {
                        showToast("没有更多数据了");
                    } else {
                        // Same append scheme as the nearby list: with 20 results shown and 10
                        // more, index is 20 and rows 20 to 29 are inserted.
                        int index = mSearchList.size();
                        mSearchList.addAll(index, datas);
                        locSearchAdapter.setData(mSearchList);
                        locSearchAdapter.notifyItemRangeInserted(index, datas.size());
                    }
                } else {
                    // A fresh search replaces all earlier results, then closes any refresh still
                    // running.
                    if (mSearchList.size() > 0) {
                        mSearchList.clear();
                    }
                    mSearchList.addAll(result.getAllPoi());
                    locSearchAdapter.setData(mSearchList);
                    locSearchAdapter.notifyDataSetChanged();

                    searchRefreshLayout.finishRefresh();
                }
                return;
            }

            // Any other answer ends a load-more without a page and takes its page number back.
            if (isSearchLoadMore) {
                isSearchLoadMore = false;
                searchIndex--;
                searchRefreshLayout.finishLoadMore();
            }
            // For an ambiguous keyword the toast lists the suggested cities with a comma after
            // each, so cities A and B give "在A,B,找到结果"; the list is left as it was.
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 检索词有歧义
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                showToast(strInfo);
            }
        }

        // Only searchInCity is called in this class, so the detail and indoor handlers are left
        // empty.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            //获取Place详情页检索结果

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult result) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {

        }
    };

    /**
     * 在当前经纬度处重新添加标记并发起反地理编码检索
     */
    private void updateMapState() {
        // Before the device fix, a tap or a pick there is no point to mark or search.
        if (latLng == null) {
            return;
        } else {
            nearIndex = 0;
        }
        String.format(touchType + ",当前经度： %f 当前纬度：%f",
                latLng.longitude,
                latLng.latitude);
        LogUtils.e("经纬度更新：" + latLng.latitude + "==" + latLng.longitude);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bdA);

        // Clearing first keeps a single marker on the map; the new one plays the scale pulse from
        // getScaleAnimation.
        mBaiduMap.clear();

        //在地图上添加Marker，并显示
        mMarkerA = (Marker) mBaiduMap.addOverlay(option);
        mMarkerA.setAnimation(getScaleAnimation());
        mMarkerA.startAnimation();

        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng)
                .newVersion(0)
                .radius(3000)
                .pageNum(nearIndex));
    }

    /**
     * 给控件添加事件监听器
     */
    private void initListener() {

        // Taps on empty map and on map POIs both drop any picked search result, then rebuild the
        // marker and the nearby list around the tapped point.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                choosePoi = null;
                touchType = "单击地图";
                latLng = point;
                updateMapState();
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                choosePoi = null;
                touchType = "单击POI点";
                latLng = poi.getPosition();
                updateMapState();
                return false;
            }
        });

        // The callbacks that call updateMapState use latLng, not the mapStatus passed in, so
        // panning or zooming re-marks the same point and sends a new page-0 reverse geocode;
        // start, change and finish each do this, which also resets nearby paging.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态变化开始时的回调函数
             *
             * @param mapStatus 地图状态对象
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                updateMapState();
            }

            /**
             * 地图状态变化开始时的回调函数
             *
             * @param mapStatus    地图状态对象
             * @param reason
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            /**
             * 地图状态变化中的回调函数
             *
             * @param mapStatus   地图状态对象
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                updateMapState();
            }

            /**
             * 地图状态变化结束时的回调函数
             *
             * @param mapStatus   地图状态对象
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMapState();
            }
        });
    }

    /**
     * Load-more raises nearIndex and asks for the next page around latLng; isNearLoadMore is set
     * before the request so the reply appends. Pull-to-refresh sends nothing and only closes the
     * header.
     */
    private void setNearPullRefresher() {
        nearRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        nearRefreshLayout.setRefreshFooter(new ClassicsFooter(this));

        nearRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isNearLoadMore = true;
                nearIndex++;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(latLng)
                        .newVersion(0)
                        .radius(3000)
                        .pageNum(nearIndex));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Keyword paging reuses the last keyword and the device city with searchIndex raised; unlike
     * the first page it sets no scope. The flag is set first so the reply handler appends.
     */
    private void setSearchPullRefresher() {
        searchRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        searchRefreshLayout.setRefreshFooter(new ClassicsFooter(this));

        searchRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isSearchLoadMore = true;
                searchIndex++;
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(city)
                        .keyword(keyword)
                        .pageCapacity(10)
                        .pageNum(searchIndex));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network fixes are accepted; a null location or any other type gives a
            // failure toast and leaves the client running.
            if (location == null || !(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                showToast("定位失败，请检查手机网络或设置！");
                return;
            }
            // A fix with no city is ignored and the client is not stopped, so later fixes still
            // arrive; the first fix with a city is used and then the client is stopped.
            if (!TextUtils.isEmpty(location.getCity())) {
                city = location.getCity();

                // The device position is kept as latLng, so near load-more pages around it until
                // the user taps the map or picks a search result.
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                latLng = ll;
                // 反Geo搜索
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ll)
                        .newVersion(0)
                        .radius(3000)
                        .pageNum(nearIndex));

                // This path places its own marker instead of calling updateMapState, and asks for
                // the current nearIndex, which is 0 unless a load-more has already raised it.
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(msu);
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16f);
                mBaiduMap.animateMapStatus(u);

                //构建Marker图标
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(ll)
                        .icon(bdA);
                mBaiduMap.clear();
                //在地图上添加Marker，并显示
                mMarkerA = (Marker) mBaiduMap.addOverlay(option);
                mMarkerA.setAnimation(getScaleAnimation());
                mMarkerA.startAnimation();

                locationClient.stop();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // iv_fanhui only switches panels; iv_title_right also empties the search box and list each
        // time the search panel opens, while keyword and searchIndex keep their values until the
        // next search.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_fanhui:
                llLoc.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
                break;
            case R.id.iv_title_right:
                llLoc.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                etSearchContent.setText("");
                mSearchList.clear();
                locSearchAdapter.setData(mSearchList);
                locSearchAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A new animation is built for each marker, and its listener callbacks do nothing.
     */
    private Animation getScaleAnimation() {
        // Scales the marker from 1.0 to 1.5 and back to 1.0 over 500 ms; with one RESTART repeat
        // it plays twice, about 1000 ms in all.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f);
        scaleAnimation.setDuration(500);

        scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {

            }

            @Override
            public void onAnimationCancel() {

            }
        });
        return scaleAnimation;
    }
}
