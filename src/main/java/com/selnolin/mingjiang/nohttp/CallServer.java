package com.selnolin.mingjiang.nohttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.rest.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's requests off the main thread and hands each answer to its listener on the main
 * thread, with a WaitDialog over the screen while it runs when asked.
 */
public class CallServer {

    private static CallServer instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CallServer getRequestInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /** With the wait dialog, which the user may cancel. */
    public <T> void add(Context context, Request<String> request, CustomHttpListener<T> listener, boolean isLoading) {
        add(context, 0, request, listener, true, isLoading);
    }

    /**
     * @param canCancel whether the user may cancel the wait dialog, and the request with it
     * @param isLoading whether the wait dialog shows while the request runs
     */
    public <T> void add(Context context, int what, final Request<String> request, final CustomHttpListener<T> listener,
                        boolean canCancel, boolean isLoading) {
        final WaitDialog dialog;
        if (isLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new WaitDialog(context);
            dialog.setCancelable(canCancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    request.cancel();
                }
            });
            dialog.show();
        } else {
            dialog = null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = request.execute();
                } catch (Exception e) {
                    error = e;
                }
                final String answer = body;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (request.isCanceled()) {
                            return;
                        }
                        if (failure != null) {
                            listener.onFailed(failure);
                        } else {
                            listener.onSucceed(answer);
                        }
                    }
                });
            }
        });
    }
}
