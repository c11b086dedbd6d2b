/*
 * Shows a fixed list of seven report reasons for the item whose id comes in the launch bundle
 * under "ID", and posts the chosen reasons to the report endpoint. JuBaoAdapter tracks which
 * reasons are ticked. On submit, the adapter's chosen list is turned into its text form with the
 * outer characters cut off and sent as content. Code "1" closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.community;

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
import com.selnolin.mingjiang.bean.ChooseInfoBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.adapter.JuBaoAdapter;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JuBaoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleRight;
    private RecyclerView rvInfo;
    private ArrayList<ChooseInfoBean> jubaoList;
    private JuBaoAdapter juBaoAdapter;
    private Bundle bundle;
    /**
     * The reported object's id, read once in initView and sent as object_id.
     */
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jubao;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);

        changeTitle("举报");
        tvTitleRight.setText("提交");

        // The activity expects a launch bundle; if the "ID" extra is missing, String.valueOf sends
        // object_id as the text "null".
        bundle = getBundle();
        id = bundle.getString("ID");

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(manager);
        jubaoList = new ArrayList<>();
        // Every reason starts unticked, and this order is the order the rows are shown in.
        jubaoList.add(new ChooseInfoBean("色情低俗", false));
        jubaoList.add(new ChooseInfoBean("暴力信息", false));
        jubaoList.add(new ChooseInfoBean("谣言传播", false));
        jubaoList.add(new ChooseInfoBean("政治敏感", false));
        jubaoList.add(new ChooseInfoBean("威胁恐吓", false));
        jubaoList.add(new ChooseInfoBean("虚假信息", false));
        jubaoList.add(new ChooseInfoBean("其它", false));

        juBaoAdapter = new JuBaoAdapter(mContext, R.layout.item_jubao, jubaoList);
        rvInfo.setAdapter(juBaoAdapter);

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_title_right:
                List chooseList = juBaoAdapter.getChooseList();
                // At least one reason must be ticked before anything is sent.
                if (chooseList.size() < 1) {
                    showToast("请选择举报原因");
                    return;
                }
                // Cuts the first and last characters from the list's text form, which for a
                // standard Java list are the brackets, so [a, b] is sent as "a, b".
                jubao(chooseList.toString().substring(1, chooseList.toString().length() - 1));
                LogUtils.e("举报原因：" + chooseList.toString().substring(1, chooseList.toString().length() - 1));
                break;
        }
    }

    private void jubao(String chooseList) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/report", Consts.POST);
            // Unlike the post screen, no default is given for a missing user id.
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("object_id", String.valueOf(id));
            mRequest.add("content", chooseList);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true,
                    EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        // Only code "1" shows the success toast and closes the screen; other codes
                        // leave it open.
                        if (TextUtils.equals("1", code)) {
                            showToast("举报成功");
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    // Adds nothing to the base handling, so the server's msg is not shown here.
                    super.onFinally(object, code, isSuccess);
                }
            }, true, false);
        } catch (Exception e) {
        }
    }
}
