/*
 * Implements the permission library's rationale hook. It turns the permissions still missing into
 * a dialog that can't be dismissed, and its two buttons hand the choice back to the library's
 * request executor.
 */
package com.selnolin.mingjiang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user which permissions are still missing; "继续" goes on with the request, "取消"
 * gives it up.
 */
public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> names = new ArrayList<>();
        for (String p : permissions) {
            // Keeps only the text after the last dot, so android.permission.CAMERA is listed as
            // CAMERA. A name without a dot stays whole, because lastIndexOf gives -1 and the
            // substring starts at 0.
            names.add(p.substring(p.lastIndexOf('.') + 1));
        }
        // Not cancelable, so back and outside taps don't close it, and the pending request is
        // settled by one of the two buttons.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("需要以下权限才能继续：\n" + TextUtils.join("\n", names))
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
