/*
 * Lets the user type feedback and post it with their user id to public/feedback, closing the
 * screen once the server answers with code "1". The click handler trims and checks the text and
 * stores it in the feedback field, which commit then reads, so commit must run only after that
 * field is set.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etFeedBack;
    private TextView tvCommit;

    /**
     * Trimmed text from the last tap on the commit button; commit sends this value, not the live
     * contents of the edit box.
     */
    private String feedback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etFeedBack = (EditText) findViewById(R.id.et_feedback);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        changeTitle("意见反馈");

        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    /**
     * Nothing is loaded when the screen opens; the only request is the one made on commit.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                feedback = etFeedBack.getText().toString().trim();
                // Input made only of spaces trims to empty and is rejected here with a prompt, so
                // no request is sent.
                if (TextUtils.isEmpty(feedback)) {
                    showToast("请输入您的意见或建议");
                } else {
                    commit();
                }
                break;
        }
    }

    private void commit() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/feedback", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("content", feedback);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        // Only code "1" counts as success; any other code leaves the screen open
                        // with the typed text so it can be sent again.
                        if (TextUtils.equals("1", code)) {
                            showToast("提交成功");
                            finish();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, true);
        } catch (Exception ignored) {
        }
    }
}
