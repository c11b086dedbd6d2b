/*
 * Shows a splash screen for a one-tick countdown run by a Handler. It then opens MainActivity if
 * the IS_FIRST preference equals 1, and GuideActivity otherwise. The back key skips the wait and
 * takes the same route at once.
 */
package com.selnolin.mingjiang.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.utils.PreferencesUtils;

public class SplashActivity extends BaseActivity {

    private final int TIME_DEC = 0;
    /**
     * Number of one-second ticks before leaving. With 1, the first tick after 1000 ms brings it to
     * 0 and goes home, and a value of 3 would leave after about three seconds.
     */
    private int time = 1;
    /**
     * Built while the activity is being created, so its messages are handled on that thread's
     * Looper.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_DEC) {
                time--;
                if (time <= 0) {
                    removeMessages(TIME_DEC);
                    finish();
                    gotoHome();
                } else {
                    sendEmptyMessageDelayed(TIME_DEC, 1000);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The flag is set before the layout id is returned, so it is in place when the layout is
        // applied.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_splash;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only the first tick is queued here. Later ticks are queued by handleMessage while time
        // is still above 0.
        hander.sendEmptyMessageDelayed(TIME_DEC, 1000);
    }

    private void gotoHome() {
        // Any value other than 1, including a missing preference, sends the user to GuideActivity.
        if (PreferencesUtils.getInt(this, SpParam.IS_FIRST) == 1) {
            startActivity(MainActivity.class);
        } else {
            startActivity(GuideActivity.class);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // stop the pending countdown so the next screen is not opened twice
        hander.removeMessages(TIME_DEC);
        finish();
        gotoHome();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
