package com.selnolin.mingjiang.ui.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.common.HttpIP;

/**
 * Shows an agreement or explanation page from the server: the extra "TITLE" is the screen's title,
 * "TYPE" picks the page (1 user agreement, 3 about us, 4 referral rules, 5 and 6 the service and
 * posting parties' agreements).
 */
public class WebActivity extends BaseActivity {

    private ImageView ivBack;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.web_view);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        changeTitle(getBundle().getString("TITLE"));

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        webView.loadUrl(HttpIP.IP + "common/agreement?type=" + getBundle().getString("TYPE"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
