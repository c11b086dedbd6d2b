/*
 * Settings screen with entries for an about page, a version check, a customer-service call, cache
 * clearing, logout and a switch for new-order push notices. initView fills in the cache size, the
 * app version and the switch state from local data before any listener is attached. Clicks go
 * through onClick to small helpers that either open an AlertView to confirm or send a NoHttp POST.
 * The IS_PUSH preference holds the server's last push setting, and the switch listener only calls
 * the server when the user's choice differs from it. A newer version found by getVersion leaves
 * its download link in url, which the update dialog's download button opens.
 */
package com.selnolin.mingjiang.ui.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.CheckVersionBean;
import com.selnolin.mingjiang.bean.IsPushBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.activity.main.WebActivity;
import com.selnolin.mingjiang.ui.dialog.UpdateDialog;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private ImageView ivBack;
    private RelativeLayout rlAbout, rlUpdateVersion, rlPhone, rlClear;
    private TextView tvCacheSize, tvLogout, tvVersion;
    /**
     * Shows IS_PUSH: unchecked for 0, checked for any other value.
     */
    private Switch sNewOrder;

    /**
     * Installed version from CommonUtil, shown as "v" plus the value and compared as text with the
     * server's version number.
     */
    private String version;
    private UpdateDialog updateDialog;
    private String phone;
    /**
     * Download link from the latest version check; it is set just before the update dialog is
     * shown, so the download button opens the link from the newest reply.
     */
    private String url;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        rlUpdateVersion = (RelativeLayout) findViewById(R.id.rl_update_version);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        sNewOrder = (Switch) findViewById(R.id.s_new_order);
        tvLogout = (TextView) findViewById(R.id.tv_logout);

        changeTitle("设置");

        try {
            // The size helper can throw, so a failure only leaves the text at its layout default
            // instead of stopping setup.
            String totoalCache = CommonUtil.getTotalCacheSize(this);
            tvCacheSize.setText(totoalCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        version = CommonUtil.getVersion(this);
        tvVersion.setText("v" + version);

        // The switch is set before its listener is attached further down, so this starting state
        // sends no request.
        if (PreferencesUtils.getInt(mContext, SpParam.IS_PUSH) == 0) {
            sNewOrder.setChecked(false);
        } else {
            sNewOrder.setChecked(true);
        }

        sNewOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The answer stores the server's flag before it sets the switch, so that setting
                // sends no second request.
                if (isChecked != (PreferencesUtils.getInt(mContext, SpParam.IS_PUSH) != 0)) isPush();
            }
        });

        ivBack.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlUpdateVersion.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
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
            case R.id.rl_about:
                // Opens the web page screen with a title and a TYPE of "3", passed under the
                // bundle keys TITLE and TYPE.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "关于我们");
                bundle.putString("TYPE", "3");
                startBundleActivity(WebActivity.class, bundle);
                break;
            case R.id.rl_update_version:
                getVersion();
                break;
            case R.id.rl_phone:
                // The customer-service number is read from preferences on each tap, with empty as
                // the default; an empty value gives a toast and no dialog.
                phone = PreferencesUtils.getString(mContext, SpParam.KEFU, "");
                if (TextUtils.isEmpty(phone)) {
                    showToast("未设置客服电话");
                    return;
                }

                call();
                break;
            case R.id.rl_clear:
                toClear();
                break;
            case R.id.tv_logout:
                exit();
                break;
        }
    }

    private void call() {
        // The number is shown as the dialog message, with a cancel button and one extra button for
        // calling.
        new AlertView("联系客服", phone, "取消", new String[]{"呼叫"}, null, mContext, null, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the first entry of the others array, the call button.
                switch (position) {
                    case 0:
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    /**
     * 清除缓存
     */
    private void toClear() {
        new AlertView("是否清除缓存？", null, "取消",
                new String[]{"确定"},
                null, mContext,
                null, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {

                // After clearing, the size is read again so the row shows what remains instead of
                // the old figure.
                if (position == 0) {
                    CommonUtil.clearAllCache(mContext);
                    try {
                        String totoalCache = CommonUtil.getTotalCacheSize(mContext);
                        tvCacheSize.setText(totoalCache);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).show();
    }

    /**
     * 退出登录
     */
    private void exit() {
        new AlertView("确定退出？", null, "取消", new String[]{"确定"},
                null, mContext,
                null, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // Login flag and stored user ID are reset before MainActivity starts, so
                        // the main screen starts with no stored login.
                        PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 0);
                        PreferencesUtils.putString(mContext, SpParam.USER_ID, "");

                        startActivity(MainActivity.class);
                        finish();
                        break;
                }
            }
        }).show();
    }

    /**
     * Posts only the user ID to set_receive; the wanted on/off state is not sent, and the state to
     * show comes from if_receive in the reply. On code "1" that value goes into IS_PUSH and the
     * switch is set to match it, 0 meaning off and any other value on.
     */
    private void isPush() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "public/set_receive", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<IsPushBean>(mContext, true, IsPushBean.class) {
                @Override
                public void doWork(IsPushBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            PreferencesUtils.putInt(mContext, SpParam.IS_PUSH, bean.getData().getIf_receive());

                            if (bean.getData().getIf_receive() == 0) {
                                sNewOrder.setChecked(false);
                            } else {
                                sNewOrder.setChecked(true);
                            }
                        }
                    } catch (Exception e) {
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

    /**
     * Posts to CheckVersion with no parameters and compares the reply's Android version number
     * with the installed one as plain strings, so any difference counts as new, not only a higher
     * number. For example, installed "1.2.0" and server "1.3.0" keeps the reply's link in url and
     * shows a dialog titled with "1.3.0" and the reply's content text.
     */
    private void getVersion() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "common/CheckVersion", Consts.POST);
            CallServer.getRequestInstance().add(mContext, mRequest, new CustomHttpListener<CheckVersionBean>(mContext, true, CheckVersionBean.class) {
                @Override
                public void doWork(CheckVersionBean bean, String code) {
                    if (code.equals("1")) {
                        if (version.equals(bean.getData().getAndroid().getVersion_number()))
                            showToast("当前已是最新版本");
                        else {
                            url = bean.getData().getAndroid().getVersion_url();
                            initUpdateDialog("检测到新版本:" + bean.getData().getAndroid().getVersion_number(), bean.getData().getAndroid().getContent());
                        }
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSuccess) {
                    super.onFinally(object, code, isSuccess);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the update dialog's buttons: download dismisses the dialog and hands url to an
     * ACTION_VIEW intent for whatever app handles the link; cancel only dismisses.
     */
    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_down:
                    if (updateDialog != null)
                        updateDialog.dismiss();

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
                case R.id.btn_cancel:
                    if (updateDialog != null)
                        updateDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Builds the dialog on the first call with this title, content and updateListener, and later
     * calls only show it again. Taps outside do not close it, so the two buttons do.
     */
    private void initUpdateDialog(String title, String content) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(mContext, R.style.Dialog, content, title, updateListener);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        updateDialog.show();
    }
}
