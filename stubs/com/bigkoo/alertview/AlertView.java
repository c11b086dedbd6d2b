/*
 * Stand-in for the AlertView library (com.bigkoo.alertview), which no registry here serves: a
 * small working replacement written from the app's calls.
 * A dialog with a title, an optional message and a column of buttons; a tap on a button closes it
 * and hands the button's position to the listener.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    /** The look; only the centred alert is drawn. */
    public enum Style {
        Alert
    }

    private final Dialog mDialog;
    private final LinearLayout mPanel;
    private final OnItemClickListener mListener;

    /**
     * The style argument is never read, so every AlertView is the centred alert; in the AlertView
     * library the style chooses between the action sheet and the alert.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        addText(title, 0xFF333333, 18, false, 0);
        addText(msg, 0xFF666666, 15, false, 0);
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addText(s, 0xFFFF3B30, 17, true, position++);
            }
        }
        if (others != null) {
            for (String s : others) {
                addText(s, 0xFF007AFF, 17, true, position++);
            }
        }
        addText(cancel, 0xFF999999, 17, true, -1);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mPanel);
    }

    private void addText(String text, int color, int sp, boolean button, final int position) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (button) {
            View line = new View(mPanel.getContext());
            line.setBackgroundColor(0xFFDDDDDD);
            mPanel.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        TextView tv = new TextView(mPanel.getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * mPanel.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        if (button) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(AlertView.this, position);
                    }
                }
            });
        }
        mPanel.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        mDialog.show();
    }
}
