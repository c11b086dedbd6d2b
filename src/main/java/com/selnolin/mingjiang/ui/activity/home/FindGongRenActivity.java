/*
 * Shows a searchable, paged list of workers fetched from the server's worker-list endpoint, and
 * lets the user narrow it by sort order, area and trade. Each filter pick, search, clear or
 * pull-down sets the page index back to 1 and calls getData, which posts all the current filter
 * fields; pull-up raises the index instead and appends the rows. A dimmed overlay (llBg) holds
 * either one linear menu shared by the sort and trade options, with type recording which is open,
 * or a four-column grid of areas that getArea loads for the current city. Tapping a worker opens
 * its detail screen with that worker's uid.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.AreaBean;
import com.selnolin.mingjiang.bean.ChoosePosBean;
import com.selnolin.mingjiang.bean.GongRenListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.ChoosePosAdapter;
import com.selnolin.mingjiang.ui.adapter.FindGongRenAdapter;
import com.selnolin.mingjiang.ui.adapter.GridAdapter;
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

/**
 * Function: 找工人
 */
public class FindGongRenActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llPaixu;
    private TextView tvPaixu;
    private ImageView ivPaixu;
    private LinearLayout llArea;
    private TextView tvArea;
    private ImageView ivArea;
    private LinearLayout llGongzhong;
    private TextView tvGongzhong;
    private ImageView ivGongzhong;
    private EditText etSearchContent;
    private ImageView ivClear;
    private TextView tvSearch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;
    private LinearLayout llBg;
    private RecyclerView rvGrid;
    private RecyclerView rvLinear;
    private View viewBg;

    /**
     * Starts at 1. Load-more raises it only while isHaveMore is true, and onFinally lowers it
     * again after a failed load-more.
     */
    private int index = 1; // 第几页
    private boolean isLoadMore = false; // 是否为加载更多
    private boolean isHaveMore = true;  // 有木有更多

    private String keyword = ""; //检索内容
    /**
     * Sent as "sort"; replaced by the position string ("1" to "3") of the chosen paixuList entry.
     */
    private String paixu = "0";
    /**
     * Area name taken from the tapped grid cell (the name, not an id) and sent as "area"; it stays
     * empty until one is picked.
     */
    private String area="";
    private String  gongzhong= "0"; //保存工种（type） ：1为 木工，2为 水电工，3为 美工 ，4为泥工

    /**
     * Backing list shared with findGongRenAdapter. getData either replaces or extends it, and its
     * size decides whether the empty view or the list is shown.
     */
    private List<GongRenListBean.DataBean> mList;
    private FindGongRenAdapter findGongRenAdapter;
    /**
     * Contents of rvLinear, swapped between the paixuList and gongZhongList entries. These are the
     * same bean objects, so setting isCheck here also marks the entry in its source list, and a
     * tick survives switching between the two menus.
     */
    private ArrayList<ChoosePosBean> chooseList;
    private ArrayList<ChoosePosBean> paixuList;
    private ArrayList<AreaBean.DataBean> areaList;
    private ArrayList<ChoosePosBean> gongZhongList;
    private ChoosePosAdapter choosePosAdapter;
    private GridAdapter gridAdapter;
    /**
     * Which menu chooseList holds: 1 for sort, 2 for trade. The menu's click handler writes the
     * pick into paixu or gongzhong based on this value.
     */
    private int type = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_gongren;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llPaixu = (LinearLayout) findViewById(R.id.ll_paixu);
        tvPaixu = (TextView) findViewById(R.id.tv_paixu);
        ivPaixu = (ImageView) findViewById(R.id.iv_paixu);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        ivArea = (ImageView) findViewById(R.id.iv_area);
        llGongzhong = (LinearLayout) findViewById(R.id.ll_gongzhong);
        tvGongzhong = (TextView) findViewById(R.id.tv_gongzhong);
        ivGongzhong = (ImageView) findViewById(R.id.iv_gongzhong);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        llBg = (LinearLayout) findViewById(R.id.ll_bg);
        rvGrid = (RecyclerView) findViewById(R.id.rv_grid);
        rvLinear = (RecyclerView) findViewById(R.id.rv_linear);
        viewBg = (View) findViewById(R.id.view_bg);

        changeTitle("找工人");

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's action (no KeyEvent) or a hardware key's press triggers the
                // search, once. Returning false leaves the default IME handling in place.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Same steps as the search button: restart at page 1 with the trimmed text,
                    // then write the trimmed text back into the box.
                    keyword = etSearchContent.getText().toString().trim();
                    index = 1;
                    getData();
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
                // Only an emptied box triggers a reload. Typing just shows the clear icon, and new
                // text is not sent until a search is fired.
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

        // The lists are created before the adapters below, which are built on them.
        mList = new ArrayList<>();
        chooseList = new ArrayList<>();
        paixuList = new ArrayList<>();
        areaList = new ArrayList<>();
        gongZhongList = new ArrayList<>();

        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layout);
        findGongRenAdapter = new FindGongRenAdapter(this, R.layout.item_find_gongren, mList);
        rvInfo.setAdapter(findGongRenAdapter);

        // The ids "1" to "3" become the sort parameter. Every flag starts false, so no option is
        // ticked at first.
        paixuList.add(new ChoosePosBean("1", "综合排序", false));
        paixuList.add(new ChoosePosBean("2", "钻级", false));
        paixuList.add(new ChoosePosBean("3", "成交量", false));

        gongZhongList.add(new ChoosePosBean("1", "木工", false));
        gongZhongList.add(new ChoosePosBean("2", "水电工", false));
        gongZhongList.add(new ChoosePosBean("3", "美工", false));
        gongZhongList.add(new ChoosePosBean("4", "泥工", false));

        // The linear menu starts with the sort options, which matches the initial type of 1.
        chooseList.addAll(paixuList);

        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        rvLinear.setLayoutManager(ll);

        choosePosAdapter = new ChoosePosAdapter(this, R.layout.item_choose, chooseList);
        rvLinear.setAdapter(choosePosAdapter);

        // Areas are laid out four per row.
        GridLayoutManager lm = new GridLayoutManager(mContext, 4);
        lm.setOrientation(GridLayoutManager.VERTICAL);
        rvGrid.setLayoutManager(lm);

        gridAdapter = new GridAdapter(mContext, R.layout.item_grid, areaList);
        rvGrid.setAdapter(gridAdapter);

        setPullRefresher();

        findGongRenAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // position indexes mList, the list the adapter shows. The uid goes to the detail
                // screen as a string under "ID".
                bundle.putString("ID", String.valueOf(mList.get(position).getUid()));
                startBundleActivity(GongRenInfoActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        choosePosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Single selection: clear every flag in the current menu, then tick the tapped
                // entry.
                for (int i = 0; i < chooseList.size(); i++) {
                    chooseList.get(i).isCheck = false;
                }
                chooseList.get(position).isCheck = true;
                choosePosAdapter.notifyDataSetChanged();
                // type decides whether the pick is a sort order or a trade, and which header label
                // shows its title.
                if(type==1) {
                    paixu = chooseList.get(position).position;
                    tvPaixu.setText(chooseList.get(position).title);
                }else {
                    gongzhong = chooseList.get(position).position;
                    tvGongzhong.setText(chooseList.get(position).title);
                }
                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);
                // Restart from page 1 and empty the list at once, so rows from the old filter are
                // gone while the new request runs.
                index = 1;
                mList.clear();
                findGongRenAdapter.notifyDataSetChanged();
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
                // Single selection across all areas, as in the linear menu.
                for (int i = 0; i < areaList.size(); i++) {
                    areaList.get(i).setCheck(false);
                }
                areaList.get(position).setCheck(true);
                gridAdapter.notifyDataSetChanged();
                area = areaList.get(position).getName();
                tvArea.setText(area);
                llBg.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);
                // Same reset as a menu pick: page 1, empty list, new request with the chosen area.
                index = 1;
                mList.clear();
                findGongRenAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The activity itself handles these clicks in onClick.
        ivBack.setOnClickListener(this);
        llPaixu.setOnClickListener(this);
        llArea.setOnClickListener(this);
        llGongzhong.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    // 下拉刷新的相关设置
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down reloads page 1 and replaces the list; pull-up asks for a further page and
        // appends it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                index = 1;
                getData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // isLoadMore tells doWork to append and tells onFinally to close the footer; it is
                // reset after each response. After an empty load-more, isHaveMore is false and the
                // index stays put. For example, if page 4 came back empty, the next pull-up
                // requests page 4 again.
                isLoadMore = true;
                if (isHaveMore) index++;
                getData();
            }
        });
    }

    @Override
    public void initData() {
        // The area grid and the first page of workers are requested separately; neither waits for
        // the other.
        getArea();
        getData();
    }


    private void getArea() {
        // Emptied first, so a repeated call does not add the areas twice.
        if (areaList.size() > 0) areaList.clear();

        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getArea", Consts.POST);
            mRequest.add("city", Consts.currentCity);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AreaBean>(mContext, true, AreaBean.class) {
                @Override
                public void doWork(AreaBean bean, String code) {
                    try {
                        // Only code "1" fills the grid, and each area is stored unticked. For any
                        // other code the grid stays empty, and exceptions thrown here are
                        // swallowed.
                        if (TextUtils.equals("1", code)) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                bean.getData().get(i).setCheck(false);
                                areaList.add(bean.getData().get(i));
                            }
                            gridAdapter.setData(areaList);
                            gridAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isNetReqSuc) {
                    super.onFinally(json, code, isNetReqSuc);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }


    private void getData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/workerlist", Consts.POST);
            // Every filter goes with each request, so a page always reflects the current sort,
            // area, trade, city and keyword.
            mRequest.add("index", String.valueOf(index));
            mRequest.add("sort", paixu);
            mRequest.add("area", area);
            mRequest.add("type", gongzhong);
            mRequest.add("city", Consts.currentCity);
            mRequest.add("keyword", keyword);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<GongRenListBean>(mContext, true, GongRenListBean.class) {
                @Override
                public void doWork(GongRenListBean gongRenListBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                ArrayList<GongRenListBean.DataBean> moreList = new ArrayList<>();
                                moreList.addAll(gongRenListBean.getData());
                                // An empty page ends paging: isHaveMore turns false, so later
                                // pull-ups stop raising index.
                                if (moreList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // New rows go after the current last row, and only that range
                                    // is announced. For example, 10 shown rows plus 10 new ones
                                    // give notifyItemRangeInserted(10, 10).
                                    int last = mList.size();
                                    mList.addAll(last, moreList);
                                    findGongRenAdapter.setData(mList);
                                    findGongRenAdapter.notifyItemRangeInserted(last, moreList.size());
                                }
                            } else {
                                // A page-1 load (search, filter or refresh) replaces the whole
                                // list and turns paging back on.
                                isHaveMore = true;
                                if (mList.size() > 0) mList.clear();
                                mList.addAll(gongRenListBean.getData());
                                findGongRenAdapter.setData(mList);
                                findGongRenAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isNetReqSuc) {
                    super.onFinally(json, code, isNetReqSuc);
                    // Closes the footer or header that matches this request's mode, so the refresh
                    // indicator does not keep spinning.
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
                    // Whenever mList is empty after a response, the list is hidden and the llNo
                    // empty view is shown instead.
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
            // Tapping the dimmed overlay closes both menus and leaves the filters unchanged.
            case R.id.view_bg:
                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                // Runs the search with the trimmed text from page 1, then writes the trimmed text
                // back into the box.
                keyword = etSearchContent.getText().toString().trim();
                index = 1;
                getData();
                etSearchContent.setText(keyword);
                break;
            case R.id.iv_clear:
                // Empties the box and the search term, then reloads page 1 with no keyword.
                etSearchContent.setText("");
                index = 1;
                keyword = "";
                getData();
                break;
            case R.id.ll_gongzhong:
                // Opens the linear menu with the trade options (type 2) and hides the area grid.
                // Ticks set earlier on these beans are kept.
                llBg.setVisibility(View.VISIBLE);
                type = 2;
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                rvGrid.setVisibility(View.GONE);
                if (chooseList.size() > 0) chooseList.clear();
                chooseList.addAll(gongZhongList);
                choosePosAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_area:
                // The area grid keeps its own data, so opening it only means showing it and hiding
                // the linear menu.
                llBg.setVisibility(View.VISIBLE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_paixu:
                // Opens the linear menu with the sort options (type 1) and hides the area grid.
                llBg.setVisibility(View.VISIBLE);
                type = 1;
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }

                rvGrid.setVisibility(View.GONE);
                if (chooseList.size() > 0) chooseList.clear();
                chooseList.addAll(paixuList);
                choosePosAdapter.notifyDataSetChanged();
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

}
