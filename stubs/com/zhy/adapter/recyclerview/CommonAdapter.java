/*
 * Stand-in for the base-adapter library (com.zhy.adapter.recyclerview), which no registry here
 * serves: a small working replacement written from the app's calls. One item layout for every
 * row of the given list; subclasses fill a row in convert().
 */
package com.zhy.adapter.recyclerview;

import android.content.Context;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }
}
