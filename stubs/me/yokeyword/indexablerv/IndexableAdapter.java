/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * here serves: a small working replacement written from the app's calls.
 * Makes and binds the rows of an IndexableLayout: letter titles and entries. The layout sorts
 * and groups the entries given to setDatas.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    List<T> mDatas = new ArrayList<>();
    IndexCallback<T> mCallback;
    OnItemContentClickListener<T> mContentClickListener;
    IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Shows datas grouped by pinyin initial; callback gets the rows once they are grouped. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        mDatas = datas;
        mCallback = callback;
        notifyDataSetChanged();
    }

    /** Groups and shows the entries again. */
    public void notifyDataSetChanged() {
        if (mLayout != null) {
            mLayout.regroup();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * originalPosition: the entry's index in the list given to setDatas; currentPosition: its
         * row in the shown list (titles included).
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
