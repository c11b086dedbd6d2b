/*
 * Shows one detail entry whose id arrives in the launching bundle. initData posts that id and the
 * stored user id to the wikidetail endpoint. A successful reply fills the cover image, title, view
 * count and favourite icon, and renders an HTML body in a WebView that initWeb creates but that is
 * attached to llWeb only after that reply. The favourite state lives in if_collect: the reply
 * seeds it and collect() flips it once the server confirms. Sharing uses a bottom dialog built on
 * first tap, whose rows route back into this activity's onClick and use the title captured from
 * the reply.
 */
package com.selnolin.mingjiang.ui.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.BaikeInfoBean;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.selnolin.mingjiang.utils.ShareUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class BaiKeInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivShare;
    private ImageView ivCollect;
    private Bundle bundle;
    /**
     * Entry id from the bundle's "ID" key. It is sent as id in the detail request and as object_id
     * when collecting, and it is appended to every share link.
     */
    private String id;
    /**
     * Null until the detail request succeeds, so a share sent before that passes null for both
     * text arguments.
     */
    private String title;

    private ImageView ivPic;
    private TextView tvTitle, tvBaikeCount;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baike_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBaikeCount = (TextView) findViewById(R.id.tv_baike_count);
        llWeb = (LinearLayout) findViewById(R.id.ll_web);

        // If getBundle() returned null, bundle.getString would throw here and the click listeners
        // below would never be attached.
        bundle = getBundle();
        id = bundle.getString("ID");

        // 加载图文详情
        initWeb();

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
    }

    /**
     * Builds the WebView in code rather than from the layout, with JavaScript and DOM storage on
     * and wide pages fitted to the screen width. It stays detached until a successful detail reply
     * adds it to llWeb, so a failed request leaves that container empty.
     */
    private void initWeb() {
        webView = new WebView(mContext);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持javascript脚本
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);//支持viewport

        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.supportMultipleWindows();
        settings.setSupportMultipleWindows(true);

        // The display's densityDpi picks the default zoom. For example, a 240 dpi screen equals
        // DENSITY_HIGH and gets FAR, and 160 dpi (DENSITY_MEDIUM) gets MEDIUM. Any value not
        // listed, such as 480, falls through to MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //设置WebView的显示比例
        int densityDPI = metrics.densityDpi;
        if (densityDPI == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDPI == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDPI == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            // 其他情况
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }

    /**
     * Reads id, so it depends on initView having run first. The user id falls back to an empty
     * string when none is stored. The reply also carries if_collect, which seeds the favourite
     * icon below.
     */
    @Override
    public void initData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "post/wikidetail", Consts.POST);
            mRequest.add("id", id);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BaikeInfoBean>(mContext, true, BaikeInfoBean.class) {
                @Override
                public void doWork(BaikeInfoBean bean, String code) {
                    try {
                        // Only code "1" updates the screen; any other code leaves the placeholders
                        // and the detached WebView as they are. An exception inside this block is
                        // swallowed, so fields set before it stay and the rest are skipped,
                        // including attaching the WebView.
                        if (TextUtils.equals("1", code)) {
                            GlideUtils.loadImageView(mContext, bean.getData().getImg(), ivPic);
                            title = bean.getData().getTitle();
                            tvTitle.setText(title);
                            tvBaikeCount.setText(String.valueOf(bean.getData().getView()));
                            // 加载图文详情
                            webView.loadDataWithBaseURL(null, bean.getData().getContent(), "text/html", "utf-8", null);
                            // The client is attached after loading has been started.
                            // onPageFinished re-measures the WebView with unconstrained width and
                            // height (size 0, UNSPECIFIED), so its measured size is recomputed
                            // from the finished content.
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    //测量宽高
                                    webView.measure(w, h);
                                }
                            });

                            // 0 shows the outlined icon and every other value shows the checked
                            // one, matching collect(), which treats any non-zero value as
                            // collected.
                            if_collect = bean.getData().getIf_collect();
                            if (if_collect == 0) {
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            } else {
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            }

                            // Attached last and only on success, after the HTML and client have
                            // been handed to the WebView.
                            llWeb.addView(webView);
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

    /**
     * Serves both the toolbar icons and the share dialog's rows, which initShareDialog wires to
     * this same listener. Each share case dismisses the dialog first, then shares a link built
     * from id; the two WeChat calls differ only in their final argument, 0 or 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // The dialog is built on the first share tap and reused afterwards. The
                // dialog-only ids below can fire only after that, so shareDialog is non-null when
                // they run.
                if (shareDialog == null) initShareDialog();
                shareDialog.show();
                break;
            case R.id.ll_weixin:
                shareDialog.dismiss();
                ShareUtils.wxShareUrl(getApplicationContext(), "http://www.share.example/web/detail/index?id=" + id, title, title, 0);
                break;
            case R.id.ll_weixin_pengyouquan:
                shareDialog.dismiss();
                ShareUtils.wxShareUrl(getApplicationContext(), "http://www.share.example/web/detail/index?id=" + id, title, title, 1);
                break;
            case R.id.ll_qq:
                shareDialog.dismiss();
                ShareUtils.qqShareUrl(MyApp.getTencent(), mContext, "http://www.share.example/web/detail/index?id=" + id, title, title, "");
                break;
            case R.id.iv_close:
                if (shareDialog.isShowing()) shareDialog.dismiss();
                break;
            case R.id.iv_collect:
                collect();
                break;
        }
    }

    // 收藏状态 0是未收藏 1是已收藏
    private int if_collect;

    /**
     * Toggles the favourite: with if_collect 0 it sends status "1", otherwise "2", together with
     * type "4" and the entry id. The flag and icon change only on reply code "1", so a failed
     * request leaves both unchanged. For example, if_collect 0 with reply "1" becomes 1 and shows
     * the checked icon. Un-collecting also posts an Event with code 8 through EventBusUtil. The
     * final flag passed to add here is false, where initData passes true.
     */
    private void collect() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
            mRequest.add("object_id", id);
            mRequest.add("type", "4");
            if (if_collect == 0) {
                mRequest.add("status", "1");
            } else {
                mRequest.add("status", "2");
            }
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            if (if_collect == 0) {
                                if_collect = 1;
                                showToast("收藏成功");
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_checked);
                            } else {
                                if_collect = 0;
                                showToast("取消收藏");
                                EventBusUtil.sendEvent(new Event<>(8));
                                ivCollect.setImageResource(R.mipmap.ico_alpha_collect_normal);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSuccess) {
                    super.onFinally(jo, code, isSuccess);
                }
            }, true, false);
        } catch (Exception e) {
        }
    }


    /**
     * Receives the WebView only after a successful detail reply.
     */
    private LinearLayout llWeb;
    private WebView webView;   // 富文本

    private LinearLayout llWeixin, llWeixinPengyouquan, llQq;
    private ImageView ivClose;
    /**
     * Null until the first share tap; initShareDialog creates it once and later taps reuse the
     * same dialog.
     */
    private Dialog shareDialog = null;

    /**
     * Inflates the share layout and routes its four clickable views to onClick. The content view
     * is set before the window attributes are read, and the window is then pinned to the bottom of
     * the screen at full width and content height.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(mContext, R.style.CustomDialog);
        View rootView = View.inflate(mContext, R.layout.dialog_share, null);
        llWeixin = (LinearLayout) rootView.findViewById(R.id.ll_weixin);
        llWeixinPengyouquan = (LinearLayout) rootView.findViewById(R.id.ll_weixin_pengyouquan);
        llQq = (LinearLayout) rootView.findViewById(R.id.ll_qq);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);

        llWeixin.setOnClickListener(BaiKeInfoActivity.this);
        llWeixinPengyouquan.setOnClickListener(BaiKeInfoActivity.this);
        llQq.setOnClickListener(BaiKeInfoActivity.this);
        ivClose.setOnClickListener(BaiKeInfoActivity.this);

        shareDialog.setContentView(rootView);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

}
