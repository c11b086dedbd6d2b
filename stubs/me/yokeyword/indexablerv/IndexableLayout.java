/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * here serves: a small working replacement written from the app's calls. A list of the adapter's
 * entries sorted and grouped by the pinyin initial of getFieldIndexBy() (A-Z, then "#" for the
 * rest), each group under a title row, with a bar of the group letters on the right: touching a
 * letter scrolls to its group (and, with setOverlayStyle_Center, shows the letter in the middle).
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The library's IndexableLayout keeps the current group's title stuck to the top of the list while
 * scrolling. Here title rows scroll away like any other row, and the letter bar marks no selected
 * letter.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IndexableLayout extends FrameLayout {

    private final RecyclerView mRecycler;
    private final LinearLayout mIndexBar;
    private final List<EntityWrapper> mRows = new ArrayList<>();
    private IndexableAdapter mAdapter;
    private int mCompareMode;
    private TextView mOverlay;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        addView(mIndexBar, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        mIndexBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int count = mIndexBar.getChildCount();
                if (count == 0 || v.getHeight() == 0) {
                    return false;
                }
                int i = Math.max(0, Math.min(count - 1, (int) (ev.getY() * count / v.getHeight())));
                String letter = ((TextView) mIndexBar.getChildAt(i)).getText().toString();
                scrollToGroup(letter);
                if (mOverlay != null) {
                    mOverlay.setText(letter);
                    int action = ev.getActionMasked();
                    boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
                    mOverlay.setVisibility(up ? GONE : VISIBLE);
                }
                return true;
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /**
     * 0: entries of one letter are ordered by their whole pinyin; any other value keeps their
     * given order within the letter.
     */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        mRecycler.setAdapter(new RowAdapter());
        regroup();
    }

    /** While a letter of the bar is touched, it shows large in the middle of the list. */
    public void setOverlayStyle_Center() {
        if (mOverlay == null) {
            mOverlay = new TextView(getContext());
            mOverlay.setTextColor(Color.WHITE);
            mOverlay.setTextSize(36);
            mOverlay.setGravity(Gravity.CENTER);
            mOverlay.setBackgroundColor(0x99000000);
            mOverlay.setVisibility(GONE);
            addView(mOverlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
        }
    }

    /** Sorts and groups the adapter's entries again and shows them. */
    void regroup() {
        // The library works the grouping out on a background thread and calls onFinished later, on
        // the main thread. This stub sorts, rebuilds the rows and calls onFinished at once, on
        // whatever thread calls setDatas or notifyDataSetChanged.
        List<EntityWrapper> entries = new ArrayList<>();
        List<IndexableEntity> datas = mAdapter.mDatas;
        for (int i = 0; i < datas.size(); i++) {
            IndexableEntity entity = datas.get(i);
            String pinyin = Pinyin.toPinyin(entity.getFieldIndexBy(), "");
            entity.setFieldPinyinIndexBy(pinyin);
            char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
            String index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            entries.add(new EntityWrapper(index, pinyin, entity, i));
        }
        Collections.sort(entries, new Comparator<EntityWrapper>() {
            @Override
            public int compare(EntityWrapper a, EntityWrapper b) {
                // "#" sorts after Z
                int byIndex = a.index.replace('#', '{').compareTo(b.index.replace('#', '{'));
                return byIndex != 0 || mCompareMode != 0 ? byIndex : a.pinyin.compareTo(b.pinyin);
            }
        });

        mRows.clear();
        mIndexBar.removeAllViews();
        for (EntityWrapper entry : entries) {
            if (mRows.isEmpty() || !mRows.get(mRows.size() - 1).index.equals(entry.index)) {
                mRows.add(new EntityWrapper(entry.index, null, null, -1));
                TextView letter = new TextView(getContext());
                letter.setText(entry.index);
                letter.setTextSize(12);
                letter.setGravity(Gravity.CENTER);
                mIndexBar.addView(letter);
            }
            mRows.add(entry);
        }
        mRecycler.getAdapter().notifyDataSetChanged();
        if (mAdapter.mCallback != null) {
            mAdapter.mCallback.onFinished(new ArrayList<>(mRows));
        }
    }

    private void scrollToGroup(String letter) {
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).data == null && mRows.get(i).index.equals(letter)) {
                RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
                } else {
                    mRecycler.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).data == null ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mAdapter.mContentClickListener != null && position != RecyclerView.NO_POSITION) {
                        EntityWrapper row = mRows.get(position);
                        mAdapter.mContentClickListener.onItemClick(v, row.originalIndex, position, row.data);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntityWrapper row = mRows.get(position);
            if (row.data == null) {
                mAdapter.onBindTitleViewHolder(holder, row.index);
            } else {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
