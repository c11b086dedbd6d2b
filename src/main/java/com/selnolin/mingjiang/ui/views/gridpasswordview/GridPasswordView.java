/*
 * A six-character password entry made by stacking, in a FrameLayout, a transparent EditText with a
 * row of six bordered cells above it. The EditText holds the real text. After each edit its
 * watcher redraws the cells, putting a dot in each filled position, and then notifies the
 * listener. onTextChanged fires on every change, and onInputFinish follows it whenever the text is
 * exactly six characters long.
 */
package com.selnolin.mingjiang.ui.views.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-cell pay-password entry. An EditText (its text hidden) under a row of six cells takes the
 * typing; each typed character shows as a dot in its cell. The listener hears every change, and
 * onInputFinish once six characters are in.
 */
public class GridPasswordView extends FrameLayout {

    private static final int LENGTH = 6;

    /**
     * This view holds the actual characters. Its text and background are transparent and its
     * cursor is hidden, so only the cells show what was typed.
     */
    private final EditText mInput;
    private final TextView[] mCells = new TextView[LENGTH];
    private OnPasswordChangedListener mListener;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new EditText(context);
        // The length filter keeps input to at most LENGTH characters, so the watcher's finish
        // check can only match at exactly six, never above.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInput.setCursorVisible(false);
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        addView(mInput, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The row is not clickable, so touches fall through to the EditText beneath.
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            mCells[i] = new TextView(context);
            mCells[i].setGravity(Gravity.CENTER);
            mCells[i].setTextColor(Color.BLACK);
            mCells[i].setTextSize(20);
            mCells[i].setBackground(border);
            // Width 0 with weight 1 splits the row into six equal cells.
            row.addView(mCells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // The cells are rebuilt from the whole text on each change, so deleting clears
                    // trailing cells. With "123", cells 0-2 show a dot and cells 3-5 go blank.
                    mCells[i].setText(i < psw.length() ? "●" : "");
                }
                // With no listener set, the cells still update but nothing is reported.
                if (mListener != null) {
                    mListener.onTextChanged(psw);
                    if (psw.length() == LENGTH) {
                        mListener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    /** NUMBER: the keyboard offers digits only. */
    public void setPasswordType(PasswordType type) {
        // Any other value, including null, leaves the text-password input type set in the
        // constructor unchanged.
        if (type == PasswordType.NUMBER) {
            mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.mListener = listener;
    }
}
