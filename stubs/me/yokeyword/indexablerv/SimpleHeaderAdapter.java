/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * here serves: a small working replacement written from the app's calls.
 * A header block of entries above the index (e.g. hot cities). The app only declares a field of
 * this type and never fills it, so nothing more is needed here.
 */
package me.yokeyword.indexablerv;

public class SimpleHeaderAdapter<T extends IndexableEntity> {
}
