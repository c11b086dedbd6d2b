/*
 * Sets up process-wide state when the app starts. onCreate records this object as the singleton,
 * creates and registers the WeChat API, and creates the QQ Tencent instance, all held in static
 * fields. It then adds lifecycle callbacks that keep a list of live activities, so exitApp can
 * finish every one of them. The static getters return null until onCreate has run.
 */
package com.selnolin.mingjiang.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

    /** The app's WeChat and QQ app ids (placeholders: the first commit does not hold its own). */
    private static final String WX_APP_ID = "wx0000000000000000";
    private static final String QQ_APP_ID = "0000000000";

    /**
     * Set in onCreate and never cleared, so getInstance returns null only before the Application
     * has been created.
     */
    private static MyApp instance;
    private static Tencent mTencent;
    /** WeChat pay and share. */
    public static IWXAPI mWxApi;

    /** Every activity created and not yet destroyed, for exitApp. */
    private final List<Activity> mActivities = new ArrayList<>();

    public static MyApp getInstance() {
        return instance;
    }

    public static Tencent getTencent() {
        return mTencent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The third argument asks the SDK to check the app signature; registerApp must follow
        // creation so WeChat links this app id to the app.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds exactly the activities
                // between those two callbacks; both run on the main thread.
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Finishes every open activity. */
    public void exitApp() {
        // Iterates a copy so that removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
