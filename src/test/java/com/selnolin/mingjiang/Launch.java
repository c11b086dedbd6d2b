package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.selnolin.mingjiang.ui.activity.login.GuideActivity;
import com.selnolin.mingjiang.ui.activity.login.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its user runs it: the stub server comes up, then the launcher screen opens
 * under Robolectric and the run goes on as a first-time user would (the countdown, the guide, its
 * button), printing each screen reached and its visible texts. Run it with the README's start
 * command; it is not part of the test run.
 */
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        System.out.println("stub server at " + server.url());
        allowLocation();
        Activity screen = open(SplashActivity.class, null);
        show(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen = next(screen);
        show(screen);
        if (screen instanceof GuideActivity) {
            click(screen.getWindow().getDecorView(), R.id.tv_tiyan);
            screen = next(screen);
            show(screen);
        }
    }

    private void show(Activity screen) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }
}
