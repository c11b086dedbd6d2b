/*
 * Shows a paged list of foremen fetched by POST from "index/foremanlist", filtered by a keyword
 * box, a three-option sort dropdown and a four-column area grid, with pull-to-refresh and
 * load-more paging. Every filter change resets the page index to 1 and calls getData, whose reply
 * either replaces the list or, during load-more, appends to it. The fields index, isLoadMore,
 * isHaveMore, keyword, paixu and area are shared between the listeners and the two request
 * callbacks. initView builds the lists and adapters that getArea and getData write into, so
 * neither request may run before it. Tapping a row opens GongTouInfoActivity with that row's uid.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.selnolin.mingjiang.bean.GongTouListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.ChoosePosAdapter;
import com.selnolin.mingjiang.ui.adapter.FindGongTouAdapter;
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

public class FindGongTouActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llPaixu;
    private TextView tvPaixu;
    private ImageView ivPaixu;
    private LinearLayout llArea;
    private TextView tvArea;
    private ImageView ivArea;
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
    private FindGongTouAdapter findGongTouAdapter;
    private List<GongTouListBean.DataBean> mList;
    /**
     * Page number sent as "index". It starts at 1 and is set back to 1 by each search, clear,
     * filter pick and pull-to-refresh. Only onLoadMore raises it, and only onFinally lowers it.
     */
    private int index = 1;
    /**
     * Set only in onLoadMore and cleared at the end of every onFinally. It decides whether a reply
     * is appended or replaces the list, and whether finishLoadMore or finishRefresh is called.
     */
    private boolean isLoadMore = false;
    /**
     * Becomes false after a load-more reply with an empty page. While it is false, index is
     * neither incremented by onLoadMore nor rolled back in onFinally.
     */
    private boolean isHaveMore = true;
    private String keyword = "";//搜索内容
    /**
     * Sent as "sort". It stays "0" until an option is tapped, then takes that option's position
     * value, "1" to "3".
     */
    private String paixu = "0";//排序
    /**
     * Sent as "area". It is empty until a grid cell is tapped, then holds that cell's name.
     */
    private String area = "";//地区
    /**
     * Backing list of choosePosAdapter. It is refilled from paixuList, so it holds the same
     * ChoosePosBean objects, and a checked flag set through it stays on paixuList's entries.
     */
    private ArrayList<ChoosePosBean> chooseList;//当前显示的选项
    private ArrayList<ChoosePosBean> paixuList;//排序选择
    private ChoosePosAdapter choosePosAdapter;

    /**
     * Backing list of gridAdapter. getArea empties it and refills it from each area reply.
     */
    private ArrayList<AreaBean.DataBean> areaList;//地区数据
    private GridAdapter gridAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_company;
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

        changeTitle("找工头");

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Acts once: on the soft keyboard's action, which comes without a KeyEvent, or on
                // a hardware key's press. Returning false leaves the default editor handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 修改回车键功能

                        keyword = etSearchContent.getText().toString().trim();
                        // 搜索
                        index = 1;
                        // isLoadMore is false here, so the reply replaces the list with page 1 for
                        // the new keyword.
                        getData();

                        // Writes the trimmed text back into the box. This fires afterTextChanged,
                        // which reloads again when the trimmed keyword is empty.
                        etSearchContent.setText(keyword);
                    }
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
                // Runs for typing and for every setText in this class. Typing alone never
                // searches; only an emptied box resets keyword and reloads the unfiltered first
                // page.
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

        // Created before the adapters that take them, and mutated in place afterwards. The
        // adapters and both request callbacks rely on these same instances.
        mList = new ArrayList<>();
        chooseList = new ArrayList<>();
        paixuList = new ArrayList<>();
        areaList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rvInfo.setLayoutManager(manager);
        findGongTouAdapter = new FindGongTouAdapter(this, R.layout.item_find_gongren, mList);
        rvInfo.setAdapter(findGongTouAdapter);

        // The first argument is the value later stored in paixu and sent as "sort"; the second is
        // the label copied into tvPaixu.
        paixuList.add(new ChoosePosBean("1", "综合排序", false));
        paixuList.add(new ChoosePosBean("2", "钻级", false));
        paixuList.add(new ChoosePosBean("3", "成交量", false));

        // The dropdown starts with the sort options so that it has rows even before ll_paixu is
        // first tapped.
        chooseList.addAll(paixuList);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(OrientationHelper.VERTICAL);
        rvLinear.setLayoutManager(manager1);
        choosePosAdapter = new ChoosePosAdapter(this, R.layout.item_choose, chooseList);
        rvLinear.setAdapter(choosePosAdapter);

        // Area cells are laid out four per row.
        GridLayoutManager manager2 = new GridLayoutManager(mContext, 4);
        manager2.setOrientation(OrientationHelper.VERTICAL);
        rvGrid.setLayoutManager(manager2);
        gridAdapter = new GridAdapter(mContext, R.layout.item_grid, areaList);
        rvGrid.setAdapter(gridAdapter);

        setPullRefresher();

        findGongTouAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The row's uid is passed as a string under the key "ID".
                bundle.putString("ID", String.valueOf(mList.get(position).getUid()));
                startBundleActivity(GongTouInfoActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        choosePosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Single choice: every flag is cleared before the tapped option is checked, so
                // only one row shows as selected.
                for (int i = 0; i < chooseList.size(); i++) {
                    chooseList.get(i).isCheck = false;
                }
                chooseList.get(position).isCheck = true;
                choosePosAdapter.notifyDataSetChanged();

                paixu = chooseList.get(position).position;
                tvPaixu.setText(chooseList.get(position).title);
                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);

                index = 1;
                // The old rows are dropped before the request is made. If the reply brings nothing
                // back, onFinally sees an empty mList and shows llNo.
                mList.clear();
                findGongTouAdapter.notifyDataSetChanged();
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
                // Same single-choice reset as the sort list, applied to the area beans.
                for (int i = 0; i < areaList.size(); i++) {
                    areaList.get(i).setCheck(false);
                }
                areaList.get(position).setCheck(true);
                gridAdapter.notifyDataSetChanged();

                // The cell's name becomes both the "area" filter and the label.
                area = areaList.get(position).getName();
                tvArea.setText(area);
                llBg.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);

                index = 1;
                mList.clear();
                findGongTouAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // All of these clicks are routed to onClick below, which switches on the view id.
        ivBack.setOnClickListener(this);
        llPaixu.setOnClickListener(this);
        llArea.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Worked case: index is 2 and isHaveMore is true, so page 3 is requested. If that
                // page comes back empty, isHaveMore turns false, and the next pull asks for page 3
                // again instead of page 4.
                isLoadMore = true;
                if (isHaveMore) {
                    index++;
                }
                // initData reloads the area grid as well as the list.
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isLoadMore is still false, so the reply replaces mList. Going through initData
                // also re-fetches the areas, whose reply clears every grid highlight, while area
                // keeps the chosen name.
                index = 1;
                initData();
            }
        });

    }

    @Override
    public void initData() {
        // Two separate requests are made, one for the area grid and one for page index of the
        // list. Each updates only its own list and adapter.
        getArea();
        getData();
    }

    private void getArea() {
        // Emptied before the request, so the grid has no cells until the reply adds them.
        if (areaList.size() > 0) {
            areaList.clear();
        }
        try {
            // mRequest is reassigned on every call and handed to CallServer at once. getArea and
            // getData each overwrite it.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/getArea", Consts.POST);
            mRequest.add("city", Consts.currentCity);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AreaBean>(mContext, true, AreaBean.class) {

                @Override
                public void doWork(AreaBean bean, String code) {
                    try {
                        // "1" in code marks a successful reply; any other value leaves the lists
                        // untouched.
                        if (TextUtils.equals("1", code)) {
                            // Each bean is unchecked as it is added, so a freshly loaded grid
                            // never shows a selected cell.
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

    private void getData() {
        try {
            // Sends the current page, sort, area, city and keyword. Whatever the caller set in
            // these fields just before calling is what the server receives.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "index/foremanlist", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("sort", paixu);
            mRequest.add("area", area);
            mRequest.add("city", Consts.currentCity);
            mRequest.add("keyword", keyword);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<GongTouListBean>(mContext, true, GongTouListBean.class) {

                @Override
                public void doWork(GongTouListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (isLoadMore) {
                                // Copied into a new list so that its size can be checked and then
                                // used as the insert count below.
                                List<GongTouListBean.DataBean> list = new ArrayList<>();
                                list.addAll(bean.getData());
                                if (list.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;
                                    // Worked case: 10 rows are shown and 5 arrive. They are added
                                    // at position 10, and notifyItemRangeInserted(10, 5) animates
                                    // only the new rows.
                                    int start = mList.size();
                                    mList.addAll(start, list);
                                    findGongTouAdapter.setData(mList);
                                    findGongTouAdapter.notifyItemRangeInserted(start, list.size());
                                }
                            } else {
                                // A first page or a filtered page replaces everything and makes
                                // further paging possible again.
                                isHaveMore = true;
                                if (mList.size() > 0)
                                    mList.clear();

                                mList.addAll(bean.getData());

                                findGongTouAdapter.setData(mList);
                                findGongTouAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                    // Called with the reply's code and success flag. It closes whichever animation
                    // the request started and clears isLoadMore, so the next plain getData
                    // replaces rather than appends.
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

                    // With no rows, llNo is shown in place of the list. This is also hidden when a
                    // later load brings rows back.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_paixu:
                llBg.setVisibility(View.VISIBLE);
                // The sort dropdown and the area grid share llBg as their panel; opening one hides
                // the other.
                if (rvLinear.getVisibility() == View.GONE) {
                    rvLinear.setVisibility(View.VISIBLE);
                }
                rvGrid.setVisibility(View.GONE);

                // Refilled from paixuList, which holds the same objects, so any option checked
                // earlier stays checked.
                if (chooseList.size() > 0) {
                    chooseList.clear();
                }
                chooseList.addAll(paixuList);

                choosePosAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_area:
                llBg.setVisibility(View.VISIBLE);
                rvLinear.setVisibility(View.GONE);
                // The area grid keeps whatever the last area reply loaded; nothing is fetched
                // here.
                rvGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_clear:
                // Emptying the box also fires afterTextChanged, which resets and reloads on its
                // own. The lines below repeat that reset and request.
                etSearchContent.setText("");
                index = 1;
                keyword = "";
                getData();
                break;
            case R.id.tv_search:
                // Same steps as the keyboard search action in onEditorAction.
                keyword = etSearchContent.getText().toString().trim();
                index = 1;
                getData();

                etSearchContent.setText(keyword);
                break;
            case R.id.view_bg:
                // Tapping the dimmed backdrop closes whichever panel is open, without changing any
                // filter.
                llBg.setVisibility(View.GONE);
                rvLinear.setVisibility(View.GONE);
                rvGrid.setVisibility(View.GONE);
                break;
        }
    }
}
