/*
 * Checks how the app starts: the splash screen hands over to the guide on first start and to the
 * main screen after that. The main screen's version check shows an update dialog only when the
 * server has a newer version. afterSplash opens the splash and advances the clock past its
 * one-second countdown.
 */
package com.selnolin.mingjiang;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.selnolin.mingjiang.ui.activity.login.GuideActivity;
import com.selnolin.mingjiang.ui.activity.login.SplashActivity;
import com.selnolin.mingjiang.nohttp.WaitDialog;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** Splash, then its countdown opens the next screen. */
    private Activity afterSplash() throws Exception {
        Activity splash = open(SplashActivity.class, null);
        // One second is enough for the splash countdown to finish and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void firstStartShowsTheGuideThenLaterStartsGoStraightToMain() throws Exception {
        allowLocation();
        Activity guide = afterSplash();
        assertTrue(guide instanceof GuideActivity);

        click(guide.getWindow().getDecorView(), R.id.tv_tiyan);
        final Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        // The main screen loads its article list and, with location allowed, its city.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("铺贴前如何选砖和预排"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("昆明市"));

        // The guide is shown once; a second start skips it.
        assertTrue(afterSplash() instanceof MainActivity);
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // Editing the stored version row in place makes the server report a newer version.
        db.table("version").get(0).with("version_number", "1.0.1").with("content", "修复了若干问题");
        open(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("检测到新版本:1.0.1"));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复了若干问题"));
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        open(MainActivity.class, null);
        // The check's wait dialog closes once the answer is in.
        waitFor(() -> {
            // Returns false until a wait dialog has been shown, so the wait can't pass before the
            // check has started.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof WaitDialog) {
                    return !d.isShowing();
                }
            }
            return false;
        });

        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof UpdateDialog);
        }
    }
}
