/*
 * Shows one platform message picked by the "ID" extra. initView reads that id and builds a WebView
 * in code, and initData posts the id plus the stored user id to public/setsysmessage. When the
 * reply code is "1", the title and time go into their TextViews and the HTML content is loaded
 * into the WebView, which is only then attached to llWeb. initData relies on initView having run
 * first, since both id and webView are set there.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.PingTaiMessageInfoBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class PingTaiMessageInfoActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvPingTaiTitle;
    private TextView tvTime;
    private LinearLayout llWeb;
    /**
     * Message id from the launching intent; null if the extra is absent, and it is sent as-is.
     */
    private String id;
    /**
     * Built in code rather than inflated, and only added to llWeb after a successful response, so
     * a failed request leaves the web area empty.
     */
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pingtai_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPingTaiTitle = (TextView) findViewById(R.id.tv_pingtai_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llWeb = (LinearLayout) findViewById(R.id.ll_web);

        changeTitle("平台消息详情");
        // Read before initData runs, because the request body uses this value.
        id = getIntent().getStringExtra("ID");
        initWeb();
        ivBack.setOnClickListener(this);
    }

    private void initWeb(){
        webView = new WebView(mContext);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.supportMultipleWindows();
        mWebSettings.setSupportMultipleWindows(true);

        //根据屏幕密度设置默认缩放
        DisplayMetrics dm = new DisplayMetrics();
        // Maps screen density to a default zoom: high, extra-high and TV densities get FAR, low
        // gets CLOSE, and medium gets MEDIUM. Any density not listed, such as 480 dpi, falls
        // through to MEDIUM.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(dm.densityDpi==DisplayMetrics.DENSITY_HIGH){
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(dm.densityDpi==DisplayMetrics.DENSITY_MEDIUM){
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(dm.densityDpi==DisplayMetrics.DENSITY_LOW){
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(dm.densityDpi==DisplayMetrics.DENSITY_XHIGH){
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(dm.densityDpi==DisplayMetrics.DENSITY_TV){
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else{
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }

    @Override
    public void initData() {
        try {
            // The request is kept in the inherited mRequest field and posted with the message id
            // and the user id read from preferences.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/setsysmessage", Consts.POST);
            mRequest.add("id",id);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PingTaiMessageInfoBean>(mContext, true, PingTaiMessageInfoBean.class) {

                @Override
                public void doWork(PingTaiMessageInfoBean bean, String code) {
                    // Any exception here, for example from bean.getData() returning null, is
                    // swallowed and leaves the screen unchanged.
                    try {
                        // Any code other than "1" leaves the title, the time and the web area
                        // blank.
                        if (TextUtils.equals("1", code)) {
                            tvPingTaiTitle.setText(bean.getData().getTitle());
                            tvTime.setText(bean.getData().getCreate_time());
                            // The content is treated as an HTML string encoded in UTF-8, with no
                            // base URL, so relative links in it have nothing to resolve against.
                            webView.loadDataWithBaseURL(null, bean.getData().getContent(), "text/html", "utf-8", null);
                            webView.setWebViewClient(new WebViewClient(){
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // Both specs are UNSPECIFIED with size 0, so after the page
                                    // finishes the WebView is measured at its content's natural
                                    // size rather than a parent-imposed one.
                                    int w = View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED);
                                    // 重新测量
                                    webView.measure(w, h);
                                }
                            });

                            llWeb.addView(webView);
                        }

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFinally(JSONObject object, String status, boolean isNetConnectSuccess) {
                    // Only delegates to the base listener; no extra handling on completion.
                    super.onFinally(object, status, isNetConnectSuccess);
                }

            }, true, true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
