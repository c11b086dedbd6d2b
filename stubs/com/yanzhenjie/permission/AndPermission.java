/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), which no registry here
 * serves: a small working replacement written from the app's calls.
 * A runtime permission request: granted when the host already holds every permission
 * (ContextCompat.checkSelfPermission); otherwise the Rationale is shown and decides (its
 * execute() checks again), or, without one, the request is denied.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private final Context mContext;
    private String[] mPermissions = new String[0];
    private Rationale<List<String>> mRationale;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    private AndPermission(Context context) {
        mContext = context;
    }

    /** A request on behalf of the fragment's activity. */
    public static AndPermission with(Fragment fragment) {
        return new AndPermission(fragment.getActivity());
    }

    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public AndPermission rationale(Rationale<List<String>> rationale) {
        mRationale = rationale;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            granted();
        } else if (mRationale != null) {
            mRationale.showRationale(mContext, missing, new RequestExecutor() {
                @Override
                public void execute() {
                    List<String> stillMissing = missing();
                    if (stillMissing.isEmpty()) {
                        granted();
                    } else {
                        denied(stillMissing);
                    }
                }

                @Override
                public void cancel() {
                    denied(missing());
                }
            });
        } else {
            denied(missing);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    private void granted() {
        if (mGranted != null) {
            mGranted.onAction(new ArrayList<>(Arrays.asList(mPermissions)));
        }
    }

    private void denied(List<String> denied) {
        if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}
