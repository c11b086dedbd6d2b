/*
 * Shows one review row per user who joined an order and posts all of the reviews in a single
 * request. initView reads the order id and the order details from the launching Intent. It turns
 * each joined user into a GoPingJiaBean with a default score of 5 and empty text, and passes that
 * list to the adapter. Tapping the title's right-hand text calls pinglun, which reads score and
 * content back out of the same list objects and sends them, so whatever those objects hold at tap
 * time is what gets posted.
 */
package com.selnolin.mingjiang.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.FaDanInfoBean;
import com.selnolin.mingjiang.bean.GoPingJiaBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.GoPingJiaAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoPingJiaActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private RecyclerView rvInfo;

    private GoPingJiaAdapter goPingJiaAdapter;
    private List<GoPingJiaBean> mList;
    private List<JSONObject> mJsonList;
    private String oid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pingjia;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);

        changeTitle("评价");
        tvTitleRight.setText("发表");

        // getStringExtra returns null when OID is absent; the value is sent unchanged as the
        // request's id in pinglun.
        oid = getIntent().getStringExtra("OID");

        // The FaDanInfo extra is cast to FaDanInfoBean.DataBean. Its joined-user list fixes how
        // many rows appear, and its type is passed to the adapter.
        FaDanInfoBean.DataBean fadanInfo = (FaDanInfoBean.DataBean) getIntent().getSerializableExtra("FaDanInfo");
        List<FaDanInfoBean.DataBean.JoinUserBean> join_user = fadanInfo.getJoin_user();
        mList = new ArrayList<>();
        // Every joined user starts at score 5 with empty content, so a row left untouched is still
        // posted with those values. For example, three joined users give three rows here and later
        // three JSON objects.
        for (int i = 0; i < join_user.size(); i++) {
            FaDanInfoBean.DataBean.JoinUserBean joinUserBean = join_user.get(i);
            mList.add(new GoPingJiaBean(joinUserBean.getUid(), joinUserBean.getUser_name(), joinUserBean.getLogo(),
                    joinUserBean.getIf_collect(), 5, ""));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layoutManager);
        // mList itself is passed here, and pinglun later reads the same list and its element
        // objects.
        goPingJiaAdapter = new GoPingJiaAdapter(mContext, R.layout.item_pingjia, mList, fadanInfo.getType());
        rvInfo.setAdapter(goPingJiaAdapter);

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void pinglun() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/orderComment", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));

            // mJsonList is rebuilt on every tap, so each press sends the current values of all
            // rows rather than entries accumulated across taps.
            mJsonList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", mList.get(i).id);
                jsonObject.put("score", mList.get(i).score);
                jsonObject.put("content", mList.get(i).content);
                mJsonList.add(jsonObject);
            }

            // ArrayList.toString joins the JSONObject strings with ", " inside brackets, giving a
            // JSON array such as [{"uid":…,"score":5,"content":""}, {…}]. With no joined users it
            // is "[]".
            mRequest.add("comment_json", mJsonList.toString());
            mRequest.add("id", oid);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        // Only a code of "1" counts as success; then a toast shows and the screen
                        // closes. Any other code leaves the screen open, so the user can press
                        // again.
                        if (TextUtils.equals("1", code)) {
                            showToast("评论成功");
                            finish();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The right-hand title text was set to the publish label in initView, and tapping it
            // submits all reviews.
            case R.id.tv_title_right:
                pinglun();
                break;
        }
    }
}
