/*
 * Hosts the app's main screen: a bottom bar with four tabs whose fragments are created the first
 * time they are picked and are afterwards shown or hidden, plus a center button that opens a panel
 * of publish actions. Taps are gated by values kept through PreferencesUtils: login state, auth
 * status, user type and whether a pay password exists. Tabs two to four and the center button send
 * a logged-out user to LoginActivity. At startup it registers a push alias for a logged-in user,
 * retrying through a Handler, and asks the server for the current Android version so it can offer
 * an update dialog. Each resume re-checks notification permission, and a double back press within
 * two seconds exits the app.
 */
package com.selnolin.mingjiang.ui.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.application.MyApp;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.CheckVersionBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.Params;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.ui.activity.login.LoginActivity;
import com.selnolin.mingjiang.ui.activity.my.CompanyAuthActivity;
import com.selnolin.mingjiang.ui.activity.my.PeopleAuthActivity;
import com.selnolin.mingjiang.ui.activity.my.SetPayPwdActivity;
import com.selnolin.mingjiang.ui.dialog.UpdateDialog;
import com.selnolin.mingjiang.ui.fragment.CommunityFragment;
import com.selnolin.mingjiang.ui.fragment.HomeFragment;
import com.selnolin.mingjiang.ui.fragment.OrderFragment;
import com.selnolin.mingjiang.ui.fragment.PersonFragment;
import com.selnolin.mingjiang.utils.CommonUtil;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.JpushUtil;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity; it is true only during the two
     * seconds after a first back press.
     */
    private static Boolean isExit = false;

    private ImageView ivFirst, ivTwo, ivCenter, ivThree, ivFour;
    private LinearLayout llFirst, llTwo, llFour, llThree, llCenter, llFabu,llMainBottom;
    private TextView tvFirst, tvTwo, tvThree, tvFour, tvCenter;
    private View viewBg;
    private TextView tvFindGongren, tvFindGongtou, tvFindZhuangxiu;

    private FrameLayout flMainFragment, flBottom;
    private FragmentManager manager;
    /**
     * Each call to setTabSelection replaces this with a new transaction, so it never holds a
     * transaction that spans two taps.
     */
    private FragmentTransaction transaction;

    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private CommunityFragment communityFragment;
    private PersonFragment personFragment;
    /**
     * Reused by setSetting for the settings intent, and replaced on each call.
     */
    private Intent intent;
    private Bundle bundle;
    /**
     * Filled in initView in bar order (first, two, center, three, four) so that resetBtn can grey
     * every label, including the center one.
     */
    private List<TextView> textViewList;

    /**
     * Message codes for mHandler; the two auth request codes below are the values passed to
     * startActivityForResult.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private static final int PEOPLE_AUTH = 2;
    private static final int COMPANY_AUTH = 3;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        flMainFragment = (FrameLayout) findViewById(R.id.fl_main_fragment);
        viewBg = findViewById(R.id.view_bg);
        llFabu = (LinearLayout) findViewById(R.id.ll_fabu);
        tvFindGongren = (TextView) findViewById(R.id.tv_find_gongren);
        tvFindGongtou = (TextView) findViewById(R.id.tv_find_gongtou);
        tvFindZhuangxiu = (TextView) findViewById(R.id.tv_find_zhuangxiu);
        flBottom = (FrameLayout) findViewById(R.id.fl_bottom);
        llMainBottom = (LinearLayout) findViewById(R.id.ll_main_bottom);
        llFirst = (LinearLayout) findViewById(R.id.ll_first);
        ivFirst = (ImageView) findViewById(R.id.iv_first);
        tvFirst = (TextView) findViewById(R.id.tv_first);
        llTwo = (LinearLayout) findViewById(R.id.ll_two);
        ivTwo = (ImageView) findViewById(R.id.iv_two);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        llThree = (LinearLayout) findViewById(R.id.ll_three);
        ivThree = (ImageView) findViewById(R.id.iv_three);
        tvThree = (TextView) findViewById(R.id.tv_three);
        llFour = (LinearLayout) findViewById(R.id.ll_four);
        ivFour = (ImageView) findViewById(R.id.iv_four);
        tvFour = (TextView) findViewById(R.id.tv_four);

        llCenter = (LinearLayout) findViewById(R.id.ll_center);
        ivCenter = (ImageView) findViewById(R.id.iv_center);
        tvCenter = (TextView) findViewById(R.id.tv_center);

        // The support fragment manager is needed both by setTabSelection and by the restore loop
        // below, so it is fetched before either runs.
        manager = getSupportFragmentManager();
        textViewList = new ArrayList<>();
        textViewList.add(tvFirst);
        textViewList.add(tvTwo);
        textViewList.add(tvCenter);
        textViewList.add(tvThree);
        textViewList.add(tvFour);
        // Only a fresh start selects the home tab here; after the activity is recreated from saved
        // state, no tab is selected by this method, and the fields take the restored tabs again so
        // setTabSelection hides them instead of adding copies.
        if (savedInstanceState == null) {
            setTabSelection(1);
        } else {
            for (Fragment fragment : manager.getFragments()) {
                if (fragment instanceof HomeFragment) {
                    homeFragment = (HomeFragment) fragment;
                } else if (fragment instanceof OrderFragment) {
                    orderFragment = (OrderFragment) fragment;
                } else if (fragment instanceof CommunityFragment) {
                    communityFragment = (CommunityFragment) fragment;
                } else if (fragment instanceof PersonFragment) {
                    personFragment = (PersonFragment) fragment;
                }
            }
        }
        initListener();

        // Assigned on every initView, so an activity recreated from saved state replaces the
        // earlier instance in Params.main.
        Params.main = this;

        // An alias is only registered when a user ID is stored and IS_LOGIN is 1; for a stored ID
        // of 57 the alias sent through mHandler would be mjpro_57.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(mContext, SpParam.USER_ID, "")) && PreferencesUtils.getInt(mContext,SpParam.IS_LOGIN) == 1) {
            setAlias("mjpro_" + PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
        }
    }

    /**
     * Every control below routes to the single onClick switch of this activity.
     */
    private void initListener() {
        flBottom.setOnClickListener(this);
        llFirst.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llCenter.setOnClickListener(this);
        llThree.setOnClickListener(this);
        llFour.setOnClickListener(this);
        tvFindGongren.setOnClickListener(this);
        tvFindGongtou.setOnClickListener(this);
        tvFindZhuangxiu.setOnClickListener(this);
        viewBg.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_center:
                // The center button checks in this order: login, then IS_AUTH (1 starts the auth
                // screen, 3 only shows a toast), then the pay password flag, and only when all
                // pass does it open the panel.
                if (PreferencesUtils.getInt(this, SpParam.IS_LOGIN) == 1) {

                    if (viewBg.getVisibility() == View.VISIBLE) {
                        dismissFabu();
                    }

                    if (PreferencesUtils.getInt(this,SpParam.IS_AUTH) == 1) { //未认证
                        // USER_TYPE 4 is sent to company auth with request code COMPANY_AUTH;
                        // every other type goes to personal auth with PEOPLE_AUTH.
                        if (PreferencesUtils.getInt(mContext,SpParam.USER_TYPE) == 4) {
                            showToastLong("请企业认证后再进行下一步操作!");
                            startActivityForResult(new Intent(mContext, CompanyAuthActivity.class), COMPANY_AUTH);
                        } else {
                            showToastLong("请实名认证后再进行下一步操作!");
                            startActivityForResult(new Intent(mContext, PeopleAuthActivity.class), PEOPLE_AUTH);
                        }
                    } else if (PreferencesUtils.getInt(this,SpParam.IS_AUTH) == 3) {//审核中
                        showToast("正在审核中");
                    } else {
                        if (PreferencesUtils.getInt(mContext,SpParam.HAVE_PAY_PWD) == 0) {
                            showToastLong("请前往账户管理设置支付密码，设置成功后才可以发布");
                            startActivity(SetPayPwdActivity.class);
                        } else {
                            showFabu();
                        }
                    }

                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            case R.id.ll_first:

                if (viewBg.getVisibility() == View.VISIBLE) {
                    dismissFabu();
                }

                // The home tab needs no login, and after switching it posts an event with code 13;
                // the order tab below posts code 14, and only when logged in.
                setTabSelection(1);
                LogUtils.e("来吧来吧");
                EventBusUtil.sendEvent(new Event<>(13));

                break;

            case R.id.ll_two:

                if (viewBg.getVisibility() == View.VISIBLE) {
                    dismissFabu();
                }

                if(PreferencesUtils.getInt(this,SpParam.IS_LOGIN) == 1) {
                    setTabSelection(2);
                    EventBusUtil.sendEvent(new Event<>(14));
                } else {
                    startActivity(LoginActivity.class);
                }

                break;


            case R.id.ll_three:

                if (viewBg.getVisibility() == View.VISIBLE) {
                    dismissFabu();
                }

                if(PreferencesUtils.getInt(this,SpParam.IS_LOGIN) == 1) {
                    setTabSelection(3);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;


            case R.id.ll_four:

                if (viewBg.getVisibility() == View.VISIBLE) {
                    dismissFabu();
                }

                if(PreferencesUtils.getInt(this,SpParam.IS_LOGIN) == 1) {
                    setTabSelection(4);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;


            case R.id.tv_find_gongren: //发布工人
                // Each publish action closes the panel before starting its screen, so the overlay
                // is gone on return; the two company entries differ only in the TYPE extra, "2" or
                // "3".
                dismissFabu();
                startActivity(FaDanGongRenActivity.class);
                break;
            case R.id.tv_find_gongtou: //发布工头
                dismissFabu();
                bundle = new Bundle();
                bundle.putString("TYPE", "2");
                startBundleActivity(FaDanCompanyActivity.class, bundle);
                break;
            case R.id.tv_find_zhuangxiu: //发布装修
                dismissFabu();
                bundle = new Bundle();
                bundle.putString("TYPE", "3");
                startBundleActivity(FaDanCompanyActivity.class, bundle);
                break;
            case R.id.view_bg://背景
                // The dimmed background works as a tap-outside target that closes the panel.
                if (viewBg.getVisibility() == View.VISIBLE) {
                    dismissFabu();
                }
                break;
        }
    }

    /**
     * Opens and closes the publish panel as a pair; the visibility of viewBg is the flag that
     * onClick reads to decide whether the panel is open.
     */
    private void showFabu() {
        viewBg.setVisibility(View.VISIBLE);
        llFabu.setVisibility(View.VISIBLE);
        // The bar turns to bg_trans while the panel is open, and dismissFabu restores the
        // background color.
        llMainBottom.setBackgroundColor(getResources().getColor(R.color.bg_trans));
    }

    private void dismissFabu() {
        viewBg.setVisibility(View.GONE);
        llFabu.setVisibility(View.GONE);
        llMainBottom.setBackgroundColor(getResources().getColor(R.color.background));
    }

    /**
     * @param index 每个 tab 页对应的下标。1 为首页, 2 为订单, 3 为圈子, 4为我的
     */
    public void setTabSelection(int index) {
        // For an index outside 1 to 4 no case commits this transaction, so the fragments stay as
        // they were and only the bar is reset to grey.
        transaction = manager.beginTransaction();
        hideFragments(transaction);
        resetBtn();
        switch (index) {
            case 1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_main_fragment, homeFragment);
                }
                tvFirst.setTextColor(getResources().getColor(R.color.theme));
                ivFirst.setImageResource(R.mipmap.nav_1zy_checked);
                transaction.show(homeFragment);
                // commitAllowingStateLoss lets a tab switch run even after the activity state has
                // been saved, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
                break;

            case 2:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.fl_main_fragment, orderFragment);
                }
                tvTwo.setTextColor(getResources().getColor(R.color.theme));
                ivTwo.setImageResource(R.mipmap.nav_2dd_checked);
                transaction.show(orderFragment);
                transaction.commitAllowingStateLoss();
                break;

            case 3:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    transaction.add(R.id.fl_main_fragment, communityFragment);
                }
                tvThree.setTextColor(getResources().getColor(R.color.theme));
                ivThree.setImageResource(R.mipmap.nav_3sq_checked);
                transaction.show(communityFragment);
                transaction.commitAllowingStateLoss();
                break;

            case 4:
                if (personFragment == null) {
                    personFragment = new PersonFragment();
                    transaction.add(R.id.fl_main_fragment, personFragment);
                }
                tvFour.setTextColor(getResources().getColor(R.color.theme));
                ivFour.setImageResource(R.mipmap.nav_4wd_checked);
                transaction.show(personFragment);
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNotifySetting();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that already exist are hidden; on a fresh start all four are null and
        // this queues nothing.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }

    private void resetBtn() {
        // Greys all five labels, the center one too, but resets only the four tab icons; ivCenter
        // keeps its image.
        if (textViewList.size() > 0) {
            for (TextView textView : textViewList) {
                textView.setTextColor(MyApp.getInstance().getResources().getColor(R.color.text_999));
            }
        }
        ivFirst.setImageResource(R.mipmap.nav_1zy_normal);
        ivTwo.setImageResource(R.mipmap.nav_2dd_normal);
        ivThree.setImageResource(R.mipmap.nav_3sq_normal);
        ivFour.setImageResource(R.mipmap.nav_4wd_normal);
    }

    @Override
    public void initData() {
        // The local version must be read before getVersion, because the response callback compares
        // the server version against this field.
        version = CommonUtil.getVersion(mContext);
        getVersion();
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * 检查通知权限，未开启时提示去设置
     */
    private void checkNotifySetting() {
        // The prompt is shown only when the system reports notifications as disabled for this app;
        // cancel just closes it.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请在“通知”中打开通知权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            setSetting();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Picks a settings screen by API level: 8.0 and up pass the package under the platform's app
     * package extra, 5.0 to 7.1 pass app_package and app_uid, 4.4 opens the app details screen,
     * and other levels from 15 up open app details in a new task.
     */
    private void setSetting() {
        try {
            intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0及以上
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0到7.1
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                //4.4
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                //ApiLevel 15 以上，除4.4（ApiLevel 19）
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The alias is set through mHandler, so the JPush call and any later retry run on the thread
     * that owns the handler.
     */
    public void setAlias(String userID) { //设置标签别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userID));
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity;
     * MSG_SET_ALIAS carries a String and MSG_SET_TAGS a Set of tags in msg.obj.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);//调用JPush API设置Alias
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    /**
     * Code 0 means success and ends the attempt; for code 6002, if JpushUtil reports a connection,
     * the same alias is posted again after 1000 * 60 = 60000 ms, and this can repeat for as long
     * as 6002 keeps coming back; any other code ends it with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

        }

    };

    /**
     * Same retry rule as mAliasCallback, but it re-posts MSG_SET_TAGS with the returned tag set.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

        }

    };

    /**
     * 连续按两次返回键就退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 2秒内按两次关闭退出程序
     */

    private void exitBy2Click() {
        // First press: set the flag, show a toast and start a Timer that clears the flag after
        // 2000 ms. A second press at 1500 ms exits the app; a second press at 2500 ms finds the
        // flag cleared and starts the cycle again.
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            MyApp.getInstance().exitApp();
        }
    }

    /**
     * version holds the installed version string from initData; url keeps the download link from
     * the last check for the update dialog's download button.
     */
    private String version;
    private String url;

    private void getVersion() {
        try {
            // A POST to the CheckVersion path under HttpIP.IP; any exception while building or
            // queuing the request is printed and the check is skipped.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "common/CheckVersion", Consts.POST);

            CallServer.getRequestInstance().add(mContext, mRequest, new CustomHttpListener<CheckVersionBean>(mContext, true, CheckVersionBean.class) {

                @Override
                public void doWork(CheckVersionBean checkVersionBean, String status) {

                    // Status "1" is success; the dialog appears whenever the server's Android
                    // version string differs from the local one, and the download URL is stored
                    // before the dialog is shown.
                    if (status.equals("1")) { //获取成功
                        if (!version.equals(checkVersionBean.getData().getAndroid().getVersion_number())) {
                            url = checkVersionBean.getData().getAndroid().getVersion_url();
                            initUpdateDialog("检测到新版本:" + checkVersionBean.getData().getAndroid().getVersion_number(), checkVersionBean.getData().getAndroid().getContent());
                        }
                    }
                }

                @Override
                public void onFinally(JSONObject json, String status, boolean isSuccess) {
                    super.onFinally(json, status, isSuccess);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UpdateDialog updateDialog;

    /**
     * @param title   弹框标题
     * @param content 弹框内容
     */
    private void initUpdateDialog(String title, String content) {

        // The dialog is built only once, so a later call shows it again with the title and content
        // it was first built with.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(mContext, R.style.Dialog, content, title, updateListener);
            updateDialog.setCanceledOnTouchOutside(false);
        }

        updateDialog.show();
    }

    /**
     * Cancel only closes the dialog; download closes it and hands url to ACTION_VIEW, letting the
     * system pick an app to open the link.
     */
    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    break;
                case R.id.btn_down:
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    Uri uri = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
            }
        }
    };

}
