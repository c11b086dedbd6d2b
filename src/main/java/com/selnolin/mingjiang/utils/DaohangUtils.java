package com.selnolin.mingjiang.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands a destination to whichever navigation app on the device opens geo: links.
 */
public class DaohangUtils {

    private final Activity mActivity;
    private final String mLat, mLng, mName;

    private DaohangUtils(Activity activity, String lat, String lng, String name) {
        this.mActivity = activity;
        this.mLat = lat;
        this.mLng = lng;
        this.mName = name;
    }

    public static DaohangUtils geDaohangUtilsManager(Activity activity, String lat, String lng, String name) {
        return new DaohangUtils(activity, lat, lng, name);
    }

    /** Opens the map app at the destination; a toast when no app can. */
    public void toDaohang() {
        Uri uri = Uri.parse("geo:" + mLat + "," + mLng + "?q=" + mLat + "," + mLng + "(" + Uri.encode(mName) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            Toast.makeText(mActivity, "没有安装地图导航软件", Toast.LENGTH_SHORT).show();
        }
    }
}
