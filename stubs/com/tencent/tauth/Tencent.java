/*
 * Stand-in for the Tencent QQ open SDK (share to QQ), which no registry here serves. It reaches no
 * QQ app or service: it only records each share the app asks for, and never calls the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** The app id the instance was made for. */
    public final String appId;
    /** The parameters of every share asked for, in order. */
    public final List<Bundle> shares = new ArrayList<>();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shares.add(params);
    }
}
