/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * here serves: a small working replacement written from the app's calls.
 * One row of the indexed list: a letter title, or an entry under it.
 */
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {

    final String index;
    final String pinyin;
    final T data;
    final int originalIndex;

    EntityWrapper(String index, String pinyin, T data, int originalIndex) {
        this.index = index;
        this.pinyin = pinyin;
        this.data = data;
        this.originalIndex = originalIndex;
    }

    /** The group letter, A-Z or "#". */
    public String getIndex() {
        return index;
    }

    /** The entry, or null for a title row. */
    public T getData() {
        return data;
    }

    /** The entry's position in the list given to setDatas, or -1 for a title row. */
    public int getOriginalIndex() {
        return originalIndex;
    }
}
