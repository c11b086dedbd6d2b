/*
 * First registration step. Each option writes a ShenFen code and its display text into one bundle
 * and opens the next screen. Three options go to ChooseSexActivity, and the company option goes
 * straight to RegisterActivity, so that path carries no Sex or SexTxt keys.
 */
package com.selnolin.mingjiang.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;

public class ChooseShenFenActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvGongren;
    private TextView tvGongtou;
    private TextView tvYezhu;
    private TextView tvCompany;

    private Bundle bundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_shenfen;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvGongren = (TextView) findViewById(R.id.tv_gongren);
        tvGongtou = (TextView) findViewById(R.id.tv_gongtou);
        tvYezhu = (TextView) findViewById(R.id.tv_yezhu);
        tvCompany = (TextView) findViewById(R.id.tv_company);

        // One bundle is shared across taps, so going back and choosing again overwrites ShenFen
        // and ShenFenTxt.
        bundle = new Bundle();


        ivBack.setOnClickListener(this);
        tvGongren.setOnClickListener(this);
        tvGongtou.setOnClickListener(this);
        tvYezhu.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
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
            case R.id.tv_gongren :
                // Codes by option: tv_yezhu is "1", tv_gongren is "2", tv_gongtou is "3" and
                // tv_company is "4". The paired text is what ChooseSexActivity forwards as
                // ShenFenTxt.
                bundle.putString("ShenFen","2");
                bundle.putString("ShenFenTxt","工人");
                startBundleActivity(ChooseSexActivity.class, bundle);
                break ;
            case R.id.tv_gongtou :
                bundle.putString("ShenFen","3");
                bundle.putString("ShenFenTxt","工头");
                startBundleActivity(ChooseSexActivity.class, bundle);
                break ;
            case R.id.tv_yezhu :
                bundle.putString("ShenFen","1");
                bundle.putString("ShenFenTxt","业主");
                startBundleActivity(ChooseSexActivity.class, bundle);
                break ;
            case R.id.tv_company :
                bundle.putString("ShenFen","4");
                bundle.putString("ShenFenTxt","企业");
                // The company option skips ChooseSexActivity, so RegisterActivity receives this
                // bundle without sex values.
                startBundleActivity(RegisterActivity.class, bundle);
                break ;
        }

    }
}
