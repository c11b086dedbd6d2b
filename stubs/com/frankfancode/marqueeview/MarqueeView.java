/*
 * Stand-in for the MarqueeView library (com.frankfancode.marqueeview), which no registry here
 * serves: a small working replacement written from the app's calls. A vertical list of the
 * adapter's rows that, once startScroll() is called, moves up one row every few seconds; at the
 * last row it starts again from the first (the app's adapter repeats its first rows at the end so
 * the jump is not seen).
 */
package com.frankfancode.marqueeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MarqueeView extends RecyclerView {

    private static final int STEP_MILLIS = 3000;

    private final LinearLayoutManager mLayoutManager;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            Adapter adapter = getAdapter();
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            int next = mLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
            if (next <= 0 || next >= adapter.getItemCount()) {
                scrollToPosition(0);
            } else {
                smoothScrollToPosition(next);
            }
            postDelayed(this, STEP_MILLIS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLayoutManager);
    }

    /** Starts (or restarts) the scrolling from the first row. */
    public void startScroll() {
        removeCallbacks(mStep);
        scrollToPosition(0);
        postDelayed(mStep, STEP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }
}
