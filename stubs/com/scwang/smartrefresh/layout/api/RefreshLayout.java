/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), which no registry
 * here serves: a small working replacement written from the app's calls. What the listeners get
 * handed: the layout, to end its refresh or load-more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a pull-down refresh: the header closes. */
    void finishRefresh();

    /** Ends a pull-up load-more: the footer closes. */
    void finishLoadMore();
}
