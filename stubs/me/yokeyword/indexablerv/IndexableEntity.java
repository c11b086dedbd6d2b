/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * here serves: a small working replacement written from the app's calls.
 * An entry of an indexed list.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the entry is sorted and grouped by (its pinyin initial). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin worked out for getFieldIndexBy(). */
    void setFieldPinyinIndexBy(String pinyin);
}
