package com.selnolin.mingjiang.ui.views;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS-code countdown on the "get code" view: while it runs the view is disabled and shows the
 * seconds left; at the end it is enabled again and offers to send anew.
 */
public class TimeCount extends CountDownTimer {

    private final TextView mView;

    public TimeCount(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mView = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        mView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mView.setEnabled(true);
        mView.setText("重新获取");
    }
}
