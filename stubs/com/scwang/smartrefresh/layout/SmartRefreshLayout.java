/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), which no registry
 * here serves: a small working replacement written from the app's calls. Wraps one content view
 * (e.g. a RecyclerView). A drag down while the content is at its top pulls the header in and, let
 * go past the header's height, calls onRefresh; a drag up at the content's bottom does the same
 * with the footer and onLoadMore (only when a load-more listener is set). finishRefresh() /
 * finishLoadMore() close them again.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Keeps one state, IDLE, REFRESHING or LOADING, and one offset that moveTo applies to the content,
 * header and footer alike; the header's shift is capped at mTrigger and the footer's at -mTrigger,
 * so each slides fully into view and stops there. dragTo halves the finger's travel, so at density
 * 2 the 120-pixel trigger needs a 240-pixel pull. Outside IDLE no new pull begins until
 * finishRefresh or finishLoadMore resets the state, and each of those does nothing unless its own
 * operation is running.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;
    private final int mTouchSlop;
    /** Height of header and footer, also the pull needed to start them. */
    private final int mTrigger;
    private int mState = IDLE;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mTrigger, Gravity.TOP));
        header.setTranslationY(-mTrigger);
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, mTrigger, Gravity.BOTTOM));
        footer.setTranslationY(mTrigger);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (mState == REFRESHING) {
            mState = IDLE;
            moveTo(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            moveTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = startsDrag(ev.getY() - mDownY);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != IDLE) {
            return true;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = startsDrag(dy);
                }
                if (mDragging) {
                    dragTo(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float offset = dragTo(dy);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mTrigger) {
                        mState = REFRESHING;
                        moveTo(mTrigger);
                        mRefreshListener.onRefresh(this);
                        return true;
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset <= -mTrigger) {
                        mState = LOADING;
                        moveTo(-mTrigger);
                        mLoadMoreListener.onLoadMore(this);
                        return true;
                    }
                    moveTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Whether a finger moved by dy starts a pull: down at the content's top, up at its bottom. */
    private boolean startsDrag(float dy) {
        View content = getContent();
        if (dy > mTouchSlop) {
            return mRefreshListener != null && (content == null || !content.canScrollVertically(-1));
        }
        if (dy < -mTouchSlop) {
            return mLoadMoreListener != null && (content == null || !content.canScrollVertically(1));
        }
        return false;
    }

    /** Follows the finger at half its distance, in the direction the pull allows. */
    private float dragTo(float dy) {
        float offset = dy / 2;
        if (offset > 0 && mRefreshListener == null || offset < 0 && mLoadMoreListener == null) {
            offset = 0;
        }
        moveTo(offset);
        return offset;
    }

    private void moveTo(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(Math.min(offset, mTrigger) - mTrigger);
            mHeader.setState(mState == REFRESHING ? 2 : offset >= mTrigger ? 1 : 0);
        }
        if (mFooter != null) {
            mFooter.setTranslationY(mTrigger + Math.max(offset, -mTrigger));
            mFooter.setState(mState == LOADING ? 2 : offset <= -mTrigger ? 1 : 0);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }
}
