/*
 * Stand-in for the AlertView library (com.bigkoo.alertview), which no registry here serves: a
 * small working replacement written from the app's calls.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * o is the AlertView. position: -1 for the cancel button, 0.. for the destructive buttons,
     * then the other buttons after them.
     */
    void onItemClick(Object o, int position);
}
