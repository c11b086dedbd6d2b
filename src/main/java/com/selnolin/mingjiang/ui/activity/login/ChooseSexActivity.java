/*
 * Second registration step. It takes the bundle passed in, reads ShenFen and ShenFenTxt, and on
 * either choice adds Sex and SexTxt before handing the same bundle to RegisterActivity.
 */
package com.selnolin.mingjiang.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;

public class ChooseSexActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvMan;
    private TextView tvWoman;

    /**
     * The incoming bundle itself, kept so the chosen values are added to it and forwarded.
     */
    private Bundle bundle;
    private String shenfen;
    private String shenfenTxt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_sex;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWoman = (TextView) findViewById(R.id.tv_woman);

        bundle = getBundle();
        // Read once here and written back on each choice, so both keys travel to RegisterActivity.
        shenfen = bundle.getString("ShenFen");
        shenfenTxt = bundle.getString("ShenFenTxt");

        ivBack.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back :
                finish();
                break ;
            case R.id.tv_man :
                bundle.putString("ShenFen",shenfen);
                bundle.putString("ShenFenTxt",shenfenTxt);
                // tv_man stores Sex "1" and tv_woman stores "2"; tapping again after returning
                // overwrites the earlier value.
                bundle.putString("Sex","1");
                bundle.putString("SexTxt","男");
                startBundleActivity(RegisterActivity.class, bundle);
                break ;
            case R.id.tv_woman :
                bundle.putString("ShenFen",shenfen);
                bundle.putString("ShenFenTxt",shenfenTxt);
                bundle.putString("Sex","2");
                bundle.putString("SexTxt","女");
                startBundleActivity(RegisterActivity.class, bundle);
                break ;
        }

    }
}
