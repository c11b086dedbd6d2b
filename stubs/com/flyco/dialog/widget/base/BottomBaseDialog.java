/*
 * Stand-in for the FlycoDialog library (com.flyco.dialog), which no registry here serves: a small
 * working replacement written from the app's calls. A dialog across the bottom of the screen that
 * shows the view the subclass makes in onCreateView(); setUiBeforShow() then wires it up.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {

    public BottomBaseDialog(Context context) {
        super(context);
    }

    /** The dialog's content. */
    public abstract View onCreateView();

    /** Called once the content exists, before the dialog first shows. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setUiBeforShow();
    }
}
