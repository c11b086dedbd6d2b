package com.selnolin.mingjiang.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.MessageListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.MessageAdapter;
import com.selnolin.mingjiang.utils.EventBusUtil;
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

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity {
    private ImageView ivBack;
    private RelativeLayout rlMessage;
    private ImageView ivMessage;
    private TextView tvMessageCount;
    private RadioGroup rgRecord;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfo;
    private LinearLayout llNo;

    /**
     * The page number starts at 1. A refresh and a tab switch both reset it to 1.
     */
    private int index = 1;
    private boolean isLoadMore = false;//是否加载
    private boolean isHaveMore = true;//是否有更多数据可以加载
    private List<MessageListBean.DataBean.ListBean> mList;
    private MessageAdapter messageAdapter;
    private Intent intent;
    private Bundle bundle;
    /**
     * The value comes from the "TYPE" bundle entry, and the tab listener changes it afterwards.
     */
    private int type = 3;//1是平台消息   2是发单消息   3是接单消息

    private int ptCount = 0;
    private int jiedanCount = 0;
    private int fadanCount = 0;

    @Override
    protected boolean isRegisterEventBus() {
        // The event bus is registered because this screen takes part in Event traffic such as the
        // unread-count Event(11).
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        tvMessageCount = (TextView) findViewById(R.id.tv_message_count);
        rgRecord = (RadioGroup) findViewById(R.id.rg_record);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        llNo = (LinearLayout) findViewById(R.id.ll_no);

        bundle = getBundle();
        type = bundle.getInt("TYPE");
        // The initial check state is set before the change listener is registered at the listener
        // setup below, so this does not trigger a request. Any type other than 2 or 3 keeps the
        // layout's default check state.
        if (type == 2) {
            rb1.setChecked(false);
            rb2.setChecked(true);
        } else if (type == 3) {
            rb1.setChecked(true);
            rb2.setChecked(false);
        }

        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);

        messageAdapter = new MessageAdapter(mContext, R.layout.item_message, mList, type);
        rvInfo.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                final MessageListBean.DataBean.ListBean bean = mList.get(position);
                // Status 0 means unread. Opening an unread item marks it read locally and lowers
                // the global unread total, never below zero. It also sends Event(11) and lowers
                // this tab's badge count.
                if (bean.getStatus() == 0) {
                    if (Consts.No_read_count > 0) {
                        Consts.No_read_count--;
                    }
                    EventBusUtil.sendEvent(new Event(11));
                    bean.setStatus(1);
                    messageAdapter.setData(mList, type);
                    messageAdapter.notifyDataSetChanged();
                    if (type == 1) {//平台
                        if (ptCount > 0) {
                            ptCount--;
                            setNoRead(rb3, "平台消息", ptCount);
                        }
                    } else if (type == 2) {//发单
                        if (fadanCount > 0) {
                            fadanCount--;
                            setNoRead(rb2, "发单消息", fadanCount);
                        }
                    } else if (type == 3) {//接单
                        if (jiedanCount > 0) {
                            jiedanCount--;
                            setNoRead(rb1, "接单消息", jiedanCount);
                        }
                    }
                }

                // Platform messages pass only the id as a String. Fadan and jiedan messages pass
                // the whole bean under "MessageInfo".
                if (type == 1) {
                    intent = new Intent(mContext, PingTaiMessageInfoActivity.class);
                    intent.putExtra("ID", String.valueOf(mList.get(position).getId()));
                } else if (type == 2) {
                    intent = new Intent(mContext, MessageFaDanActivity.class);
                    intent.putExtra("MessageInfo", bean);
                } else if (type == 3) {
                    intent = new Intent(mContext, MessageJieDanActivity.class);
                    intent.putExtra("MessageInfo", bean);
                }
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Index 0 of the item buttons is "确定". Only that choice sends the delete request.
                final AlertView alertView = new AlertView("确定删除？", "", "取消", new String[]{"确定"}, null, mContext, null, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) { // 点击子项的回调
                        switch (which) {
                            case 0://确定

                                delMessage(mList.get(position));

                                break;
                        }
                    }
                });
                alertView.show();
                return true;
            }
        });

        // The tab ids do not match the type numbers: rb_1 means type 3 (jiedan), rb_2 means type 2
        // (fadan), and rb_3 means type 1 (platform). Switching tabs resets to page 1 and reloads.
        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        type = 3;
                        break;
                    case R.id.rb_2:
                        type = 2;
                        break;
                    case R.id.rb_3:
                        type = 1;
                        break;
                }
                index = 1;
                initData();
            }
        });

        setPullRefresher();

        ivBack.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // The page number only advances while the last page was non-empty. After an empty
                // page, the next load-more asks for the same index again instead of skipping past
                // the end.
                if (isHaveMore) {
                    index++;
                }
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                index = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/messageList", Consts.POST);
            mRequest.add("index", String.valueOf(index));
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", String.valueOf(type));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageListBean>(mContext, true, MessageListBean.class) {
                @Override
                public void doWork(MessageListBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // Every response, whatever its type, refreshes all three tab badges:
                            // count2 is fadan, count3 is jiedan, and count1 is platform.
                            fadanCount = bean.getData().getCount2();
                            setNoRead(rb2, "发单消息", fadanCount);
                            jiedanCount = bean.getData().getCount3();
                            setNoRead(rb1, "接单消息", jiedanCount);
                            ptCount = bean.getData().getCount1();
                            setNoRead(rb3, "平台消息", ptCount);

                            if (isLoadMore) {
                                List<MessageListBean.DataBean.ListBean> tmpList = new ArrayList<>();
                                tmpList.addAll(bean.getData().getList());
                                if (tmpList.size() == 0) {
                                    isHaveMore = false;
                                    showToast("没有更多数据了");
                                } else {
                                    isHaveMore = true;

                                    // New items go at the old end of the list. For example, 10
                                    // items plus a page of 10 gives start = 10 and positions 10 to 19.
                                    int start = mList.size();
                                    mList.addAll(start, tmpList);
                                    messageAdapter.setData(mList, type);
                                    messageAdapter.notifyItemRangeInserted(start, tmpList.size());
                                }
                            } else {
                                // A non-load-more response replaces the whole list and allows
                                // load-more again.
                                isHaveMore = true;

                                if (mList.size() > 0) {
                                    mList.clear();
                                }

                                mList.addAll(bean.getData().getList());
                                messageAdapter.setData(mList, type);

                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                    // isLoadMore must be read before it is reset. It decides whether the footer or
                    // the header animation is closed, and the next request counts as a refresh
                    // unless onLoadMore sets it again.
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

                    // An empty list hides the whole refresh layout and shows the placeholder, so
                    // pull-to-refresh is not reachable while it is empty.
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

    private void delMessage(final MessageListBean.DataBean.ListBean dataBean) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/delmessage", Consts.POST);
            mRequest.add("id", String.valueOf(dataBean.getId()));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // The bean is removed by object reference, and only after the server
                            // returns code "1". A failed delete leaves the list unchanged.
                            mList.remove(dataBean);
                            messageAdapter.setData(mList, type);
                            messageAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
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
            case R.id.rl_message:
                startActivity(PingTaiMessageActivity.class);
                break;
        }
    }

    /**
     * The badge is appended in parentheses and capped at 99. For example, 5 gives "接单消息(5)" and
     * 150 gives "接单消息(99)". A count of 0 or less shows only the label.
     */
    private void setNoRead(RadioButton button, String data, int count) {
        if (count < 1) {
            button.setText(data);
        } else {
            String tmpS;
            SpannableString ss;
            if (count >= 99) {
                tmpS = data + "(99)";
                ss = new SpannableString(tmpS);
                // Both spans run from the end of the label to the end of the text, so only "(n)"
                // is drawn at 12dp in the theme color.
                ss.setSpan(new AbsoluteSizeSpan(12, true), data.length(), tmpS.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)),
                        data.length(), tmpS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tmpS = data + "(" + count + ")";
                ss = new SpannableString(tmpS);
                ss.setSpan(new AbsoluteSizeSpan(12, true), data.length(), tmpS.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)),
                        data.length(), tmpS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            button.setText(ss);
        }
    }
}
