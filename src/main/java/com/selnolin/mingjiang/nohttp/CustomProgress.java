package com.selnolin.mingjiang.nohttp;

import android.app.Dialog;
import android.content.Context;

/**
 * A wait dialog for waits that are not a request (a map search); its caller gives the content.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }
}
